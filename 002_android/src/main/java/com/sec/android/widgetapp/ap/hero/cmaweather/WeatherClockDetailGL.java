/*
 * Shows one saved city from the stored weather and runs two network chains that share one progress
 * dialog and a list of request threads. onResume picks the city and renders it through
 * updateWeatherInfo and setWeatherViews. The refresh button runs performGetData twice, observation
 * then forecast, and saves the result under the shown city. The map button runs showMap, then
 * performMapCitiesNotSupportObserve, then MapForecastHandler when needed, and ends in one of the
 * small Runnable tasks on the UI thread. Closing the dialog interrupts every listed request thread
 * and sets both cancel flags; syncstamp makes any map reply other than the newest one stale.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.cmaweather.view.LineGraphView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.HttpStatus;

/**
 * The detail screen of one saved city: today's weather, the six-day forecast with its graph, a
 * refresh, the hourly detail (WeatherClockInfoDetail), the weather map of all map cities, and a
 * menu to the city list, add, search and settings. The city is the one given by "searchlocation",
 * else the last selected one, else the first saved one.
 */
public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
    /**
     * Message codes for mapHandler; the handler only tells them apart, and removeMessages uses the
     * second to drop pending time-limit checks.
     */
    private static final int MAP_START_MSG = -81200;
    private static final int MAP_EXCEPTION_MSG = -82100;
    // the day, icon, high and low views of the six forecast days
    private static final int[][] DAY_VIEWS = {
            { R.id.onedaytext, R.id.onedayweatherimg, R.id.onedayhightemptext, R.id.onedaylowtemptext },
            { R.id.twodaytext, R.id.twodayweatherimg, R.id.twodayhightemptext, R.id.twodaylowtemptext },
            { R.id.threedaytext, R.id.threedayweatherimg, R.id.threedayhightemptext, R.id.threedaylowtemptext },
            { R.id.fourdaytext, R.id.fourdayweatherimg, R.id.fourdayhightemptext, R.id.fourdaylowtemptext },
            { R.id.fivedaytext, R.id.fivedayweatherimg, R.id.fivedayhightemptext, R.id.fivedaylowtemptext },
            { R.id.sixdaytext, R.id.sixdayweatherimg, R.id.sixdayhightemptext, R.id.sixdaylowtemptext } };

    /**
     * Map entries built by the map chain; showMap resets it to null, and the time-limit check and
     * failure tasks treat null or empty as no data.
     */
    ArrayList<MapCityInfo> mapweather;
    MapCityInfo mapitem;
    /**
     * Map cities loaded in showMap; joinLocations, setZoomLevels and the time-limit check all read
     * this list, so it must be loaded before any map request.
     */
    ArrayList<CityInfo> cities;
    int tempscale;
    /**
     * Time of the newest map request; each map client gets it, and replies carrying any other time
     * are ignored.
     */
    long syncstamp;
    /**
     * Cleared when a map load starts and set by dismissing the dialog or by
     * ForecastRequestFailedTask; every map reply and task checks it first.
     */
    public boolean performMapCancled = false;
    boolean mIsVisible = false;
    /**
     * A request's index in this list is its id; deleteMe nulls the slot rather than removing it,
     * and stopHttpThread drops the whole list, which the next request builds again.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    /**
     * True while no refresh runs; closing the refresh dialog sets it again, so late replies are
     * dropped.
     */
    private volatile boolean mRequestCanceled = true;
    /**
     * Non-null only while the dialog is open; the dismiss listener clears it, so showRefreshDialog
     * never stacks a second dialog.
     */
    private Dialog mRefreshDialog = null;
    private CmaWeatherUrlManager urlManager;
    private CmaWeatherResponseParser parser;
    private AdvancedHttpClient httpClient;
    /**
     * The stored key of the shown city; the current-location city is stored as "cityId:current"
     * and is requested by its real location instead.
     */
    private String selLocation;
    private CityListItem selCity;
    private LinearLayout mLineGraphBox;

    /**
     * Time limit for loading map data: each start message schedules a check 90 seconds later.
     */
    Handler mapHandler = new Handler() {
        // Created without a looper argument, so it runs on the thread that builds the activity.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MAP_START_MSG) {
                // Both map steps send a start message, so two checks can be pending at once;
                // removeMessages drops all of them.
                sendEmptyMessageDelayed(MAP_EXCEPTION_MSG, 90000L);
            } else if (msg.what == MAP_EXCEPTION_MSG) {
                // The check passes only when every map city has an entry: 10 map cities with 8
                // entries closes the dialog and shows the toast.
                if (mapweather == null || cities == null || mapweather.size() < cities.size()) {
                    hideRefreshDialog();
                    Util.toast(WeatherClockDetailGL.this, R.string.error_network_access_check);
                }
            }
        }
    };

    /**
     * Set true in onResume and false in onPause; the map open tasks launch MapsActivity only while
     * this is true.
     */
    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    @Override
    public void setActivityVisibleState(boolean visible) {
        mIsVisible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only views and listeners are set up here; the city is chosen and drawn in onResume, so a
        // new intent or a settings change is picked up on each return.
        setContentView(R.layout.weatherclockdetailgl);
        urlManager = new CmaWeatherUrlManager(this);
        parser = new CmaWeatherResponseParser();
        httpClient = new AdvancedHttpClient(this);
        mLineGraphBox = (LinearLayout) findViewById(R.id.linegraph_box_layout);

        findViewById(R.id.detailupdatebtn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                getDataRefresh();
            }
        });
        findViewById(R.id.detailmorebt).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showHourDetail();
            }
        });
        findViewById(R.id.detailmapbt).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showMap();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, onResume would keep reading the first intent's extras when the screen is
        // reused.
        setIntent(intent);
    }

    /**
     * A "searchlocation" extra becomes the last selected city and is then dropped, so a city
     * chosen later (add, list, map) is shown when this screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setActivityVisibleState(true);
        Intent intent = getIntent();
        if (intent.hasExtra("widget_mode")) {
            Util.setWidgetMode(this, intent.getIntExtra("widget_mode", 0));
        }
        String location = intent.getStringExtra("searchlocation");
        if (location != null) {
            // Saving the extra first lets the lookup below treat every source of the city alike.
            DBHelper.updateLastSelectedLocation(this, location);
            intent.removeExtra("searchlocation");
        }
        selLocation = DBHelper.getLastSelectedLocation(this);
        selCity = null;
        // the city last selected, or else the first saved one
        for (CityListItem item : DBHelper.getAllCityList(this)) {
            // The first saved city is taken, then replaced by any match: with cities A, B, C and B
            // last selected, the result is B; with no match it stays A, and with duplicate matches
            // the last wins.
            if (selCity == null || item.getLocation().equals(selLocation)) {
                selCity = item;
            }
        }
        if (selCity == null) {
            // With no saved city there is nothing to show.
            finish();
            return;
        }
        // Resetting it replaces a last-selected key that no longer exists with the fallback city's
        // key.
        selLocation = selCity.getLocation();
        // Read on every resume, so a scale changed in settings applies when the user comes back.
        tempscale = DBHelper.getTempScaleSetting(this);
        updateWeatherInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityVisibleState(false);
        // Hiding the dialog runs its dismiss listener, which also stops the requests and sets both
        // cancel flags.
        hideRefreshDialog();
        mapHandler.removeCallbacksAndMessages(null);
    }

    private void updateWeatherInfo() {
        DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(this, selLocation);
        // Without weather rows the views keep whatever they showed before.
        if (info == null || info.getTodayWeatherInfo() == null)
            return;
        String name = Util.isLocaleChinsese(this) ? info.getCityNameChn() : info.getCityNameEng();
        setWeatherViews(this, name, info, tempscale);

        // The old graph is removed first, since each call adds a new one.
        mLineGraphBox.removeAllViews();
        int size = info.getForecastInfoSize();
        // The graph needs at least two days; the fifth argument is the span from lowest low to
        // highest high plus 4, at least 2: highs peaking at 30 and lows bottoming at 18 give 16.
        if (size > 1) {
            int[] high = new int[size];
            int[] low = new int[size];
            // The first forecast day's scale is taken as the source scale for the whole week.
            int src = info.getForecastInfo(0).getTempScale();
            Util.getWeekHighTemp(high, src, info, tempscale);
            Util.getWeekLowTemp(low, src, info, tempscale);
            mLineGraphBox.addView(new LineGraphView(this, high, low, size,
                    Math.max(2, Util.getMaxTemp(high) - Util.getMinTemp(low) + 4), tempscale));
        }
        ((TextView) findViewById(R.id.detailupdatetext)).setText(getString(R.string.last_update_text) + " "
                + Util.getDateTimeString(this, info.getTodayWeatherInfo().getUpdateDate()));
    }

    /**
     * Fills the views shared with the preview screen: city, today and up to six forecast days.
     */
    static void setWeatherViews(Activity a, String name, DetailWeatherInfo info, int tempscale) {
        TodayWeatherInfo today = info.getTodayWeatherInfo();
        int src = today.getTempScale();
        String tz = today.getTimeZone();
        // A city without a stored time zone is shown in the device's zone.
        TimeZone timezone = tz != null ? TimeZone.getTimeZone(tz) : TimeZone.getDefault();
        // Only today's icon depends on day or night; the forecast icons below always use the day
        // set.
        boolean isDay = Util.checkDayOrNight(timezone, today.getSunRiseTime(), today.getSunSetTime());
        ((TextView) a.findViewById(R.id.weather_city)).setText(name);
        ((TextView) a.findViewById(R.id.current_temper)).setText(Util.convertTemp(src, tempscale, today.getCurrentTemp(), false));
        ((TextView) a.findViewById(R.id.detailnowhightemp)).setText(Util.convertTemp(src, tempscale, today.getHighTemp(), false));
        ((TextView) a.findViewById(R.id.detatilnowlowtemp)).setText(Util.convertTemp(src, tempscale, today.getLowTemp(), false));
        ((TextView) a.findViewById(R.id.detailstatetext)).setText(Util.getWeatherText(a, today.getIconNum()));
        ((ImageView) a.findViewById(R.id.todayImg)).setImageResource(Util.getTodayWeatherIcon(today.getIconNum(), Constants.ICON_TYPE_FOR_DETAILS, isDay));

        // The calendar starts at today in the city's zone and moves one day before each use, so
        // entry 0 is tomorrow: on a Monday, entry 0 reads the tomorrow text and entry 1 reads
        // Wednesday.
        Calendar day = Calendar.getInstance(timezone);
        // Bounded by both the six view rows and the stored days; rows past the stored days keep
        // their old content.
        for (int i = 0; i < DAY_VIEWS.length && i < info.getForecastInfoSize(); i++) {
            GeneralWeatherInfo forecast = info.getForecastInfo(i);
            day.add(Calendar.DAY_OF_MONTH, 1);
            ((TextView) a.findViewById(DAY_VIEWS[i][0])).setText(i == 0 ? a.getString(R.string.tomorrow)
                    : DateUtils.getDayOfWeekString(day.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            ((ImageView) a.findViewById(DAY_VIEWS[i][1])).setImageResource(Util.getTodayWeatherIcon(forecast.getIconNum(), Constants.ICON_TYPE_SMALL, true));
            ((TextView) a.findViewById(DAY_VIEWS[i][2])).setText(Util.convertTemp(forecast.getTempScale(), tempscale, forecast.getHighTemp(), false));
            ((TextView) a.findViewById(DAY_VIEWS[i][3])).setText(Util.convertTemp(forecast.getTempScale(), tempscale, forecast.getLowTemp(), false));
        }
    }

    /**
     * Opens the three-hour forecast of the city shown, with the hours saved for it.
     */
    private void showHourDetail() {
        // The list item is copied field by field into a CityInfo, which goes to the hourly screen
        // as an extra.
        CityInfo cityInfo = new CityInfo();
        cityInfo.setCityChn(selCity.getCityNameChn());
        cityInfo.setCityEng(selCity.getCityNameEng());
        cityInfo.setStateChn(selCity.getStateChn());
        cityInfo.setStateEng(selCity.getStateEng());
        cityInfo.setLocation(selCity.getLocation());
        cityInfo.setRealLocation(selCity.getRealLocation());
        cityInfo.setTimeZone(selCity.getTimeZone());
        cityInfo.setLatitude(selCity.getLatitude());
        cityInfo.setLongitude(selCity.getLongitude());
        Intent intent = new Intent(this, WeatherClockInfoDetail.class);
        intent.putExtra("cityInfo", cityInfo);
        // Hours are stored under the real location, not under the list key.
        DetailWeatherInfo hours = DBHelper.getDetailWeatherHourInfo(this, selCity.getRealLocation());
        // With no stored hours the extra is left out.
        if (hours != null && hours.getHourSize() > 0) {
            intent.putParcelableArrayListExtra("hourList", hours.getHourInfo());
        }
        startActivity(intent);
    }

    private String requestLocation() {
        return selLocation.equals("cityId:current") ? selCity.getRealLocation() : selLocation;
    }

    public void getDataRefresh() {
        // Checked before any state changes, so no dialog opens without a network.
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
            return;
        }
        // Replies are accepted only while this is false; closing the dialog sets it again.
        mRequestCanceled = false;
        performGetData(QueryType.OBSERVE, null);
    }

    /**
     * The refresh chain: the observation of the city, then its forecast, which is saved and shown.
     */
    private void performGetData(final QueryType type, final CityInfo observed) {
        // With no URL the step ends without a dialog or a message.
        URL url = urlManager.makeUrlForGetData(requestLocation(), type);
        if (url == null)
            return;
        // The forecast step calls this again, but the dialog opened by the observation step is
        // kept.
        showRefreshDialog();
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        // The id is the list size before the add, which is the slot this thread then takes: with
        // two threads listed, the new one gets id 2.
        mHttpThreads.add(httpClient.get(mHttpThreads.size(), this, url, urlManager.makeHeader(), new HttpResponseHandler() {
            @Override
            public void onReceive(int index, int httpStatusCode, String uri, String responseBody) {
                super.onReceive(index, httpStatusCode, uri, responseBody);
                // A reply that arrives after the dialog closed is dropped here.
                if (mRequestCanceled)
                    return;
                CityInfo cityInfo = null;
                DetailWeatherInfo detailInfo = null;
                // The query type picks the parser; a status other than 200 leaves both results
                // null, which leads to the failure branch.
                if (httpStatusCode == HttpStatus.SC_OK && type == QueryType.OBSERVE) {
                    cityInfo = parser.parseObserve(responseBody);
                } else if (httpStatusCode == HttpStatus.SC_OK) {
                    detailInfo = parser.parseForecastWeather(WeatherClockDetailGL.this, observed, responseBody, null);
                }
                if (cityInfo != null) {
                    // The parsed observation goes into the forecast request and its parser.
                    performGetData(QueryType.FORECAST, cityInfo);
                } else if (detailInfo == null || DBHelper.updateDetailInfo(WeatherClockDetailGL.this, selLocation, detailInfo) == -1) {
                    mRequestCanceled = true;
                    hideRefreshDialog();
                    Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                } else {
                    hideRefreshDialog();
                    updateWeatherInfo();
                }
                // Only a reply that got past the cancel check frees its slot.
                deleteMe(index);
            }
        }));
    }

    /**
     * Synchronized with stopHttpThread on the activity; once the list is dropped this does
     * nothing.
     */
    public synchronized void deleteMe(int index) {
        if (mHttpThreads != null && mHttpThreads.size() > index)
            mHttpThreads.set(index, null);
    }

    private synchronized void stopHttpThread() {
        if (mHttpThreads != null) {
            // Finished requests left null slots, which are skipped.
            for (Thread thread : mHttpThreads) {
                if (thread != null)
                    thread.interrupt();
            }
            mHttpThreads = null;
        }
    }

    /**
     * The one progress dialog of this screen, for the refresh and for loading the map. Closing it
     * cancels both.
     */
    private void showRefreshDialog() {
        if (mRefreshDialog == null) {
            // One dialog serves both chains, so closing it for either one cancels both.
            mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE);
            mRefreshDialog.setOnDismissListener(new OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // The listener runs on every dismissal, including hideRefreshDialog after a
                    // success, so it always ends the running chain.
                    stopHttpThread();
                    mRefreshDialog = null;
                    mRequestCanceled = true;
                    performMapCancled = true;
                    mapHandler.removeMessages(MAP_EXCEPTION_MSG);
                    findViewById(R.id.detailupdateflipper).setVisibility(View.GONE);
                }
            });
            findViewById(R.id.detailupdateflipper).setVisibility(View.VISIBLE);
            mRefreshDialog.show();
        }
    }

    void hideRefreshDialog() {
        if (mRefreshDialog != null) {
            try {
                // A failing dismiss is only logged.
                mRefreshDialog.dismiss();
            } catch (Exception e) {
                Util.debug("WeatherClockDetailGL.hideRefreshDialog() " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * The map opens on the city shown, with the weather of every city of the map list.
     */
    private void showMap() {
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
            return;
        }
        // The map city list is read again on every open.
        cities = new CityDBHelper(this).getMapCityList();
        // Until parsing finishes, the checks and tasks see no map data.
        mapweather = null;
        mapitem = new MapCityInfo();
        // The map is centred on the shown city; the current-location city uses its real location,
        // and any city without one uses the list key.
        mapitem.setLocation(selCity.getRealLocation() != null ? selCity.getRealLocation() : selLocation);
        mapitem.setLatitude(selCity.getLatitude());
        mapitem.setLongitude(selCity.getLongitude());
        performMapCancled = false;
        showRefreshDialog();
        // Starts the 90-second limit for the whole map load.
        mapHandler.sendEmptyMessage(MAP_START_MSG);
        syncstamp = System.currentTimeMillis();
        // The first request asks for observations of the cities whose support flag is 1.
        URL url = urlManager.makeUrlForGetMultiData(joinLocations(1), QueryType.OBSERVE);
        if (url == null)
            return;
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        // The client carries the stamp and hands it back with the reply for the stale check.
        AdvancedHttpClient client = new AdvancedHttpClient(this, true, syncstamp);
        mHttpThreads.add(client.get(mHttpThreads.size(), this, url, urlManager.makeHeader(), new HttpResponseHandler() {
            @Override
            public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
                super.onReceive(threadId, statusCode, reason, body, synctime);
                // A cancelled load or a newer request makes this reply stale.
                if (performMapCancled || syncstamp != synctime)
                    return;
                if (statusCode != HttpStatus.SC_OK) {
                    // Here the map data is still null, so MapFailedTask shows the
                    // service-not-available message.
                    runOnUiThread(new MapFailedTask(WeatherClockDetailGL.this));
                } else {
                    performMapCitiesNotSupportObserve(body);
                }
                deleteMe(threadId);
            }
        }));
    }

    // the locations of the map cities whose observation support is the given one, joined by "|"
    private String joinLocations(int isSupportObserve) {
        // Cities with a different flag are skipped; with none matching, the result is empty.
        StringBuffer sb = new StringBuffer();
        for (CityInfo st : cities) {
            if (st.getIsSupportObserve() == isSupportObserve) {
                // The separator is URL-encoded, so two cities A and B join as A%7CB.
                if (sb.length() > 0)
                    sb.append(URLEncoder.encode("|"));
                sb.append(st.getLocation());
            }
        }
        return sb.toString();
    }

    /**
     * Second map step. When some cities lack observation support, their forecasts are requested
     * and MapForecastHandler merges them; otherwise the map opens from the observations.
     */
    private void performMapCitiesNotSupportObserve(String responseBodyObserve) {
        // A new stamp makes a late reply to the first request stale, and this second start message
        // queues a second 90-second check from now.
        mapHandler.sendEmptyMessage(MAP_START_MSG);
        syncstamp = System.currentTimeMillis();
        String ids = joinLocations(0);
        // Every map city supports observations, so the observation reply alone builds the map.
        if (ids.length() == 0) {
            try {
                // Any exception from parsing or from setZoomLevels goes to MapFailedTask.
                mapweather = new CmaWeatherResponseParser().parseDetailWeatherLocCityObserve(responseBodyObserve);
                setZoomLevels();
                // This method runs inside a reply callback, so both tasks are posted to the UI
                // thread.
                runOnUiThread(new OpenMapTask(this));
            } catch (Exception e) {
                runOnUiThread(new MapFailedTask(this));
            }
            return;
        }
        URL url = urlManager.makeUrlForGetMultiData(ids, QueryType.FORECAST);
        if (url == null)
            return;
        if (mHttpThreads == null)
            mHttpThreads = new ArrayList<Thread>();
        AdvancedHttpClient client = new AdvancedHttpClient(this, true, syncstamp);
        // The handler keeps the observation body, which it parses together with the forecast
        // reply.
        mHttpThreads.add(client.get(mHttpThreads.size(), this, url, urlManager.makeHeader(),
                new MapForecastHandler(this, responseBodyObserve)));
    }

    // copies each map city's zoom level onto the map entry with the same location
    void setZoomLevels() {
        // Every pair is compared; an entry with no matching city keeps its own zoom level, and
        // with duplicate locations the last city wins.
        for (MapCityInfo c : mapweather) {
            for (CityInfo k : cities) {
                if (k.getLocation().equals(c.getLocation())) {
                    c.setZoomlevel(k.getZoomlevel());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu leads to the city list, add, search and settings screens.
        getMenuInflater().inflate(R.menu.weatherclockdetailmenu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int request;
        switch (item.getItemId()) {
        case R.id.menu_CityList:
            intent = new Intent(this, WeatherClockCityList.class);
            // Lets the list screen know which city is shown.
            intent.putExtra("searchlocation", selLocation);
            request = Constants.ACTIVITY_FLAG_DETAIL_TO_LIST;
            break;
        case R.id.menu_Add:
            intent = new Intent(this, MenuAdd.class);
            request = Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD;
            break;
        case R.id.menu_Search:
            intent = new Intent(this, MenuSearch.class);
            request = Constants.ACTIVITY_FLAG_DETAIL_TO_SEARCH;
            break;
        case R.id.menu_Settings:
            intent = new Intent(this, MenuSettings.class);
            request = Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS;
            break;
        default:
            // Items not handled here go to the platform.
            return super.onOptionsItemSelected(item);
        }
        // The request code is also sent as the "flags" extra, so the started screen knows it was
        // opened from this one.
        intent.putExtra("flags", request);
        startActivityForResult(intent, request);
        return true;
    }

    /**
     * Opens MapsActivity with the current map data. If building the intent fails, it uses the same
     * error handling as the failure path, unless the user already cancelled.
     */
    static class OpenMapTask implements Runnable {
        /**
         * Runs on the UI thread and reads the map state straight from the activity.
         */
        final WeatherClockDetailGL activity;

        OpenMapTask(WeatherClockDetailGL activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                Intent intent = new Intent(this.activity, MapsActivity.class);
                // The whole entry list built by the map chain goes to MapsActivity.
                intent.putParcelableArrayListExtra("mapweather", this.activity.mapweather);
                // parseDouble throws on null or non-numeric coordinates, which sends control to the
                // catch below.
                intent.putExtra("pre_lat", Double.parseDouble(this.activity.mapitem.getLatitude()));
                intent.putExtra("pre_lon", Double.parseDouble(this.activity.mapitem.getLongitude()));
                intent.putExtra("pre_loc", this.activity.mapitem.getLocation());
                intent.putExtra("tempscale", this.activity.tempscale);
                intent.putExtra("launcher", Constants.MAP_LAUNCHER_DETAIL);
                intent.putExtra("flags", Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                // This reuses an existing MapsActivity on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The activity is launched only while visible, but the refresh dialog is hidden either
                // way.
                if (this.activity.isActivityVisible()) {
                    this.activity.startActivityForResult(intent, Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                }
                // Dismissing runs the dialog listener, which sets performMapCancled and removes
                // the pending check, so later map replies are ignored.
                this.activity.hideRefreshDialog();
            } catch (Exception e) {
                // A cancelled load shows nothing.
                if (!this.activity.performMapCancled) {
                    this.activity.hideRefreshDialog();
                    this.activity.mapHandler.removeMessages(MAP_EXCEPTION_MSG);
                    // Missing or empty map data is reported as service not available; anything else is
                    // reported as a connection failure.
                    if (this.activity.mapweather == null || (this.activity.mapweather != null && this.activity.mapweather.size() == 0)) {
                        Util.toast(this.activity, R.string.message_service_not_available);
                        SLog.d("", "WCDG pMC #1 s n a.");
                        return;
                    }
                    // Reached when entries exist but the intent failed, such as 5 entries with a
                    // latitude that is not a number.
                    Util.toast(this.activity, R.string.message_network_connnection_failed);
                    SLog.d("", "WCDG pMC #1 rOUT n c f.");
                }
            }
        }
    }

    /**
     * This is the map-load failure handler. Once the user has cancelled it does nothing; otherwise it
     * drops pending MAP_EXCEPTION_MSG messages so they do not fire after the error.
     */
    static class MapFailedTask implements Runnable {
        final WeatherClockDetailGL activity;

        MapFailedTask(WeatherClockDetailGL activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // From a non-200 reply in showMap the map data is still null, which gives the
            // service-not-available message; after a parse failure it depends on whether the parse
            // itself finished.
            if (!this.activity.performMapCancled) {
                this.activity.hideRefreshDialog();
                // Without this, a pending time-limit check could show a second error.
                this.activity.mapHandler.removeMessages(MAP_EXCEPTION_MSG);
                // Null or empty map data shows the service-not-available toast; otherwise a connection
                // failure is shown.
                if (this.activity.mapweather == null || (this.activity.mapweather != null && this.activity.mapweather.size() == 0)) {
                    Util.toast(this.activity, R.string.message_service_not_available);
                    SLog.d("", "WCDG pMC #2 s n a.");
                    return;
                }
                Util.toast(this.activity, R.string.message_network_connnection_failed);
                SLog.d("", "WCDG pMC #2 n c f.");
            }
        }
    }

    /**
     * The forecast step of the map: the forecasts of the map cities without observation support are
     * parsed after the observations, with the same parser, so the list holds every map city. Then the
     * map opens (ForecastOpenMapTask); a parse failure runs ForecastFailedTask and an HTTP failure
     * ForecastRequestFailedTask.
     */
    static class MapForecastHandler extends HttpResponseHandler {
        /**
         * Runs on the request's thread and hands all screen work to the UI thread through the
         * tasks below.
         */
        final WeatherClockDetailGL activity;
        private final String responseBodyObserve;

        MapForecastHandler(WeatherClockDetailGL activity, String responseBodyObserve) {
            this.activity = activity;
            this.responseBodyObserve = responseBodyObserve;
        }

        @Override
        public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
            super.onReceive(threadId, statusCode, reason, body, synctime);
            // A cancelled map or a newer request makes this reply stale.
            if (this.activity.performMapCancled || this.activity.syncstamp != synctime) {
                return;
            }
            if (statusCode == HttpStatus.SC_OK) {
                try {
                    CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
                    // The return value is dropped; only the forecast call's list is kept, so the
                    // two calls must stay in this order on one parser.
                    parser.parseDetailWeatherLocCityObserve(this.responseBodyObserve);
                    this.activity.mapweather = parser.parseDetailWeatherLocCityForecast(body);
                    // If this throws after the assignment, ForecastFailedTask sees entries and
                    // shows the connection message.
                    this.activity.setZoomLevels();
                    this.activity.runOnUiThread(new ForecastOpenMapTask(this));
                } catch (Exception e) {
                    this.activity.runOnUiThread(new ForecastFailedTask(this));
                }
            } else {
                this.activity.runOnUiThread(new ForecastRequestFailedTask(this));
            }
            // The slot is freed whatever the outcome of a reply that is not stale.
            this.activity.deleteMe(threadId);
        }
    }

    /**
     * Same launch logic as OpenMapTask, run from the MapForecastHandler callback. Any exception
     * from parsing the coordinates or starting the activity goes to the cancel-aware error path below.
     */
    static class ForecastOpenMapTask implements Runnable {
        /**
         * Reads the activity through the handler that posted it.
         */
        final MapForecastHandler handler;

        ForecastOpenMapTask(MapForecastHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                Intent intent = new Intent(this.handler.activity, MapsActivity.class);
                intent.putParcelableArrayListExtra("mapweather", this.handler.activity.mapweather);
                // Null or non-numeric latitude or longitude throws here and lands in the catch.
                intent.putExtra("pre_lat", Double.parseDouble(this.handler.activity.mapitem.getLatitude()));
                intent.putExtra("pre_lon", Double.parseDouble(this.handler.activity.mapitem.getLongitude()));
                intent.putExtra("pre_loc", this.handler.activity.mapitem.getLocation());
                intent.putExtra("tempscale", this.handler.activity.tempscale);
                intent.putExtra("launcher", Constants.MAP_LAUNCHER_DETAIL);
                intent.putExtra("flags", Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                // SINGLE_TOP | CLEAR_TOP, so an existing MapsActivity instance is brought forward
                // instead of a new one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (this.handler.activity.isActivityVisible()) {
                    this.handler.activity.startActivityForResult(intent, Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                }
                // The dismissal sets performMapCancled, so nothing else from this load runs
                // afterwards.
                this.handler.activity.hideRefreshDialog();
            } catch (Exception e) {
                // A cancelled load shows nothing.
                if (!this.handler.activity.performMapCancled) {
                    this.handler.activity.hideRefreshDialog();
                    this.handler.activity.mapHandler.removeMessages(MAP_EXCEPTION_MSG);
                    // An empty result means the service returned nothing; otherwise the failure is
                    // treated as a connection error.
                    if (this.handler.activity.mapweather == null || (this.handler.activity.mapweather != null && this.handler.activity.mapweather.size() == 0)) {
                        Util.toast(this.handler.activity, R.string.message_service_not_available);
                        SLog.d("", "WCDG pMC #1 s n a.");
                        return;
                    }
                    Util.toast(this.handler.activity, R.string.message_network_connnection_failed);
                    SLog.d("", "WCDG pMC #1 rOUT n c f.");
                }
            }
        }
    }

    /**
     * This is the failure handler reached through the MapForecastHandler callback. It is skipped
     * once the user has cancelled, and it clears pending MAP_EXCEPTION_MSG messages so the error is
     * not repeated.
     */
    static class ForecastFailedTask implements Runnable {
        /**
         * Reached when the forecast parse or setZoomLevels throws on the request thread.
         */
        final MapForecastHandler handler;

        ForecastFailedTask(MapForecastHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if (!this.handler.activity.performMapCancled) {
                this.handler.activity.hideRefreshDialog();
                this.handler.activity.mapHandler.removeMessages(MAP_EXCEPTION_MSG);
                // Null means the forecast parse failed before the assignment; entries mean the
                // later zoom step failed.
                if (this.handler.activity.mapweather == null || (this.handler.activity.mapweather != null && this.handler.activity.mapweather.size() == 0)) {
                    Util.toast(this.handler.activity, R.string.message_service_not_available);
                    SLog.d("", "WCDG pMC #2 s n a.");
                    return;
                }
                Util.toast(this.handler.activity, R.string.message_network_connnection_failed);
                SLog.d("", "WCDG pMC #2 n c f.");
            }
        }
    }

    /**
     * Runs on the UI thread for a forecast reply whose status is not 200; unlike the other failure
     * tasks it ignores the map data and always shows the connection message.
     */
    static class ForecastRequestFailedTask implements Runnable {
        final MapForecastHandler handler;

        ForecastRequestFailedTask(MapForecastHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Setting the flag here makes this run at most once and silences the other handlers, which
            // check the same flag.
            if (!this.handler.activity.performMapCancled) {
                this.handler.activity.performMapCancled = true;
                // When the dialog is open, its dismiss listener also removes the pending
                // time-limit check.
                this.handler.activity.hideRefreshDialog();
                Util.toast(this.handler.activity, R.string.message_network_connnection_failed);
            }
        }
    }
}
