// Stand-in for the OSET draw-ad loader (com.kc.openset.ad.draw.OSETDrawNative); the ad service is
// not rebuilt, so a load reports on the main thread that no ad filled the slot.
package com.kc.openset.ad.draw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.ad.listener.OSETDrawNativeAdLoadListener;
import com.kc.openset.config.OSETSDK;

public class OSETDrawNative {
    private static final OSETDrawNative INSTANCE = new OSETDrawNative();

    public static OSETDrawNative getInstance() {
        return INSTANCE;
    }

    public OSETDrawNative setContext(Activity activity) {
        return this;
    }

    public OSETDrawNative setPosId(String posId) {
        return this;
    }

    public void loadAd(final OSETDrawNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFail("load", OSETSDK.noAdReason());
            }
        });
    }
}
