/*
 * The centre and zoom change only through setZoom and setCenter, which MapController and the zoom
 * buttons call; setZoom clamps the level to 1..18 and redraws. toPixels and fromPixels are
 * inverses around the view's middle, and at zoom 12 one pixel spans 360e6 / (256 × 4096) ≈ 343
 * microdegrees. Past touch slop, each move shifts the centre by the finger's travel since the last
 * event. An up without a drag turns the tapped pixel into a GeoPoint for the overlays. Overlays
 * are drawn from a copy of the list, beneath the zoom controls, which sit at the bottom centre.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's MapView. It draws no tiles: a plain background (another colour in
 * satellite mode) with the overlays on top. It keeps a centre and a zoom level and projects a
 * GeoPoint to a pixel and back with a plain equirectangular projection in which the whole world
 * is 256 pixels wide at zoom 0 and twice as wide at each level. A drag moves the centre; a tap
 * goes to the overlays, topmost first, until one takes it.
 */
public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 18;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final ZoomControls zoomControls;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 12;
    private boolean satellite;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            public void onClick(View v) {
                setZoom(zoomLevel + 1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            public void onClick(View v) {
                setZoom(zoomLevel - 1);
            }
        });
        zoomControls.setVisibility(View.GONE);
        addView(zoomControls);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public View getZoomControls() {
        return zoomControls;
    }

    public void setBuiltInZoomControls(boolean on) {
        zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void displayZoomControls(boolean takeFocus) {
        zoomControls.setVisibility(View.VISIBLE);
        if (takeFocus) {
            zoomControls.requestFocus();
        }
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    int setZoom(int level) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        invalidate();
        return zoomLevel;
    }

    void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    private double pixelsPerMicrodegree() {
        return 256.0 * (1 << zoomLevel) / 360e6;
    }

    Point toPixels(GeoPoint point) {
        double scale = pixelsPerMicrodegree();
        int x = (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) * scale);
        int y = (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return new Point(x, y);
    }

    GeoPoint fromPixels(float x, float y) {
        double scale = pixelsPerMicrodegree();
        int lon = (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale);
        int lat = (int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale);
        return new GeoPoint(lat, lon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                dragging = true;
            }
            if (dragging) {
                setCenter(fromPixels(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY)));
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                GeoPoint tapped = fromPixels(event.getX(), event.getY());
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(tapped, this)) {
                        break;
                    }
                }
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(zoomControls, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = zoomControls.getMeasuredWidth();
        int h = zoomControls.getMeasuredHeight();
        int left = (r - l - w) / 2;
        zoomControls.layout(left, b - t - h, left + w, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(46, 74, 52) : Color.rgb(198, 224, 240));
        long when = getDrawingTime();
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false, when);
        }
        super.dispatchDraw(canvas);
    }
}
