/*
 * Turns repeat on or off for one effect in a storyboard group, with its own undo that writes the
 * opposite flag in place of the default undo. It reports an update of that group and index,
 * refreshes that effect, and does not ask the player to pause.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 音频是否重复操作
 */
@Keep
public class EffectOPAudioRepeat extends BaseEffectOperate {
    private boolean isRepeat;

    public EffectOPAudioRepeat(int groupId, int effectIndex, boolean isRepeat) {
        super(groupId, effectIndex);
        this.isRepeat = isRepeat;
        // The default undo is turned off here instead of by overriding isDefaultUndo, so
        // operateUndo below does the reversal.
        setDefaultUndo(false);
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
        return EffectOPAudioRepeat.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int ret = EffectGroupOps.setEffectRepeat(engine.getQStoryboard(), groupId, effectIndex, isRepeat);
        return ret == 0;
    }

    @Override
    public boolean operateUndo(IEngine engine) {
        // Undo assumes the flag before this operation was the opposite one, so running with true
        // and then undoing writes false even if repeat was already true before.
        int ret = EffectGroupOps.setEffectRepeat(engine.getQStoryboard(), groupId, effectIndex, !isRepeat);
        return ret == 0;
    }
}
