/*
 * Checks that NetworkChangeReceiver tells its listener about Wi-Fi connections but not mobile
 * ones. The receiver is registered for connectivity broadcasts. sendConnected broadcasts a
 * connected NetworkInfo of the given type, then idles the main looper so delivery happens before
 * the count is read.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkChangeReceiverTest {
    /**
     * Counts the onWifiConnected calls made to the listener.
     */
    private int mTold = 0;

    private void sendConnected(Context ctx, int type) {
        // The info is marked as connected and available, so the receiver sees a live connection of
        // the given type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiConnectTellsTheListenerAndMobileDoesNot() {
        Context ctx = RuntimeEnvironment.getApplication();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.setNwChangeListener(new NetworkChangeReceiver.INetworkChangeLinster() {
            public void onWifiConnected() {
                mTold++;
            }
        });
        ctx.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        sendConnected(ctx, ConnectivityManager.TYPE_MOBILE);
        // A mobile connection leaves the count at 0.
        assertEquals(0, mTold);
        sendConnected(ctx, ConnectivityManager.TYPE_WIFI);
        // One Wi-Fi connection raises the count to exactly 1, so the listener is called once for
        // that broadcast.
        assertEquals(1, mTold);
    }
}
