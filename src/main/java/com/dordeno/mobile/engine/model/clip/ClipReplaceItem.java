package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A new file for a clip, and optionally the part of it to keep.
 */
@Keep
public class ClipReplaceItem implements Serializable {
    public String clipFilePath;
    /**
     * Null keeps the whole file.
     */
    public VeRange trimRange;
}
