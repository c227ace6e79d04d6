/*
 * Adds a sub-effect, loaded from a file path, to one effect within a group, placed over a
 * destination range. operateRun forwards the stored path and range to the engine and treats a
 * return code of 0 as success; any other code gives false. Afterwards the parent effect is
 * reported as updated, and the player is asked to refresh only that effect.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPSubFxAdd extends BaseEffectOperate {
    private String subFxPath;
    private VeRange destRange;

    public EffectOPSubFxAdd(int groupId, int effectIndex, String subFxPath, VeRange destRange) {
        super(groupId, effectIndex);
        this.subFxPath = subFxPath;
        this.destRange = destRange;

    }

    /**
     * Reports default undo as on without condition; this class defines no operateUndo of its own.
     */
    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        // Marked as an update of the existing parent effect, since the sub-effect is added inside
        // it rather than as a new effect.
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
        return (EffectGroupOps.addSubFx(engine.getQStoryboard(), groupId, effectIndex, subFxPath, destRange)) == 0;
    }

    public VeRange getDestRange() {
        return destRange;
    }

    public String getSubFxPath() {
        return subFxPath;
    }

}
