// Stand-in for the OSET ad SDK's draw-ad load callbacks (com.kc.openset.ad.listener).
package com.kc.openset.ad.listener;

import com.kc.openset.ad.draw.OSETDrawNativeAd;

public interface OSETDrawNativeAdLoadListener {
    void onLoadFail(String code, String message);

    void onLoadSuccess(OSETDrawNativeAd ad);
}
