/*
 * Sets a sound tone value on one effect in a storyboard group and reports an update of that group
 * and index. Instead of refreshing one effect it asks the player to reopen, and operations on the
 * same group and index share a task key.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 音效的音调
 */
@Keep
public class EffectOPAudioTone extends BaseEffectOperate {
    private float soundTone;

    public EffectOPAudioTone(int groupId, int effectIndex, float soundTone) {
        super(groupId, effectIndex);
        this.soundTone = soundTone;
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
        // Reopen is requested with no group or index, so the event carries only its type.
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return event;
    }

    public float getSoundTone() {
        return soundTone;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPAudioTone.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // The float tone is passed straight to setEffect, and success is a 0 return code.
        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), groupId, effectIndex, soundTone);

        return ret == 0;
    }
}
