package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A text outline: its colour and width.
 */
@Keep
public class StrokeInfo implements Serializable {
    public int color;
    public float width;
}
