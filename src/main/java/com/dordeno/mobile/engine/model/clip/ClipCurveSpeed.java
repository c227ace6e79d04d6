package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A speed curve over a clip: speeds at points from 0 (start) to 1 (end) of the clip, with straight
 * lines between them.
 */
@Keep
public class ClipCurveSpeed implements Serializable {
    public float[] positions;
    public float[] speeds;
}
