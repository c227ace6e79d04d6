/*
 * Changes the storyboard's aspect ratio rather than a single clip, so it passes -1 as its clip
 * index. operateRun updates the ratio-original setting and then the stream size derived from the
 * requested ratio. getModifyData flags effects, clips and the storyboard for reload, and the
 * player is rebuilt.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.RatioUtils;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 主Stroyboard 操作-比例调整
 */
@Keep
public class ClipOPRatio extends BaseClipOperate {
    private boolean mIsRatioOriginal;
    private VeMSize mAdjustSize;

    public ClipOPRatio(VeMSize ratioSize, boolean mIsRatioOriginal) {
        super(-1);
        this.mAdjustSize = ratioSize;
        this.mIsRatioOriginal = mIsRatioOriginal;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return adjustClipRatio(iEngine, mAdjustSize);
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData();
        // No index is given here; the reload type is set without naming a clip.
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD);
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(true);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return refreshEvent;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public VeMSize getAdjustSize() {
        return mAdjustSize;
    }

    public boolean isRatioOriginal() {
        return mIsRatioOriginal;
    }

    /**
     * 调整比例
     */
    private boolean adjustClipRatio(IEngine iEngine, VeMSize ratioSize) {
        // The setting receives the negation of mIsRatioOriginal and is written before the stream
        // size.
        StoryboardThemeHelper.setRatioOriginal(iEngine.getQStoryboard(), !mIsRatioOriginal);
        // Only the width-to-height ratio of the given size is kept, e.g. 1080x1920 gives 0.5625,
        // and RatioUtils maps it to the stream size used. A height of 0 makes the float division
        // yield infinity or NaN instead of throwing.
        ratioSize = RatioUtils.getRatioStreamSize((float) ratioSize.width / ratioSize.height);
        return StoryboardThemeHelper.setStreamSize(iEngine.getQStoryboard(), ratioSize);
    }
}
