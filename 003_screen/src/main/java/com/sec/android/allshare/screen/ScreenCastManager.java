package com.sec.android.allshare.screen;

import android.view.SurfaceView;

import com.sec.android.allshare.ERROR;

/**
 * The ScreenCastManager provides methods for ScreenCast-related API
 */
public abstract class ScreenCastManager {
    /**
     * An enum type defining ScreenCast mode. Used by {@link #setMode(ScreenMode)}.
     */
    public enum ScreenMode {
        /**
         * TWIN ScreenCast mode
         */
        TWIN,
        /**
         * DUAL ScreenCast mode
         */
        DUAL,
        /**
         * Unknown mode
         */
        UNKNOWN
    };

    /**
     * An event listener for ScreenCast-related events.
     */
    public interface IScreenCastEventListener {
        /**
         * Called when ScreenCast has been started.
         * @param screenCastManager The ScreenCastManager instance
         */
        public void onStarted(ScreenCastManager screenCastManager);

        /**
         * Called when ScreenCast has been stopped.
         * @param screenCastManager The ScreenCastManager instance
         */
        public void onStopped(ScreenCastManager screenCastManager);
    }

    /**
     * Protected and empty, so an instance can only come from a concrete subclass whose constructor
     * calls this one. Because the class is abstract, even code in this package cannot create one
     * directly. A subclass must implement every abstract method below, including returning an
     * ERROR result from setMode and setDualScreenDrawer.
     */
    protected ScreenCastManager() {
    }

    /**
     * Sets an event listener for ScreenCast events
     * @param listener An event listener
     */
    abstract public void setScreenCastEventListener(IScreenCastEventListener listener);

    /**
     * Sets ScreenCast mode
     * @param mode ScreenCast mode to set
     * @return Result of the call
     */
    abstract public ERROR setMode(ScreenMode mode);

    /**
     * Opens the ScreenCast manager UI.
     */
    abstract public void activateManagerUI();

    /**
     * Stops the ScreenCast
     */
    abstract public void stop();


    /**
     * Sets dual screen drawer method
     * @param drawer a view on which out-going Dual ScreenCast content will be drawn.
     * @return Result of the call
     */
    abstract public ERROR setDualScreenDrawer(SurfaceView drawer);
}
