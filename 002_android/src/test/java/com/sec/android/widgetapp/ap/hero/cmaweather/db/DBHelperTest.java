/*
 * Exercises DBHelper's static methods against the app database: cities with their weather and
 * hourly data, reordering, the current-location row and the settings row. Two helpers build the
 * inputs. city gives a CityInfo whose names embed the id and that is marked as supporting
 * observation. weather gives a today block plus six forecast days whose temperatures rise by one a
 * day. The tests judge each write by what the read methods return afterwards.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Names are a prefix plus the id, so "101020100" yields the English name "City101020100",
     * which the read-back test asserts.
     */
    private static CityInfo city(String id) {
        CityInfo city = new CityInfo("城" + id, "City" + id, "省", "Prov", id, "31.2", "121.4", 0);
        city.setTimeZone("GMT+08:00");
        city.setIsSupportObserve(1);
        return city;
    }

    private static DetailWeatherInfo weather(float temp) {
        DetailWeatherInfo info = new DetailWeatherInfo();
        TodayWeatherInfo today = new TodayWeatherInfo();
        today.setCurrentTemp(temp);
        today.setHighTemp(20f);
        today.setLowTemp(14f);
        today.setSunRiseTime("06:20");
        info.setTodayWeatherInfo(today);
        // Forecast day i gets 21+i and 13+i, so day 5 carries 26 as its high, the value read back
        // below.
        for (int i = 0; i < 6; i++) {
            info.addForecastInfo(new GeneralWeatherInfo(1, 21f + i, 13f + i, i, "url"));
        }
        return info;
    }

    @Test
    public void cityWithItsWeatherAndHoursIsReadBack() {
        assertEquals(Constants.DB_PROCESS_SUCCESS, DBHelper.insertCity(ctx, city("101020100"), weather(18f)));
        DetailWeatherInfo hours = new DetailWeatherInfo();
        HourWeatherInfo hour = new HourWeatherInfo();
        hour.setHourDate(20240101);
        hour.setHour(8);
        hour.setWindDirection(5);
        hour.setWindForce(2);
        hour.setRainForecast("1～3");
        hours.addHourInfo(hour);
        // Hours are stored by a separate call from the city and read back through
        // getDetailWeatherHourInfo.
        assertEquals(Constants.DB_PROCESS_SUCCESS, DBHelper.insertDetailHourInfo(ctx, city("101020100"), hours));

        // Inserting an id that is already in the list returns -1 instead of DB_PROCESS_SUCCESS.
        assertEquals(-1, DBHelper.insertCity(ctx, city("101020100"), weather(18f)));
        CityListItem item = DBHelper.getAllCityList(ctx).get(0);
        // For an ordinary city, getRealLocation equals the id it was stored under.
        assertEquals("101020100", item.getRealLocation());
        DetailWeatherInfo read = DBHelper.getDetailWeatherInfo(ctx, "101020100");
        assertEquals("City101020100", read.getCityNameEng());
        assertEquals(18f, read.getTodayWeatherInfo().getCurrentTemp(), 0);
        assertEquals(20f, read.getTodayWeatherInfo().getHighTemp(), 0);
        assertEquals("06:20", read.getTodayWeatherInfo().getSunRiseTime());
        assertEquals(6, read.getForecastInfoSize());
        assertEquals(26f, read.getForecastInfo(5).getHighTemp(), 0);
        HourWeatherInfo readHour = DBHelper.getDetailWeatherHourInfo(ctx, "101020100").getHourInfo(0);
        assertEquals(5, readHour.getWindDirection());
        assertEquals(2, readHour.getWindForce());
        assertEquals("1～3", readHour.getRainForecast());
        assertTrue(DBHelper.getUpdateTimestamp(ctx, "101020100") > 0);
        // The hour data was written after the city, so its timestamp is not older than the city's.
        assertTrue(DBHelper.getDetailHourUpdateTimestamp(ctx, "101020100") >= DBHelper.getUpdateTimestamp(ctx, "101020100"));
        // An id that was never inserted gives a timestamp of 0.
        assertEquals(0L, (long) DBHelper.getUpdateTimestamp(ctx, "999"));
    }

    @Test
    public void changedOrderIsTheOrderOfEveryList() {
        for (String id : new String[] { "1", "2", "3" }) {
            DBHelper.insertCity(ctx, city(id), weather(10f));
        }
        // The three cities, in stored order 1, 2, 3, are reversed to 3, 2, 1, and that list is
        // written back as the new order.
        ArrayList<CityListItem> list = DBHelper.getAllCityListWithoutSameCity(ctx, 0);
        Collections.reverse(list);
        assertEquals(Constants.DB_PROCESS_SUCCESS, DBHelper.updateChangeOrder(ctx, list));

        // After the reorder, "3" is first and "1" is last in getAllCityList, and getAllMyCityData
        // follows the same order.
        assertEquals("3", DBHelper.getAllCityList(ctx).get(0).getLocation());
        assertEquals("1", DBHelper.getAllCityList(ctx).get(2).getLocation());
        assertEquals("3", DBHelper.getAllMyCityData(ctx, java.util.Calendar.getInstance(), 1).get(0).getLocation());
        // Reordering leaves each city's stored weather unchanged.
        assertEquals(10f, DBHelper.getDetailWeatherInfo(ctx, "1").getTodayWeatherInfo().getCurrentTemp(), 0);
    }

    @Test
    public void currentLocationRowKeepsItsRealIdAndComesFirst() {
        DBHelper.insertCity(ctx, city("101010100"), weather(12f));
        // The current-location row is stored under CITYID_CURRENT_LOCATION and carries the city's
        // real id separately.
        CityInfo here = city(Constants.CITYID_CURRENT_LOCATION);
        here.setRealLocation("101020100");
        assertEquals(Constants.DB_PROCESS_SUCCESS, DBHelper.insertCityCurrentLocation(ctx, here, weather(18f)));

        // Although it was inserted after the ordinary city, the current-location row is listed
        // first.
        assertEquals(Constants.CITYID_CURRENT_LOCATION, DBHelper.getAllCityList(ctx).get(0).getLocation());
        assertEquals("101020100", DBHelper.getRealLocation(ctx));
        assertTrue(DBHelper.isCurrentLocation(ctx, "101020100"));
        assertEquals(1, DBHelper.getCurrentCity(ctx).size());
        // Of the two saved rows, only one is returned by the list for deletion.
        assertEquals(1, DBHelper.getAllCityListForDelete(ctx).size());
        assertEquals(18f, DBHelper.getCurrentLocationTodayInfo(ctx).getCurrentTemp(), 0);

        ArrayList<Object> ids = new ArrayList<Object>();
        ids.add(Constants.CITYID_CURRENT_LOCATION);
        // Deleting the current-location row returns the count 1 and leaves only the ordinary city
        // registered.
        assertEquals(1, DBHelper.deleteCitysCurrentLocation(ctx, ids));
        assertFalse(DBHelper.isRegisteredToCityList(ctx, Constants.CITYID_CURRENT_LOCATION));
        assertEquals(1, DBHelper.getRegisteredCityCount(ctx));
    }

    @Test
    public void settingsRowStartsFromTheResourcesAndTakesUpdates() {
        // Before any update, the row holds its starting values: scale 1, and a cloudy rate equal
        // to converterFPSTime(3).
        SettingsInfoForMain settings = DBHelper.getSettingsForMain(ctx);
        assertEquals(1, settings.getTempScaleSetting());
        assertEquals(SettingsInfoForMain.converterFPSTime(3), settings.getmEffectFPS_Cloudy());

        assertEquals(Constants.DB_PROCESS_SUCCESS, DBHelper.updateTempScale(ctx, 0));
        // updateSettings stores a level for each column, and reading it back converts the level: 0
        // becomes 66 for cloudy and 9 becomes 16 for thunder.
        DBHelper.updateSettings(ctx, OpenHelper.COL_EFFECT_FPS_CLOUDY, 0);
        DBHelper.updateSettings(ctx, OpenHelper.COL_EFFECT_FPS_THUNDER, 9);
        DBHelper.updateLastSelectedLocation(ctx, "101020100");

        settings = DBHelper.getSettingsForMain(ctx);
        assertEquals(0, DBHelper.getTempScaleSetting(ctx));
        assertEquals(66, settings.getmEffectFPS_Cloudy());
        assertEquals(16, settings.getmEffectFPS_Thunder());
        assertEquals("101020100", settings.getLastSelectLocation());
    }
}
