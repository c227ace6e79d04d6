package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * An animated filter on an effect: its template and how long one run of it lasts in ms.
 */
@Keep
public class AnimFilterInfo implements Serializable {
    public String filterPath;
    public int duration;
}
