package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A mask on an effect: its shape type (0 none), centre, radii, rotation and edge softness, and
 * whether it is inverted.
 */
@Keep
public class EffectMaskInfo implements Serializable {
    public int maskType;
    public float centerX;
    public float centerY;
    public float radiusX;
    public float radiusY;
    public float rotation;
    public int softness;
    public boolean reverse;
}
