package com.dordeno.mobile.engine.project.clip;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.ClipData;

import java.util.List;

/**
 * The clips of a project, as copies.
 */
@Keep
public interface ClipAPI {
    ClipData getClipByIndex(int index);

    List<ClipData> getClipList();
}
