/*
 * A LinearLayout whose selection and focus accessibility events carry only its own content
 * description, in place of any text its children would add. Every other event type goes through
 * the normal LinearLayout path.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		switch (event.getEventType()) {
		case AccessibilityEvent.TYPE_VIEW_SELECTED:
		case AccessibilityEvent.TYPE_VIEW_FOCUSED:
			// Clearing first drops any text already in the event, and returning true keeps the
			// children from adding theirs.
			event.getText().clear();
			CharSequence contentDescription = getContentDescription();
			event.getText().add(contentDescription);
			return true;
		}
		return super.dispatchPopulateAccessibilityEvent(event);
	}
	
}
