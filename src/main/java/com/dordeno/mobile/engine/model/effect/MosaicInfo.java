package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A mosaic effect: its type (0 pixel blocks, 1 blur) and its strength.
 */
@Keep
public class MosaicInfo implements Serializable {
    public int type;
    public int level;
}
