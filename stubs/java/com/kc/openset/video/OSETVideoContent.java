// Stand-in for the OSET video feed loader (com.kc.openset.video.OSETVideoContent); the content
// service is not rebuilt, so every feed reports on the main thread that nothing was filled.
package com.kc.openset.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.config.OSETSDK;

public class OSETVideoContent {
    private static final OSETVideoContent INSTANCE = new OSETVideoContent();

    public static OSETVideoContent getInstance() {
        return INSTANCE;
    }

    public OSETVideoContent setPosId(String posId) {
        return this;
    }

    public void loadRecommend(OSETVideoContentListener listener) {
        fail(listener);
    }

    public void loadPopular(OSETVideoContentListener listener) {
        fail(listener);
    }

    public void loadDiscover(OSETVideoContentListener listener) {
        fail(listener);
    }

    /**
     * The activity and drama settings are ignored; the drama feed only fails, after this call
     * returns, with the reason read when the post runs.
     */
    public void loadTuBe(Activity activity, VideoTuBeConfig config, final OSETVideoTuBeListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFail("load", OSETSDK.noAdReason());
            }
        });
    }

    private static void fail(final OSETVideoContentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFail("load", OSETSDK.noAdReason());
            }
        });
    }
}
