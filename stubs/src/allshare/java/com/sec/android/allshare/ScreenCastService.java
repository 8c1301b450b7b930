package com.sec.android.allshare;

import android.view.SurfaceView;

import com.sec.android.allshare.screen.ScreenCastManager;

/**
 * Plain stand-in for the device's screen-cast service, which hands an app its ScreenCastManager.
 * No device is cast to: the manager keeps the mode and the drawer it is given, the cast starts
 * when the manager UI is opened and ends on stop(), and the listener is told of both.
 */
public final class ScreenCastService {
    private ScreenCastService() {
    }

    public static ScreenCastManager getScreenCastManager() {
        return new Manager();
    }

    static final class Manager extends ScreenCastManager {
        private IScreenCastEventListener mListener;
        private ScreenMode mMode = ScreenMode.TWIN;
        private SurfaceView mDrawer;
        private boolean mStarted;

        @Override
        public void setScreenCastEventListener(IScreenCastEventListener listener) {
            mListener = listener;
        }

        @Override
        public ERROR setMode(ScreenMode mode) {
            if (mode == null || mode == ScreenMode.UNKNOWN) {
                return ERROR.INVALID_ARGUMENT;
            }
            mMode = mode;
            return ERROR.SUCCESS;
        }

        @Override
        public void activateManagerUI() {
            if (!mStarted && (mMode != ScreenMode.DUAL || mDrawer != null)) {
                mStarted = true;
                if (mListener != null) {
                    mListener.onStarted(this);
                }
            }
        }

        @Override
        public void stop() {
            if (mStarted) {
                mStarted = false;
                if (mListener != null) {
                    mListener.onStopped(this);
                }
            }
        }

        @Override
        public ERROR setDualScreenDrawer(SurfaceView drawer) {
            if (drawer == null) {
                return ERROR.INVALID_ARGUMENT;
            }
            mDrawer = drawer;
            return ERROR.SUCCESS;
        }
    }
}
