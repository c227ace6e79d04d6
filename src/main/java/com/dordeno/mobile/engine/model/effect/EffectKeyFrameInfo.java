/*
 * Keeps an effect's key frames in one list that starts empty; frames of different kinds share it.
 */
package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All key frames of an effect.
 */
@Keep
public class EffectKeyFrameInfo implements Serializable {
    /**
     * getKeyFrameType tells each entry's kind apart.
     */
    public ArrayList<BaseKeyFrame> keyFrames = new ArrayList<>();
}
