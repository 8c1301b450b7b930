package com.samsung.surfacewidget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;

/**
 * Stand-in for the launcher's surface-widget renderer base (the launcher host can't be had here):
 * the fields a widget reads and the hooks the host calls, in the host's order, through
 * {@link SurfaceWidgetClient.Host}. No EGL: the host ticks the frames.
 */
public abstract class SurfaceWidgetRenderer {
    protected Context mContext;
    protected int mInstance;
    protected Handler mUIHandler;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected boolean mbPaused = true;
    protected boolean mRedrawNeeded;

    public SurfaceWidgetRenderer(Context ctx, Resources res, int instance, Handler uiHandler) {
        mContext = ctx;
        mInstance = instance;
        mUIHandler = uiHandler;
    }

    protected void onStart() {
    }

    protected void onResume() {
        mbPaused = false;
        requestDraw();
    }

    protected void onPause() {
        mbPaused = true;
    }

    protected void onStop() {
        mbPaused = true;
    }

    protected void setSurface(Surface surface, int width, int height, int spanX, int spanY) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    protected void onSizeChanged(int width, int height, int spanX, int spanY) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        requestDraw();
    }

    protected void onTouchEvent(MotionEvent event) {
    }

    protected String onContentDescriptionUpdate() {
        return null;
    }

    public void requestDraw() {
        mRedrawNeeded = true;
    }

    protected boolean redrawNeeded() {
        return mRedrawNeeded;
    }

    /** One pass of the host's render loop; true when a frame was drawn. */
    abstract boolean frame();
}
