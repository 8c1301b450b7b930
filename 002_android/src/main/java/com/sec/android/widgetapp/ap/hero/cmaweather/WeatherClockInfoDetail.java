/*
 * Shows hourly weather detail for one city and refreshes it from the network. onCreate reads a
 * CityInfo and an hour list from the intent, drops hour entries that are already past, and builds
 * today's summary plus up to six hourly slots. Those slots drive the date row, the icon row, the
 * line graph, the update-time text and the wind and rain texts. A refresh is a chain of HTTP
 * requests: observation, then forecast, then a today-temperature request when high or low is
 * missing, then the 3-hour forecast. Each step starts the next from its response callback, and the
 * last is parsed on the main thread, saved to the DB when addFlag is set, and redrawn. All
 * callbacks share mRequestCanceled and mHttpThreads; dismissing the refresh dialog sets the flag
 * and interrupts the recorded threads.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUiUtil;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.cmaweather.view.LineGraphViewForInfoDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;

public class WeatherClockInfoDetail extends Activity implements IActivityVisibleState {
    /**
     * Read from the intent extra "addFlag"; when true, parsed 3-hour data is inserted or updated
     * in the DB before it is shown, and a failed write ends the activity with result 999.
     */
    private boolean addFlag = false;
    ArrayList <CityInfo> cities;
    CityInfo cityInfo;
    private DetailWeatherInfo info;
    Locale locale;
    ArrayList <MapCityInfo> mapweather;
    private LineGraphViewForInfoDetail mLineGraphView;
    /**
     * Backs IActivityVisibleState; background callbacks check it before touching dialogs, toasts
     * or views.
     */
    boolean mIsVisible;
    private AdvancedHttpClient httpClient;
    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog =null;
    private Dialog mPopupDialog = null;
    /**
     * Request threads started by the refresh chain. Each request gets the list size at start time
     * as its index, and its callback removes that position through deleteMe. stopHttpThread sets
     * the list to null, so each performGet* method recreates it before adding.
     */
    public ArrayList <Thread> mHttpThreads = new ArrayList <Thread> ();
    /**
     * Starts true, so callbacks arriving before getDataRefresh are dropped. getDataRefresh clears
     * it, and a failure or a dismissed dialog sets it again; every callback and posted runnable
     * checks it first.
     */
    private volatile boolean mRequestCanceled = true;
    /**
     * Main-thread handler for the save-and-display step posted by parseResponseAndSave2DB;
     * cleanResource removes its pending work before dropping it.
     */
    private Handler mSaveHandler = new Handler();
    private CmaWeatherUiUtil mUiUtil = new CmaWeatherUiUtil();
    private String selLocation = null;
    private CmaWeatherResponseParser parser;
    private CmaWeatherUrlManager urlManager;
    private ArrayList <GeneralWeatherInfo> generalInfo ;
    /**
     * Hour entries still ahead of the current hour after trimming; addHourToInfo copies the first
     * six into info.
     */
    private ArrayList<HourWeatherInfo> hourInfoList = null;

    // action bar view
    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;
    private RelativeLayout actionbarBack;
    private TextView actionbarTitle;
 /*--------------------Define View-----------------------------------------*/
    public LinearLayout mLineGrapBox;
    /**
     * Number of hour slots tracked by mHourDayinfo; the array has one extra cell, so indexes 0 to
     * 48 are valid.
     */
    private static final int WORLD_HOUR_COUNT = 48;
    private TextView wind_direction , wind_force, forecast_popam, forecast_title;
    private TextView dateOneUpper, dateTwoUpper, dateThreeUpper, dateFourUpper, dateFiveUpper, dateSixUpper;
    private TextView dateOneLower, dateTwoLower, dateThreeLower, dateFourLower, dateFiveLower, dateSixLower;
    private ImageView iconOne, iconTwo, iconThree, iconFour, iconFive, iconSix;
    /**
     * Day offset recorded per slot by setDayInfo; initWeatherClockView fills every cell with -365,
     * a value no real offset computed there takes.
     */
    public int[] mHourDayinfo = new int[WORLD_HOUR_COUNT+1];

 /*--------------------------------------------------------------------------*/

    private TodayWeatherInfo tempToday = null;
    /**
     * Temperature scale copied into each TodayWeatherInfo built here; onCreate replaces the
     * default 1 with the DB setting.
     */
    private int curTempScale = 1;
    private TextView updateText;
    /**
     * Number of hourly slots in the layout; it bounds the loops that fill the date and icon rows.
     */
    private final int WEATHER_INFO_SIZE = 6;
 /*---Network variables---*/
    private ImageView mUpdateBtn = null;
    private ProgressBar mUpdateFlipper = null;
    /**
     * Mirrors the "NETWORK_TRY" entry of the "config" preferences. onResume reloads it, and the
     * update button and onDestroy reset both to false.
     */
    private boolean NETWORK_TRY = false;
    private SharedPreferences prefs = null;
    private ImageView detail_logo = null;
    /**
     * Set true whenever the refresh dialog is clicked or dismissed.
     */
    public boolean performMapCancled = false;

 /*
* Draw a graph for the hour information
* */
    private void updateDrawGraphView() {
        // Without detail info there is nothing to draw, so the graph box keeps whatever it shows.
        if( info == null ){
            SLog.e("", "uDGV if is n");
            return;
        }
        // An empty hour list is only logged; a graph is still built and added below.
        if( info.getHourSize() == 0 ){
            SLog.e("", "uDG gHS is 0");
        }
        // A new graph view is made on each call. updateWeatherInfo runs clearDrawGraphView first,
        // so the previous view's onClear has already been called.
        mLineGraphView = new LineGraphViewForInfoDetail(this.getApplicationContext(), info);

        if(mLineGrapBox != null){
            // Removes the previous graph so the box holds a single graph view.
            mLineGrapBox.removeAllViews();
        }
        mLineGrapBox.addView(mLineGraphView);
    }

/*
* Update weather icon
* */
    private void updateIconInfo() {
        if( info == null ){
            SLog.e("", "uII if is n");
            return;
        }
        ArrayList <HourWeatherInfo> hIfL = info.getHourInfo();
        if( hIfL == null ){
            SLog.e("", "uII hIfL is n");
            return;
        }
        ImageView[] iconUpper = {iconOne, iconTwo, iconThree, iconFour, iconFive, iconSix};
        int size = hIfL.size();
        HourWeatherInfo hi = null;
        // Runs for the smaller of the list size and six. With three entries, icons four to six
        // keep their earlier images.
        for (int i=0; i<size && i < WeatherClockInfoDetail.this.WEATHER_INFO_SIZE; i++) {
            hi = hIfL.get(i);
            // Util picks the drawable from the entry's icon number; slot i of the hour list maps
            // to the i-th icon view.
            iconUpper[i].setImageResource( Util.getTodayWeatherIcon(hi.getIconNum(), 3, true));
        }
    }
