// Stand-in for AMap's MyLocationStyle (com.amap.api.maps.model): how the map follows the device's
// own location. Type 1 centres the camera on the first fix, types 2 to 4 on every fix, other
// types never; interval is the time between fixes in milliseconds.
package com.amap.api.maps.model;

public class MyLocationStyle {
    int type = 1;
    long interval = 2000;
    BitmapDescriptor icon;
    int radiusFillColor;
    int strokeColor;
    boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public int getMyLocationType() {
        return type;
    }

    public long getInterval() {
        return interval;
    }
}
