/*
 * Rotates one clip by a given value. operateRun passes rotation to ClipUtils.rotateClip and
 * reports success on a return of 0. getModifyData marks both the clip and the storyboard as
 * changed, and the player is rebuilt afterwards.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 片段操作-旋转
 */
@Keep
public class ClipOPRotate extends BaseClipOperate {

    /**
     * Passed to rotateClip unchanged; this class neither checks its range nor converts it.
     */
    private int rotation;

    public ClipOPRotate(int clipIndex, int rotation) {
        super(clipIndex);
        this.rotation = rotation;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        int result = ClipUtils.rotateClip(iEngine.getQStoryboard(), clipIndex, rotation);
        return result == 0;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(true);
        ModifyData.ClipModifyData clipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE);
        clipModifyData.index = clipIndex;
        modifyData.mClipModifyData = clipModifyData;
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(true);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        // A full rebuild is requested, not a per-clip refresh.
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return event;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public String getTaskEqualKey() {
        // Per-clip key, e.g. clipIndex 1 gives "ClipOPRotate_1".
        return "ClipOPRotate_" + clipIndex;
    }


    public int getRotation() {
        return rotation;
    }
}
