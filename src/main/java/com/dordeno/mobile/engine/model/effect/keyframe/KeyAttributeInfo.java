package com.dordeno.mobile.engine.model.effect.keyframe;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * The value of a plugin attribute at a time relative to the effect's start.
 */
@Keep
public class KeyAttributeInfo implements Serializable {
    public int relativeTime;
    public float value;

    public KeyAttributeInfo() {
    }

    public KeyAttributeInfo(int relativeTime, float value) {
        this.relativeTime = relativeTime;
        this.value = value;
    }
}
