package com.dordeno.mobile.engine.work.operate.slide;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.BaseOperate;

/**
 * Base of the operations on a slide-show session. The session holds its own storyboard, which a
 * workspace cannot swap back, so they cannot be undone.
 */
@Keep
public abstract class BaseSlideOperate extends BaseOperate {

    public BaseSlideOperate() {
        setSupportUndo(false);
    }
}
