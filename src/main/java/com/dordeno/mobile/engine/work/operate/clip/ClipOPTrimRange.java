/*
 * Sets the trim range of one clip and clamps a negative start to 0. It then reports a reopen
 * refresh and an update-and-reload-cross modification for that clip. ClipOPSplit runs two of
 * these, one on the original clip and one on its copy, to cut a clip into two parts.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * modify clip TrimRange
 */
@Keep
public class ClipOPTrimRange extends BaseClipOperate {

    private VeRange mTrimRange;

    public ClipOPTrimRange(int index, VeRange trimRange) {
        super(index);
        this.mTrimRange = trimRange;
        // The clamp changes the caller's VeRange and leaves the length as it is, so a range of
        // (-50, 300) becomes (0, 300) and its end moves from 250 to 300.
        if (mTrimRange.getPosition() < 0) {
            mTrimRange.setPosition(0);
        }
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int result = ClipUtils.setClipTrimRange(engine.getQStoryboard(), clipIndex,
                mTrimRange.getPosition(), mTrimRange.getTimeLength());
        // A return of 0 from the storyboard call means success; any other code gives false.
        return result == 0;
    }

    @Override
    public String getTaskEqualKey() {
        // Trim operations on the same clip share one key, for example "ClipOPTrimRange_1".
        return ClipOPTrimRange.class.getSimpleName() + "_" + clipIndex;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;

        return refreshEvent;
    }

    public VeRange getTrimRange() {
        return mTrimRange;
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
