/*
 * Attaches a sub-plugin, loaded from a file path, to one effect in a group. operateRun forwards
 * the path to the engine and returns true only on a 0 code. Unlike the sub-plugin disable and
 * key-frame operations, it refreshes only the targeted effect instead of the whole display.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubPluginAdd extends BaseEffectOperate {
    /**
     * Handed unchanged to addSubPlugin; no destination range goes with it, unlike
     * EffectOPSubFxAdd.
     */
    private String subPluginPath;

    public EffectOPSubPluginAdd(int groupId, int effectIndex, String subPluginPath) {
        super(groupId, effectIndex);
        this.subPluginPath = subPluginPath;
    }

    @Override
    public boolean isDefaultUndo() {
        // Reports default undo as on; no operateUndo is defined here.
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
        // Refresh is aimed at the parent effect by group and index.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return (EffectGroupOps.addSubPlugin(engine.getQStoryboard(), groupId, effectIndex, subPluginPath)) == 0;
    }

    public String getSubPluginPath() {
        return subPluginPath;
    }

}
