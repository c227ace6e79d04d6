/*
 * Applies a FilterInfo to one clip through ClipUtils.setFilter, counting a 0 return as success. It
 * reports an update at clipIndex and asks the player to refresh effects and clips together. It
 * shares a task key with other filter operations on the same clip.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.FilterInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

/**
 * 设置单片滤镜效果
 */
@Keep
public class ClipOPFilter extends BaseClipOperate {

    private FilterInfo filterInfo;
    public ClipOPFilter(int clipIndex, FilterInfo filterInfo) {
        super(clipIndex);
        // Stores a new FilterInfo built from the argument instead of the caller's object, so
        // getFilterInfo returns this instance's own object.
        this.filterInfo = new FilterInfo(filterInfo);
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return ClipUtils.setFilter(engine.getQStoryboard(), clipIndex, filterInfo) == 0;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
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
        // Uses the same combined effect-and-clip refresh as the fx filter operation.
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_AND_CLIP_ALL;
        return engineListener;
    }
    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * For clip 1 the key is "ClipOPFilter_1".
     */
    @Override
    public String getTaskEqualKey() {
        return "ClipOPFilter_" + clipIndex;
    }
}