/*
* Update date information : date and time
* */
    private void updateDateInfo() {
        if( info == null ){
            SLog.e("", "uDI if is n");
            return;
        }
        ArrayList <HourWeatherInfo> hIfL = info.getHourInfo();
        if( hIfL == null ){
            SLog.e("", "uDI hIfL is n");
            return;
        }
        // Upper row shows a month/day label, lower row an hour label, one pair per hourly slot.
        TextView dateTextViewUpper[] = {dateOneUpper, dateTwoUpper, dateThreeUpper, dateFourUpper, dateFiveUpper, dateSixUpper};
        TextView dateTextViewLower[] = {dateOneLower, dateTwoLower, dateThreeLower, dateFourLower, dateFiveLower, dateSixLower};
        int size = hIfL.size();
        StringBuilder month = new StringBuilder();
        StringBuilder time = new StringBuilder();
        HourWeatherInfo gh = null;
        boolean isNewDay = false;
        int tDate = 0;
        String strDate = null;
        int hour = 0;
        // Each pass reads one sorted hour entry. The date label is written for slot 0 and for any
        // slot whose date differs from the slot before it, and other upper views are left
        // untouched.
        for(int i= 0; i< size && i < WeatherClockInfoDetail.this.WEATHER_INFO_SIZE; i++){
            gh = hIfL.get(i);
            if (i != 0) {
                // tDate holds the previous slot's date, so a change between neighbours marks the
                // start of a new day.
                if (tDate != gh.getHourDate()) {
                    isNewDay = true;
                    tDate = gh.getHourDate();
                }
            }else{
                tDate = gh.getHourDate();
            }
            if (i == 0 || isNewDay ) {
                strDate = String.valueOf(tDate);
                // The hour date is an integer read as eight digits: characters 5-6 give the month
                // and 7-8 the day, joined with a slash. Any other length leaves the builder empty,
                // so the upper view is set to an empty string.
                if (strDate != null && strDate.length() == 8) {
                    String dateMonth = strDate.substring(4, 6);
                    String dateDay = strDate.substring(6, 8);
                    if (dateMonth.length() == 1)
                        dateMonth = "0" + dateMonth;
                    if (dateDay.length() == 1)
                        dateDay = "0" + dateDay;
                    month.append(dateMonth);
                    month.append("/");
                    month.append(dateDay);
                }
                dateTextViewUpper[i].setText(month.toString());
                isNewDay = false;
            }
            // Hours below ten get a leading zero, so 7 becomes "07:00" and 14 becomes "14:00".
            hour = gh.getHour();
            if (hour >= 10)
                time.append(String.valueOf(hour));
            else{
                time.append("0");
                time.append(String.valueOf(hour));
            }

            time.append(":00");
            dateTextViewLower[i].setText(time.toString());
            // Both builders are reused for the next slot, so they are emptied at the end of each
            // pass.
            month.delete(0, month.length());
            time.delete(0, time.length());
        }
    }

/*
* Refresh every part of the detail view
* */
    private void updateWeatherInfo() {
        // Texts and icons come first, then the old graph is cleared before the new one is built,
        // and the update time is written last.
        updateDateInfo();           //update date and time
        updateIconInfo();           //update weather icon
        clearDrawGraphView();       //clear graphs of graph view
        updateDrawGraphView();      //draw graphs
        updateUpdateTime();         //update time of detail view
    }
/*
* Update update information
* */
    private void updateUpdateTime() {
        // Without detail info or a today entry, the update text keeps its previous value.
        if( this.info == null ){
            SLog.e("", "uUT if is n");
            return;
        }
        TodayWeatherInfo todayInfo = this.info.getTodayWeatherInfo();
        String updateTime = null;
        if( todayInfo != null) {
            // Util formats the stored update date according to this context.
            updateTime = Util.getDateTimeString(this, todayInfo.getUpdateDate());
            String language = getResources().getConfiguration().locale.getLanguage();
            // For CTC builds running in a Chinese locale, the AM and PM strings in the formatted
            // time are swapped for their Chinese resources.
            if(WeatherClockApplication.isCTC && language.toLowerCase().startsWith("zh")) {
                updateTime = updateTime.replaceAll(getString(R.string.time_am),getString(R.string.time_am_zh));
                updateTime = updateTime.replaceAll(getString(R.string.time_pm),getString(R.string.time_pm_zh));
            }
            // On QVGA and HVGA screens, when Util.getOrientation returns 1, only the time is shown
            // without the "last update" label. Every other case prefixes the label and a space.
            if(Util.getSystemResolution(this) == Constants.QVGA || Util.getSystemResolution(this) == Constants.HVGA){
                if(Util.getOrientation(this) == 1 ){
                    this.updateText.setText(updateTime);
                }else{
                    this.updateText.setText(new StringBuilder(String.valueOf(getString(R.string.last_update_text)))
                                                .append(" ")
                                                .append(updateTime)
                                                .toString());
                }
            }else{
                this.updateText.setText(new StringBuilder(String.valueOf(getString(R.string.last_update_text)))
                                            .append(" ")
                                            .append(updateTime)
                                            .toString());
            }
            // Accessibility text is always the bare time, without the label.
            this.updateText.setContentDescription(updateTime);
        }
    }
/*
* Remove past entries from the hour information and return the latest entry
* up to the current hour of today
* */
    private HourWeatherInfo removeUnnecessaryItemAndGetCurrentHourInfo(ArrayList<HourWeatherInfo> hIfL) {
        // Sorting ascending by date and then hour is required. The loop below keeps the copy of
        // the last matching entry, which is therefore the latest hour at or before now.
        sortHourInfoByDate(hIfL);
        HourWeatherInfo info = null;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so one is added to get the calendar month.
        month+=1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        String strMonth = null;
        String strDay = null;
        String strHour = null;

        if (month >= 10) {
            strMonth = String.valueOf(month);
        }
        else {
            strMonth = "0" + String.valueOf(month);
        }
        if ( day >= 10) {
            strDay = String.valueOf(day);
        }
        else {
            strDay = "0" + String.valueOf(day);
        }

        if (hour >= 10) {
            strHour = String.valueOf(hour);
        }
        else {
            strHour = "0" + String.valueOf(hour);
        }

        // Builds today's date as a yyyyMMdd integer to compare with each entry's hour date; the
        // largest such value fits easily in an int.
        int cDate  = Integer.parseInt(new StringBuilder(String.valueOf(String.valueOf(year)))
                    .append(strMonth)
                    .append(strDay)
                    .toString());
        int cHour = Integer.parseInt(String.valueOf(strHour));
        int tDate = 0;
        int tHour = 0;
        // Entries dated before today are removed, and same-day entries at or before the current
        // hour are removed after being copied. Later hours and later days stay in the list. For
        // example, at 14:00 with same-day hours 8, 11, 14 and 17, the first three are removed, 14
        // is returned and 17 stays.
        for( int i = 0; i<hIfL.size();i++){
            tDate = (hIfL.get(i)).getHourDate();
            tHour = (hIfL.get(i)).getHour();
            if(cDate <= tDate){
                if(cDate == tDate){
                    if(cHour >= tHour){
                        // Because each later match overwrites this copy, the result is the latest
                        // past hour; it is null when today has no entry at or before now.
                        info = new HourWeatherInfo(hIfL.get(i));
                        hIfL.remove(i);
                        // Stepping back after a removal makes the next pass look at the element
                        // that slid into this index.
                        i--;
                    }else{
                        continue;
                    }
                }else{
                    continue;
                }
            }else{
                hIfL.remove(i);
                i--;
            }
        }
        return info;
    }

    /**
     * Exchange sort in place, O(n²) in list size: positions i and j are swapped when i's date is
     * later, or when the dates match and i's hour is later. The list ends up ascending by date and
     * then hour, and entries with equal keys are not swapped.
     */
    private void sortHourInfoByDate(ArrayList<HourWeatherInfo> hIfL) {
        HourWeatherInfo infoTemp = null;
        for( int i=0; i< hIfL.size()-1;i++){
            for( int j = i+1;j<hIfL.size();j++){
                if(hIfL.get(i).getHourDate() <= hIfL.get(j).getHourDate()){
                    if(hIfL.get(i).getHourDate() == hIfL.get(j).getHourDate()){
                        if(hIfL.get(i).getHour() > hIfL.get(j).getHour()){
                            infoTemp = hIfL.get(j);
                            hIfL.set(j, hIfL.get(i));
                            hIfL.set(i, infoTemp);
                        }else{
                            continue;
                        }
                    }else{
                        continue;
                    }
                }else{
                    infoTemp = hIfL.get(j);
                    hIfL.set(j, hIfL.get(i));
                    hIfL.set(i, infoTemp);
                }
            }
        }
    }
