package com.dordeno.mobile.engine.project;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears the outcome of creating or loading a project.
 */
@Keep
public interface QEWorkSpaceListener {
    void onSuccess(IQEWorkSpace workSpace);

    void onError(QEStoryBoardResult result);
}
