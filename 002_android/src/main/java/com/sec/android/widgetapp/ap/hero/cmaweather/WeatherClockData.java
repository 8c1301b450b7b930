package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.HeaderGroup;

/**
 * Data side of the home-screen widgets. It loads the saved cities and their weather through
 * DBHelper, refreshes them from the weather service (a fixed city by observe, forecast and, when
 * today's high or low is missing, temp; the current-location city through MyCurrentLocation),
 * stores the result and tells the surface widget through its DrawListener. The easy widget sets
 * no listener and hears the outcome as the GET_CURRENT_LOCATION_* and GET_DATA_NETWORK_ERROR
 * broadcasts it handles. It also opens the detail screen of a city.
 */
public class WeatherClockData {

	/**
	 * Implemented by SurfaceWidgetWeather. Every call arrives on the main thread.
	 */
	public interface DrawListener {
		public void onRedraw();

		public void onStartOtherActivity();

		public void onAutoScroll();

		public void onStopRefresh();

		public boolean getRefreshAnimation();

		public void showMsg(int resId, boolean autoHide);

		public void hideMsgAll();

		public void onRefreshAnimation();
	}

	private static final String ACTION_MENU_DETAIL = "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL";

	/**
	 * Seconds per auto-scroll setting index, as MenuSettings offers them. Index 0 is off.
	 */
	private static final int[] AUTO_SCROLL_SECONDS = { 0, 5, 10, 30 };

	private Context mCtx = null;
	private DrawListener mDrawListener = null;
	private ArrayList<DetailWeatherInfo> mCityList = new ArrayList<DetailWeatherInfo>();
	private SettingsInfoForMain mSettings = null;
	private CmaWeatherUrlManager mUrlManager = null;
	private CmaWeatherResponseParser mParser = null;
	private MyCurrentLocation mCurrentLocation = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private int mRefreshCount = 0;
	private boolean mIsStartActivity = false;
	private boolean mIsAnimCityChange = false;
	private boolean mIsShownDst = false;
	private boolean mResizeSpeedUp = false;
	private int mDrawAfterResizeStep = 0;
	private boolean mIsResumed = false;

	public WeatherClockData(Context context) {
		mCtx = context;
		mUrlManager = new CmaWeatherUrlManager(mCtx);
		mParser = new CmaWeatherResponseParser();
		mSettings = DBHelper.getSettingsForMain(mCtx);
		mIsShownDst = context.getResources().getBoolean(R.bool.dst_icon_shown) && !WeatherClockApplication.isVerizon;
	}

	public void setOnDrawListener(DrawListener listener) {
		mDrawListener = listener;
	}

	public SettingsInfoForMain getSettings() {
		mSettings = DBHelper.getSettingsForMain(mCtx);
		return mSettings;
	}

	public void updateCityList() {
		updateCityList(mCtx);
	}

	/**
	 * Reloads every saved city with its weather, in the stored order. A city without weather rows
	 * is left out.
	 */
	public ArrayList<DetailWeatherInfo> updateCityList(Context context) {
		ArrayList<DetailWeatherInfo> list = new ArrayList<DetailWeatherInfo>();
		ArrayList<CityListItem> cities = DBHelper.getAllCityList(context);

		if (cities != null) {
			for (CityListItem city : cities) {
				DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(context, city.getLocation());
				if (info != null && info.getTodayWeatherInfo() != null) {
					list.add(info);
				}
			}
		}
		mCityList = list;
		return list;
	}

	public int getRefreshCount() {
		return mRefreshCount;
	}

	public void setRefreshCount(int count) {
		mRefreshCount = count;
	}

	public void setIsStartActivity(boolean isStart) {
		mIsStartActivity = isStart;
	}

	public void setIsAnimCityChange(boolean isAnim) {
		mIsAnimCityChange = isAnim;
	}

	public boolean ismIsShownDst() {
		return mIsShownDst;
	}

	public void setResizeSpeedUp(boolean speedUp) {
		mResizeSpeedUp = speedUp;
	}

