/*
 * Shows a Baidu map with one weather marker per city and lets the user search cities, jump to the
 * current location and pick a city. The launching intent supplies every city, the start point and
 * the temperature scale; an overlay notices zoom changes while drawing and posts zoomHandler,
 * which filters the cities by zoom level into zoomlist and rebuilds the MyItems marker overlay
 * from it. A search first matches Chinese names in the loaded list and otherwise queries the city
 * list over the network, whose answer flows through loadingHandler and perform_Acity into
 * dataHandler. Tapping a marker either returns the city to the caller or loads its detail through
 * makeDetail, performGetForecast and detailHandler. Requests run on threads kept in mHttpThreads,
 * their results come back to the main thread through handlers, and the shared syncstamp lets the
 * stamped requests drop stale answers.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.cmaweather.view.MyMapView;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;

/**
 * Extends the Baidu MapActivity, so onCreate has to start the application's BMapManager and hand
 * it to initMapActivity before the MapView from the layout is used.
 */
public class MapsActivity extends MapActivity {
	private MyMapView mapView = null;
	private RelativeLayout map_btn;
	private RelativeLayout gps_btn;
	private AdvancedHttpClient httpClient;
	CmaWeatherUrlManager urlManager;
	CmaWeatherResponseParser parser;
	private AutoCompleteTextView menu_add_search_edittext;
	private LinearLayout mSearchLayout;
	private TextView mSearchText;
	private ImageView mClearTextBtn = null;
	private InputMethodManager inputManager;
	public  int textcount = 0;
	private TextView UpdateText;
	/**
	 * Row chosen in the single-choice list of showCities or showResult; reset to 0 before each
	 * list opens so it matches the preselected first row when the user picks nothing.
	 */
	int dialog_selected = 0;
	/**
	 * Most recently shown alert or common dialog; cleanResource dismisses it.
	 */
	Dialog dialog;
	private LocationManager myLocationManager;
	private LocationListener myLocationListener;
	/**
	 * Open HTTP threads, indexed by the id each request was given (the list size when it was
	 * sent). stopHttpThread interrupts them and then sets the list to null, so every sender
	 * recreates it first, and deleteMe nulls finished slots instead of removing them so the other
	 * ids stay valid.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	private Display display;
	private int width;
	private int height;
	/**
	 * Zoom level the overlay was last built for; -1 until the first zoomHandler run sets it to 5.
	 * zoomHandler skips a rebuild while the map is still at this level.
	 */
	private int zoomlevel = -1;
	/**
	 * true while a location timeout may still offer the retry dialog; the retry button clears it,
	 * so the next timeout ends with an error toast and sets it back to true.
	 */
	private boolean retry = true;
	/**
	 * latitude and longitude are the start center in microdegrees from the intent; when both are 0
	 * onResume centers on pre_lat and pre_lon instead, which are in degrees.
	 */
	int longitude;
	int latitude;
	double pre_lat;
	double pre_lon;
	/**
	 * Temperature scale from the intent; 1 selects the Celsius badge. MyItems receives it both as
	 * its own unit and as the target scale of Util.convertTemp.
	 */
	int tempscale;
	/**
	 * Drawable for the degree badge. MyItems.init overwrites it from the stored scale setting, so
	 * after the first overlay build the stored setting decides the badge, not the intent.
	 */
	int tempimg;
	int launcher;
	/**
	 * Last zoom level seen by the watching overlay; a difference schedules zoomHandler. onPause
	 * resets it to 0, so the first draw after resuming schedules a rebuild again.
	 */
	protected int mPreviousZoomLevel = 0;
	/**
	 * The single progress dialog. Cancel, dismiss and hideLoadingDialog all set it back to null,
	 * so null means no dialog is showing, and its dismissal also stops every HTTP thread.
	 */
	private Dialog mLoadingDialog;

	private MapController myMapController;
	/**
	 * Location id of the city whose marker must be drawn above the others; MyItems records its
	 * index for getIndexToDraw.
	 */
	String pre_loc;
	private CityDBHelper citydb;

	/**
	 * list holds every city from the intent, zoomlist the cities currently drawn, and clonelist a
	 * snapshot of zoomlist taken after zoom filtering or before a local search.
	 */
	ArrayList<MapCityInfo> list = null;
	ArrayList<MapCityInfo> zoomlist = null;
	ArrayList<MapCityInfo> clonelist = null;
	/**
	 * City whose detail is being loaded; makeDetail sets it, and detailHandler, performGetTemp and
	 * onActivityResult read its location.
	 */
	private MapCityInfo detailitem;
	MyItems myitems;

	/**
	 * When true, every stamped response callback returns without acting.
	 */
	private volatile boolean mRequestCanceled;
	/**
	 * Stamp of the newest stamped request; a response carrying another stamp is ignored, so only
	 * the latest TEMP or FORECAST request acts. makeDetail sends with the current value without
	 * renewing it, while performGetForecast and performGetTemp renew it.
	 */
	long syncstamp;

	/**
	 * Hint toast from a long press on the map or GPS button; cancelled on focus change and in
	 * onPause.
	 */
	private Toast toastHint;

	/**
	 * Built in the constructor so it already exists when onCreate attaches it to the search field.
	 */
	private View.AccessibilityDelegate searchEditTextAccessibilityDelegate;

	/**
	 * Location ids copied from kocities in the same order, so an indexOf result here is also an
	 * index into kolocation.
	 */
	ArrayList<String> koids = new ArrayList<String>();

	/**
	 * Location ids whose markers use the fixed points of kolocation while the map is zoomed out to
	 * level 9 or less.
	 */
	String[] kocities = new String[] { "cityId:224032",
			"cityId:223347", "cityId:223682", "cityId:223656", "cityId:223146" };
	/**
	 * Microdegree points paired by index with kocities.
	 */
	GeoPoint[] kolocation = new GeoPoint[] {
			new GeoPoint(36953370, 126457000),
			new GeoPoint(35864570, 128919600),
			new GeoPoint(36035760, 129675700),
			new GeoPoint(37285590, 127945200),
			new GeoPoint(37276200, 126151800) };
	/**
	 * Location fix in microdegrees. Once set, a location timeout has no effect, and
	 * performLocation recenters on it at once.
	 */
	GeoPoint initGeoPoint;
	/**
	 * Set by a long press on either button so the click or touch-up that ends that press is
	 * swallowed instead of acting.
	 */
	private boolean refresh_toast_display = false;
	public boolean performMapCancled = false;
	/**
	 * Refreshed in onResume; selects Chinese or English city names for marker labels, logs and
	 * result lists.
	 */
	boolean isLocaleChinese = false;
	/**
	 * true between onCreate or onResume and onPause or onDestroy; makeDetail only posts its error
	 * toasts while this holds.
	 */
	boolean mIsVisible = false;

	public MapsActivity() {

		searchEditTextAccessibilityDelegate = new View.AccessibilityDelegate() {
			@Override
			public boolean dispatchPopulateAccessibilityEvent(View host,
					AccessibilityEvent event) {

				// Only focus, selection and click events are populated;
				// text change events are intercepted.
				switch (event.getEventType()) {
				case AccessibilityEvent.TYPE_VIEW_FOCUSED:
				case AccessibilityEvent.TYPE_VIEW_SELECTED:
				case AccessibilityEvent.TYPE_VIEW_CLICKED:
					return super.dispatchPopulateAccessibilityEvent(host, event);
				}

				return false;
			}
		};
	}

	/**
	 * Converts degrees to the integer microdegrees GeoPoint takes, truncating toward zero; for
	 * example 39.9042 becomes 39904200.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

	/**
	 * Interrupts every tracked thread and then drops the list itself, which is why every sender
	 * and deleteMe check mHttpThreads for null before using it.
	 */
	private void stopHttpThread() {
		if (mHttpThreads == null) {
			return;
		}
		if (mHttpThreads.size() > 0) {
			for (Thread thread : mHttpThreads) {
				if (thread != null) {
					thread.interrupt();
				}
			}
		}
		mHttpThreads = null;

	}

	/**
	 * Overlay with one marker per city: each city's weather view is inflated, filled, measured to
	 * a size picked from the screen size, cached to a bitmap and used as the marker. The
	 * constructor refreshes the update-time label and then init builds everything. It keeps the
	 * list object it is given rather than a copy and removes unusable cities from it.
	 */
	class MyItems extends ItemizedOverlay<OverlayItem> {
		/**
		 * The caller's own list; because init removes rows from it, a caller passing zoomlist sees
		 * those rows gone there too, which keeps marker i and zoomlist row i aligned.
		 */
		ArrayList<MapCityInfo> mylist = null;
		ArrayList<OverlayItem> items = null;
		/**
		 * Drawing-cache bitmaps behind each marker, kept so clearItems can recycle them.
		 */
		ArrayList<Bitmap> bitmaplist = null;
		Resources r;
		int tempUint;
		/**
		 * Index in mylist of the city whose location equals pre_loc, or -1 when none matches.
		 */
		private int top_item_index = -1;

		public MyItems(ArrayList<MapCityInfo> infolist, int cur_uint) {
			super(null);
			mylist = infolist;
			tempUint = cur_uint;
			// The label shows the time the overlay is built, not a time from the weather data.
			String lastUpdateText = null;
			lastUpdateText = getString(R.string.last_update_text) + " "
					+ Util.getDateTimeString(MapsActivity.this, Util.getTimestamp());
			String deviceLanguage = getResources().getConfiguration().locale.getLanguage();
			// On CTC builds with a Chinese device language, the AM and PM words in the label are
			// replaced with their Chinese resource strings.
			if (WeatherClockApplication.isCTC){
				if(deviceLanguage.toLowerCase().startsWith("zh")){
					lastUpdateText = lastUpdateText.replaceAll(getString(R.string.time_am), getString(R.string.time_am_zh));
					lastUpdateText = lastUpdateText.replaceAll(getString(R.string.time_pm), getString(R.string.time_pm_zh));
				}
			}
			UpdateText.setText(lastUpdateText);
			init();
		}

