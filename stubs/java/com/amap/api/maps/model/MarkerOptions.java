// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model).
package com.amap.api.maps.model;

/**
 * AMap's MarkerOptions also sets position and title; this stub lacks both.
 */
public class MarkerOptions {
    boolean draggable;
    BitmapDescriptor icon;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
