package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A transition between a clip and the next: its template, its length in ms and which of the
 * template's settings it uses.
 */
@Keep
public class CrossInfo implements Serializable {
    public String crossPath;
    public int duration;
    public int cfgIndex;

    public CrossInfo() {
    }

    public CrossInfo(String crossPath, int duration, int cfgIndex) {
        this.crossPath = crossPath;
        this.duration = duration;
        this.cfgIndex = cfgIndex;
    }

    public CrossInfo(CrossInfo other) {
        if (other != null) {
            this.crossPath = other.crossPath;
            this.duration = other.duration;
            this.cfgIndex = other.cfgIndex;
        }
    }
}
