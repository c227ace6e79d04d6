package com.dordeno.mobile.engine.utils;

import com.dordeno.mobile.engine.entity.VeMSize;

/**
 * Stream sizes for aspect ratios.
 */
public class RatioUtils {
    private static final int SHORT_SIDE = 1080;

    /**
     * A stream of the given width/height ratio whose short side is 1080, both sides even; e.g.
     * 0.5625 gives 1080x1920.
     */
    public static VeMSize getRatioStreamSize(float ratio) {
        if (ratio <= 0) {
            return new VeMSize(SHORT_SIDE, SHORT_SIDE);
        }
        if (ratio >= 1) {
            return new VeMSize(Math.round(SHORT_SIDE * ratio / 2) * 2, SHORT_SIDE);
        }
        return new VeMSize(SHORT_SIDE, Math.round(SHORT_SIDE / ratio / 2) * 2);
    }
}
