package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * The three animations a subtitle can have.
 */
@Keep
public enum AnimType {
    AnimIn,
    AnimOut,
    AnimLoop
}
