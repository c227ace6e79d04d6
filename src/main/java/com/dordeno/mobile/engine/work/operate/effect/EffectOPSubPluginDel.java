/*
 * Deletes the sub-plugin of a given sub type from an effect. It calls the same removeSub as
 * EffectOPSubFxDel and passes its boolean result through. It differs in asking for a refresh of
 * only the one effect rather than the whole display.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubPluginDel extends BaseEffectOperate {
    /**
     * Selects which sub-plugin removeSub deletes.
     */
    private int subType;

    public EffectOPSubPluginDel(int groupId, int effectIndex, int subType) {
        super(groupId, effectIndex);
        this.subType = subType;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        // Reported as an update of the parent effect, not a deletion, since the effect itself
        // remains.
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
        return EffectGroupOps.removeSub(engine.getQStoryboard(), groupId, effectIndex, subType);
    }

    public int getSubType() {
        return subType;
    }

}
