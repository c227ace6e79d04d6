// Stand-in for AMap's forward geocode request (com.amap.api.services.geocoder.GeocodeQuery): a
// place name, limited to a city when one is given.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
