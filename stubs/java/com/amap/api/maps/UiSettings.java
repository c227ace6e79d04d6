// Stand-in for AMap's UiSettings (com.amap.api.maps): the stand-in map draws no controls, logo or
// gestures, so these settings change nothing.
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setGestureScaleByMapCenter(boolean byCenter) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
