/*
 * Handles three daemon broadcasts: a current-location weather sync, a delete of the
 * current-location city, and a settings sync. For the weather sync, changeCurrentLocation parses
 * the observation and forecast response bodies carried in the intent. It packs the city, today's
 * weather and each forecast day into a Message bundle and posts it to a fresh LocDataHandler. The
 * handler stores or updates the city under the id "cityId:current" through DBHelper and broadcasts
 * GET_CURRENT_LOCATION_OK. firstUpdate tells the handler whether this location is being adopted as
 * the first city.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.cmaweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;

import org.apache.http.HttpStatus;

public class CmaBCService extends BroadcastReceiver {

	Context mCtx;
	/**
	 * Replaced on each changeCurrentLocation call, after its pending messages of the listed codes
	 * are removed.
	 */
	private LocDataHandler getLocDataHandler;
	CmaWeatherUrlManager urlManager = null;
	MyCurrentLocation mcl = null;
	private boolean firstUpdate = false; 	// set when the current location is stored as the first city
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		mCtx = context;
		
		mcl = new MyCurrentLocation(mCtx);
		
		String action = intent.getAction();
		SLog.d("", "action:" + action);
		
		if("com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA".equals(action)){
			// A flag of 1 means a current-location city is in use, so it is refreshed. Otherwise
			// the location is adopted only when the clock support check passes and the intent
			// reports an empty city list.
			if(DBHelper.getCheckCurrentCityLocation(mCtx) == 1){
				// update the current location weather
				changeCurrentLocation(mCtx, intent);
			}else{
				// use the current location as default city when the city list is empty
				if (WeatherClockApplication.getIsCheckSupportClock(context)){
					int dbSizeCityList= 0;
					// Defaults to -1 when the extra is missing, which never passes the 0 test
					// below.
					dbSizeCityList = intent.getIntExtra("CITYLISTDBSIZE", -1);
					SLog.d("", "dbsize:" + dbSizeCityList);
					
					if(dbSizeCityList == 0){
						// Read by the handler, which sets the current-location flag to 1 once the
						// city is saved.
						firstUpdate  = true;
						Util.setFirstLaunch(mCtx, false);
						
						changeCurrentLocation(mCtx, intent);
					}
				}
			}
		} else if ("com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA_DELETE".equals(action)) {
			
			int cityListCnt = 0;
			cityListCnt = DBHelper.getRegisteredCityCount(mCtx);
			
			ArrayList<Object> idList = new ArrayList<Object>();
			idList.add("cityId:current");
			
			SLog.d("", "cityListCnt: " + cityListCnt);
			
			// The flag is cleared only when the delete returns 1. The OK broadcast below is sent
			// either way.
			if(idList != null && idList.size() != 0 && DBHelper.deleteCitysCurrentLocation(mCtx, idList) == 1){
				DBHelper.updateCheckCurrentCityLocation(mCtx, 0);
			}

			Intent i = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
			i.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
			mCtx.sendBroadcast(i);
			
		}else if (action.equals("com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_DATA_WITH_DAEMON")) {
			SLog.d("", "=============== BR act = " + action);
			int t = DBHelper.getDaemonCurrentTempScale(mCtx);
			int r = DBHelper.getDaemonRefreshInterval(mCtx);
			int n = intent.getIntExtra("MENUNUM", -1);
			SLog.d("", "n: " + " = " + n + " t: " + " = " + t + " r: " + " = "
					+ r);
			// t and r are -1 when unset. MENUNUM 2 pushes the refresh interval and 1 pushes the
			// temperature scale; any other value pushes nothing.
			if (n == 2 && r != -1) {
				DaemonInterface.setDaemonCmaRefresh(context, r);
			} else if (n == 1 && t != -1) {
				DaemonInterface.setDaemonTemp(context, t);
			}
			// Both broadcasts go out for every MENUNUM, even when nothing was pushed.
			mCtx.sendBroadcast(new Intent(
					"com.sec.android.widgetapp.ap.hero.cmaweather.action.START_DETAILS"));
			mCtx.sendBroadcast(new Intent(
					"com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE"));
		}
	}
	
	/**
	 * Sends nothing, so no broadcast follows, if the response code isn't 200, if either body is
	 * missing, or if either parse returns null.
	 */
	private void changeCurrentLocation(Context ctx, Intent intent){
		// update the current location weather
		if(null != getLocDataHandler){
			
			getLocDataHandler.removeMessages(Constants.GET_DATA_NETWORK_ERROR);		// network error
			getLocDataHandler.removeMessages(Constants.GET_DATA_OK);
			getLocDataHandler.removeMessages(Constants.GET_DATA_NETWORK_ERROR);
			getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);
			getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_OK);
			getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_PROVIDER_ERR);
			getLocDataHandler.removeMessages(Constants.NOT_ENOUGHT_SPACE_ERR);
			getLocDataHandler = null;
		}
		getLocDataHandler = new LocDataHandler();
		
		int latestHttpResponseCode = intent.getIntExtra("RESPONSE_CODE", -1);
		String summary_forecast_response_body = intent.getStringExtra("RESPONSE_BODY");
		String detail_realtime_response_body = intent.getStringExtra("RESPONSE_BODY_INFO");
		if (latestHttpResponseCode == HttpStatus.SC_OK && summary_forecast_response_body != null && detail_realtime_response_body != null)
		{
			CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
			CityInfo ci = parser.parseObserve(detail_realtime_response_body);
			
			if(null != ci){
				SLog.d("", "MCL parsDetlWherLoc info OK");
				// Coordinates come from the intent extras, not from the parsed response.
				ci.setLatitude(intent.getStringExtra("LATITUDE"));
				ci.setLongitude(intent.getStringExtra("LONGITUDE"));
				ci.setProvider(1);
				/* it isn't real location, same as location */
				ci.setRealLocation(ci.getLocation());
				
				DetailWeatherInfo detailWeatherInfo = parser.parseForecastWeather(mCtx, ci, summary_forecast_response_body, null);
				
				if(null != detailWeatherInfo){
					Message m = Message.obtain();
					Bundle b = new Bundle();
					b.putParcelable("cityinfo", ci);
					float hCompTemp = intent.getFloatExtra(
							"COMPENSATION_HIGH_TEMP",
							Constants.CMA_TEMP_NO_VALUE);
					float lCompTemp = intent.getFloatExtra(
							"COMPENSATION_LOW_TEMP",
							Constants.CMA_TEMP_NO_VALUE);
					// Both values must be present; a single one is ignored even if the matching
					// temperature is unset.
					if (hCompTemp != Constants.CMA_TEMP_NO_VALUE
							&& lCompTemp != Constants.CMA_TEMP_NO_VALUE) {
						// hCompTemp, lCompTemp is received,
						// if highTemp is unset (999), set hCompTemp
						// if LowTemp is unset (999), set lCompTemp
						if (detailWeatherInfo.getTodayWeatherInfo()
								.getHighTemp() == Constants.CMA_TEMP_NO_VALUE) {
							detailWeatherInfo.getTodayWeatherInfo().setHighTemp(
									hCompTemp);
							SLog.d("", "h temp is compensated.");
						}

						if (detailWeatherInfo.getTodayWeatherInfo()
								.getLowTemp() == Constants.CMA_TEMP_NO_VALUE) {
							detailWeatherInfo.getTodayWeatherInfo().setLowTemp(
									lCompTemp);
							SLog.d("", "l temp is compensated.");
						}
					}
					// Today's info goes into the bundle after compensation, so the handler stores
					// the patched temperatures.
					b.putParcelable("today", detailWeatherInfo.getTodayWeatherInfo());
					m.setData(b);
					m.what = Constants.GET_CURRENT_LOCATION_OK;
					// Marks the daemon as the source, so the handler does not ask the daemon to
					// update again.
					m.arg1 = Constants.GET_CURRENT_LOCATION_FROM_DAEMON;
					
					//set summer time to cityinfo
					ci.setSummerTime(detailWeatherInfo.getTodayWeatherInfo().getSummerTime());
					
					int size = detailWeatherInfo.getForecastInfoSize();
					
					// Forecast days are keyed by index and read back using forecastsize; for
					// example, size 3 puts keys "0", "1" and "2".
					b.putInt("forecastsize", size);
					for (int i = 0; i < size; i++) {
						b.putParcelable(String.valueOf(i), detailWeatherInfo.getForecastInfo(i));
					}
					
					// The message is queued on the handler's looper, so storing happens later in
					// handleMessage, not inside this call.
					getLocDataHandler.sendMessage(m);
				}
			}
		}
	}
	
	/**
	 * Turns each message code into a broadcast. Only GET_CURRENT_LOCATION_OK writes to the
	 * database; the error codes only broadcast GET_CURRENT_LOCATION_OK with
	 * AUTO_REFRESH_WHERE_FROM set to 1.
	 */
	class LocDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// mCtx is set in onReceive; without it nothing can be stored or broadcast.
			if(null == mCtx){
				return;
			}
			SLog.d("", " LocHd >>> " + msg.what);
			
			if(msg.what == Constants.GET_DATA_NETWORK_ERROR){
				SLog.d("", " LocDataHandler : GET_DATA_NETWORK_ERROR");
				Intent i = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
				i.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
				mCtx.sendBroadcast(i);
			} else if(msg.what == Constants.GET_CURRENT_LOCATION_ERROR){
				SLog.d("", " LocDataHandler : GET_CURRENT_LOCATION_ERROR");
				Intent i = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
				i.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
				mCtx.sendBroadcast(i);
			}else if (msg.what == Constants.GET_CURRENT_LOCATION_OK) {
				SLog.d("", " LocDataHandler : GET_CURRENT_LOCATION_OK");
				CityInfo mCityInfo = (CityInfo) msg.getData().getParcelable(
						"cityinfo");
				
				// changeCurrentLocation never puts this key, so for daemon-sourced messages
				// cityXml is null. It is read only when arg1 marks another source.
				String cityXml = msg.getData().getString("cityxmlinfo");
				
				DetailWeatherInfo detailWeatherInfo = new DetailWeatherInfo();
				int size = msg.getData().getInt("forecastsize");
				detailWeatherInfo.setTodayWeatherInfo((TodayWeatherInfo) msg
						.getData().getParcelable("today"));

				// Null entries are skipped, so the stored forecast can be shorter than
				// forecastsize.
				for (int i = 0; i < size; i++) {
					GeneralWeatherInfo gwi = msg.getData().getParcelable(
							String.valueOf(i));
					if(null != gwi){
						detailWeatherInfo.addForecastInfo(gwi);
					}
				}
				
				// A null city ends handling without any broadcast.
				if(null == mCityInfo){
					SLog.i("", "cityInfo == null");
					return;
				}
				/* it isn't real location, same as location */
				mCityInfo.setRealLocation(mCityInfo.getLocation());
				/* the current location is stored under the id "cityId:current" */
				mCityInfo.setLocation("cityId:current");
				
				try{
					// Updates the existing current-location row if one is registered; otherwise it
					// inserts a new one.
					if(DBHelper.isRegisteredToCityList(mCtx, mCityInfo.getLocation())){
						
						DBHelper.updateCity(mCtx, mCityInfo.getLocation(), mCityInfo, detailWeatherInfo);
					}else{
						
						DBHelper.insertCityCurrentLocation(mCtx, mCityInfo, detailWeatherInfo);
					}
				}catch( Exception e){
					e.printStackTrace();
					ArrayList<Object> idList = new ArrayList<Object>();
					idList.add(mCityInfo.getLocation());
					
					DBHelper.deleteCitysCurrentLocation(mCtx, idList);
					
					Intent iExcept = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_EXCEPTION");
					iExcept.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
					mCtx.sendBroadcast(iExcept);
					return;
				}
				
				// Only the first-city path moves the flag from 0 to 1, which makes later syncs in
				// onReceive refresh this city directly.
				if(firstUpdate == true){
					if(DBHelper.getCheckCurrentCityLocation(mCtx) == 0){
						DBHelper.updateCheckCurrentCityLocation(mCtx, 1);
					}
				}
				
				Intent i = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
				i.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
				mCtx.sendBroadcast(i);
				
				// Data from the daemon skips this request; other sources ask the daemon to check
				// its city against cityXml.
				if(msg.arg1 != Constants.GET_CURRENT_LOCATION_FROM_DAEMON)
				{
					// request the daemon to update
					SLog.d("", "LocHd >>> request updating daemon");
					DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, cityXml);
				}
			} else if(msg.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR){
				SLog.d("", " LocDataHandler : GET_CURRENT_LOCATION_PROVIDER_ERR");
				Intent i = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
				i.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
				mCtx.sendBroadcast(i);
			}else if( msg.what == Constants.NOT_ENOUGHT_SPACE_ERR){
				SLog.d("", " LocDataHandler : NOT_ENOUGHT_SPACE_ERR");
				
				Intent i = new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK");
				i.putExtra("AUTO_REFRESH_WHERE_FROM", 1);
				mCtx.sendBroadcast(i);
			}
		}
	}
}
