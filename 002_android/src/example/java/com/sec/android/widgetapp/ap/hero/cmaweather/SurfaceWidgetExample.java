/*
 * Plays the launcher's part for SurfaceWidgetWeather. The widget is created as a service, its Host
 * is bound, and the renderer for widget id 1 is taken from it. The test then ticks frames, sends
 * touches, and prints the scene's state after each step. The host and renderer fields are replaced
 * on each call to place() and are used by frames, touch and show. The first placement has no saved
 * city; the second runs after three cities are saved and is the one that is flicked, refreshed and
 * tapped.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.surfacewidget.SurfaceWidgetClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.ScenManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/**
 * Example: the launcher's part for the weather surface widget. It binds SurfaceWidgetWeather,
 * gets the renderer through createRenderer, gives it a 4x2 surface, starts and resumes it and
 * ticks frames; first with no city, then with three cities saved from the stand-in weather
 * server: it flicks through them, taps refresh and taps the city. Run:
 * mvn -q -pl 002_android -am install -Dtest=SurfaceWidgetExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SurfaceWidgetExample {
    /**
     * This surface size is in pixels; the touch positions and the refresh button's position below
     * are computed from it.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 360;
    /**
     * The array is indexed by the scene's effect type, and an empty entry prints as nothing.
     * show() prints 16 as "thunder" and any other index past the array's end as "sunny and
     * cloudy".
     */
    private static final String[] EFFECTS = { "none", "rain", "snow", "", "sunny", "", "", "", "cloudy" };
    private final Application app = RuntimeEnvironment.getApplication();
    private SurfaceWidgetClient.Host host;
    private WeatherRenderer renderer;

    @Test
    public void runTheWidget() throws Exception {
        WeatherServer server = TestWeather.startServer(app);
        // Both popup settings are stored as 2 before any widget is placed, since place() already
        // ticks frames.
        Util.setShowMobilePopup(app, 2);
        Util.setShowWlanPopup(app, 2);

        SurfaceWidgetWeather widget = place();
        show("placed, no city yet");
        widget.onDestroy();

        for (String city : new String[] { "101010100", "101020100", "101320101" }) {
            TestCities.addCity(app, city);
        }
        widget = place();
        show("placed, three cities");
        for (int i = 0; i < 3; i++) {
            // This is a vertical drag at the centre column, from 108 to 252 px within 50 ms, and
            // each one moves to another city.
            touch(HEIGHT * 0.3f, WIDTH / 2f, HEIGHT * 0.7f);
            frames(2500);
            show("flicked");
        }

        float[] c = renderer.getScenManager().getGLConstants();
        // The formula maps the button's coordinates, with the centre as 0, to pixels, with y
        // flipped. For example, c[3] = 0.5 gives x = 360 × 1.5 = 540.
        touch(HEIGHT / 2f * (1 - c[4]), WIDTH / 2f * (1 + c[3]), HEIGHT / 2f * (1 - c[4]));
        frames(2000);
        show("tapped refresh");

        // Down and up land on the same point, 270 px, so this is a tap and not a flick.
        touch(HEIGHT * 0.75f, WIDTH / 2f, HEIGHT * 0.75f);
        frames(500);
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("tapped the city: started " + started.getAction() + " for " + started.getStringExtra("searchlocation"));

        widget.onDestroy();
        server.stop();
    }

    private SurfaceWidgetWeather place() throws Exception {
        SurfaceWidgetWeather widget = Robolectric.buildService(SurfaceWidgetWeather.class).create().get();
        host = (SurfaceWidgetClient.Host) widget.onBind(new Intent());
        // Id 1 names this widget in every later Host call.
        renderer = (WeatherRenderer) host.create(1);
        // The surface is null, sized 720 by 360 px, and spans 4 by 2 cells.
        host.setSurface(1, null, WIDTH, HEIGHT, 4, 2);
        host.resume(1);
        frames(1500);
        return widget;
    }

    /**
     * Frames are ticked as fast as possible for this much wall-clock time, and the main looper is
     * drained after each tick so that posted work runs.
     */
    private void frames(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            host.frame(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void touch(float downY, float x, float upY) {
        // Both events share the same down time, and the up event comes 50 ms later.
        long now = SystemClock.uptimeMillis();
        host.touch(1, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, downY, 0));
        host.touch(1, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, upY, 0));
    }

    private void show(String step) {
        ScenManager scene = renderer.getScenManager();
        // The printed line describes the city at the current index, using its own weather and
        // update time.
        CityWeather city = scene.getCityWeathers().get(scene.getCityIndex());
        int effect = scene.getEffectAinmType();
        System.out.println(step + ": city " + (scene.getCityIndex() + 1) + " of " + scene.getCityWeathers().size()
                + " " + city.getCity() + ", " + city.getConditions().getCondition() + ", " + city.getConditions().getTemperature()
                + ", effect " + (effect < EFFECTS.length ? EFFECTS[effect] : effect == 16 ? "thunder" : "sunny and cloudy")
                + (scene.isAnimating() ? " (running)" : "") + ", updated " + Util.getDateTimeStringForWidget(app, city.getConditions().getUpdateDate()));
        System.out.println("  description: " + host.contentDescription(1));
    }
}
