package com.dordeno.mobile.engine.model.export;

import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;

/**
 * How a project or file is exported. Sizes and rates left at 0 come from the project.
 */
@Keep
public class ExportParams {
    public String outputPath;
    /**
     * Null exports everything.
     */
    public VeRange exportRange;
    /**
     * The short side of the exported picture; 0 keeps the project's size.
     */
    public int resolution;
    public int customFps;
    public long customBitrate;
    public float videoBitrateScales = 1.0f;
    public boolean isGif;
    public boolean isWebp;
    public boolean isH265First;
    public boolean isSoftwareCodec;
    public boolean isFullKeyFrame;

    @Override
    public String toString() {
        return "ExportParams{outputPath=" + outputPath + ", exportRange=" + exportRange
                + ", resolution=" + resolution + ", isGif=" + isGif + "}";
    }
}
