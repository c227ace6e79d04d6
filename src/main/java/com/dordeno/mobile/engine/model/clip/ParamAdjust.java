package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * Picture adjustments, each from 0 to 100 with 50 meaning unchanged.
 */
@Keep
public class ParamAdjust implements Serializable {
    public int brightness = 50;
    public int contrast = 50;
    public int saturation = 50;
    public int sharpness = 50;
    public int temperature = 50;
}
