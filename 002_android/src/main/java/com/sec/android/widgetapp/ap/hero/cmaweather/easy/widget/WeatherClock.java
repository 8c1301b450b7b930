/*
 * Drives an easy-mode home-screen weather widget: it reads saved cities and today's weather
 * through DBHelper, renders them into RemoteViews for every placed widget, and starts refreshes
 * through WeatherClockData. Nearly all control enters through onReceive, which dispatches on the
 * intent action to redraw, to start a manual or first refresh after data-usage and permission
 * popups, or to react to location and network results by showing errors and stopping the loading
 * indicator. An AutorefreshHandler timer, armed by checkAutoRefresh and stopped by
 * clearAutoRefreshHandler, decides when an automatic or retry refresh is due. Static fields hold
 * the cached city list, the selected location, the loading and error flags and the count of
 * outstanding current-location requests, so they carry over between broadcasts. Instance fields
 * such as mSetting and mRefreshCompleted last only as long as this provider object.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockData;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DataPopupActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.PermissionPopupActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.common.WeatherViewId;
import com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.model.TTSinfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class WeatherClock extends AppWidgetProvider {

	/**
	 * Broadcast action handled like timezone and date changes: onReceive only re-arms the
	 * auto-refresh timer for it.
	 */
	static final String DATE_FORMAT_CHANGED = "clock.date_format_changed";

	private static final String sPackageName = "com.sec.android.widgetapp.ap.hero.cmaweather";

	/**
	 * Used twice: as the "cls" extra on the widget tap intent, and as the action that opens the
	 * detail screen once the data popup is not needed.
	 */
	private static final String ACTION_MENU_DETAIL = "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL";

	/**
	 * Last city list drawn; composeNotEmptyCityUI compares a fresh database list against it to
	 * detect changes, and composeEmptyCityUI resets it to null.
	 */
	private static ArrayList<CityListItem> mCityList = null;
	/**
	 * Loaded lazily by checkAutoRefresh; while it is null, composeNotEmptyCityUI selects the first
	 * city's real location instead of the last selection stored in settings.
	 */
	private SettingsInfoForMain mSetting = null;
	/**
	 * Location key of the city whose weather is shown; the tap intent carries it, and
	 * SetUIWeatherData looks it up to pick the city name.
	 */
	private static String mSelectedLocation = null;
	/**
	 * Spoken-description values gathered by SetUIWeatherData and read back by setTTSInfo; the
	 * object is created on first use and reused.
	 */
	private static TTSinfo mTTSinfo = null;

	private boolean mRefreshCanceled = true;
	/**
	 * False while a refresh runs or an error is shown; composeUi hides the add-city prompts while
	 * it is false, and hideError sets it back to true.
	 */
	private boolean mRefreshCompleted = true;

	private static boolean mUseCurrentLocation = false;
	private static boolean mIsScreenOn = true;

	private Context mCtx = null;

	boolean mBound = false;
	/**
	 * True between showLoading and stopLoading; it keeps the spinner across redraws, suppresses
	 * the retry scheduling in AutorefreshHandler, and blocks CITY_CNT_ZERO taps.
	 */
	private static boolean isShowLoading = false;
	/**
	 * True while showError's message is on screen and until its delayed runnable fires;
	 * CITY_CNT_ZERO is ignored meanwhile.
	 */
	private static boolean isErrorMsg = false;
	/**
	 * Outstanding current-location requests: set to 1 by GET_CURRENT_LOCATION_START, raised by
	 * each performNetworkAccess* call that asks for a location, lowered by each OK or failure
	 * broadcast; the spinner is stopped in the failure branches and in messageHandler only once it
	 * reaches 0 or below.
	 */
	private static int mRefreshCnt = 0;
	private static boolean FLAG_FOR_AUTOREFRESHING = false;
	
	private static boolean AUTOREFRESH_AFTER_CONNECTED = false;
	private static boolean CHECK_AFTER_CONNECTED = false;

	/**
	 * nowTime, lastTime and errLog describe the refresh in progress (start time, the scheduled
	 * time it answered, and a tag "AR", "RR" or "MR"); the location-error branch of onReceive
	 * extends and stores them with DBHelper.insertLog.
	 */
	private static long nowTime = 0;
	private static long lastTime = 0;
	private static String errLog = null;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

	WeatherClockData mWeatherClockData = null;

	/**
	 * Records the next refresh time last read by AutorefreshHandler.
	 */
	private static long sLasttime = 0;

	/**
	 * The single live auto-refresh timer; being static, clearAutoRefreshHandler from any provider
	 * object can cancel it.
	 */
	private static AutorefreshHandler refreshhandler;

	private int mResponseCnt = 0;

	/**
	 * Compared with msg.arg1 in messageHandler: this value selects error type 1 ("connection
	 * failed"), any other value selects type 2 ("network unavailable").
	 */
	private static final int HANDLER_MESSAGE_NETWORK_CONNECTED = 0x100;

	/**
	 * Created on the thread that builds this provider, so a receiver's main looper; showError uses
	 * it to post the delayed runnable that hides the error. After clearHandler sets it to null,
	 * errors stay up until something else redraws.
	 */
	private Handler mResponseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

	};

	/**
	 * Runs when the first widget of this provider is placed: caches the context, reads whether
	 * refreshes may search for a new location, and starts WeatherClockService.
	 */
	@Override
	public void onEnabled(Context context) {
		SLog.d("", "onEnabled()");
		mCtx = context;
		mWeatherClockData = new WeatherClockData(mCtx);

		mUseCurrentLocation = mCtx.getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);

		Intent serviceIntent = new Intent(mCtx, WeatherClockService.class);
		mCtx.startService(serviceIntent);

		super.onEnabled(context);
	}

	/**
	 * Runs when the last widget is removed: stops WeatherClockService, then drops the cached
	 * static state and timers, and destroys the WeatherClockData this object holds.
	 */
	@Override
	public void onDisabled(Context context) {
		SLog.d("", "onDisabled()");

		super.onDisabled(context);

		Intent serviceIntent = new Intent(context, WeatherClockService.class);
		context.stopService(serviceIntent);

		// Clears the static city list, selection and handlers so that a later onEnabled starts
		// from nothing instead of a stale selection.
		clearResource();

		if (mWeatherClockData != null) {
			mWeatherClockData.onDestroy();
			mWeatherClockData = null;
		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		SLog.d("", "onEdleted()");

		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Central dispatcher: every action string below is compared in turn, and at most one branch
	 * runs per intent. Branches that redraw build a fresh RemoteViews per widget id and push it
	 * with updateAppWidget. Some branches call onReceive again with a new intent, which reruns
	 * this whole method, including super.onReceive, before the outer call finishes.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			SLog.i("", "action : intent = null");
			return;
		}

		final String action = intent.getAction();
		final boolean easyMode = intent.getBooleanExtra("easymode", false);
		SLog.d("", "action : " + action);
		mCtx = context;

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mCtx);

		// Asks for this provider's own widget ids; every redraw loop below iterates this array.
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WeatherClock.class
				.getName()));

		RemoteViews remoteViews;

		// With no widget placed there is nothing to draw, so the timer is stopped and
		// super.onReceive is skipped as well.
		if (appWidgetIds.length <= 0) {
			clearAutoRefreshHandler();
			SLog.d("", "The widget does not exist in idle!!");
			return;
		}

		if (appWidgetIds.length > 0) {
			if (!Util.checkLanucherMode(mCtx)) {
				SLog.d("", "Lanucher is not easy!!");
			}

			// Clock and date changes move the next scheduled refresh, so the timer is rebuilt and
			// forced to start with message 1.
			if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIMEZONE_CHANGED")
					|| action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.DATE_CHANGED")
					|| action.equals(DATE_FORMAT_CHANGED)) {
				checkAutoRefresh(true);

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE")
					|| action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIME_CHANGED")
					|| action.equals("com.android.launcher.action.EASY_MODE_CHANGE")) {

				// Both conditions must hold: the launcher reports a switch into easy mode, so the
				// service is started again.
				if (action.equals("com.android.launcher.action.EASY_MODE_CHANGE") & easyMode) {
					// start the service for handle easy mode change
					Intent serviceIntent = new Intent(mCtx, WeatherClockService.class);
					mCtx.startService(serviceIntent);
				}

				// The city list is read once and reused for every widget and then cached in
				// mCityList. When it has at least one entry, the first entry's real location
				// becomes the selection before the timer is re-armed.
				ArrayList<CityListItem> currentCity = DBHelper.getCurrentCity(mCtx);
				if (currentCity.size() > 0) {
					mSelectedLocation = currentCity.get(0).getRealLocation();
					checkAutoRefresh(true);
					

				}

				// composeUi may call composeEmptyCityUI, which sets mCityList to null; the
				// assignment after the loop stores the list read above either way.
				for (int i = 0; i < appWidgetIds.length; i++) {
					int appWidgetId = appWidgetIds[i];
					remoteViews = new RemoteViews(mCtx.getPackageName(), WeatherViewId.getWidget_layout());
					composeUi(appWidgetId, currentCity, remoteViews);
					appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
				}

				// Stores the list even when empty, so the next composeNotEmptyCityUI compares
				// against what was just drawn.
				mCityList = currentCity;

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.MANUAL_REFRESH")) {

				// Manual refresh needs at least one saved city; with none, the else branch falls
				// back to an ordinary redraw broadcast.
				if (DBHelper.getCurrentCity(mCtx).size() != 0) {
					int networkConnected = Util.getNetworkConnected(mCtx);
					int wlanPopup = Util.isShowWlanPopup(mCtx);
					int mobilePopup = Util.isShowMobilePopup(mCtx);

					// Shows the data-usage popup when the active connection is WLAN or mobile and
					// the matching popup setting is 0. For example WLAN with wlanPopup 0 opens
					// DataPopupActivity tagged FROM_REFRESH_EASY, and that activity's answer
					// returns as one of the REFRESH_FROM_ACCOUNTING_DIALOG actions.
					if ((networkConnected == Constants.CONN_WLAN && wlanPopup == 0)
							|| (networkConnected == Constants.CONN_MOBILE && mobilePopup == 0)) {

						Bundle extras = new Bundle();
						extras.putString("ACCOUNTING_DIALOG_FROM", "FROM_REFRESH_EASY");
						extras.putInt("NETCONN", networkConnected);
						Intent intent2 = new Intent(Intent.ACTION_MAIN);
						intent2.putExtras(extras);
						intent2.setClass(mCtx, DataPopupActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mCtx.startActivity(intent2);

					} else {
						// A network value of 0 on a Wi-Fi-only device means no Wi-Fi link, so a
						// toast explains why nothing happens.
						if (networkConnected == 0 && Util.isWifiOnly(mCtx)) {
							Toast.makeText(mCtx, mCtx.getString(R.string.dialog_message_wlan_notice), Toast.LENGTH_SHORT).show();
						} else {

							// A non-zero permission-popup value lets the refresh run now; 0 opens
							// PermissionPopupActivity with code 1, the code used for refresh
							// requests.
							if (Util.isShowPermissionPopup(mCtx) != 0) {
								getAllData();
							} else {
								showPermissionPopup(1);
							}
						}
					}
				} else {
					// With no city saved, an APPWIDGET_UPDATE broadcast redraws the empty-city
					// layout.
					mCtx.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_EASY")) {
				// Return path after the data-usage popup was accepted: the network checks are
				// skipped, but the permission popup may still be required.
				if (DBHelper.getCurrentCity(mCtx).size() != 0) {

					if (Util.isShowPermissionPopup(mCtx) != 0) {
						getAllData();
					} else {
						showPermissionPopup(1);
					}
				} else {
					mCtx.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION_EASY")) {
				// Return path after both popups were passed, so the refresh starts straight away.
				if (DBHelper.getCurrentCity(mCtx).size() != 0) {
					getAllData();
				} else {
					mCtx.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
				}
			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ON_FIRST_UPDATE")) {

				// First-time fetch, gated by the same permission check but using code 2; the
				// WeatherClockData object is created on demand because this provider object may
				// not have one.
				if (Util.isShowPermissionPopup(mCtx) != 0) {
					if (mWeatherClockData == null) {
						mWeatherClockData = new WeatherClockData(mCtx);
					}
					mWeatherClockData.onFirstUpdate(0, false);
				} else {
					showPermissionPopup(2);
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ON_FIRST_UPDATE_DIALOG_TO_PERMISSION_EASY")) {

				// Return path from the permission popup for a first update; no further checks.
				if (mWeatherClockData == null) {
					mWeatherClockData = new WeatherClockData(mCtx);
				}
				mWeatherClockData.onFirstUpdate(0, false);

			} else if (action.equals("sec.android.intent.action.HOME_PAUSE")
					|| action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_OFF")) {

				// Only screen-off records the screen state; home-pause just stops the timer so no
				// refresh runs while the widget is out of view.
				if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_OFF")) {
					mIsScreenOn = false;
				}

				/* disable autorefresh timer */
				clearAutoRefreshHandler();
			} else if (action.equals("sec.android.intent.action.HOME_RESUME")
					|| action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_ON")) {
				/* enable autorefresh timer */
				checkAutoRefresh(true);
			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_NETWORK_FAILED")) {
				// A failed location request ends one outstanding request; the spinner is cleared
				// in each widget's views once no requests remain.
				mRefreshCnt--;
				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
					if (isShowLoading) {
						if (mRefreshCnt <= 0)
							stopLoading(remoteViews, appWidgetIds[i]);
					}
					// Marks the refresh as unfinished so a redraw before hideError keeps the
					// add-city prompts hidden.
					mRefreshCompleted = false;
					showError(remoteViews, R.string.message_network_connnection_failed, false);
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}

				// Cleared after the loop so that every widget in the loop saw the loading flag.
				isShowLoading = false;

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.DISABLE_LOCATION_SERVICES")) {
				// Location services are off: showError is called with isGPSOff true, which fills
				// the dedicated GPS-off message view.
				mRefreshCnt--;
				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
					if (isShowLoading) {
						if (mRefreshCnt <= 0)
							stopLoading();
					}

					showError(remoteViews, R.string.error_gps_off_message, true);
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}
				isShowLoading = false;

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_EXCEPTION")
					|| action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_ERROR")
					|| action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_PROVIDER_ERR")) {
				// Any of these three location failures closes one outstanding request. Whether the
				// error is shown depends on whether the request came from the auto-refresh timer.
				mRefreshCnt--;

				boolean isFristRetry = intent.getBooleanExtra("isFristRetry", false);
				boolean isAutoRefresh = intent.getBooleanExtra("isAutoRefresh", false);
				// A user-started refresh always shows "service not available" on each widget.
				if (!isAutoRefresh) {
					for (int i = 0; i < appWidgetIds.length; i++) {
						remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
						if (isShowLoading) {
							if (mRefreshCnt <= 0)
								stopLoading();
						}
						showError(remoteViews, R.string.message_service_not_available, false);
						appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
					}
					isShowLoading = false;
				} else {
					// For an automatic refresh, only a failure that is not the first retry shows
					// the error; the stored update-time preference is written with a different
					// first flag in each case.
					if (!isFristRetry) {
						Util.setUpdateTimeToPref(mCtx, false, false);

						for (int i = 0; i < appWidgetIds.length; i++) {
							remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
							if (isShowLoading) {
								if (mRefreshCnt <= 0)
									stopLoading();
							}
							showError(remoteViews, R.string.message_service_not_available, false);
							appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
						}
						isShowLoading = false;
					} else {
						// First retry: nothing is drawn, and the preference is written so that
						// AutorefreshHandler can find a retry time.
						Util.setUpdateTimeToPref(mCtx, true, false);
					}
					// Re-arms the timer with message 0, since the refresh that failed cleared it
					// when it started.
					checkAutoRefresh(false);
				}

				// Appends failure details to the tag set when the refresh began. For example
				// errLog "AR", lastTime 1000, provider "network", responseCode 0 and msg 0 give
				// "lT:1000, AR, P:network, rC:0, msg:0", stored under nowTime; a missing provider
				// appears as "null" through string concatenation.
				int rCode = intent.getIntExtra("responseCode", 0);
				String provider = intent.getStringExtra("provider");
				int msg = intent.getIntExtra("msg", 0);
				errLog = "lT:" + lastTime + ", " + errLog;
				errLog += ", P:" + provider;
				errLog += ", rC:" + rCode;
				errLog += ", msg:" + msg;
				DBHelper.insertLog(mCtx, nowTime, errLog);

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.ACTION_STOP_ERROR_MSG")) {
				// Sent by the runnable posted in showError; it restores the normal layout from the
				// current database list for every widget.
				ArrayList<CityListItem> cityList = DBHelper.getCurrentCity(mCtx);

				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(context.getPackageName(), WeatherViewId.getWidget_layout());
					hideError(remoteViews);
					composeUi(appWidgetIds[i], cityList, remoteViews);
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_DATA_NETWORK_ERROR")) {

				// Data fetch failed; type 1 picks the "connection failed" text and any other type
				// picks "network unavailable" (messageHandler sends 1 or 2).
				mRefreshCnt--;
				int type = intent.getIntExtra("type", 0);
				SLog.d("", "type : " + type);

				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
					if (isShowLoading) {
						if (mRefreshCnt <= 0)
							stopLoading(remoteViews, appWidgetIds[i]);
					}

					if (type != 1) {
						showError(remoteViews, R.string.message_network_unavailable, false);
					} else {
						showError(remoteViews, R.string.message_network_connnection_failed, false);
					}
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING")) {

				// Settings such as the temperature scale changed, so every widget is redrawn from
				// the database.
				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(context.getPackageName(), WeatherViewId.getWidget_layout());
					composeUi(appWidgetIds[i], DBHelper.getCurrentCity(mCtx), remoteViews);
					// A fresh layout would show the refresh button again, so while loading it is
					// swapped back to the spinner.
					if (isShowLoading) {
						remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
						remoteViews.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.VISIBLE);
					}
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_DATA_WITH_DAEMON")) {

				// MENUNUM chooses which setting the daemon sent: 1 stores TEMP (default 1), 2
				// stores AUTOREFRESH (default 0); any other value stores nothing but still
				// redraws.
				int id = intent.getIntExtra("MENUNUM", 0);

				switch (id) {
				case 1:
					DaemonInterface.setDaemonTemp(mCtx, intent.getIntExtra("TEMP", 1));
					break;

				case 2:
					DaemonInterface.setDaemonCmaRefresh(mCtx, intent.getIntExtra("AUTOREFRESH", 0));
					break;

				default:
					break;
				}

				// Reuses the APPWIDGET_UPDATE branch by calling onReceive directly instead of
				// broadcasting.
				onReceive(mCtx, new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTIVITY")) {

				// Widget tap: same data-usage and Wi-Fi-only gating as a manual refresh, but the
				// outcome is opening the detail screen for the tapped location.
				if (DBHelper.getCurrentCity(mCtx).size() != 0) {

					int networkConnected = Util.getNetworkConnected(mCtx);
					int wlanPopup = Util.isShowWlanPopup(mCtx);
					int mobilePopup = Util.isShowMobilePopup(mCtx);

					if ((networkConnected == Constants.CONN_WLAN && wlanPopup == 0)
							|| (networkConnected == Constants.CONN_MOBILE && mobilePopup == 0)) {
						// The tapped location goes to the popup as SELECTED_INDEX_EASY, presumably
						// so it can reopen the detail afterwards; getExtras() is read directly, so
						// the tap intent built in SetUIWeatherData supplies these extras.
						String location = intent.getExtras().getString("searchlocation");
						Bundle extras = new Bundle();
						extras.putString("ACCOUNTING_DIALOG_FROM", "FROM_TOUCH_WIDGET_EASY");
						extras.putString("SELECTED_INDEX_EASY", location);
						extras.putInt("NETCONN", networkConnected);

						Intent intent2 = new Intent(Intent.ACTION_MAIN);
						intent2.putExtras(extras);
						intent2.setClass(mCtx, DataPopupActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mCtx.startActivity(intent2);
					} else {
						if (networkConnected == 0 && Util.isWifiOnly(mCtx)) {
							Toast.makeText(mCtx, mCtx.getString(R.string.dialog_message_wlan_notice), Toast.LENGTH_SHORT).show();
						} else {

							// The flags and searchlocation extras come from the tap PendingIntent
							// built in SetUIWeatherData.
							int flags = intent.getExtras().getInt("flags");
							String location = intent.getExtras().getString("searchlocation");

							Intent intent2 = new Intent(ACTION_MENU_DETAIL);
							intent2.putExtra("flags", flags);
							intent2.putExtra("widget_mode", Constants.WIDGET_MODE_REMOTE);
							intent2.putExtra("searchlocation", location);
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							mCtx.startActivity(intent2);
						}
					}
				} else {
					mCtx.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.CITY_CNT_ZERO")) {

				// Taps on the empty widget are ignored while a refresh spinner or an error message
				// is showing.
				if (isShowLoading || isErrorMsg) {
					return;
				}

				// Acts only while no city is saved yet; otherwise the tap does nothing.
				if (DBHelper.getCurrentCity(mCtx).size() == 0) {

					int networkConnected = Util.getNetworkConnected(mCtx);
					int wlanPopup = Util.isShowWlanPopup(mCtx);
					int mobilePopup = Util.isShowMobilePopup(mCtx);

					if ((networkConnected == Constants.CONN_WLAN && wlanPopup == 0)
							|| (networkConnected == Constants.CONN_MOBILE && mobilePopup == 0)) {

						Bundle extras = new Bundle();
						extras.putString("ACCOUNTING_DIALOG_FROM", "FROM_CITY_CNT_ZERO");
						extras.putInt("NETCONN", networkConnected);
						Intent intent2 = new Intent(Intent.ACTION_MAIN);
						intent2.putExtras(extras);
						intent2.setClass(mCtx, DataPopupActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						mCtx.startActivity(intent2);

					} else {
						if (networkConnected == 0 && Util.isWifiOnly(mCtx)) {
							Toast.makeText(mCtx, mCtx.getString(R.string.dialog_message_wlan_notice), Toast.LENGTH_SHORT).show();
						} else {

							if (Util.isShowPermissionPopup(mCtx) != 0) {
								if (mWeatherClockData == null) {
									mWeatherClockData = new WeatherClockData(mCtx);
								}
								mWeatherClockData.onFirstUpdate(0, false);
							} else {
								showPermissionPopup(2);
							}
						}
					}
				}
			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_START")) {
				// A new location search starts with exactly one outstanding request, replacing any
				// leftover count.
				mRefreshCnt = 1;
				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
					showLocating(remoteViews);
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK")) {
				// Location found: the count drops, the spinner is stopped regardless of the
				// remaining count, and every widget is redrawn from the updated list.
				ArrayList<CityListItem> cityList = DBHelper.getCurrentCity(mCtx);
				mRefreshCnt--;
				if (isShowLoading) {
					stopLoading();
				}
				for (int i = 0; i < appWidgetIds.length; i++) {
					remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());
					composeUi(appWidgetIds[i], cityList, remoteViews);
					appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
				}

			} else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA")) {
				// Daemon delivered new current-location weather; handled as a plain redraw.
				onReceive(mCtx, new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
			}

			// Reached after every branch except the early returns, so the base class still
			// dispatches the standard widget broadcasts to onUpdate, onEnabled and the rest.
			super.onReceive(context, intent);
		}
	}

	/**
	 * The parameter shadows the field, so it is copied into this.mCtx first. Each id is redrawn; a
	 * first launch with no saved cities shows a blank layout and starts the first fetch instead of
	 * the add-city prompt.
	 */
	@Override
	public void onUpdate(Context mCtx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		SLog.d("", "onUpdate()");
		this.mCtx = mCtx;

		mUseCurrentLocation = mCtx.getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);

		Intent serviceIntent = new Intent(mCtx, WeatherClockService.class);
		mCtx.startService(serviceIntent);

		int length;
		RemoteViews remoteViews;

		// The list and the first city's real location are cached before the loop, so every widget
		// id is drawn from the same data.
		if (appWidgetManager != null && appWidgetIds != null) {

			mCityList = DBHelper.getCurrentCity(mCtx);

			if (mCityList != null && mCityList.size() > 0) {
				mSelectedLocation = mCityList.get(0).getRealLocation();
			}

			length = appWidgetIds.length;
			SLog.d("", "onUpdate()" + length);

			for (int i = 0; i < length; i++) {
				int appWidgetId = appWidgetIds[i];
				SLog.d("", "onUpdate() id : " + appWidgetId);
				AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

				// An id with no provider info ends the whole method, so later ids are not drawn
				// and super.onUpdate is not called.
				if (providerInfo == null) {
					return;
				}

				remoteViews = new RemoteViews(mCtx.getPackageName(), WeatherViewId.getWidget_layout());

				// For first time
				if (mCityList != null && mCityList.size() == 0 && Util.getFirstLaunch(mCtx) == true) {
					// The timer is cleared because the first fetch is started directly here;
					// mandatory false keeps the add-city prompt hidden while it runs.
					mRefreshCanceled = false;

					composeEmptyCityUI(appWidgetId, false, remoteViews);

					clearAutoRefreshHandler();

					if (mWeatherClockData == null) {
						mWeatherClockData = new WeatherClockData(mCtx);
					}
					mWeatherClockData.onFirstUpdate(0, false);

				} else {
					composeUi(appWidgetId, mCityList, remoteViews);
				}

				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}
		}
		super.onUpdate(mCtx, appWidgetManager, appWidgetIds);
	}

	/**
	 * Auto-refresh timer. Message 0 is the regular tick and message 1 the retry tick, but
	 * handleMessage treats both the same except for passing msg.what on as the reason. Each tick
	 * reschedules itself, then starts a full refresh when the database's next refresh time has
	 * passed, or a current-location retry when the stored retry time has passed.
	 */
	private class AutorefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			long now = System.currentTimeMillis();
			// bool is true when the stored next refresh time is at or before now, which means a
			// refresh is due on this tick.
			long lt = DBHelper.getNextRefreshTime(mCtx);
			sLasttime = lt;
			boolean bool;

			if (lt > now) {
				bool = false;
			} else {
				bool = true;
			}

			// The next tick time depends on whether this tick refreshes; removing both messages
			// first keeps one pending tick of each kind.
			long nt = Util.getNextTime(mCtx, false, bool);

			"yy/MM/dd HH:mm:ss".length();

			SLog.d("", "nt=" + nt);
			SLog.d("", "[ARH] now = [" + now + "] lt = [" + lt + "] need RF = [" + bool + "]");

			removeMessages(0);
			removeMessages(1);

			// A negative delay (nt already past) is clamped to 0 by Handler, so the tick fires at
			// once.
			this.sendEmptyMessageDelayed(0, (nt - now));
			SLog.d("", "nt - now =" + (nt - now));

			// When a refresh is due, the update-time preference is written before the retry time
			// is read below.
			if (bool) {
				Util.setUpdateTimeToPref(mCtx, true);
			}

			// rt is the pending retry time, with 0 meaning none; message 1 is scheduled for it,
			// and retry is true when it has already passed. Example: rt = now - 5000 makes retry
			// true and posts message 1 immediately.
			long rt = Util.getUpdateTimeFromPref(mCtx);
			boolean retry = false;

			// While a spinner is showing, a refresh is already in flight, so neither a retry nor a
			// new refresh is started.
			if (!isShowLoading) {

				if (rt != 0) {
					if (rt > now) {
						retry = false;
					} else {
						retry = true;
					}
					this.sendEmptyMessageDelayed(1, (rt - now));
				}

				if (!bool) {
					// Retry path: a regular refresh is not due but the retry time has passed, so
					// only current-location entries are requested again, with refresh count 1 and
					// needRefresh false.
					if (retry) {
						SLog.d("", "retry RF = " + retry);

						nowTime = now;
						lastTime = rt;
						errLog = "RR";

						FLAG_FOR_AUTOREFRESHING = true;

						ArrayList<CityListItem> cityList = DBHelper.getAllCityList(mCtx);

						// Broadcast asks running refresh threads to stop before the new requests
						// are issued.
						Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTION_STOP_THREAD");
						mCtx.sendBroadcast(intent);

						// This cancels the messages queued above and drops the static handler, so
						// no further ticks happen until checkAutoRefresh builds a new timer (for
						// example after a location error or home resume).
						clearAutoRefreshHandler();
						mResponseCnt = 0;
						mRefreshCnt = 0;

						if (mWeatherClockData == null) {
							mWeatherClockData = new WeatherClockData(mCtx);
						}

						// One response is expected because performNetworkAccessCurrent requests
						// only the current location.
						mWeatherClockData.setRefreshCount(1);

						Util.setUpdateTimeToPref(mCtx, true);

						if (cityList != null) {

							for (int i = 0; i < cityList.size(); i++) {
								performNetworkAccessCurrent(mWeatherClockData, cityList.get(i), i, true, bool, msg.what, true);
							}
						}

					}

				} else {

					// Regular auto-refresh: tagged "AR", with lastTime set to the scheduled time
					// it answers. Every saved city is requested with needRefresh true, and the
					// expected response count equals the number of cities.
					nowTime = now;
					lastTime = lt;
					errLog = "AR";

					SLog.d("", "need RF = " + bool);
					FLAG_FOR_AUTOREFRESHING = true;

					ArrayList<CityListItem> cityList = DBHelper.getAllCityList(mCtx);
					Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTION_STOP_THREAD");
					mCtx.sendBroadcast(intent);

					clearAutoRefreshHandler();
					mResponseCnt = 0;
					mRefreshCnt = 0;

					if (mWeatherClockData == null) {
						mWeatherClockData = new WeatherClockData(mCtx);
					}

					// For example three saved cities make the data object wait for three
					// responses: two URL fetches and one location request when one entry is
					// "cityId:current".
					mWeatherClockData.setRefreshCount(cityList.size());

					if (cityList != null) {
						for (int i = 0; i < cityList.size(); i++) {
							performNetworkAccess(mWeatherClockData, cityList.get(i), i, true, bool, msg.what, false);
						}
					}
				}
			}
		}

	}

	/**
	 * Manual refresh of every saved city. The timer and the counters are reset, a new
	 * WeatherClockData expects one response per city, and the log fields are tagged "MR" with
	 * lastTime 0 because no schedule is involved. Nothing happens when no city is saved.
	 */
	public void getAllData() {
		if (mCityList == null) {
			mCityList = DBHelper.getCurrentCity(mCtx);
		}

		if (mCityList != null && mCityList.size() > 0) {
			mRefreshCanceled = false;
			mRefreshCompleted = false;

			clearAutoRefreshHandler();

			mResponseCnt = 0;
			mRefreshCnt = 0;

			WeatherClockData data = new WeatherClockData(mCtx);

			data.setRefreshCount(mCityList.size());

			nowTime = System.currentTimeMillis();
			lastTime = 0;
			errLog = "MR";

			for (int i = 0; i < mCityList.size(); i++) {
				performNetworkAccess(data, mCityList.get(i), i, true, false, 0, false);
			}
		}

	}

	/**
	 * Prepares visibility for the populated layout based on mCityList and then fills in today's
	 * weather. A null list shows the add-city prompt and stops early.
	 */
	public void setUiWithDatabaseData(int appWidgetId, RemoteViews remoteViews) {
		SLog.d("", " cUI : cnt = setui");

		remoteViews.setViewVisibility(WeatherViewId.getErrorId(), View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.getError_messageId(), View.GONE);

		// A null list means composeEmptyCityUI ran since the last draw, so only the prompt is
		// drawn and no weather is read.
		if (mCityList == null) {
			remoteViews.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeathertitleId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeather_cityId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);

			return;
		}

		if (mCityList == null || mCityList.size() == 0) {
			remoteViews.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.GONE);

		} else {
			remoteViews.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeather_iconId(), View.VISIBLE);
		}

		if (mCityList != null && mCityList.size() >= 1) {
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getWeathertitleId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getWeather_cityId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
		} else {
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeathertitleId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeather_cityId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
		}

		SLog.d("", "setUiWithDatabaseData(): mSelectedL = " + mSelectedLocation);

		// Reads the today info for the current location from the database; the selected city only
		// affects the name and tap target set in SetUIWeatherData.
		SetUIWeatherData(appWidgetId, remoteViews, DBHelper.getCurrentLocationTodayInfo(mCtx));
	}

	
	
	/**
	 * Fills temperatures, units, icon, city name, tap targets and the spoken description from one
	 * day's data; null data leaves the views untouched. Temperatures are converted from the
	 * record's scale to the user's scale, and a no-value marker shows as "-".
	 */
	private void SetUIWeatherData(int appWidgetId, RemoteViews remoteViews, TodayWeatherInfo todayInfo) {

		int current_temp = 0;
		int i_high_temp = 0;
		int i_low_temp = 0;
		int tscaleTemp = 0;
		SLog.d("", " cUI : cnt = not handler");

		if (todayInfo == null) {
			SLog.e("", "setUiWithDatabaseData(): today is null");
			return;
		} else {

			tscaleTemp = DBHelper.getTempScaleSetting(mCtx);

			if (mTTSinfo == null) {
				mTTSinfo = new TTSinfo();
			}

			// A value of 1 means observed data exists, so the current temperature is shown alone;
			// otherwise the forecast high and low are shown with a divider. INVISIBLE rather than
			// GONE keeps the hidden views' space in the layout.
			if (todayInfo.getIsSupportObserve() == 1) {
				mTTSinfo.setIsSupportObserve(true);
				current_temp = Util.convertTemp(todayInfo.getTempScale(), tscaleTemp, todayInfo.getCurrentTemp());
				if (current_temp == Constants.CMA_TEMP_NO_VALUE) {
					remoteViews.setTextViewText(WeatherViewId.getCurrent_tempId(), "-");
				} else {
					remoteViews.setTextViewText(WeatherViewId.getCurrent_tempId(), String.valueOf(current_temp));
				}

				// Scale setting 1 selects the Celsius unit icon; any other value selects
				// Fahrenheit.
				if (tscaleTemp != 1) {
					remoteViews.setImageViewResource(WeatherViewId.getSingle_temp_unitId(), R.drawable.easy_main_ic_tem_f);
				} else {
					remoteViews.setImageViewResource(WeatherViewId.getSingle_temp_unitId(), R.drawable.easy_main_ic_tem_c);
				}

				remoteViews.setViewVisibility(WeatherViewId.getCurrent_tempId(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getSingle_temp_unitId(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getHigh_tempId(), View.INVISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getLow_tempId(), View.INVISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getHigh_low_divide_line(), View.INVISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getHigh_temp_unitId(), View.INVISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getLow_temp_unitId(), View.INVISIBLE);
			} else {
				mTTSinfo.setIsSupportObserve(false);
				i_high_temp = Util.convertTemp(todayInfo.getTempScale(), tscaleTemp, todayInfo.getHighTemp());
				i_low_temp = Util.convertTemp(todayInfo.getTempScale(), tscaleTemp, todayInfo.getLowTemp());

				if (i_high_temp == Constants.CMA_TEMP_NO_VALUE) {
					remoteViews.setTextViewText(WeatherViewId.getHigh_tempId(), "-");
				} else {
					remoteViews.setTextViewText(WeatherViewId.getHigh_tempId(), String.valueOf(i_high_temp));
				}

				if (i_low_temp == Constants.CMA_TEMP_NO_VALUE) {
					remoteViews.setTextViewText(WeatherViewId.getLow_tempId(), "-");
				} else {
					remoteViews.setTextViewText(WeatherViewId.getLow_tempId(), String.valueOf(i_low_temp));
				}

				if (tscaleTemp != 1) {
					remoteViews.setImageViewResource(WeatherViewId.getHigh_temp_unitId(), R.drawable.easy_main_ic_tem_f);
					remoteViews.setImageViewResource(WeatherViewId.getLow_temp_unitId(), R.drawable.easy_main_ic_tem_f);
				} else {
					remoteViews.setImageViewResource(WeatherViewId.getHigh_temp_unitId(), R.drawable.easy_main_ic_tem_c);
					remoteViews.setImageViewResource(WeatherViewId.getLow_temp_unitId(), R.drawable.easy_main_ic_tem_c);
				}

				remoteViews.setViewVisibility(WeatherViewId.getCurrent_tempId(), View.INVISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getSingle_temp_unitId(), View.INVISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getHigh_tempId(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getLow_tempId(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getHigh_low_divide_line(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getHigh_temp_unitId(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getLow_temp_unitId(), View.VISIBLE);
			}

			mTTSinfo.setmTTStoScaleSetting(tscaleTemp);

			// In the observed branch the high and low keep their initial 0 and in the high/low
			// branch current_temp stays 0, so the spoken text always gets a value for all three.
			if (current_temp == Constants.CMA_TEMP_NO_VALUE) {
				mTTSinfo.setmTTStemp("-");
			} else {
				mTTSinfo.setmTTStemp(String.valueOf(current_temp));
			}

			if (i_high_temp == Constants.CMA_TEMP_NO_VALUE) {
				mTTSinfo.setmTTShighTemp("-");
			} else {
				mTTSinfo.setmTTShighTemp(String.valueOf(i_high_temp));
			}

			if (i_low_temp == Constants.CMA_TEMP_NO_VALUE) {
				mTTSinfo.setmTTSlowTemp("-");
			} else {
				mTTSinfo.setmTTSlowTemp(String.valueOf(i_low_temp));
			}

			mTTSinfo.setmTTSweatherText(Util.getWeatherText(mCtx, todayInfo.getIconNum()));

			// Finds the entry matching the selected location key to pick the localized name, and
			// copies today's raw values (unconverted temperature, timezone, sun times) into that
			// cached item.
			if (mCityList != null) {
				for (int i = 0; i < mCityList.size(); i++) {
					if (mCityList.get(i).getLocation().equals(mSelectedLocation)) {
						CityListItem temp = mCityList.get(i);

						if (Util.isLocaleChinsese(mCtx) == false) {
							remoteViews.setTextViewText(WeatherViewId.getWeather_cityId(), temp.getCityNameEng());
						} else
							remoteViews.setTextViewText(WeatherViewId.getWeather_cityId(), temp.getCityNameChn());

						if (todayInfo.getCurrentTemp() == Constants.CMA_TEMP_NO_VALUE) {
							temp.setTemperature("-");
						} else {
							temp.setTemperature(String.valueOf(todayInfo.getCurrentTemp()));
						}
						temp.setTimeZone(todayInfo.getTimeZone());
						temp.setTempScale(todayInfo.getTempScale());
						temp.setSunRiseTime(todayInfo.getSunRiseTime());
						temp.setSunSetTime(todayInfo.getSunSetTime());
						if (Util.isLocaleChinsese(mCtx) == false) {
							mTTSinfo.setmTTScityname(temp.getCityNameEng());
						} else {
							mTTSinfo.setmTTScityname(temp.getCityNameChn());
						}

						if (!temp.getLocation().equals("cityId:current")) {
							SLog.d("", "mSUDH(): id = " + temp.getLocation() + ", tZ=" + temp.getTimeZone());
						} else {
							SLog.d("", "mSUDH(): current loc id = " + temp.getRealLocation() + ", tZ=" + temp.getTimeZone());
						}

						break;
					}
				}
			}

			// Day or night is judged from the sunrise and sunset times in the city's own timezone,
			// so the icon matches local time at the city rather than on the device.
			boolean isDay = Util.checkDayOrNight(TimeZone.getTimeZone(todayInfo.getTimeZone()), todayInfo.getSunRiseTime(),
					todayInfo.getSunSetTime());

			String sunrisetime = todayInfo.getSunRiseTime();
			String sunsettime = todayInfo.getSunSetTime();
			SLog.d("", "===== mSetUIDataHandler(): day = " + sunrisetime + ", night=" + sunsettime);

			int icon_num = Util.getTodayWeatherIcon(todayInfo.getIconNum(), 6, isDay);

			remoteViews.setImageViewResource(WeatherViewId.getWeather_iconId(), icon_num);

			Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTIVITY");
			intent.putExtra("cls", ACTION_MENU_DETAIL);
			intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
			intent.putExtra("searchlocation", mSelectedLocation);

			// Distinct request codes per widget keep each widget's PendingIntent separate, so
			// FLAG_UPDATE_CURRENT does not overwrite another widget's extras; widget 7 uses 70 for
			// the body tap and 700 for refresh.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mCtx, appWidgetId * 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			remoteViews.setOnClickPendingIntent(WeatherViewId.getBackgroundId(), pendingIntent);

			Intent intent2 = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.MANUAL_REFRESH");
			intent2.putExtra("appWidgetId", appWidgetId);
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(mCtx, appWidgetId * 100, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(WeatherViewId.getRefreshId(), pendingIntent2);
			remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.VISIBLE);

			setTTSInfo(remoteViews);

		}
	}

	/**
	 * Removes both message kinds and drops the static reference; a message already being handled
	 * still runs to its end.
	 */
	private void clearAutoRefreshHandler() {
		if (refreshhandler != null) {
			refreshhandler.removeMessages(1);
			refreshhandler.removeMessages(0);
			refreshhandler = null;
		}
	}

	/**
	 * Rebuilds the auto-refresh timer when the auto-refresh setting is non-zero. isForceRestart
	 * true starts with message 1, false with message 0; both run the same handleMessage
	 * immediately.
	 */
	private void checkAutoRefresh(boolean isForceRestart) {

		if (!Util.checkLanucherMode(mCtx)) {
			SLog.d("", "Lanucher is not easy!!");
		}

		// Cached per provider object, so a setting changed after this read is not seen until a new
		// object loads it.
		if (mSetting == null) {
			mSetting = DBHelper.getSettingsForMain(mCtx);
		}

		int autoRefreshTime = 0;

		if (mSetting != null) {
			autoRefreshTime = mSetting.getAutoRefreshTime();
		}

		SLog.d(null, "AR_S_T : " + autoRefreshTime);

		// An auto-refresh setting of 0 leaves the current timer as it is.
		if (autoRefreshTime != 0) {

			// When configured to watch Wi-Fi and a Wi-Fi link is still connecting, a due refresh
			// is postponed: CHECK_AFTER_CONNECTED is set and no timer is armed.
			if (mCtx.getResources().getBoolean(R.bool.cts_check_wifi_state) && Util.isWifiConnecting(mCtx)) {
				if (Util.isNeedAutoRefresh(mCtx)) {
					CHECK_AFTER_CONNECTED = true;
					SLog.d(null, "Waiting ... " + CHECK_AFTER_CONNECTED);
					return;
				}
			}

			// The old timer is cleared first so that only one AutorefreshHandler exists.
			clearAutoRefreshHandler();
			refreshhandler = new AutorefreshHandler();

			if (!isForceRestart) {
				refreshhandler.sendEmptyMessage(0);
			} else {
				refreshhandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Drops the cached city list, setting and selection, then every handler, so nothing posted
	 * earlier can redraw afterwards.
	 */
	private void clearResource() {

		if (mCityList != null) {
			mCityList.clear();
			mCityList = null;
		}

		if (mSetting != null) {
			mSetting = null;
		}

		if (mSelectedLocation != null) {
			mSelectedLocation = null;
		}

		clearHandler();

	}

	private void clearHandler() {

		clearAutoRefreshHandler();

		// After this, showError no longer schedules its auto-hide because it checks for a null
		// handler.
		if (mResponseHandler != null) {
			mResponseHandler.removeCallbacksAndMessages(null);
			mResponseHandler = null;
		}

		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}

		if (refreshhandler != null) {
			refreshhandler.removeCallbacksAndMessages(null);
			refreshhandler = null;
		}
	}

	/**
	 * Shows the locating text in the empty-city area and turns on the spinner across all widgets;
	 * the refresh is marked unfinished until hideError runs.
	 */
	private void showLocating(RemoteViews remoteViews) {
		remoteViews.setViewVisibility(WeatherViewId.temper_zoneId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.notempty_cityId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.empty_cityId, View.VISIBLE);
		remoteViews.setViewVisibility(WeatherViewId.taptoaddcityId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.weathertitleId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.weather_cityId, View.VISIBLE);
		remoteViews.setViewVisibility(WeatherViewId.emptyselectId, View.VISIBLE);
		remoteViews.setViewVisibility(WeatherViewId.taptoaddcitySubId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.logo_zoneId, View.GONE);

		showLoading();

		remoteViews.setTextViewText(WeatherViewId.emptyselectId, mCtx.getText(R.string.dialog_gps_progressing));

		mRefreshCompleted = false;
	}

	/**
	 * Builds a Chinese-style date string from the system date format: Japanese and Korean ordering
	 * is used when the language starts with "ja" or "ko", and another ordering otherwise. A null
	 * language returns null.
	 */
	public String makeTodayDate(Calendar c) {
		Calendar auxCalendar = c;
		Context context = mCtx;
		String today_time_format = null;
		String language = mCtx.getResources().getConfiguration().locale.getLanguage();
		String dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
		final String mDefaultDateFormat = "mm-dd-yyyy";
		// An unset setting defaults to "mm-dd-yyyy", which the equalsIgnoreCase checks below treat
		// the same as "MM-dd-yyyy".
		if (dateFormat == null || dateFormat.length() == 0) {
			dateFormat = mDefaultDateFormat;
		}

		String todayMonth = DateUtils.getMonthString(auxCalendar.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
		String todayDayOfWeek = DateUtils.getDayOfWeekString(auxCalendar.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM);

		String mDateString = mCtx.getResources().getString(R.string.date_text);
		String mYearString = mCtx.getResources().getString(R.string.year_text);

		if (language != null) {

			// Korean, Japanese
			if (language.toLowerCase().startsWith("ja") || language.toLowerCase().startsWith("ko")) {

				// %te prints the day of month without a leading zero and is followed by the
				// localized day suffix string; the weekday is upper-cased inside parentheses.
				if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
					// DD-MM-YYYY
					today_time_format = String.format("%te%s %s %s%s%s", auxCalendar, mDateString, todayMonth, "(", todayDayOfWeek.toUpperCase(),
							")");
				} else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
					// MM-DD-YYYY
					today_time_format = String.format("%s %te%s %s%s%s", todayMonth, auxCalendar, mDateString, "(", todayDayOfWeek.toUpperCase(),
							")");
				} else {
					// DDD, MM-DD
					today_time_format = String.format("%s %te%s %s%s%s", todayMonth, auxCalendar, mDateString, "(", todayDayOfWeek.toUpperCase(),
							")");
				}

			}

			// Other Language
			else {

				// For example "MM-dd-yyyy" on 5 March, a Tuesday, gives weekday, month, "5", then
				// the day suffix; unknown formats fall to the last branch, which adds the year
				// with %tY.
				if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
					// DDD. DD-MM
					today_time_format = String.format("%s %te%s %s", todayDayOfWeek.toUpperCase(), auxCalendar, mDateString, todayMonth);
				} else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
					// DDD, MM-DD
					today_time_format = String.format("%s %s %te%s", todayDayOfWeek.toUpperCase(), todayMonth, auxCalendar, mDateString);
				} else if (dateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
					// MM-DD DDD
					today_time_format = String.format("%s %te%s %s", todayMonth, auxCalendar, mDateString, todayDayOfWeek.toUpperCase());
				} else {
					// DDD, YYYY MM DD
					today_time_format = String.format("%s %tY%s %s %te%s", todayDayOfWeek.toUpperCase(), auxCalendar, mYearString, todayMonth,
							auxCalendar, mDateString);
				}
			}
		}

		return today_time_format;
	}

	/**
	 * Only languages starting with "zh" use makeTodayDate; all others, and a null language, use
	 * Util.dateFormat.
	 */
	public String getDateString(Calendar date) {

		String language = mCtx.getResources().getConfiguration().locale.getLanguage();
		String mDateString;

		if (language == null) {
			mDateString = Util.dateFormat(mCtx, date, true);
		} else if (!language.toLowerCase().startsWith("zh")) {
			mDateString = Util.dateFormat(mCtx, date, true);
		} else {
			mDateString = makeTodayDate(date);
		}

		return mDateString;
	}

	/**
	 * Clears the loading flag and pushes an update to every widget that hides the spinner; the
	 * refresh button is shown only when at least one city is saved.
	 */
	private void stopLoading() {
		isShowLoading = false;

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mCtx);
		int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mCtx, WeatherClock.class));

		int selectedIndex = -1;
		RemoteViews remoteViews;
		ArrayList<CityListItem> mCityListx = DBHelper.getCurrentCity(mCtx);
		// selectedIndex is just a flag here: 1 when the current list is non-empty, -1 otherwise.
		if (mCityListx.size() != 0) {
			selectedIndex = 1;
		}

		for (int i = 0; i < widgetIds.length; i++) {
			remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());

			remoteViews.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.emptyselectId, View.GONE);

			if (selectedIndex <= 0) {
				remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
			} else {
				remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.VISIBLE);
			}

			appWidgetManager.updateAppWidget(widgetIds[i], remoteViews);
		}
	}

	/**
	 * Same view changes as the no-argument stopLoading but applied to a caller's views without
	 * pushing them; a second argument greater than 0 shows the refresh button.
	 */
	private void stopLoading(RemoteViews remoteViews, int selectedIndex) {
		remoteViews.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.emptyselectId, View.GONE);

		if (selectedIndex <= 0)
			remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
		else
			remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.VISIBLE);
	}

	/**
	 * Sets the loading flag first, so performNetworkAccess* skip calling this again for the next
	 * city, then swaps the refresh button for the spinner on every widget.
	 */
	private void showLoading() {
		isShowLoading = true;

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mCtx);

		int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mCtx, WeatherClock.class));

		RemoteViews remoteViews;

		for (int i = 0; i < widgetIds.length; i++) {
			remoteViews = new RemoteViews(sPackageName, WeatherViewId.getWidget_layout());

			remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.VISIBLE);

			appWidgetManager.updateAppWidget(widgetIds[i], remoteViews);
		}
	}

	/**
	 * Replaces the weather area with an error message: isGPSOff picks the GPS-off text view,
	 * otherwise the general one, and the message id is resolved to text.
	 */
	private void showError(RemoteViews remoteViews, int message, boolean isGPSOff) {

		remoteViews.setViewVisibility(WeatherViewId.temper_zoneId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.notempty_cityId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.taptoaddcityId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.weathertitleId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.weather_cityId, View.VISIBLE);
		remoteViews.setViewVisibility(WeatherViewId.emptyselectId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.taptoaddcitySubId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.logo_zoneId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.weather_iconId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.refreshId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.errorId, View.VISIBLE);

		if (isGPSOff == false) {
			remoteViews.setViewVisibility(WeatherViewId.error_messageId, View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.error_message_gps_offId, View.GONE);
			remoteViews.setTextViewText(WeatherViewId.error_messageId, mCtx.getText(message));
		} else {
			remoteViews.setViewVisibility(WeatherViewId.error_message_gps_offId, View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.error_messageId, View.GONE);
			remoteViews.setTextViewText(WeatherViewId.error_message_gps_offId, mCtx.getText(message));
		}

		// The flag blocks CITY_CNT_ZERO until the delayed runnable clears it and re-enters
		// onReceive with ACTION_STOP_ERROR_MSG to redraw.
		isErrorMsg = true;

		// hide the error message again after three seconds
		if (mResponseHandler != null) {
			mResponseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isErrorMsg = false;
					onReceive(mCtx, new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.ACTION_STOP_ERROR_MSG"));
				}
			}, Constants.MSG_SHOWING_TIME);
		}

	}

	/**
	 * Reverses showError for one set of views and marks the refresh as completed, so composeUi
	 * stops hiding the add-city prompts.
	 */
	private void hideError(RemoteViews remoteViews) {

		if (!mRefreshCompleted) {
			mRefreshCompleted = true;
		}

		remoteViews.setViewVisibility(WeatherViewId.errorId, View.GONE);
		remoteViews.setViewVisibility(WeatherViewId.notempty_cityId, View.VISIBLE);

	}

	// TTS must be read total information
	private void setTTSInfo(RemoteViews remoteViews) {
		// Builds the widget's content description from mTTSinfo, so SetUIWeatherData must fill it
		// first; without saved cities the add-city message is read instead.
		StringBuffer ttsString = new StringBuffer();

		if (mTTSinfo == null) {
			mTTSinfo = new TTSinfo();
		}

		if (remoteViews != null) {
			if (mCityList != null && mCityList.size() >= 1) {
				ttsString.append(mTTSinfo.getmTTScityname() + ", ");
				ttsString.append(mTTSinfo.getmTTSweatherText() + ", ");

				// A minus sign is spoken as a word and then removed from the number. For example
				// "-5" gives the minus word plus the plural pattern with 5, and "1" gives the
				// singular degree word.
				if (!mTTSinfo.getIsSupportObserve()) {
					String hightmp_string = mTTSinfo.getmTTShighTemp().replace("-", "");
					ttsString.append(mCtx.getResources().getString(R.string.highest_tmep_tts));
					ttsString.append(", ");

					if (mTTSinfo.getmTTShighTemp().contains("-")) {
						ttsString.append(mCtx.getResources().getString(R.string.minus_tts));
					}

					// An empty string after removing "-" (the "-" no-value text) speaks the plain
					// degrees word instead of a number.
					if (!hightmp_string.equals("")) {
						if (hightmp_string != null && hightmp_string.equals("1")) {
							ttsString.append(mCtx.getResources().getString(R.string.degree_tts));
						} else
							ttsString.append(String.format(mCtx.getResources().getString(R.string.degree_plural_tts), Integer
									.valueOf(hightmp_string)));
					} else {
						ttsString.append(mCtx.getResources().getString(R.string.degrees_tts));
					}
					ttsString.append(", ");

					String lowtmp_string = mTTSinfo.getmTTSlowTemp().replace("-", "");
					ttsString.append(mCtx.getResources().getString(R.string.lowest_tmep_tts));
					ttsString.append(", ");

					if (mTTSinfo.getmTTSlowTemp().contains("-")) {
						ttsString.append(mCtx.getResources().getString(R.string.minus_tts));
					}

					if (!lowtmp_string.equals("")) {
						if (lowtmp_string != null && lowtmp_string.equals("1")) {
							ttsString.append(mCtx.getResources().getString(R.string.degree_tts));
						} else
							ttsString.append(String.format(mCtx.getResources().getString(R.string.degree_plural_tts), Integer
									.valueOf(lowtmp_string)));
					} else {
						ttsString.append(mCtx.getResources().getString(R.string.degrees_tts));
					}
					ttsString.append(", ");
				} else {
					String temp_string = mTTSinfo.getmTTStemp().replace("-", "");
					ttsString.append(mCtx.getResources().getString(R.string.current_tmep_tts));
					ttsString.append(", ");

					if (mTTSinfo.getmTTStemp().contains("-")) {
						ttsString.append(mCtx.getResources().getString(R.string.minus_tts));
					}

					// For the current temperature, "0" is also spoken with the plain degrees word
					// rather than the plural pattern.
					if (!temp_string.equals("") && !temp_string.equals("0")) {
						if (temp_string != null && temp_string.equals("1")) {
							ttsString.append(mCtx.getResources().getString(R.string.degree_tts));
						} else
							ttsString.append(String.format(mCtx.getResources().getString(R.string.degree_plural_tts), Integer
									.valueOf(temp_string)));
					} else {
						ttsString.append(mCtx.getResources().getString(R.string.degrees_tts));
					}
					ttsString.append(", ");
				}
				ttsString.append(mCtx.getResources().getText(R.string.checkdeteal_tts));

			} else {
				// for add city
				ttsString.append(mCtx.getResources().getText(R.string.add_city_message) + ", ");
			}

			remoteViews.setContentDescription(WeatherViewId.getBackgroundId(), ttsString.toString());
		}
	}

	/**
	 * Chooses the layout by number of cities: zero draws the empty-city view, and any positive
	 * count draws the weather view with no explicit location, so the selection comes from settings
	 * or cache.
	 */
	private void composeUi(int appWidgetId, ArrayList<CityListItem> cityList, RemoteViews remoteViews) {
		int count = 0;

		if (cityList == null) {
			count = 0;
		} else {
			count = cityList.size();
		}

		SLog.d("", " cUI : cnt = " + count);

		switch (count) {
		case 0:
			composeEmptyCityUI(appWidgetId, true, remoteViews);
			// During an unfinished refresh the add-city prompts are hidden so that only the city
			// field remains.
			if (!mRefreshCompleted) {

				remoteViews.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.GONE);
				remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.GONE);
				remoteViews.setViewVisibility(WeatherViewId.getWeathertitleId(), View.GONE);
				remoteViews.setViewVisibility(WeatherViewId.getWeather_cityId(), View.VISIBLE);
				remoteViews.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
				remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.GONE);
				remoteViews.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
			}
			break;

		default:

			if (count > 0) {
				composeNotEmptyCityUI(appWidgetId, null, cityList, remoteViews);
			}
		}

	}

	/**
	 * Draws the no-city layout and resets the cached list and selection. mandatory false is the
	 * first-launch look with the prompt hidden; true shows the add-city prompt and makes the
	 * widget body send CITY_CNT_ZERO.
	 */
	private void composeEmptyCityUI(int appWidgetId, boolean mandatory, RemoteViews remoteViews) {
		SLog.d("", " composeEmptyCityUI : " + mandatory);
		mCityList = null;
		mSelectedLocation = null;

		remoteViews.setViewVisibility(WeatherViewId.getRefreshId(), View.INVISIBLE);
		remoteViews.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.INVISIBLE);

		// Prompt views are INVISIBLE here, not GONE, so the layout keeps its size while the first
		// fetch runs.
		if (mandatory == false) {
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.INVISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeathertitleId(), View.INVISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeather_cityId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.INVISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
		} else {
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeathertitleId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getWeather_cityId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			remoteViews.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.VISIBLE);
			remoteViews.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);

			mRefreshCanceled = false;

			// Request code 0 is shared by all widgets, which is fine because this intent carries
			// no per-widget extras.
			Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.CITY_CNT_ZERO");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mCtx, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(WeatherViewId.getBackgroundId(), pendingIntent);

		}

		remoteViews.setViewVisibility(WeatherViewId.getWeather_iconId(), View.INVISIBLE);

		setTTSInfo(remoteViews);
	}

	/**
	 * Decides which city to show and then draws it. The cached list is replaced and the selection
	 * recomputed only when the list changed or nothing is selected; otherwise the previous
	 * selection stays.
	 */
	private void composeNotEmptyCityUI(int appWidgetId, String location, ArrayList<CityListItem> cityList, RemoteViews remoteViews) {
		SLog.d("", " cUI : cnt = not empty");
		boolean changed = false;
		String settingSelectedLocation = null;
		// Without a loaded setting the first city's real location is selected and no stored
		// selection is available for the checks below.
		if (mSetting == null) {
			mSelectedLocation = cityList.get(0).getRealLocation();
		} else {
			settingSelectedLocation = mSetting.getLastSelectLocation();
		}

		SLog.d("", " cUI : cnt = not empty" + settingSelectedLocation);

		remoteViews.setViewVisibility(WeatherViewId.getNotempty_cityId(), View.VISIBLE);
		remoteViews.setViewVisibility(WeatherViewId.getWeather_iconId(), View.VISIBLE);

		// The lists count as unchanged only with equal size, the same location key at each index
		// and, for "cityId:current" entries, the same real location. For example cached [A, B]
		// against new [A, C] is changed at index 1.
		if (mCityList != null && cityList != null && mCityList.size() == cityList.size()
				&& (mSelectedLocation == null || mSelectedLocation.equals(settingSelectedLocation))) {
			for (int i = 0; i < cityList.size(); i++) {
				if (!(cityList.get(i)).getLocation().equals((mCityList.get(i)).getLocation())) {
					changed = true;
					break;
				} else if ((cityList.get(i)).getLocation().equals("cityId:current")
						&& (mCityList.get(i)).getLocation().equals("cityId:current")) {
					if (!(cityList.get(i)).getRealLocation().equals((mCityList.get(i)).getRealLocation())) {
						changed = true;
						break;
					}
				}
			}
		} else {
			changed = true;
		}

		SLog.d("", " cUI : cnt = not empty nr :" + changed);

		if (changed || mSelectedLocation == null) {
			mCityList = cityList;

			// composeUi always passes null, so there the stored last selection is used whenever it
			// is non-empty.
			if (location != null) {
				mSelectedLocation = location;
			} else {
				mSelectedLocation = settingSelectedLocation;
				if (mSelectedLocation != null && mSelectedLocation.length() > 0) {
					if (mCityList != null && mCityList.size() > 0) {

						int in = 0;

						for (int i = 0; i < mCityList.size(); i++) {
							if (mCityList.get(i).getLocation().equals(mSelectedLocation)) {
								in++;
							}
						}

						// A stored selection that is not in the list falls back to the first
						// city's location key.
						if (in == 0 && mCityList.size() > 0) {
							mSelectedLocation = mCityList.get(0).getLocation();
						}
					}
				} else if (mCityList != null && mCityList.size() > 0) {
					mSelectedLocation = mCityList.get(0).getLocation();
				} else {
					// Reached only with an empty or null list, which composeUi never passes here.
					mSelectedLocation = "cityId:current";
				}
			}

		}

		SLog.d("", " mSelectedLocation :" + mSelectedLocation);

		// Drawing happens after the selection is settled, because SetUIWeatherData looks up the
		// name by mSelectedLocation.
		setUiWithDatabaseData(appWidgetId, remoteViews);

		if (mSelectedLocation != null && mSelectedLocation.equals("cityId:current") && mCityList != null && mCityList.size() > 0) {
			for (CityListItem listItem : mCityList) {
				if (listItem.getLocation().equals("cityId:current")) {
					listItem.getRealLocation();
					break;
				}
			}

		}
	}

	/**
	 * Opens PermissionPopupActivity in a new cleared task; PERMISSION_FROM is 1 for refresh
	 * requests and 2 for first updates, which lets the popup choose which action to send back.
	 */
	private void showPermissionPopup(int bundleInt) {

		Bundle extras = new Bundle();
		extras.putInt("PERMISSION_FROM", bundleInt);
		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		intent2.setClass(mCtx, PermissionPopupActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent2.putExtras(extras);
		mCtx.startActivity(intent2);

	}

	/**
	 * Retry variant of performNetworkAccess: only a "cityId:current" entry leads to a request,
	 * other cities are ignored. The location request is skipped while the daemon is active and
	 * waiting for its own refresh time.
	 */
	private void performNetworkAccessCurrent(WeatherClockData widgetClockData, CityListItem cityinfo, int id, boolean force, boolean needRefreash,
			int eReason, boolean isAutoRefresh) {

		SLog.d("", " [pNA] : bool = " + force + ", nR = " + needRefreash);
		mRefreshCanceled = false;
		mRefreshCompleted = false;
		if (mCityList == null) {
			mCityList = DBHelper.getCurrentCity(mCtx);
		}

		if (mCityList == null || mCityList.size() == 0) {
			return;
		}

		SLog.d("", "[pNA] : size= " + mCityList.size());

		String location = cityinfo.getLocation();

		// Only the current-location entry is handled; the status string is logged to show why a
		// request was or was not sent.
		if (location.equals("cityId:current")) {

			String gpsStatus = "DSC:" + DaemonInterface.checkDaemonServerApp(mCtx) + " DSS:" + DaemonInterface.getDaemonStatus(mCtx) + " ARW:" + DaemonInterface.isWaitingDaemonRefreshTime(mCtx);

			SLog.d("", gpsStatus);
			// With needRefreash true, a running daemon app, a non-zero daemon status and the
			// daemon waiting for its own refresh, no location request is sent.
			if (needRefreash && DaemonInterface.checkDaemonServerApp(mCtx) && DaemonInterface.getDaemonStatus(mCtx) != 0
					&& DaemonInterface.isWaitingDaemonRefreshTime(mCtx)) {
				SLog.d("", "Do not Send Currnet location update");

				// With the current location as the only city, nothing else will finish this round,
				// so the next refresh time is written here. For example a stored time 1000 and now
				// 2000 makes refresh true.
				if (mCityList.size() == 1) {
					SLog.e("", "update autorefresh time!! finsh autorefresh!!");
					boolean refresh = false;
					long now = System.currentTimeMillis();
					long mNextRefreshTime = DBHelper.getNextRefreshTime(mCtx);

					if (mNextRefreshTime > now) {
						refresh = false;
					} else {
						refresh = true;
					}
					long mNextTime = Util.getNextTime(mCtx, true, refresh);
					DBHelper.updateNextTime(mCtx, mNextTime);
				}
				return;
			} else {
				SLog.d("", "request new current location");
			}

			// For an auto refresh the next time is saved before the request, so the timer does not
			// trigger again while it runs.
			if (needRefreash) {
				long mNextTime = Util.getNextTime(mCtx, true, false);
				DBHelper.updateNextTime(mCtx, mNextTime);
			}

			if (!isShowLoading) {
				showLoading();
			}
			widgetClockData.onRefreshForWidget(0, needRefreash, isAutoRefresh);
			// Each location request adds one to the outstanding count, which the
			// GET_CURRENT_LOCATION_* broadcasts later reduce.
			mRefreshCnt++;
		}
	}

	/**
	 * Refreshes one city. Named cities fetch observed data from a URL built by
	 * CmaWeatherUrlManager and are passed to performRefresh with its header. The current location
	 * follows the same daemon check, next-time update, spinner and counter steps as
	 * performNetworkAccessCurrent.
	 */
	private void performNetworkAccess(final WeatherClockData mWeatherClockData, final CityListItem cityInfo, final int id,
			final boolean force, final boolean needRefreash, final int eReason, final boolean isAutoRefresh) {

		SLog.d("", " [pNA] : bool = " + force + ", nR = " + needRefreash);
		mRefreshCanceled = false;
		mRefreshCompleted = false;

		if (mCityList == null) {
			mCityList = DBHelper.getCurrentCity(mCtx);
		}

		if (mCityList == null || mCityList.size() == 0) {
			return;
		}

		SLog.d("", "[pNA] : size= " + mCityList.size());

		String location = cityInfo.getLocation();

		// A named city is fetched by its location key; the else-branch's real location is used
		// only for the current-location entry.
		if (!location.equals("cityId:current")) {
			SLog.d("", "request refresh others");
			CmaWeatherUrlManager urlManager = new CmaWeatherUrlManager(mCtx);
			URL url;
			if (location.equals("cityId:current") == false) {
				url = urlManager.makeUrlForGetData(cityInfo.getLocation(), CmaWeatherUrlManager.QueryType.OBSERVE);
			} else {
				url = urlManager.makeUrlForGetData(cityInfo.getRealLocation(), CmaWeatherUrlManager.QueryType.OBSERVE);
			}

			if (url == null) {
				SLog.d("", "[pNA] : Don`t get Base url");
			}

			// performRefresh is called even when no URL could be built, with the location key,
			// force and refresh flags and the request header.
			mWeatherClockData.performRefresh(url, location, force, needRefreash, 1, false, urlManager.makeHeader());
		} else {

			String gpsStatus = "DSC:" + DaemonInterface.checkDaemonServerApp(mCtx) + " DSS:" + DaemonInterface.getDaemonStatus(mCtx) + " ARW:" + DaemonInterface.isWaitingDaemonRefreshTime(mCtx);

			SLog.d("", gpsStatus);
			// Same daemon check as in performNetworkAccessCurrent: an active daemon that is
			// waiting for its refresh time handles the current location itself.
			if (needRefreash && DaemonInterface.checkDaemonServerApp(mCtx) && DaemonInterface.getDaemonStatus(mCtx) != 0
					&& DaemonInterface.isWaitingDaemonRefreshTime(mCtx)) {
				SLog.d("", "Do not Send Currnet location update");

				if (mCityList.size() == 1) {
					SLog.e("", "update autorefresh time!! finsh autorefresh!!");
					boolean refresh = false;
					long now = System.currentTimeMillis();
					long mNextRefreshTime = DBHelper.getNextRefreshTime(mCtx);

					if (mNextRefreshTime > now) {
						refresh = false;
					} else {
						refresh = true;
					}
					long mNextTime = Util.getNextTime(mCtx, true, refresh);
					DBHelper.updateNextTime(mCtx, mNextTime);
				}
				return;
			} else {
				SLog.d("", "request new current location");
			}

			if (needRefreash) {
				long mNextTime = Util.getNextTime(mCtx, true, false);
				DBHelper.updateNextTime(mCtx, mNextTime);
			}

			if (!isShowLoading) {
				showLoading();
			}
			mWeatherClockData.onRefreshForWidget(0, needRefreash, isAutoRefresh);
			// The counter rises only for location requests; named-city fetches are not counted
			// here.
			mRefreshCnt++;
		}
	}

	/**
	 * Reacts to data results. Message 1 stops the spinner when no location request remains; 2 does
	 * that and also runs the network-error branch of onReceive; 3 does that and also requests a
	 * full redraw.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (mRefreshCnt <= 0) {
					stopLoading();
				}
				break;

			case 2: {
				if (mRefreshCnt <= 0) {
					stopLoading();
				}
				Intent intent = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_DATA_NETWORK_ERROR");

				// arg1 equal to HANDLER_MESSAGE_NETWORK_CONNECTED becomes type 1 ("connection
				// failed"); anything else becomes type 2 ("network unavailable").
				if (msg.arg1 != HANDLER_MESSAGE_NETWORK_CONNECTED) {
					intent.putExtra("type", 2);
				} else {
					intent.putExtra("type", 1);
				}
				onReceive(mCtx, intent);

				break;
			}

			// The redraw broadcast is sent only after the last outstanding request, so the widget
			// is redrawn once with all new data.
			case 3:
				if (mRefreshCnt <= 0) {
					stopLoading();
					mCtx.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
				}
				break;

			default:
				break;
			}
		}
	};
}
