/*
 * Swaps the effect at a given group and index for the one described by an EffectReplaceItem.
 * operateRun checks that the item exists and has a non-empty effect path; if not, it logs an error
 * and fails without touching the storyboard. Otherwise it calls EffectGroupOps.replaceEffect and
 * treats 0 as success. Its refresh event asks for an all-effects refresh rather than naming one
 * group and index.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import android.text.TextUtils;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectReplaceItem;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 替换特效
 */
@Keep
public class EffectOPReplace extends BaseEffectOperate {
    /**
     * This log tag is used only for the validation error in operateRun.
     */
    private final static String TAG = "EffectOperateReplace";

    private EffectReplaceItem effectReplaceItem;

    public EffectOPReplace(int groupId, int effectIndex, EffectReplaceItem effectReplaceItem) {
        super(groupId, effectIndex);
        this.effectReplaceItem = effectReplaceItem;
    }

    public EffectReplaceItem getEffectReplaceItem() {
        return effectReplaceItem;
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
        // No groupId or effectIndex is filled in for this refresh type.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ALL;
        return refreshEvent;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        // A null item and an item whose mEffectPath is null or empty both stop here, before any
        // engine call.
        if (effectReplaceItem == null || TextUtils.isEmpty(effectReplaceItem.mEffectPath)) {
            QELogger.e(TAG, "no effectAddItem or mEffectPath");
            return false;
        }

        int res = EffectGroupOps.replaceEffect(engine.getQStoryboard(),
                groupId, effectIndex, effectReplaceItem);
        return res == 0;
    }

}
