/*
 * Moves one clip of the storyboard from clipIndex to toIndex and describes the change to the rest
 * of the engine. operateRun does the move, getModifyData reports it as a sort that carries both
 * indices plus a storyboard change, and getPlayRefreshEvent asks the player to reopen.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 片段操作-移动
 */
@Keep
public class ClipOPMove extends BaseClipOperate {

    /**
     * Target position, fixed at construction and read by getModifyData and getToIndex.
     */
    private int toIndex;

    public ClipOPMove(int clipIndex, int to) {
        super(clipIndex);
        toIndex = to;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        //原位置和目标位置相同
        if (clipIndex == toIndex) {
            // Equal indices skip the engine call and count as success.
            return true;
        }
        int newIndex = ClipUtils.moveClip(iEngine.getQStoryboard(), clipIndex, toIndex);
        // Success only when moveClip returns 0; any other value, such as 2, reports failure.
        return newIndex == 0;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.ClipModifyData clipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_SORT);
        clipModifyData.index = clipIndex;
        clipModifyData.toIndex = toIndex;
        modifyData.mClipModifyData = clipModifyData;
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(true);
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

    public int getToIndex() {
        return toIndex;
    }
}
