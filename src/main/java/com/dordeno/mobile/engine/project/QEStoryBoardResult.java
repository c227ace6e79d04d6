package com.dordeno.mobile.engine.project;

import com.dordeno.mobile.engine.keep.Keep;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * The outcome of creating or loading a project: the storyboard on success, otherwise the wrapper's
 * error (clientErrorCode) and the engine's (engineErrorCode). A missing template or clip file is
 * only flagged.
 */
@Keep
public class QEStoryBoardResult {
    public static final int ERROR_URL = 1;
    public static final int ERROR_INIT = 2;
    public static final int ERROR_LOAD = 3;
    public static final int ERROR_DURATION_0 = 4;

    public QStoryboard qStoryBoard;
    public int clientErrorCode = 0;
    public int engineErrorCode = 0;
    public boolean templateMissing;
    public boolean bClipSourceFileLost;

    public boolean success() {
        return clientErrorCode == 0 && engineErrorCode == 0;
    }

    @Override
    public String toString() {
        return "QEStoryBoardResult{clientErrorCode=" + clientErrorCode + ", engineErrorCode=" + engineErrorCode
                + ", templateMissing=" + templateMissing + ", bClipSourceFileLost=" + bClipSourceFileLost + "}";
    }
}
