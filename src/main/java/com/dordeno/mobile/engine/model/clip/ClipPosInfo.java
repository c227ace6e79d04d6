package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * Where a clip's picture sits on the stream: its centre in stream pixels, its scale and its
 * rotation in degrees.
 */
@Keep
public class ClipPosInfo implements Serializable {
    public float centerPosX;
    public float centerPosY;
    public float widthScale = 1.0f;
    public float heightScale = 1.0f;
    public float degree;
}
