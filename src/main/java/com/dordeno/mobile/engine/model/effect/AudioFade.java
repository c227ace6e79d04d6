package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A fade at the start (fade in) or the end (fade out) of an audio effect, and its length in ms.
 */
@Keep
public class AudioFade implements Serializable {
    public boolean isFadeIn;
    public int duration;
}
