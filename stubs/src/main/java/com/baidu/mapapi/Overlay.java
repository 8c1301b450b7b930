package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * Stand-in for the map SDK's Overlay: something drawn over the map that may take taps.
 */
public class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
