package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Merges one response into mapweather. Once every city has arrived, it either fetches the missing
 * temperatures or opens the map.
 */
class MenuSearch$30 extends HttpResponseHandler {
	final MenuSearch menuSearch;
	private final String responseBodyObserve;
	private final boolean haveCity;

	MenuSearch$30(MenuSearch menusearch, String s, boolean flag) {
		menuSearch = menusearch;
		responseBodyObserve = s;
		haveCity = flag;
	}

	public void onReceive(int id, int status, String data, String body,
			long timestamp) {
		super.onReceive(id, status, data, body);
		// A response is dropped after cancellation, or when its timestamp no longer matches
		// syncstamp because a newer search started.
		if (!menuSearch.performMapCancled && menuSearch.syncstamp == timestamp) {
			if (status != 200) {
				menuSearch.runOnUiThread(new MenuSearch$30$3(this));
			} else {
				try {
					CmaWeatherResponseParser cmaweatherresponseparser;
					ArrayList<MapCityInfo> obsercity;
					if (menuSearch.cities != null)
						SLog.d("", (new StringBuilder())
								.append("a result arrived")
								.append(menuSearch.cities.size()).toString());
					cmaweatherresponseparser = new CmaWeatherResponseParser();
					obsercity = cmaweatherresponseparser
							.parseDetailWeatherLocCityObserve(responseBodyObserve);
					// When haveCity is set, the forecast list parsed from body replaces the
					// observation list entirely.
					if (haveCity == true) {
						ArrayList<MapCityInfo> forecastcity = cmaweatherresponseparser
								.parseDetailWeatherLocCityForecast(body);
						obsercity = forecastcity;
					}
					// All handlers lock the same class object, so the stamp re-check and the
					// append act as one step for each of them.
					synchronized (MenuSearch.class) {
						// a newer request has replaced this one
						if (menuSearch.syncstamp != timestamp)
							return;
						if (obsercity != null)
							for (MapCityInfo mapcityinfo : obsercity) {
								menuSearch.mapweather.add(mapcityinfo);
							}
					}
					SLog.d("", (new StringBuilder())
							.append("msize() ")
							.append(menuSearch.mapweather.size()).toString());
					if (menuSearch.cities != null) {
						SLog.d("", (new StringBuilder())
								.append("csize()")
								.append(menuSearch.cities.size())
								.toString());
						// Work continues only when the merged count equals cities.size(); for
						// example, three cities need three merged entries.
						if (menuSearch.mapweather.size() == menuSearch.cities
								.size()) {
							int i = 0;
							do {
								if (i >= menuSearch.mapweather.size())
									break;
								MapCityInfo mapcityinfo1 = menuSearch.mapweather
										.get(i);
								// Zoom 5 is the default when no city has the same location. A
								// match overwrites zoom and both state names, and the last match
								// wins.
								mapcityinfo1.setZoomlevel(5);
								String s4 = mapcityinfo1.getLocation();
								Iterator<CityInfo> iterator = menuSearch.cities
										.iterator();
								do {
									if (iterator.hasNext() != true) {
										i++;
										break;
									} else {
										CityInfo cityinfo = iterator.next();
										if (cityinfo.getLocation().equals(s4)) {
											mapcityinfo1.setZoomlevel(cityinfo
													.getZoomlevel());
											mapcityinfo1.setStateChn(cityinfo
													.getStateChn());
											mapcityinfo1.setStateEng(cityinfo
													.getStateEng());
											menuSearch.mapweather.set(i,
													mapcityinfo1);
										}
									}
								} while (true);
							} while (true);
							SLog.d("", (new StringBuilder())
									.append("size")
									.append(menuSearch.mapweather.size())
									.append(" cities").toString());
							if (menuSearch.mapweather != null) {
								// Missing high and low temperatures for today lead to another
								// fetch instead of opening the map.
								if (Util.isTodayHighLowTempEmpty(menuSearch.mapweather) == true) {
									menuSearch.performGetTemp(menuSearch.mapweather);
								} else {
									menuSearch.runOnUiThread(new MenuSearch$30$1(this));
								}
							}
						}
					}
				} catch (NullPointerException nullpointerexception) {
					// A NullPointerException anywhere in parsing or merging is reported as a
					// network failure.
					menuSearch.runOnUiThread(new MenuSearch$30$2(this));
				}
			}
			// This is skipped for cancelled or stale responses, including the early return inside
			// the lock.
			menuSearch.deleteMe(id);
		}
	}

}
