package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.engine.keep.Keep;

import xiaoying.engine.slideshowsession.QSlideShowSession;

/**
 * The outcome of creating or loading a slide project: the session on success, otherwise the
 * wrapper's and the engine's error codes.
 */
@Keep
public class QESlideShowResult {
    public static final int ERROR_INIT = 2;
    public static final int ERROR_LOAD = 3;

    public QSlideShowSession slideShowSession;
    public int clientErrorCode = 0;
    public int engineErrorCode = 0;
    public boolean templateMissing;
    public boolean bClipSourceFileLost;

    public boolean success() {
        return clientErrorCode == 0 && engineErrorCode == 0;
    }

    @Override
    public String toString() {
        return "QESlideShowResult{clientErrorCode=" + clientErrorCode + ", engineErrorCode=" + engineErrorCode
                + ", templateMissing=" + templateMissing + ", bClipSourceFileLost=" + bClipSourceFileLost + "}";
    }
}
