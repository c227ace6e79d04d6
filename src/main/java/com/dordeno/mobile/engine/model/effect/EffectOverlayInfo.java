package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * How an effect is blended over what is below it: the blend template and its strength from 0 to
 * 100.
 */
@Keep
public class EffectOverlayInfo implements Serializable {
    public String overlayPath;
    public int level = 100;
}
