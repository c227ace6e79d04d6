package com.dordeno.mobile.engine.model.effect.keyframe;

import com.dordeno.mobile.engine.entity.Ve3DDataF;
import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A key frame of an effect: what it sets, the time relative to the effect's start and the value
 * (an offset, scale, rotation or anchor; opacity from 0 to 100 in x).
 */
@Keep
public class BaseKeyFrame implements Serializable {
    @Keep
    public enum KeyFrameType {
        Position,
        Rotation,
        Scale,
        AnchorOffset,
        Opacity
    }

    private KeyFrameType keyFrameType;
    public int relativeTime;
    public Ve3DDataF value;

    public BaseKeyFrame() {
    }

    public BaseKeyFrame(KeyFrameType keyFrameType, int relativeTime, Ve3DDataF value) {
        this.keyFrameType = keyFrameType;
        this.relativeTime = relativeTime;
        this.value = value;
    }

    public KeyFrameType getKeyFrameType() {
        return keyFrameType;
    }
}
