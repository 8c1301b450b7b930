/*
 * Drives the city-list screen under Robolectric against a local WeatherServer that each test
 * starts and into which setUp saves two cities with their hours. The tests check what the rows
 * show and how the update button, shake events, long-press delete, the logo and a tap change the
 * screen or the database. The helpers open the screen with a given motion service, read one row's
 * text from the adapter, and fetch or press the latest dialog after idling the main looper.
 * Refresh tests first overwrite the stored temperatures with 99, so the server's values showing up
 * proves that a request reached the server.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.motion.MREvent;
import android.hardware.motion.MotionRecognitionManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherClockCityListTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // The cities below are fetched from this server, so it has to be running and written into
        // the config preferences before addCity.
        server = TestWeather.startServer(ctx);
        // Insertion order sets the row order the tests rely on: 101010100 (北京) is row 0 and
        // 101020100 (上海) is row 1.
        TestCities.addCity(ctx, "101010100");
        TestCities.addCity(ctx, "101020100");
    }

    @After
    public void tearDown() throws Exception {
        // Waits up to 20 s for the app's own request threads to end before stopping, so no late
        // answer reaches the next test's looper; a thread still alive fails the test.
        TestWeather.stop(server);
    }

    /** The city list as the launcher opens it. */
    public static WeatherClockCityList open(Context ctx) {
        // A new manager to which nothing is delivered, so these screens never see a shake.
        return open(ctx, new MotionRecognitionManager());
    }

    /** The city list as the launcher opens it, on a device whose motion service is the stand-in given. */
    static WeatherClockCityList open(Context ctx, MotionRecognitionManager motion) {
        // The motion service goes onto the base context before setup(), which runs create, start
        // and resume, so it is already there when the screen looks it up.
        return TestWeather.withMotion(Robolectric.buildActivity(WeatherClockCityList.class,
                new Intent(ctx, WeatherClockCityList.class).putExtra("flags", 26999)), motion).setup().get();
    }

    /** Stores a current temperature of 99 for both cities, which the server's answers replace. */
    private void storeOtherTemperatures() {
        // Both ids saved in setUp; 99 differs from the server's 12 and 18, so a row that changes
        // shows a refresh happened.
        for (String id : new String[] { "101010100", "101020100" }) {
            // The whole detail record is read, edited and written back, so only the current
            // temperature differs from what setUp saved.
            DetailWeatherInfo stored = DBHelper.getDetailWeatherInfo(ctx, id);
            stored.getTodayWeatherInfo().setCurrentTemp(99);
            DBHelper.updateDetailInfo(ctx, id, stored);
        }
    }

    public static String row(WeatherClockCityList list, int row, int id) {
        ListView view = list.getListView();
        // A new row view is built from the adapter with no view to reuse, so the text comes from
        // the adapter's data whether or not the ListView has laid out any children.
        return ((TextView) view.getAdapter().getView(row, null, view).findViewById(id)).getText().toString();
    }

    /** The dialog CommonDialog has just shown. */
    public static AlertDialog shownDialog() {
        // Idling first runs work posted to the main looper, so a dialog shown that way is already
        // the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs what the click handler posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowEachCitysNameWeatherTemperaturesAndIcon() {
        WeatherClockCityList list = open(ctx);
        assertEquals(2, list.getListView().getAdapter().getCount());
        assertEquals("北京", row(list, 0, R.id.mycitydataname));
        assertEquals("上海", row(list, 1, R.id.mycitydataname));
        assertEquals(DBHelper.getDetailWeatherInfo(ctx, "101010100").getTodayWeatherInfo().getWeatherText(),
                row(list, 0, R.id.mycitydataweather));
        // 12, 16 and 4 are Beijing's current, high and low as the server answered when setUp saved
        // the city.
        assertEquals("12", row(list, 0, R.id.mycitydatacurrenttemp));
        assertEquals("16", row(list, 0, R.id.mycitydatatodaytempHigh));
        assertEquals("4", row(list, 0, R.id.mycitydatatodaytempLow));
        ListView view = list.getListView();
        ImageView icon = (ImageView) view.getAdapter().getView(0, null, view).findViewById(R.id.mycitydataweathericon);
        // Two lookups of the same resource give separate drawable objects, so they are compared by
        // color.
        assertEquals(((ColorDrawable) ctx.getDrawable(R.drawable.weather_icon_list_03)).getColor(),
                ((ColorDrawable) icon.getDrawable()).getColor());
    }

    @Test
    public void updateAsksForDataUseThenRefreshesEveryCityAndKeepsDontShowAgain() throws Exception {
        // Done before open so that the screen loads 99 instead of the saved values.
        storeOtherTemperatures();
        final WeatherClockCityList list = open(ctx);
        assertEquals("99", row(list, 1, R.id.mycitydatacurrenttemp));

        list.findViewById(R.id.detailupdatebtn).performClick();
        AlertDialog popup = shownDialog();
        assertEquals(ctx.getString(R.string.dialog_message_mobile_connection),
                ((TextView) popup.findViewById(R.id.menu_settings_title)).getText().toString());
        ((TwCheckBox) popup.findViewById(R.id.dontshow)).setChecked(true);
        // Confirming with don't-show checked makes Util.isShowMobilePopup return 2, as asserted
        // below.
        press(popup, AlertDialog.BUTTON_POSITIVE);
        // Row 0 must reach 12 and row 1 must reach 18, which means every city was refreshed, not
        // just the first one.
        TestWeather.await(() -> row(list, 0, R.id.mycitydatacurrenttemp).equals("12")
                && row(list, 1, R.id.mycitydatacurrenttemp).equals("18"));
        assertEquals(18f, DBHelper.getDetailWeatherInfo(ctx, "101020100").getTodayWeatherInfo().getCurrentTemp(), 0f);
        assertEquals(2, Util.isShowMobilePopup(ctx));

        // The second press starts the refresh at once: the flipper is visible, and the latest
        // dialog is now a different object from the first popup.
        list.findViewById(R.id.detailupdatebtn).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.detailupdateflipper).getVisibility());
        assertNotSame(popup, shownDialog());
        // Waiting for the flipper to hide also lets this refresh finish before tearDown.
        TestWeather.await(() -> list.findViewById(R.id.detailupdateflipper).getVisibility() == View.GONE);
    }

    @Test
    public void shakeRefreshesEveryCityOnlyWithShakeOn() throws Exception {
        storeOtherTemperatures();
        PackageInfo helphub = new PackageInfo();
        helphub.packageName = "com.samsung.helphub";
        helphub.versionCode = 1;
        shadowOf(ctx.getPackageManager()).installPackage(helphub);
        // Value 2 is the state the update test leaves after don't-show is checked, set here so
        // that a data-use popup does not stand in the way.
        Util.setShowMobilePopup(ctx, 2);
        Settings.System.putInt(ctx.getContentResolver(), "master_motion", 1);
        Settings.System.putInt(ctx.getContentResolver(), "motion_shake_refresh_guide_show_again", 0);

        // With motion_shake at 0, the same two events must leave the flipper hidden, meaning no
        // refresh started.
        Settings.System.putInt(ctx.getContentResolver(), "motion_shake", 0);
        MotionRecognitionManager motion = new MotionRecognitionManager();
        WeatherClockCityList off = open(ctx, motion);
        // Both halves deliver the same pair of events; only the motion_shake setting differs
        // between them.
        motion.deliver(new MREvent(35));
        motion.deliver(new MREvent(36));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, off.findViewById(R.id.detailupdateflipper).getVisibility());

        Settings.System.putInt(ctx.getContentResolver(), "motion_shake", 1);
        // A new manager for the second screen, so the events reach only the screen that was opened
        // with motion_shake at 1.
        motion = new MotionRecognitionManager();
        final WeatherClockCityList list = open(ctx, motion);
        // Still 99 before the shake, so the 12 and 18 awaited below can only come from the shake's
        // refresh.
        assertEquals("99", row(list, 1, R.id.mycitydatacurrenttemp));
        motion.deliver(new MREvent(35));
        motion.deliver(new MREvent(36));
        TestWeather.await(() -> row(list, 0, R.id.mycitydatacurrenttemp).equals("12")
                && row(list, 1, R.id.mycitydatacurrenttemp).equals("18"));
    }

    @Test
    public void longPressDeletesThatCity() {
        WeatherClockCityList list = open(ctx);
        ListView view = list.getListView();
        // Long-presses row 1 (上海) through the listener and then picks delete from the context
        // menu.
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(1), 1, 1);
        list.onContextItemSelected(new RoboMenuItem(R.id.context_menu_delete));
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("北京", row(list, 0, R.id.mycitydataname));
        // The deletion reaches the database as well as the adapter, leaving only Beijing.
        assertEquals(1, DBHelper.getAllCityListCount(ctx));
    }

    @Test
    public void logoOpensTheWebPageOfTheFirstCity() {
        // The same don't-show state as in the shake test, set before the screen opens.
        Util.setShowMobilePopup(ctx, 2);
        WeatherClockCityList list = open(ctx);
        list.findViewById(R.id.list_logo).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page lies on the port of this test's server, and its query carries the first row's
        // area id.
        assertTrue(page.getDataString(), page.getDataString().startsWith("http://localhost:" + server.getPort() + "/page?"));
        assertTrue(page.getDataString(), page.getDataString().contains("101010100"));
    }

    /** A touch of one or two fingers; the last finger is the one that goes down or up. */
    private static MotionEvent touch(int action, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers are 40 px apart: finger 0 at x=10 and finger 1 at x=50.
            coords[i].x = 10 + 40 * i;
            coords[i].y = 10;
        }
        // The pointer index (fingers - 1) is shifted into the action: with 2 fingers, POINTER_DOWN
        // and POINTER_UP refer to finger 1; with 1 finger the shift adds 0 and leaves a plain DOWN
        // or UP.
        return MotionEvent.obtain(0, 0, action | (fingers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fingers,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTapOpensTheCityAfterTwoFingerTouches() {
        WeatherClockCityList list = open(ctx);
        ListView view = list.getListView();
        // Each of the two gestures goes one finger down, second finger down, second up, first up;
        // only after both gestures does the plain item click below open the detail screen.
        for (int gesture = 0; gesture < 2; gesture++) {
            view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
            view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 2));
            view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 2));
            view.onTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        }
        view.performItemClick(view.getChildAt(0), 0, 0);
        assertEquals(WeatherClockDetailGL.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
