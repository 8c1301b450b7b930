package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Saves cities of the stand-in weather server (TestWeather.startServer) with their weather and hours,
 * as the add screen saves them.
 */
public final class TestCities {
    private TestCities() {
    }

    private static String get(Context ctx, QueryType type, String areaId) throws Exception {
        InputStream in = new CmaWeatherUrlManager(ctx).makeUrlForGetData(areaId, type).openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Saves the city of the server with this area id, without its hours. */
    public static CityInfo addCityWithoutHours(Context ctx, String areaId) throws Exception {
        CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
        CityInfo city = parser.parseObserve(get(ctx, QueryType.OBSERVE, areaId));
        DBHelper.insertCity(ctx, city, parser.parseForecastWeather(ctx, city, get(ctx, QueryType.FORECAST, areaId), null));
        return city;
    }

    /** Saves the city of the server with this area id. */
    public static void addCity(Context ctx, String areaId) throws Exception {
        CityInfo city = addCityWithoutHours(ctx, areaId);
        DetailWeatherInfo hours = new CmaWeatherResponseParser().parseForecastWeather3H(ctx, get(ctx, QueryType.FORECAST3H, areaId));
        DBHelper.insertDetailHourInfo(ctx, city, hours);
    }
}
