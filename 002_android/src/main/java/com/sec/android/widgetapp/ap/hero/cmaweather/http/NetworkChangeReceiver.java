/*
 * A broadcast receiver that forwards a connectivity change to the listener only when the change is
 * a Wi-Fi network reaching CONNECTED. Other actions, other network types, other states, or a
 * missing NetworkInfo extra are ignored, as is any event while no listener is set.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    /**
     * Null until setNwChangeListener is called; events arriving before then are dropped.
     */
    private INetworkChangeLinster nwChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }

        // Reads the NetworkInfo carried in the broadcast's extra; it can be absent, hence the null
        // checks that follow.
        NetworkInfo nwInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        State state = null;
        if (nwInfo != null)
            state = nwInfo.getState();
        if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_WIFI && state != null && state.equals(State.CONNECTED)) {
            if (nwChangeListener != null) {
                nwChangeListener.onWifiConnected();
            }
        }
    }

    public interface INetworkChangeLinster {
        public void onWifiConnected();
    }

    public void setNwChangeListener(INetworkChangeLinster nwChangeListener) {
        this.nwChangeListener = nwChangeListener;
    }
}
