/*
 * A TextView that, when its stroke attribute is on, draws its text twice: first with a shadow
 * layer in the configured color, radius and offset, then again over it with the shadow cleared.
 * Attributes are read in the two XML-inflation constructors; the plain code constructor leaves
 * stroke off.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;

public class CustTextView extends TextView 
{
    private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;
    private float strokeRadius = 0.0f;
    private float strokeDx = 0.0f;
    private float strokeDy = 0.0f;

    /**
     * Skips initView, so stroke stays false and the text draws without a shadow.
     */
    public CustTextView(Context context) 
    {
        super(context);
    }
    
    public CustTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initView(context, attrs);
    }

    public CustTextView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);        

        initView(context, attrs);
    }
    
    private void initView(Context context, AttributeSet attrs)
    {
        // Values are read by position within the CustTextView styleable; when an attribute is
        // unset, stroke defaults to on and radius and offsets default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustTextView);
        stroke = a.getBoolean(0, true);
        strokeWidth = a.getFloat(1, 2.0f);
        strokeColor = a.getColor(2, 0x4CFFFFFF);        
        strokeDx = a.getFloat(4, 0.0f);
        strokeDy = a.getFloat(5, 0.0f);        
        strokeRadius = a.getFloat(3, 0.0f);        
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {

        if (stroke) 
        {
            ColorStateList states = getTextColors();
            getPaint().setShadowLayer(strokeRadius, strokeDx, strokeDy, strokeColor);
            super.onDraw(canvas);
            // Clearing the shadow makes the final pass draw plain text on top of the shadowed
            // copy.
            getPaint().clearShadowLayer();
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }
        super.onDraw(canvas);
    }
}
