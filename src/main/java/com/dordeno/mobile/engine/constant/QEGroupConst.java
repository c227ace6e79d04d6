package com.dordeno.mobile.engine.constant;

/**
 * Effect group ids with a meaning of their own.
 */
public class QEGroupConst {
    public static final int GROUP_ID_SUBTITLE = 3;

    public static boolean isSubtitleGroup(int groupId) {
        return groupId == GROUP_ID_SUBTITLE;
    }
}
