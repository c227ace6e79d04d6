/*
 * Applies or clears chroma key settings on one effect in a storyboard group. Before writing,
 * handleOperate records whether the presence of chroma changes, and getPlayRefreshEvent reads that
 * flag to choose between refreshing the effect and only redrawing the display. The refresh event
 * is therefore only accurate after operateRun has run.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectChromaInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 操作绿屏
 */
@Keep
public class EffectOPChroma extends BaseEffectOperate {
    private EffectChromaInfo chromaInfo;
    /**
     * Starts true, so an event requested before the operation runs asks for a full effect refresh.
     */
    private boolean isChromaChanged = true;

    public EffectOPChroma(int groupId, int effectIndex, EffectChromaInfo chromaInfo) {
        super(groupId, effectIndex);
        this.chromaInfo = chromaInfo;
    }

    public EffectChromaInfo getChromaInfo() {
        return chromaInfo;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, groupId, effectIndex);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        if (isChromaChanged) {
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            event.groupId = getGroupId();
            event.effectIndex = effectIndex;
        } else {
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        }
        return event;
    }

    @Override
    public String getTaskEqualKey() {
        return EffectOPChroma.class.getSimpleName() + "_" + groupId + "_" + effectIndex;
    }

    public boolean handleOperate(IEngine engine) {
        // This is evaluated before setEffect so that it reads the old state. It is true when
        // chroma is cleared with null or when none existed yet; updating an existing chroma with
        // new info gives false and a display-only refresh.
        isChromaChanged = chromaInfo == null || !EffectGroupOps.hasEffectChroma(engine.getQStoryboard(), groupId, effectIndex);
        int ret = EffectGroupOps.setEffect(engine.getQStoryboard(), groupId, effectIndex, chromaInfo);
        return ret == 0;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }
}
