package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.content.Intent;

import com.sec.android.widgetapp.ap.hero.cmaweather.MapsActivity;

class MenuSearch$28 implements Runnable
{
	final MenuSearch menuSearch;

	MenuSearch$28(MenuSearch menusearch)
	{
		menuSearch = menusearch;
	}

	public void run()
	{
		// Nothing is launched once the activity is no longer visible.
		if (menuSearch.isActivityVisible()) {
			menuSearch.hideLoadingDialog();
			Intent intent = new Intent(menuSearch, MapsActivity.class);
			intent.putParcelableArrayListExtra("mapweather", menuSearch.mapweather);
			intent.putExtra("latitude", menuSearch.point[0]);
			intent.putExtra("longitude", menuSearch.point[1]);
			intent.putExtra("tempscale", menuSearch.tempscale);
			intent.putExtra("launcher", -21100);
			intent.putExtra("flags", 12400);
			// 0x24000000 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, so an existing map
			// screen is brought forward instead of being stacked again.
			intent.setFlags(0x24000000);
			menuSearch.startActivityForResult(intent, 12400);
		}
	}
}
