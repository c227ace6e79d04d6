/*
 * Sets the video and audio reverse flags on one effect and accepts only group 20; any other group
 * fails without calling the engine. It reports an update of that group and index with a refresh of
 * that effect, and it uses the default undo.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 拼接倒放，目前只存在20组
 */
@Keep
public class EffectOPCollageReserve extends BaseEffectOperate {
    /**
     * These fields are public and mutable, so callers can change the flags after construction, and
     * operateRun reads their current values.
     */
    public boolean isVideoReverse;
    public boolean isAudioReverse;

    public EffectOPCollageReserve(int groupId, int effectIndex, boolean isVideoReverse, boolean isAudioReverse) {
        super(groupId, effectIndex);
        this.isVideoReverse = isVideoReverse;
        this.isAudioReverse = isAudioReverse;
    }

    private boolean handleUpdate(IEngine engine, boolean isVideoReverse, boolean isAudioReverse) {
        // Group 20 is the only group this operation supports; for example, groupId 5 returns false
        // and leaves the storyboard untouched.
        if (groupId != 20) {
            return false;
        }
        // Both flags go in one call, so video and audio reverse are set together.
        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), groupId, effectIndex, isVideoReverse, isAudioReverse);
        return ret == 0;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        event.groupId = getGroupId();
        event.effectIndex = effectIndex;
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPCollageReserve.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdate(engine, isVideoReverse, isAudioReverse);
    }
}
