package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A subtitle animation: its template and its length in ms.
 */
@Keep
public class SubtitleAnim implements Serializable {
    public String animPath;
    public int duration;
}
