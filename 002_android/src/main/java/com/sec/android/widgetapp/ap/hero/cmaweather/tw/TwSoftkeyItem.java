package com.sec.android.widgetapp.ap.hero.cmaweather.tw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A soft-key button of a bottom bar: a plain TextView that a screen holds and listens to.
 */
public class TwSoftkeyItem extends TextView {

	public TwSoftkeyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
