/*
 * Turns bold on or off for one text item inside a multi-text subtitle effect in group 3.
 * operateRun forwards the flag, with the effect and text indexes, to
 * EffectGroupOps.setMultiSubtitleBold and succeeds when the code is 0. The modify data and the
 * effect refresh target the whole effect, while the task key separates texts by index.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 多字幕加粗。
 */
@Keep
public class EffectOPMultiSubtitleBlod extends BaseSubtitleOperate {
    private boolean isBlod;

    public EffectOPMultiSubtitleBlod(int effectIndex, int textIndex, boolean isBlod) {
        // Group 3 is fixed here, as in the subtitle alignment operation.
        super(3, effectIndex, textIndex);
        this.isBlod = isBlod;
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
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPMultiSubtitleBlod.class.getSimpleName() + "_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    public boolean isBlod() {
        return isBlod;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // A false flag is sent as well, so the same operation both sets and clears bold.
        int res = EffectGroupOps.setMultiSubtitleBold(engine.getQStoryboard(), groupId, effectIndex, textIndex, isBlod);
        return res == 0;
    }
}
