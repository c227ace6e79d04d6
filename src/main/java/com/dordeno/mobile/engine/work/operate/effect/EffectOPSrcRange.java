/*
 * Sets the source range of an effect in a group by passing a VeRange to EffectGroupOps.setSrcRange
 * and logging the returned code at debug level. It reports the change as an update of that group
 * and effect but returns no refresh event. Its task key holds only the group and effect indexes.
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
public class EffectOPSrcRange extends BaseEffectOperate {
    private VeRange srcRange;

    public EffectOPSrcRange(int groupId, int effectIndex, VeRange srcRange) {
        super(groupId, effectIndex);
        this.srcRange = srcRange;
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
        // This returns null instead of an event, unlike the other effect operations here.
        return null;
    }

    public VeRange getSrcRange() {
        return srcRange;
    }

    @Override
    public String getTaskEqualKey() {
        return "EffectOPSrcRange_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int result = EffectGroupOps.setSrcRange(engine.getQStoryboard(),
                groupId, effectIndex, srcRange);
        LogUtils.d("RangeUtils : ", " range result = " + result);
        // The result is logged before the check, so failure codes also show in the debug log.
        return result == 0;
    }
}
