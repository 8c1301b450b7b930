/*
 * Checks that the settings screen stores what is chosen and that other screens follow it. open
 * reaches the screen through the city list menu, as a user would. choose fires a preference's
 * change listener with a value, then runs the main looper so that queued work finishes before any
 * assertion. Some choices raise a dialog, which is confirmed before the next call. Results are
 * read from DBHelper, Util or a freshly opened city list. setUp adds two cities and starts the
 * local weather server, and tearDown stops it.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityListTest;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestCities;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {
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

    private MenuSettings open() {
        WeatherClockCityList list = WeatherClockCityListTest.open(ctx);
        shadowOf(list).clickMenuItem(R.id.menu_Settings);
        return Robolectric.buildActivity(MenuSettings.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Chooses a value as the preference's own list or tick box does. */
    private static void choose(MenuSettings settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        // Calls the listener directly, which bypasses the saving Android does only when a change
        // goes through the preference itself; a preference with no listener fails here with a
        // NullPointerException.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
        // Idling runs any work the listener posted to the main thread, such as showing a dialog,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fahrenheitChangesTheTemperaturesOfTheList() {
        MenuSettings settings = open();
        choose(settings, "unit", "1");
        // The value "1" selects Fahrenheit, and the summary then shows the matching string.
        assertEquals(ctx.getString(R.string.farenheit), settings.findPreference("unit").getSummary());

        WeatherClockCityList list = WeatherClockCityListTest.open(ctx);
        // The list is reopened so that it reads the new unit; 54 is the first row's current
        // temperature as shown in Fahrenheit.
        assertEquals("54", WeatherClockCityListTest.row(list, 0, R.id.mycitydatacurrenttemp));
        ListView rows = list.getListView();
        ImageView unit = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.mycitycurrentcentigrade);
        // The casts assume both drawables are ColorDrawables; comparing their colors then tells
        // whether the row shows the Fahrenheit icon.
        assertEquals(((ColorDrawable) ctx.getDrawable(R.drawable.widget_hero_icon_fahrenheit)).getColor(),
                ((ColorDrawable) unit.getDrawable()).getColor());
    }

    @Test
    public void refreshScrollAndEffectSettingsAreStored() {
        MenuSettings settings = open();
        choose(settings, "autorefresh", "2");
        // Choosing an auto-refresh interval raises a dialog, which is confirmed before the next
        // choice is made.
        WeatherClockCityListTest.press(WeatherClockCityListTest.shownDialog(), AlertDialog.BUTTON_POSITIVE);
        choose(settings, "refreshentering", true);
        choose(settings, "autoscroll", "2");
        choose(settings, "animationeffect", true);
        // The animation effect choice raises a second dialog, confirmed the same way.
        WeatherClockCityListTest.press(WeatherClockCityListTest.shownDialog(), AlertDialog.BUTTON_POSITIVE);

        SettingsInfoForMain stored = DBHelper.getSettingsForMain(ctx);
        assertEquals(2, stored.getAutoRefreshTime());
        // A stored next refresh time later than now shows that choosing an interval also schedules
        // a refresh.
        assertTrue(DBHelper.getNextRefreshTime(ctx) > System.currentTimeMillis());
        // Tick boxes chosen as true are stored as 1.
        assertEquals(1, stored.getRefreshEntering());
        assertEquals(2, stored.getAutoScroll());
        assertEquals(1, stored.getmEffectSensor());
    }

    @Test
    public void currentLocationAndNotificationSettingsAreStored() throws Exception {
        // The permission and an enabled network provider are set before the screen opens, so the
        // current-location choice can ask for a fix.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MenuSettings settings = open();

        choose(settings, "setcurrentcity", true);
        AlertDialog permission = WeatherClockCityListTest.shownDialog();
        ((TwCheckBox) permission.findViewById(R.id.dontshow)).setChecked(true);
        WeatherClockCityListTest.press(permission, AlertDialog.BUTTON_POSITIVE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        // The simulated fix is turned into a city asynchronously, so the test waits for the
        // current-city flag before it checks the stored location code.
        shadowOf(lm).simulateLocation(here);
        TestWeather.await(() -> DBHelper.getCheckCurrentCityLocation(ctx) == 1);
        assertEquals("101020100", DBHelper.getRealLocation(ctx));
        assertEquals(2, Util.isShowPermissionPopup(ctx));

        choose(settings, "setnotifications", true);
        assertEquals(1, DBHelper.getNotificationSettings(ctx));
        // The time preference is clicked rather than changed, because it opens a TimePickerDialog;
        // the picker's positive button stores the time, and idling lets that finish.
        settings.onPreferenceClick(settings.findPreference("setnotificationtime"));
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(DBHelper.getNotificationTimeSettings(ctx));
        // The stored time is in milliseconds and is turned into the local hour and minute,
        // expected to be 7 and 30 as picked.
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));

        // Turning current location off clears the flag and removes the current-location entry from
        // the city list.
        choose(settings, "setcurrentcity", false);
        assertEquals(0, DBHelper.getCheckCurrentCityLocation(ctx));
        assertFalse(DBHelper.isRegisteredToCityList(ctx, "cityId:current"));
    }
}
