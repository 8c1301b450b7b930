package com.baidu.mapapi;

import android.app.Activity;

/**
 * Stand-in for the map SDK's MapActivity: an Activity that a started BMapManager is bound to.
 */
public abstract class MapActivity extends Activity {
    public boolean initMapActivity(BMapManager manager) {
        return manager != null && manager.isStarted();
    }

    protected abstract boolean isRouteDisplayed();
}
