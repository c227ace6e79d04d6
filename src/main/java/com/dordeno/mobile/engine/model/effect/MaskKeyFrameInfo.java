package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * The mask of an effect from a time relative to the effect's start.
 */
@Keep
public class MaskKeyFrameInfo implements Serializable {
    public int relativeTime;
    public EffectMaskInfo maskInfo;
}
