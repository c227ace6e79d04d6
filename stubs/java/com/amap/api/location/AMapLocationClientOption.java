// Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption): the fix
// interval and whether the GPS provider is asked before the network one.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;
    private boolean gpsFirst;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }
}
