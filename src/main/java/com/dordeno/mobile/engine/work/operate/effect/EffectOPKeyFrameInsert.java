/*
 * Adds one key frame through insertKeyFrame and reports the edit as an update at the same group
 * and index. Only an engine result of 0 counts as success.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * Inserts a single key frame. Afterwards the display is redrawn for a transform key frame, and the
 * effect rebuilt for any other.
 */
@Keep
public class EffectOPKeyFrameInsert extends BaseEffectOperate {

    /**
     * Its type picks the refresh, and its type with relativeTime forms the task key.
     */
    private BaseKeyFrame baseKeyFrame;

    public EffectOPKeyFrameInsert(int groupId, int effectIndex, BaseKeyFrame baseKeyFrame) {
        super(groupId, effectIndex);
        this.baseKeyFrame = baseKeyFrame;
    }


    public BaseKeyFrame getBaseKeyFrame() {
        return baseKeyFrame;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE,
                groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        // The refresh depends only on the inserted frame's type.
        return keyFrameRefreshEvent(baseKeyFrame.getKeyFrameType());
    }

    @Override
    public String getTaskEqualKey() {
        if (baseKeyFrame != null) {
            // Includes the type's string form and relativeTime. For example, group 1, index 0 and
            // time 500 give "EffectOPKeyFrameInsert_1_0_<type>_500". Inserts of the same type at
            // different times therefore get different keys.
            return "EffectOPKeyFrameInsert_" + groupId + "_" + effectIndex + "_" + baseKeyFrame.getKeyFrameType() + "_" + baseKeyFrame.relativeTime;
        } else {
            // A null key frame falls back to a position-only key.
            return "EffectOPKeyFrameInsert_" + groupId + "_" + effectIndex;
        }
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }


    @Override
    public boolean operateRun(IEngine iEngine) {
        int result = EffectGroupOps.insertKeyFrame(iEngine.getQStoryboard(), getGroupId(), effectIndex, baseKeyFrame);
        return result == 0;
    }
}
