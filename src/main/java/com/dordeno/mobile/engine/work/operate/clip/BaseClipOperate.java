package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.BaseOperate;

/**
 * Base of the operations on one clip, found by its index; they can be undone.
 */
@Keep
public abstract class BaseClipOperate extends BaseOperate {
    protected int clipIndex;

    public BaseClipOperate(int clipIndex) {
        this.clipIndex = clipIndex;
        setSupportUndo(true);
    }

    public int getClipIndex() {
        return clipIndex;
    }
}
