/*
 * Sets a crop rectangle on one clip. operateRun treats a 0 return from ClipUtils.setCrop as
 * success. getModifyData reports an update at clipIndex plus a storyboard change, and the player
 * is asked for a full rebuild.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import android.graphics.Rect;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

/**
 * 设置单片剪裁参数
 */
@Keep
public class ClipOPCrop extends BaseClipOperate {

    /**
     * Kept by reference from the constructor and returned as is by getCropRect.
     */
    private Rect cropRect;

    @Override
    public boolean operateRun(IEngine engine) {
        return ClipUtils.setCrop(engine.getQStoryboard(), clipIndex, cropRect) == 0;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * 剪裁尺寸
     * @param clipIndex 第几片源
     * @param cropRect 剪裁信息
     */
    public ClipOPCrop(int clipIndex, Rect cropRect) {
        super(clipIndex);
        this.cropRect = cropRect;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(MODIFY_TYPE_UPDATE);
        modifyData.mClipModifyData.index = clipIndex;
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(true);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent engineListener = new PlayerRefreshListener.RefreshEvent();
        // Requests a rebuild, as the add and copy operations do, rather than a reopen.
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return engineListener;
    }
    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * Crop operations on the same clip share this key, e.g. "ClipOPCrop_0" for the first clip.
     */
    @Override
    public String getTaskEqualKey() {
        return "ClipOPCrop_" + clipIndex;
    }
}
