package com.dordeno.mobile.engine.listener;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears a scene-cut detection: its progress in percent, then its error code (0 on success) and the
 * times of the cuts found in ms.
 */
@Keep
public interface IClipDotListener {
    void onProgress(int progress);

    void onFinish(int errorCode, int[] cutTimes);
}
