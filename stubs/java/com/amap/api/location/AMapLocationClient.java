// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient); AMap's own
// positioning service is not rebuilt. A started client delivers a fix to its listener on the main
// thread at once, then once per option interval until stopped. The fix comes from
// setTestLocation (a test's feed) or else from the system LocationManager's last known location;
// without either nothing is delivered. A restart within the interval waits for the interval, so a
// listener that restarts the client on every fix does not spin.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class AMapLocationClient {
    private static volatile AMapLocation testLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private long lastFixTime = -1;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation fix = locate(context, option.isGpsFirst());
            handler.postDelayed(this, option.getInterval());
            if (fix != null) {
                lastFixTime = SystemClock.uptimeMillis();
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Test hook: every client delivers this fix from now on; null goes back to the system's location. */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    /** The current fix: the test's, else the system's last known one (GPS or network, in the asked order), else null. */
    public static AMapLocation locate(Context context, boolean gpsFirst) {
        AMapLocation fed = testLocation;
        if (fed != null) {
            return fed;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = gpsFirst
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : providers) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    return new AMapLocation(last);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider: try the next one
            }
        }
        return null;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        long wait = lastFixTime < 0 ? 0 : Math.max(0, lastFixTime + option.getInterval() - SystemClock.uptimeMillis());
        handler.postDelayed(locate, wait);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
