package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A chroma key on an effect: the key colour and how close a colour must be to it (0 to 100) to be
 * removed.
 */
@Keep
public class EffectChromaInfo implements Serializable {
    public int color;
    public int accuracy;
}
