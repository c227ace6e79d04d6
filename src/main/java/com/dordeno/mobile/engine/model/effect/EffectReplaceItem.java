package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A new template or media file for an effect.
 */
@Keep
public class EffectReplaceItem implements Serializable {
    public String mEffectPath;
}
