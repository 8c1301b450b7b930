package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;

import java.net.URL;

/** Requests to the stand-in weather server (TestWeather.startServer) through the app's client. */
final class TestWeatherServer {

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
