/*
 * Replaces the settings of one sub-plugin in an effect with the values in a SubPluginInfo.
 * operateRun hands the whole object to modifySubPlugin and succeeds on a 0 return code. The task
 * key is taken from the sub type inside that object, so repeated changes to the same sub-plugin
 * share a key.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.SubPluginInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubPluginModify extends BaseEffectOperate {
    /**
     * Not checked for null before operateRun passes it to the engine.
     */
    private SubPluginInfo subPluginInfo;

    public EffectOPSubPluginModify(int groupId, int effectIndex, SubPluginInfo subPluginInfo) {
        super(groupId, effectIndex);
        this.subPluginInfo = subPluginInfo;
    }

    @Override
    public String getTaskEqualKey() {
        // With a null info there is no sub type to build from, so null is returned. Example: group
        // 0, effect 3, sub type 2 gives "EffectOPSubPluginModify_0_3_2".
        if (subPluginInfo!=null){
           return  "EffectOPSubPluginModify" + "_" + groupId + "_" + effectIndex + "_" + subPluginInfo.getSubType();
        }
        return null;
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
        // Whole-display refresh; no group or index is set.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return EffectGroupOps.modifySubPlugin(engine.getQStoryboard(), groupId, effectIndex, subPluginInfo) == 0;
    }

    public SubPluginInfo getSubPluginInfo() {
        return subPluginInfo;
    }

}
