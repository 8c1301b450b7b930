/*
 * Opens the city detail screen for a saved city, passing its area id in "searchlocation", against
 * a local WeatherServer into which setUp saves two cities with their hours. The tests check the
 * values shown, a refresh that writes the server's temperature into the database, and a failed
 * refresh once the server is stopped. They also check the hourly screen opened from the detail
 * screen and the screen each menu item starts. The last test saves a third city without hours, so
 * the hourly screen must fetch them with its own refresh.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherClockDetailGLTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeather.startServer(ctx);
        TestCities.addCity(ctx, "101010100");
        TestCities.addCity(ctx, "101020100");
    }

    @After
    public void tearDown() throws Exception {
        TestWeather.stop(server);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume, so the screen has read its city before the test looks
     * at it.
     */
    private WeatherClockDetailGL open(String location) {
        return Robolectric.buildActivity(WeatherClockDetailGL.class,
                new Intent(ctx, WeatherClockDetailGL.class).putExtra("searchlocation", location)).setup().get();
    }

    @Test
    public void showsTodayAndTheForecastOfTheGivenSavedCity() {
        WeatherClockDetailGL detail = open("101020100");
        assertEquals("上海", text(detail, R.id.weather_city));
        // 18 is Shanghai's current temperature, 19 the first day's high and 13 the sixth day's
        // low, as the server answered in setUp.
        assertEquals("18", text(detail, R.id.current_temper));
        assertEquals("19", text(detail, R.id.onedayhightemptext));
        assertEquals("13", text(detail, R.id.sixdaylowtemptext));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.linegraph_box_layout)).getChildCount());
    }

    @Test
    public void refreshSavesAndShowsTheServersWeatherOrSaysTheConnectionFailed() throws Exception {
        // 99 differs from the server's 18, so the value awaited below can only come from the
        // refresh.
        DetailWeatherInfo stored = DBHelper.getDetailWeatherInfo(ctx, "101020100");
        stored.getTodayWeatherInfo().setCurrentTemp(99);
        DBHelper.updateDetailInfo(ctx, "101020100", stored);
        final WeatherClockDetailGL detail = open("101020100");
        assertEquals("99", text(detail, R.id.current_temper));

        detail.findViewById(R.id.detailupdatebtn).performClick();
        TestWeather.await(() -> text(detail, R.id.current_temper).equals("18"));
        assertEquals(18f, DBHelper.getDetailWeatherInfo(ctx, "101020100").getTodayWeatherInfo().getCurrentTemp(), 0f);

        // Also waits for the first refresh's thread to end; with the server down, the next refresh
        // cannot connect and reports this with a toast.
        TestWeather.stop(server);
        detail.findViewById(R.id.detailupdatebtn).performClick();
        TestWeather.await(() -> ctx.getString(R.string.message_network_connnection_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hourlyDetailOpensForTheCityShownWithItsSavedHours() {
        WeatherClockDetailGL detail = open("101010100");
        detail.findViewById(R.id.detailmorebt).performClick();
        Intent hourly = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeatherClockInfoDetail.class.getName(), hourly.getComponent().getClassName());

        // The hourly screen is built from the captured intent, so it gets exactly the extras the
        // detail screen sent.
        WeatherClockInfoDetail info = Robolectric.buildActivity(WeatherClockInfoDetail.class, hourly).setup().get();
        assertTrue(text(info, R.id.dateOneLower).matches("\\d\\d:00"));
        assertTrue(text(info, R.id.wind_speed).length() > 0);
    }

    @Test
    public void menuReachesTheListAddSearchAndSettings() {
        WeatherClockDetailGL detail = open("101010100");
        int[] items = { R.id.menu_CityList, R.id.menu_Add, R.id.menu_Search, R.id.menu_Settings };
        Class<?>[] screens = { WeatherClockCityList.class, MenuAdd.class, MenuSearch.class, MenuSettings.class };
        for (int i = 0; i < items.length; i++) {
            // Each menu item must start its screen in the same order as the two arrays.
            shadowOf(detail).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void hourlyDetailOfACityWithoutSavedHoursFillsThemOnRefresh() throws Exception {
        TestCities.addCityWithoutHours(ctx, "101280101");
        WeatherClockDetailGL detail = open("101280101");
        detail.findViewById(R.id.detailmorebt).performClick();
        Intent hourly = shadowOf(detail).getNextStartedActivity();
        // The city was saved without hours, so the intent carries no "hourList".
        assertTrue(!hourly.hasExtra("hourList"));
        final WeatherClockInfoDetail info = Robolectric.buildActivity(WeatherClockInfoDetail.class, hourly).setup().get();
        info.findViewById(R.id.detailupdatebtn).performClick();
        // A first slot shaped like 14:00 shows that the refresh fetched and displayed the hours.
        TestWeather.await(() -> text(info, R.id.dateOneLower).matches("\\d\\d:00"));
    }
}
