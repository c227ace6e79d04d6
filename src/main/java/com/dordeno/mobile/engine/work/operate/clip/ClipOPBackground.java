/*
 * Sets the background of one storyboard clip from ClipBgData and describes the change. operateRun
 * succeeds only when ClipUtils.setBackground returns 0. getModifyData reports an update at
 * clipIndex, and the refresh event asks the player to reopen.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ClipBgData;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

@Keep
public class ClipOPBackground extends BaseClipOperate {

    private ClipBgData clipBgData;
    public ClipOPBackground(int clipIndex, ClipBgData clipBgData) {
        super(clipIndex);
        this.clipBgData = clipBgData;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }

    private boolean handleOperate(IEngine engine) {
        // Any non-zero code from the engine call is reported as failure.
        return ClipUtils.setBackground(engine.getQStoryboard(), clipIndex, clipBgData) == 0;
    }

    public ClipBgData getClipBgData() {
        return clipBgData;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ClipModifyData(MODIFY_TYPE_UPDATE);
        modifyData.mClipModifyData.index = clipIndex;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent engineListener = new PlayerRefreshListener.RefreshEvent();
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return engineListener;
    }

    /**
     * Returns true here, unlike the copy and mirror operations, which switch default undo off and
     * supply their own operateUndo.
     */
    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * Built from the class name and the clip index, so background operations on the same clip
     * share a key, such as "ClipOPBackground_3" for clip 3.
     */
    @Override
    public String getTaskEqualKey() {
        return "ClipOPBackground_" + clipIndex;
    }
}
