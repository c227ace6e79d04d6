// Stand-in for the OSET video feed callbacks (com.kc.openset.video.OSETVideoContentListener); all
// but onLoadSuccess may be left out by the host.
package com.kc.openset.video;

public interface OSETVideoContentListener {
    void onLoadSuccess(VideoContentResult result);

    default void onLoadFail(String code, String message) {
    }

    default void onVideoStart(int position, boolean isAd, String id) {
    }

    default void onVideoPause(int position, boolean isAd, String id) {
    }

    default void onVideoResume(int position, boolean isAd, String id) {
    }

    default void onVideoComplete(int position, boolean isAd, String id) {
    }

    default void onVideoPlayError(int position, boolean isAd, String id, String code, String message) {
    }
}
