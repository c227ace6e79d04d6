package com.dordeno.mobile.engine.listener;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears a beat analysis: its progress in percent, then its error code (0 on success) and the file
 * the beats were written to.
 */
@Keep
public interface IAudioDotListener {
    void onProgress(int progress);

    void onFinish(int errorCode, String dotFilePath);
}
