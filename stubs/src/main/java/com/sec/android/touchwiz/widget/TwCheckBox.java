package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for the vendor platform's themed check box (not in any public platform): a CheckBox.
 */
public class TwCheckBox extends CheckBox {
    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
