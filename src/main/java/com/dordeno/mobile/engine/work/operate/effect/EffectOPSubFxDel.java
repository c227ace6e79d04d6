/*
 * Removes one sub-effect, selected by its sub type, from an effect in a group. The engine's
 * removeSub returns a boolean, so operateRun passes it through without the 0-code check the add
 * operations use. Afterwards the whole display is refreshed rather than a single effect.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubFxDel extends BaseEffectOperate {
    /**
     * Picks which sub-effect removeSub deletes; the same call serves sub-plugin deletion.
     */
    private int subType;

    public EffectOPSubFxDel(int groupId, int effectIndex, int subType) {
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
        ModifyData.EffectModifyData effectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        modifyData.mEffectModifyData = effectModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // Only the refresh type is set; groupId and effectIndex are left unset because the whole
        // display is redrawn.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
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
