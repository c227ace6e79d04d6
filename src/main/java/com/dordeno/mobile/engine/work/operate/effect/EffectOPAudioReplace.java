/*
 * Replaces the audio file of one effect in a storyboard group with a new path and source range,
 * and reports it as an update of that group and index with a refresh of that effect. It uses the
 * default undo and, unlike the other audio operations here, defines no task key of its own.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 替换音频路径
 */
@Keep
public class EffectOPAudioReplace extends BaseEffectOperate {
    private String audioPath;
    /**
     * Range handed to replaceEffectAudio together with the path.
     */
    private VeRange srcRange;

    public EffectOPAudioReplace(int groupId, int effectIndex, String audioPath, VeRange srcRange) {
        super(groupId, effectIndex);
        this.audioPath = audioPath;
        this.srcRange = srcRange;
    }

    public String getAudioPath() {
        return audioPath;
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

    public VeRange getSrcRange() {
        return srcRange;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // Path and range go to the engine in one call, and a 0 return code means the replacement
        // succeeded.
        int ret = EffectGroupOps.replaceEffectAudio(engine.getQStoryboard(), groupId, effectIndex, audioPath, srcRange);
        return ret == 0;
    }

}
