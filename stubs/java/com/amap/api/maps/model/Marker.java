// Stand-in for AMap's Marker (com.amap.api.maps.model): a position on the map or pinned to a
// screen pixel, with its options; the stand-in map draws no markers or info windows.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private int pixelX = -1;
    private int pixelY = -1;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixelX = -1;
        pixelY = -1;
    }

    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
        position = null;
    }

    public void showInfoWindow() {
    }
}
