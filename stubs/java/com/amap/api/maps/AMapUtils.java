// Stand-in for AMap's AMapUtils (com.amap.api.maps): straight-line distance computed on a sphere
// (haversine), and a driving route handed to whatever map app handles a geo: link.
package com.amap.api.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.RoutePara;

public class AMapUtils {
    private static final double EARTH_RADIUS_METERS = 6371000;

    /** Great-circle distance in metres between two points. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    /**
     * Opens the route's end point in a map app; throws ActivityNotFoundException when none is
     * installed.
     */
    public static void openAMapDrivingRoute(RoutePara route, Context context) {
        LatLng end = route.getEndPoint();
        String label = route.getEndName() == null ? "" : "(" + route.getEndName() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + end.latitude + "," + end.longitude
                + Uri.encode(label)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
