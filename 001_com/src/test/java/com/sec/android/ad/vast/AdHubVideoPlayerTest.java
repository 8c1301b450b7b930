/*
 * Checks AdHubVideoPlayer's three ways of playing an ad, and VAST parsing, against the rule's
 * server and media player. Each test builds its player on a shown activity through player(), whose
 * listener appends a short name per callback to events. The test then opens the AdActivity the SDK
 * asks for, waits on events and server counts, and closes the activity by pressing back or waits
 * for it to finish by itself.
 */
package com.sec.android.ad.vast;

import static com.sec.android.ad.StandInAdServerRule.destroyWhenFinished;
import static com.sec.android.ad.StandInAdServerRule.find;
import static com.sec.android.ad.StandInAdServerRule.loadAdImage;
import static com.sec.android.ad.StandInAdServerRule.openAdActivity;
import static com.sec.android.ad.StandInAdServerRule.pressBack;
import static com.sec.android.ad.StandInAdServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sec.android.ad.AdActivity;
import com.sec.android.ad.StandInAdServerRule;
import com.sec.android.ad.container.AdImage;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.vast.view.VastOverlayLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdHubVideoPlayerTest {
    private static final String CONTENT = "http://video.example/content.mp4";

    @Rule
    public StandInAdServerRule ads = new StandInAdServerRule();

    /**
     * Callbacks are recorded in order, so the assertions also check their sequence.
     */
    private final List<String> events = new ArrayList<>();

    private AdHubVideoPlayer player(String inventoryId) {
        AdHubVideoPlayer player = new AdHubVideoPlayer(StandInAdServerRule.shownActivity(), inventoryId);
        player.setListener(new AdVideoListener() {
            public void onAdVideoReceived() {
                events.add("ad received");
            }

            public void onAdVideoFailed(Exception ex) {
                events.add("ad failed " + ex);
            }

            public void onAdVideoRefusedByUser() {
                events.add("refused");
            }

            public void onVideoClosed() {
                events.add("closed");
            }

            public void onContentVideoReceived() {
                events.add("content received");
            }

            public void onContentVideoFailed(Exception ex) {
                events.add("content failed " + ex);
            }
        });
        return player;
    }

    /**
     * Each quartile beacon and the video impression must reach the server exactly once. The loop
     * waits for the beacons one at a time because they arrive from other threads.
     */
    private void assertTrackingSent() {
        for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            until(() -> ads.server.count("track/" + event) == 1);
        }
        until(() -> ads.server.count("vimp") == 1);
    }

    @Test
    public void preRollPlaysTheAdWithItsBeaconsThenTheContent() {
        player("video").startAdPreRoll(CONTENT, "Title");
        ActivityController<AdActivity> shown = openAdActivity();
        // For a pre-roll, the ad comes first and the content second.
        until(() -> events.size() == 2);
        assertEquals(Arrays.asList("ad received", "content received"), events);
        assertTrackingSent();

        pressBack(shown);
        // Closing is reported only after back is pressed, as a third event.
        assertEquals("closed", events.get(2));
    }

    @Test
    public void appLaunchRollPlaysTheAdAndCloses() {
        player("video").startAdAppLaunchRoll();
        ActivityController<AdActivity> shown = openAdActivity();
        // An app-launch roll has no content, so its activity finishes with no key press and
        // reports "closed" right after the ad.
        destroyWhenFinished(shown);
        assertEquals(Arrays.asList("ad received", "closed"), events);
        assertTrackingSent();
    }

    @Test
    public void overlayShowsItsBannerOverTheContent() throws Exception {
        player("overlay").startAdOverlay(CONTENT, "Title", AdSize.BANNER);
        ActivityController<AdActivity> shown = openAdActivity();
        VastOverlayLayout overlay = find(shown.get().getWindow().getDecorView(), VastOverlayLayout.class);
        // For an overlay, the order is reversed: the content is received first, and the banner's
        // image is loaded only after that.
        until(() -> events.contains("content received"));
        assertTrue(loadAdImage(overlay));
        // The image ad must become visible inside the overlay before the events are compared.
        until(() -> find(overlay, AdImage.class).isShown());
        assertEquals(Arrays.asList("content received", "ad received"), events);
        until(() -> ads.server.count("vimp") == 1);

        pressBack(shown);
        assertEquals("closed", events.get(2));
    }

    @Test
    public void linearAdWithoutSkipOffsetIsNotSkippableBeforeItsEnd() throws Exception {
        VastAd ad = new VastAd();
        VastXmlParser.parsing(new ByteArrayInputStream(("<VAST version=\"3.0\"><Ad id=\"a\"><InLine><AdSystem>x</AdSystem>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles><MediaFile delivery=\"progressive\""
                + " type=\"video/mp4\" width=\"640\" height=\"360\">http://x/ad.mp4</MediaFile></MediaFiles></Linear>"
                + "</Creative></Creatives></InLine></Ad></VAST>").getBytes("UTF-8")), ad);
        // The XML has no skipoffset, so the parsed skip offset equals the 00:00:15 duration, which
        // is 15 seconds.
        assertEquals(15, ad.getNextCreative().mLinear.mSkipOffset);
    }
}
