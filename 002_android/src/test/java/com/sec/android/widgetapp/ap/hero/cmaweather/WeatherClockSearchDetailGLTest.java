/*
 * Checks that adding a city from the search preview screen saves it and ends the screen. The
 * preview is built from the intent that MenuSearchTest.searchAndPreview returns for a search, and
 * its Add menu item is then clicked. The saved list and the stored forecast are read back through
 * DBHelper. Each test starts the weather server in setUp and stops it in tearDown, so the save has
 * weather to fetch.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuSearchTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherClockSearchDetailGLTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeather.startServer(ctx);
    }

    @After
    public void tearDown() throws Exception {
        TestWeather.stop(server);
    }

    @Test
    public void addToListSavesThePreviewedCityAndReturnsOk() throws Exception {
        WeatherClockSearchDetailGL preview = Robolectric.buildActivity(WeatherClockSearchDetailGL.class,
                MenuSearchTest.searchAndPreview("guangzhou")).setup().get();
        shadowOf(preview).clickMenuItem(R.id.menu_Add);

        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("广州", DBHelper.getAllCityList(ctx).get(0).getCityNameChn());
        // The low temperature of forecast day 0 comes from the server's data for this city id, so
        // a match shows that the weather was stored along with the city.
        assertEquals(21f, DBHelper.getDetailWeatherInfo(ctx, "101280101").getForecastInfo(0).getLowTemp(), 0f);
    }
}
