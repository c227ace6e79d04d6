package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.BaseOperate;

/**
 * Base of the operations on one effect, found by its group id and its index in the group; they
 * can be undone.
 */
@Keep
public abstract class BaseEffectOperate extends BaseOperate {
    protected int groupId;
    protected int effectIndex;

    public BaseEffectOperate(int groupId, int effectIndex) {
        this.groupId = groupId;
        this.effectIndex = effectIndex;
        setSupportUndo(true);
    }

    public int getGroupId() {
        return groupId;
    }
}
