/*
 * Checks AdHubInterstitial against the server started by StandInAdServerRule. With a normal
 * inventory id, the ad is fetched, shown in the AdActivity the SDK asks for, and reported closed
 * after back is pressed. With a blank id, no request is sent. The listener appends its events to a
 * list in order, and the rule's until and pass run the network threads and the main looper between
 * steps.
 */
package com.sec.android.ad;

import static com.sec.android.ad.StandInAdServerRule.find;
import static com.sec.android.ad.StandInAdServerRule.openAdActivity;
import static com.sec.android.ad.StandInAdServerRule.pressBack;
import static com.sec.android.ad.StandInAdServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sec.android.ad.container.AdInterstitial;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHubInterstitialTest {
    @Rule
    public StandInAdServerRule ads = new StandInAdServerRule();

    private final List<String> events = new ArrayList<>();

    @Test
    public void interstitialIsReceivedShownInAdActivityAndClosed() {
        AdHubInterstitial interstitial = new AdHubInterstitial(StandInAdServerRule.shownActivity(), "interstitial");
        interstitial.setListener(new AdInterstitialListener() {
            public void onAdInterstitialReceived(AdHubInterstitial ad) {
                events.add("received");
            }

            public void onAdInterstitialFailed(AdHubInterstitial ad, Exception e) {
                events.add("failed " + e);
            }

            public void onAdInterstitialClosed(AdHubInterstitial ad) {
                events.add("closed");
            }
        });
        interstitial.startAd();

        ActivityController<AdActivity> shown = openAdActivity();
        // The callback and the server's impression count are awaited together because both arrive
        // from other threads.
        until(() -> events.size() == 1 && ads.server.count("imp") == 1);
        assertEquals("received", events.get(0));
        AdInterstitial view = find(shown.get().getWindow().getDecorView(), AdInterstitial.class);
        // The interstitial's page is checked through the last loadDataWithBaseURL data that the
        // WebView shadow recorded.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<h1>interstitial.html</h1>"));

        pressBack(shown);
        // Pressing back must both finish AdActivity and add "closed" after "received", with
        // nothing in between.
        assertEquals(Arrays.asList("received", "closed"), events);
    }

    @Test
    public void blankInventoryIdMakesStartAdDoNothing() {
        // Two spaces count as blank, so no request reaches the server even after 200 ms of
        // running.
        AdHubInterstitial interstitial = new AdHubInterstitial(StandInAdServerRule.shownActivity(), "  ");
        interstitial.startAd();
        StandInAdServerRule.pass(200);
        assertEquals(0, ads.server.count("request"));
    }
}
