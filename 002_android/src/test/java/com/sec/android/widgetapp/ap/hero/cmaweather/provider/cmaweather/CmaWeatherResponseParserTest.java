/*
 * Feeds the response parser with real bodies fetched from the local weather server through the
 * app's HTTP client, using the URL manager to build each request. One test parses each query type
 * for a single city code: observation, forecast, temperature and three-hour forecast. The other
 * covers the multi-city observe and forecast answers and the name search. body checks for a 200
 * status first, so a server error fails there and not as a parse mismatch.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/** The parser on the stand-in server's answers (Shanghai in cities.txt). */
@RunWith(RobolectricTestRunner.class)
public class CmaWeatherResponseParserTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One parser serves every call in a test, so anything it keeps between calls carries over; see
     * clearLocitems below.
     */
    private final CmaWeatherResponseParser parser = new CmaWeatherResponseParser();
    private CmaWeatherUrlManager urls;
    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeather.startServer(ctx);
        urls = new CmaWeatherUrlManager(ctx);
    }

    @After
    public void stopServer() throws Exception {
        TestWeather.stop(server);
    }

    private String body(java.net.URL url) throws Exception {
        String[] answer = TestWeatherServer.fetch(ctx, url);
        assertEquals("200", answer[0]);
        return answer[1];
    }

    @Test
    public void eachQueryTypeOfOneCityParses() throws Exception {
        CityInfo city = parser.parseObserve(body(urls.makeUrlForGetData("101020100", QueryType.OBSERVE)));
        assertEquals("101020100", city.getLocation());
        assertEquals(18f, city.getCurrentTemperature(), 0);
        assertEquals("GMT+08:00", city.getTimeZone());

        // The forecast parse also fills in the city passed to it, which is why the English name is
        // checked on city and not on forecast; the last argument is null here.
        DetailWeatherInfo forecast = parser.parseForecastWeather(ctx, city,
                body(urls.makeUrlForGetData("101020100", QueryType.FORECAST)), null);
        assertEquals("Shanghai", city.getCityEng());
        assertEquals(20f, forecast.getTodayWeatherInfo().getHighTemp(), 0);
        assertEquals(14f, forecast.getTodayWeatherInfo().getLowTemp(), 0);
        assertEquals("06:20", forecast.getTodayWeatherInfo().getSunRiseTime());
        assertEquals(6, forecast.getForecastInfoSize());

        // parseTemp returns the high first and the low second, matching today's 20 and 14 from the
        // forecast above.
        String[] temp = parser.parseTemp(body(urls.makeUrlForGetData("101020100", QueryType.TEMP)));
        assertEquals("20", temp[0]);
        assertEquals("14", temp[1]);

        DetailWeatherInfo hours = parser.parseForecastWeather3H(ctx, body(urls.makeUrlForGetData("101020100", QueryType.FORECAST3H)));
        // Forty entries of three hours each cover 120 hours, five days; the first entry is at hour
        // 8.
        assertEquals(40, hours.getHourSize());
        HourWeatherInfo first = hours.getHourInfo(0);
        assertEquals(8, first.getHour());
        assertEquals(5, first.getWindDirection());
        assertEquals(2, first.getWindForce());
    }

    @Test
    public void severalCitiesAndNameSearchParse() throws Exception {
        assertEquals(2, parser.parseDetailWeatherLocCityObserve(
                body(urls.makeUrlForGetMultiData("101010100%7C101020100", QueryType.OBSERVE))).size());
        // Called between the two multi-city parses, so the forecast count is taken after the
        // parser's collected items are cleared.
        parser.clearLocitems();
        assertEquals(2, parser.parseDetailWeatherLocCityForecast(
                body(urls.makeUrlForGetMultiData("101010100%7C101020100", QueryType.FORECAST))).size());

        // The search matches a Latin-letter fragment as well as a Chinese name; a name with no
        // match gives an empty list, not null.
        assertEquals("101320101", parser.parseCityList(body(urls.makeUrlForGetCityList("hong"))).get(0).getLocation());
        assertEquals("101020100", parser.parseCityList(body(urls.makeUrlForGetCityList("上海"))).get(0).getLocation());
        assertEquals(0, parser.parseCityList(body(urls.makeUrlForGetCityList("nowhere"))).size());
    }
}
