/*
 * Shows the weather of a searched city and lets the user add that city to the stored list.
 * onCreate copies the intent's search result into a DetailWeatherInfo, which
 * WeatherClockDetailGL.setWeatherViews draws. onOptionsItemSelected later passes the same cityInfo
 * and info to DBHelper, so onCreate must have run first.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;

import java.util.ArrayList;

/**
 * Preview of a city that is not saved: today's weather and the forecast that the caller fetched
 * ("cityInfo", "todayInfo", "forcastList"). "Add to list" saves the city with that weather and
 * returns RESULT_OK.
 */
public class WeatherClockSearchDetailGL extends Activity {
    /**
     * Read from the intent in onCreate; used for the duplicate check and as the identity columns
     * of the inserted row.
     */
    private CityInfo cityInfo;
    /**
     * The weather built in onCreate; insertCity stores it as the new row's today and forecast
     * columns.
     */
    private DetailWeatherInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weatherclocksearchdetailgl);
        Intent intent = getIntent();
        // The keys, including the spelling "forcastList", must match the caller's extras. cityInfo
        // and todayInfo are dereferenced below, so both must be present.
        cityInfo = intent.getParcelableExtra("cityInfo");
        SearchWeatherInfo todayInfo = intent.getParcelableExtra("todayInfo");
        ArrayList<GeneralWeatherInfo> forecast = intent.getParcelableArrayListExtra("forcastList");

        // DetailWeatherInfo holds a TodayWeatherInfo, so the search result is copied field by
        // field. Wind and precipitation are not copied and keep the new object's values. Summer
        // time comes from cityInfo.
        TodayWeatherInfo today = new TodayWeatherInfo();
        today.setCurrentTemp(todayInfo.getCurrentTemp());
        today.setDate(todayInfo.getDate());
        today.setHighTemp(todayInfo.getHighTemp());
        today.setLowTemp(todayInfo.getLowTemp());
        today.setIconNum(todayInfo.getIconNum());
        today.setTempScale(todayInfo.getTempScale());
        today.setTimeZone(todayInfo.getTimeZone());
        today.setUpdateDate(todayInfo.getUpdateDate());
        today.setUrl(todayInfo.getUrl());
        today.setSunRiseTime(todayInfo.getSunRiseTime());
        today.setSunSetTime(todayInfo.getSunSetTime());
        today.setWeatherText(todayInfo.getWeatherText());
        today.setRealFell(todayInfo.getRealFell());
        today.setSummerTime(cityInfo.getSummerTime());

        info = new DetailWeatherInfo();
        info.setLocation(cityInfo.getLocation());
        info.setRealLocation(cityInfo.getRealLocation());
        info.setCityNameChn(cityInfo.getCityChn());
        info.setCityNameEng(cityInfo.getCityEng());
        info.setStateNameChn(cityInfo.getStateChn());
        info.setStateNameEng(cityInfo.getStateEng());
        info.setTodayWeatherInfo(today);
        info.setForecastInfo(forecast);

        // The title is the Chinese or English city name, chosen by locale; temperatures are shown
        // in the scale stored in the settings table.
        WeatherClockDetailGL.setWeatherViews(this, Util.isLocaleChinsese(this) ? cityInfo.getCityChn() : cityInfo.getCityEng(), info,
                DBHelper.getTempScaleSetting(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weatherclocksearchdetail_menu, menu);
        final MenuItem addItem = menu.findItem(R.id.menu_Add);
        // Clicks on an item's custom action view do not reach onOptionsItemSelected by themselves,
        // so the listener forwards them there.
        addItem.getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onOptionsItemSelected(addItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_Add) {
            return super.onOptionsItemSelected(item);
        }
        // The order matters: a city already in the list is rejected before the limit is checked,
        // and the insert is tried only when both checks pass.
        if (DBHelper.isRegisteredToCityList(this, cityInfo.getLocation())) {
            Util.toast(this, R.string.already_registered_message);
        } else if (DBHelper.isMaxCityListAdded(this)) {
            Util.toast(this, String.format(getString(R.string.max_item_saved_message), Constants.MAX_CITIES));
        } else if (DBHelper.insertCity(this, cityInfo, info) == -1) {
            // When the insert returns -1, the activity finishes with result code 999 and no data,
            // and shows no toast.
            setResult(999, null);
            finish();
        } else {
            Util.toast(this, R.string.message_added_to_my_city);
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }
}