/*
* Add up to six entries of the hour information to the detail information
* */
    private void addHourToInfo() {
        // Expects info and hourInfoList to be non-null; the two callers set both up just before
        // calling.
        int hf  = 0;
        // Clears any hour entries info already holds, so repeated calls replace the slots instead
        // of appending.
        if(info.getHourInfo() != null)
            info.getHourInfo().clear();
        for( HourWeatherInfo hwi : hourInfoList ){
            // Stops after six entries, one per hourly slot in the layout.
            if(hf == 6) break;
            this.info.addHourInfo(hwi);
            hf++;
        }
        // Fewer than six remaining hours are only logged; the missing slots keep their earlier
        // contents on screen.
        if(hf < WeatherClockInfoDetail.this.WEATHER_INFO_SIZE){
            SLog.e("", "hf is under 6");
        }
    }
/*
* Request the observation data for the location
* */
    private void performGetData(String location) {
        // First step of the refresh chain; it runs only after getDataRefresh has cleared
        // mRequestCanceled.
        HeaderGroup headers = this.urlManager.makeHeader();
        if(httpClient == null) httpClient = new AdvancedHttpClient(this);
        java.net.URL url;
        // The "cityId:current" pseudo-location is replaced by cityInfo's real location to build
        // the request URL.
        if(!location.equals("cityId:current")){
            url = this.urlManager.makeUrlForGetData(location, QueryType.OBSERVE);
        }else{
            url = this.urlManager.makeUrlForGetData(this.cityInfo.getRealLocation(), QueryType.OBSERVE);
        }
        // When no URL can be built, no dialog is shown and no request starts.
        if (url == null) return;
        // Showing the dialog also swaps the update button for the progress bar and keeps the
        // screen on until the dialog is dismissed.
        showRefreshDialog();
        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }
        // The index passed is the list size now, which is the position the returned thread takes
        // when it is added below.
        Thread mHttpThread = httpClient.get(mHttpThreads.size(), this, url, headers,
            new HttpResponseHandler() {
                @Override
                public void onReceive(int index, int httpStatusCode, String uri, String responseBody) {
                    super.onReceive(index, httpStatusCode, uri, responseBody);
                    // Responses that arrive after a cancel are ignored entirely, and the thread
                    // entry is not removed.
                    if( mRequestCanceled ) return;
                    deleteMe(index);
                    // Check http status
                    if (httpStatusCode != HttpStatus.SC_OK) { // SC_OK = 200
                        // Only the first failure sets the cancel flag and reports; the toast and
                        // dialog hiding happen only while the activity is visible.
                        if ( !mRequestCanceled ) {
                            mRequestCanceled = true;
                            if(isActivityVisible()) {
                                hideRefreshDialog();
                                Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                            }
                        }
                     }else{
                        if ( parser == null ) parser = new CmaWeatherResponseParser();
                        // A parser is created lazily because cleanResource may have dropped the
                        // one made in onCreate.
                        CityInfo cityInfoResult = parser.parseObserve(responseBody);
                        if( cityInfoResult == null ) {
                            if ( !mRequestCanceled ) {
                                mRequestCanceled = true;
                                if(isActivityVisible()) {
                                    hideRefreshDialog();
                                    Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                                }
                            }
                        }else{
                            // On success the parsed observation CityInfo is passed along to the
                            // forecast step, which uses it later to name its temperature request.
                            performGetForecast(cityInfoResult, location);
                        }
                    }
                }
            });
        mHttpThreads.add(mHttpThread);
    }
/*
* Request the forecast data for the location
* */
    private void performGetForecast(final CityInfo cityInfoTemp, String location) {
        HeaderGroup headers = this.urlManager.makeHeader();
        java.net.URL url;
        // The same location substitution as performGetData applies here.
        if(!(location.equals("cityId:current"))){
            url = this.urlManager.makeUrlForGetData(location, QueryType.FORECAST);
        }else{
            url = this.urlManager.makeUrlForGetData(this.cityInfo.getRealLocation(), QueryType.FORECAST);
        }
        if (url == null) return;
        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }
        Thread mHttpThread = httpClient.get(mHttpThreads.size(), this, url, headers, new HttpResponseHandler() {
            @Override
            public void onReceive(int index, int httpStatusCode, String uri, String responseBody) {
                super.onReceive(index, httpStatusCode, uri, responseBody);
                if( mRequestCanceled ) return;
                deleteMe(index);
                // Check http status
                if (httpStatusCode != HttpStatus.SC_OK) { // SC_OK = 200
                    if ( !mRequestCanceled ) {
                        mRequestCanceled = true;
                        if(isActivityVisible()) {
                            hideRefreshDialog();
                            Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                        }
                    }
                }else{
                    // parser was set up before this point, either in onCreate or in the
                    // observation callback.
                    DetailWeatherInfo detailInfo = parser.parseForecastWeather(WeatherClockInfoDetail.this, cityInfoTemp, responseBody, null);
                    if(detailInfo == null){
                        if ( !mRequestCanceled ) {
                            mRequestCanceled = true;
                            if(isActivityVisible()) {
                                hideRefreshDialog();
                                Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                            }
                        }
                    }else{
                        // When today's high and low already have values, the temperature request
                        // is skipped and the 3-hour forecast is requested next.
                        if(!Util.isTodayHighLowTempEmpty(detailInfo)){
                            performGetForecast3H(detailInfo);
                        }else{
                            performGetTemp(cityInfoTemp, detailInfo);
                        }
                    }
                }
            }
        });
        mHttpThreads.add(mHttpThread);
    }
