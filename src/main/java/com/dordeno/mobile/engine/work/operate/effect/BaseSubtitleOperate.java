package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Base of the operations on one text slot of a subtitle.
 */
@Keep
public abstract class BaseSubtitleOperate extends BaseEffectOperate {
    protected int textIndex;

    public BaseSubtitleOperate(int groupId, int effectIndex, int textIndex) {
        super(groupId, effectIndex);
        this.textIndex = textIndex;
    }
}
