/*
 * Splits one clip at an offset into two adjacent clips. It duplicates the clip, trims the original
 * to the part before the cut, and trims the copy at index + 1 to the part after it. It then sets a
 * transition on the original clip. ClipOPCopy, ClipOPTrimRange and ClipOPTrans run in that order
 * through their operate methods, so the copy must exist before the second trim. Afterwards the
 * operation reports a reopen refresh and a need-reload modification.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.model.clip.CrossInfo;
import com.dordeno.mobile.engine.utils.MediaFileUtils;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * split clip
 */
@Keep
public class ClipOPSplit extends BaseClipOperate {

    /**
     * Offset counted from the start of the clip's trim range, not from the start of the source
     * file.
     */
    private int splitTime;

    public ClipOPSplit(int index, int splitTime) {
        super(index);
        this.splitTime = splitTime;
    }

    public int getSplitTime() {
        return splitTime;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        ClipData clipData = ClipUtils.getClip(engine.getQStoryboard(), clipIndex);

        VeRange srcRange = new VeRange(clipData.getTrimRange());
        int length = srcRange.getTimeLength();
        if (length == -1) {
            //无效的时间为视频原始时长
            length = MediaFileUtils.getVideoInfo(clipData.getClipFilePath()).duration;
            // A duration of 0 from the file info stops the split before anything is changed.
            if (length == 0) {
                return false;
            }
        }

        // Turns the offset into a source position: a trim start of 2000 and a splitTime of 500
        // give 2500.
        int splitDesTime = splitTime + srcRange.getPosition();
        // At normal speed both ends pass through getClipLimitRange. The limit value of the range
        // that starts at the trim start and has length splitTime becomes the cut point. The limit
        // value of the full trim range becomes the end of the second part.
        if (clipData.getTimeScale() == 1.0f) {
            VeRange limitRange = ClipUtils.getClipLimitRange(engine.getQStoryboard(),
                    clipIndex, new VeRange(clipData.getTrimRange()), false);

            VeRange checkRange = new VeRange(clipData.getTrimRange().getPosition(), splitTime);
            VeRange checkLimitRange = ClipUtils.getClipLimitRange(engine.getQStoryboard(),
                    clipIndex, checkRange, false);
            int limitSplitTime = checkLimitRange.getLimitValue();
            // Rejects a cut point before the trim start or past the limited end while the
            // storyboard is still untouched.
            if (limitSplitTime < srcRange.getPosition()
                    || limitSplitTime > limitRange.getLimitValue()) {
                return false;
            }

            // Both trims below depend on the copy sitting at clipIndex + 1.
            new ClipOPCopy(clipIndex).operate(engine);

            new ClipOPTrimRange(clipIndex,
                    new VeRange(srcRange.getPosition(),
                            limitSplitTime - srcRange.getPosition()))
                    .operate(engine);
            new ClipOPTrimRange(clipIndex + 1,
                    new VeRange(limitSplitTime,
                            limitRange.getLimitValue() - limitSplitTime))
                    .operate(engine);
        } else {
            // Other speeds skip the limit lookup and check the raw position against the range from
            // position to position + length.
            if (splitDesTime < srcRange.getPosition() ||
                    splitDesTime > srcRange.getPosition() + length) {
                return false;
            }

            new ClipOPCopy(clipIndex).operate(engine);

            new ClipOPTrimRange(clipIndex,
                    new VeRange(srcRange.getPosition(), splitDesTime - srcRange.getPosition()))
                    .operate(engine);
            // The second length is the remainder: with a trim start of 2000, a length of 3000 and
            // a cut at 2500, the copy gets position 2500 and length 2500, ending at 5000 as
            // before.
            new ClipOPTrimRange(clipIndex + 1,
                    new VeRange(splitDesTime, length - splitDesTime + srcRange.getPosition()))
                    .operate(engine);
        }

        // The results of the copy, trim and transition calls are not checked; once validation
        // passes, the method returns true.
        CrossInfo crossInfo = new CrossInfo("assets_android://engine/default/0x0300000000000000.xyt", 0, 0);
        new ClipOPTrans(clipIndex, crossInfo).operate(engine);

        return true;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return event;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD);
        return modifyData;
    }

}