/*
* Fill in today's missing high/low temperature, then request the 3-hour forecast
* */
    private void performGetTemp(CityInfo cityInfoTemp, final DetailWeatherInfo detailInfo) {
        // Fills in today's missing high or low from a separate request. Every failure here is only
        // logged, and the chain still continues to the 3-hour forecast.
        if(detailInfo == null){
            SLog.e("", "pGT detailInfo is n");
            return;
        }
        HeaderGroup headers = this.urlManager.makeHeader();
        java.net.URL url;
        // The location comes from the parsed observation CityInfo, not from the activity's
        // cityInfo.
        if (!cityInfoTemp.getLocation().equals("cityId:current")) {
            url = this.urlManager.makeUrlForGetData(cityInfoTemp.getLocation(), QueryType.TEMP);
        } else {
            url = this.urlManager.makeUrlForGetData(cityInfoTemp.getRealLocation(), QueryType.TEMP);
        }
        if (url == null) return;
        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }
        Thread mHttpThread = httpClient.get(mHttpThreads.size(), this, url, headers, new HttpResponseHandler() {
            @Override
            public void onReceive(int index, int httpStatusCode, String uri, String responseBody) {
                super.onReceive(index, httpStatusCode, uri, responseBody);
                // After a cancel, the chain stops here and the 3-hour step is not started.
                if (mRequestCanceled) return;
                // Check http status
                if (httpStatusCode != HttpStatus.SC_OK) { // SC_OK = 200
                    SLog.e("", new StringBuilder("pGT http not ok response : ")
                                        .append(httpStatusCode)
                                        .toString());
                } else {
                    String[] tempStrs = null;
                    tempStrs = parser.parseTemp(responseBody);
                    if (tempStrs == null) {
                        SLog.e("", "pGT tempStrs is n");
                    } else {
                        // parseTemp's array holds the high at index 0 and the low at index 1.
                        String highTempStr = tempStrs[0];
                        String lowTempStr = tempStrs[1];
                        float oldHighTemp = detailInfo.getTodayWeatherInfo().getHighTemp();
                        float oldLowTemp = detailInfo.getTodayWeatherInfo().getLowTemp();
                        try {
                            // A value is written only when the stored one equals
                            // Constants.CMA_TEMP_NO_VALUE and the text is present and not "999";
                            // values the forecast already supplied are kept.
                            if (oldHighTemp == Constants.CMA_TEMP_NO_VALUE && highTempStr != null && !(highTempStr.equals("999"))) {
                                detailInfo.getTodayWeatherInfo().setHighTemp(Float
                                    .valueOf(highTempStr).floatValue());
                            }

                            if (oldLowTemp == Constants.CMA_TEMP_NO_VALUE && lowTempStr != null && !(lowTempStr.equals("999"))) {
                                detailInfo.getTodayWeatherInfo().setLowTemp(Float
                                    .valueOf(lowTempStr).floatValue());
                            }

                        } catch (NumberFormatException e) {
                            SLog.e("", new StringBuilder("pGT")
                                                .append(e.getLocalizedMessage())
                                                .toString());
                            // Both old values are restored. If the high "12" was applied but the
                            // low "abc" then fails to parse, the high also returns to its old
                            // value.
                            detailInfo.getTodayWeatherInfo().setHighTemp(oldHighTemp);
                            detailInfo.getTodayWeatherInfo().setLowTemp(oldLowTemp);
                        }
                    }
                }
                // The thread entry is removed only after processing; the 3-hour request then takes
                // the next index from the list size.
                deleteMe(index);
                performGetForecast3H(detailInfo);
            }
        });
        mHttpThreads.add(mHttpThread);
    }
/*
* Request the 3-hour forecast and pass the response to httpHandler
* */
    private void performGetForecast3H(final DetailWeatherInfo detailInfoFinal) {
        HeaderGroup headers = this.urlManager.makeHeader();
        java.net.URL url;
        // The URL uses the activity's cityInfo location, with real-location substitution for
        // "cityId:current".
        if (!cityInfo.getLocation().equals("cityId:current")) {
            url = this.urlManager.makeUrlForGetData(cityInfo.getLocation(), QueryType.FORECAST3H);
        } else {
            url = this.urlManager.makeUrlForGetData(cityInfo.getRealLocation(), QueryType.FORECAST3H);
        }
        if (url == null) return;
        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }
        Thread mHttpThread = httpClient.get(mHttpThreads.size(), this, url, headers, new HttpResponseHandler() {
            public void onReceive(int index, int httpStatusCode, String uri, String responseBody) {
                super.onReceive(index, httpStatusCode, uri, responseBody);
                if (mRequestCanceled) return;
                // The response is packed into a Message so that parsing, DB writes and view
                // updates happen on the thread that owns httpHandler. The activity's field
                // initializer creates that handler on the main thread's looper.
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putInt("RESPONSE_CODE", httpStatusCode);
                data.putString("RESPONSE_BODY", responseBody);
                data.putParcelable("DETAIL_INFO", detailInfoFinal);
                msg.setData(data);
                httpHandler.sendMessage(msg);
                deleteMe(index);
            }
        });
        mHttpThreads.add(mHttpThread);
    }
    /**
     * Removes the entry at this position; an index past the current end is ignored.
     */
    public void deleteMe(int index){
        if(mHttpThreads.size() > index)
            mHttpThreads.remove(index);
    }
    /**
     * Final step of the refresh chain, running on the main thread with the 3-hour response and the
     * DetailWeatherInfo built by the earlier steps.
     */
    Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             if( mRequestCanceled ) return;
             Bundle data = msg.getData();
             String responseBody = data.getString("RESPONSE_BODY");
             int httpStatusCode = data.getInt("RESPONSE_CODE");
             DetailWeatherInfo info = (DetailWeatherInfo)data.getParcelable("DETAIL_INFO");
             // Unlike earlier steps, a failure here also closes the activity, after a
             // service-unavailable toast, but only while the activity is visible.
             if (httpStatusCode != HttpStatus.SC_OK) { // SC_OK = 200
                 if ( !mRequestCanceled ) {
                     mRequestCanceled = true;
                     if(isActivityVisible()) {
                         hideRefreshDialog();
                         Util.toast( WeatherClockInfoDetail.this, R.string.message_service_not_available);
                         finish();
                     }
                 }
             }else{
                    // A false result means either the forecast info or the parsed 3-hour data was
                    // null.
                    if(!parseResponseAndSave2DB(info, responseBody)){
                        if( !mRequestCanceled ){
                            mRequestCanceled = true;
                            if(isActivityVisible()) {
                                hideRefreshDialog();
                                Util.toast( WeatherClockInfoDetail.this, R.string.message_service_not_available);
                                finish();
                            }
                        }
                    }
            }
        }
    };

