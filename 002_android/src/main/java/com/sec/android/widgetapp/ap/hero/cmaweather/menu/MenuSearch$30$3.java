package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;

class MenuSearch$30$3 implements Runnable {

	final MenuSearch$30 handler;

	MenuSearch$30$3(MenuSearch$30 handler) {
		this.handler = handler;
	}

	public void run() {
		// This runs for a non-200 status, and setting the flag makes onReceive ignore further
		// responses for this search.
		if (handler.menuSearch.performMapCancled != true) {
			handler.menuSearch.performMapCancled = true;
			handler.menuSearch.hideLoadingDialog();
			Util.toast(handler.menuSearch,
					R.string.message_network_connnection_failed);
		}
	}

}
