package com.dordeno.mobile.engine.utils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.entity.VeMSize;

/**
 * Size arithmetic for streams and pictures.
 */
public class QESizeUtil {

    /**
     * The value rounded down to a multiple of align, but never below align.
     */
    public static int calcAlignValue(int value, int align) {
        if (align <= 0) {
            return value;
        }
        return Math.max(align, value / align * align);
    }

    /**
     * Rounds both sides down to multiples of 16 in place, which encoders need, unless the app
     * turned the alignment off (QEEngineClient.setCancel16Align).
     */
    public static VeMSize calc16ByteAlignSize(VeMSize size) {
        if (size != null && !EngineAccess.isEnabled()) {
            size.width = calcAlignValue(size.width, 16);
            size.height = calcAlignValue(size.height, 16);
        }
        return size;
    }

    public static boolean checkSizeChange(VeMSize newSize, VeMSize oldSize) {
        if (newSize == null || oldSize == null) {
            return newSize != oldSize;
        }
        return newSize.width != oldSize.width || newSize.height != oldSize.height;
    }

    public static boolean isContainEmpty(VeMSize size) {
        return size == null || size.width <= 0 || size.height <= 0;
    }

    /**
     * The smallest size with the source's aspect that covers the stream; null for an empty size.
     */
    public static VeMSize getFitOutSize(VeMSize sourceSize, VeMSize streamSize) {
        if (isContainEmpty(sourceSize) || isContainEmpty(streamSize)) {
            return null;
        }
        if ((long) sourceSize.width * streamSize.height > (long) streamSize.width * sourceSize.height) {
            return new VeMSize((int) ((long) sourceSize.width * streamSize.height / sourceSize.height), streamSize.height);
        }
        return new VeMSize(streamSize.width, (int) ((long) sourceSize.height * streamSize.width / sourceSize.width));
    }
}
