package com.sec.android.widgetapp.ap.hero.cmaweather;

import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;

/**
 * The forecast step of the map: the forecasts of the map cities without observation support are
 * parsed after the observations, with the same parser, so the list holds every map city. Then the
 * map opens ($41$1); a parse failure runs $41$2 and an HTTP failure $41$3.
 */
class WeatherClockDetailGL$41 extends HttpResponseHandler {
    final /* synthetic */ WeatherClockDetailGL this$0;
    private final String responseBodyObserve;

    WeatherClockDetailGL$41(WeatherClockDetailGL weatherClockDetailGL, String responseBodyObserve) {
        this.this$0 = weatherClockDetailGL;
        this.responseBodyObserve = responseBodyObserve;
    }

    @Override
    public void onReceive(int threadId, int statusCode, String reason, String body, long synctime) {
        super.onReceive(threadId, statusCode, reason, body, synctime);
        // A cancelled map or a newer request makes this reply stale.
        if (this.this$0.performMapCancled || this.this$0.syncstamp != synctime) {
            return;
        }
        if (statusCode == 200) {
            try {
                CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
                parser.parseDetailWeatherLocCityObserve(this.responseBodyObserve);
                this.this$0.mapweather = parser.parseDetailWeatherLocCityForecast(body);
                this.this$0.setZoomLevels();
                this.this$0.runOnUiThread(new WeatherClockDetailGL$41$1(this));
            } catch (Exception e) {
                this.this$0.runOnUiThread(new WeatherClockDetailGL$41$2(this));
            }
        } else {
            this.this$0.runOnUiThread(new WeatherClockDetailGL$41$3(this));
        }
        this.this$0.deleteMe(threadId);
    }
}
