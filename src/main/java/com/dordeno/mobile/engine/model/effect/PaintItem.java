package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * How a paint stroke is drawn: colour, width and brush type.
 */
@Keep
public class PaintItem implements Serializable {
    public int color;
    public float size;
    public int brushType;
}