	public void setDrawAfterResizeStep(int step) {
		mDrawAfterResizeStep = step;
	}

	/**
	 * Refreshes every saved city for the surface widget. The current-location city is located
	 * again when current location is on; any other city is fetched by its id.
	 */
	public void getAllData() {
		ArrayList<CityListItem> cities = DBHelper.getAllCityList(mCtx);

		if (cities == null || cities.size() == 0) {
			mRefreshCount = 0;
			finishRefresh();
			return;
		}

		mRefreshCount = cities.size();
		if (mDrawListener != null) {
			mDrawListener.hideMsgAll();
		}

		for (CityListItem city : cities) {
			String location = city.getLocation();

			if (location.equals(Constants.CITYID_CURRENT_LOCATION) && getSettings().getCurrentLoccation() == 1) {
				onRefreshForWidget(0, false, false);
			} else {
				String id = location.equals(Constants.CITYID_CURRENT_LOCATION) ? city.getRealLocation() : location;
				URL url = mUrlManager.makeUrlForGetData(id, CmaWeatherUrlManager.QueryType.OBSERVE);
				performRefresh(url, location, true, false, 0, false, mUrlManager.makeHeader());
			}
		}
	}

	/**
	 * Fetches one city: observe, then forecast, then temp when today's high or low is missing,
	 * and stores it under location. Each finished city lowers the refresh count by one.
	 */
	public void performRefresh(URL url, final String location, boolean force, boolean needRefresh, int reason,
			boolean isAutoRefresh, final HeaderGroup headers) {
		SLog.d("", "WCD pR : " + location + ", f = " + force + ", nR = " + needRefresh + ", r = " + reason);

		if (url == null) {
			onCityFailed(-1);
			return;
		}

		new AdvancedHttpClient(mCtx).get(0, mCtx, url, headers, new HttpResponseHandler() {
			@Override
			public void onReceive(int position, int responseCode, String status, String response) {
				CityInfo cityInfo = null;

				if (responseCode == HttpURLConnection.HTTP_OK) {
					cityInfo = mParser.parseObserve(response);
				}

				if (cityInfo == null) {
					onCityFailed(responseCode);
					return;
				}

				URL forecastUrl = mUrlManager.makeUrlForGetData(cityInfo.getLocation(), CmaWeatherUrlManager.QueryType.FORECAST);
				if (forecastUrl == null) {
					onCityFailed(-1);
					return;
				}
				performGetForecast(forecastUrl, cityInfo, location, headers);
			}
		});
	}

