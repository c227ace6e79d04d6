package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * The picture position of a clip at a time relative to the clip's start.
 */
@Keep
public class ClipKeyFrameInfo implements Serializable {
    public int relativeTime;
    public ClipPosInfo posInfo;
}
