/*
 * Shows the saved cities as a weather list and refreshes them over HTTP in up to three chained
 * stages per city. An observe query comes first; when its body parses, a forecast query follows,
 * and when the forecast lacks today's high or low a temperature query runs too. Every request
 * occupies a slot in the shared mHttpInfoThreads array, starting at indexes 0, 11 and 21. Parsed
 * results are written to DBHelper on the main thread through mSaveHandler. The refresh dialog
 * closes once no slot is in use and no current-location lookup is pending, and closing it cancels
 * the remaining work. A row stored as "cityId:current" is refreshed through MyCurrentLocation
 * instead when that mode is on.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.MyRelativeLayout;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuChangeOrders;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuDelete;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MyCityData;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUiUtil;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.motion.MotionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.message.HeaderGroup;

/**
 * Implements IActivityVisibleState. The mIsVisible flag gates httpHandler, refreshUI and
 * showRefreshDialog, so results that arrive after onDestroy are dropped.
 */
public class WeatherClockCityList extends ListActivity implements IActivityVisibleState{
	
    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;
    private TextView actionbarTitle;
    private RelativeLayout actionbarBack;
	private Menu menu;
	private TextView addBtnText;
	private View addBtnView;
	/**
	 * Action view of options menu item 1. onConfigurationChanged uses it to reopen the overflow
	 * popup after the layout is rebuilt.
	 */
	private View optionMenuPopupView;
    private Dialog mPopupDialog;
	
	private MotionManager mMotionManager;
	/**
	 * Set in onCreate from Util.checkPackege. When false, no MotionManager is created and the
	 * shake guide dialog never builds.
	 */
	private boolean mMotionShakeEnable = false;
	/**
	 * Dialog id passed to showDialog in onResume and handled in onCreateDialog.
	 */
	private static final int DIALOG_USE_SHAKE_MOTION = 1000;
	/**
	 * Set true once the shake guide dialog has been answered or backed out of, so the next
	 * onResume neither creates a new MotionManager nor shows the guide again. Each menu launcher
	 * and onListItemClick resets it to false before starting another activity.
	 */
	boolean isPressMotionDialogBackKey = false;
	/**
	 * The "don't show again" checkbox inside the shake guide view. Each guide button stores the
	 * inverse of its checked state as the show-again setting.
	 */
	private TwCheckBox checkedTextView;
	
	private MyCityListAdapter cityListAdapter = null;
	private ListView mListView;
	/**
	 * Backing list of cityListAdapter. getCityDataList clears and refills this same instance, so
	 * the adapter needs only notifyDataSetChanged and never a new list. The current-location row,
	 * if any, sits at index 0.
	 */
	private ArrayList<MyCityData> cityDataList = new ArrayList();	
	private TextView updateText = null;	
	private ProgressBar mUpdateFlipper =null;
	private ImageView mUpdateBtn = null;
	
	private Context mCtx = null;
	public Dialog mDeletedialog = null;
	private Dialog mRefreshDialog = null;
	private CmaWeatherUrlManager urlManager = null;
	private CmaWeatherResponseParser parser = null;

	/**
	 * One client per slot. A request's slot index is passed as its position and comes back in
	 * onReceive, so the handler can clear that slot with deleteMe.
	 */
	private AdvancedHttpClient httpClient[] = new AdvancedHttpClient[33];
	/**
	 * Slot table of in-flight requests. A non-null entry means that request has not finished.
	 * allThreadDeleted scans it, deleteMe clears single entries and stopHttpThread interrupts and
	 * clears them all.
	 */
	public Thread mHttpInfoThreads[] = new Thread[33];
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	/**
	 * Volatile because the HTTP callback threads read it while the UI thread sets it when the
	 * refresh dialog is cancelled or dismissed. getDataRefresh resets it to false at the start of
	 * each refresh.
	 */
	private volatile boolean mRequestCanceled = false;
	private boolean mIsVisible = false;
	/**
	 * Created during construction on the main thread, so the DB-saving runnables posted from HTTP
	 * callback threads run on the main thread, one after another.
	 */
	private Handler mSaveHandler = new Handler();
	/**
	 * The "searchlocation" extra from the launching intent. The overflow popup passes it to
	 * Util.menuItemGray.
	 */
	private String selLocation = null;
	/**
	 * Non-null only while the overflow popup is showing; its dismiss listener clears it.
	 * onConfigurationChanged uses this to decide whether to reopen the popup.
	 */
	private PopupMenu optionMenuPopup = null;
	/**
	 * Chooses between getNameChn and getNameEng for row text, TTS and the context menu header. It
	 * is re-read on each onResume.
	 */
	private boolean isLocaleChinese = false;
	/**
	 * When false, getView never touches the DST icon, so the icon keeps its layout default. It is
	 * forced false when the carrier flag on WeatherClockApplication is set.
	 */
	private boolean mIsShownDst = true;
	/**
	 * Set by a long press on the add button, so the click that follows the same press is swallowed
	 * instead of opening the add screen.
	 */
	private boolean refresh_toast_display = false;
	
	ImageView citylist_logo;
	private MyCurrentLocation mcl = null;
	/**
	 * From a resource flag. When true, rows stored as "cityId:current" are refreshed by a location
	 * lookup rather than an observe query, and refresh may first ask for permission or show
	 * location notices.
	 */
	private boolean mUseCurrentLocation = false;
	/**
	 * True from the start of a location lookup until getLocDataHandler handles its reply. While it
	 * is true, the refresh dialog stays open even when every HTTP slot is free.
	 */
	private boolean mPerformCurrentLocation = false;

	private Toast toastHint;
	
	/**
	 * Temperature scale read from DBHelper in onResume. The value 1 shows the Celsius unit icon
	 * and any other value shows Fahrenheit. getCityDataList declares a local of the same name,
	 * which does not change this field.
	 */
	int tempScale;
	
	/**
	 * Compared with the number of stored cities in the forecast save runnable; when the two match,
	 * the clock daemon broadcast is sent.
	 */
	private int mResponseCnt = 0;
	
	public WeatherClockCityList() {
	}
	
	/**
	 * Opens the detail screen on the first city in DBHelper order, clearing the activities above
	 * it, then finishes this list. With no stored cities the "searchlocation" extra is null.
	 */
	private void cityListBackPressed(){
		ArrayList<CityListItem> nowCL = DBHelper.getAllCityList(mCtx);
		String firstLocation = null;
		if (nowCL != null && nowCL.size() > 0) {
			firstLocation = nowCL.get(0).getLocation();
		}

		Intent listIntent = new Intent(mCtx, WeatherClockDetailGL.class);
	   	listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		listIntent.putExtra("searchlocation", firstLocation);
		startActivity(listIntent);
		finish(); 
	}
	
	/**
	 * Called last from onDestroy, after threads are stopped. It drops client, thread and view
	 * references, removes queued location messages and cancels any running location lookup.
	 * Neither array is usable afterwards.
	 */
	private void cleanResource() {
		if(httpClient != null) {
	        for (int i = 0; i < httpClient.length; i++) {
		        if (httpClient[i] != null) {
		            httpClient[i] = null;
		        }
		    }
			httpClient = null;			    	
		}
		
		if (mHttpThreads != null) {
			mHttpThreads.clear();
			mHttpThreads = null;
		}
		
		if(mHttpInfoThreads != null) {
			for(int i=0; i < mHttpInfoThreads.length; i++ ) {
				mHttpInfoThreads[i] = null;
			}
			mHttpInfoThreads = null;
		}
		
		if (getLocDataHandler != null) {
			getLocDataHandler.removeCallbacksAndMessages(null);
			getLocDataHandler.removeMessages(-1);
			getLocDataHandler = null;
		}
		
		if (mcl != null) {
			mcl.cancelGetLastLocation(0);
		}
		
		mDeletedialog = null;
		actionbar = null;
		actionbarLayout = null;
		actionbarTitle = null;
		menu = null;
		citylist_logo=null;

	}
	
