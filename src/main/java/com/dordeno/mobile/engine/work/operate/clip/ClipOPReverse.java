/*
 * Sets or clears reverse playback on one video clip. Run applies toReverse and undo applies its
 * negation, both through ClipUtils.setReverse, with a return of 0 meaning success. The clip is
 * marked for an update with cross reload, and the player is rebuilt.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 视频片段-倒放
 */
@Keep
public class ClipOPReverse extends BaseClipOperate {
    private boolean toReverse;

    public ClipOPReverse(int clipIndex, boolean toReverse) {
        super(clipIndex);
        this.toReverse = toReverse;
        // Default undo is switched off, since operateUndo below undoes the change itself.
        setDefaultUndo(false);
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        int result = ClipUtils.setReverse(iEngine.getQStoryboard(), clipIndex, toReverse);
        return result == 0;
    }

    @Override
    public boolean operateUndo(IEngine iEngine) {
        int result = ClipUtils.setReverse(iEngine.getQStoryboard(), clipIndex, !toReverse);
        // The negation is written rather than a remembered earlier state, so undoing reverse=true
        // turns reversal off.
        return result == 0;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.ClipModifyData clipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS);
        clipModifyData.index = clipIndex;
        modifyData.mClipModifyData = clipModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return event;
    }

    public boolean isToReverse() {
        return toReverse;
    }
}
