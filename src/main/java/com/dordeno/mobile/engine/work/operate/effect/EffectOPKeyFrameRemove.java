/*
 * Calls removeKeyFrame with the stored type and offset time, and reports the edit as an update at
 * the same group and index. This class does not override getTaskEqualKey. Only an engine result of
 * 0 counts as success.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * Removes the key frame picked by type and offset time. Afterwards the display is redrawn for a
 * transform key frame, and the effect rebuilt for any other.
 */
@Keep
public class EffectOPKeyFrameRemove extends BaseEffectOperate {

    private BaseKeyFrame.KeyFrameType keyFrameType;
    /**
     * Passed with the type to removeKeyFrame to pick the frame to remove.
     */
    private int offsetTime;

    public EffectOPKeyFrameRemove(int groupId, int effectIndex, BaseKeyFrame.KeyFrameType keyFrameType, int offsetTime) {
        super(groupId, effectIndex);
        this.keyFrameType = keyFrameType;
        this.offsetTime = offsetTime;
    }


    public BaseKeyFrame.KeyFrameType getKeyFrameType() {
        return keyFrameType;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE,
                groupId, effectIndex);
        return modifyData;
    }


    public int getOffsetTime() {
        return offsetTime;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        // Uses only the stored type, whatever the engine result was.
        return keyFrameRefreshEvent(keyFrameType);
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        // Any nonzero result becomes false.
        int result = EffectGroupOps.removeKeyFrame(iEngine.getQStoryboard(), getGroupId(), effectIndex, keyFrameType, offsetTime);
        return result == 0;
    }
}
