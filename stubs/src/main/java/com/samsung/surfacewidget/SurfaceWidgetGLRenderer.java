package com.samsung.surfacewidget;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

/**
 * Stand-in for the launcher's GL surface-widget renderer base: initGL once the surface is given
 * (no EGL is made; GLES20 calls go to whatever context the host has), then per frame onPredraw
 * and, when a redraw is needed or drawing is continuous, onGLDraw. Frames are paced by
 * setUpdateTime.
 */
public abstract class SurfaceWidgetGLRenderer extends SurfaceWidgetRenderer {
    private boolean mGLReady;
    private boolean mRedrawOnlyWhenDirty;
    private int mUpdateTime = 33;
    private long mLastFrame;

    public SurfaceWidgetGLRenderer(Context ctx, Resources res, int instance, Handler uiHandler) {
        super(ctx, res, instance, uiHandler);
    }

    protected void initGL() {
    }

    protected void onPredraw() {
    }

    protected void onGLDraw() {
    }

    protected void releaseResources() {
    }

    protected void restoreResources() {
    }

    protected void setRedrawOnlyWhenDirty(boolean dirtyOnly) {
        mRedrawOnlyWhenDirty = dirtyOnly;
    }

    protected void setUpdateTime(int milliSeconds) {
        mUpdateTime = milliSeconds;
    }

    protected void checkGlError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("SurfaceWidgetGLRenderer", "glError " + error);
        }
    }

    @Override
    protected void setSurface(Surface surface, int width, int height, int spanX, int spanY) {
        super.setSurface(surface, width, height, spanX, spanY);
        if (!mGLReady) {
            mGLReady = true;
            initGL();
        }
    }

    @Override
    boolean frame() {
        long wait = mLastFrame + mUpdateTime - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mLastFrame = System.currentTimeMillis();
        if (mbPaused || !mGLReady) {
            return false;
        }
        onPredraw();
        if (!mRedrawOnlyWhenDirty || redrawNeeded()) {
            mRedrawNeeded = false;
            onGLDraw();
            return true;
        }
        return false;
    }
}
