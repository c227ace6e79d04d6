package com.dordeno.mobile.engine.project.observer;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.BaseOperate;

/**
 * Hears, on the main thread, each operation a workspace has run.
 */
@Keep
public interface BaseObserver {
    void onChange(BaseOperate operate);
}
