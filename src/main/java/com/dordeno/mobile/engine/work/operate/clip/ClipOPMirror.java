/*
 * Sets the mirror mode of one clip and restores the previous mode on undo. The constructor
 * switches default undo off. operateRun reads the current mirror into oldMirror before overwriting
 * it, and operateUndo writes oldMirror back, so undo depends on an earlier run.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.ClipData.Mirror;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

/**
 * 单片源镜像
 */
@Keep
public class ClipOPMirror extends BaseClipOperate {
    /**
     * Mirror read from the clip during the last run; it stays null until operateRun has captured
     * it.
     */
    private Mirror oldMirror;
    private Mirror mirror;

    @Override
    public boolean operateRun(IEngine engine) {
        // The capture has to come before setMirror, otherwise the saved value would already be the
        // new mirror.
        if (!isDefaultUndo()) {
            oldMirror = ClipUtils.getMirror(engine.getQStoryboard(), clipIndex);
        }
        return ClipUtils.setMirror(engine.getQStoryboard(), clipIndex, mirror) == 0;
    }

    @Override
    public boolean operateUndo(IEngine engine) {
        // Counts a 0 return as success, like operateRun.
        return ClipUtils.setMirror(engine.getQStoryboard(), clipIndex, oldMirror) == 0;
    }

    public Mirror mirror() {
        return mirror;
    }

    public ClipOPMirror(int clipIndex, Mirror mirror) {
        super(clipIndex);
        this.mirror = mirror;
        setDefaultUndo(false);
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
}
