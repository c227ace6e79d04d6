/*
 * Sets the alignment of one text item inside a multi-text subtitle effect. The group is fixed to
 * 3, and the effect index together with the text index picks the text. operateRun forwards the
 * integer align to EffectGroupOps.setMultiSubtitleAlign and succeeds on a return code of 0. The
 * refresh covers the whole effect, while the task key also includes the text index.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMultiSubtitleAlign extends BaseSubtitleOperate {
    /**
     * Passed to the engine unchanged; its allowed values are decided by the engine call and are
     * not checked here.
     */
    private int align;

    public EffectOPMultiSubtitleAlign(int effectIndex, int textIndex, int align) {
        super(3, effectIndex, textIndex);
        this.align = align;
    }

    public int getAlign() {
        return align;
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
        // Including textIndex gives different keys for different texts of the same effect.
        return EffectOPMultiSubtitleAlign.class.getSimpleName() + "_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int res = EffectGroupOps.setMultiSubtitleAlign(engine.getQStoryboard(), groupId, effectIndex, textIndex, align);
        return res == 0;
    }
}
