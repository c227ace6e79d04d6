// Stand-in for AMap's forward geocode answer (com.amap.api.services.geocoder.GeocodeAddress): the
// point and address parts of the fix that matched the name.
package com.amap.api.services.geocoder;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final AMapLocation fix;

    GeocodeAddress(AMapLocation fix) {
        this.fix = fix;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(fix.getLatitude(), fix.getLongitude());
    }

    public String getCity() {
        return fix.getCity();
    }

    public String getDistrict() {
        return fix.getDistrict();
    }

    /** The fix carries no township. */
    public String getTownship() {
        return "";
    }
}
