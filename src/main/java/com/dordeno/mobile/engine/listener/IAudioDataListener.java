package com.dordeno.mobile.engine.listener;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Hears the wave values of an audio file as they are extracted: the time processed so far and all
 * values so far.
 */
@Keep
public interface IAudioDataListener {
    void onDataProcessed(int processedTime, Float[] values);
}
