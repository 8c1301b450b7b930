package com.sec.android.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.sec.android.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Runs the example app under Robolectric against the stand-in ad server (see README): the two banners,
 * an interstitial that the user closes, and a VAST pre-roll before a content video that the user
 * leaves; it prints what each listener is told and what the server counted. It plays Android's part:
 * it opens the activity the SDK starts, destroys it when it finishes, and its media player plays every
 * video for three seconds. Run with -Dadserver=HOST:PORT, where the stand-in ad server listens; the SDK
 * reaches it as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    @Test
    public void run() throws Exception {
        String server = System.getProperty("adserver", "");
        System.setProperty("http.proxyHost", server.replaceAll(":.*", ""));
        System.setProperty("http.proxyPort", server.replaceAll(".*:", ""));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        AdExampleActivity activity = Robolectric.setupActivity(AdExampleActivity.class);
        pass(3000);

        activity.showInterstitial();
        pass(1000);
        useAdActivity(2000);

        activity.playPreRoll("http://video.example/content.mp4");
        pass(1000);
        useAdActivity(7000);

        try (InputStream in = new URL("http://" + server + "/counts").openConnection(Proxy.NO_PROXY).getInputStream()) {
            System.out.println("ad server counted: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("ad server counted nothing: " + e);
        }
    }

    /** Opens the activity the SDK started, lets it run, then presses back. */
    private static void useAdActivity(long millis) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            System.out.println("(no activity was started)");
            return;
        }
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        pass(millis);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pass(500);
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        pass(500);
    }

    /** Lets the SDK's network threads and the main looper run for this long. */
    private static void pass(long millis) {
        for (long step = 0; step < millis; step += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
