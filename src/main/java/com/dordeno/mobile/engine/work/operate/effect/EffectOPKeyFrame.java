/*
 * Writes the key frame info of one effect in a single call to setKeyFrame. The edit is reported as
 * an update at the same group and index, and the player always rebuilds that effect. Only an
 * engine result of 0 counts as success.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectKeyFrameInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPKeyFrame extends BaseEffectOperate {

    /**
     * Handed whole to setKeyFrame. getEffectKeyFrameInfo returns this same reference.
     */
    private EffectKeyFrameInfo effectKeyFrameInfo;

    public EffectOPKeyFrame(int groupId, int effectIndex, EffectKeyFrameInfo effectKeyFrameInfo) {
        super(groupId, effectIndex);
        this.effectKeyFrameInfo = effectKeyFrameInfo;
    }


    public EffectKeyFrameInfo getEffectKeyFrameInfo() {
        return effectKeyFrameInfo;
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
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // The refresh does not depend on any key frame type, unlike the insert, remove and update
        // operations, which go through keyFrameRefreshEvent.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        // Built from position only. For example, group 1 and index 4 give "EffectOPKeyFrame_1_4",
        // so all such edits of one effect share a key.
        return "EffectOPKeyFrame_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }


    @Override
    public boolean operateRun(IEngine iEngine) {
        int result = EffectGroupOps.setKeyFrame(iEngine.getQStoryboard(), getGroupId(), effectIndex, effectKeyFrameInfo);
        return result == 0;
    }
}
