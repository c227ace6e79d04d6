// Stand-in for the OSET drama feed callbacks (com.kc.openset.video.OSETVideoTuBeListener).
package com.kc.openset.video;

public interface OSETVideoTuBeListener {
    void onLoadSuccess(VideoContentResult result);

    void onLoadFail(String code, String message);

    void unlockSuccess();

    void unlockFail(String code, String message);
}
