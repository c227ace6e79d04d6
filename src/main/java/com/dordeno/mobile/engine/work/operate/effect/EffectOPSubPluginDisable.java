/*
 * Turns one sub-plugin, picked by sub type, on or off inside an effect. The code matches
 * EffectOPSubFxDisable except for its task-key prefix: same engine setter, same 0-code success
 * check, parent-effect update and whole-display refresh.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubPluginDisable extends BaseEffectOperate {
    /**
     * Sent unchanged to setSubDisable; true disables.
     */
    private boolean disable;
    private int subType;

    public EffectOPSubPluginDisable(int groupId, int effectIndex, int subType, boolean disable) {
        super(groupId, effectIndex);
        this.disable = disable;
        this.subType = subType;
    }

    @Override
    public String getTaskEqualKey() {
        // Example: group 1, effect 2, sub type 7 gives "EffectOPSubPluginDisable_1_2_7". The
        // distinct prefix keeps this key apart from EffectOPSubFxDisable's for the same group,
        // index and sub type.
        return "EffectOPSubPluginDisable" + "_" + groupId + "_" + effectIndex + "_" + subType;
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
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return EffectGroupOps.setSubDisable(engine.getQStoryboard(), groupId, effectIndex, subType, disable) == 0;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isDisable() {
        return disable;
    }

}
