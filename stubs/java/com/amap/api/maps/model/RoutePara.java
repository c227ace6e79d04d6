// Stand-in for AMap's route request (com.amap.api.maps.model.RoutePara): start and end of a
// driving route handed to a navigation app by AMapUtils.openAMapDrivingRoute.
package com.amap.api.maps.model;

public class RoutePara {
    private LatLng startPoint;
    private LatLng endPoint;
    private String startName;
    private String endName;

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }
}
