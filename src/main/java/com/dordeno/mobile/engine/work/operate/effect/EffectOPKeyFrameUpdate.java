/*
 * Passes a list of key frames of one type to updateKeyFrames for one effect, and reports the edit
 * as an update at the same group and index. The type chooses the refresh and is part of the task
 * key. Only an engine result of 0 counts as success.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.util.List;

@Keep
public class EffectOPKeyFrameUpdate extends BaseEffectOperate {

    private BaseKeyFrame.KeyFrameType keyFrameType;
    /**
     * Stored by reference, and getKeyFrames returns this same list. Changes the caller makes
     * before the run are what reach the engine.
     */
    private List<? extends BaseKeyFrame> mKeyFrames;

    public EffectOPKeyFrameUpdate(int groupId, int effectIndex, BaseKeyFrame.KeyFrameType keyFrameType, List<? extends BaseKeyFrame> mKeyFrames) {
        super(groupId, effectIndex);
        this.keyFrameType = keyFrameType;
        this.mKeyFrames = mKeyFrames;
    }


    public BaseKeyFrame.KeyFrameType getKeyFrameType() {
        return keyFrameType;
    }

    public List<? extends BaseKeyFrame> getKeyFrames() {
        return mKeyFrames;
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
        // The refresh depends only on the type, not on the list's contents or size.
        return keyFrameRefreshEvent(keyFrameType);
    }

    @Override
    public String getTaskEqualKey() {
        // Includes the type but not the list. For example, group 0 and index 2 give
        // "EffectOPKeyFrameUpdate_0_2_<type>". Updates of one type on one effect share a key,
        // while other types get their own.
        return "EffectOPKeyFrameUpdate_" + groupId + "_" + effectIndex + "_" + keyFrameType;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        // The whole list goes to the engine in one call, and any nonzero result becomes false.
        int result = EffectGroupOps.updateKeyFrames(iEngine.getQStoryboard(), getGroupId(), effectIndex, keyFrameType, mKeyFrames);
        return result == 0;
    }
}
