package com.sec.android.widgetapp.ap.hero.cmaweather.common;

/**
 * Receives the pressed button's type; the popups here treat CommonDialog.BUTTON_POSITIVE as OK.
 */
public interface DialogInteraction {
	void click(int buttonType);
}
