/*
 * Changes the overlay settings of an effect in a group, choosing between a full overlay update and
 * a level-only update. handleOperate reads the current overlay from the storyboard, compares the
 * overlay paths, and records in isOverlayChange whether the path differs. getPlayRefreshEvent then
 * reads that flag, so it gives the matching event only after operateRun has run.
 */
package com.dordeno.mobile.engine.work.operate.effect;

import android.text.TextUtils;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectOverlayInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * group模板叠加模式
 */
@Keep
public class EffectOPOverlayInfo extends BaseEffectOperate {
    private EffectOverlayInfo effectOverlayInfo;
    /**
     * This starts true and is only ever set to false in handleOperate, never back to true.
     */
    private boolean isOverlayChange = true;

    public EffectOPOverlayInfo(int groupId, int effectIndex, EffectOverlayInfo effectOverlayInfo) {
        super(groupId, effectIndex);
        this.effectOverlayInfo = effectOverlayInfo;
    }

    public EffectOverlayInfo getEffectOverlayInfo() {
        return effectOverlayInfo;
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
        if (isOverlayChange) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            refreshEvent.groupId = getGroupId();
            refreshEvent.effectIndex = effectIndex;
        } else {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        }
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        return "EffectOverlayInfo_" + groupId + "_" + effectIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public boolean handleOperate(IEngine engine) {
        int nRet;
        EffectOverlayInfo oldOverlayInfo = EffectGroupOps.getOverlayInfo(engine.getQStoryboard(),
                groupId, effectIndex);
        // The path comparison needs both the stored and the new overlay; if either is null, the
        // operation keeps treating it as an overlay change.
        if (oldOverlayInfo != null && null != effectOverlayInfo) {
            // TextUtils.equals treats two null paths as equal, so an old and a new overlay that
            // both lack a path take the level-only branch.
            if (TextUtils.equals(oldOverlayInfo.overlayPath, effectOverlayInfo.overlayPath)) {
                isOverlayChange = false;
            }
        }

        if (isOverlayChange) {
            nRet = EffectGroupOps.setOverlayInfo(engine.getQStoryboard(),
                    groupId, effectIndex, effectOverlayInfo);
        } else {
            // When the overlay path is the same, only the level is written. For example, if the
            // old and new path are both a.xyt and the level is 50, just 50 is sent.
            nRet = EffectGroupOps.setOverlayLevel(engine.getQStoryboard(),
                    groupId, effectIndex, effectOverlayInfo.level);
        }
        return nRet == 0;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }
}
