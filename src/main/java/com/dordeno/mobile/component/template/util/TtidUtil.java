package com.dordeno.mobile.component.template.util;

import java.io.File;

/**
 * Template ids: their hex form ("0x0100000000000000") and the type in their top byte.
 */
public class TtidUtil {
    public static final int TYPE_THEME = 0x01;
    public static final int TYPE_MV_THEME = 0x02;
    public static final int TYPE_TRANSITION = 0x03;

    /**
     * 0 for a string that is not a hex id.
     */
    public static long hexStrToLong(String ttidHex) {
        if (ttidHex == null) {
            return 0;
        }
        String digits = ttidHex.startsWith("0x") || ttidHex.startsWith("0X") ? ttidHex.substring(2) : ttidHex;
        try {
            return Long.parseUnsignedLong(digits, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String longToHex(long ttid) {
        return String.format("0x%016X", ttid);
    }

    public static int getTemplateType(long ttid) {
        return (int) (ttid >>> 56);
    }

    public static String getDirPath(String filePath) {
        String parent = filePath == null ? null : new File(filePath).getParent();
        return parent == null ? "" : parent;
    }
}