/*
* Parse the 3-hour forecast, store the result when adding a city and refresh the view
* */
    private boolean parseResponseAndSave2DB(DetailWeatherInfo detailInfo,final String responseBody) {
        // Returns false when either input cannot be used. Otherwise it moves the parsed hour list
        // onto detailInfo, posts the save-and-display work to mSaveHandler, and returns true
        // before that work has run.
        final DetailWeatherInfo detailInfoFinal = this.parser.parseForecastWeather3H(this, responseBody);
        if( detailInfo == null || detailInfoFinal == null) return false;

        // The current-city pseudo-location is kept as the DB and display key when cityInfo is the
        // current city; otherwise the location from the forecast info is used.
        final String location = (cityInfo != null
                                    && cityInfo.getLocation().equals("cityId:current"))
                                    ? "cityId:current"
                                    : detailInfo.getLocation();
        // update detailInfo's Hour informations
        final ArrayList<HourWeatherInfo> detailHourWeatherInfo = detailInfoFinal.getHourInfo();
        detailInfo.setHourInfo(detailHourWeatherInfo);
        mSaveHandler.post( new Runnable() {
            public void run() {
                // The posted work runs later, so the cancel flag is checked again.
                if ( mRequestCanceled ) return;
                if(addFlag){
                    boolean detailInfoResult = false;
                    boolean detailHourInfoResult = false;
                    // The city row is inserted when absent and updated otherwise; a result of -1
                    // from DBHelper counts as failure.
                    if ( !DBHelper.isRegisteredToDetailInfo(WeatherClockInfoDetail.this, location) ) {
                        detailInfoResult = DBHelper.insertCity(WeatherClockInfoDetail.this, cityInfo, detailInfo) == -1 ? false : true;
                    }
                    else {
                        detailInfoResult = DBHelper.updateCity(WeatherClockInfoDetail.this, location, cityInfo, detailInfo) == -1 ? false : true;
                    }
                    // Hour rows are keyed by a CityInfo that carries only detailInfo's location
                    // and real location.
                    CityInfo tempcityInfo = new CityInfo();
                    tempcityInfo.setLocation(detailInfo.getLocation());
                    tempcityInfo.setRealLocation(detailInfo.getRealLocation());
                    if ( !DBHelper.isRegisteredToDetailHourInfo(WeatherClockInfoDetail.this, tempcityInfo) ) {
                        detailHourInfoResult = DBHelper.insertDetailHourInfo(WeatherClockInfoDetail.this, tempcityInfo, detailInfo) == -1 ? false : true;
                    }
                    else {
                        detailHourInfoResult = DBHelper.updateDetailHourInfo(WeatherClockInfoDetail.this, tempcityInfo, detailInfo) == -1 ? false : true;
                    }
                    // Either failed write ends the activity with result 999, which
                    // onActivityResult in a caller passes further up in the same way.
                    if( !detailInfoResult) {
                        WeatherClockInfoDetail.this.setResult(999, null);
                        WeatherClockInfoDetail.this.finish();
                        return;
                    }else if(!detailHourInfoResult){
                        WeatherClockInfoDetail.this.setResult(999, null);
                        WeatherClockInfoDetail.this.finish();
                        return;
                    }
                }
                if(detailHourWeatherInfo != null){
                    // Past entries are trimmed from the new hour list, and the latest past hour
                    // becomes today's summary. When no such hour exists, tempToday stays a blank
                    // object and info is not given it.
                    HourWeatherInfo info = removeUnnecessaryItemAndGetCurrentHourInfo(detailHourWeatherInfo);
                    tempToday = new TodayWeatherInfo();
                    if(WeatherClockInfoDetail.this.info == null) WeatherClockInfoDetail.this.info = new DetailWeatherInfo();
                    if(info == null) {
                        SLog.e("", "pRAS2DB cHI is N");
                    }else{
                        tempToday.setTimeZone(cityInfo.getTimeZone());
                        tempToday.setDate(info.getDate());
                        tempToday.setHighTemp(info.getHighTemp());
                        tempToday.setIconNum(info.getIconNum());
                        tempToday.setLowTemp(info.getLowTemp());
                        tempToday.setTempScale(curTempScale);
                        tempToday.setUpdateDate(info.getUpdateDate());
                        tempToday.setWindDirection(info.getWindDirection());
                        tempToday.setWindForce(info.getWindForce());
                        tempToday.setRainForecast(info.getRainForecast());
                        tempToday.setIsRainOrSnow(info.getIsRainOrSnow());
                        // The weather text is always "NA" here.
                        tempToday.setWeatherText("NA");
                        WeatherClockInfoDetail.this.info.setTodayWeatherInfo(tempToday);
                    }
                    if(WeatherClockInfoDetail.this.hourInfoList != null)
                        WeatherClockInfoDetail.this.hourInfoList.clear();
                    // The trimmed list replaces hourInfoList, then addHourToInfo copies its first
                    // six entries into info.
                    WeatherClockInfoDetail.this.hourInfoList = detailHourWeatherInfo;
                    addHourToInfo();
                }
                // When visible, it hides the dialog, calls getDataRefresh for the location, then
                // writes the wind and rain texts and redraws every slot.
                if(WeatherClockInfoDetail.this.isActivityVisible()){
                    hideRefreshDialog();
                    getDataRefresh(location);
                    setUiWithDatabaseData(location);
                    updateWeatherInfo();
                }
            }
        });
        return true;
    }
    private void updateMainWeatherInfoTable(DetailWeatherInfo detailInfo, String location) {
        // Writes detailInfo to the row for location through DBHelper; the result is not checked.
        DBHelper.updateDetailInfo(this, location, detailInfo);
    }
    /**
     * Builds the web URI opened by the logo. "DETAIL_HOME" and "DETAIL_MORE" need day 0,
     * "DETAIL_DAY" takes any day, and any other combination returns null. selLocation must be set.
     */
    Uri setViewUri(Context context, String request, int day){
        CmaWeatherUiUtil uiUtil = new CmaWeatherUiUtil();
        String realLocation = selLocation;
        Uri mapViewUri = null;
        if(urlManager == null)
            urlManager = new CmaWeatherUrlManager(this);
        // For the current city, the DB's real location is used; if the DB has none, selLocation is
        // kept as it is.
        if(realLocation.equals("cityId:current")){
            String cityResult = DBHelper.getRealLocation(this);
            if(cityResult == null  || cityResult.equals("")){
                realLocation = selLocation;
            }else{
                realLocation = cityResult;
            }
        }
        if(request.equals("DETAIL_HOME") && day == 0){
            mapViewUri = urlManager.makeQuickViewUri(uiUtil.getLanguageString(context), realLocation);
        }else if(request.equals("DETAIL_MORE") && day == 0){
            mapViewUri = urlManager.makeMoreViewUri(uiUtil.getLanguageString(context), realLocation);
        }else if(request.equals("DETAIL_DAY")){
            mapViewUri = urlManager.makeDetailViewUri(uiUtil.getLanguageString(context), realLocation, day);
        }
        return mapViewUri;
    }
/*----------------Initialize the detail view and set event listeners-------*/
    public void initWeatherClockView(){
        // Must run after setContentView, because every view here is looked up in the inflated
        // layout.
        wind_direction = (TextView) findViewById(R.id.wind_direction);
        wind_force = (TextView) findViewById(R.id.wind_speed);
        forecast_popam = (TextView)findViewById(R.id.forecast_popam);
        forecast_title = (TextView)findViewById(R.id.forecast_title);
        dateOneUpper = (TextView)findViewById(R.id.dateOneUpper);
        dateTwoUpper = (TextView)findViewById(R.id.dateTwoUpper);
        dateThreeUpper = (TextView)findViewById(R.id.dateThreeUpper);
        dateFourUpper = (TextView)findViewById(R.id.dateFourUpper);
        dateFiveUpper = (TextView)findViewById(R.id.dateFiveUpper);
        dateSixUpper = (TextView)findViewById(R.id.dateSixUpper);
        dateOneLower = (TextView)findViewById(R.id.dateOneLower);
        dateTwoLower = (TextView)findViewById(R.id.dateTwoLower);
        dateThreeLower = (TextView)findViewById(R.id.dateThreeLower);
        dateFourLower = (TextView)findViewById(R.id.dateFourLower);
        dateFiveLower = (TextView)findViewById(R.id.dateFiveLower);
        dateSixLower = (TextView)findViewById(R.id.dateSixLower);
        iconOne = (ImageView)findViewById(R.id.iconOne);
        iconTwo = (ImageView)findViewById(R.id.iconTwo);
        iconThree = (ImageView)findViewById(R.id.iconThree);
        iconFour = (ImageView)findViewById(R.id.iconFour);
        iconFive = (ImageView)findViewById(R.id.iconFive);
        iconSix = (ImageView)findViewById(R.id.iconSix);
        mLineGrapBox = (LinearLayout)findViewById(R.id.linegraph_box);
        updateText = (TextView)findViewById(R.id.detailupdatetext);
        mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
        mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
        detail_logo = (ImageView) findViewById(R.id.detail_logo);
        // May start a load or refresh at once, so the update views must already be bound.
        // setEventListener is called afterwards.
        setFlipper(selLocation);
        setEventListener();
        // Cells 0 to 48 get the unused marker -365, so setDayInfo treats every slot as not yet
        // labelled.
        for( int i = 0; i <=WORLD_HOUR_COUNT;i++ ){
            mHourDayinfo[i] = -365;
        }
    }
