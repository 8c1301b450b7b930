package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.content.Intent;

import com.sec.android.widgetapp.ap.hero.cmaweather.MapsActivity;

class MenuSearch$30$1 implements Runnable {

	final MenuSearch$30 handler;

	MenuSearch$30$1(MenuSearch$30 handler) {
		this.handler = handler;
	}

	public void run() {
		// The map opens only while the activity is visible, and its result returns with request
		// code 12400.
		if (handler.menuSearch.isActivityVisible() == true) {
			handler.menuSearch.hideLoadingDialog();
			Intent intent = new Intent(handler.menuSearch, MapsActivity.class);
			intent.putParcelableArrayListExtra("mapweather",
					handler.menuSearch.mapweather);
			intent.putExtra("latitude", handler.menuSearch.point[0]);
			intent.putExtra("longitude", handler.menuSearch.point[1]);
			intent.putExtra("tempscale", handler.menuSearch.tempscale);
			intent.putExtra("launcher", -21100);
			intent.putExtra("flags", 12400);
			// 67108864 | 536870912 equals 0x24000000, the same CLEAR_TOP | SINGLE_TOP flags used
			// by MenuSearch$28.
			intent.setFlags(67108864 | 536870912);
			handler.menuSearch.startActivityForResult(intent, 12400);
		}
	}

}
