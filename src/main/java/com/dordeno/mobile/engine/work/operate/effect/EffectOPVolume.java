/*
 * Sets the volume of one effect, found by group id and effect index, on the engine's storyboard.
 * operateRun calls handleUpdate, which passes the stored volume to EffectGroupOps.setVolume and
 * counts only a 0 return as success. The operation then reports an update of that same effect and
 * asks for a display refresh. It does not need the player paused, and it is undoable by default.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 音频特效音量
 */
@Keep
public class EffectOPVolume extends BaseEffectOperate {

    private int volume;

    public EffectOPVolume(int groupId, int effectIndex, int volume) {
        super(groupId, effectIndex);
        this.volume = volume;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdate(engine, volume);
    }

    public int getVolume() {
        return volume;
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
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return event;
    }

    /**
     * The volume comes in as a parameter rather than from the field, so the caller decides which
     * value is written.
     */
    private boolean handleUpdate(IEngine engine, int volume) {
        return EffectGroupOps.setVolume(engine.getQStoryboard(), groupId, effectIndex, volume) == 0;
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * The key is built from group and effect index only, not the volume. For example, two volume
     * changes on effect 1 of group 3 both give EffectOPVolume_3_1.
     */
    @Override
    public String getTaskEqualKey() {
        return "EffectOPVolume_" + groupId + "_" + effectIndex;
    }
}
