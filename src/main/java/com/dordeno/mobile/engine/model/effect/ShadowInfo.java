package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A text shadow: its colour, blur radius and offset.
 */
@Keep
public class ShadowInfo implements Serializable {
    public int color;
    public float radius;
    public float offsetX;
    public float offsetY;
}