	private void performGetForecast(URL url, final CityInfo cityInfo, final String location, HeaderGroup headers) {
		new AdvancedHttpClient(mCtx).get(0, mCtx, url, headers, new HttpResponseHandler() {
			@Override
			public void onReceive(int position, int responseCode, String status, String response) {
				final DetailWeatherInfo detailInfo = (responseCode == HttpURLConnection.HTTP_OK) ? mParser.parseForecastWeather(mCtx,
						cityInfo, response, null) : null;

				if (detailInfo == null) {
					onCityFailed(responseCode);
					return;
				}

				// This runs on the request's own thread, so the blocking temp request may run here.
				Util.getTodayHighLowTempFromTEMP(mUrlManager, mParser, detailInfo, false);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						int ret;
						if (DBHelper.isRegisteredToDetailInfo(mCtx, location)) {
							ret = DBHelper.updateDetailInfo(mCtx, location, detailInfo);
						} else {
							ret = DBHelper.insertDetailInfo(mCtx, location, detailInfo);
						}
						finishCity(ret != -1 ? 0 : R.string.message_service_not_available, false);
					}
				});
			}
		});
	}

	/**
	 * Locates the user again and stores the result as the current-location city (easy widget
	 * refresh, and the surface widget's refresh of that city).
	 */
	public void onRefreshForWidget(int provider, boolean needRefresh, boolean isAutoRefresh) {
		SLog.d("", "WCD oRFW : nR = " + needRefresh + ", aR = " + isAutoRefresh);

		if (mCurrentLocation == null) {
			mCurrentLocation = new MyCurrentLocation(mCtx);
		}
		mCurrentLocation.performGetCurrentLocation(mLocationHandler, provider, true, false, isAutoRefresh, needRefresh, false);
	}

	/**
	 * With no city yet, locates the user and adds that place as the current-location city.
	 */
	public void onFirstUpdate(int provider, boolean isFW) {
		SLog.d("", "WCD oFU");

		LocationManager lm = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mCtx.sendBroadcast(new Intent(Constants.ACTION_DISABLE_LOCATION_SERVICES));
			return;
		}

		mCtx.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_START));
		mRefreshCount = 1;

		if (mCurrentLocation == null) {
			mCurrentLocation = new MyCurrentLocation(mCtx);
		}
		mCurrentLocation.performGetCurrentLocation(mLocationHandler, provider, true, isFW);
	}

	/**
	 * Results of MyCurrentLocation: 200 with the city and its weather, 201 and 202 when locating
	 * failed, 1010 when the weather service could not be reached.
	 */
	private Handler mLocationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			SLog.d("", "WCD LocHd >>> " + msg.what);

			switch (msg.what) {
			case Constants.GET_CURRENT_LOCATION_OK: {
				CityInfo cityInfo = b.getParcelable("cityinfo");
				DetailWeatherInfo detailInfo = new DetailWeatherInfo();

				if (!mCtx.getResources().getBoolean(R.bool.cma_new_api)) {
					detailInfo.setTodayWeatherInfo((TodayWeatherInfo) b.getParcelable("today"));
					for (int i = 0; i < 7; i++) {
						if (b.getParcelable(String.valueOf(i)) != null) {
							detailInfo.addForecastInfo((GeneralWeatherInfo) b.getParcelable(String.valueOf(i)));
						}
					}
				} else {
					detailInfo = (DetailWeatherInfo) b.getParcelable("today");
				}

				if (saveCurrentLocation(cityInfo, detailInfo)) {
					Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
					i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, 0);
					mCtx.sendBroadcast(i);
					finishCity(0, false);
				} else {
					mCtx.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_EXCEPTION).putExtras(b));
					finishCity(R.string.message_service_not_available, false);
				}
				break;
			}

			case Constants.GET_CURRENT_LOCATION_PROVIDER_ERR:
				mCtx.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_PROVIDER_ERR).putExtras(b));
				finishCity(R.string.message_service_not_available, false);
				break;

			case Constants.GET_CURRENT_LOCATION_ERROR:
				mCtx.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_ERROR).putExtras(b));
				finishCity(R.string.message_service_not_available, false);
				break;

			case Constants.GET_DATA_NETWORK_ERROR:
				mCtx.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_NETWORK_FAILED).putExtras(b));
				finishCity(R.string.message_network_connnection_failed, false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stores the located city under "cityId:current" with its own id as the real location, turns
	 * current location on and makes it the last selected city, as MenuSettings does.
	 */
	private boolean saveCurrentLocation(CityInfo cityInfo, DetailWeatherInfo detailInfo) {
		if (cityInfo == null || detailInfo == null) {
			return false;
		}

		String realLocation = cityInfo.getLocation();
		int result;
		cityInfo.setLocation(Constants.CITYID_CURRENT_LOCATION);
		cityInfo.setRealLocation(realLocation);

		if (DBHelper.isRegisteredToCityList(mCtx, Constants.CITYID_CURRENT_LOCATION)) {
			result = DBHelper.updateCity(mCtx, Constants.CITYID_CURRENT_LOCATION, cityInfo, detailInfo);
		} else {
			result = DBHelper.insertCityCurrentLocation(mCtx, cityInfo, detailInfo);
		}

		if (result == -1 || result == 0) {
			return false;
		}

		DBHelper.updateCheckCurrentCityLocation(mCtx, 1);
		DBHelper.updateLastSelectedLocation(mCtx, Constants.CITYID_CURRENT_LOCATION);
		return true;
	}

	/**
	 * A fixed city could not be fetched: the network message when connected (no answer), the
	 * no-network message otherwise.
	 */
	private void onCityFailed(final int responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SLog.d("", "WCD oCF : rC = " + responseCode);
				finishCity(Util.checkNetworkConnected(mCtx) ? R.string.message_network_connnection_failed
						: R.string.message_network_unavailable, true);
			}
		});
	}

	/**
	 * One city is done. The surface widget shows msgId; the easy widget hears a fixed city's
	 * failure as GET_DATA_NETWORK_ERROR. When the last city is done the widgets redraw.
	 */
	private void finishCity(int msgId, boolean broadcastError) {
		mRefreshCount--;

		if (msgId != 0) {
			if (mDrawListener != null) {
				mDrawListener.showMsg(msgId, true);
			} else if (broadcastError) {
				Intent i = new Intent(Constants.ACTION_GET_DATA_NETWORK_ERROR);
				i.putExtra("type", msgId == R.string.message_network_connnection_failed ? 1 : 2);
				mCtx.sendBroadcast(i);
			}
		}

		if (mRefreshCount <= 0) {
			mRefreshCount = 0;
			finishRefresh();
		}
	}

	private void finishRefresh() {
		updateCityList(mCtx);

		if (mDrawListener != null) {
			mDrawListener.onRedraw();
			mDrawListener.onStopRefresh();
		} else {
			mCtx.sendBroadcast(new Intent(Constants.ACTION_DRAW_WIDGET_BY_EASY));
		}
	}

	/**
	 * Opens the detail screen of the city at index in the list the surface widget shows.
	 */
	public void startActivity(int index) {
		updateCityList(mCtx);

		String location = null;
		if (index >= 0 && index < mCityList.size()) {
			location = mCityList.get(index).getLocation();
		}

		mIsStartActivity = true;
		if (mDrawListener != null) {
			mDrawListener.onStartOtherActivity();
		}

		Intent intent = new Intent(ACTION_MENU_DETAIL);
		intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
		intent.putExtra("widget_mode", Constants.WIDGET_MODE_SERFACE);
		intent.putExtra("searchlocation", location);
		intent.putExtra(Constants.DETAILS_WHERE_FROM, Constants.DETAILS_FROM_WIDGET);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mCtx.startActivity(intent);
	}

	private Runnable mAutoScroll = new Runnable() {
		@Override
		public void run() {
			if (mDrawListener != null && !mIsAnimCityChange && mDrawAfterResizeStep == 0) {
				mDrawListener.onAutoScroll();
			}
			scheduleAutoScroll();
		}
	};

	private void scheduleAutoScroll() {
		mHandler.removeCallbacks(mAutoScroll);
		int index = getSettings() != null ? mSettings.getAutoScroll() : 0;

		if (mIsResumed && index > 0 && index < AUTO_SCROLL_SECONDS.length) {
			mHandler.postDelayed(mAutoScroll, AUTO_SCROLL_SECONDS[index] * 1000L);
		}
	}

	/**
	 * Back on the home screen: a return from another screen reloads the cities, since they may
	 * have changed there, and auto scroll starts again.
	 */
	public void onResume() {
		mIsResumed = true;

		if (mIsStartActivity) {
			mIsStartActivity = false;
			updateCityList(mCtx);
			if (mDrawListener != null) {
				mDrawListener.onRedraw();
			}
		}
		scheduleAutoScroll();
	}

	public void onPause() {
		mIsResumed = false;
		mHandler.removeCallbacks(mAutoScroll);
	}

	public void onDestroy() {
		onPause();
		mHandler.removeCallbacksAndMessages(null);
		mLocationHandler.removeCallbacksAndMessages(null);

		if (mCurrentLocation != null) {
			mCurrentLocation.cancelGetLastLocation(0);
			mCurrentLocation = null;
		}
		mDrawListener = null;
	}
}
