/*
 * Sets the key frames of one effect's mask by handing the stored MaskKeyFrameInfo to
 * EffectGroupOps.setMaskKeyFrame on the engine's storyboard, where a return code of 0 means
 * success. It reports an update of the group and effect, asks only for a display refresh, and is
 * undoable by default. Its task key depends only on the group and effect index, not on the
 * key-frame contents.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.MaskKeyFrameInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 更新特效蒙版的关键帧
 */
@Keep
public class EffectOPMaskKeyFrame extends BaseEffectOperate {
    private MaskKeyFrameInfo maskKeyFrameInfo;

    public EffectOPMaskKeyFrame(int groupId, int effectIndex, MaskKeyFrameInfo maskKeyFrameInfo) {
        super(groupId, effectIndex);
        this.maskKeyFrameInfo = maskKeyFrameInfo;
    }

    public MaskKeyFrameInfo getMaskKeyFrameInfo() {
        return maskKeyFrameInfo;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPMaskKeyFrame.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }

    /**
     * Public and separate from operateRun, so the same storyboard call can be made directly. The
     * result is true only when the engine returns 0.
     */
    public boolean handleOperate(IEngine engine) {
        int res = EffectGroupOps.setMaskKeyFrame(engine.getQStoryboard(), groupId, effectIndex, maskKeyFrameInfo);
        return res == 0;
    }
}