/*
* Set up Event Listener.
*  Including pressing an logo and update button.
* */
    private void setEventListener(){
        // Tapping the logo opens the DETAIL_HOME URI through an ACTION_VIEW intent.
        this.detail_logo.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                WeatherClockInfoDetail.this.getPackageManager();
                Uri localUri = WeatherClockInfoDetail.this.setViewUri(WeatherClockInfoDetail.this, "DETAIL_HOME", 0);
                Intent localIntent = new Intent("android.intent.action.VIEW");
                localIntent.setData(localUri);
                WeatherClockInfoDetail.this.startActivity(localIntent);
            }
        });
        this.mUpdateBtn.setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                   // A manual update resets the stored NETWORK_TRY flag and the field to false
                   // before requesting fresh data for selLocation.
                   SharedPreferences bPrefs = getSharedPreferences("config", Context.MODE_PRIVATE);
                   SharedPreferences.Editor bEditor = bPrefs.edit();
                   bEditor.putBoolean("NETWORK_TRY", false);
                   bEditor.commit();
                   NETWORK_TRY = false;
                   getDataRefresh(selLocation);
               }
           });
    }
    public void getDataRefresh(String selLocation) {
        // The flag must be cleared before the first request, or the callbacks would discard their
        // responses.
        mRequestCanceled = false;
        performGetData(selLocation);
    }
/*
* Clear Listener
* */
    private void clearListener(){
        // Detaches and drops the two clickable views before the layout is inflated again in
        // onConfigurationChanged.
        if(mUpdateBtn != null){
            mUpdateBtn.setOnClickListener(null);
            mUpdateBtn = null;
        }
        if(detail_logo != null){
            detail_logo.setOnClickListener(null);
            detail_logo = null;
        }
    }
    /**
     * Returns the given date integer minus the integer form of Util's current-date string. If both
     * use the same numeric date format, the same day gives 0.
     */
    public int currentdateFormat(int tempDate){
        String currentDate = Util.getCurrentDateStringSimpleDateFormat();
        tempDate -= Integer.parseInt(currentDate);
        return tempDate;
    }
/*
* Load the data for the given location, or for the last selected location
* when none is given, if it is the current city.
* */
    private void setFlipper(String target_location){
        // Nothing loads when the intent did not provide a CityInfo.
        if(cityInfo == null){
            return;
        }
        // A given target loads only if it matches cityInfo's location; the return value does not
        // change what happens after.
        if(target_location != null){
            if(!setFlipperIndex(target_location)){
                return;
            }
            return;
        }
        //Set Last location.
        String f_location = DBHelper.getLastSelectedLocation(WeatherClockInfoDetail.this);
        if(f_location == null) return;
        if(!setFlipperIndex(f_location)){
            return;
        }
    }

    private boolean setFlipperIndex(String f_location){
        // Only the city passed in the intent can be shown, so any other location is rejected.
        if((cityInfo != null)  && (f_location.equals(cityInfo.getLocation()))){
            getDataUsingFlipper();
            return true;
        }
        return false;
    }

    private void getDataUsingFlipper(){
        if(cityInfo == null) return;
        String location = cityInfo.getLocation();
        // Records this city as the last selected one before deciding between stored data and a
        // refresh.
        DBHelper.updateLastSelectedLocation (WeatherClockInfoDetail.this, location);
        Long timeStamp = DBHelper.getUpdateTimestamp(WeatherClockInfoDetail.this, location);
        // The hour table is keyed by the real location, while the city table timestamp above uses
        // the location as given.
        if(location.equals("cityId:current")) location = DBHelper.getRealLocation(WeatherClockInfoDetail.this);
        Long timeStampDetailHour = DBHelper.getDetailHourUpdateTimestamp(WeatherClockInfoDetail.this, location);
        // When the city timestamp is not newer than the hour-data timestamp, in-memory data is
        // shown if the city timestamp is non-zero; if both are zero (0 <= 0), a refresh starts.
        // When the city data is newer, a refresh starts only while the activity is visible.
        if(timeStamp <= timeStampDetailHour) {
            if (timeStamp != 0){
                setUiWithDatabaseData(cityInfo.getLocation());
                updateWeatherInfo();
            }
            else {
                getDataRefresh(location);
            }
            return;
        }
        else {
            if (isActivityVisible()) getDataRefresh(location);
        }
    }
/*
* Set the rain, wind and precipitation texts from today's weather information
* */
    public void setUiWithDatabaseData(String location){
        // Writes the texts from tempToday. Any exception, for example a null tempToday when the
        // intent carried no hour list, is logged and leaves the remaining texts unchanged.
        try{
            DBHelper.updateLastSelectedLocation (this, location);
            // A value of 2 selects the snowfall title; every other value uses the rainfall title.
            if(tempToday.getIsRainOrSnow() == 2){
                forecast_title.setText(getResources().getString(R.string.snowfall));
            }else if(tempToday.getIsRainOrSnow() == 1){
                forecast_title.setText(getResources().getString(R.string.rainfall));
            }else{
                forecast_title.setText(getResources().getString(R.string.rainfall));
            }
            setWindDirectionText(wind_direction , tempToday.getWindDirection());
            setWindForceText(wind_force, tempToday.getWindForce());

            // A present, non-empty amount gets "mm" appended; a null or empty amount shows "0mm".
            if(tempToday.getRainForecast() != null){
                if ( tempToday.getRainForecast() == null || !tempToday.getRainForecast().equals("")) {
                    forecast_popam.setText(new StringBuilder(String.valueOf(tempToday.getRainForecast()))
                                                    .append("mm")
                                                    .toString());
                }else{
                    forecast_popam.setText("0mm");
                }
            }else{
                forecast_popam.setText("0mm");
            }
        }catch(Exception e){
            SLog.e("", new StringBuilder("Exception : ")
                                .append(e)
                                .toString());
            e.printStackTrace();
        }
    }
/*Set the text of Wind Direction*/
    private void setWindDirectionText(TextView view , int direction) {
        String text = null;
        // Codes 0 to 9 map to their own string resources; any other code falls back to the 00
        // string.
        switch (direction) {
        case 0:
            text = getResources().getString(R.string.wind_direction_00);
            break;
        case 1:
            text = getResources().getString(R.string.wind_direction_01);
            break;
        case 2:
            text = getResources().getString(R.string.wind_direction_02);
            break;
        case 3:
            text = getResources().getString(R.string.wind_direction_03);
            break;
        case 4:
            text = getResources().getString(R.string.wind_direction_04);
            break;
        case 5:
            text = getResources().getString(R.string.wind_direction_05);
            break;
        case 6:
            text = getResources().getString(R.string.wind_direction_06);
            break;
        case 7:
            text = getResources().getString(R.string.wind_direction_07);
            break;
        case 8:
            text = getResources().getString(R.string.wind_direction_08);
            break;
        case 9:
            text = getResources().getString(R.string.wind_direction_09);
            break;
        default:
            text = getResources().getString(R.string.wind_direction_00);
            break;
        }
        view.setText(text);
    }
