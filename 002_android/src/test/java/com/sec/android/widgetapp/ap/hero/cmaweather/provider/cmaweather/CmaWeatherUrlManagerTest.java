/*
 * Reaches the URL manager's addresses on the local weather server through the app's own clients.
 * The first test fetches an observation for an unknown city code and checks the HTTP status, then
 * checks that the parser gives null for that answer. The second runs the current-location lookup
 * from coordinates with a handler on a background thread. It waits for the reply message and reads
 * the city and the weather bundled in it.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.cmaweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager.QueryType;

import java.security.Security;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

/** The URL manager's addresses against the stand-in server, reached through the app's own clients. */
@RunWith(RobolectricTestRunner.class)
public class CmaWeatherUrlManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeather.startServer(ctx);
    }

    @After
    public void stopServer() throws Exception {
        TestWeather.stop(server);
    }

    @Test
    public void unknownCityIsRefused() throws Exception {
        CmaWeatherUrlManager urls = new CmaWeatherUrlManager(ctx);
        String[] unknown = TestWeatherServer.fetch(ctx, urls.makeUrlForGetData("100000000", QueryType.OBSERVE));
        assertEquals("404", unknown[0]);
        // The 404 body still goes through parseObserve, which is expected to return null for it
        // rather than throw.
        assertNull(new CmaWeatherResponseParser().parseObserve(unknown[1]));
    }

    @Test
    public void locationLookupOverPinnedHttpsLeadsToTheNearestCitysWeather() throws Exception {
        // Android has the BKS keystore type of the pinned keystores; the JVM gets it from BouncyCastle.
        Security.addProvider(new BouncyCastleProvider());
        // The one-element array lets the anonymous handler hand its result out, and the latch lets
        // the test thread wait for it.
        final Message[] result = new Message[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The handler runs on its own looper thread, so the reply can arrive while the test thread
        // blocks on the latch.
        HandlerThread thread = new HandlerThread("location");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because Android recycles the original once handleMessage
                // returns.
                result[0] = Message.obtain(msg);
                done.countDown();
            }
        };
        new MyCurrentLocation(ctx).addCityWeatherFromProvider("31.20", "121.40", handler);
        // Fails the test if no reply arrives within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        thread.quit();

        // A what of 200 marks a successful lookup; the bundle carries the nearest city under
        // "cityinfo" and its weather, with 40 hourly entries, under "today".
        assertEquals(200, result[0].what);
        CityInfo city = result[0].getData().getParcelable("cityinfo");
        assertEquals("101020100", city.getLocation());
        DetailWeatherInfo weather = result[0].getData().getParcelable("today");
        assertEquals(40, weather.getHourSize());
    }
}
