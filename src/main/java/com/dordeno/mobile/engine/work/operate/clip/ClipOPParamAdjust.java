/*
 * Applies a ParamAdjust value to one clip and chooses how narrowly the player redraws it.
 * operateRun passes the stored value through handleOperate to ClipUtils.setParamAdjust, and
 * getPlayRefreshEvent then checks the clip's effects in group 105 to pick the refresh.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ParamAdjust;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 片段操作-参数调整
 */
@Keep
public class ClipOPParamAdjust extends BaseClipOperate {

    private ParamAdjust mParamAdjust;

    public ClipOPParamAdjust(int clipIndex, ParamAdjust paramAdjust) {
        super(clipIndex);
        this.mParamAdjust = paramAdjust;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleOperate(iEngine, mParamAdjust);
    }

    private boolean handleOperate(IEngine iEngine, ParamAdjust paramAdjust) {
        int result = ClipUtils.setParamAdjust(iEngine.getQStoryboard(), clipIndex, paramAdjust);
        // A return code of 0 is success; any other code is failure.
        return result == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        // Number of effects in group 105 on this clip, read from the live storyboard at the moment
        // the event is built.
        int count = EffectHelper.getGroupEffectCount(iEngine.getQStoryboard().getClip(clipIndex), 105);
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        // With at least one such effect, only that clip's group-105 effect at index 0 is
        // refreshed; with none, every effect and clip is refreshed.
        if (count > 0) {
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_CLIPEFFECT;
            event.clipIndex = clipIndex;
            event.groupId = 105;
            event.effectIndex = 0;
        } else {
            event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_AND_CLIP_ALL;
        }
        return event;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.ClipModifyData clipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE);
        clipModifyData.index = clipIndex;
        modifyData.mClipModifyData = clipModifyData;
        return modifyData;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public String getTaskEqualKey() {
        // Key is per clip, e.g. clipIndex 2 gives "ClipOPParamAdjust_2", so adjustments to the
        // same clip share it.
        return "ClipOPParamAdjust_" + clipIndex;
    }

    public ParamAdjust getParamAdjust() {
        return mParamAdjust;
    }
}
