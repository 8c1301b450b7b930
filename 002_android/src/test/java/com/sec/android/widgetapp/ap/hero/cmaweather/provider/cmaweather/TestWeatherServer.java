package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;

import java.net.URL;

import weatherserver.WeatherServer;

/** Starts the stand-in weather server on free ports and points the app at it through its settings. */
final class TestWeatherServer {

    static WeatherServer start(Context ctx) throws Exception {
        WeatherServer server = new WeatherServer(0, 0);
        server.start();
        ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("cma_weather_server", "http://localhost:" + server.getPort() + "/")
                .putString("cma_location_server", "https://localhost:" + server.getTlsPort() + "/").commit();
        return server;
    }

    /** GET through the app's client with the URL manager's headers: { status code, body }. */
    static String[] fetch(Context ctx, URL url) throws Exception {
        final String[] answer = new String[2];
        new AdvancedHttpClient(ctx, true, -1).get(0, ctx, url, new CmaWeatherUrlManager(ctx).makeHeader(), new HttpResponseHandler() {
            @Override
            public void onReceive(int position, int returnCode, String strStatus, String strResult) {
                answer[0] = String.valueOf(returnCode);
                answer[1] = strResult;
            }
        }).join();
        return answer;
    }
}
