package com.baidu.mapapi;

/**
 * Stand-in for the map SDK's MapController: moves and zooms its MapView at once (no animation).
 */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mapView.setZoom(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.setCenter(point);
    }
}
