package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * Where a slide's picture sits on the stream: its centre in stream pixels, scale and rotation.
 */
@Keep
public class SlidePosInfo implements Serializable {
    public float centerPosX;
    public float centerPosY;
    public float scale = 1.0f;
    public float degree;
}
