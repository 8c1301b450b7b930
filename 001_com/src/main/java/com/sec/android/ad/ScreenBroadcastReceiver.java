/*
 * Forwards screen-off, screen-on and user-present broadcasts to the DeviceStateListener given at
 * construction. Actions are matched ignoring case, and any other action is ignored.
 */
package com.sec.android.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.ad.state.DeviceStateListener;

public final class ScreenBroadcastReceiver extends BroadcastReceiver	{
	private final DeviceStateListener mDeviceStateListener; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each check is independent, and an action equals at most one of the three constants, so
		// each intent triggers one callback at most.
		if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {
			mDeviceStateListener.onUserPresent();
		}
		
		if(Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(intent.getAction())) {
			mDeviceStateListener.onScreenOff();
		}
		
		if(Intent.ACTION_SCREEN_ON.equalsIgnoreCase(intent.getAction())) {
			mDeviceStateListener.onScreenOn();
		}
	}
	
	public ScreenBroadcastReceiver(DeviceStateListener deviceStateListener) {
		mDeviceStateListener = deviceStateListener;
	}
}
