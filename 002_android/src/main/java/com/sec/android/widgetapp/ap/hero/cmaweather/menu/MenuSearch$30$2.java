package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;

class MenuSearch$30$2 implements Runnable {

	final MenuSearch$30 handler;

	MenuSearch$30$2(MenuSearch$30 handler) {
		this.handler = handler;
	}

	public void run() {
		// Setting performMapCancled first shows the toast only once and makes onReceive drop any
		// later responses.
		if (handler.menuSearch.performMapCancled != true) {
			handler.menuSearch.performMapCancled = true;
			handler.menuSearch.hideLoadingDialog();
			Util.toast(handler.menuSearch,
					R.string.message_network_connnection_failed);
		}
	}

}
