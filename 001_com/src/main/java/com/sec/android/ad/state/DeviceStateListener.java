/*
 * Callback contract for screen-on, screen-off and user-present device state changes.
 */
package com.sec.android.ad.state;

public interface DeviceStateListener {
	void onScreenOn();
	void onScreenOff();
	
	void onUserPresent();
	
}
