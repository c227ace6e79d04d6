/*
 * Describes what an operation changed, so consumers know what to update. It has optional parts for
 * effects, clips and the storyboard, and each part carries a ModifyType, an index and a unique id.
 * BaseOperate fills all three parts with reload types when a full reload is needed.
 */
package com.dordeno.mobile.engine.work;

import com.dordeno.mobile.engine.keep.Keep;

@Keep
public class ModifyData {

    @Keep
    public enum ModifyType {

        MODIFY_TYPE_NEED_RELOAD,
        MODIFY_TYPE_ADD,
        MODIFY_TYPE_DEL,
        MODIFY_TYPE_UPDATE,
        MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS,
        MODIFY_TYPE_SORT,
        MODIFY_TYPE_RESOLUTION
    }

    @Keep
    public static abstract class BaseModifyData {

        /**
         * The private constructor means only the nested classes here can extend this type.
         */
        private BaseModifyData(ModifyType modifyType) {
            this.modifyType = modifyType;
        }

        public ModifyType modifyType;
        /**
         * These fields stay at -1 and null unless a constructor or caller sets them.
         */
        public int index = -1;
        public String uniqueId = null;


    }

    @Keep
    public static class EffectModifyData extends BaseModifyData {

        public EffectModifyData() {
            super(ModifyType.MODIFY_TYPE_NEED_RELOAD);
        }

        public EffectModifyData(ModifyType type, int groupId) {
            super(type);
            this.groupId = groupId;
        }

        public EffectModifyData(ModifyType type, int groupId, int index) {
            super(type);
            this.groupId = groupId;
            this.index = index;

        }
        public int groupId = 0;
    }

    @Keep
    public static class ClipModifyData extends BaseModifyData {

        public ClipModifyData(ModifyType type) {
            super(type);
        }
        /**
         * Defaults to -1 unless a caller sets it.
         */
        public int toIndex = -1;

    }


    @Keep
    public static class StoryboardModifyData extends BaseModifyData {

        /**
         * Passing true gives MODIFY_TYPE_RESOLUTION, and false gives MODIFY_TYPE_NEED_RELOAD.
         */
        public StoryboardModifyData(boolean isResolutionChanged) {
            this(isResolutionChanged ? ModifyType.MODIFY_TYPE_RESOLUTION : ModifyType.MODIFY_TYPE_NEED_RELOAD);
        }

        private StoryboardModifyData(ModifyType type) {
            super(type);
        }
    }



    public EffectModifyData mEffectModifyData;

    public ClipModifyData mClipModifyData;

    public StoryboardModifyData mStoryboardModifyData;


}
