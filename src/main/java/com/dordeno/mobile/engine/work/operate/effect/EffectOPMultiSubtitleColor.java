/*
 * Holds a new color for one text of a subtitle effect and writes it to the storyboard through
 * EffectGroupOps when operateRun runs. The groupId and effectIndex given to the constructor drive
 * the update-type modify data, the effect refresh event and the task key. The inherited textIndex,
 * which is not assigned here, picks the text inside the effect.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMultiSubtitleColor extends BaseSubtitleOperate {
    private int color;

    public EffectOPMultiSubtitleColor(int groupId, int effectIndex, int color) {
        super(3, groupId, effectIndex);
        this.color = color;
    }

    public int getColor() {
        return color;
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
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
        refreshEvent.groupId = getGroupId();
        refreshEvent.effectIndex = effectIndex;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        // The key joins groupId, effectIndex and textIndex, so group 3, effect 1, text 0 gives
        // EffectOPMultiSubtitleColor_3_1_0, and color edits of other texts in the same effect get
        // different keys.
        return "EffectOPMultiSubtitleColor_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int nRet = EffectGroupOps.setSubtitleColor(engine.getQStoryboard(),
                groupId, effectIndex, textIndex, color);
        // Only a return code of 0 counts as success.
        return nRet == 0;
    }
}
