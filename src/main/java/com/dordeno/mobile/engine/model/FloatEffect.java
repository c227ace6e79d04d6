package com.dordeno.mobile.engine.model;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;

/**
 * An effect that floats over the clips (sticker, subtitle, collage): it also has a position and a
 * mirroring.
 */
@Keep
public class FloatEffect extends BaseEffect {

    @Keep
    public enum Mirror {
        NONE,
        X,
        Y,
        XY
    }

    public EffectPosInfo effectPosInfo;
    public Mirror mirror = Mirror.NONE;
}
