/*
 * Wraps one update of a single key-frame channel's offset, for one effect in a group, as an
 * undoable operation. operateRun hands the stored channel type and 3D offset to
 * EffectGroupOps.updateKeyFrameOffset on the engine's storyboard and treats a return code of 0 as
 * success. getModifyData reports an update of that group and effect, and getPlayRefreshEvent asks
 * only for a display refresh.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.entity.Ve3DDataF;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 更新关键帧偏移量的值
 */
@Keep
public class EffectOPKeyFrameUpdateOffset extends BaseEffectOperate {
    private Ve3DDataF offsetValue;
    /**
     * Selects which key-frame channel the offset applies to. It is also part of the task key, so
     * offsets for different channels of the same effect produce different keys.
     */
    private BaseKeyFrame.KeyFrameType keyFrameType;

    public EffectOPKeyFrameUpdateOffset(int groupId, int effectIndex, BaseKeyFrame.KeyFrameType keyFrameType, Ve3DDataF value) {
        super(groupId, effectIndex);
        this.keyFrameType = keyFrameType;
        this.offsetValue = value;
    }

    public BaseKeyFrame.KeyFrameType getKeyFrameType() {
        return keyFrameType;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    public Ve3DDataF getOffsetValue() {
        return offsetValue;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPKeyFrameUpdateOffset.class.getSimpleName() + "_" + groupId + "_" + effectIndex + "_" + keyFrameType;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int res = EffectGroupOps.updateKeyFrameOffset(engine.getQStoryboard(), getGroupId(), effectIndex, keyFrameType, offsetValue);
        // Any nonzero code from the engine call maps to false.
        return res == 0;
    }
}
