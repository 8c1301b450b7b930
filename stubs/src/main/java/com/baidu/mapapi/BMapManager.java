package com.baidu.mapapi;

import android.app.Application;

/**
 * Stand-in for the map SDK's engine manager. The real one checks the key with the map service
 * and runs the tile engine; this one holds no key check and no engine, and only keeps the state
 * that MapActivity asks for.
 */
public class BMapManager {
    private boolean started;

    public BMapManager(Application application) {
    }

    public boolean init(String key, Object listener) {
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }

    boolean isStarted() {
        return started;
    }
}