		/**
		 * Rebuilds markers from mylist in order. The item title is the row index as a string, so
		 * item i matches mylist row i after invalid rows are removed.
		 */
		private void init() {
			r = getResources();
			// Drops the previous markers and recycles their bitmaps before any new ones are made.
			clearItems();
			items = new ArrayList<OverlayItem>();
			bitmaplist = new ArrayList<Bitmap>();
			int zz = 0;			
			// Rereads the stored scale setting and overwrites the activity's tempimg with the
			// matching badge.
			tempimg = (DBHelper.getTempScaleSetting(MapsActivity.this) == 1) ? R.drawable.weather_2nd_depth_celsius_l
							: R.drawable.weather_2nd_depth_fahrenheit_l;
			
			try
			{
				FileInputStream bfr = new FileInputStream(
						"/mnt/sdcard/widgetgetlog.txt");
				SLog.d("", "success!!!");
				bfr.close();
			} catch (Exception e) {
				SLog.e("", "Exception : " + e);
			}

			MapCityInfo acity = null;
			// zz only advances when a row is kept; removing a row shifts the next one into index
			// zz, so the loop checks it without skipping.
			while (mylist.size() > zz) {
				acity = mylist.get(zz);
				// A city without a Chinese name or coordinates cannot be placed, so it is removed
				// from mylist itself, not just left out of the markers.
				if (acity.getCityChn() == null || acity.getCityChn().equals("")
						|| acity.getLatitude() == null
						|| acity.getLatitude().equals("")
						|| acity.getLongitude() == null
						|| acity.getLongitude().equals("")) {
					mylist.remove(zz);
					continue;
				}
				// A missing icon becomes "0" and a missing temperature becomes "-", so the city
				// still gets a marker that shows no value.
				if (acity.getIcon() == null || acity.getCurTemp() == null
						|| acity.getIcon().equals("")
						|| acity.getCurTemp().equals("")) {
					if (!isLocaleChinese) {
						SLog.d("", "error item : " + acity.getCityEng() + ", "+ acity.getLocation());
					} else {
						SLog.d("", "error item : " + acity.getCityChn() + ", "+ acity.getLocation());
					}
					String weath = acity.getIcon();

					String temp = acity.getCurTemp();
					if (weath == null
							|| (weath != null && weath.equals(""))) {
						acity.setIcon("0");
					}
					if (temp == null
							|| (temp != null && temp.equals(""))) {
						acity.setCurTemp("-");
					}
				}
				if (acity.getLocation().equals(pre_loc)) {
					top_item_index = zz;
				}
				View v;
				// Cities whose getIsSupportObserve is 1 use the layout with a current temperature;
				// all others use the layout with high and low values.
				if (acity.getIsSupportObserve() == 1) {
					v = View.inflate(MapsActivity.this, R.layout.map_item, null);
				} else {
					v = View.inflate(MapsActivity.this,	R.layout.map_item_no_support_observe, null);
				}
				ImageView imageView = (ImageView) v.findViewById(R.id.weatherimg);
				TextView tt = (TextView) v.findViewById(R.id.cityname);
				Boolean isDay =false;
				TimeZone timezone = null;
				// Day or night is judged from the sunrise and sunset times in the city's own time
				// zone, or in the device zone when the city has none, and picks the icon variant.
				if(acity.getTimeZone()!= null){
					timezone = TimeZone.getTimeZone(acity.getTimeZone());
				}else{
					timezone = TimeZone.getDefault();
				}
				isDay = Util.checkDayOrNight(timezone, acity.getSunRiseTime(), acity.getSunSetTime());
				if (acity.getIsSupportObserve() == 1) {
					TextView tt1 = (TextView) v.findViewById(R.id.currenttemp);
					ImageView tv2 = (ImageView) v.findViewById(R.id.tempscale);
					imageView.setImageResource(Util.getTodayWeatherIcon((acity
							.getIcon() != null && acity.getIcon().length() >= 1) ? (Integer
							.parseInt(acity.getIcon())) : 0, 5, isDay));
					if (isLocaleChinese) {
						tt.setText(acity.getCityChn());
					} else {
						tt.setText(acity.getCityEng());
					}
					String tt2 = acity.getCurTemp();
					// 999 is shown as "-" and "-" is kept; any other text is parsed with
					// Float.valueOf and formatted by Util.convertTemp with tempUint and tempscale.
					if (tt2 != null && tt2.equals("999")) {
						tt2 = "-";
					} else if (tt2 != null && !tt2.equals("-")) {
						tt2 = Util.convertTemp(tempUint, tempscale,
								Float.valueOf(tt2), false);
					}
					tt1.setText(tt2);
					tv2.setImageResource(tempimg);

				} else {
					TextView tt1 = (TextView) v.findViewById(R.id.hightemp);
					ImageView tv2 = (ImageView) v.findViewById(R.id.hightempscale);
					TextView tt2 = (TextView) v.findViewById(R.id.lowtemp);
					ImageView tv3 = (ImageView) v.findViewById(R.id.lowtempscale);

					imageView.setImageResource(Util.getTodayWeatherIcon((acity
							.getIcon() != null && acity.getIcon().length() >= 1) ? (Integer
							.parseInt(acity.getIcon())) : 0, 5, isDay));
					if (isLocaleChinese) {
						tt.setText(acity.getCityChn());
					} else {
						tt.setText(acity.getCityEng());
					}
					String tt3 = acity.getHighTemp();
					String tt4 = acity.getLowTemp();
					// Util.checkHighTempInvalidCase judges the high value from the high and low
					// pair; when it reports the pair invalid the high value shows "-".
					if(Util.checkHighTempInvalidCase(tt3, tt4)) {
						tt3 = "-";
					}
					
					if (tt3 != null && tt3.equals("999")) {
						tt3 = "-";
					} else if (tt3 != null && !tt3.equals("-")) {
						tt3 = Util.convertTemp(tempUint, tempscale,
								Float.valueOf(tt3), false);
					}
					if (tt4 != null && tt4.equals("999")) {
						tt4 = "-";
					} else if (tt4 != null) {
						tt4 = Util.convertTemp(tempUint, tempscale,
								Float.valueOf(tt4), false);
					}
					tt1.setText(tt3);
					tt2.setText(tt4);
					tv2.setImageResource(tempimg);
					tv3.setImageResource(tempimg);

				}
				// Marker size in pixels comes from the display size. Ranges are tested smallest
				// first and either orientation matches, so 480x800 or 800x480 both give 152x90;
				// the later branches need exact sizes, and any size not matched falls back to
				// 95x65.
				if ((width <= 240 && height <= 320)
						|| (width <= 320 && height <= 240)) {
					/** 240 * 320 */
					v.measure(MeasureSpec.makeMeasureSpec(95,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							65, MeasureSpec.EXACTLY));
					v.layout(0, 0, 95, 65);
				} else if ((width <= 320 && height <= 480)
						|| (width <= 480 && height <= 320)) {
					/** 320 * 480 */
					v.measure(MeasureSpec.makeMeasureSpec(102,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							65, MeasureSpec.EXACTLY));
					v.layout(0, 0, 102, 65);
				} else if ((width <= 360 && height <= 480)
						|| (width <= 480 && height <= 360)) {
					/** 360 * 480 */
					v.measure(MeasureSpec.makeMeasureSpec(110,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							65, MeasureSpec.EXACTLY));
					v.layout(0, 0, 110, 65);
				} else if ((width <= 480 && height <= 800)
						|| (width <= 800 && height <= 480)) {
					/** 480 * 800 */
					v.measure(MeasureSpec.makeMeasureSpec(152,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							90, MeasureSpec.EXACTLY));
					v.layout(0, 0, 152, 90);
				} else if ((width == 800 && height == 1280)
						|| (width == 1280 && height == 800)) {
					v.measure(MeasureSpec.makeMeasureSpec(238,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							134, MeasureSpec.EXACTLY));
					v.layout(0, 0, 238, 134);
				} else if ((width == 720 && height == 1184)
						|| (width == 1196 && height == 720)) {
					v.measure(MeasureSpec.makeMeasureSpec(238,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							134, MeasureSpec.EXACTLY));
					v.layout(0, 0, 238, 134);

				} else if ((width == 720 && height == 1280)
						|| (width == 1280 && height == 720)) {
					v.measure(MeasureSpec.makeMeasureSpec(238,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							134, MeasureSpec.EXACTLY));
					v.layout(0, 0, 238, 134);

				} else if ((width == 1080 && height == 1920)
						|| (width == 1920 && height == 1080)) {
					v.measure(MeasureSpec.makeMeasureSpec(327,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							171, MeasureSpec.EXACTLY));
					v.layout(0, 0, 327, 171);

				} else if (((width == 540 && height == 960) || (width == 540 && height == 961))
						|| ((width == 960 || width == 961) && height == 540)) {
					v.measure(MeasureSpec.makeMeasureSpec(160,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							100, MeasureSpec.EXACTLY));
					v.layout(0, 0, 160, 100);
				} else if ((width == 600 && height == 1024)
						|| (width == 1024 && height == 600)) {
					v.measure(MeasureSpec.makeMeasureSpec(160,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							95, MeasureSpec.EXACTLY));
					v.layout(0, 0, 160, 95);
				} else if ((width == 600 && height == 976)
						|| (width == 1024 && height == 552)) {
					v.measure(MeasureSpec.makeMeasureSpec(160,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							95, MeasureSpec.EXACTLY));
					v.layout(0, 0, 160, 95);
				} else {
					SLog.d("", "No resolution");
					v.measure(MeasureSpec.makeMeasureSpec(95,
							MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
							65, MeasureSpec.EXACTLY));
					v.layout(0, 0, 95, 65);
				}

				// The drawing cache has to be enabled so getDrawingCache returns a bitmap of the
				// laid-out view.
				v.setDrawingCacheEnabled(true);
				GeoPoint p = null;
				// A listed location id at zoom 9 or less takes its fixed point from kolocation;
				// every other city has its degree coordinates converted by getPoint.
				if (koids.indexOf(acity.getLocation()) != -1
						&& mapView.getZoomLevel() <= 9) {
					p = kolocation[koids.indexOf(acity.getLocation())];
				} else {
					p = getPoint(Double.parseDouble(acity.getLatitude()),Double.parseDouble(acity.getLongitude()));
				}
				String cityname = String.valueOf(zz);
				OverlayItem i = new OverlayItem(p, cityname, null);
				
				// The bitmap is also stored in bitmaplist so clearItems can recycle it later.
				Bitmap mBitmap = v.getDrawingCache();
				Drawable mDrawable = new BitmapDrawable(r,	mBitmap);
				// boundCenterBottom anchors the bottom center of the marker on the city's point.
				i.setMarker(boundCenterBottom(mDrawable));
				bitmaplist.add(mBitmap);
				items.add(i);
				zz++;

			}
			System.gc();
			// populate runs only after items is complete, since it makes the base class read size
			// and createItem for every index.
			populate();

			mapView.invalidate();
		}

		public ArrayList<MapCityInfo> getInfoList() {
			return mylist;
		}

		@Override
		protected OverlayItem createItem(int i) {

			return items.get(i);
		}

		/**
		 * Moves top_item_index into the last draw slot so it appears above the others: the slot
		 * that would draw it gets the last slot's index, and the last slot gets top_item_index. If
		 * the base order maps each slot to itself, with 4 items and top 1, slot 1 draws 3 and slot
		 * 3 draws 1.
		 */
		@Override
		protected int getIndexToDraw(int drawingOrder) {
			int re = 0;
			re = super.getIndexToDraw(drawingOrder);

			if (top_item_index > -1) {
				if (re != top_item_index) {
					if (drawingOrder == size() - 1) {
						re = top_item_index;
					}
				} else {
					re = super.getIndexToDraw(size() - 1);
				}

			}

			return re;
		}

