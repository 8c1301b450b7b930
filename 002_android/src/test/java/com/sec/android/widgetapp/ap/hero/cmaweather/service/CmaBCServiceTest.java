/*
 * Sends the daemon's broadcasts through the application and checks, through DBHelper, what the
 * manifest receiver stored. A current-location sync stores one current-city row and the area id,
 * and the matching delete clears both the row and the current-location flag. A settings sync
 * copies the temperature scale from system settings when MENUNUM is 1, and the refresh interval
 * when it is 2. Each send idles the main looper before the test asserts.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The daemon app's broadcasts, sent as Android delivers them to the manifest receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmaBCServiceTest {
    /**
     * Every daemon action shares this prefix, and each test appends the action name to it.
     */
    private static final String DAEMON = "com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.";

    private final Application mApp = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        mApp.sendBroadcast(intent);
        // sendBroadcast only queues the delivery on the main looper, so idling the looper runs the
        // receiver before the caller's asserts read the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void currentLocationBroadcastStoresTheRowAndDeleteRemovesIt() {
        // Sets the flag to 1 first, so that the later assert that it reads 0 shows the delete
        // broadcast reset it.
        DBHelper.updateCheckCurrentCityLocation(mApp, 1);

        send(new Intent(DAEMON + "SYNC_CURRENT_LOCATION_WEATHER_DATA").putExtra("RESPONSE_CODE", 200)
                .putExtra("RESPONSE_BODY", TestWeather.forecast()).putExtra("RESPONSE_BODY_INFO", TestWeather.observe(25, 1))
                .putExtra("LATITUDE", "39.90").putExtra("LONGITUDE", "116.40"));

        assertEquals(1, DBHelper.getCurrentCity(mApp).size());
        // The stored location is the area id that TestWeather's forecast body carries.
        assertEquals(TestWeather.AREA_ID, DBHelper.getRealLocation(mApp));

        send(new Intent(DAEMON + "SYNC_CURRENT_LOCATION_WEATHER_DATA_DELETE"));

        assertEquals(0, DBHelper.getCurrentCity(mApp).size());
        assertEquals(0, DBHelper.getCheckCurrentCityLocation(mApp));
    }

    @Test
    public void settingsBroadcastChangesUnitAndRefreshInterval() {
        // Both system values are set before any broadcast; MENUNUM then picks which one the
        // receiver copies into the app's own settings.
        Settings.System.putInt(mApp.getContentResolver(), Constants.KEY_TEMP_SCALE, 0);
        Settings.System.putInt(mApp.getContentResolver(), Constants.KEY_AUTOREFRESH_INTERVAL, 2);

        send(new Intent(DAEMON + "SYNC_DATA_WITH_DAEMON").putExtra("MENUNUM", 1));
        assertEquals(0, DBHelper.getTempScaleSetting(mApp));

        send(new Intent(DAEMON + "SYNC_DATA_WITH_DAEMON").putExtra("MENUNUM", 2));
        assertEquals(2, DBHelper.getAutoRefreshTime(mApp));
    }
}
