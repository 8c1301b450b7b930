/*
 * Drives the easy widget through its views as Robolectric's widget manager holds them. view idles
 * the main looper before fetching the root, so broadcasts and posted redraws have run. text reads
 * a label, and image reads the resource a drawable was created from. The tests cover five cases: a
 * stored current city shown in either unit, and a manual refresh that fetches from the server and
 * then fails once it is stopped. They also cover a tap opening the detail screen with or without
 * the data-use popup, and adding the current location from the empty widget.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DataPopupActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import weatherserver.WeatherServer;

/** The easy widget held by Robolectric's widget host; its views are read after each step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherClockTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mHost = shadowOf(AppWidgetManager.getInstance(mApp));

    @After
    public void tearDown() throws Exception {
        TestWeather.awaitRequests();
    }

    private View view(int widgetId) {
        shadowOf(Looper.getMainLooper()).idle();
        return mHost.getViewFor(widgetId);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int image(View root, int id) {
        // The comparison uses the resource id the drawable was created from, so the asserted value
        // is an R.drawable constant.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void currentLocationCityShowsNameIconAndTemperatureInTheUnitSet() {
        TestWeather.storeCurrentCity(mApp, 25, 1);
        int id = TestWeather.placeWidget(mApp);

        View root = view(id);
        // Util.isLocaleChinsese holds for every locale, so the Chinese name shows.
        assertEquals("北京", text(root, R.id.weather_city));
        assertEquals("25", text(root, R.id.current_temper));
        assertEquals(R.drawable.easy_main_ic_tem_c, image(root, R.id.temper_unit));
        assertEquals(R.drawable.easy_main_weather_ic_03, image(root, R.id.weathericon));

        // The scale is written first, and the CHANGE_SETTING broadcast then makes the widget
        // redraw, turning 25 into 77 with the F icon.
        DBHelper.updateTempScale(mApp, 0);
        mApp.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING"));

        root = view(id);
        assertEquals("77", text(root, R.id.current_temper));
        assertEquals(R.drawable.easy_main_ic_tem_f, image(root, R.id.temper_unit));
    }

    @Test
    public void refreshLocatesAndShowsTheServersWeatherOrTheErrorWhenItIsDown() throws Exception {
        WeatherServer server = TestWeather.startServer(mApp);
        Util.setShowMobilePopup(mApp, 2);
        Util.setShowWlanPopup(mApp, 2);
        Util.setShowPermissionPopup(mApp, 1);
        TestWeather.enableGps(mApp);
        TestWeather.storeCurrentCity(mApp, 25, 1);
        final int id = TestWeather.placeWidget(mApp);
        try {
            mApp.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.MANUAL_REFRESH"));
            shadowOf(Looper.getMainLooper()).idle();
            // The refresh starts on the main looper, and the position fix is supplied after
            // idling. The temperature is then polled until the server's value replaces the stored
            // 25.
            TestWeather.fix(mApp, 39.9, 116.4);
            // The server's Beijing is 12 degrees now.
            TestWeather.await(() -> "12".equals(text(view(id), R.id.current_temper)));
        } finally {
            // The server is stopped in finally so that it is down even if the wait fails, and the
            // second refresh then runs with no server.
            TestWeather.stop(server);
        }

        mApp.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.MANUAL_REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
        TestWeather.fix(mApp, 39.9, 116.4);
        // Without a server the refresh ends in the error message, which is polled for before its
        // text is checked.
        TestWeather.await(() -> view(id).findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals(mApp.getString(R.string.message_network_connnection_failed), text(view(id), R.id.error_message));
        // The code hides its error after three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Idling the looper for three seconds runs the posted hide, which leaves the error view
        // gone.
        assertEquals(View.GONE, view(id).findViewById(R.id.error).getVisibility());
    }

    @Test
    public void tapOpensTheDetailScreenOfTheCityThroughTheDataUsePopupWhenAsked() {
        TestWeather.storeCurrentCity(mApp, 25, 1);
        int id = TestWeather.placeWidget(mApp);
        ShadowApplication app = shadowOf(mApp);

        // Mobile data and the data-use popup not yet declined: the popup comes first, and its OK opens the city.
        view(id).findViewById(R.id.background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = app.getNextStartedActivity();
        assertEquals(DataPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The popup activity is built from the recorded intent so its dialog exists, and pressing
        // OK there starts the detail screen.
        Robolectric.buildActivity(DataPopupActivity.class, popup).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensDetailOfCurrentCity(app.getNextStartedActivity());

        // With the popup declined for good, the tap opens the city at once.
        Util.setShowMobilePopup(mApp, 2);
        view(id).findViewById(R.id.background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = app.getNextStartedActivity();
        assertOpensDetailOfCurrentCity(detail);
        // The direct launch also carries the flags extra -30000.
        assertEquals(-30000, detail.getIntExtra("flags", 0));
    }

    /**
     * Resolves the intent to its activity through the package manager, so the check also works for
     * an intent without a component. The city must be the current location, cityId:current.
     */
    private void assertOpensDetailOfCurrentCity(Intent intent) {
        assertEquals(WeatherClockDetailGL.class.getName(),
                mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("cityId:current", intent.getStringExtra("searchlocation"));
    }

    @Test
    public void withNoCityItShowsTapToAddAndATapAddsTheCurrentLocation() throws Exception {
        WeatherServer server = TestWeather.startServer(mApp);
        Util.setFirstLaunch(mApp, false);
        Util.setShowMobilePopup(mApp, 2);
        Util.setShowPermissionPopup(mApp, 1);
        TestWeather.enableGps(mApp);
        final int id = TestWeather.placeWidget(mApp);
        try {
            // No city is stored in this test, so the placed widget shows the tap-to-add message.
            View root = view(id);
            assertEquals(View.VISIBLE, root.findViewById(R.id.taptoaddcity).getVisibility());
            assertEquals(mApp.getString(R.string.add_city_message), text(root, R.id.taptoaddcity));

            root.findViewById(R.id.background).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the tap, the widget shows the locating progress text until a position is
            // fixed.
            assertEquals(mApp.getString(R.string.dialog_gps_progressing), text(view(id), R.id.emptyselect));
            TestWeather.fix(mApp, 31.2, 121.5);
            // After the fix 31.2, 121.5, the test polls until the widget shows the server's city
            // name for that position.
            TestWeather.await(() -> "上海".equals(text(view(id), R.id.weather_city)));
            // The located city is saved as the single current-location row and becomes the last
            // selected location.
            assertEquals(1, DBHelper.getCurrentCity(mApp).size());
            assertEquals("cityId:current", DBHelper.getLastSelectedLocation(mApp));
        } finally {
            TestWeather.stop(server);
        }
    }
}
