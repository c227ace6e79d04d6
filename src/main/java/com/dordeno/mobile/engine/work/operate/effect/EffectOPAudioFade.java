/*
 * Applies an AudioFade setting to one effect in a storyboard group and reports it as an update of
 * that group and index, with a refresh of that effect. Operations on the same group and index
 * share a task key whatever their fade values.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.AudioFade;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 音频淡入淡出
 */
@Keep
public class EffectOPAudioFade extends BaseEffectOperate {
    /**
     * Passed unchanged to EffectGroupOps.setEffect when the operation runs.
     */
    private AudioFade audioFade;

    public EffectOPAudioFade(int groupId, int effectIndex, AudioFade audioFade) {
        super(groupId, effectIndex);
        this.audioFade = audioFade;
    }

    public AudioFade getAudioFade() {
        return audioFade;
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
        // For group 2 and index 1 this gives EffectOPAudioFade_2_1.
        return EffectOPAudioFade.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // A return code of 0 from the storyboard write means success, and any other code makes
        // operateRun return false.
        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), groupId, effectIndex, audioFade);
        return ret == 0;
    }
}
