/*
 * Writes an AudioLyric setting to one effect in a storyboard group as an undoable update. Unlike
 * the alpha and fade operations, it does not aim the refresh at that effect and asks for a refresh
 * of all music effects instead.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.AudioLyric;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 音频歌词
 */
@Keep
public class EffectOPAudioLyric extends BaseEffectOperate {
    private AudioLyric audioLyric;

    public EffectOPAudioLyric(int groupId, int effectIndex, AudioLyric audioLyric) {
        super(groupId, effectIndex);
        this.audioLyric = audioLyric;
    }

    public AudioLyric getAudioLyric() {
        return audioLyric;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        // Only refreshType is set, so groupId and effectIndex keep RefreshEvent's defaults, since
        // the refresh covers all music rather than this one effect.
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ALL_MUSIC;
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        // The same group and index give the same key, whatever lyric the operation carries.
        return EffectOPAudioLyric.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // Success is a 0 return code from EffectGroupOps.
        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), groupId, effectIndex, audioLyric);
        return ret == 0;
    }

}
