/*
 * Replaces the transition of one clip with a given CrossInfo. It then reports a reopen refresh and
 * an update-and-reload-cross modification for that clip. ClipOPSplit uses this class to set the
 * transition after a cut.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.CrossInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * Update clip Trans
 */
@Keep
public class ClipOPTrans extends BaseClipOperate {

    private CrossInfo crossInfo;

    public ClipOPTrans(int index, CrossInfo crossInfo) {
        super(index);
        // Stores a new CrossInfo built from the argument instead of the caller's instance, unlike
        // the range operations, which keep the object they are given.
        this.crossInfo = new CrossInfo(crossInfo);
    }

    private boolean handleUpdateTrans(IEngine engine, CrossInfo transInfo) {
        // A null engine returns false before the storyboard is reached.
        if (engine == null) {
            return false;
        }
        return ClipUtils.updateClipTrans(engine.getQStoryboard(), clipIndex, transInfo);
    }

    public CrossInfo getCrossInfo() {
        return crossInfo;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdateTrans(engine, crossInfo);
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        // Transition operations on the same clip share one key, for example "ClipOPTrans_0".
        return ClipOPTrans.class.getSimpleName() + "_" + clipIndex;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS);
        modifyData.mClipModifyData.index = clipIndex;
        return modifyData;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }
}
