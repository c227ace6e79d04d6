// Stand-in for AMap's reverse geocode request (com.amap.api.services.geocoder.RegeocodeQuery): a
// point, a radius in metres and the coordinate system (GeocodeSearch.AMAP).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
