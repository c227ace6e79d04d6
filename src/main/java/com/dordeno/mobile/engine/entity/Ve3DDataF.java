package com.dordeno.mobile.engine.entity;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * Three float components: a position, scale, rotation or anchor offset of a key frame.
 */
@Keep
public class Ve3DDataF implements Serializable {
    public float x;
    public float y;
    public float z;

    public Ve3DDataF() {
    }

    public Ve3DDataF(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
