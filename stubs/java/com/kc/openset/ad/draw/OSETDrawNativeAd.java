// Stand-in for a loaded OSET draw ad (com.kc.openset.ad.draw.OSETDrawNativeAd): no ad is ever
// loaded by the stand-in, so rendering one reports an error.
package com.kc.openset.ad.draw;

import android.app.Activity;

import com.kc.openset.ad.listener.OSETDrawNativeListener;
import com.kc.openset.config.OSETSDK;

public class OSETDrawNativeAd {
    public void render(Activity activity, OSETDrawNativeListener listener) {
        listener.onError("render", OSETSDK.noAdReason());
    }
}
