// Stand-in for AMap's reverse geocode answer (com.amap.api.services.geocoder.RegeocodeAddress):
// the address parts of the fix that answered, or empty texts when none did.
package com.amap.api.services.geocoder;

import com.amap.api.location.AMapLocation;

public class RegeocodeAddress {
    public static class StreetNumber {
        private final String street;
        private final String number;

        StreetNumber(String street, String number) {
            this.street = street;
            this.number = number;
        }

        public String getStreet() {
            return street;
        }

        public String getNumber() {
            return number;
        }
    }

    private final AMapLocation fix;

    /** fix may be null: every part is then empty. */
    RegeocodeAddress(AMapLocation fix) {
        this.fix = fix;
    }

    public String getCity() {
        return fix == null ? "" : fix.getCity();
    }

    public String getCityCode() {
        return fix == null ? "" : fix.getCityCode();
    }

    public String getAdCode() {
        return fix == null ? "" : fix.getAdCode();
    }

    public String getDistrict() {
        return fix == null ? "" : fix.getDistrict();
    }

    /** The fix carries no township. */
    public String getTownship() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return fix == null ? new StreetNumber("", "") : new StreetNumber(fix.getStreet(), fix.getStreetNum());
    }
}
