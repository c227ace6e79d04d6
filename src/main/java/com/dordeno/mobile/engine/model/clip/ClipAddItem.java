package com.dordeno.mobile.engine.model.clip;

import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;

import java.io.Serializable;

/**
 * A clip to add: its file and, optionally, the part of it to keep.
 */
@Keep
public class ClipAddItem implements Serializable {
    public String clipFilePath;
    /**
     * Null keeps the whole file.
     */
    public VeRange trimRange;

    public ClipAddItem() {
    }

    public ClipAddItem(String clipFilePath, VeRange trimRange) {
        this.clipFilePath = clipFilePath;
        this.trimRange = trimRange;
    }
}
