package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.motion.MotionRecognitionManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.WeatherClock;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;

import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

import weatherserver.WeatherServer;

/**
 * Weather service bodies for one city (Beijing, 101010100, of the city database), in the format
 * CmaWeatherResponseParser reads, and the current-location row stored from them; the widget host's,
 * the platform's and the stand-in server's parts for the widget and receiver tests.
 */
public class TestWeather {
    public static final String AREA_ID = "101010100";

    public static String observe(int temp, int icon) {
        return "[{\"cityinfo\":{\"areaid\":\"" + AREA_ID + "\",\"namecn\":\"北京\",\"provcn\":\"北京\",\"nationcn\":\"中国\","
                + "\"time_zone\":\"GMT+08:00\",\"dst\":\"0\",\"lat\":\"39.90\",\"lon\":\"116.40\"}},"
                + "{\"l\":{\"l1\":\"" + temp + "\",\"l2\":\"40\",\"l3\":\"2\",\"l4\":\"3\",\"l5\":\"" + icon + "\",\"l6\":\"0.0\",\"l7\":\"14:00\"}}]";
    }

    public static String forecast() {
        return "[{\"c\":{\"c2\":\"Beijing\",\"c3\":\"北京\",\"c6\":\"Beijing\",\"c7\":\"北京\",\"c8\":\"China\",\"c9\":\"中国\"},"
                + "\"f\":{\"f0\":\"202401011100\",\"f1\":[{\"fa\":\"0\",\"fb\":\"1\",\"fc\":\"30\",\"fd\":\"20\",\"fi\":\"06:10|18:50\"},"
                + "{\"fa\":\"1\",\"fb\":\"1\",\"fc\":\"29\",\"fd\":\"19\",\"fi\":\"06:11|18:49\"}]}}]";
    }

    /** Stores Beijing with temp and icon as the current-location row, as the code stores it. */
    public static void storeCurrentCity(Context ctx, int temp, int icon) {
        CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
        CityInfo ci = parser.parseObserve(observe(temp, icon));
        DetailWeatherInfo dwi = parser.parseForecastWeather(ctx, ci, forecast(), null);
        ci.setRealLocation(ci.getLocation());
        ci.setLocation("cityId:current");
        DBHelper.insertCityCurrentLocation(ctx, ci, dwi);
        DBHelper.updateCheckCurrentCityLocation(ctx, 1);
    }

    /** Places the easy widget as a launcher does: the host knows its provider, then asks it to update. */
    public static int placeWidget(Context ctx) {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));
        int id = host.createWidget(WeatherClock.class, R.layout.easy_mode_widget_main);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(ctx, WeatherClock.class);
        host.putWidgetInfo(id, info);
        ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
        return id;
    }

    /** Starts the stand-in weather server on free ports and points the app at it. */
    public static WeatherServer startServer(Context ctx) throws Exception {
        WeatherServer server = new WeatherServer(0, 0);
        server.start();
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("cma_weather_server", "http://localhost:" + server.getPort() + "/")
                .putString("cma_location_server", "https://localhost:" + server.getTlsPort() + "/").commit();
        return server;
    }

    /**
     * Waits, at most 20 s, until no request or location-lookup thread of the app (AdvancedHttpClient's,
     * MyCurrentLocation's) runs any more, so that none of them answers into the main looper of the next test.
     */
    public static void awaitRequests() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (boolean running = true; running;) {
            running = false;
            // a thread that ends may have started the next request
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().startsWith("com.sec.android.widgetapp.ap.hero.cmaweather.")) {
                    running = true;
                    t.join(Math.max(1, end - System.currentTimeMillis()));
                    if (t.isAlive()) {
                        throw new AssertionError(t + " still runs");
                    }
                }
            }
        }
    }

    /** Stops the server once the app's requests to it have ended. */
    public static void stop(WeatherServer server) throws Exception {
        awaitRequests();
        server.stop();
    }

    /** Gives the screen, before it starts, the device's motion service: the stand-in given. */
    public static <T extends Activity> ActivityController<T> withMotion(ActivityController<T> screen, MotionRecognitionManager motion) {
        ShadowContextImpl device = Shadow.extract(screen.get().getBaseContext());
        device.setSystemService("motion_recognition", motion);
        return screen;
    }

    /** Turns GPS on, as the settings screen of the platform would. */
    public static void enableGps(Context ctx) {
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Gives the platform a GPS fix at the given place. */
    public static void fix(Context ctx, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(5);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper until done holds (the requests run on their own threads), at most 20 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
