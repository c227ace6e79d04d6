package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;

/**
 * Supplies the operation that adapts the project after an edit changed the stream size.
 */
@Keep
public interface IStreamSizeListener {
    BaseOperate createSizeChangeOperate(VeMSize newSize, VeMSize oldSize);
}
