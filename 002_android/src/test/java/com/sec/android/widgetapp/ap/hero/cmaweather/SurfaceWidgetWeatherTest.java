/*
 * Runs the weather surface widget end to end under Robolectric. Each test saves cities straight
 * into the database, places the widget through the host returned by onBind, and drives it with
 * frame ticks, touches, broadcasts and sensor events. It checks results by reading the scene
 * manager's state. Frames advance only when waitFor calls host.frame, and each frame is followed
 * by draining the main looper. tearDown pauses and destroys the widget and stops the server, each
 * only if the test created it.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.surfacewidget.SurfaceWidgetClient;
import com.sec.android.physicsmsc.BodyInfo;
import com.sec.android.physicsmsc.PhysicsWorldManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DataPopupActivity;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.ScenManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import weatherserver.WeatherServer;

/**
 * The surface widget as the launcher runs it: the stand-in host binds SurfaceWidgetWeather, gives
 * its renderer a 4x2 surface, resumes it and ticks frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SurfaceWidgetWeatherTest {
    private static final int ID = 1;
    /**
     * 720 by 360 pixels is the surface size given together with the 4x2 cell size in placeWidget.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 360;

    private final Application app = RuntimeEnvironment.getApplication();
    private SurfaceWidgetWeather service;
    private SurfaceWidgetClient.Host host;
    private WeatherRenderer renderer;
    private WeatherServer server;

    @After
    public void tearDown() throws Exception {
        // Tests that never started the server leave it null, so each part is cleaned up only when
        // present.
        if (service != null) {
            host.pause(ID);
            service.onDestroy();
        }
        if (server != null) {
            TestWeather.stop(server);
        }
    }

    /** Saves a city whose weather is icon, at midday in the city's own time zone. */
    private void saveCity(String location, String name, int icon) {
        // The offset is 12 minus the current UTC hour, so the zone's local hour is 12. At 09 UTC
        // this gives "GMT+03:00"; at 20 UTC it gives "GMT-08:00", since %+03d keeps the sign and
        // two digits.
        String zone = String.format("GMT%+03d:00", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY));
        CityInfo city = new CityInfo();
        city.setCityEng(name);
        city.setCityChn(name);
        city.setLocation(location);
        city.setTimeZone(zone);
        city.setIsSupportObserve(1);
        // Updating when the id is already saved lets a test call saveCity again for the same city
        // to change its weather, as the condition loop does.
        if (DBHelper.isRegisteredToCityList(app, location)) {
            DBHelper.updateCity(app, location, city, weather(icon, zone));
        } else {
            DBHelper.insertCity(app, city, weather(icon, zone));
        }
    }

    private static DetailWeatherInfo weather(int icon, String zone) {
        // The 15 passed here is what the tests later read as the current temperature. Sunrise at
        // 06:00 and sunset at 18:00 put the midday hour of the zone between them.
        TodayWeatherInfo today = new TodayWeatherInfo(0, 10, 20, icon, 15, zone, null, null);
        today.setSunRiseTime("06:00");
        today.setSunSetTime("18:00");
        DetailWeatherInfo detail = new DetailWeatherInfo();
        detail.setTodayWeatherInfo(today);
        return detail;
    }

    private void placeWidget() throws Exception {
        // Binding, creating the renderer for ID, giving it the surface and resuming run in that
        // order. Frames are then ticked until the change-city animation exists, which the tests
        // take as the scene being ready.
        service = Robolectric.buildService(SurfaceWidgetWeather.class).create().get();
        host = (SurfaceWidgetClient.Host) service.onBind(new Intent());
        renderer = (WeatherRenderer) host.create(ID);
        host.setSurface(ID, null, WIDTH, HEIGHT, 4, 2);
        host.resume(ID);
        waitFor(() -> scene().getAnimationManager().getmChangeCityAnimation() != null);
    }

    private ScenManager scene() {
        return renderer.getScenManager();
    }

    private CityWeather shown() {
        return scene().getCityWeathers().get(scene().getCityIndex());
    }

    /** Ticks frames, running the main thread's messages after each, until done or 15 s. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        // The timeout runs on the wall clock. Each loop renders one frame and then runs whatever
        // that frame posted to the main thread, and the final assert turns a timeout into a
        // failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            host.frame(ID);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private void ticks(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Lets time pass with frames running, since the animations advance only on frames.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    private void touch(float downY, float x, float upY) {
        long now = SystemClock.uptimeMillis();
        // A larger upY than downY makes a downward flick, a smaller one an upward flick, and equal
        // values a tap.
        host.touch(ID, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, downY, 0));
        host.touch(ID, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, upY, 0));
    }

    private void tap(float x, float y) {
        touch(y, x, y);
    }

    @Test
    public void showsTheSavedCityWithTheEffectAndAnimatedIconOfEachCondition() throws Exception {
        saveCity("101010100", "Beijing", 0);
        placeWidget();
        // icon number, effect type, effect panels
        int[][] conditions = { { 0, 4, 4 }, { 1, 8, 4 }, { 3, 1, 4 }, { 14, 2, 4 }, { 4, 16, 2 } };
        for (int[] condition : conditions) {
            saveCity("101010100", "Beijing", condition[0]);
            // The broadcast makes the widget reread the saved weather. The idle delivers the
            // broadcast, and the wait lasts until the panels are rebuilt.
            app.sendBroadcast(new Intent(Constants.ACTION_DRAW_WIDGET_BY_EASY));
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> !scene().isNeedUpdatePanel());

            String c = "icon " + condition[0];
            assertEquals(c, "Beijing", shown().getCity());
            assertEquals(c, Util.getWeatherText(app, condition[0]), shown().getConditions().getCondition());
            // Each row's effect type and panel count are checked against the scene, and the city's
            // background texture must be loaded, that is, not -1.
            assertEquals(c, condition[1], scene().getEffectAinmType());
            assertEquals(c, condition[2], scene().getEffects().size());
            assertNotEquals(c, -1, shown().getBackgroundTexture());
            assertTrue(c, scene().isAnimating());
            assertTrue(c, scene().getAnimationManager().isIconAnimating());
            if (condition[1] == 2) {
                // The snow line layers show the three snow-line textures loaded after the two flakes.
                for (int i = 1; i < 4; i++) {
                    assertEquals(scene().getTexId_Effect()[1 + i], scene().getEffects().get(i).getBackgroundTexture());
                }
            }

            // After 2.5 s of frames, at least one piece of the animated icon must have an alpha
            // above zero.
            ticks(2500);
            float shownIcon = 0;
            for (EffectObject piece : scene().getEffects_Icon()) {
                shownIcon = Math.max(shownIcon, piece.getDisplayInfos().getBackgroundInfo().alpha);
            }
            assertTrue(c, shownIcon > 0);
        }
    }

    @Test
    public void aFlickSlidesToTheNextCityAndRemembersIt() throws Exception {
        saveCity("101010100", "Beijing", 0);
        saveCity("101020100", "Shanghai", 3);
        saveCity("101280101", "Guangzhou", 14);
        placeWidget();
        ticks(2500);
        assertEquals(0, scene().getCityIndex());

        // Pressing at y 100 and lifting at 250 is a downward flick, which moves to index 1.
        touch(100, 360, 250);
        waitFor(() -> scene().getCityIndex() == 1);
        assertEquals(0, scene().getCityPreIndex());
        assertTrue(scene().getAnimationManager().getmChangeCityAnimation().isRunning());
        ticks(300);
        float leaving = scene().getCityWeathers().get(0).getDisplayInfos().getBackgroundInfo().offsetY;
        // 300 ms into the slide, the old city has moved up, but by less than twice GL constant 2,
        // so it is still in motion.
        assertTrue(leaving < 0 && leaving > -2 * scene().getGLConstants()[2]);
        assertEquals("101020100", DBHelper.getLastSelectedLocation(app));

        waitFor(() -> scene().getAnimationManager().getmChangeCityAnimation().isEnded());
        assertEquals(0f, shown().getDisplayInfos().getBackgroundInfo().offsetY, 0f);
        // Once the slide ends, the shown city sits at offset 0 and the scene takes Shanghai's
        // effect type, 1, as in the condition table for icon 3.
        assertEquals(1, scene().getEffectAinmType());

        // An upward flick goes back, and from the first city round to the last.
        touch(250, 360, 100);
        waitFor(() -> scene().getCityIndex() == 0);
        waitFor(() -> scene().getAnimationManager().getmChangeCityAnimation().isEnded());
        touch(250, 360, 100);
        waitFor(() -> scene().getCityIndex() == 2);
    }

    @Test
    public void aTapOnRefreshFetchesEveryCityAndShowsTheNewWeather() throws Exception {
        server = TestWeather.startServer(app);
        Util.setShowMobilePopup(app, 2);
        Util.setShowWlanPopup(app, 2);
        saveCity("101010100", "Beijing", 3);
        placeWidget();
        assertEquals("15", shown().getConditions().getTemperature());

        float[] c = scene().getGLConstants();
        // Converts a point in the scene's -1..1 coordinates, taken from GL constants 3 and 4, to
        // pixels with y flipped. A pair of 0.8 and 0.8 would give x 648 and y 36.
        tap(WIDTH / 2f * (1 + c[3]), HEIGHT / 2f * (1 - c[4]));
        // Running just one task lets the test catch the progress animation before the fetch
        // completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue("the progress turns while the cities are fetched", scene().getIsRefreshAnimating());
        // The server answers with 12, so the wait ends only when the refresh has stopped and the
        // new temperature is shown; the next line checks it is also stored.
        waitFor(() -> !scene().getIsRefreshAnimating() && "12".equals(shown().getConditions().getTemperature()));
        assertEquals(12f, DBHelper.getDetailWeatherInfo(app, "101010100").getTodayWeatherInfo().getCurrentTemp(), 0f);
    }

    @Test
    public void aTapOnTheCityOpensItsDetailsAfterTheDataPopup() throws Exception {
        saveCity("101010100", "Beijing", 0);
        saveCity("101020100", "Shanghai", 3);
        // With Shanghai as the last selected city, the widget opens on index 1.
        DBHelper.updateLastSelectedLocation(app, "101020100");
        placeWidget();
        assertEquals(1, scene().getCityIndex());

        // A tap in the lower middle of the widget first starts the data popup, and only accepting
        // it starts the detail action for the shown city's id.
        tap(WIDTH / 2f, HEIGHT * 0.75f);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(DataPopupActivity.class.getName(), popup.getComponent().getClassName());

        Robolectric.buildActivity(DataPopupActivity.class, popup).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL", detail.getAction());
        assertEquals("101020100", detail.getStringExtra("searchlocation"));
    }

    @Test
    public void anotherAppCannotOpenACityOrRefresh() throws Exception {
        server = TestWeather.startServer(app);
        saveCity("101010100", "Beijing", 3);
        placeWidget();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // A second installed package gives a context whose broadcasts come from another app.
        Context otherApp = app.createPackageContext(other.packageName, 0);

        otherApp.sendBroadcast(new Intent(Constants.ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG).putExtra("SELECTED_INDEX", 0));
        otherApp.sendBroadcast(new Intent(Constants.ACTION_REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION));
        // After a second of frames, neither broadcast has started anything, begun a refresh or
        // replaced the saved 15.
        ticks(1000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(scene().getIsRefreshAnimating());
        assertEquals("15", shown().getConditions().getTemperature());
    }

    @Test
    public void autoScrollMovesToTheNextCityByItself() throws Exception {
        saveCity("101010100", "Beijing", 0);
        saveCity("101020100", "Shanghai", 3);
        DBHelper.updateAutoScrollSettings(app, 1);
        placeWidget();
        ticks(2500);
        assertEquals(0, scene().getCityIndex());

        // Advancing the looper clock by five seconds lets delayed messages run, and the frames
        // that follow show the second city.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> scene().getCityIndex() == 1);
    }

    @Test
    public void aShakeOnASnowSceneBlowsUpPhysicsSnow() throws Exception {
        saveCity("101010100", "Beijing", 14);
        DBHelper.updateSettings(app, "EFFECT_SEMSOR", 1);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor effect setting and the accelerometer are both in place before the widget is
        // placed, so it can find the sensor when it starts.
        shadowOf(sensors).addSensor(accelerometer);
        placeWidget();
        ticks(500);
        assertEquals(0f, scene().getPhysicsSnowManager().getSnowAlpha(), 0f);

        for (int i = 0; i < 10; i++) {
            // Ten readings of 20 on every axis count as a shake. After them the snow is being
            // cleared and its alpha is 1.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 20f, 20f, 20f }).build());
        }
        assertTrue(scene().isClearingSnow());
        assertEquals(1f, scene().getPhysicsSnowManager().getSnowAlpha(), 0f);

        // The physics world is read through its shared instance. The flakes count as blown up once
        // at least one rises above y -0.8.
        PhysicsWorldManager world = PhysicsWorldManager.getInstance();
        waitFor(() -> world.getlastBodiesCnt() == 40);
        ticks(300);
        float highest = -1;
        for (BodyInfo flake : world.getBodies()) {
            highest = Math.max(highest, flake.getY());
        }
        assertTrue("flakes blown up: " + highest, highest > -0.8f);
    }

    @Test
    public void theDescriptionNamesTheCityAndItsWeatherOrAsksForACity() throws Exception {
        placeWidget();
        // With no saved city, the description ends with the add-city prompt. The widget is then
        // destroyed before it is placed again with a city.
        assertTrue(host.contentDescription(ID).endsWith(app.getString(R.string.add_city_message)));
        service.onDestroy();

        saveCity("101010100", "Beijing", 0);
        placeWidget();
        String description = host.contentDescription(ID);
        assertTrue(description, description.contains("Beijing"));
        assertTrue(description, description.contains(Util.getWeatherText(app, 0)));
        // The temperature appears through the degree_plural_tts format filled with the saved 15.
        assertTrue(description, description.contains(String.format(app.getString(R.string.degree_plural_tts), 15)));
    }
}
