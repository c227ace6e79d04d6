/*
 * Puts an effect file on one clip by path, taking the path from FxFilterInfo. operateRun passes
 * the path, a null fourth argument and the number 15 to ClipUtils.setClipEffect, and counts 0 as
 * success. The modify data and the refresh match the plain filter operation.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.FxFilterInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

@Keep
public class ClipOPFxFilter extends BaseClipOperate {
    public ClipOPFxFilter(int clipIndex, FxFilterInfo filterInfo) {
        super(clipIndex);
        this.fxFilterInfo = filterInfo;
    }

    /**
     * Kept by reference, unlike the plain filter operation, which builds a new FilterInfo.
     */
    private FxFilterInfo fxFilterInfo;

    @Override
    public boolean operateRun(IEngine engine) {
        return changeFilterInfo(engine, clipIndex, fxFilterInfo);
    }

    private boolean changeFilterInfo(IEngine engine, int clipIndex, FxFilterInfo filterInfo) {
        String path = getFilterEffectPath(filterInfo);
        // The constant 15 and the null argument are passed unchanged. The path is empty when no
        // info was given.
        int ret = ClipUtils.setClipEffect(engine.getQStoryboard(), clipIndex, path, null, 15);
        return ret == 0;
    }

    /**
     * A null FxFilterInfo yields an empty string. A non-null one returns its filterPath as stored.
     */
    private String getFilterEffectPath(FxFilterInfo filterInfo) {
        if (filterInfo != null) {
            return filterInfo.filterPath;
        } else {
            return "";
        }
    }

    public FxFilterInfo getFxFilterInfo() {
        return fxFilterInfo;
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
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_AND_CLIP_ALL;
        return engineListener;
    }
    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * For clip 2 the key is "ClipOPFxFilter_2", which differs from the plain filter key on the
     * same clip.
     */
    @Override
    public String getTaskEqualKey() {
        return "ClipOPFxFilter_" + clipIndex;
    }
}