		@Override
		protected boolean onTap(int i) {
			if (!Util.getEnterOnTap()) {
				SLog.d("", "TP:" + i);
				// i indexes zoomlist because the overlay was built from that same list object.
				MapCityInfo info = zoomlist.get(i);
				// On a null entry, zoomHandler is run at once to rebuild the lists and the entry
				// is read again.
				if (info == null) {
					zoomHandler.removeMessages(0);
					zoomHandler.sendEmptyMessage(0);
					info = zoomlist.get(i);
					if (!isLocaleChinese) {
						SLog.d("", "TapInfoCt:" + info.getCityEng());
					} else {
						SLog.d("", "TapInfoCt:" + info.getCityChn());
					}
				}
				if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_TO_MAP) {
					if (!DBHelper.isRegisteredToCityList(MapsActivity.this,
							info.getLocation())) {
						mapView.playSoundEffect(0);
						makeDetail(info);
					} else {
						mapView.playSoundEffect(0);
						DBHelper.updateLastSelectedLocation(getApplicationContext(), info.getLocation());
						Intent intent = new Intent(MapsActivity.this,WeatherClockDetailGL.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						// Only the branch for the detail flag finishes this screen after opening
						// the detail screen; the search branch leaves it on the stack.
						finish();
					}

				} else {
					if (getIntent().getIntExtra("flags", -999) == Constants.SEARCH_TO_MAP) {

						if (!DBHelper.isRegisteredToCityList(MapsActivity.this,
								info.getLocation())) {
							mapView.playSoundEffect(0);
							makeDetail(info);
						} else {
							DBHelper.updateLastSelectedLocation(getApplicationContext(), info.getLocation());
							Intent intent = new Intent(MapsActivity.this,WeatherClockDetailGL.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}

					} else {
						if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP) {

							mapView.playSoundEffect(0);
							makeDetail(info);
						} else {
							mapView.playSoundEffect(0);
							if ((!DBHelper.isRegisteredToCityList(MapsActivity.this, info.getLocation()))){
								// The result is the launching intent itself, carrying the tapped
								// city under cityinfo and every city under allcity.
								getIntent().putExtra("cityinfo", info);
								getIntent().putParcelableArrayListExtra("allcity", list);
								setResult(Constants.ACTIVITY_RESULT_OK, getIntent());
								finish();
							} else {
								Util.toast(MapsActivity.this,R.string.already_registered_message);
							}

						}
					}
				}
				return super.onTap(i);
			}
			return true;
		}

		@Override
		public int size() {
			return items.size();
		}

