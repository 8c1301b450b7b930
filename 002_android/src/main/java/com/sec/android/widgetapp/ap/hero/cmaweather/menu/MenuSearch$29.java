package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;

class MenuSearch$29 implements Runnable
{
	final MenuSearch menuSearch;

	MenuSearch$29(MenuSearch menusearch)
	{
		menuSearch = menusearch;
	}

	public void run()
	{
		// The flag makes this failure path run at most once, and onReceive ignores responses after
		// it is set.
		if (!menuSearch.performMapCancled) {
			menuSearch.performMapCancled = true;
			menuSearch.hideLoadingDialog();
			Util.toast(menuSearch, R.string.message_network_connnection_failed);
		}
	}
}
