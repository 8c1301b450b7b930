package com.samsung.surfacewidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

/**
 * Stand-in for the launcher's surface-widget client base (the launcher host can't be had here): a
 * bound service that keeps one renderer per widget instance. The launcher talks to it through the
 * {@link Host} binder that onBind returns; each of its calls runs the hooks in the host's order.
 * Messages a renderer sends to its UI handler reach customMessage on the main thread.
 */
public abstract class SurfaceWidgetClient extends Service {
    private final SparseArray<SurfaceWidgetRenderer> mRenderers = new SparseArray<SurfaceWidgetRenderer>();
    private final Host mHost = new Host();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            customMessage(msg);
        }
    };

    public abstract SurfaceWidgetRenderer createRenderer(Context ctx, Resources res, int renderId, Handler uiHandler);

    public SurfaceWidgetRenderer getRenderer(int renderId) {
        return mRenderers.get(renderId);
    }

    protected boolean customMessage(Message msg) {
        return false;
    }

    protected void onResume(int renderId) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onResume();
        }
    }

    protected void onPause(int renderId) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onPause();
        }
    }

    protected void onDestroy(int renderId, boolean removeRendererFromIdleQ) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onStop();
            mRenderers.remove(renderId);
        }
    }

    @Override
    public void onDestroy() {
        while (mRenderers.size() > 0) {
            onDestroy(mRenderers.keyAt(0), false);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mHost;
    }

    /** The launcher's side of the protocol. */
    public class Host extends Binder {
        /** A widget instance is placed: its renderer is made and started. */
        public SurfaceWidgetRenderer create(int renderId) {
            SurfaceWidgetRenderer renderer = createRenderer(SurfaceWidgetClient.this, getResources(), renderId, mUIHandler);
            mRenderers.put(renderId, renderer);
            renderer.onStart();
            return renderer;
        }

        /** The instance gets its surface, or a new size: pixels and cell span. */
        public void setSurface(int renderId, Surface surface, int width, int height, int spanX, int spanY) {
            SurfaceWidgetRenderer renderer = getRenderer(renderId);
            renderer.setSurface(surface, width, height, spanX, spanY);
            renderer.onSizeChanged(width, height, spanX, spanY);
        }

        public void resume(int renderId) {
            onResume(renderId);
        }

        public void pause(int renderId) {
            onPause(renderId);
        }

        public void destroy(int renderId, boolean removeFromIdle) {
            onDestroy(renderId, removeFromIdle);
        }

        /** One tick of the render loop; true when a frame was drawn. */
        public boolean frame(int renderId) {
            return getRenderer(renderId).frame();
        }

        public void touch(int renderId, MotionEvent event) {
            getRenderer(renderId).onTouchEvent(event);
        }

        public String contentDescription(int renderId) {
            return getRenderer(renderId).onContentDescriptionUpdate();
        }
    }
}
