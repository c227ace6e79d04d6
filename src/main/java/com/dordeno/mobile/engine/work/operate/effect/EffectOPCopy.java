/*
 * Duplicates one effect and treats the copy as landing at effectIndex + 1. The modify data, the
 * refresh event and the undo all address that slot. For example, copying index 2 reports,
 * refreshes and deletes index 3.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPCopy extends BaseEffectOperate {

    public EffectOPCopy(int groupId, int effectIndex) {
        super(groupId, effectIndex);
        // Clears the default-undo flag, whereas the update operations here return true from
        // isDefaultUndo. Undo goes through operateUndo instead.
        setDefaultUndo(false);
    }


    private boolean handleUpdate(IEngine iEngine) {
        return EffectGroupOps.copyEffect(iEngine.getQStoryboard(), groupId, effectIndex) == 0;
    }


    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        // During undo the slot is reported as deleted, and otherwise as added. Both cases use the
        // copy's slot, not the source's.
        modifyData.mEffectModifyData = isDoingUndo() ? new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_DEL,
                groupId, effectIndex + 1) :
                new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_ADD,
                        groupId, effectIndex + 1);
        return modifyData;
    }


    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        if (!isDoingUndo()) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ADD;
            refreshEvent.groupId = getGroupId();
            refreshEvent.effectIndex = effectIndex + 1;
        } else {
            // An undo refreshes all effects, with no group or index set.
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ALL;
        }
        return refreshEvent;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleUpdate(iEngine);
    }


    @Override
    public boolean operateUndo(IEngine iEngine) {
        // Runs a fresh delete of the copy's slot through operate, and its result becomes the undo
        // result.
        return new EffectOPDel(groupId, effectIndex + 1).operate(iEngine);
    }
}
