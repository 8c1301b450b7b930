/*
 * populate must be called again after the items change, since draw and onTap only see the items it
 * built with createItem. Taps walk the drawing order backwards, so the item drawn last wins, and
 * boundCenterBottom puts a marker's bottom centre on its point.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the map SDK's ItemizedOverlay: draws the marker of each item at its point, in the
 * order getIndexToDraw gives, and hands a tap to onTap(index) of the topmost item whose marker
 * holds the tapped pixel.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected int getIndexToDraw(int drawingOrder) {
        return drawingOrder;
    }

    protected boolean onTap(int index) {
        return true;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        if (marker != null) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return marker;
    }

    private Drawable markerOf(Item item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        for (int order = 0; order < items.size(); order++) {
            Item item = items.get(getIndexToDraw(order));
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            Point p = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.toPixels(point);
        for (int order = items.size() - 1; order >= 0; order--) {
            int index = getIndexToDraw(order);
            Item item = items.get(index);
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            Point p = mapView.toPixels(item.getPoint());
            Rect bounds = new Rect(marker.getBounds());
            bounds.offset(p.x, p.y);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(index);
            }
        }
        return false;
    }
}
