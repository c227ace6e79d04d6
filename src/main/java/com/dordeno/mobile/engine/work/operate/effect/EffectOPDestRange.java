/*
 * Sets the destination range of one effect in a single engine call. The edit is reported as an
 * update, and the player rebuilds that effect. The raw engine result is logged before it becomes a
 * success flag, where only 0 counts as success.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import xiaoying.utils.LogUtils;

@Keep
public class EffectOPDestRange extends BaseEffectOperate {

    /**
     * Passed to the engine as given. getDestRange returns this same reference.
     */
    private VeRange destRange;

    public EffectOPDestRange(int groupId, int effectIndex, VeRange destRange) {
        super(groupId, effectIndex);
        this.destRange = destRange;
    }

    public VeRange getDestRange() {
        return destRange;
    }


    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE,
                groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        // Built from position only. For example, group 2 and index 0 give "EffectOPDestRange_2_0".
        // The class-name prefix keeps these keys apart from the keys of other operation types at
        // the same position.
        return "EffectOPDestRange_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }


    @Override
    public boolean operateRun(IEngine iEngine) {
        int result = EffectGroupOps.setDestRange(iEngine.getQStoryboard(), groupId, effectIndex, destRange);
        // Logs every code, including nonzero failures, before mapping it to a boolean.
        LogUtils.d("RangeUtils : ", " range result = " + result);
        return result == 0;
    }
}
