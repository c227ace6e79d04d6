/*
 * Carries a font file path for one text of a subtitle effect and applies it to the storyboard
 * through EffectGroupOps in operateRun. Modify data, the refresh event and the task key all name
 * the group and effect given at construction. textIndex comes from the base class and is not set
 * by this constructor.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMultiSubtitleFont extends BaseSubtitleOperate {
    /**
     * The path is handed as is to setSubtitleFont, and nothing here checks it for null or
     * emptiness.
     */
    private String fontPath;

    public EffectOPMultiSubtitleFont(int groupId, int effectIndex, String fontPath) {
        super(3, groupId, effectIndex);
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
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
        // This follows the same pattern as the other subtitle operations, but the Font prefix
        // keeps font edits from sharing a key with color or text edits on the same text.
        return "EffectOPMultiSubtitleFont_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int nRet = EffectGroupOps.setSubtitleFont(engine.getQStoryboard(),
                groupId, effectIndex, textIndex, fontPath);
        return nRet == 0;
    }
}
