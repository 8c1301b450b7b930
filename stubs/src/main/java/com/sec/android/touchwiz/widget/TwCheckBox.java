package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for the vendor platform's themed check box (not in any public platform): a CheckBox.
 */
public class TwCheckBox extends CheckBox {
    public TwCheckBox(Context context) {
        super(context);
    }

    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
