/*
 * Sets the trim range of one effect in a group. operateRun sends the range to the engine, logs the
 * returned code and succeeds only on 0. Afterwards the effect is reported as updated and only that
 * effect is refreshed in the player. Operations on the same effect share a task key.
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
public class EffectOPTrimRange extends BaseEffectOperate {
    /**
     * Stored by reference and passed to setTrimRange when the operation runs.
     */
    private VeRange srcRange;

    public EffectOPTrimRange(int groupId, int effectIndex, VeRange srcRange) {
        super(groupId, effectIndex);
        this.srcRange = srcRange;
    }

    @Override
    public String getTaskEqualKey() {
        // Example: group 6, effect 2 gives "EffectOPTrimRange_6_2". Neither a sub type nor the
        // range is in the key, so any two trims of the same effect match.
        return "EffectOPTrimRange" + "_" + groupId + "_" + effectIndex;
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
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int ret = EffectGroupOps.setTrimRange(engine.getQStoryboard(), groupId, effectIndex, srcRange);
        // Shares its log tag with EffectOPSubFxDestRange, so the codes from both range setters
        // appear under one tag.
        LogUtils.d("RangeUtils : "," range result = " + ret);
        return ret == 0;
    }

    public VeRange getSrcRange() {
        return srcRange;
    }

}
