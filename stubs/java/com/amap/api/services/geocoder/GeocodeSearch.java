// Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch); AMap's geocoding
// service is not rebuilt. Its one source is the device's current fix (see
// AMapLocationClient.locate). A reverse geocode answers the fix's address when the fix lies within
// the query's radius, else an empty address. A forward geocode finds the fix when its province,
// city, district or address contains the name and, if a city is given, its city is that city;
// else the list is empty. Answers come on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        AMapLocation fix = AMapLocationClient.locate(context, true);
        if (fix != null && AMapUtils.calculateLineDistance(
                new LatLng(query.point.getLatitude(), query.point.getLongitude()),
                new LatLng(fix.getLatitude(), fix.getLongitude())) > query.radius) {
            fix = null;
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(fix));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> addresses = new ArrayList<>();
        AMapLocation fix = AMapLocationClient.locate(context, true);
        if (fix != null && names(fix, query.locationName)
                && (query.city == null || query.city.isEmpty() || query.city.equals(fix.getCity()))) {
            addresses.add(new GeocodeAddress(fix));
        }
        final GeocodeResult result = new GeocodeResult(addresses);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static boolean names(AMapLocation fix, String name) {
        return name != null && !name.isEmpty() && (fix.getProvince().contains(name) || fix.getCity().contains(name)
                || fix.getDistrict().contains(name) || fix.getAddress().contains(name));
    }
}
