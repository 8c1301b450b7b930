package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the map SDK's OverlayItem: a point with a title, a snippet and its own marker.
 */
public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    GeoPoint getPoint() {
        return point;
    }

    Drawable getMarker() {
        return marker;
    }
}
