// Stand-in for the OSET ad SDK's draw-ad render callbacks (com.kc.openset.ad.listener).
package com.kc.openset.ad.listener;

import android.view.View;

public interface OSETDrawNativeListener {
    void onRenderSuccess(View view);

    void onShow(View view);

    void onClicked(View view);

    void onVideoAdStartPlay(View view);

    void onVideoAdContinuePlay(View view);

    void onVideoAdPaused(View view);

    void onVideoAdComplete(View view);

    void onError(String code, String message);
}
