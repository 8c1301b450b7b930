/*
 * A RelativeLayout whose selection accessibility events carry only its own content description, in
 * place of its children's text. Focus events and every other type go through the normal
 * RelativeLayout path.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        switch (event.getEventType()) {
        case AccessibilityEvent.TYPE_VIEW_SELECTED:
            // Unlike MyLinearLayout, only TYPE_VIEW_SELECTED is replaced here, and returning true
            // keeps the children from adding their text.
            event.getText().clear();
            CharSequence contentDescription = getContentDescription();
            event.getText().add(contentDescription);
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }
}
