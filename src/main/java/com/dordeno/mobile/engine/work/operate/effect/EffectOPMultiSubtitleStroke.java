/*
 * Sets the outline stroke of one text in a subtitle effect, handing a StrokeInfo to
 * EffectGroupOps.setSubtitleStroke when operateRun executes. Its modify data and refresh event
 * both point at the group and effect chosen at construction. Undo is on by default, since
 * isDefaultUndo always returns true.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.StrokeInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMultiSubtitleStroke extends BaseSubtitleOperate {
    /**
     * This is kept as the same object passed in, so changes the caller makes to it before
     * operateRun show in what gets sent.
     */
    private StrokeInfo strokeInfo;

    public EffectOPMultiSubtitleStroke(int groupId, int effectIndex, StrokeInfo strokeInfo) {
        super(3, groupId, effectIndex);
        this.strokeInfo = strokeInfo;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE,
                groupId, effectIndex);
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

    public StrokeInfo getStrokeInfo() {
        return strokeInfo;
    }

    @Override
    public String getTaskEqualKey() {
        // For group 0, effect 2 and text 3, this yields EffectOPMultiSubtitleStroke_0_2_3.
        return "EffectOPMultiSubtitleStroke_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int nRet = EffectGroupOps.setSubtitleStroke(engine.getQStoryboard(),
                groupId, effectIndex, textIndex, strokeInfo);
        // Non-zero results from the engine become false.
        return nRet == 0;
    }
}
