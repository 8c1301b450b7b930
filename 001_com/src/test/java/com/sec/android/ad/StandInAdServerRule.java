package com.sec.android.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.StandInAdServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in ad server on a free 127.0.0.1 port and makes it the HTTP proxy, so the SDK's own
 * server address reaches it. It also plays the device's part for the tests: a media player that plays
 * every video for four seconds with a buffering update every quarter second, a WebView engine that
 * loads the image of an image ad page, and the system that opens the activity the SDK starts.
 */
public class StandInAdServerRule extends ExternalResource {
    private static final Pattern SDK_CODE = Pattern.compile("com\\.sec\\.android\\.(ad|tracking)\\..*");
    private static final Pattern IMAGE_SOURCE = Pattern.compile("<img id='ad_img'[^>]* src='([^']+)'");

    public StandInAdServer server;

    @Override
    protected void before() throws Exception {
        server = new StandInAdServer(0);
        InetSocketAddress address = server.getAddress();
        System.setProperty("http.proxyHost", address.getHostString());
        System.setProperty("http.proxyPort", Integer.toString(address.getPort()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(4000, 0);
            for (int offset = 250; offset < 4000; offset += 250) {
                info.scheduleEventAtOffset(offset, (player, shadow) -> ((MediaPlayer.OnBufferingUpdateListener)
                        ReflectionHelpers.getField(player, "mOnBufferingUpdateListener")).onBufferingUpdate(player, 100));
            }
            return info;
        });
    }

    @Override
    protected void after() {
        awaitSdkThreads();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Waits, at most 10 s, until no thread runs the SDK's code (its requests and beacons) and AsyncTask's pool
     * (its image loads and tracking) is idle, so that none of them answers into the main looper of the next test.
     */
    private static void awaitSdkThreads() {
        long end = System.currentTimeMillis() + 10000;
        while (sdkThreadRuns()) {
            assertTrue("the SDK's threads still run", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean sdkThreadRuns() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (SDK_CODE.matcher(frame.getClassName()).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the network threads and the main looper run until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue(step < 500);
            pass(20);
        }
    }

    /** Lets the network threads and the main looper run for this long. */
    public static void pass(long millis) {
        for (long step = 0; step < millis; step += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** An activity whose window the window manager has shown (Robolectric leaves it hidden). */
    public static Activity shownActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        pass(20);
        return activity;
    }

    /** Opens the activity the SDK starts, once it has asked for it. */
    public static ActivityController<AdActivity> openAdActivity() {
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(AdActivity.class, intent[0]).setup();
    }

    /** Presses back, and destroys the activity if that finished it. */
    public static void pressBack(ActivityController<AdActivity> controller) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        destroyWhenFinished(controller);
    }

    public static void destroyWhenFinished(ActivityController<AdActivity> controller) {
        until(() -> controller.get().isFinishing());
        controller.pause().stop().destroy();
        pass(100);
    }

    /** The first view of this class under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does what a WebView does with the page of an image ad under root: loads its image and tells the
     * page's "Notification" object whether it came. False while no such page is loaded.
     */
    public static boolean loadAdImage(View root) throws Exception {
        WebView webView = find(root, WebView.class);
        ShadowWebView shadow = webView == null ? null : shadowOf(webView);
        Matcher source = IMAGE_SOURCE.matcher(shadow == null || shadow.getLastLoadDataWithBaseURL() == null ? ""
                : shadow.getLastLoadDataWithBaseURL().data);
        if (!source.find()) {
            return false;
        }
        boolean loaded;
        try (InputStream in = new URL(source.group(1)).openStream()) {
            loaded = in.readAllBytes().length > 0;
        }
        Object page = shadow.getJavascriptInterface("Notification");
        Method callback = page.getClass().getMethod(loaded ? "onAdImageReceived" : "onAdImageFailed");
        callback.setAccessible(true);
        callback.invoke(page);
        return true;
    }
}
