package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * Where an effect sits on the stream: its centre and size in stream pixels and its rotation in
 * degrees.
 */
@Keep
public class EffectPosInfo implements Serializable {
    public float centerPosX;
    public float centerPosY;
    public float width;
    public float height;
    public float degree;
}