/*Set the wind force text*/
    private void setWindForceText(TextView view, int forecState) {
        String text = null;
        // Codes 0 to 9 map to their own string resources; any other code falls back to the 00
        // string.
        switch (forecState) {
            case 0:
                text = getResources().getString(R.string.wind_force_00);
                break;
            case 1:
                text = getResources().getString(R.string.wind_force_01);
                break;
            case 2:
                text = getResources().getString(R.string.wind_force_02);
                break;
            case 3:
                text = getResources().getString(R.string.wind_force_03);
                break;
            case 4:
                text = getResources().getString(R.string.wind_force_04);
                break;
            case 5:
                text = getResources().getString(R.string.wind_force_05);
                break;
            case 6:
                text = getResources().getString(R.string.wind_force_06);
                break;
            case 7:
                text = getResources().getString(R.string.wind_force_07);
                break;
            case 8:
                text = getResources().getString(R.string.wind_force_08);
                break;
            case 9:
                text = getResources().getString(R.string.wind_force_09);
                break;
            default:
                text = getResources().getString(R.string.wind_force_00);
                break;
            }
        view.setText(text);
    }
/*---Refresh-Dialog------*/
/*
* Processing for show a refresh dialog.
* */
    private void showRefreshDialog() {
        // The screen stays on while a refresh runs; both teardown paths below clear the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only one refresh dialog exists at a time, so chained requests reuse the one already
        // shown.
        if(mRefreshDialog == null){
            mRefreshDialog = CommonDialog.showDialog(this,
                CommonDialog.LOADING_MESSAGE,
                new DialogInteraction() {
                    @Override public void click(int which) {
                        // Pressing the dialog's button cancels the whole chain: threads are
                        // interrupted, the list is dropped, the flag is set and the update button
                        // comes back.
                        stopHttpThread();

                        mRefreshDialog = null;
                        mRequestCanceled = true;
                        performMapCancled = true;
                        stopRefreshAnimation();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            );
            // Touching outside dismisses the dialog, and the dismiss listener below cancels the
            // chain in the same way.
            mRefreshDialog.setCanceledOnTouchOutside(true);
            // hideRefreshDialog also dismisses, so success and failure paths run this same
            // teardown, including setting mRequestCanceled.
            mRefreshDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stopHttpThread();
                    mRefreshDialog = null;
                    mRequestCanceled = true;
                    performMapCancled = true;
                    stopRefreshAnimation();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            // Requires the update button and progress bar to be bound, which initWeatherClockView
            // ensures.
            startUpdateAnimation();
            mRefreshDialog.show();
       }
    }
/*
*  Processing for dismiss this dialog.
* */
    private void hideRefreshDialog() {
        if(mRefreshDialog != null)
        {
            // Any exception thrown by dismiss is logged instead of propagating to the callback
            // that called this.
            try {
                mRefreshDialog.dismiss();
            } catch (Exception e) {
                SLog.e("", new StringBuilder("Exception = ")
                                    .append(e)
                                    .toString());
            }
        }
    }
/*
*  Processing for clear all the parameter which are required for Activity.
* */
    public void cleanResource(){
        if(generalInfo != null){
            generalInfo.clear();
            generalInfo = null;
        }
        if(mapweather != null){
            mapweather.clear();
            mapweather = null;
        }
        if(cities != null){
            cities.clear();
            cities = null;
        }
        forecast_title = null;
        urlManager = null;
        parser = null;
        mRefreshDialog = null;
        mNetworkErrorDialog = null;
        mPopupDialog = null;
        httpClient = null;
        // Pending save-and-display runnables are removed before the handler is dropped, so none
        // run after destruction.
        mSaveHandler.removeCallbacksAndMessages(null);
        mSaveHandler = null;
        mUiUtil = null;
        actionbar = null;
        actionbarLayout = null;
        actionbarBack = null;
        actionbarTitle = null;
        dateOneUpper = null;
        dateTwoUpper = null;
        dateThreeUpper = null;
        dateFourUpper = null;
        dateFiveUpper = null;
        dateSixUpper = null;
        dateOneLower = null;
        dateTwoLower = null;
        dateThreeLower = null;
        dateFourLower = null;
        dateFiveLower = null;
        dateSixLower = null;
        iconOne = null;
        iconTwo = null;
        iconThree = null;
        iconFour = null;
        iconFive = null;
        iconSix = null;
        // The graph gets its onClear call before the box is emptied and released.
        clearDrawGraphView();
        if(mLineGrapBox != null){
            mLineGrapBox.removeAllViews();
            mLineGrapBox = null;
        }
        updateText = null;
        mUpdateBtn = null;
        mUpdateFlipper = null;
        detail_logo = null;
    }
/*
* Clear graph visualisation
 * */
    private void clearDrawGraphView(){
        if(mLineGraphView != null){
            mLineGraphView.onClear();
            mLineGraphView = null;
        }
    }
/*
* Stop http Threads
* */
    private void stopHttpThread() {
        if(mHttpThreads != null) {
            if(mHttpThreads.size() > 0) {
                // Each recorded request thread is interrupted, then the list is set to null; the
                // next request creates a new list.
                for(Thread mHttpThread : mHttpThreads) {
                    mHttpThread.interrupt();
                }
            }
            mHttpThreads = null;
        }
    }
/*
* Start an update animation which means thread is running
* */
    private void startUpdateAnimation() {
        // The button stays disabled and hidden until stopRefreshAnimation restores it.
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setVisibility(View.INVISIBLE);
        mUpdateFlipper.setVisibility(View.VISIBLE);
        mUpdateFlipper.setFocusable(true);
        mUpdateFlipper.requestFocus();
    }
/*
* Stop an update animation
* */
    private void stopRefreshAnimation() {
        // clearListener and cleanResource can null these views, so they are looked up again, at
        // most five times, until both are found.
        if(mUpdateFlipper == null || mUpdateBtn == null){
            int trye = 5;
            do
            {
                mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
                mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
            }
            while(((mUpdateFlipper == null || mUpdateBtn == null) && --trye > 0 ));
        }
        // When either view still cannot be found, the animation state is left as it is.
        if(mUpdateFlipper != null && mUpdateBtn != null){
             mUpdateBtn.setEnabled(true);
             mUpdateBtn.setVisibility(View.VISIBLE);
             mUpdateFlipper.setVisibility(View.GONE);
             mUpdateBtn.setFocusable(true);
             mUpdateBtn.requestFocus();
        }
    }
/*-----------------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 999 marks a failed DB write and is passed on to this activity's caller before
        // closing.
        if(999 == resultCode){
            setResult(999, null);
            finish();
            return;
        }
        switch(requestCode){
        case Constants.ACTIVITY_FLAG_DETAIL_TO_LIST:
            // After the city list screen returns, the view reloads if any city is still
            // registered; otherwise the activity closes.
            int currentTotal = DBHelper.getRegisteredCityCount(this);
            if(currentTotal != 0){
                setFlipper(null);
                return;
            }
            // When no city is registered any more, this closes with RESULT_OK.
            setResult(RESULT_OK, null);
            finish();
            break;
        case Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS:
            setFlipper(null);
            break;
        case Constants.ACTIVITY_FLAG_DETAIL_DIRECT_DELETE:
            // An empty or missing city list after a direct delete closes the activity; otherwise
            // the view reloads.
            ArrayList <CityListItem> basicItems = DBHelper.getAllCityList(WeatherClockInfoDetail.this);
            if(basicItems == null || basicItems.size() < 1){
                finish();
                break;
            }
            setFlipper(null);
            break;
        default:
            break;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old listeners are detached before the layout is inflated again. All views are then
        // rebound, listeners reattached and the slots redrawn.
        clearListener();
        setContentView(R.layout.weatherclockinfodetail);
        setActivityVisibleState(true);
        initWeatherClockView();
        setEventListener();
        // The new layout starts with the update button showing, so a refresh still in progress
        // gets its progress bar back.
        if(mRefreshDialog != null && mRefreshDialog.isShowing()){
            startUpdateAnimation();
        }
        updateWeatherInfo();
   }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.setContext(this);
        locale=getBaseContext().getResources().getConfiguration().locale;
        DisplayMetrics outMetrics = new DisplayMetrics ();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Marked visible before initWeatherClockView, so a refresh it triggers can show its dialog
        // and results.
        setActivityVisibleState(true);
        this.urlManager = new CmaWeatherUrlManager(this);
        this.parser = new CmaWeatherResponseParser();
        this.httpClient = new AdvancedHttpClient ( this );
         try{
             Intent intent = getIntent();
             // A missing CityInfo makes the location read throw a NullPointerException, which is
             // caught and logged; the activity then opens with no city and no hour data.
             if(intent.getExtras() != null){
                cityInfo = intent.getParcelableExtra("cityInfo");
                hourInfoList = intent.getParcelableArrayListExtra("hourList");
                selLocation = cityInfo.getLocation().toString();
                addFlag = intent.getBooleanExtra("addFlag", false);
             }
         }catch(NullPointerException e){
             SLog.e("", new StringBuilder("NullPointerException : ")
                    .append(e)
                    .toString());
        }
        curTempScale = DBHelper.getTempScaleSetting(WeatherClockInfoDetail.this);
        // With an hour list from the intent, past hours are trimmed and today's summary comes from
        // the latest past hour; a null result leaves tempToday blank.
        if( hourInfoList != null) {
            HourWeatherInfo info = removeUnnecessaryItemAndGetCurrentHourInfo(hourInfoList);
            this.info = new DetailWeatherInfo();
            tempToday = new TodayWeatherInfo();
            if(info == null){
                SLog.e("", "WCID OC hI is N");
            }else{
                tempToday.setTimeZone(cityInfo.getTimeZone());
                tempToday.setDate(info.getDate());
                tempToday.setHighTemp(info.getHighTemp());
                tempToday.setIconNum(info.getIconNum());
                tempToday.setLowTemp(info.getLowTemp());
                tempToday.setTempScale(curTempScale);
                tempToday.setUpdateDate(info.getUpdateDate());
                tempToday.setWindDirection(info.getWindDirection());
                tempToday.setWindForce(info.getWindForce());
                tempToday.setRainForecast(info.getRainForecast());
                tempToday.setIsRainOrSnow(info.getIsRainOrSnow());
                tempToday.setWeatherText("NA");

            }
            this.info.setTodayWeatherInfo(tempToday);
            addHourToInfo();
        }
        // Window features must be requested before setContentView, so the overlay action bar is
        // set up first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.weatherclockinfodetail);
        if (actionbar == null) {
            actionbar = getActionBar();
            // The action bar shows a custom back-and-title view, and its back area closes the
            // activity.
            if (actionbar != null) {
                actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
                actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_title, null);
                actionbar.setCustomView(actionbarLayout);
                actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
                actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);
                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setDisplayUseLogoEnabled(false);
                actionbar.setDisplayShowTitleEnabled(false);
                actionbar.setDisplayShowCustomEnabled(true);
                actionbarTitle.setText(R.string.action_bar_title);
                actionbarBack.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        WeatherClockInfoDetail.this.finish();
                    }
                });
            }
        }
        // The spoken description of the back area combines the title and the back text, separated
        // by a comma.
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.action_bar_title));
        sb.append(", ");
        sb.append(getResources().getString(R.string.menu_back_tts));
        actionbarBack.setContentDescription(sb.toString());
        initWeatherClockView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so that late callbacks skip their dialog, toast and view work.
        setActivityVisibleState(false);
        hideAllDialog();
        stopHttpThread();
        // The NETWORK_TRY preference is reset to false when the activity is destroyed.
        SharedPreferences.Editor bEditor = getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        bEditor.putBoolean("NETWORK_TRY", false);
        bEditor.commit();
        cleanResource();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SLog.i("","onNewIntent 2");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            result = true;
            break;
        }
        return result;
    }
    @Override
    protected void onPause() {
        super.onPause();
        setActivityVisibleState(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads NETWORK_TRY on each resume from the "config" preferences, which the update
        // button and onDestroy reset.
        if(prefs == null) prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        NETWORK_TRY = prefs.getBoolean("NETWORK_TRY", false);
        setActivityVisibleState(true);
        SLog.setContext(this);
    }
    private void hideAllDialog() {
        // Any exception from dismissing one dialog is logged without stopping the others from
        // being dismissed.
        hideRefreshDialog();
        if(mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            }
            catch (Exception e) {
                SLog.e("", new StringBuilder("Exception = ")
                                    .append(e)
                                    .toString());
            }
        }
        if(mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            }
            catch (Exception e) {
                SLog.e("", new StringBuilder("Exception = ")
                                    .append(e)
                                    .toString());
            }
        }
    }
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }
    @Override
    public void setActivityVisibleState(boolean visibleState) {
        mIsVisible = visibleState;
    }
    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }
    /**
     * Labels slot i with "today", "tomorrow" or a formatted date; offset = currentdateFormat(date)
     * + 1, so the current day is 1. A slot whose offset already appears in an earlier slot gets
     * the empty-day text. For example, slot 0 at offset 1 stores 1 and shows today, and slot 1 on
     * the same day finds 1 at index 0 while its own cell still holds -365, so it shows the
     * empty-day text.
     */
    public void setDayInfo(int i, int date, TextView tv){
        boolean tempb = false;
        int tempcount = 0;
        tempcount = currentdateFormat(date);
        tempcount+=1;
        // The scan includes slot i itself, so labelling the same slot again with the same offset
        // repeats its label instead of blanking it.
        for( int j = 0; j <=i;j++ ){
            if(mHourDayinfo[j] == tempcount){
                tempb = true;
                break;
            }
        }
        if(tempb){
            if (mHourDayinfo[i] != tempcount){
                tv.setText(getResources().getString(R.string.emptyday));
            }else{
                switch (tempcount) {
                    case 1:
                        tv.setText(getResources().getString(R.string.today));
                        break;
                    case 2:
                        tv.setText(getResources().getString(R.string.tomorrow));
                        break;
                    default:
                    {
                        tv.setText(Util.dateFormat(this, date));
                    }
                        break;
                }
            }
        }
        else{
            // The first slot showing a given day records that offset, so later slots for the same
            // day stay blank.
            mHourDayinfo[i] = tempcount;
            switch (tempcount) {
                case 1:
                    tv.setText(getResources().getString(R.string.today));
                    break;
                case 2:
                    tv.setText(getResources().getString(R.string.tomorrow));
                    break;
                default:
                {
                    tv.setText(Util.dateFormat(this, date));
                }
                    break;
            }
        }
    }
}
