/*
 * Replaces the mask settings of one effect and chooses how heavy a player refresh to request.
 * handleOperate first reads the current mask from the storyboard. If the mask type is unchanged,
 * it clears isMaskChange and passes that flag to EffectGroupOps.setMaskInfo, and
 * getPlayRefreshEvent then asks only for a display refresh instead of a per-effect refresh. For
 * this reason, getPlayRefreshEvent must be called after operateRun to reflect what actually
 * changed.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectMaskInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMaskInfo extends BaseEffectOperate {
    /**
     * Defaults to true, so a missing current mask, a null new mask, or a call made before
     * operateRun all lead to the heavier effect-refresh path.
     */
    private boolean isMaskChange = true;
    private EffectMaskInfo effectMaskInfo;

    public EffectOPMaskInfo(int groupId, int effectIndex, EffectMaskInfo effectMaskInfo) {
        super(groupId, effectIndex);
        this.effectMaskInfo = effectMaskInfo;
    }

    public EffectMaskInfo getEffectMaskInfo() {
        return effectMaskInfo;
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
        if (isMaskChange) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            refreshEvent.groupId = getGroupId();
            refreshEvent.effectIndex = effectIndex;
        } else {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        }
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPMaskInfo.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }

    public boolean handleOperate(IEngine engine) {
        EffectMaskInfo preEffectMaskInfo = EffectGroupOps.getMaskInfo(engine.getQStoryboard(), groupId, effectIndex, false);
        if (null != preEffectMaskInfo && null != effectMaskInfo) {
            // Example: if the current maskType equals the new one, isMaskChange becomes false; any
            // other maskType leaves it true.
            if (preEffectMaskInfo.maskType == effectMaskInfo.maskType) {
                isMaskChange = false;
            }
        }
        int res = EffectGroupOps.setMaskInfo(engine.getQStoryboard(), groupId, effectIndex, effectMaskInfo, isMaskChange);
        return res == 0;
    }
}
