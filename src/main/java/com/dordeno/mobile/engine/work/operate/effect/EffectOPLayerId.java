/*
 * Sets the float layer id of one effect in a group through EffectGroupOps.setLayerId, logs the
 * engine's return code at debug level and treats 0 as success. The refresh event targets just this
 * group and effect with an effect refresh. The task key is built from the class name, group and
 * effect index, so it does not vary with the layer value.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import xiaoying.utils.LogUtils;

@Keep
public class EffectOPLayerId extends BaseEffectOperate {
    private float layerId;

    public EffectOPLayerId(int groupId, int effectIndex, float layerId) {
        super(groupId, effectIndex);
        this.layerId = layerId;
    }

    public float getLayerId() {
        return layerId;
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
        return EffectOPLayerId.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int res = EffectGroupOps.setLayerId(engine.getQStoryboard(), groupId, effectIndex, layerId);
        // The log line only records the raw return code and does not affect the result.
        LogUtils.d("RangeUtils : ", " range result = " + res);
        return res == 0;
    }
}
