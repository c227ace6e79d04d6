/*
 * Moves a sub-effect, identified by sub type, to a new destination range inside its parent effect.
 * operateRun passes the range to the engine, logs the raw return code and succeeds only on 0. A
 * task key built from group, effect index and sub type lets operations on the same sub-effect be
 * matched as equal.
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
public class EffectOPSubFxDestRange extends BaseEffectOperate {
    private VeRange destRange;
    private int subType;

    public EffectOPSubFxDestRange(int groupId, int effectIndex, int subType, VeRange destRange) {
        super(groupId, effectIndex);
        this.destRange = destRange;
        this.subType = subType;
    }

    @Override
    public String getTaskEqualKey() {
        // Example: group 3, effect 0, sub type 5 gives "EffectOPSubFxDestRange_3_0_5". The range
        // is not part of the key, so two moves of one sub-effect to different ranges share a key.
        return "EffectOPSubFxDestRange" + "_" + groupId + "_" + effectIndex + "_" + subType;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.EffectModifyData effectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        modifyData.mEffectModifyData = effectModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // Refreshes the whole display instead of targeting the one effect.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int ret = EffectGroupOps.setSubRange(engine.getQStoryboard(), groupId, effectIndex, subType, destRange);
        // Logs the engine code before it is reduced to a boolean, so a non-zero failure value
        // stays visible.
        LogUtils.d("RangeUtils : "," range result = " + ret);
        return ret == 0;
    }

    public int getSubType() {
        return subType;
    }

    public VeRange getDestRange() {
        return destRange;
    }

}