	/**
	 * Builds the overflow popup each time it is shown. Add and Search are gated on the network: on
	 * WLAN or mobile data with the matching popup setting at 0, a confirmation tagged with the
	 * action is shown instead, and showDataPopup continues the action on the positive button. With
	 * no connection on a Wi-Fi-only device, a toast is shown. In every other case the action runs
	 * directly. Delete, ChangeOrders and Settings skip these checks.
	 */
	private void displayOptionMenu(View v){
		PopupMenu optionsMenuPopup = new PopupMenu(this, v);
		optionsMenuPopup.getMenuInflater().inflate(R.menu.weatherclockcitylistmenu_actionbar_option, optionsMenuPopup.getMenu());
		Util.menuItemGray(this, optionsMenuPopup.getMenu(), selLocation);
		optionsMenuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean result = false;
				int netConn = Util.getNetworkConnected(mCtx);
				int showWlan = Util.isShowWlanPopup(mCtx);
				int showMobile = Util.isShowMobilePopup(mCtx);
				switch (item.getItemId()) {
				case R.id.menu_Add:   
					result = true;
					if(netConn == Constants.CONN_WLAN && showWlan == 0){
						showDataPopup("FROM_DETAIL_TO_ADD",netConn,showWlan);
					}else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
						showDataPopup("FROM_DETAIL_TO_ADD",netConn,showMobile);
					}else if(netConn == 0 && Util.isWifiOnly(mCtx)) {
                		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                	}else{
						runAdd();
					}
					break;
				case R.id.menu_Delete:
					result = true;
					runDelete();
					break;
				case R.id.menu_Search:			
					result = true;					
					if(netConn == Constants.CONN_WLAN && showWlan == 0){
						showDataPopup("FROM_DETAIL_TO_SEARCH",netConn,showWlan);
					}else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
						showDataPopup("FROM_DETAIL_TO_SEARCH",netConn,showMobile);
					} else if(netConn == 0 && Util.isWifiOnly(mCtx)) {
                		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                	}else{
						runSearch();
					}
					break;
				case R.id.menu_ChangeOrders:
					result = true;					
					runChangeOrders();
					break;
				case R.id.menu_Settings:
					result = true;					
					runSettings();
					break;
				}
				return result;
			}
		});
		// Kept so a rotation can dismiss and recreate the popup. The dismiss listener below clears
		// the field again.
		optionMenuPopup = optionsMenuPopup;
		
		optionsMenuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				optionMenuPopup = null;
			}			
		});
		
		optionsMenuPopup.show();
		
	}
	
	/**
	 * Rebuilds cityDataList from DBHelper with the current time and scale. Each row gets a day or
	 * night weather icon and a date for TTS, and the current-location row is moved to the front.
	 * For example, DB order [A, current, B] becomes [current, A, B]. If several rows are flagged
	 * as current, only the last one is kept.
	 */
	private void getCityDataList() {
        Calendar nowUTCCalendar = Calendar.getInstance();
		MyCityData timemachineData = null;
		String location = "";
    	// Cleared first, so each early return below leaves the list empty rather than stale.
    	cityDataList.clear();	
    	int tempScale = DBHelper.getTempScaleSetting(mCtx);
    	ArrayList<MyCityData> tempList = DBHelper.getAllMyCityData(mCtx, nowUTCCalendar, tempScale);
    	int cityNumber = tempList.size();
    	
		if (tempList == null) return;
    	if (tempList != null && cityNumber == 0) return;
    	
    	for (int i=0; i<cityNumber; i++){
    		MyCityData item = tempList.get(i);
    		location = item.getLocation();
    		String realLocation = item.getRealLocation();
    		// Rows stored under "cityId:current" carry their actual city id in realLocation, which
    		// is logged instead.
    		if (!location.equals("cityId:current")) {
    			SLog.d("", "lo: "+ location);
    		} else {
    			SLog.d("", "realLo : " + realLocation);
    		}
    		// set today weatherIcon
			TimeZone tz;
			// Icon style 3 is requested in portrait and style 4 otherwise. In both cases day or
			// night is decided from the city's time zone, sunrise and sunset.
			if (Util.getOrientation(mCtx) == Configuration.ORIENTATION_PORTRAIT) {
				tz = TimeZone.getTimeZone(item.getTimeZone());
				item.setWeatherIcon(Util.getTodayWeatherIcon(item.getWeatherIcon(), 3, 
						Util.checkDayOrNight(tz, item.getSunrise(), item.getSunset())));
			} else {
				tz = TimeZone.getTimeZone(item.getTimeZone());
				item.setWeatherIcon(Util.getTodayWeatherIcon(item.getWeatherIcon(), 4, 
						Util.checkDayOrNight(tz, item.getSunrise(), item.getSunset())));
			}
			item.setDateForTTS(Util.makeTodayDate(this, nowUTCCalendar, 10));
			// The current-location row is held back and inserted at index 0 after the loop. Its
			// real location is written back onto the item first.
			if(item.getIsCurrentLocation()){
				item.setRealLocation(realLocation);
				timemachineData = item;
			}else {
				cityDataList.add(item);
			}
        }
    	if (!(timemachineData == null))
    	cityDataList.add(0, timemachineData);
    }

					
	/**
	 * Adapter over the shared cityDataList. It reuses row views through a ViewHolder stored in
	 * each row's tag. The viewHolder field is overwritten on every getView call.
	 */
	private class MyCityListAdapter extends ArrayAdapter<MyCityData> {
		private ArrayList<MyCityData> mMyCityList;
        ViewHolder viewHolder;
        /**
         * Screen resolution class read once when the adapter is created. getView uses it to choose
         * temperature text sizes.
         */
        int resolution =  Util.getSystemResolution(mCtx);

		public MyCityListAdapter(Context context, int textViewResourceId, ArrayList<MyCityData> objects) {
			super(context, textViewResourceId, objects);
			mMyCityList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View v = convertView;
			// A recycled row already has its ViewHolder in its tag, so the findViewById lookups
			// are skipped.
			if(v != null){
            	viewHolder = (ViewHolder) v.getTag();
			} else {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.weatherclockcitylistrow, null);

	        	viewHolder = new ViewHolder();
	        	viewHolder.topLayout = (MyRelativeLayout)v.findViewById(R.id.topLayout);
	           	viewHolder.tv_name = (TextView)v.findViewById(R.id.mycitydataname);
	           	viewHolder.tv_time = (TextView)v.findViewById(R.id.mycitydatatime);
	           	viewHolder.tv_time_ampm = (TextView)v.findViewById(R.id.mycitydatatimeampm);
	           	viewHolder.tv_date = (TextView)v.findViewById(R.id.mycitydatadate);
	           	viewHolder.tv_weatherDesc = (TextView)v.findViewById(R.id.mycitydataweather);
	           	viewHolder.tv_currentTemp = (TextView)v.findViewById(R.id.mycitydatacurrenttemp);
	           	viewHolder.tv_TempHigh = (TextView)v.findViewById(R.id.mycitydatatodaytempHigh);
	           	viewHolder.tv_TempLow = (TextView)v.findViewById(R.id.mycitydatatodaytempLow);
	           	viewHolder.tv_weathericon = (ImageView)v.findViewById(R.id.mycitydataweathericon);
	           	viewHolder.tv_centorfahren = (ImageView)v.findViewById(R.id.mycitycurrentcentigrade);
	           	viewHolder.tv_current = (ImageView)v.findViewById(R.id.currentlocationicon);
	           	viewHolder.tv_dst = (ImageView)v.findViewById(R.id.dst_icon);

            	v.setTag(viewHolder);
			}
			MyCityData CityData = mMyCityList.get(position);
			if (CityData != null) {
				if (!isLocaleChinese) {
					viewHolder.tv_name.setText(CityData.getNameEng());
				} else {
					viewHolder.tv_name.setText(CityData.getNameChn());
				}
				
		           // The AM and PM markers are removed from the time and shown in the separate
		           // am/pm view. For example, "10:30 AM" shows "10:30 " plus the R.string.time_am
		           // text.
		           viewHolder.tv_time.setText(CityData.getTime().replace("AM", "").replace("PM", ""));
		           String locale = mCtx.getResources().getConfiguration().locale.getLanguage();
		           // The _zh am/pm strings are used only when isCTC is set and the locale language
		           // starts with "zh". A time with neither marker clears the am/pm view.
		           if (!WeatherClockApplication.isCTC || !(locale.toLowerCase().startsWith("zh"))) {
		        	   if (CityData.getTime().contains("AM")) {
		        		   viewHolder.tv_time_ampm.setText(R.string.time_am); 
		        	   } else if (CityData.getTime().contains("PM")) {
		        		   viewHolder.tv_time_ampm.setText(R.string.time_pm); 
		        	   }  else {
		        		   viewHolder.tv_time_ampm.setText(null);
		        	   } 
		           } else {
		        	   if (CityData.getTime().contains("AM")) {
		        		   viewHolder.tv_time_ampm.setText(R.string.time_am_zh); 
		        	   } else if (CityData.getTime().contains("PM")) {
		        		   viewHolder.tv_time_ampm.setText(R.string.time_pm_zh); 
		        	   }  else {
		        		   viewHolder.tv_time_ampm.setText(null);
		        	   } 
		           }
		           viewHolder.tv_date.setText(CityData.getDate());
		           viewHolder.tv_weatherDesc.setText(CityData.getWeatherDesc());
		           viewHolder.tv_currentTemp.setText(CityData.getTempCurrent());
		           viewHolder.tv_TempLow.setText(CityData.getTempLow());
		           viewHolder.tv_TempHigh.setText(CityData.getTempHigh());
		           viewHolder.tv_weathericon.setImageResource(CityData.getWeatherIcon());
		           // tempScale here is the field set in onResume, not the local in
		           // getCityDataList.
		           if(tempScale != 1) {
			           viewHolder.tv_centorfahren.setImageResource(R.drawable.widget_hero_icon_fahrenheit);
		           }else{
		        	   viewHolder.tv_centorfahren.setImageResource(R.drawable.widget_hero_icon_celsius);
		           }
		           if(mIsShownDst){
		        	   
					   // The DST value is parsed as an integer; the icon shows only when it is
					   // above 0.
					   if(Integer.valueOf(CityData.getDst()) <= 0){
						   viewHolder.tv_dst.setVisibility(View.GONE);
					   }else{
						   viewHolder.tv_dst.setVisibility(View.VISIBLE);
					   }
		           }

				   
				   if(!CityData.getIsCurrentLocation()){
					   viewHolder.tv_current.setVisibility(View.GONE);	
				   }else {
					   viewHolder.tv_current.setVisibility(View.VISIBLE);
				   }
					// Builds the row's spoken description from Util.getCityListTTS. For the
					// current-location row, the GPS-info title is appended after a comma.
					String topLayoutDesc = "";
					String topLayoutTTSName = "";
					if (!isLocaleChinese) {
						topLayoutTTSName = CityData.getNameEng();
					} else {
						topLayoutTTSName = CityData.getNameChn();
					}
					MyRelativeLayout mLayoutall = viewHolder.topLayout;
					topLayoutDesc = Util.getCityListTTS(mCtx,tempScale, topLayoutTTSName, CityData.getTime(), CityData.getDateForTTS(), 
							CityData.getWeatherDesc(), CityData.getTempCurrent(), CityData.getTempHigh(), CityData.getTempLow());
					topLayoutDesc += CityData.getIsCurrentLocation() ? ", " + mCtx.getResources().getString(R.string.dialog_title_gps_info) : "";
					mLayoutall.setContentDescription(topLayoutDesc);
				
				// text size depends on the screen resolution (width * height in pixels)
				if (CityData.getIsSupportObserve() != 1) {
					viewHolder.tv_currentTemp.setVisibility(View.GONE);
					viewHolder.tv_centorfahren.setVisibility(View.GONE);
			    	if (resolution == Constants.WXGA) {
			    		viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
			    		viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
			    	} else  if (resolution == Constants.WSVGA_HARDKEY) {
			    		viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
			    		viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
			    	}else if (resolution == Constants.HD) {
			    		viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
			    		viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
			    	}else if (resolution == Constants.WVGA) {
			    		viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
						viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
			    	} else{
			    		viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
			    		viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
			    	}

				}else{
					viewHolder.tv_currentTemp.setVisibility(View.VISIBLE);
					viewHolder.tv_centorfahren.setVisibility(View.VISIBLE);
					if (resolution == Constants.WXGA || resolution == Constants.WSVGA_HARDKEY) {
						viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
						viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
					} else if (resolution == Constants.WVGA) {
						viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
						viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
					} else{
						viewHolder.tv_TempHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
						viewHolder.tv_TempLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
					}
				}
			}
			return v;
		}
	}
	
	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
       	TextView tv_name;
       	TextView tv_time;
       	TextView tv_time_ampm;
       	TextView tv_date;	
       	TextView tv_weatherDesc;
       	TextView tv_currentTemp;
       	TextView tv_TempLow;
       	TextView tv_TempHigh;
       	ImageView tv_weathericon;
       	ImageView tv_centorfahren;
       	ImageView tv_dst;
       	ImageView tv_current;
       	MyRelativeLayout topLayout;
    }
    
    /**
     * Starts a current-location refresh: spinner and loading dialog first, then the
     * MyCurrentLocation request, whose reply goes to getLocDataHandler. mPerformCurrentLocation
     * keeps the dialog open until that handler clears it.
     */
    private void getLocationInfo() {
        startUpdateAnimation();
        showRefreshDialog();
        SLog.d("", "gLI : start :"+System.currentTimeMillis());
        mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false, true, false, false);
        mPerformCurrentLocation = true;
    }
    
    /**
     * Opens the quick-view URI for the first listed city through ACTION_VIEW. The current-location
     * row uses its real city id. With an empty list it does nothing.
     */
    private void goToCmaPage() {
    	if (cityDataList == null || cityDataList.size() == 0) {
    	} else {
    		String uriLocation = cityDataList.get(0).getLocation();
        	if (uriLocation != null && uriLocation.equals("cityId:current")){
        		uriLocation = cityDataList.get(0).getRealLocation();
        	}
    		PackageManager packageManager = getPackageManager();
            Uri theUri = setViewUri(mCtx, "DETAIL_HOME", uriLocation);
            Intent theIntent = new Intent(Intent.ACTION_VIEW, theUri);
            theIntent.setData(theUri);
            startActivity(theIntent);
    	}
    }
    
    /**
     * Dismissing fires the dialog's dismiss listener set in showRefreshDialog, which stops all
     * threads, sets mRequestCanceled and restores the refresh button. The dismiss is wrapped in a
     * catch so a failure there does not stop the field from being cleared.
     */
    private void hideRefreshDialog() {
    	if (mRefreshDialog != null) {
    		try{
    			mRefreshDialog.dismiss();
    		}catch(Exception e){
    			
    		}
    		mRefreshDialog = null;
    	}
    }
    
    /**
     * Main-thread sink for forecast responses and for failed observe requests. It frees the
     * request's slot first, so the allThreadDeleted checks below count it as finished. Messages
     * are ignored once the activity is not visible or the refresh is cancelled.
     */
    Handler httpHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if (!isActivityVisible() || mRequestCanceled == true) return;
    		Bundle b = msg.getData();
        	String location = b.getString("LOCATION");
        	String response = b.getString("RESPONSE_BODY");
        	int response_code = b.getInt("RESPONSE_CODE");
        	int pos = b.getInt("POSITION");
        	deleteMe(pos);
        	if (response_code == HttpURLConnection.HTTP_OK && location != null && response != null) {
        		// With the current-city check on, a forecast whose location is the current city's
        		// real id is saved under "cityId:current", so it updates that row instead of a
        		// separate city.
        		if (DBHelper.getCheckCurrentCityLocation(mCtx) == 1) {
        			if (DBHelper.isCurrentLocation(mCtx, location)) {
        				location = "cityId:current";
        			}
        		}
        		CityInfo cityInfo = (CityInfo)b.getParcelable("CITYINFO");
        		// When parsing succeeds, the save, or a further temperature request, is already
        		// queued. The dialog closes here only if no slot and no location lookup remain. A
        		// parse failure gives a toast only when it was the last pending request.
        		if (parseResponseAndSave2DB(location, cityInfo, response)) {
        			if (allThreadDeleted() == true && mPerformCurrentLocation == false) {
            			hideRefreshDialog();
                	}
                } else if (allThreadDeleted() == true && mPerformCurrentLocation == false) {
                	hideRefreshDialog();
                	Util.toast(WeatherClockCityList.this, R.string.message_service_not_available);
                }
        	} else if (response_code != HttpURLConnection.HTTP_OK) {
        		hideRefreshDialog();
                if (response_code != -1) {
                	Util.toast(WeatherClockCityList.this, R.string.message_network_connnection_failed);
                	SLog.d("", "WCCL hH n c f.");
                } else {
	                Util.toast(WeatherClockCityList.this, R.string.message_service_not_available);
                	SLog.d("", "WCCL hH s n a.");
                }
        	}
    	}
    };
    
    /**
     * Parses the forecast and returns false only when parsing yields nothing. If today's high and
     * low are present, the save is posted to the main thread. Otherwise performGetTemp first
     * fetches the missing temperatures and saves afterwards. Both paths return true.
     */
    private boolean parseResponseAndSave2DB(final String location, final CityInfo cityInfo, String response) {
    	final DetailWeatherInfo detailInfo = parser.parseForecastWeather(mCtx, cityInfo, response, null);
		if (detailInfo == null) {
			return false;
		}
		if (!Util.isTodayHighLowTempEmpty(detailInfo)) {
            mSaveHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check is repeated inside the runnable, because a cancel can happen
                    // between posting and running.
                    if (mRequestCanceled == true) return;
                    int ret = -1;
                    // Inserts the first time a location is saved and updates afterwards, so each
                    // location keeps one detail record.
                    if (!DBHelper.isRegisteredToDetailInfo(mCtx, location)) {
                    	ret = DBHelper.insertDetailInfo(mCtx, location, detailInfo);
                    } else {
                    	ret = DBHelper.updateDetailInfo(mCtx, location, detailInfo);
                    }

                    // The clock daemon is notified only when mResponseCnt equals the number of
                    // stored cities and the clock-support check passes.
                    if (mResponseCnt == DBHelper.getAllCityList(mCtx).size()){
                    	if (WeatherClockApplication.getIsCheckSupportClock(mCtx)) {
	                    	Util.sendBroadCastToDaemon(mCtx);
	                    	SLog.d("", "send broad cast to clock");
                    	}
                    }
                    
                    if (ret != -1) {
	                    String daemonLocation  = null;
	                    if (DaemonInterface.getSettingDaemonCityId(mCtx) != null) {
	                    	daemonLocation = DaemonInterface.getSettingDaemonCityId(mCtx);
	                    }
	                    // The daemon is told to recheck its date only when the saved location is
	                    // its configured city or the current-location row.
	                    if ((daemonLocation != null && daemonLocation.equals(location)) || location.equals("cityId:current")) {
	                        DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, null);
	                    }	                    
                    } else {
                    	// A failed insert or update ends the activity with result code 999.
                    	setResult(999, null);
                    	finish(); 
                    }
                }
            });
		}else {
			performGetTemp(cityInfo, detailInfo);
		}
		return true;
    }
    
    /**
     * Second stage, called on an observe callback thread once the observe body parsed. It requests
     * the forecast for the city, using the real id for the current-location row, and occupies slot
     * index2nd. The reply is forwarded to httpHandler with location, body, code, slot and
     * CityInfo.
     */
    private void performGetForecast(final CityInfo cityInfo) {
    	URL url = null;
    	if (mUseCurrentLocation && cityInfo.getLocation().equals("cityId:current")) {
    		if (Util.isLocationAvailable(mCtx, false) == true) {
    			getLocationInfo();
    		}
    	} else {
		HeaderGroup header = urlManager.makeHeader();
    	if (!cityInfo.getLocation().equals("cityId:current")) {
    	url = urlManager.makeUrlForGetData(cityInfo.getLocation(), CmaWeatherUrlManager.QueryType.FORECAST);
    	} else {
    		url = urlManager.makeUrlForGetData(cityInfo.getRealLocation(), CmaWeatherUrlManager.QueryType.FORECAST);
    	}
		if (url != null) {
			// stopHttpThread sets the array to null on cancel; recreating it keeps the slot store
			// below from failing.
			if (mHttpInfoThreads == null) mHttpInfoThreads = new Thread[33];
	    	Thread thread = httpClient[index2nd].get(index2nd, this, url, header, new HttpResponseHandler() {
	    	public void onReceive(int position, int responseCode, String requestUrl, String response) {
	    		super.onReceive(position, responseCode, requestUrl, response);
	    		if (mRequestCanceled == true) return;
	        	Message m = Message.obtain();
	        	Bundle b = new Bundle();
	        	b.putInt("RESPONSE_CODE", responseCode);
				// The LOCATION sent to httpHandler is always an actual city id, never the
				// "cityId:current" marker. httpHandler maps it back when it matches the current
				// city.
				if (!cityInfo.getLocation().equals("cityId:current")) {
					b.putString("LOCATION", cityInfo.getLocation());
				}else {
					b.putString("LOCATION", cityInfo.getRealLocation());
				}
	        	b.putString("RESPONSE_BODY", response);
	        	b.putInt("POSITION", position);
	        	b.putParcelable("CITYINFO", cityInfo);
	        	m.setData(b);
	            httpHandler.sendMessage(m);      	
	        }

			});
	    	mHttpInfoThreads[index2nd] = thread;
	    	index2nd++;
			
		} else {
			// With no URL no request starts. The main thread then checks whether this was the last
			// pending work, so the dialog does not stay open.
			mSaveHandler.post(new Runnable() {
				@Override
				public void run() {
					if (allThreadDeleted() == true && mPerformCurrentLocation == false) {
						hideRefreshDialog();
					}
				}
			});
		}
    	}
    }
    
    /**
     * Third stage: fetches temperatures for a forecast whose today high or low is missing and
     * fills them in. The result is saved whether or not this request succeeds. The request
     * occupies slot index3rd, which is cleared after the save is queued.
     */
    private void performGetTemp(CityInfo cityInfo, final DetailWeatherInfo detailInfo) {
    	if (detailInfo == null) {
    		SLog.e("", "pGT detailInfo is n");
    		return;
    	}
    	HeaderGroup header = urlManager.makeHeader();
    	final String location;
    	if (!detailInfo.getLocation().equals("cityId:current")) {
    		location = detailInfo.getLocation();
    	}else {
    		location = detailInfo.getRealLocation();
    	}
    	final String finalLocation = location;
		URL url = urlManager.makeUrlForGetData(location, CmaWeatherUrlManager.QueryType.TEMP); 
		if (url != null) {
			if(mHttpThreads == null) mHttpThreads = new ArrayList();
	    	Thread thread = httpClient[index3rd].get(index3rd, this, url, header, new HttpResponseHandler() {
	    	public void onReceive(final int position, int responseCode, String requestUrl, String response) {
	    		super.onReceive(position, responseCode, requestUrl, response);
	    		if (mRequestCanceled == true) return;
		         if (responseCode == HttpURLConnection.HTTP_OK) {
		        	 String[] tempStrs = parser.parseTemp(response);
		        	 if (tempStrs != null) {
		        		 // parseTemp returns the high at index 0 and the low at index 1.
		        		 String tempHigh = tempStrs[0];
		        		 String tempLow = tempStrs[1];
		        		 float iTempHigh = detailInfo.getTodayWeatherInfo().getHighTemp();
		        		 float iTempLow = detailInfo.getTodayWeatherInfo().getLowTemp();
		        		 try {
		        			 // Only a value still at CMA_TEMP_NO_VALUE is replaced, and a "999"
		        			 // string never is. For example, a missing high with "28" becomes
		        			 // 28.0, while an existing low is left alone even if the response
		        			 // differs.
		        			 if ((iTempHigh == Constants.CMA_TEMP_NO_VALUE) && tempHigh != null) {
		        				 if (!tempHigh.equals("999")) detailInfo.getTodayWeatherInfo().setHighTemp(Float.valueOf(tempHigh));
		        			 }
		        			 if ((iTempLow == Constants.CMA_TEMP_NO_VALUE) && tempLow != null) {
		        				 if (!tempLow.equals("999")) detailInfo.getTodayWeatherInfo().setLowTemp(Float.valueOf(tempLow));
		        			 }
		        		 } catch (NumberFormatException e) {
		        			SLog.e("", "pGT" + e.getLocalizedMessage());
		        			detailInfo.getTodayWeatherInfo().setHighTemp(iTempHigh);
		        			detailInfo.getTodayWeatherInfo().setLowTemp(iTempLow);
		        		 } 
		        	 } else {
		        		 SLog.e("", "pGT tempStrs is n");
		        	 }
		        }else{
		        	SLog.e("", "pGT http not ok response : " + responseCode);
		        }
		         
	            // The save runs on the main thread in the same order as the other saves. Here it
	            // also closes the dialog when nothing else is pending, because httpHandler does
	            // not see this stage.
	            mSaveHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                    if (mRequestCanceled == true) return;
	                    int ret = -1;
	                    if (!DBHelper.isRegisteredToDetailInfo(mCtx, finalLocation)) {
	                    	ret = DBHelper.insertDetailInfo(mCtx, finalLocation, detailInfo);
	                    } else {
	                    	ret = DBHelper.updateDetailInfo(mCtx, finalLocation, detailInfo);
	                    }
	                    
	                    if (ret != -1) {
	                    String daemonLocation  = null;
		                if (DaemonInterface.getSettingDaemonCityId(mCtx) != null) {
		                	daemonLocation = DaemonInterface.getSettingDaemonCityId(mCtx);
		                }
		                if ((daemonLocation != null && daemonLocation.equals(finalLocation)) || finalLocation.equals("cityId:current")) {
		                    DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, null);
		                }	                    
	                    if (allThreadDeleted() == true && mPerformCurrentLocation == false) {
	                    	hideRefreshDialog();
	                    }
                    }else {
                    	setResult(999, null);
                    	finish(); 
                    }
	                }

	            });
		        deleteMe(position);
		        }
	        });
	    	mHttpInfoThreads[index3rd] = thread;
	    	index3rd++;
			
		}
		
    }
    	
    /**
     * Next free slot per stage. Observe starts at 0, forecast at 11 and temperature at 21 in the
     * shared 33-slot arrays. performNetworkAccess resets all three.
     */
    private int index = 0;
    private int index2nd = 11;
    private int index3rd = 21;
    /**
     * First stage of a refresh. For each city an observe query occupies slot index, and the
     * spinner and loading dialog show on the first one. showRefreshDialog does nothing while the
     * dialog exists. With mUseCurrentLocation on, the current-location row starts a location
     * lookup instead, and only when location is available.
     */
    private void performNetworkAccess(ArrayList<MyCityData> cityDataList) {
		index = 0;
		index2nd = 11;
		index3rd = 21;
		for (MyCityData data : cityDataList) {
	    	URL url = null;
			HeaderGroup header;
		   	if (mUseCurrentLocation && data.getLocation().equals("cityId:current")) {
		  		if (Util.isLocationAvailable(mCtx, false) == true) {
	    			getLocationInfo();
		  		}
	    	} else {
		    header = urlManager.makeHeader();
		   	if (!data.getLocation().equals("cityId:current")) {
		    	url = urlManager.makeUrlForGetData(data.getLocation(), CmaWeatherUrlManager.QueryType.OBSERVE);
		   	} else {
		   		url = urlManager.makeUrlForGetData(data.getRealLocation(), CmaWeatherUrlManager.QueryType.OBSERVE);
		    	}
			if (url != null) {				
		    	startUpdateAnimation();
		    	showRefreshDialog();
		    	if(mHttpInfoThreads == null) mHttpInfoThreads = new Thread[33];
		    	Thread thread =  httpClient[index].get(index, this, url, header, new HttpResponseHandler() {
		    	public void onReceive(int position, int responseCode, String requestUrl, String response) {
		    		super.onReceive(position, responseCode, requestUrl, response);
		    		if (mRequestCanceled == true) return;
	                CityInfo cityInfo;
		        	// A parsed observe reply frees its slot before the forecast request claims a
		        	// new one. A reply that fails to parse is sent to httpHandler as code -1, and
		        	// an HTTP error is sent with its own code, so httpHandler decides on the toast
		        	// and the dialog.
		        	if (responseCode == HttpURLConnection.HTTP_OK) {
	                    cityInfo = parser.parseObserve(response);
		                if (cityInfo != null) {
		                	deleteMe(position);
		                    performGetForecast(cityInfo);
		                } else {
		                	Message m = Message.obtain();
		                	Bundle b = new Bundle();
		                	b.putInt("RESPONSE_CODE", -1);
		                	b.putInt("POSITION", position);
		                	m.setData(b);
		                    httpHandler.sendMessage(m);
		                }
		            } else {
		            	Message m = Message.obtain();
	                	Bundle b = new Bundle();
	                	b.putInt("RESPONSE_CODE", responseCode);
		                b.putInt("POSITION", position);
	                	m.setData(b);
	                    httpHandler.sendMessage(m);
		            }
		        }
		        });
		    	mHttpInfoThreads[index] = thread;
		    	index++;
				   	  }

		    	}  
	    	}
		}
	
    /**
     * The launchers start their screen for a result under their own request code. Each one resets
     * isPressMotionDialogBackKey, so onResume rebuilds the MotionManager when this activity
     * returns.
     */
    private void runAdd() {
        Intent i = new Intent(this, MenuAdd.class);
        // The add screen also gets its request code as the "flags" extra, and is started with
        // SINGLE_TOP and CLEAR_TOP.
        i.putExtra("flags", MENU_REQUEST_ADD);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        isPressMotionDialogBackKey = false;
        startActivityForResult(i, MENU_REQUEST_ADD);
    }

    private void runChangeOrders(){
        Intent i = new Intent(this, MenuChangeOrders.class);
        isPressMotionDialogBackKey = false;
        startActivityForResult(i, MENU_REQUEST_CHANGEORDERS); 
    }      
    
    private void runDelete() {
        Intent i = new Intent(this, MenuDelete.class);
        i.putExtra("flags", MENU_REQUEST_DELETE);
        isPressMotionDialogBackKey = false;
        startActivityForResult(i, MENU_REQUEST_DELETE);
    }

    private void runSearch(){
        Intent i = new Intent(this, MenuSearch.class);
        isPressMotionDialogBackKey = false;
        startActivityForResult(i, MENU_REQUEST_SEARCH);    	
    }
    
    private void runSettings(){
        Intent i = new Intent(this, MenuSettings.class);
        isPressMotionDialogBackKey = false;
        startActivityForResult(i, MENU_REQUEST_SETTINGS);    	
    }
    
    /**
     * Binds the refresh button and the logo. It is called from onCreate and again from
     * onConfigurationChanged, because setContentView replaces these views.
     */
    private void setEventListener(){


		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				int netConn = Util.getNetworkConnected(mCtx);
				int showWlan = Util.isShowWlanPopup(mCtx);
				int showMobile = Util.isShowMobilePopup(mCtx);
				boolean hasCurrentCity = false;
				
				if(netConn == Constants.CONN_WLAN && showWlan == 0){
					showDataPopup("FROM_DETAIL_TO_REFRESH",netConn,showWlan);
				} else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
					showDataPopup("FROM_DETAIL_TO_REFRESH",netConn,showMobile);
				}else if(netConn == 0 && Util.isWifiOnly(mCtx))
                {
            		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                }else{
    				// With a current-location row in play and the permission popup setting at 0,
    				// the permission popup is shown first, and its positive button starts the
    				// refresh.
    				int showPermission = Util.isShowPermissionPopup(mCtx);
                	for (MyCityData data : cityDataList) {
                		if (mUseCurrentLocation && data.getLocation().equals("cityId:current")) {
                			hasCurrentCity = true;
                			break;
                		}
                	}
                	
                	if (hasCurrentCity && showPermission == 0){
                		 showPermissionPopup();
                	} else {
                		getDataRefresh(cityDataList);
                	}

                }
	        }
	 });
        citylist_logo.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
				int netConn = Util.getNetworkConnected(mCtx);
				int showWlan = Util.isShowWlanPopup(mCtx);
				int showMobile = Util.isShowMobilePopup(mCtx);
				if(netConn == Constants.CONN_WLAN && showWlan == 0){
					showDataPopup("FROM_DETAIL_TO_LINK",netConn,showWlan);
				} else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
					showDataPopup("FROM_DETAIL_TO_LINK",netConn,showMobile);
				}else if(netConn == 0 && Util.isWifiOnly(mCtx))
                {
            		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                }else{
                	// The logo click follows the same network gating before opening the quick-view
                	// page.
                	goToCmaPage();
	            }
	        }
		
        });
    }

    /**
     * Marks a request as finished by clearing its slot. Positions outside the array are ignored.
     * If mHttpThreads is at least that long, the entry at that index is removed as well.
     */
    public void deleteMe(int position) {
    	if(mHttpInfoThreads != null && position < mHttpInfoThreads.length){
    		mHttpInfoThreads[position] = null;
        }
        
    	if (mHttpThreads != null && mHttpThreads.size() > position) {
        	mHttpThreads.remove(position);
        }
    }
    
	/**
	 * Common entry for a refresh from the button, the popups and the shake listener. A null list
	 * does nothing, and no network gives a toast. Without a current-location row the observe stage
	 * starts right away. With one, the location-service state decides whether to refresh, show a
	 * notice first or only offer location settings.
	 */
	public void getDataRefresh(final ArrayList<MyCityData> cityDataList) {
		SLog.d("", "CL DRf Start");
		if(cityDataList != null) {
	        mRequestCanceled = false;
	        if (AdvancedHttpClient.isNetWorkConnected(this)) {
	        	boolean hasCurrentCity = false;
	        	for (MyCityData data : cityDataList) {
	        		if (mUseCurrentLocation && data.getLocation().equals("cityId:current")) {
	        			hasCurrentCity = true;
	        			break;
	        		}
	        	}
	        	
    			if (hasCurrentCity == false) {
    				performNetworkAccess(cityDataList);
    			} else {
	        		// LOCATION_SERVICE_GPS_ONLY offers a choice. Button 10 refreshes anyway, 11 opens
	        		// location settings, and 12 stores "don't show again" without dismissing the
	        		// dialog.
	        		if (Util.getLocationCheck(mCtx) == Constants.LOCATION_SERVICE_GPS_ONLY && !Util.getPreferenceGPSOnlyDoNotShow(this) && !WeatherClockApplication.isVerizon) {
	        			mPopupDialog = CommonDialog.showDialog(mCtx, CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {
	        				public void click(int which) {
	        					if (which == CommonDialog.BUTTON_POSITIVE) {
	        						mPopupDialog.dismiss();
	        						performNetworkAccess(cityDataList);
	        					} else if (which == CommonDialog.BUTTON_NEGATIVE) {
	        						mPopupDialog.dismiss();
	        				        Util.startLocationSettingActivity(WeatherClockCityList.this);
	        					} else if(which == CommonDialog.BUTTON_CHECK) {
	        						// The choice is committed synchronously to the private
	        						// "config" preferences.
	        						SharedPreferences settings = WeatherClockCityList.this.getSharedPreferences("config", Context.MODE_PRIVATE);
	        						SharedPreferences.Editor editor = settings.edit();
	        						editor.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
	        						editor.commit();
	        					}
	        				}
	        			});
	        		}else if(Util.getLocationCheck(mCtx) == Constants.DISABLE_LOCATION_SERVICES && WeatherClockApplication.isVerizon){
	        			mPopupDialog = CommonDialog.showDialog(mCtx, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
	        				public void click(int which) {
	        					if (which == CommonDialog.BUTTON_POSITIVE) {
	        						mPopupDialog.dismiss();
	                                Util.startLocationSettingActivity(WeatherClockCityList.this);
	        					}
	                              
	        				}
	        			});
	        		} else {
	        			// Location available: refresh now. Otherwise a notice offers location
	        			// settings, and the refresh does not start.
	        			if (Util.isLocationAvailable(mCtx, false) == true) {
	        				performNetworkAccess(cityDataList);
	        			} else {
	        				mPopupDialog = CommonDialog.showDialog(mCtx, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
	        					public void click(int which) {
	        						if (which == CommonDialog.BUTTON_POSITIVE) {
	        							mPopupDialog.dismiss();
	        					        Util.startLocationSettingActivity(WeatherClockCityList.this);
	        						}
	        					}
	        				});
	        			}
	        		}
    			}
	        } else {
	          Util.toast(this, R.string.message_network_unavailable);
	          return;
	        }
		}
    }
    
    /**
     * Main-thread handler for the MyCurrentLocation reply; msg.what carries the HTTP status. On
     * HTTP_OK it saves the city and its weather as the "cityId:current" row and notifies the
     * daemon. In every case except a missing CityInfo, it ends the lookup and closes the dialog
     * when no HTTP slot is in use.
     */
    Handler getLocDataHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		SLog.d("", "LDH rc " + msg.what + ", receive :" + System.currentTimeMillis());
    		if (msg.what == HttpURLConnection.HTTP_OK) {
    			CityInfo cityInfo = msg.getData().getParcelable("cityinfo");
    			String cityXMLInfo = msg.getData().getString("cityxmlinfo");
    			DetailWeatherInfo detailInfo = new DetailWeatherInfo();
    			// With the cma_new_api flag, the "today" parcel is the complete DetailWeatherInfo.
    			// Otherwise it is only today's info, and forecasts come from the keys "0" to "6",
    			// with missing days skipped.
    			if(mCtx.getResources().getBoolean(R.bool.cma_new_api)){
    		        detailInfo = msg.getData().getParcelable("today");
    			}else {
    				detailInfo.setTodayWeatherInfo((TodayWeatherInfo)msg.getData().getParcelable("today"));
    				for(int i=0; i<7; i++) {
    			    	if (msg.getData().getParcelable(String.valueOf(i)) != null){
    	    	       		detailInfo.addForecastInfo(((GeneralWeatherInfo)(msg.getData().getParcelable(String.valueOf(i)))));
    	    	        }
    			    }
    			}
    			if (cityInfo == null) {
    				SLog.d("", "LDH : cityInfo == null");
    				return;
    			}
    			// The looked-up id becomes realLocation and the row is keyed "cityId:current".
    			// Every lookup therefore replaces the same row instead of adding a new city.
    			cityInfo.setRealLocation(cityInfo.getLocation());
    			cityInfo.setLocation("cityId:current");
    			try {
    				if(DBHelper.isRegisteredToCityList(mCtx, cityInfo.getLocation()))
    				{
    					DBHelper.updateCity(mCtx, cityInfo.getLocation(), cityInfo, detailInfo);
    				}else{
    					DBHelper.insertCity(mCtx, cityInfo, detailInfo);
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				ArrayList deleteCityIdArray = new ArrayList<String>();
    				deleteCityIdArray.add(cityInfo.getLocation());
    				DBHelper.deleteCitys(mCtx, deleteCityIdArray);
    			}
    			
			    DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, cityXMLInfo);
    		}
    		// Cleared after both success and failure replies, so the dialog can close once no HTTP
    		// slot is in use.
    		mPerformCurrentLocation = false;
    		if (allThreadDeleted() == true && mPerformCurrentLocation == false) {
    			hideRefreshDialog();
        	}
    	}
	};
	 
	/**
	 * Asks before using WLAN or mobile data. On the positive button, it resumes the action named
	 * by the from tag: refresh (including the permission check), search, add or the quick-view
	 * link. An unknown tag is only logged.
	 */
	private void showDataPopup(final String from, final int netConn,final int showFlag){
    	final Dialog mConfirm;
		mConfirm = CommonDialog.showDialog(mCtx, CommonDialog.CONFIRM_DATA_POPUP, new DialogInteraction() {
			public void click(int which) {
				if (which == CommonDialog.BUTTON_POSITIVE) {
	            	if(from.equals("FROM_DETAIL_TO_REFRESH")){
	            		boolean hasCurrentCity = false;
	                	for (MyCityData data : cityDataList) {
	                		if (mUseCurrentLocation && data.getLocation().equals("cityId:current")) {
	                			hasCurrentCity = true;
	                			break;
	                		}
	                	}
	                	int showPermission = Util.isShowPermissionPopup(mCtx);
	                	if (hasCurrentCity && showPermission == 0){
	                		 showPermissionPopup();
	                	} else {
	                		getDataRefresh(cityDataList);
	                	}
	            	}else if(from.equals("FROM_DETAIL_TO_SEARCH")){
	            		runSearch();
	            	}else if(from.equals("FROM_DETAIL_TO_ADD")){
	            		runAdd();
	            	}else if(from.equals("FROM_DETAIL_TO_LINK")){
	            		goToCmaPage();
	            	}else{
	            		SLog.d("", "SDP error");
	            	}
	            }
			}
		}, netConn);
		
		mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// On any dismissal with "don't show" checked, the setting is stored as 2 for
				// mobile when the connection is not WLAN, else for WLAN. The gate then skips this
				// popup, because it tests for 0.
				if (((TwCheckBox) mConfirm.findViewById(R.id.dontshow)).isChecked()) {
					SLog.d("", "on dismiss");
					if (netConn != Constants.CONN_WLAN) {
						Util.setShowMobilePopup(mCtx, 2);
					} else {
						Util.setShowWlanPopup(mCtx, 2);
					}
				}
			}
		});
		
     }
	 
	/**
	 * Permission confirmation before a refresh that involves the current location. Only the
	 * positive button refreshes. A checked "don't show" stores 2, which stops the callers from
	 * showing it again.
	 */
	private void showPermissionPopup(){
	    	final Dialog confirm;
	    	confirm = CommonDialog.showDialog(mCtx, CommonDialog.CONFIRM_PERMISSION_POPUP, new DialogInteraction() {
				public void click(int which) {
					if (which == CommonDialog.BUTTON_POSITIVE) {
	                	getDataRefresh(cityDataList);
		            }
				}
	    	}, Constants.PERMISSION_POPUP);
	    	confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (((TwCheckBox) confirm.findViewById(R.id.dontshow)).isChecked()) {
						SLog.i("", "on dismiss");
						Util.setShowPermissionPopup(mCtx, 2);
					}
				}
			});
		}
    
	/**
	 * Request codes for the screens started from the menus.
	 */
	private static final int MENU_REQUEST_ADD = 11999;
	/** Handle Search **/
	private final static int MENU_REQUEST_SEARCH = 30999;
	/** Handle Settings **/
	private final static int MENU_REQUEST_SETTINGS = 21999;
	/** Handle DELETE **/
	private final static int MENU_REQUEST_DELETE = 12999;
	/** Handle ChangeOrders **/
	private final static int MENU_REQUEST_CHANGEORDERS = 13999;
    
    /**
     * Remembers the pressed row for the context menu. The current-location row cannot be deleted,
     * so it gets a toast instead. Returning true consumes the long press, so no item click
     * follows.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
 	   public boolean onItemLongClick(AdapterView< ?> parent, View view, int num, long id){
 		   mPosition = num;
 		   //check current city 	   
 		   if (cityListAdapter != null ) {
 			   MyCityData item = cityListAdapter.getItem(num);
 			   if(item.getLocation().equals("cityId:current")){
 				   Util.toast(WeatherClockCityList.this, R.string.message_delete_current_city);
 			   }else{
 			   // The list is registered only for this open. onContextMenuClosed unregisters it, so
 			   // every long press comes back through this listener and its check.
 			   registerForContextMenu(mListView);
 			   openContextMenu(mListView);
 			   }
 	   }
 		   return true;  
 	   }
    };
    
    /**
     * Row index shared by the long-click listener, onCreateContextMenu and onContextItemSelected.
     */
    private int mPosition = 0;
    private Intent mListIntent = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
        mcl = new MyCurrentLocation(this);

        mUseCurrentLocation = getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);
        
        if (!Util.checkPackege(this)) {
	        mMotionShakeEnable = false;
        } else {
	        mMotionShakeEnable = true;
	        SLog.d("", "mse : inc pk hh");
        }
        
        mIsShownDst = getResources().getBoolean(R.bool.dst_icon_shown);
        if (WeatherClockApplication.isVerizon) {
        	mIsShownDst = false;
        }
        
        SLog.d("", "[b] cuf : " + (getResources().getBoolean(R.bool.cts_use_fahrenheit)?1:0));
        SLog.d("", "[b] camd : " + (getResources().getBoolean(R.bool.cts_americas_motion_dialog)?1:0));
        SLog.d("", "[b] camd2 : " + (getResources().getBoolean(R.bool.cts_americas_motion_dialog_2)?1:0));
        SLog.d("", "[b] vzw : " + (getResources().getBoolean(R.bool.verizon)?1:0));
        SLog.d("", "[b] csnlwr : " + (mUseCurrentLocation?1:0));
        SLog.d("", "[b] msp : " + (mMotionShakeEnable?1:0));
        SLog.d("", "[b] dis : " + (mIsShownDst?1:0));
                
        // Window features must be requested before setContentView, or the platform rejects them.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.weatherclockcitylist);
        mListIntent = getIntent();
        if(actionbar == null){
        	actionbar = getActionBar();
            if (actionbar != null) {
            	
            	actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
            	actionbarLayout = (RelativeLayout) View.inflate(this,R.layout.actionbar_back_title, null);
            	actionbar.setCustomView(actionbarLayout);
            	actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
            	actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);
            	
            	actionbar.setDisplayShowHomeEnabled(false);
            	actionbar.setDisplayUseLogoEnabled(false);
            	actionbar.setDisplayShowTitleEnabled(false);
            	actionbar.setDisplayShowCustomEnabled(true);
            	actionbarTitle.setText(R.string.action_bar_title);
            	actionbarBack.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// The back arrow only finishes, unless the list was opened with the
    					// kQuickAddLocation flag; then it goes to the first city's detail screen.
    					if(mListIntent.getIntExtra("flags", -999) != kQuickAddLocation) {
    						finish();
    					}else {
    						cityListBackPressed();
    					}
    				}
    			
            	});
            }
        }
		actionbarBack.setContentDescription(new StringBuilder(String.valueOf(mCtx.getResources().getString(R.string.action_bar_title))+", "+(mCtx.getResources().getString(R.string.menu_back_tts))).toString());
        setActivityVisibleState(true);
        urlManager = new CmaWeatherUrlManager(this);
        parser = new CmaWeatherResponseParser();
        // Fills all 33 slots so any stage index has a client.
        for (int i = 0; i < httpClient.length; i++) {
            httpClient[i] = new AdvancedHttpClient(this);
        }
        
    	updateText = (TextView) findViewById(R.id.detailupdatetext);
    	updateText.setVisibility(View.INVISIBLE);
    	mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
    	mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
    	citylist_logo = (ImageView) findViewById(R.id.list_logo);
    	
    	setEventListener();
    	
    	// The list is filled before the adapter is built over the same instance.
    	getCityDataList();
    	cityListAdapter = new MyCityListAdapter(
            				this,
            				R.layout.weatherclockcitylistrow,
            				cityDataList);
    	
		mListView = getListView();
    	mListView.setAdapter(cityListAdapter);
		mListView.setOnItemLongClickListener(mItemLongClickListener);
    	{
    		Bundle data = getIntent().getExtras();
    		if (data != null)
    			selLocation = data.getString("searchlocation");
    	}

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	if (cityListAdapter != null) {
    		getMenuInflater().inflate(R.menu.context_menu, menu);
    		if (!isLocaleChinese) {
    			menu.setHeaderTitle(cityListAdapter.getItem(mPosition).getNameEng());
    		} else {
    			menu.setHeaderTitle(cityListAdapter.getItem(mPosition).getNameChn());
    		}
    	}
    }

    /**
     * Whichever item is chosen, the pressed city is deleted. When it is not the only stored city,
     * it is removed at once and the list and menu refresh. When it is the last one, a confirmation
     * deletes it and closes the screen, and the negative button only dismisses.
     */
    public boolean onContextItemSelected(MenuItem item) {	
    	
    	MyCityData city = cityListAdapter.getItem(mPosition);
    	final ArrayList<String> deleteCheckArrays = new ArrayList<String>();
    	deleteCheckArrays.add(city.getLocation());
		int deleteCounts = deleteCheckArrays.size();
		if (deleteCheckArrays != null && deleteCounts > 0) {
			if (DBHelper.getAllCityList(mCtx).size() != 1) {
				DBHelper.deleteCitys(this, deleteCheckArrays);
				refreshUI();
				invalidateOptionsMenu();
			} else {
				mDeletedialog = CommonDialog.showDialog(this, CommonDialog.CONFIRM_ALL_DELETE, new DialogInteraction() {
					public void click(int which) {
						if (which == CommonDialog.BUTTON_POSITIVE) {
							DBHelper.deleteCitys(WeatherClockCityList.this, deleteCheckArrays);
							finish();
						} else if (which == CommonDialog.BUTTON_NEGATIVE) {
							if (mDeletedialog != null) {
								try {
									mDeletedialog.dismiss();
								} catch (Exception e) {

								}
							}

						}
					}
				});
			}
		}
		return super.onContextItemSelected(item);		
    } 
    
    /**
     * Unregistering after each close keeps the platform from opening the context menu on a long
     * press by itself.
     */
    public void onContextMenuClosed(Menu menu) {	
    	unregisterForContextMenu(mListView);
    	super.onContextMenuClosed(menu);
    } 
 
	/**
	 * True when the slot array is null, empty or has no non-null entry. mHttpThreads is not
	 * consulted. Callers also require mPerformCurrentLocation to be false before closing the
	 * dialog.
	 */
	public boolean allThreadDeleted(){
		boolean result = true;
		if (mHttpInfoThreads != null && mHttpInfoThreads.length > 0){
			for(int i=0; i < mHttpInfoThreads.length ; i++){
				if(mHttpInfoThreads[i] != null){
					result = false;
					break;
				}
			}
		}
		return result;
	}

    @Override
    public void onBackPressed() {
    	if (mListIntent.getIntExtra("flags", -999) == kQuickAddLocation) {
    		cityListBackPressed();
    	}
    	super.onBackPressed();
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	setContentView(R.layout.weatherclockcitylist);
    	
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
    			|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		if(toastHint != null){
    			toastHint.cancel();
    			toastHint = null;
    		}
    	}
    	if(addBtnView != null)
    	{		
    		switch (newConfig.orientation) {
    		case Configuration.ORIENTATION_LANDSCAPE:
    			addBtnText.setVisibility(View.VISIBLE);
    			break;
    		case Configuration.ORIENTATION_PORTRAIT:
    			addBtnText.setVisibility(View.GONE);
    			break;
    		}    		
    	}  
    	// The open popup is tied to the old layout, so it is dismissed and shown again anchored to
    	// menu item 1's action view.
    	if(optionMenuPopup != null) {
    		optionMenuPopup.dismiss();
    		optionMenuPopupView = menu.getItem(1).getActionView();
    		displayOptionMenu(optionMenuPopupView);
    	}
    	
        updateText = (TextView) findViewById(R.id.detailupdatetext);
        updateText.setVisibility(View.INVISIBLE);
        mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
        mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
		citylist_logo = (ImageView) findViewById(R.id.list_logo);
			
        setEventListener();
        
        if (mRefreshDialog != null ) {
        	startUpdateAnimation();
        }
        refreshUI();
        mListView = getListView();
 		mListView.setAdapter(cityListAdapter);
 		mListView.setOnItemLongClickListener(mItemLongClickListener);
 		
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	Util.menuItemGray(this, menu, null);
		return super.onPrepareOptionsMenu(menu);
    }
        
    @Override
	protected void onDestroy() {
	
    	super.onDestroy();
        setActivityVisibleState(false);
        httpHandler.removeCallbacksAndMessages(null);
        hideRefreshDialog();
        stopHttpThread();

	    if (mMotionShakeEnable && mMotionManager != null) {
       		mMotionManager.setMotionListener(null);
        }
        
        cleanResource();
	}
	
    /**
     * Interrupts every live request thread and then discards both collections. A callback that
     * arrives later recreates the slot array in performGetForecast or performGetTemp.
     */
    private void stopHttpThread() {
    	
       	if (mHttpInfoThreads != null) {
    		if (mHttpInfoThreads.length > 0) {
    		    for(int i=0 ; i<mHttpInfoThreads.length ; i++) {
    		    	if (mHttpInfoThreads[i] != null) {
    		    		if (mHttpInfoThreads[i].isAlive()) {
    		    			mHttpInfoThreads[i].interrupt();
        			       	mHttpInfoThreads[i]= null;
    		    		} else {
    		    			mHttpInfoThreads[i]= null;
    		    		}
    		    	}
    		    }
    		 }
    	}
    	mHttpInfoThreads = null;
    	
    	if (mHttpThreads != null) {
    		if (mHttpThreads.size() > 0) {
	    		for(Thread t : mHttpThreads) {
					t.interrupt();
			    }
    		}
    	}
    	mHttpThreads = null;
    }
    
    /**
     * Swaps the refresh button for the progress bar and moves focus to it. stopRefreshAnimation
     * reverses this.
     */
    private void startUpdateAnimation() {
     	mUpdateBtn.setEnabled(false);
         mUpdateBtn.setVisibility(View.INVISIBLE);
         mUpdateFlipper.setVisibility(View.VISIBLE);
         mUpdateFlipper.setFocusable(true);
         mUpdateFlipper.requestFocus();
 	}
   
  	public boolean isActivityVisible() {
    	return this.mIsVisible;
    }
    
    public void setActivityVisibleState(boolean isVisible) {
    	this.mIsVisible = isVisible;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

		MyCityData city = cityListAdapter.getItem(position);
		String cityId = city.getLocation();

        Intent listIntent = new Intent(this, WeatherClockDetailGL.class);

		isPressMotionDialogBackKey = false;
        listIntent.putExtra("flags", kShowListLastLocation);
        listIntent.putExtra("searchlocation", cityId);
        listIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(listIntent, kShowListLastLocation);
		finish();
    }
    
    private static final int kShowListLastLocation = -30000;
    private static final int kQuickAddLocation = 26999;
    
    /**
     * Only the "DETAIL_HOME" view type produces a URI, built from the UI language and the
     * location; any other type returns null. urlManager is created here if it is missing.
     */
    Uri setViewUri(Context context, String viewType, String theLocation) {
        CmaWeatherUiUtil uiUtil = new CmaWeatherUiUtil();
        Uri theUri = null;
        if(urlManager  == null){
        	urlManager  = new CmaWeatherUrlManager(mCtx);
        }
        if (viewType.equals("DETAIL_HOME")) {
            theUri = urlManager.makeQuickViewUri(uiUtil.getLanguageString(context), theLocation);
        }
        return theUri;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        super.onOptionsItemSelected(item);
		int netConn = Util.getNetworkConnected(mCtx);
		int showWlan = Util.isShowWlanPopup(mCtx);
		int showMobile = Util.isShowMobilePopup(mCtx);
        boolean result = false;
        switch (item.getItemId()) {
			case R.id.menu_Add:   

				result = true;
				if(netConn == Constants.CONN_WLAN && showWlan == 0){
					showDataPopup("FROM_DETAIL_TO_ADD",netConn,showWlan);
				}else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
					showDataPopup("FROM_DETAIL_TO_ADD",netConn,showMobile);
				}else if(netConn == 0 && Util.isWifiOnly(mCtx))
                {
            		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                }else{
					
		                runAdd();
                	}
					

				break;
			case R.id.menu_Delete:
				result = true;
	            runDelete();
				break;
			case R.id.menu_Search:			
				result = true;  
				if(netConn == Constants.CONN_WLAN && showWlan == 0){
					showDataPopup("FROM_DETAIL_TO_SEARCH",netConn,showWlan);
				}else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
					showDataPopup("FROM_DETAIL_TO_SEARCH",netConn,showMobile);
				} else if(netConn == 0 && Util.isWifiOnly(mCtx))
                {
            		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                }else{
                	runSearch();
                }
				break;
			case R.id.menu_ChangeOrders:
				result = true;					
				runChangeOrders();
				break;
			case R.id.menu_Settings:
				result = true;					
				runSettings();
				break;
        }
        return result;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {  
    	super.onCreateOptionsMenu(this.menu);
        boolean result = false;
    	if (menu == null){return result;}
    	if (menu.size() != 0) {menu.clear();}
    	this.menu = menu;
    	MenuInflater inflater = getMenuInflater();
    	if(!WeatherClockApplication.HARDKEY_USE) {
    		inflater.inflate(R.menu.weatherclockcitylistmenu_actionbar, menu);
    	}else {
    		inflater.inflate(R.menu.weatherclockcitylistmenu_actionbar_hardkey, menu);
    	}
    	addBtnView = menu.getItem(0).getActionView();
    	addBtnText = (TextView) addBtnView.findViewById(R.id.addBtnText);
    	switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			addBtnText.setVisibility(View.VISIBLE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			addBtnText.setVisibility(View.GONE);
			break;
		}
    	
    	addBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click that follows a hint long press is swallowed once, and sound effects are
				// turned back on.
				if(refresh_toast_display){
					v.setSoundEffectsEnabled(true);
					refresh_toast_display = false;
					return;
				}
				int netConn = Util.getNetworkConnected(mCtx);
				int showWlan = Util.isShowWlanPopup(mCtx);
				int showMobile = Util.isShowMobilePopup(mCtx);
				if(netConn == Constants.CONN_WLAN && showWlan == 0){
					showDataPopup("FROM_DETAIL_TO_ADD",netConn,showWlan);
				}else if (netConn == Constants.CONN_MOBILE && showMobile == 0) {
					showDataPopup("FROM_DETAIL_TO_ADD",netConn,showMobile);
				}else if(netConn == 0 && Util.isWifiOnly(mCtx))
                {
            		Toast.makeText(mCtx,mCtx.getString(R.string.dialog_message_wlan_notice),Toast.LENGTH_SHORT).show();
                }else{
					runAdd();
				}

			}
			
		});
    	addBtnView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The hint toast appears only when Util.getOrientation returns 1. It mutes the
				// click sound and sets the flag so the pending click is skipped. Returning false
				// leaves the press unconsumed.
				if (Util.getOrientation(mCtx) == 1) {
					v.setSoundEffectsEnabled(false);
					toastHint = Util.toastHint(WeatherClockCityList.this, v, getResources().getString(R.string.menu_add_title));
					addBtnView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					refresh_toast_display = true;
				}
				return false;
			}
			
		});
    	addBtnView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// A release away from the button after a long press consumes the event and resets
				// the hint state.
				if(event.getAction() == MotionEvent.ACTION_UP && refresh_toast_display && !v.isPressed()){				
					refresh_toast_display = false;
					v.setSoundEffectsEnabled(true);
					result = true;
				}

				return result;
			}
		});
    	
    	if(!WeatherClockApplication.HARDKEY_USE) {
    		final View optionsMenuPopupView = menu.getItem(1).getActionView();
        	optionsMenuPopupView.setOnClickListener(new View.OnClickListener() {
        		
    			@Override
    			public void onClick(View v) {
    				v.setSoundEffectsEnabled(true);
                    displayOptionMenu(v);
    			}
    			
    		});
    		optionsMenuPopupView.setOnLongClickListener(new View.OnLongClickListener() {

    			@Override
    			public boolean onLongClick(View v) {
    				// The overflow button's long press shows a hint in every orientation. Its
    				// later click still opens the popup, because onClick turns sound back on and
    				// does not check a flag.
    				v.setSoundEffectsEnabled(false);
    				toastHint = Util.toastHint(WeatherClockCityList.this, v, getResources().getString(R.string.more));
    				optionsMenuPopupView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    				return false;
    			}
    		});
    	}
    	this.menu = menu;
        result = true;
		return result;
    }

    
    /** Called when the activity freezes its UI before going into the background. */
    @Override
    protected void onPause() {
        super.onPause();
        SLog.i("", "onPause");
		if(toastHint != null) {
			toastHint.cancel();
		}
	    if (mMotionShakeEnable) {
				mMotionManager.setMotionListener(null);
				}
		if (mDeletedialog != null) {
			try {
				mDeletedialog.dismiss();
			} catch (Exception e) {

			}
		}
    }

    @Override
    protected void onResume() {
        super.onResume();

	    if (mMotionShakeEnable && !isPressMotionDialogBackKey) {
	        mMotionManager = new MotionManager(this);
	 
	        if (mMotionManager != null) {
	        	if(mMotionManager.isMotionShakeRefreshGuideShowAgain() == 1) {
	        		if(!WeatherClockApplication.isNotSupportedMotion){
	        			showDialog(DIALOG_USE_SHAKE_MOTION);
	        		}
	        		SLog.i("", "onResume()  showDialog(DIALOG_USE_SHAKE_MOTION); ");
	        	} else {
	            	mMotionManager.setMotionListener(mMotionListener);
	            	SLog.i("", "onResume()  setMotionListener ");
	        	}
	        }
		}
	    if(DBHelper.getAllCityListCount(mCtx) == 0){
	    	finish();    	
	    } else {
		    tempScale = DBHelper.getTempScaleSetting(mCtx);
			setActivityVisibleState(true);
			isLocaleChinese = Util.isLocaleChinsese(this);
			refreshUI();
			invalidateOptionsMenu();
		}        
    }
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = null;
        Dialog dialog = null;        

        switch (id) {
            case DIALOG_USE_SHAKE_MOTION:
            	if (mMotionShakeEnable) {
            		if (mMotionManager != null) {
            			builder = new AlertDialog.Builder(this);
            			builder.setTitle(R.string.dialog_title_shake_guide);
            			builder.setView(setShakeMotionView(this));
            			if (mMotionManager.isMotionEngine() == 1 &&
            					mMotionManager.isMotionShake() == 1) {
            				builder.setNegativeButton(R.string.done_button, new DialogInterface.OnClickListener() {
    			                public void onClick(DialogInterface dialog, int whichButton) {                            
    		                        mMotionManager.setMotionShakeRefreshGuideShowAgain(!checkedTextView.isChecked());
    		        				isPressMotionDialogBackKey = true;
    			    				removeDialog(DIALOG_USE_SHAKE_MOTION);
    		                        mMotionManager.setMotionListener(mMotionListener);
    			                }
            				});
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            		// Returning false leaves the key unconsumed. Because the
                            		// dialog is non-cancelable, removeDialog is what closes it.
                            		if (KeyEvent.KEYCODE_BACK == keyCode) {
                            			isPressMotionDialogBackKey = true;
                            			mMotionManager.setMotionListener(mMotionListener);
                            			removeDialog(DIALOG_USE_SHAKE_MOTION);
                            		}
                                    return false;
                                }
                            });
            			} else {            				            	            			
            					builder.setPositiveButton(R.string.dialog_usemotion_button, new DialogInterface.OnClickListener() {
            						public void onClick(DialogInterface dialog, int whichButton) {
            							mMotionManager.setMotionShakeRefreshGuideShowAgain(!checkedTextView.isChecked());
                        				mMotionManager.setMotionEngine(true);
                        				mMotionManager.setMotionShake(true);
                        				mMotionManager.setMotionListener(mMotionListener);
            							isPressMotionDialogBackKey = true;
                        				removeDialog(DIALOG_USE_SHAKE_MOTION);
            						}
            					});
            				int resourceId = R.string.dialog_skip_button;
        					// The negative button reads cancel instead of skip when either
        					// americas motion resource flag is set.
        					if ( getResources().getBoolean(R.bool.cts_americas_motion_dialog) || getResources().getBoolean(R.bool.cts_americas_motion_dialog_2)) {
        						resourceId = R.string.dialog_cancel_button;
        					}
            				builder.setNegativeButton(resourceId, new DialogInterface.OnClickListener() { 
    			                public void onClick(DialogInterface dialog, int whichButton) {
    			                    mMotionManager.setMotionShakeRefreshGuideShowAgain(!checkedTextView.isChecked());
    		        				isPressMotionDialogBackKey = true;
    			    				removeDialog(DIALOG_USE_SHAKE_MOTION);
    			                     mMotionManager.setMotionListener(null);
    			                }
            				});
            				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            		if (KeyEvent.KEYCODE_BACK == keyCode) {
                            			isPressMotionDialogBackKey = true;
                            			mMotionManager.setMotionListener(null);
                            			removeDialog(DIALOG_USE_SHAKE_MOTION);
                            		}
                                    return false;
                                }
                            });
            			}
            		}	    
 	        
            		if (builder != null) {
	        			builder.setCancelable(false);
        				dialog = builder.create();			                	
            		}
            	}	    
            	break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
    
    /**
     * Inflates the guide content. The message varies with whether one named package is installed,
     * and the image flipper starts animating. A note shows when motion engine or shake is off. The
     * checkbox is kept in checkedTextView, and tapping its whole row toggles it.
     */
    private View setShakeMotionView(Context ctx) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ScrollView layout = (ScrollView)inflater.inflate(R.layout.shake_dialog, null);
        
        TextView message1 = (TextView) layout.findViewById(R.id.do_not_ask_again_message);
        ViewFlipper motion = (ViewFlipper) layout.findViewById(R.id.motion_image);
        
        boolean isInstalledOfKiesAir = true;

        try{
            getPackageManager().getApplicationInfo("com.samsung.swift.app.kiesair",0);
        }catch (PackageManager.NameNotFoundException e) {
            isInstalledOfKiesAir = false;
        }
        
        if(!isInstalledOfKiesAir) {
        	message1.setText( getResources().getString(R.string.message_shake_guide_exceptkies));
        } else {
        	message1.setText(getResources().getString(R.string.message_shake_guide));
        }        
		motion.startFlipping();

        message1.setSingleLine(false);
		TextView motion_desc = (TextView) layout.findViewById(R.id.motion_disabled);
		if(mMotionManager.isMotionEngine() == 1 && mMotionManager.isMotionShake() == 1) {			
			motion_desc.setVisibility(View.GONE);
		} else {
			motion_desc.setVisibility(View.VISIBLE);
		}
		
        checkedTextView = (TwCheckBox) layout.findViewById(R.id.dontshow);
        
    	LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.do_not_ask_again_area);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView.toggle();
            }
        });
             
        return layout;
        
	}
	
    /**
     * A finished shake calls getDataRefresh directly, without the data-use and permission popups
     * the refresh button goes through.
     */
    private MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener() {
		@Override
		public void shakeStart() {
	        SLog.i("", "shakeStart()");
		}

		@Override
		public void shakeStop() {
	        SLog.i("", "shakeStop()");           
			getDataRefresh(cityDataList);
		}
	};
    
    /**
     * Does nothing while invisible. Otherwise it reloads cityDataList in place and redraws the
     * adapter. For a non-empty list it then reads the first row's detail record from the DB and
     * logs when that record has no today info.
     */
    public void refreshUI(){
    	if(isActivityVisible()) {
    		getCityDataList();
    		cityListAdapter.notifyDataSetChanged();
    		if (cityDataList == null || (!(cityDataList == null) && cityDataList.size() == 0)) return;
    		MyCityData eventData = cityDataList.get(0);
    		DetailWeatherInfo detailInfo = DBHelper.getDetailWeatherInfo(mCtx, eventData.getLocation());
    		if (detailInfo.getTodayWeatherInfo() == null) SLog.i("", "CL RF : t is null");
    	}
    }
    
    /**
     * Keeps the screen on from the first request. The loading dialog is created only once and
     * shown only while visible. Its dismiss listener handles every way it closes: it stops
     * threads, cancels the refresh and any location lookup, restores the button, clears the
     * keep-on flag and redraws.
     */
    private void showRefreshDialog() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isActivityVisible()) {
        	SLog.i("", " RefreshDialog Show! ");
        	if (mRefreshDialog == null) {
                mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE, new DialogInteraction() {
                    public void click(int which) {
                		// The dialog's button stops all requests and marks the refresh cancelled,
                		// so later callbacks return early.
                		stopHttpThread();
                		mRequestCanceled = true;
                    }
                });
                mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        			@Override
        			public void onDismiss(DialogInterface dialog) {
                		stopHttpThread();
        				mRefreshDialog = null;
        				mRequestCanceled = true;
        				if (mcl != null) {
        					mcl.cancelGetLastLocation(0);
        				}
                        stopRefreshAnimation();
                		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                		refreshUI();
        			}
        		});
                mRefreshDialog.setCanceledOnTouchOutside(false);
                mRefreshDialog.show();
            }
        }
	}
    
    /**
     * Restores the refresh button, re-finding views that are null. --checkRes runs 4, 3, 2, 1, so
     * there are at most four lookups. It also broadcasts to the clock daemon when clock support is
     * checked.
     */
    private void stopRefreshAnimation() {
		int checkRes = 5;
    	if (mUpdateFlipper == null || mUpdateBtn == null) {
    		while((mUpdateFlipper == null || mUpdateBtn == null) && --checkRes > 0) {
    			mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
    			mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
    		}
    	}
    	if (mUpdateFlipper != null && mUpdateBtn != null) {
     		mUpdateBtn.setEnabled(true);
            mUpdateBtn.setVisibility(View.VISIBLE);
            mUpdateFlipper.setVisibility(View.GONE);
            mUpdateBtn.setFocusable(true);
            mUpdateBtn.requestFocus();
    	}
        
        if (WeatherClockApplication.getIsCheckSupportClock(mCtx)) {
        	Util.sendBroadCastToDaemon(mCtx);
        	SLog.d("", "send broad cast to clock");
        }
	}
    
}
