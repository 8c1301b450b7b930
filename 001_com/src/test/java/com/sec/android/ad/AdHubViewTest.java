/*
 * Drives AdHubView banners against the rule's server and checks the callbacks, the server's counts
 * and the query the server received. A shared listener, installed by banner() just before startAd,
 * appends to events and stamps receivedAt with uptime, so the refresh test can idle to points
 * measured from the last ad rather than from now. until and pass run real network threads
 * alongside the main looper, while idleFor only advances the looper's clock.
 */
package com.sec.android.ad;

import static com.sec.android.ad.StandInAdServerRule.loadAdImage;
import static com.sec.android.ad.StandInAdServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.sec.android.ad.container.AdContainer;
import com.sec.android.ad.container.AdImage;
import com.sec.android.ad.container.AdText;
import com.sec.android.ad.example.R;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.targeting.UserProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHubViewTest {
    @Rule
    public StandInAdServerRule ads = new StandInAdServerRule();

    private final List<String> events = new ArrayList<>();
    /**
     * This is the uptime of the most recent onAdReceived, and idleUntilAfterReceived reads it.
     */
    private long receivedAt;
    private final Activity activity = StandInAdServerRule.shownActivity();

    private AdHubView banner(AdHubView banner) {
        banner.setListener(new AdNotificationListener() {
            public void onAdReceived(AdHubView ad) {
                events.add("received");
                receivedAt = SystemClock.uptimeMillis();
            }

            public void onAdFailed(AdHubView ad, Exception ex) {
                events.add("failed " + ex);
            }
        });
        banner.startAd();
        return banner;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper up to this many seconds after the last ad came (the waits for the server move its clock). */
    private void idleUntilAfterReceived(int seconds) {
        // Worked example: if the ad came at uptime 5000 and it is now 5400, asking for 19 s idles
        // 5000 + 19000 - 5400 = 18600 ms, which ends at uptime 24000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(receivedAt + seconds * 1000L - SystemClock.uptimeMillis()));
    }

    @Test
    public void bannerFromLayoutShowsATextAdThenAnImageAdAtItsRefreshRate() throws Exception {
        activity.setContentView(R.layout.main);
        AdHubView banner = banner((AdHubView) activity.findViewById(R.id.banner));
        until(() -> events.size() == 1 && ads.server.count("imp") == 1);
        // the text ad, with its logo; the profile is the layout's
        assertEquals("received", events.get(0));
        assertTrue(banner.getChildAt(0) instanceof AdText);
        assertEquals(1, ads.server.count("img"));
        // The profile parameters come from the layout's attributes, because this banner never
        // calls setUserProfile.
        assertTrue(ads.server.requests().get(0).contains("&gender=f&age=30&interests=music"));

        // the text ad asks for a refresh after 20 s
        idleUntilAfterReceived(19);
        // One second before the text ad's 20 s refresh, only the first request has been made.
        assertEquals(1, ads.server.count("request"));
        idleUntilAfterReceived(20);
        // The current ad is read from the private mAdContainer field so that the image ad's page
        // can be found inside it.
        AdContainer container = ReflectionHelpers.getField(banner, "mAdContainer");
        // loadAdImage returns false until the image ad's page is loaded. Each retry runs another
        // 20 ms of network and looper time, and any exception fails the test.
        until(() -> {
            try {
                return loadAdImage(container.getCurrentAd());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the gateway impression goes first, then the ad's own
        until(() -> events.size() == 2 && ads.server.count("imp") == 2);
        assertEquals("received", events.get(1));
        assertTrue(banner.getChildAt(0) instanceof AdImage);
        assertEquals(2, ads.server.count("img"));
        // The second ad adds one gateway impression ("impgw") and one more plain "imp", making two
        // of each img and imp in total.
        assertEquals(1, ads.server.count("impgw"));
    }

    @Test
    public void bannerInCodeStopsAndRestarts() {
        AdHubView banner = new AdHubView(activity, "banner", AdSize.BANNER);
        activity.setContentView(banner);
        banner(banner);
        until(() -> events.size() == 1);
        assertEquals("received", events.get(0));

        // After stopAd, a full minute on the looper clock brings no new request.
        banner.stopAd();
        idleFor(60);
        assertEquals(1, ads.server.count("request"));

        // A restart does not request at once: at 19 s there is still one request, and the second
        // arrives only after the 20th second.
        banner.startAd();
        idleFor(19);
        assertEquals(1, ads.server.count("request"));
        idleFor(1);
        until(() -> ads.server.count("request") == 2);
    }

    @Test
    public void unknownInventoryIdReportsTheServersError() {
        AdHubView banner = new AdHubView(activity, "no-such-inventory", AdSize.BANNER);
        activity.setContentView(banner);
        banner(banner);
        until(() -> events.size() == 1);
        // The server's error code and message reach onAdFailed as the exception's text.
        assertEquals("failed E400: invalid inventory id", events.get(0));
    }

    @Test
    public void userProfileAndLocationAreSentWithTheRequest() {
        AdHubView banner = new AdHubView(activity, "banner", AdSize.BANNER);
        activity.setContentView(banner);
        banner.setUserProfile(new UserProfile(UserProfile.MALE, 42, Arrays.asList("golf", "cars")));
        banner.setLocation(37.5, 127.0, 38.0);
        banner(banner);
        until(() -> ads.server.count("request") == 1);
        String query = ads.server.requests().get(0);
        // Gender MALE becomes "m", the interests are joined by a comma, and the location's three
        // numbers are joined the same way, with each comma URL-encoded as %2C.
        assertTrue(query, query.contains("&gender=m&age=42&interests=golf%2Ccars&gps=37.5%2C127.0%2C38.0"));
    }

    @Test
    public void locationSetBeforeInitIsSent() {
        // This constructor takes no inventory id; init supplies it later, and the location set
        // before init must still reach the request.
        AdHubView banner = new AdHubView(activity);
        banner.setLocation(37.5, 127.0);
        banner.init(activity, "banner", AdSize.BANNER);
        activity.setContentView(banner);
        banner(banner);
        until(() -> ads.server.count("request") == 1);
        String query = ads.server.requests().get(0);
        assertTrue(query, query.contains("&gps=37.5%2C127.0"));
    }
}
