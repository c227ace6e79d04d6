/*
 * Turns italic on or off for one text of a subtitle effect, applying the flag to the storyboard
 * through EffectGroupOps when operateRun is invoked. The refresh event asks for an effect refresh
 * of just this group and effect, and the modify data reports an update of that same effect.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class EffectOPMultiSubtitleItalic extends BaseSubtitleOperate {
    /**
     * Both true and false are sent to the engine, so the same class both sets and clears italic.
     */
    private boolean isItalic;

    public EffectOPMultiSubtitleItalic(int groupId, int effectIndex, boolean isItalic) {
        super(3, groupId, effectIndex);
        this.isItalic = isItalic;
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
        // With group 2, effect 4 and text 1, the key is EffectOPMultiSubtitleItalic_2_4_1.
        return "EffectOPMultiSubtitleItalic_" + groupId + "_" + effectIndex + "_" + textIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public boolean isItalic() {
        return isItalic;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int nRet = EffectGroupOps.setSubtitleItalic(engine.getQStoryboard(),
                groupId, effectIndex, textIndex, isItalic);
        // Any non-zero engine code makes the operation report failure.
        return nRet == 0;
    }
}
