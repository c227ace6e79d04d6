package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears the outcome of creating or loading a slide project.
 */
@Keep
public interface QESlideWorkSpaceListener {
    void onSuccess(ISlideWorkSpace workSpace);

    void onError(QESlideShowResult result);
}
