/*
 * Replaces the string of one text inside a subtitle effect, writing it through
 * EffectGroupOps.setSubtitleText in operateRun. The operation reports an update of its group and
 * effect and asks for a refresh of only that effect. Its key also includes the inherited
 * textIndex.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMultiSubtitleText extends BaseSubtitleOperate {
    /**
     * The new text content is sent to the engine as given, with no null or empty check here.
     */
    private String text;

    public EffectOPMultiSubtitleText(int groupId, int effectIndex, String text) {
        super(3, groupId, effectIndex);
        this.text = text;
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
        // Two text edits aimed at the same group, effect and text index produce equal keys, such
        // as EffectOPMultiSubtitleText_1_0_0.
        return "EffectOPMultiSubtitleText_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int nRet = EffectGroupOps.setSubtitleText(engine.getQStoryboard(),
                groupId, effectIndex, textIndex, text);
        // 0 from the engine is the only success value.
        return nRet == 0;
    }
}
