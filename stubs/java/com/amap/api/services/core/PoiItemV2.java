// Stand-in for AMap's place (com.amap.api.services.core.PoiItemV2): the stand-in search knows one
// place, the device's current fix, named by its AOI and described by its address.
package com.amap.api.services.core;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

public class PoiItemV2 {
    /** Business details; the fix carries no telephone number. */
    public static class Business {
        public String getTel() {
            return "";
        }
    }

    /** A photo of the place; the fix carries none. */
    public static class Photo {
        private final String url;

        public Photo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final AMapLocation fix;

    public PoiItemV2(AMapLocation fix) {
        this.fix = fix;
    }

    public String getTitle() {
        return fix.getAoiName();
    }

    public String getSnippet() {
        return fix.getAddress();
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(fix.getLatitude(), fix.getLongitude());
    }

    public String getProvinceName() {
        return fix.getProvince();
    }

    public String getCityName() {
        return fix.getCity();
    }

    public String getAdName() {
        return fix.getDistrict();
    }

    public Business getBusiness() {
        return new Business();
    }

    public List<Photo> getPhotos() {
        return new ArrayList<>();
    }
}
