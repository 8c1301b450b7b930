/*
 * Checks that cities are deleted from the delete screen only after the confirmation dialog. Three
 * cities are added and the local weather server is started. The delete screen is opened from the
 * city list menu, two rows are ticked, Save is pressed and the dialog's positive button confirms.
 * The outcome is read straight from DBHelper, not from a screen.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockCityListTest;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestCities;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MenuDeleteTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = TestWeather.startServer(ctx);
        for (String id : new String[] { "101010100", "101020100", "101280101" }) {
            TestCities.addCity(ctx, id);
        }
    }

    @After
    public void tearDown() throws Exception {
        TestWeather.stop(server);
    }

    @Test
    public void checkedCitiesAreDeletedAfterTheConfirmation() {
        WeatherClockCityList list = WeatherClockCityListTest.open(ctx);
        shadowOf(list).clickMenuItem(R.id.menu_Delete);
        Intent start = shadowOf(list).getNextStartedActivity();
        MenuDelete delete = Robolectric.buildActivity(MenuDelete.class, start).setup().get();
        ListView rows = delete.getListView();
        // Three cities are added, yet the adapter reports four rows, so list positions are not the
        // same as the add order; rows 1 and 3 are the ones ticked.
        assertEquals(4, rows.getAdapter().getCount());
        for (int row : new int[] { 1, 3 }) {
            // The child view, the position and the id are all taken from the row number, so this
            // needs every row laid out as a child from the top of the list.
            rows.performItemClick(rows.getChildAt(row), row, row);
        }

        shadowOf(delete).clickMenuItem(R.id.menu_Save);
        AlertDialog confirm = WeatherClockCityListTest.shownDialog();
        // The message is the resource string formatted with the number of ticked rows, here 2, so
        // it shows that both clicks registered before Save.
        assertEquals(String.format(ctx.getString(R.string.dialog_cities_deleted), 2), shadowOf(confirm).getMessage());
        WeatherClockCityListTest.press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
        // Removing two of the three stored cities leaves one, and its location code shows which
        // row survived.
        assertEquals(1, DBHelper.getAllCityListCount(ctx));
        assertEquals("101020100", DBHelper.getAllCityList(ctx).get(0).getLocation());
    }
}