		/**
		 * Detaches each marker and recycles each bitmap, then sets both lists to null; size must
		 * not be used again until init builds new lists.
		 */
		public void clearItems() {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					OverlayItem i2 = items.get(i);
					i2.setMarker(null);
				}
				items.clear();
				items = null;
			}
			if (bitmaplist != null) {
				for (Bitmap bitmap : bitmaplist) {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}

				bitmaplist.clear();
				bitmaplist = null;
			}

		}

		public int getCurrentUint() {
			return tempUint;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
		}

		
		/**
		 * true when the overlay's list is shorter or longer than the full list, as after zoom
		 * filtering, a search, or the removal of invalid rows.
		 */
		public boolean hasFilter() {
			boolean result = (mylist.size() != list.size());
			return result;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the cities, start point, scale and launcher from the intent, sets up the map and
	 * search field, and installs the zoom-watching overlay; click handlers are added later in
	 * onResume through registerListener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weathermap);
		WeatherClockApplication app = (WeatherClockApplication) this.getApplication();

		// The map manager lives on the application, so it is only created and initialised once;
		// onPause stops it and onResume starts it again.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, null);
		}
		app.mBMapMan.start();
		// initMapActivity must run before the MapView from the layout is used.
		super.initMapActivity(app.mBMapMan);
		display = Util.getWindowDisplay(this);
		width = display.getWidth();
		height = display.getHeight();
		// koids mirrors kocities so indexOf can be used for lookups.
		for (String k : kocities) {
			koids.add(k);
		}
		
		setActivityVisibleState(true);
		
		map_btn = (RelativeLayout) findViewById(R.id.map_btn);
		gps_btn = (RelativeLayout) findViewById(R.id.gps_btn);
		menu_add_search_edittext = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
		menu_add_search_edittext.setSingleLine();
		menu_add_search_edittext.setCursorVisible(false);
		menu_add_search_edittext.setAccessibilityDelegate(searchEditTextAccessibilityDelegate);
		mSearchLayout = (LinearLayout) findViewById(R.id.menu_add_search_layout);
		mSearchText = (TextView)findViewById(R.id.menu_add_search_text);
		
		int nResolution = Util.getSystemResolution(MapsActivity.this);
		// When the Japan protocol flag is set the Japanese hint is used; otherwise the field ends
		// with the search title as its hint.
		if(!MapsActivity.this.getResources().getBoolean(R.bool.cts_enable_japan_protocol)){
			if(nResolution == Constants.WXGA){
				mSearchText.setHint(" ");
			}
			mSearchText.setHint(R.string.menu_search_title);
		}else{
			mSearchText.setHint(R.string.hint_jpn_text);
		}
		
		mClearTextBtn = (ImageView) findViewById(R.id.map_search_clear_text);
		mapView = (MyMapView) findViewById(R.id.mapView);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		UpdateText = (TextView) findViewById(R.id.mapupdatetext);
		urlManager = new CmaWeatherUrlManager(this);
		httpClient = new AdvancedHttpClient(this);
		parser = new CmaWeatherResponseParser();
		myMapController = mapView.getController();

		// If the extra is missing list stays null, and zoomHandler then does nothing.
		list = getIntent().getParcelableArrayListExtra("mapweather");
		latitude = getIntent().getIntExtra("latitude", 0);
		longitude = getIntent().getIntExtra("longitude", 0);
		pre_lat = getIntent().getDoubleExtra("pre_lat", 0);
		pre_lon = getIntent().getDoubleExtra("pre_lon", 0);
		tempscale = getIntent().getIntExtra("tempscale", 0);
		// launcher decides which menu screen the map button goes back to; it defaults to the
		// search menu.
		launcher = getIntent().getIntExtra("launcher", Constants.MAP_LAUNCHER_SEARCH);
		pre_loc = getIntent().getStringExtra("pre_loc");
		tempimg = (tempscale == 1) ? R.drawable.weather_2nd_depth_celsius_l
				: R.drawable.weather_2nd_depth_fahrenheit_l;

		// Starts at zoom 5, the level whose cities are shown on the first zoomHandler run.
		mapView.getController().setZoom(5);
		mapView.setBuiltInZoomControls(true);
		// This overlay draws nothing of its own; on every draw it clamps the zoom to at least 3
		// while keeping the center, disables the zoom controls at exactly 3, and on a level change
		// posts zoomHandler 200 ms later, replacing any earlier post so a burst of zoom steps
		// leads to one rebuild.
		mapView.getOverlays().add(new Overlay() {
			@Override
			public void draw(Canvas canvas, MapView mapView, boolean shadow) {

				GeoPoint center = mapView.getMapCenter();
				if (mapView.getZoomLevel() >= 3) {
					if (mPreviousZoomLevel != mapView.getZoomLevel()) {
						mPreviousZoomLevel = mapView.getZoomLevel();
						zoomHandler.removeMessages(0);
						zoomHandler.sendEmptyMessageDelayed(0, 200);
					}
					if (mapView.getZoomLevel() != 3) {
						MapsActivity.this.mapView.getZoomControls().setEnabled(true);
					} else {
						MapsActivity.this.mapView.getZoomControls().setEnabled(false);
					}
				} else {
					mapView.getController().setZoom(3);
					mapView.getController().setCenter(center);
				}

				super.draw(canvas, mapView, shadow);

			}

			// The timed draw variant repeats the same checks so they run whichever variant the map
			// calls.
			@Override
			public boolean draw(Canvas canvas, MapView mapView,
					boolean shadow, long when) {

				GeoPoint center = mapView.getMapCenter();
				if (mapView.getZoomLevel() >= 3) {
					if (mPreviousZoomLevel != mapView.getZoomLevel()) {
						mPreviousZoomLevel = mapView.getZoomLevel();
						zoomHandler.removeMessages(0);
						zoomHandler.sendEmptyMessageDelayed(0, 200);
					}
					if (mapView.getZoomLevel() != 3) {
						MapsActivity.this.mapView.getZoomControls().setEnabled(true);
					} else {
						MapsActivity.this.mapView.getZoomControls().setEnabled(false);
					}
				} else {
					mapView.getController().setZoom(3);
					mapView.getController().setCenter(center);
				}
				return super.draw(canvas, mapView, shadow, when);
			}

		});

		// The cursor stays hidden until the field is touched; returning false lets the touch reach
		// the field.
		menu_add_search_edittext
				.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						menu_add_search_edittext.setFocusableInTouchMode(true);
						menu_add_search_edittext.setCursorVisible(true);
						return false;
					}
				});

		menu_add_search_edittext
				.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						int key = event.getKeyCode();
						// Escape, back, menu and volume keys leave the field's focus state alone;
						// any other key makes it focusable with a visible cursor. Returning false
						// lets every key reach the field.
						if (key == KeyEvent.KEYCODE_ESCAPE
								|| key == KeyEvent.KEYCODE_VOLUME_DOWN
								|| key == KeyEvent.KEYCODE_BACK
								|| key == KeyEvent.KEYCODE_MENU
								|| key == KeyEvent.KEYCODE_VOLUME_UP) {
						} else {
							menu_add_search_edittext
									.setFocusableInTouchMode(true);
							menu_add_search_edittext.setCursorVisible(true);
							menu_add_search_edittext.setFocusable(true);
						}
						return false;
					}
				});

		menu_add_search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// The clear button is shown only for non-empty text and the search hint layout
				// only for empty text; each is switched only when its state has to change.
				String msg = menu_add_search_edittext.getText().toString();
				if (mClearTextBtn != null) {
					if (mClearTextBtn.getVisibility() != View.VISIBLE) {
						if (msg.length() > 0) {
							mClearTextBtn.setVisibility(View.VISIBLE);
						}
					} else {
						if (msg.length() <= 0) {
							mClearTextBtn.setVisibility(View.GONE);
						}
					}
				}
				if(mSearchLayout != null){
					if(mSearchLayout.getVisibility() != View.VISIBLE){
						if(msg.length() <= 0){
							mSearchLayout.setVisibility(View.VISIBLE);
						}
					}else{
						if(msg.length() > 0){
							mSearchLayout.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

		});

		// Location updates are only requested later, from performLocation.
		myLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		myLocationListener = new MyLocationListener();

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Rebuilds the city overlay after a zoom change; the draw overlays post to it with a 200 ms
	 * debounce. The first run seeds zoomlist with the cities whose zoom level is exactly 5, or all
	 * cities when the "flags" extra is ACTIVITY_FLAG_PREDETAIL_TO_MAP. Later runs keep every city whose zoom level is at
	 * or below the current one. A run at an unchanged level does nothing.
	 */
	Handler zoomHandler = new Handler() {
		// true while a rebuild is running; a message arriving then is posted again 400 ms later
		// instead of rebuilding twice.
		boolean running = false;

		@Override
		public void handleMessage(Message msg) {
			
			if (!running) {
				
				if (mapView != null&& list != null) {
					
					running = true;
					if (zoomlist != null) {
						if (zoomlevel == mapView.getZoomLevel()) {
							running = false;
							return;
						}
						zoomlist.clear();
						zoomlevel = mapView.getZoomLevel();
						for (MapCityInfo i : list) {
							if (i.getZoomlevel() <= zoomlevel) {
								zoomlist.add(i);
							}
						}
						if (clonelist != null) {
							clonelist.clear();
							clonelist = null;
						}
						// clonelist holds a snapshot of the newly filtered list, which the cancel
						// button of showResult restores.
						clonelist = (ArrayList<MapCityInfo>) zoomlist.clone();
					} else {
						zoomlist = new ArrayList<MapCityInfo>();
						zoomlevel = 5;
						if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP) {
							for (MapCityInfo i : list) {
								zoomlist.add(i);

							}
						} else {
							for (MapCityInfo i : list) {
								if (i.getZoomlevel() == zoomlevel) {
									zoomlist.add(i);
								}
							}
						}

					}
					// The old overlay leaves the map before its bitmaps are recycled, so the map
					// never draws recycled markers.
					mapView.getOverlays().remove(myitems);
					if (myitems != null) {
						myitems.clearItems();
						myitems = null;
					}

					// MyItems keeps zoomlist itself and may remove rows from it, keeping marker i
					// and zoomlist row i aligned for onTap.
					myitems = new MyItems(zoomlist, tempscale);
					mapView.getOverlays().add(myitems);
					running = false;

				}
			} else {
				removeMessages(0);
				sendEmptyMessageDelayed(0, 400);

				mapView.invalidate();
			}
		}
	};

	/**
	 * Closes the progress dialog and animates the map to the fix. When that dialog came from
	 * performLocation, its dismiss listener also removes the location updates and the pending
	 * timeout.
	 */
	private void CenterLocatio(GeoPoint geoPoint) {
		hideLoadingDialog();
		if (myMapController != null) {
			myMapController.animateTo(geoPoint);
		}
	}

	/**
	 * If a hardware keyboard is attached, exposed or hidden, the soft keyboard is always
	 * hidden, whatever was asked.
	 */
	private void setKeyboardVisible(boolean visible) {
		if (inputManager != null) {
			Configuration config = getResources().getConfiguration();
			// With no hardware keyboard the state is 0 and neither bit test matches, so the
			// requested visibility is used; for example a device reporting KEYBOARD_NOKEYS shows
			// the soft keyboard when asked.
			int configInputState = config.keyboard == Configuration.KEYBOARD_NOKEYS ? 0 : config.hardKeyboardHidden;
			if ((configInputState & Configuration.KEYBOARDHIDDEN_YES) == Configuration.KEYBOARDHIDDEN_YES
				||  (configInputState & Configuration.KEYBOARDHIDDEN_NO) == Configuration.KEYBOARDHIDDEN_NO) {
				visible = false;
			}
			
			if (!visible) {
				inputManager.hideSoftInputFromWindow(
						menu_add_search_edittext.getWindowToken(), 0);
			} else {
				inputManager.showSoftInput(menu_add_search_edittext, 0);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		setActivityVisibleState(false);
		mPreviousZoomLevel = 0;

		stopHttpThread();
		loadingHandler.removeCallbacksAndMessages(null);
		locHandler.removeCallbacksAndMessages(null);
		zoomHandler.removeCallbacksAndMessages(null);
		dataHandler.removeCallbacksAndMessages(null);
		detailHandler.removeCallbacksAndMessages(null);

		hideLoadingDialog();

		if (toastHint != null) {
			toastHint.cancel();
		}
		if (mapView != null) {
			mapView.getZoomControls().setEnabled(false);
		}
		WeatherClockApplication app = (WeatherClockApplication) this
				.getApplication();
		if(app != null){
			if(app.mBMapMan != null){
				// The map manager is stopped while the screen is hidden and started again in
				// onResume.
				app.mBMapMan.stop();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		WeatherClockApplication app = (WeatherClockApplication) this.getApplication();
		if(app != null){
			if(app.mBMapMan != null){
				app.mBMapMan.start();
			}
		}
		citydb = new CityDBHelper(this);
		setActivityVisibleState(true);
		isLocaleChinese = Util.isLocaleChinsese(this);
		if (mapView == null) {
			mapView = (MyMapView) findViewById(R.id.mapView);
			myMapController = mapView.getController();
			mapView.getController().setZoom(5);
			mapView.setBuiltInZoomControls(true);
		}
		// The intent's microdegree point is used unless both values are 0; only then are the
		// degree values pre_lat and pre_lon converted.
		if (latitude == 0 && longitude == 0) {
			mapView.getController().setCenter(getPoint(pre_lat, pre_lon));
		} else {
			mapView.getController().setCenter(new GeoPoint(latitude, longitude));
		}
		// Whenever MyMapView invokes run, the soft keyboard is hidden; up does nothing.
		mapView.setInterface(new MyMapView.Call() {

			@Override
			public void run() {
				setKeyboardVisible(false);
			}

			@Override
			public void up(int i) {
				
			}

		});

		// The zoom-watching overlay is added only when the overlay list is empty, so resuming does
		// not stack a second watcher.
		if (mapView.getOverlays() == null || mapView.getOverlays().size() == 0) {
			mapView.getOverlays().add(new Overlay() {
				@Override
				public void draw(Canvas canvas, MapView mapView,
						boolean shadow) {

					GeoPoint center = mapView.getMapCenter();
					if (mapView.getZoomLevel() >= 3) {
						if (mPreviousZoomLevel != mapView.getZoomLevel()) {
							mPreviousZoomLevel = mapView.getZoomLevel();
							zoomHandler.removeMessages(0);
							zoomHandler.sendEmptyMessageDelayed(0, 200);
						}

						if (mapView.getZoomLevel() != 3) {
							MapsActivity.this.mapView.getZoomControls().setEnabled(true);
						} else {
							MapsActivity.this.mapView.getZoomControls().setEnabled(false);
						}
					} else {
						mapView.getController().setZoom(3);
						mapView.getController().setCenter(center);
					}

					super.draw(canvas, mapView, shadow);

				}

				@Override
				public boolean draw(Canvas canvas, MapView mapView,
						boolean shadow, long when) {

					GeoPoint center = mapView.getMapCenter();
					if (mapView.getZoomLevel() >= 3) {
						if (mPreviousZoomLevel != mapView.getZoomLevel()) {
							mPreviousZoomLevel = mapView.getZoomLevel();
							zoomHandler.removeMessages(0);
							zoomHandler.sendEmptyMessageDelayed(0, 200);
						}
						if (mapView.getZoomLevel() != 3) {
							MapsActivity.this.mapView.getZoomControls().setEnabled(true);
						} else {
							MapsActivity.this.mapView.getZoomControls().setEnabled(false);
						}
					} else {
						mapView.getController().setZoom(3);
						mapView.getController().setCenter(center);
					}
					return super.draw(canvas, mapView, shadow, when);
				}

			});
		}

		// Matches the clear button to text that may have survived the pause.
		if(menu_add_search_edittext.getText() != null 
				&& menu_add_search_edittext.getText().length() > 0){
			mClearTextBtn.setVisibility(View.VISIBLE);
		}else{
			mClearTextBtn.setVisibility(View.GONE);
		}

		// Listeners are set again on every resume; each setter replaces the listener it set
		// before.
		registerListener();
	}

	/**
	 * The SET_TIMEOUT message arms a 30-second timeout (TIME_EXCEEDED). On timeout without a fix,
	 * the first attempt offers a retry dialog. After a retry (retry false), it stops location
	 * updates and shows an error.
	 */
	Handler locHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				if (locHandler != null) {
					locHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED,30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				// A fix that already arrived makes the timeout do nothing.
				if (locHandler == null || initGeoPoint != null) {
					return;
				} else {
					hideLoadingDialog();
					if (!retry) {
						retry = true;
						myLocationManager.removeUpdates(myLocationListener);
						Util.toast(MapsActivity.this,R.string.error_current_location);
						return;
					} else {
						showConfirmDialog();
					}
				}
			} else if (msg.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {
				hideLoadingDialog();
				myLocationManager.removeUpdates(myLocationListener);
				if (!WeatherClockApplication.isVerizon)
					Util.toast(MapsActivity.this, R.string.notice_gps_turn_off_message);
				else
					Util.toast(MapsActivity.this, R.string.notice_gps_trun_off_message_verizon);
			}
		}
	};

	/**
	 * The SET_TIMEOUT message arms the 30-second timeout for a city-name search. The first
	 * response sets resultArrived, which stays set for the activity's life, so no timeout toast
	 * follows it.
	 */
	Handler loadingHandler = new Handler() {
		boolean resultArrived = false;
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				if (loadingHandler != null) {
					loadingHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED,30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				if (!resultArrived) {
					hideLoadingDialog();
					Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
				}
			} else {
				// Any other message is a city-list response from performSearch.
				resultArrived = true;
				Bundle t = msg.getData();
				String body = t.getString("RESPONSE_BODY");
				int code = t.getInt("RESPONSE_CODE");
				if (code == HttpStatus.SC_OK) {
					ArrayList<CityInfo> citylist = parser.parseCityList(body);
					// No results show a toast, one result goes straight to perform_Acity, and
					// several open the showCities picker; a null parse result does nothing
					// further.
					if (citylist != null) {
						if (citylist.size() == 0) {
							hideLoadingDialog();
							Util.toast(MapsActivity.this,R.string.message_no_search_result);
						} else if (citylist.size() == 1) {
							perform_Acity(citylist.get(0));
						} else if (citylist.size() > 1) {
							showCities(citylist);
						}
					}
				} else {
					hideLoadingDialog();
					Util.toast(MapsActivity.this, R.string.message_service_not_available);
				}
			}
		}
	};

	/**
	 * Receives weather for one city picked from the network search. SUPPORT_OBSERVE chooses the
	 * forecast or observe parser; a single forecast-only result with today's values reported
	 * missing by Util.isTodayHighLowTempEmpty first goes through performGetTemp, and any other
	 * single result replaces the overlay, becomes zoomlist and is centered at zoom 5. Results of
	 * other sizes are ignored.
	 */
	Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle t = msg.getData();
			String body = t.getString("RESPONSE_BODY");
			int code = t.getInt("RESPONSE_CODE");
			int supportObserve = t.getInt("SUPPORT_OBSERVE");
			if (code == HttpStatus.SC_OK) {
				ArrayList<MapCityInfo>info = null;
				if (supportObserve != 1) {
					// Clears the parser's stored items before a forecast parse.
					parser.clearLocitems();
					info = parser.parseDetailWeatherLocCityForecast(body);
				} else {
					info = parser.parseDetailWeatherLocCityObserve(body);
				}
				if (info != null && info.size() != 0) {
					if (info.size() == 1) {
						if(supportObserve == 0 && Util.isTodayHighLowTempEmpty(info.get(0))){
							performGetTemp(info);
						} else {
							hideLoadingDialog();
							setKeyboardVisible(false);
							mapView.getOverlays().remove(myitems);
							if (myitems != null) {
								myitems.clearItems();
								myitems = null;
							}
							myitems = new MyItems(info, tempscale);
							if (zoomlist != null) {
								zoomlist.clear();
							}
							// zoomlist is swapped to the result list so onTap indexes match the
							// new overlay.
							zoomlist = info;
							mapView.getOverlays().add(myitems);
							if (info != null && info.size() == 1) {
								MapCityInfo spec = info.get(0);
								mapView.getController().animateTo(getPoint(
										Double.parseDouble(spec.getLatitude()),
										Double.parseDouble(spec.getLongitude())));
								mapView.getController().setZoom(5);
							} else {
								SLog.e("", "dH info is null and not 1");
							}
						}
					}
				}
			} else {
				hideLoadingDialog();
				Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		
		if (requestCode == Util.LOCATION_SETTING_REQUEST_CODE && (Util.getLocationservice(this) == Constants.ENABLE_LOCATION_SERVICES)) {
			
				performLocation();
			
		} else if (requestCode == Constants.MAP_TO_PREDETAIL) {

			if (resultCode == RESULT_OK) {
				DBHelper.updateLastSelectedLocation(MapsActivity.this, detailitem.getLocation());
				setResult(RESULT_OK, getIntent());
				finish();
			}else {
				hideLoadingDialog();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	private int checkResultCode(int code) {
		int result = 0;
		switch (code) {
		case RESULT_OK:
			result = 999;
			break;
		case RESULT_CANCELED:
			result = 999;
			break;
		}
		return result;
	}
	/**
	 * Offered after the first location timeout. Retry starts performLocation again and then clears
	 * retry, so a second timeout ends with an error toast instead of this dialog; cancel only
	 * closes it.
	 */
	protected void showConfirmDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(R.string.dialog_title_gps_info);
		mBuilder.setMessage(R.string.error_current_location);
		mBuilder.setPositiveButton(R.string.dialog_retry_button, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				performLocation();
				retry = false;
			}
		});
		mBuilder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		if (loadingHandler != null) {
			dialog = mBuilder.show();
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

	}


	/**
	 * Lets the user pick one of several network search results. The choice is acted on in the
	 * dismiss listener rather than the button: Select only sets positive, and dismissal then sends
	 * the chosen city to perform_Acity, or otherwise hides the keyboard and the loading dialog.
	 */
	private void showCities(final ArrayList<CityInfo> info) {
		hideLoadingDialog();
		positive = false;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Each row reads "city, state" in Chinese or English according to the locale flag.
		CharSequence[] items = new CharSequence[info.size()];
		for (int i = 0; i < info.size(); i++) {
			if (!isLocaleChinese) {
				items[i] = info.get(i).getCityEng() + ", "+ info.get(i).getStateEng();
			} else {
				items[i] = info.get(i).getCityChn() + ", "+ info.get(i).getStateChn();
			}
		}

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(" " + getResources().getString(R.string.map_search_title));
		// The title size is 26 raw pixels, not scaled by density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
		title.setTypeface(Typeface.SANS_SERIF);
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.LEFT);
		TextView tt = new TextView(this);
		tt.setText(getString(R.string.map_search_message, info.size()));
		tt.setGravity(Gravity.CENTER);
		tt.setTypeface(Typeface.SANS_SERIF);
		tt.setTextColor(0xffffffff);

		ll.addView(title);
		ll.addView(tt);
		alertDialogBuilder.setCustomTitle(ll);
		dialog_selected = 0;
		alertDialogBuilder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog_selected = which;
					}
				});
		alertDialogBuilder.setPositiveButton(R.string.select_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						positive = true;
					}
				});
		alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialogBuilder.create();
		dialog = alertDialogBuilder.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!positive) {
					retry = false;
					setKeyboardVisible(false);
					hideLoadingDialog();
				}else {
					setKeyboardVisible(false);
					CityInfo c = info.get(dialog_selected);
					perform_Acity(c);
				}
			}
		});

	}

	/**
	 * Set by the Select button of showCities and read by its dismiss listener; showCities resets
	 * it to false each time the list opens.
	 */
	boolean positive = false;

	/**
	 * Requests weather for one city from the network search, using the observe query when the city
	 * supports it and the forecast query otherwise. The response goes to dataHandler with
	 * SUPPORT_OBSERVE so the matching parser is used; no stamp is attached, so any response acts.
	 */
	protected void perform_Acity(CityInfo c) {
		final int supportObserve = c.getIsSupportObserve();
		URL url;
		if (supportObserve != 1)
			url = urlManager.makeUrlForGetMultiData(c.getLocation(),CmaWeatherUrlManager.QueryType.FORECAST);
		else
			url = urlManager.makeUrlForGetMultiData(c.getLocation(),CmaWeatherUrlManager.QueryType.OBSERVE);
		if (url != null) {
			// stopHttpThread may have set the list to null, so it is rebuilt before the new thread
			// is added.
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			HeaderGroup headers = urlManager.makeHeader();
			// The id passed is the list size at send time; deleteMe later clears that index.
			Thread httpthread = httpClient.get(mHttpThreads.size(),
					this, url, headers, new HttpResponseHandler() {
						@Override
						public void onReceive(int id, int code, String url,
								String body) {
							super.onReceive(id, code, url, body);
							Message msg = Message.obtain();
							Bundle data = new Bundle();
							data.putInt("RESPONSE_CODE", code);
							data.putString("RESPONSE_BODY", body);
							data.putInt("SUPPORT_OBSERVE", supportObserve);
							msg.setData(data);
							dataHandler.sendMessage(msg);
							deleteMe(id);
						}
					});
			mHttpThreads.add(httpthread);
		}
	}

	/**
	 * Last step of makeDetail: parses the forecast response for the CityInfo sent with it. When
	 * today's values are reported missing it first goes through performGetTemp; otherwise it opens
	 * the search detail screen with today's summary, the forecast days, the tapped city and every
	 * value needed to rebuild this map.
	 */
	Handler detailHandler = new Handler() {
		boolean resultArrived = false;

		public void handleMessage(Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				resultArrived = false;
				// Removing the pending timeout keeps only one armed, so a new makeDetail restarts
				// the full 30 seconds and resets resultArrived.
				removeMessages(Constants.TIME_EXCEEDED);
				if (detailHandler != null) {
					detailHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED,30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				if (!resultArrived) {
					hideLoadingDialog();
					Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
				}
			} else {
				resultArrived = true;
				Bundle t = msg.getData();
				CityInfo c = (CityInfo) t.getParcelable("CITY_INFO");
				String body = t.getString("RESPONSE_BODY");
				int code = t.getInt("RESPONSE_CODE");
				if (body != null) {
					if (code == HttpStatus.SC_OK) {
						DetailWeatherInfo info = parser.parseForecastWeather(MapsActivity.this, c, body, null);
						if (info != null) {
							if(Util.isTodayHighLowTempEmpty(info)){
								performGetTemp(c, info);
							}else{
								// Today's values are copied into a SearchWeatherInfo for the
								// detail screen, with the weather text looked up from the icon
								// number.
								Intent intent = new Intent(MapsActivity.this,WeatherClockSearchDetailGL.class);
								TodayWeatherInfo tinfo = info.getTodayWeatherInfo();
								SearchWeatherInfo todayWeatherInfo = new SearchWeatherInfo();

								todayWeatherInfo.setCurrentTemp(tinfo.getCurrentTemp());
								todayWeatherInfo.setDate(tinfo.getDate());
								todayWeatherInfo.setHighTemp(tinfo.getHighTemp());
								todayWeatherInfo.setIconNum(tinfo.getIconNum());
								todayWeatherInfo.setLowTemp(tinfo.getLowTemp());
								todayWeatherInfo.setTempScale(tinfo.getTempScale());
								todayWeatherInfo.setTimeZone(tinfo.getTimeZone());
								todayWeatherInfo.setUpdateDate(tinfo.getUpdateDate());
								todayWeatherInfo.setUrl(tinfo.getUrl());
								todayWeatherInfo.setSunRiseTime(tinfo.getSunRiseTime());
								todayWeatherInfo.setSunSetTime(tinfo.getSunSetTime());
								todayWeatherInfo.setWeatherText(Util.getWeatherText(MapsActivity.this,tinfo.getIconNum()));
								todayWeatherInfo.setRealFell(tinfo.getRealFell());
								intent.putExtra("todayInfo", todayWeatherInfo);
								// The city carries the current zoom level and, as its real
								// location, the location of the tapped marker.
								c.setSummerTime(tinfo.getSummerTime());
								c.setZoomlevel(zoomlevel);
								c.setRealLocation(detailitem.getLocation());

								intent.putExtra("cityInfo", c);
								intent.putExtra("flags", Constants.MAP_TO_PREDETAIL);
								ArrayList forcast = new ArrayList();
								for (int p = 0; p < info.getForecastInfoSize(); p++) {
									forcast.add(info.getForecastInfo(p));
								}

								intent.putParcelableArrayListExtra("forcastList",forcast);
								ArrayList<MapCityInfo> tmp = new ArrayList<MapCityInfo>();
								detailitem.setZoomlevel(zoomlevel);
								tmp.add(detailitem);
								intent.putParcelableArrayListExtra("mapinfo", tmp);
								// This map's own extras are passed on so the detail screen can
								// open the map again in the same state.
								intent.putParcelableArrayListExtra("mapweather", list);
								intent.putExtra("latitude", latitude);
								intent.putExtra("longitude", longitude);
								intent.putExtra("pre_lat", pre_lat);
								intent.putExtra("pre_lon", pre_lon);
								intent.putExtra("tempscale", tempscale);
								intent.putExtra("launcher", launcher);
								// The request code MAP_TO_PREDETAIL makes onActivityResult finish this
								// screen when the detail screen returns RESULT_OK.
								startActivityForResult(intent, Constants.MAP_TO_PREDETAIL);
							}							
						} else {
							hideLoadingDialog();
							Util.toast(MapsActivity.this, R.string.message_service_not_available);
							SLog.d("", "MA dH s n a.");
						}
					} else {
						hideLoadingDialog();
						Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
						SLog.d("", "MA dH n c f.");
					}
				} else {
					// A null body only closes the dialog, with no message.
					hideLoadingDialog();
				}
			}
		}
	};

	/**
	 * Fills in missing high and low values for a single forecast-only search result before it is
	 * drawn. A fresh syncstamp makes any older stamped response be ignored. Only a stored "999" is
	 * replaced, and only by a new value other than "999": a stored high "999" with a new "18"
	 * becomes "18", while a stored "20" is kept. The overlay is rebuilt whether or not the request
	 * succeeded; lists of any other size only log.
	 */
	private void performGetTemp(final ArrayList<MapCityInfo> info) {
		if (info != null) {
			if (info.size() == 1) {
				HeaderGroup headers = urlManager.makeHeader();
				final MapCityInfo tempMapCityInfo = info.get(0);
				String loc = tempMapCityInfo.getLocation();
				QueryType type = QueryType.TEMP;

				URL url = urlManager.makeUrlForGetData(loc, type);
				if (url != null) {
					syncstamp = System.currentTimeMillis();
					if (mHttpThreads == null) {
						mHttpThreads = new ArrayList<Thread>();
					}
					Thread httpthread = new AdvancedHttpClient(this,
							true, syncstamp).get(
							mHttpThreads.size(), this, url, headers,
							new HttpResponseHandler() {
								@Override
								public void onReceive(int id, int code,
										String url, String body, long stamp) {
									super.onReceive(id, code, url, body,
											stamp);
									if (mRequestCanceled
											|| syncstamp != stamp) {
										return;
									}
									if (code == HttpStatus.SC_OK) {
										// parseTemp gives the new high at index 0 and the new low
										// at index 1.
										String[] tempStrs = parser.parseTemp(body);
										if (tempStrs != null) {
											String newHighTemp = tempStrs[0];
											String newLowTemp = tempStrs[1];
											String nowHighTemp = tempMapCityInfo.getHighTemp();
											String nowLowTemp = tempMapCityInfo.getLowTemp();
											try {
												if (null != nowHighTemp && nowHighTemp.equals("999")) {
													if(null != newHighTemp && !newHighTemp.equals("999")) {
														tempMapCityInfo.setHighTemp(newHighTemp);
													}
												}
												if (null != nowLowTemp && nowLowTemp.equals("999")) {
													if(null != newLowTemp && !newLowTemp.equals("999")) {
														tempMapCityInfo.setLowTemp(newLowTemp);
													}
												}
											} catch (NumberFormatException ne) {
												SLog.e("", "pGT" + ne.getLocalizedMessage());
												tempMapCityInfo.setHighTemp(nowHighTemp);
												tempMapCityInfo.setLowTemp(nowLowTemp);
											}
										} else {
											SLog.e("", "pGT tempStrs is n");
										}
									} else {
										SLog.e("","pGT http not ok response : "+ code);
									}

									// The callback comes from the request thread, so all view work
									// is posted to getDataHandler on the main thread.
									getDataHandler.post(new Runnable() {
										@Override
										public void run() {
											hideLoadingDialog();
											setKeyboardVisible(false);
											mapView.getOverlays().remove(myitems);
											if (myitems != null) {
												myitems.clearItems();
												myitems = null;
											}
											myitems = new MyItems(info, tempscale);
											if (zoomlist != null) {
												zoomlist.clear();
											}
											zoomlist = info;
											mapView.getOverlays().add(myitems);
											if (info != null && info.size() == 1) {
												MapCityInfo spec = info.get(0);
												mapView.getController().animateTo(getPoint(
																Double.parseDouble(spec.getLatitude()),
																Double.parseDouble(spec.getLongitude())));
												mapView.getController().setZoom(5);
											} else {
												SLog.e("", "dH info is null and not 1");
											}													
										}
									});
									deleteMe(id);
								}
							});
					mHttpThreads.add(httpthread);
				}

			} else {
				SLog.e("", "pGT MapCityInfo size is not 1");
			}
		} else {
			SLog.e("", "pGT MapCityInfo is n");
		}
	}
	
	/**
	 * Detail-path counterpart: fills today's high and low that hold Constants.CMA_TEMP_NO_VALUE
	 * from the TEMP query, then opens the search detail screen with the same extras detailHandler
	 * uses. The screen opens even when the request fails, using whatever values are present.
	 */
	private void performGetTemp(final CityInfo c, final DetailWeatherInfo detailInfo) {
		if (detailInfo != null) {
			HeaderGroup headers = urlManager.makeHeader();
			String loc = detailInfo.getLocation();
			QueryType type = QueryType.TEMP;

			URL url = urlManager.makeUrlForGetData(loc, type);
			if (url != null) {
				syncstamp = System.currentTimeMillis();
				if (mHttpThreads == null) {
					mHttpThreads = new ArrayList<Thread>();
				}
				Thread httpthread = new AdvancedHttpClient(this,
						true, syncstamp).get(
						mHttpThreads.size(), this, url, headers,
						new HttpResponseHandler() {
							@Override
							public void onReceive(int id, int code,
									String url, String body, long stamp) {
								super.onReceive(id, code, url, body,
										stamp);
								if (mRequestCanceled
										|| syncstamp != stamp) {
									return;
								}
								if (code == HttpStatus.SC_OK) {
									String[] tempStrs = parser.parseTemp(body);
									if (tempStrs != null) {
										String newHighTemp = tempStrs[0];
										String newLowTemp = tempStrs[1];
										float nowHighTemp = detailInfo.getTodayWeatherInfo().getHighTemp();
										float nowLowTemp = detailInfo.getTodayWeatherInfo().getLowTemp();
										try {
											// Values are compared as floats here because
											// DetailWeatherInfo holds numbers; the new text is
											// parsed with Float.valueOf, so "18" becomes 18.0, and
											// a non-numeric string throws NumberFormatException,
											// after which both earlier values are restored.
											if (nowHighTemp == Constants.CMA_TEMP_NO_VALUE && null != newHighTemp) {
												if(!newHighTemp.equals("999")){
													detailInfo.getTodayWeatherInfo().setHighTemp(Float
														.valueOf(newHighTemp));
												}
											}
											if (nowLowTemp == Constants.CMA_TEMP_NO_VALUE && null != newLowTemp) {
												if(!newLowTemp.equals("999")){
													detailInfo.getTodayWeatherInfo().setLowTemp(Float
														.valueOf(newLowTemp));
												}
											}
										} catch (NumberFormatException ne) {
											SLog.e("", "pGT" + ne.getLocalizedMessage());
											detailInfo.getTodayWeatherInfo().setHighTemp(nowHighTemp);
											detailInfo.getTodayWeatherInfo().setLowTemp(nowLowTemp);
										}
									} else {
										SLog.e("", "pGT tempStrs is n");
									}
								} else {
									SLog.e("","pGT http not ok response : "+ code);
								}

								Intent intent = new Intent(MapsActivity.this, WeatherClockSearchDetailGL.class);
								TodayWeatherInfo tinfo = detailInfo.getTodayWeatherInfo();
								SearchWeatherInfo todayWeatherInfo = new SearchWeatherInfo();

								todayWeatherInfo.setCurrentTemp(tinfo.getCurrentTemp());
								todayWeatherInfo.setDate(tinfo.getDate());
								todayWeatherInfo.setHighTemp(tinfo.getHighTemp());
								todayWeatherInfo.setIconNum(tinfo.getIconNum());
								todayWeatherInfo.setLowTemp(tinfo.getLowTemp());
								todayWeatherInfo.setTempScale(tinfo.getTempScale());
								todayWeatherInfo.setTimeZone(tinfo.getTimeZone());
								todayWeatherInfo.setUpdateDate(tinfo.getUpdateDate());
								todayWeatherInfo.setUrl(tinfo.getUrl());
								todayWeatherInfo.setSunRiseTime(tinfo.getSunRiseTime());
								todayWeatherInfo.setSunSetTime(tinfo.getSunSetTime());
								todayWeatherInfo.setWeatherText(Util.getWeatherText(MapsActivity.this,tinfo.getIconNum()));
								todayWeatherInfo.setRealFell(tinfo.getRealFell());
								intent.putExtra("todayInfo", todayWeatherInfo);
								c.setSummerTime(tinfo.getSummerTime());
								c.setZoomlevel(zoomlevel);
								c.setRealLocation(detailitem.getLocation());

								intent.putExtra("cityInfo", c);
								intent.putExtra("flags", Constants.MAP_TO_PREDETAIL);
								ArrayList forecast = new ArrayList();
								for (int p = 0; p < detailInfo.getForecastInfoSize(); p++) {
									forecast.add(detailInfo.getForecastInfo(p));
								}

								intent.putParcelableArrayListExtra("forcastList",forecast);
								ArrayList<MapCityInfo> tmp = new ArrayList<MapCityInfo>();
								detailitem.setZoomlevel(zoomlevel);
								tmp.add(detailitem);
								intent.putParcelableArrayListExtra("mapinfo", tmp);
								intent.putParcelableArrayListExtra("mapweather", list);
								intent.putExtra("latitude", latitude);
								intent.putExtra("longitude", longitude);
								intent.putExtra("pre_lat", pre_lat);
								intent.putExtra("pre_lon", pre_lon);
								intent.putExtra("tempscale", tempscale);
								intent.putExtra("launcher", launcher);
								startActivityForResult(intent, Constants.MAP_TO_PREDETAIL);

								deleteMe(id);
							}
						});
				mHttpThreads.add(httpthread);
			}

		} else {
			SLog.e("", "pGT detailInfo is n");
		}
	}

	public void setActivityVisibleState(boolean isVisible) {
		mIsVisible = isVisible;
	}
	
	public boolean isActivityVisible() {
		return mIsVisible;
	}
	
	/**
	 * Starts the chain of observe request, then forecast request, then detailHandler. The loading
	 * dialog and the SET_TIMEOUT message arm the 30-second timeout. detailitem must be set here
	 * because the detail screen reads its location.
	 */
	public void makeDetail(MapCityInfo info) {
		showLoadingDialog();
		if (detailHandler != null){
			detailHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
		}
		detailitem = info;
		URL url = urlManager.makeUrlForGetData(info.getLocation(),QueryType.OBSERVE);
		if (url != null) {
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			HeaderGroup headers = urlManager.makeHeader();
			// Sent with the current syncstamp rather than a new one, so the response only counts
			// if no other stamped request has renewed the stamp in the meantime.
			Thread httpthread = new AdvancedHttpClient(this, true, syncstamp).get(
					mHttpThreads.size(), this, url, headers,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int id, int code, String url,
								String body, final long stamp) {
							super.onReceive(id, code, url, body, stamp);
							if (mRequestCanceled || syncstamp != stamp) {
								return;
							}
							if (code == HttpStatus.SC_OK) {
								final CityInfo cityInfo = parser
										.parseObserve(body);
								if (cityInfo != null) {
									// A parsed observation starts the forecast request, which
									// renews syncstamp.
									performGetForecast(cityInfo);

								} else {
									// Error toasts are posted to the main thread and shown only
									// while the screen is visible and the request is still
									// current.
									if (isActivityVisible()&& !mRequestCanceled && syncstamp == stamp) {
										getDataHandler.post(new Runnable() {
											
											@Override
											public void run() {
												hideLoadingDialog();
												if(isActivityVisible()){
													Util.toast(
															MapsActivity.this,
															R.string.message_service_not_available);
													SLog.d("", "MA mD s n a.");
												}
												
											}
										});
										
									}
								}
							} else {
								if (isActivityVisible()&& !mRequestCanceled && syncstamp == stamp) {
									
									getDataHandler.post(new Runnable() {
										
										@Override
										public void run() {
											hideLoadingDialog();
											if(isActivityVisible()){
												Util.toast(
														MapsActivity.this,
														R.string.message_network_connnection_failed);
												SLog.d("", "MA mD n c f.");
											}
											
										}
									});
								}
							}
							deleteMe(id);
						}
					});
			mHttpThreads.add(httpthread);
		}
	}

	/**
	 * Created with the activity on the main thread, so anything posted to it runs there; deleteMe
	 * and the response callbacks use it.
	 */
	private Handler getDataHandler = new Handler();

	/**
	 * Second request of makeDetail: renews syncstamp, then forwards a 200 response with the
	 * observed CityInfo to detailHandler. A non-200 response sends nothing, so only
	 * detailHandler's timeout ends the wait with a toast.
	 */
	private void performGetForecast(final CityInfo cityInfo) {
		HeaderGroup headers = urlManager.makeHeader();
		String loc = cityInfo.getLocation();
		QueryType type = QueryType.FORECAST;

		URL url = urlManager.makeUrlForGetData(loc, type);
		if (url != null) {
			syncstamp = System.currentTimeMillis();
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			Thread httpthread = new AdvancedHttpClient(this, true, syncstamp)
					.get(mHttpThreads.size(), this, url, headers,
							new HttpResponseHandler() {
								@Override
								public void onReceive(int id, int code,
										String url, String body, long stamp) {
									super.onReceive(id, code, url, body, stamp);
									if (mRequestCanceled || syncstamp != stamp) {
										return;
									}
									if (code == HttpStatus.SC_OK) {
										if (mRequestCanceled
												|| syncstamp != stamp) {
											return;
										}
										Message msg = Message.obtain();
										Bundle data = new Bundle();
										data.putParcelable("CITY_INFO", cityInfo);
										data.putInt("RESPONSE_CODE", code);
										data.putString("RESPONSE_BODY", body);
										msg.setData(data);
										detailHandler.sendMessage(msg);

									} 
									deleteMe(id);
								}
							});
			mHttpThreads.add(httpthread);
		}
	}

	/**
	 * A GPS fix always replaces initGeoPoint, while a fix from another provider is kept only when
	 * none is stored yet. A stored fix then recenters the map and removes all updates, so the
	 * request ends with the first fix that arrives.
	 */
	private class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {
			if (!location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				if (initGeoPoint == null) {
					initGeoPoint = new GeoPoint((int) (location.getLatitude()* 1000000),
							(int) (location.getLongitude() * 1000000));
				}
			} else {
				initGeoPoint = new GeoPoint(
						(int) (location.getLatitude() * 1000000),
						(int) (location.getLongitude() * 1000000));
			}

			if (initGeoPoint != null) {
				CenterLocatio(initGeoPoint);
				myLocationManager.removeUpdates(myLocationListener);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!menu_add_search_edittext.isFocusable()) {
			menu_add_search_edittext.setFocusable(true);
			menu_add_search_edittext.setFocusableInTouchMode(true);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_S:
			mapView.setSatellite(!mapView.isSatellite());
			return true;
		case KeyEvent.KEYCODE_Z:
			mapView.displayZoomControls(true);
			return true;
		case KeyEvent.KEYCODE_BACK:
			setKeyboardVisible(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerListener() {
		menu_add_search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean result = true;
				// The search action, or any key-down from the editor, starts doSearch; other
				// actions are left to the field.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
				} else if(event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch();
				} else {
					result = false;
				}
				return result;
			}
		});

		map_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setSoundEffectsEnabled(true);
				// A click that ends a long press only clears the flag, so showing the hint does
				// not also navigate.
				if (refresh_toast_display) {
					refresh_toast_display = false;
				} else {
										
					Intent intent = null;
					// launcher picks where to go: MenuAdd for MAP_LAUNCHER_ADD and MenuSearch for
					// every other value. This screen finishes in every case.
					switch (launcher) {
					case Constants.MAP_LAUNCHER_ADD:
						SLog.e("", "launch to add");
						intent = new Intent(getApplicationContext(),
								MenuAdd.class);
						break;
					case Constants.MAP_LAUNCHER_SEARCH:
						SLog.e("", "launch to search");
						intent = new Intent(getApplicationContext(),
								MenuSearch.class);
						break;
					case Constants.MAP_LAUNCHER_DETAIL:
						SLog.e("", "launch to detail");
						intent = new Intent(getApplicationContext(),
								MenuSearch.class);
						break;
					default:
						SLog.e("", "launch to default");
						intent = new Intent(getApplicationContext(),
								MenuSearch.class);
					}
					if (intent != null) {
						SLog.e("", "intent not null");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					finish();
				}
			}
		});
		
		map_btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				view.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(MapsActivity.this, view, getResources().getString(R.string.hint_search_cities));

				map_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				// Returning false means Android still delivers a click on release, which
				// refresh_toast_display then swallows.
				return false;
			}
		});
		
		map_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean bHandled = false;
				// A release after a long press while the button is no longer pressed gets no click
				// to clear the flag, so it is cleared and the touch consumed here.
				if((event.getAction() == MotionEvent.ACTION_UP) && refresh_toast_display&&!(view.isPressed())){
					refresh_toast_display = false;
					view.setSoundEffectsEnabled(true);
					bHandled = true;
				}else{
					bHandled = false;
				}
				return bHandled;
			}
		});
		
		menu_add_search_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the soft keyboard and losing it hides it, subject to the
				// hardware-keyboard rule of setKeyboardVisible.
				setKeyboardVisible(hasFocus);
			}
		});
		
		gps_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(refresh_toast_display){
					view.setSoundEffectsEnabled(true);
					refresh_toast_display = false;
				}else{
					// A nonzero result from Util.isShowPermissionPopup goes straight to the
					// location check; 0 shows the permission popup first.
					if(Util.isShowPermissionPopup(MapsActivity.this) != 0){
						view.setSoundEffectsEnabled(true);
						performClickGpsBtn(view);
					} else
						showPermissionPopup(view);
				}
			}
		});
		
		gps_btn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				view.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(MapsActivity.this, view, getResources().getString(R.string.find_current_location));
				
				gps_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});
		
		map_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (toastHint != null) {
					toastHint.cancel();
				}
				view.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});
		
		gps_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (toastHint != null) {
					toastHint.cancel();
				}
				view.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});
		
		gps_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean bHandled = false;
				if((event.getAction() == MotionEvent.ACTION_UP) && refresh_toast_display&&!(view.isPressed())){
					refresh_toast_display = false;
					view.setSoundEffectsEnabled(true);
					bHandled = true;
				}else{
					bHandled = false;
				}
				return bHandled;
			}
		});
		
		mClearTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text also brings back the hint layout and hides this button through
				// the text watcher.
				menu_add_search_edittext.setText(null);
				menu_add_search_edittext.requestFocus();

			}
		});
		
		UpdateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				
			}
		});
	}
	
	
	/**
	 * Branches on Util.getLocationCheck: no network shows a toast; GPS-only shows a notice unless
	 * its don't-show preference is set, offering to locate, open settings or stop showing it;
	 * ready locates at once; disabled services offer the settings screen; a disabled current
	 * location confirms, then finishes with result 1.
	 */
	private void performClickGpsBtn(View view) {
		SLog.d("","G Btn " + System.currentTimeMillis());
		int nStatus = Util.getLocationCheck(MapsActivity.this);
		switch (nStatus) {
		case Constants.NETWORK_UNAVAILABLE:
			Util.toast(MapsActivity.this, R.string.message_network_unavailable);
			break;
		case Constants.LOCATION_SERVICE_GPS_ONLY:
			boolean flag = Util.getPreferenceGPSOnlyDoNotShow(MapsActivity.this);
			if (!flag) {
				dialog = CommonDialog.showDialog(MapsActivity.this, CommonDialog.NOTICE_GPS_ONLY,
						new DialogInteraction() {
							@Override
							public void click(int which) {
								if (which == CommonDialog.BUTTON_POSITIVE) {
									performLocation();
								} else if (which == CommonDialog.BUTTON_NEGATIVE) {
									MapsActivity.this.dialog.dismiss();
									Util.startLocationSettingActivity(MapsActivity.this);
								} else if (which == CommonDialog.BUTTON_CHECK) {
									// The don't-show choice is stored as CHECK_GPS_ONLY_DONOT_SHOW
									// in the private config preferences.
									SharedPreferences mpre = getSharedPreferences("config", Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = mpre.edit();
									edit.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
									edit.commit();
								}
							}
						});
			} else {
				performLocation();
			}
			break;
		case Constants.LOCATION_READY:
			performLocation();
			break;
		case Constants.DISABLE_LOCATION_SERVICES:
			dialog = CommonDialog.showDialog(MapsActivity.this, CommonDialog.NOTICE_GPS_TURNED_OFF,new DialogInteraction() {

						@Override
						public void click(int which) {
							if (which == CommonDialog.BUTTON_POSITIVE) {
								Util.startLocationSettingActivity(MapsActivity.this);
							}
						}
					});
			break;
		case Constants.DISABLE_CURRENT_LOCATION:
			dialog = CommonDialog.showDialog(MapsActivity.this, CommonDialog.CONFIRM_GPS_LOCATING,
					new DialogInteraction() {

						@Override
						public void click(int which) {
							if (which == CommonDialog.BUTTON_POSITIVE) {
								SLog.i("", "set err!");
								setResult(1);
								finish();
								gps_btn.performClick();
							}
						}
					});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});

			break;
		}
	}
	
	/**
	 * Starts a location request. With no enabled provider, or with neither GPS nor network
	 * enabled, it only shows a toast. Otherwise it arms the 30-second timeout, shows the location
	 * progress dialog and requests updates from each enabled provider with no minimum time or
	 * distance.
	 */
	private void performLocation() {

		List<String> l = myLocationManager.getProviders(true);
		if(l != null){
			for(String pv : l){
				SLog.d("","pv "  + pv);
			}
		}
		
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);		
		if (l == null || l.size() == 0
				|| (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			if (!WeatherClockApplication.isVerizon) {
				Util.toast(MapsActivity.this, R.string.notice_gps_turn_off_message);
			} else {
				Util.toast(MapsActivity.this, R.string.notice_gps_trun_off_message_verizon);
			}
			return;
		}
		if (myLocationListener == null) {
			return;
		}
		if (locHandler != null) {
			locHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
		}
		// This dialog variant removes the location updates and the timeout when it is closed, so
		// closing it ends the request.
		showLoadingDialog(getString(R.string.dialog_gps_progressing));
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			SLog.d("","try G");
			myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,0, myLocationListener);
		}

		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			SLog.d("","try N");
			myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener);
		}
		// An earlier fix recenters the map and closes the dialog at once, and that dismissal
		// removes the updates just requested.
		if (initGeoPoint != null) {
			CenterLocatio(initGeoPoint);
		}

	}

	/**
	 * Searches the loaded cities first by matching the trimmed text as a substring of each Chinese
	 * city name in list. Several matches save zoomlist into clonelist and open showResult; one
	 * match replaces the overlay and centers it at zoom 5; none falls back to performSearch. The
	 * field is made unfocusable afterwards, and onKeyDown restores it.
	 */
	private void doSearch() {
		String cityname  = menu_add_search_edittext.getText().toString().trim();
		// Text made only of spaces trims to an empty string and shows the input error.
		if (cityname == null || cityname.length() <= 0) {
			Util.toast(MapsActivity.this, R.string.error_text_input_filled);
			return;
		}

		setKeyboardVisible(false);
		ArrayList<MapCityInfo> infos = new ArrayList<MapCityInfo>();
		for (int i = 0; i < list.size(); i++) {
			String chl = list.get(i).getCityChn();
			// Rows without a Chinese name are skipped, so English input finds no local match and
			// goes on to the network search.
			if (chl != null) {
				if (chl.contains(cityname)) {
					infos.add(list.get(i));
				}
			}
		}
		if (infos.size() > 1) {
			if (zoomlist != null) {
				// The current filtered list is saved so the cancel button of showResult can
				// restore it.
				clonelist = (ArrayList<MapCityInfo>) zoomlist.clone();
				zoomlist.clear();
			}
			zoomlist = (ArrayList<MapCityInfo>) infos.clone();
			showResult(zoomlist);
		} else if (infos.size() == 1) {
			// zoomlevel is set to 5 to match the zoom applied below, so when the map settles at 5
			// zoomHandler skips the rebuild and keeps the single-city overlay.
			zoomlevel = 5;
			setKeyboardVisible(false);
			mapView.getOverlays().remove(myitems);
			if (zoomlist != null) {
				zoomlist.clear();
			}
			zoomlist = (ArrayList<MapCityInfo>) infos.clone();
			if (myitems != null) {
				myitems.clearItems();
				myitems = null;
			}
			myitems = new MyItems(zoomlist, tempscale);
			mapView.getOverlays().add(myitems);

			MapCityInfo spec = zoomlist.get(0);
			// Listed location ids use their fixed point while zoom is 9 or less, as in MyItems.
			if (koids.indexOf(spec.getLocation()) != -1
					&& mapView.getZoomLevel() <= 9) {
				mapView.getController().animateTo(
						kolocation[koids.indexOf(spec.getLocation())]);
			} else {
				mapView.getController().animateTo(getPoint(Double.parseDouble(spec.getLatitude()),Double.parseDouble(spec.getLongitude())));
			}

			mapView.getController().setZoom(5);
		} else {
			performSearch();
		}

		menu_add_search_edittext.setFocusable(false);
	}
	
	/**
	 * Network search, which needs a connection. Input made only of ASCII letters, digits,
	 * apostrophes, dots, commas, spaces and hyphens is looked up in the local city database and,
	 * when found, replaced by the first match's Chinese name, so an English name is sent in its
	 * Chinese form. The request arms the 30-second timeout and its response goes to
	 * loadingHandler.
	 */
	private void performSearch() {

		if (!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(MapsActivity.this, R.string.message_network_unavailable);
			return;
		}

		String chines = menu_add_search_edittext.getText().toString().trim();
		if (chines.matches("^[a-zA-Z0-9'., -]+$")) {
			ArrayList<CityItem> result2 = citydb.searchCityName(getApplicationContext(),chines, false);
			if (result2 != null && result2.size() != 0) {
				chines = result2.get(0).getCityNameChn().trim();
			}
		}
		URL url = urlManager.makeUrlForGetCityList(chines);
		if (url != null) {
			showLoadingDialog();
			if (loadingHandler != null) {
				loadingHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
			}

			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			HeaderGroup headers = urlManager.makeHeader();
			Thread httpthread = httpClient.get(mHttpThreads.size(), this, url,
					headers, new HttpResponseHandler() {
						@Override
						public void onReceive(int id, int code, String url,
								String body) {
							super.onReceive(id, code, url, body);
							Message msg = Message.obtain();
							Bundle data = new Bundle();
							data.putInt("RESPONSE_CODE", code);
							data.putString("RESPONSE_BODY", body);
							msg.setData(data);
							loadingHandler.sendMessage(msg);

							deleteMe(id);
						}
					});
			mHttpThreads.add(httpthread);
		}
	}

	/**
	 * Picker for several local matches. Select reduces infos in place to the chosen city; infos is
	 * the zoomlist object, so zoomlist shrinks too, and the overlay is rebuilt with the previous
	 * overlay's unit. Cancel restores zoomlist from clonelist without rebuilding the overlay.
	 */
	private void showResult(final ArrayList<MapCityInfo> infos) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		CharSequence[] items = new CharSequence[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			StringBuffer tt = new StringBuffer();
			if (!isLocaleChinese) {
				tt.append(infos.get(i).getCityEng());
				tt.append(", ");
				tt.append(infos.get(i).getStateEng());
			} else {
				tt.append(infos.get(i).getCityChn());
				tt.append(", ");
				tt.append(infos.get(i).getStateChn());
			}
			items[i] = tt.toString();
		}
		dialog_selected = 0;

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(" " + getResources().getString(R.string.map_search_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
		title.setTypeface(Typeface.SANS_SERIF);
		title.setTextColor(0xffffffff);
		title.setGravity(Gravity.LEFT);
		TextView tt = new TextView(this);
		tt.setText(getString(R.string.map_search_message, infos.size()));
		tt.setGravity(Gravity.CENTER);
		tt.setTypeface(Typeface.SANS_SERIF);
		tt.setTextColor(0xffffffff);

		ll.addView(title);
		ll.addView(tt);
		alertDialogBuilder.setCustomTitle(ll);
		alertDialogBuilder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog_selected = which;
					}
				});
		alertDialogBuilder.setPositiveButton(R.string.select_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setKeyboardVisible(false);
						if (infos != null && infos.size() > dialog_selected) {
							MapCityInfo info = infos.get(dialog_selected);
							infos.clear();
							infos.add(info);
							mapView.getOverlays().remove(myitems);
							if (myitems == null) {
								myitems = new MyItems(infos, tempscale);
							} else {
								int uint = myitems.getCurrentUint();
								myitems.clearItems();
								myitems = null;

								myitems = new MyItems(infos, uint);
							}
							mapView.getOverlays().add(myitems);

							MapCityInfo spec = infos.get(0);
							mapView.getController().animateTo(getPoint(Double.parseDouble(spec.getLatitude()),Double.parseDouble(spec.getLongitude())));
							mapView.getController().setZoom(5);
						}
					}
				});
		alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (clonelist != null && clonelist.size() > 0) {
							if (zoomlist != null) {
								zoomlist.clear();
								zoomlist = null;
							}
							if (clonelist != null && clonelist.size() > 0)
								zoomlist = (ArrayList<MapCityInfo>) clonelist
										.clone();
						}
					}
				});
		alertDialogBuilder.create();
		dialog = alertDialogBuilder.show();
	}

	/**
	 * Runs on the main thread through getDataHandler and sets the finished thread's slot to null
	 * rather than removing it, so the ids of other pending requests still point at their own
	 * slots. An id beyond the list's end, as after stopHttpThread replaced the list, is ignored.
	 */
	public void deleteMe(int id) {
		getDataHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mHttpThreads == null) {
					return;
				}
				if (mHttpThreads.size() > id) {
					mHttpThreads.set(id, null);
				}
			}
		});
	}

	/**
	 * Called last from onDestroy; interrupts requests, dismisses dialogs and drops references to
	 * views, services and helpers.
	 */
	private void cleanResource() {
		SLog.i("", "===stopHttpThread===");
		stopHttpThread();
		if (koids != null) {
			koids.clear();
			koids = null;
		}
		map_btn = null;
		gps_btn = null;
		menu_add_search_edittext = null;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		myitems = null;
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		myLocationManager = null;
		myLocationListener = null;
		urlManager = null;
		inputManager = null;
		httpClient = null;
		parser = null;
		display = null;
		myMapController = null;
		initGeoPoint = null;
		UpdateText = null;
		mSearchLayout = null;
		mSearchText = null;
		citydb = null;
	}

	@Override
	protected void onDestroy() {
		SLog.d("", "onDestroy");
		setActivityVisibleState(false);
		loadingHandler.removeCallbacksAndMessages(null);
		locHandler.removeCallbacksAndMessages(null);
		zoomHandler.removeCallbacksAndMessages(null);
		dataHandler.removeCallbacksAndMessages(null);
		detailHandler.removeCallbacksAndMessages(null);
		if (mapView != null) {
			mapView.getOverlays().remove(myitems);
			mapView.getOverlays().clear();
		}
		mapView = null;
		if (myitems != null) {
			myitems.clearItems();
		}
		myitems = null;

		if (clonelist != null) {
			clonelist.clear();
		}
		clonelist = null;
		if (zoomlist != null) {
			zoomlist.clear();
		}
		zoomlist = null;
		myLocationManager.removeUpdates(myLocationListener);
		setKeyboardVisible(false);

		cleanResource();

		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		SLog.d("", "MA_oSR");
		menu_add_search_edittext.requestFocus();
		return super.onSearchRequested();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Asks for location permission; accepting runs the location check. If the dontshow box is
	 * checked when the popup closes, 2 is stored through Util.setShowPermissionPopup.
	 */
	private void showPermissionPopup(final View view) {
		final Dialog mConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_PERMISSION_POPUP, new DialogInteraction() {

			@Override
			public void click(int which) {
				if (which == CommonDialog.BUTTON_POSITIVE) {
					performClickGpsBtn(view);
				}
			}
		}, Constants.PERMISSION_POPUP);

		mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (((TwCheckBox) mConfirm.findViewById(R.id.dontshow)).isChecked()) {
					SLog.i("", "on dismiss");
					Util.setShowPermissionPopup(MapsActivity.this, 2);
				}
			}
		});
	}
	
	/**
	 * Keeps the screen on while loading and reuses any dialog already open. Cancelling a dialog
	 * also dismisses it, so either way every HTTP request is interrupted and the keep-screen-on
	 * flag cleared.
	 */
	public void showLoadingDialog() {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mLoadingDialog == null) {
			mLoadingDialog = ProgressDialog.show(this, null,
					getString(R.string.loading_message),true, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mLoadingDialog = null;
							SLog.i("", "===stopHttpThread===");
							stopHttpThread();
						}
					});
			mLoadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mLoadingDialog = null;
							SLog.i("", "===stopHttpThread===");
							stopHttpThread();
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					});
		}
		// Touching outside does not close it, but back still cancels it because it was built
		// cancelable.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	/**
	 * Location variant: closing it also removes the pending timeout and the location updates. If a
	 * dialog is already open, that one is shown again as it is, keeping its own text and
	 * listeners.
	 */
	public void showLoadingDialog(String msg) {
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mLoadingDialog == null) {
			mLoadingDialog = ProgressDialog.show(this, null, msg,
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mLoadingDialog = null;
							SLog.i("", "===stopHttpThread===");
							stopHttpThread();
							if (locHandler != null) {
								locHandler.removeMessages(Constants.TIME_EXCEEDED);
							}
							if (myLocationListener != null) {
								myLocationManager
										.removeUpdates(myLocationListener);
							}
						}
					});
			mLoadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mLoadingDialog = null;
							SLog.i("", "===stopHttpThread===");
							stopHttpThread();
							if (locHandler != null) {
								locHandler.removeMessages(Constants.TIME_EXCEEDED);
							}
							if (myLocationListener != null) {
								myLocationManager
										.removeUpdates(myLocationListener);
							}
						}
					});
		}
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}
	
	/**
	 * Dismissing runs the dialog's dismiss listener, which also stops the HTTP threads; an
	 * exception from dismiss is only logged and leaves mLoadingDialog set.
	 */
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			try {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			} catch (Exception e) {
				Util.debug("MenuAdd.hideLoadingDialog() "+ e.getLocalizedMessage());
			}
		}
	}
}
