package com.sec.android.widgetapp.ap.hero.cmaweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import weatherserver.WeatherServer;

/**
 * Test helper: the stand-in weather server in this process on free ports, set as the app's weather
 * service; cities saved with their weather and hours as the add screen saves them; a wait that
 * runs the main looper while the app's requests are answered.
 */
public final class WeatherServerFixture {
    private WeatherServerFixture() {
    }

    public static WeatherServer start(Context ctx) throws Exception {
        WeatherServer server = new WeatherServer(0, 0);
        server.start();
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("cma_weather_server", "http://127.0.0.1:" + server.getPort() + "/")
                .putString("cma_location_server", "https://127.0.0.1:" + server.getTlsPort() + "/").commit();
        return server;
    }

    private static String get(Context ctx, QueryType type, String areaId) throws Exception {
        InputStream in = new CmaWeatherUrlManager(ctx).makeUrlForGetData(areaId, type).openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void addCity(Context ctx, String areaId) throws Exception {
        CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
        CityInfo city = parser.parseObserve(get(ctx, QueryType.OBSERVE, areaId));
        DBHelper.insertCity(ctx, city, parser.parseForecastWeather(ctx, city, get(ctx, QueryType.FORECAST, areaId), null));
        DetailWeatherInfo hours = parser.parseForecastWeather3H(ctx, get(ctx, QueryType.FORECAST3H, areaId));
        DBHelper.insertDetailHourInfo(ctx, city, hours);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
