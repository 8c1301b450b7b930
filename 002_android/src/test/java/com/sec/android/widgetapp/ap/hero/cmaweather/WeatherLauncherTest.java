/*
 * Checks which screen the launcher opens for zero, one and two saved cities. launch builds
 * WeatherLauncher from the package's launch intent, asserts that it finishes at once, and returns
 * the intent it started. The test calls launch after each city is added, so the saved count grows
 * from 0 to 2 across the three checks.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sec.android.widgetapp.ap.hero.cmaweather.menu.MenuAdd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherLauncherTest {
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

    /** Starts the app as the home screen does and returns the screen the launcher opens. */
    static Intent launch(Context ctx) {
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity launcher = Robolectric.buildActivity(WeatherLauncher.class, start).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void opensAddWithNoCityTheCityWithOneAndTheListWithMore() throws Exception {
        Intent next = launch(ctx);
        assertEquals(MenuAdd.class.getName(), next.getComponent().getClassName());
        // With no city, the add screen gets the flags extra 26999, the same value the list screen
        // gets further down.
        assertEquals(26999, next.getIntExtra("flags", 0));

        TestCities.addCity(ctx, "101020100");
        next = launch(ctx);
        // With exactly one city, the detail screen opens directly, and its searchlocation extra
        // carries that city's id.
        assertEquals(WeatherClockDetailGL.class.getName(), next.getComponent().getClassName());
        assertEquals("101020100", next.getStringExtra("searchlocation"));

        TestCities.addCity(ctx, "101010100");
        next = launch(ctx);
        // A second saved city switches the target from the detail screen to the city list.
        assertEquals(WeatherClockCityList.class.getName(), next.getComponent().getClassName());
        assertEquals(26999, next.getIntExtra("flags", 0));
    }
}
