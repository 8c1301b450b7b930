/*
 * Callback with no arguments, for being told that a dialog has closed.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

public interface DialogClosedInteraction {
	void dialogClosed();
}
