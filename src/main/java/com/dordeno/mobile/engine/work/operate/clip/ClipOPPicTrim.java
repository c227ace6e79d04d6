/*
 * Sets a new duration on one picture clip. operateRun hands the stored duration to
 * ClipUtils.setDuration, getModifyData marks the clip as updated with a cross reload, and the
 * player is reopened afterwards.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 图片片段-裁剪
 */
@Keep
public class ClipOPPicTrim extends BaseClipOperate {

    /**
     * Requested duration, passed to the engine unchanged; no range check happens here.
     */
    private int duration;

    public ClipOPPicTrim(int clipIndex, int duration) {
        super(clipIndex);
        this.duration = duration;
    }

    private boolean engineOperate(IEngine iEngine) {
        int result = ClipUtils.setDuration(iEngine.getQStoryboard(), clipIndex, duration);
        // Success only when setDuration returns 0.
        return result == 0;
    }

    @Override
    public String getTaskEqualKey() {
        // Per-clip key, e.g. clipIndex 4 gives "ClipOPPicTrim_4".
        return "ClipOPPicTrim_" + clipIndex;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return engineOperate(iEngine);
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        // Update-and-reload-cross type with the clip index, not the plain update type that the
        // mute and position operations report.
        ModifyData.ClipModifyData clipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS);
        clipModifyData.index = clipIndex;
        modifyData.mClipModifyData = clipModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return event;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public int getDuration() {
        return duration;
    }
}
