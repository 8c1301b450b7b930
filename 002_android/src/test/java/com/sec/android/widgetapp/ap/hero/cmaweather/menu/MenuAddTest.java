/*
 * Checks the add-city screen MenuAdd against the weather server started in setUp. open starts the
 * screen with a flags extra. search types a name, submits it with the IME search action and waits
 * until the result list has rows, and tap clicks a row as a user would. The tests cover
 * suggestions and saving by name, the ten-city limit, the messages for empty and unmatched
 * searches, and adding the city found by location as the current location.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityListTest;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestCities;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MenuAddTest {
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

    static MenuAdd open(Context ctx, int flags) {
        return Robolectric.buildActivity(MenuAdd.class, new Intent(ctx, MenuAdd.class).putExtra("flags", flags)).setup().get();
    }

    /** Types the name, searches the server and returns the list of its matches. */
    static ListView search(MenuAdd add, String name) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) add.findViewById(R.id.menu_add_search_edittext);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = add.getListView();
        TestWeather.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    static void tap(ListView list, int row) {
        // The row's view is built from the adapter, so the click has a view, its position and an
        // id of 0.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    private static String row(ListView list, int row, int id) {
        // Builds the row view afresh from the adapter and reads one TextView in it.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void cityTypedByNameIsSuggestedFoundAndSavedWithItsWeatherAndHours() throws Exception {
        final MenuAdd add = open(ctx, 26999);
        AutoCompleteTextView field = (AutoCompleteTextView) add.findViewById(R.id.menu_add_search_edittext);
        // Typing alone fills the suggestion adapter. "bei" puts Beijing first and "上" puts 上海
        // first, checked by English and Chinese name.
        field.setText("bei");
        assertEquals("Beijing", ((CityItem) field.getAdapter().getItem(0)).getCityNameEng());
        field.setText("上");
        assertEquals("上海", ((CityItem) field.getAdapter().getItem(0)).getCityNameChn());

        // Submitting "bei" as a search gives exactly one match from the server.
        ListView list = search(add, "bei");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京", row(list, 0, R.id.addrowcity));
        tap(list, 0);
        // The detail screen is started some time after the tap, so the test polls for it.
        TestWeather.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Intent detail = shadowOf(add).getNextStartedActivity();
        assertEquals(WeatherClockDetailGL.class.getName(), detail.getComponent().getClassName());
        assertEquals("101010100", detail.getStringExtra("searchlocation"));
        assertTrue(add.isFinishing());
        // The stored temperature 12 and the presence of hour rows show that weather and hourly
        // data were saved with the city.
        assertEquals(12f, DBHelper.getDetailWeatherInfo(ctx, "101010100").getTodayWeatherInfo().getCurrentTemp(), 0f);
        assertTrue(DBHelper.getDetailWeatherHourInfo(ctx, "101010100").getHourSize() > 0);
    }

    @Test
    public void eleventhCityIsNotSaved() throws Exception {
        // Four known cities plus six made-up ones below bring the list to ten, the count at which
        // isMaxCityListAdded is true.
        for (String id : new String[] { "101010100", "101020100", "101280101", "101320101" }) {
            TestCities.addCity(ctx, id);
        }
        CityInfo city = new CityInfo();
        // One CityInfo is reused with a new id and name on each pass, and each pass stores it with
        // the weather held for 101010100.
        for (int i = 0; i < 6; i++) {
            city.setLocation("10199000" + i);
            city.setCityEng("town " + i);
            DBHelper.insertCity(ctx, city, DBHelper.getDetailWeatherInfo(ctx, "101010100"));
        }
        assertTrue(DBHelper.isMaxCityListAdded(ctx));

        final MenuAdd add = open(ctx, 11999);
        // The taipei result is tapped while the list is full. The screen finishes, but the city is
        // not added and the count stays at 10.
        tap(search(add, "taipei"), 0);
        TestWeather.await(() -> add.isFinishing());
        assertFalse(DBHelper.isRegisteredToCityList(ctx, "101340101"));
        assertEquals(10, DBHelper.getAllCityListCount(ctx));
    }

    @Test
    public void emptySearchAndSearchWithNoMatchGiveTheirMessages() throws Exception {
        MenuAdd add = open(ctx, 11999);
        AutoCompleteTextView field = (AutoCompleteTextView) add.findViewById(R.id.menu_add_search_edittext);
        // Whitespace-only input counts as empty and produces a toast instead of a search.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(ctx.getString(R.string.error_text_input_filled), ShadowToast.getTextOfLatestToast());

        field.setText("nowhere");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final TextView none = (TextView) add.findViewById(R.id.nosearch);
        // A search with no match shows the nosearch label once the server answers.
        TestWeather.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(ctx.getString(R.string.message_no_search_result), none.getText().toString());
    }

    @Test
    public void gpsButtonFindsTheCityOfTheLocationAndAddsItAsTheCurrentLocation() throws Exception {
        // The location permission is granted and the network provider enabled, so a position can
        // be delivered.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final MenuAdd add = open(ctx, 11999);

        add.findViewById(R.id.gps_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The app's own permission dialog still appears, and its OK lets locating continue.
        AlertDialog permission = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.dialog_message_permission),
                ((TextView) permission.findViewById(R.id.menu_settings_title)).getText().toString());
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.3);
        here.setLongitude(114.2);
        // The simulated fix 22.3, 114.2 yields one row named for that city and labelled with the
        // GPS info title.
        shadowOf(lm).simulateLocation(here);
        final ListView list = add.getListView();
        TestWeather.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("香港", row(list, 0, R.id.addrowcity));
        assertEquals(ctx.getString(R.string.dialog_title_gps_info), row(list, 0, R.id.addrowstate));

        tap(list, 0);
        TestWeather.await(() -> add.isFinishing());
        // The city found by location is stored as cityId:current, with real id 101320101 and its
        // weather.
        assertTrue(DBHelper.isRegisteredToCityList(ctx, "cityId:current"));
        assertEquals("101320101", DBHelper.getRealLocation(ctx));
        assertNotNull(DBHelper.getDetailWeatherInfo(ctx, "cityId:current"));
        WeatherClockCityList cities = WeatherClockCityListTest.open(ctx);
        ListView rows = cities.getListView();
        // The city list then marks its first row with the current-location icon.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.currentlocationicon).getVisibility());
    }
}
