/*
 * Sets the source range of one clip from a VeRange and clamps a negative start to 0. It then
 * reports a reopen refresh and an update-and-reload-cross modification for that clip. The VeRange
 * passed in is stored as is, so the clamping changes the caller's object too.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * modify clip SrcRange
 */
@Keep
public class ClipOPSrcRange extends BaseClipOperate {

    private VeRange mSrcRange;

    public ClipOPSrcRange(int index, VeRange srcRange) {
        super(index);
        this.mSrcRange = srcRange;
        // Only the position is clamped and the length is passed unchanged, so a range of (-100,
        // 500) becomes (0, 500).
        if (mSrcRange.getPosition() < 0) {
            mSrcRange.setPosition(0);
        }
    }

    public VeRange getSrcRange() {
        return mSrcRange;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        int result = ClipUtils.setClipSrcRange(engine.getQStoryboard(), clipIndex,
                mSrcRange.getPosition(), mSrcRange.getTimeLength());
        // A return of 0 means success; any other code gives false.
        return result == 0;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return refreshEvent;
    }

    @Override
    public String getTaskEqualKey() {
        // Source-range operations on the same clip share one key, for example "ClipOPSrcRange_2".
        return ClipOPSrcRange.class.getSimpleName() + "_" + clipIndex;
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
