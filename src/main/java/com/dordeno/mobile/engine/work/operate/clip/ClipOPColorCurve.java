/*
 * Applies a colour curve to one clip and picks the lighter player refresh when it can. operateRun
 * checks, before writing the curve, whether the clip already had one, and stores the result in
 * isNeedRefresh. getPlayRefreshEvent then reads that flag, so it has to be called after operateRun
 * to see the decision.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ColorCurveInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

/**
 * 设置单片曲线调节
 */
@Keep
public class ClipOPColorCurve extends BaseClipOperate {

    private ColorCurveInfo colorCurveInfo;

    /**
     * Starts true and is only ever set to false, so once a run finds an existing curve, this
     * instance keeps asking for a display refresh.
     */
    private boolean isNeedRefresh = true;

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }

    private boolean handleOperate(IEngine engine) {
        // Clears the flag only when the new info is non-null, has at least one curve item, and the
        // clip already returns a curve. A null or empty info keeps the clip effect refresh.
        if (colorCurveInfo != null) {
            if(colorCurveInfo.mColorCurveItems != null && colorCurveInfo.mColorCurveItems.size() > 0){
                if(ClipUtils.getColorCurve(engine.getQStoryboard(),clipIndex) != null){
                    isNeedRefresh = false;
                }
            }
        }
        return ClipUtils.setColorCurve(engine.getQStoryboard(), clipIndex, colorCurveInfo) == 0;
    }



    public ColorCurveInfo getColorCurveInfo() {
        return colorCurveInfo;
    }

    public ClipOPColorCurve(int clipIndex, ColorCurveInfo colorCurveInfo) {
        super(clipIndex);
        this.colorCurveInfo = colorCurveInfo;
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
        // Clip index, group id 106 and effect index 0 go to the player as is, aiming the refresh
        // at this clip's effect.
        if(isNeedRefresh){
            engineListener.clipIndex = clipIndex;
            engineListener.groupId = 106;
            engineListener.effectIndex = 0;
            engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_CLIPEFFECT;
        }else{
            engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        }
        return engineListener;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public String getTaskEqualKey() {
        return "ClipOPColorCurve_" + clipIndex;
    }
}
