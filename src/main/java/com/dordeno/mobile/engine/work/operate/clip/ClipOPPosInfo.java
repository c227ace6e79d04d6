/*
 * Sets the position and scale of one clip within the storyboard's stream. One constructor takes a
 * ready ClipPosInfo. The other only picks fit-out or fit-in, and initFitClipPosInfo then builds
 * the position on each run from the stream size, the clip's source size and its rotation.
 * operateRun applies the result through ClipUtils.setPosInfo, and the clip is refreshed by its
 * index.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.model.clip.ClipPosInfo;
import com.dordeno.mobile.engine.utils.QESizeUtil;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 片段操作-位置和比例调整
 */
@Keep
public class ClipOPPosInfo extends BaseClipOperate {

    private ClipPosInfo clipPosInfo;
    /**
     * True when the caller supplied clipPosInfo; false makes each run rebuild it.
     */
    private boolean customPos = true;
    private boolean isFitOut = true;//是否是外接,默认为外接，适应外边

    public ClipOPPosInfo(int clipIndex, ClipPosInfo clipPosInfo) {
        super(clipIndex);
        customPos = true;
        this.clipPosInfo = clipPosInfo;
    }

    //适应 true：外部适应，false 内部适应
    public ClipOPPosInfo(int clipIndex, boolean isFitOut) {
        super(clipIndex);
        customPos = false;
        this.isFitOut = isFitOut;
    }

    private void initFitClipPosInfo(IEngine iEngine) {
        VeMSize streamSize = StoryboardThemeHelper.getStreamSize(iEngine.getQStoryboard());
        // A caller-given position is kept as it is; with no stream size nothing is built, so
        // clipPosInfo keeps its current value.
        if (customPos || streamSize == null)
            return;
        clipPosInfo = new ClipPosInfo();
        clipPosInfo.centerPosX = streamSize.width / 2f;
        clipPosInfo.centerPosY = streamSize.height / 2f;
        // Without fit-out, or when the clip lookup returns null, only the centre is set and the
        // scales keep ClipPosInfo's defaults.
        if (isFitOut) {
            ClipData clip = ClipUtils.getClip(iEngine.getQStoryboard(), clipIndex);
            if (clip != null) {
                VeMSize SourceSize = clip.getSourceSize();
                VeMSize outSize = QESizeUtil.getFitOutSize(SourceSize, streamSize);
                // An angle that is not a multiple of 180, such as 90 or 270, swaps the source
                // width and height before fitting.
                if ((clip.getRotateAngle() % 180) != 0) {
                    outSize = QESizeUtil.getFitOutSize(new VeMSize(SourceSize.height, SourceSize.width), streamSize);
                }
                if (outSize == null)
                    return;
                // Both scales take the fitted size over the stream size on the axis that does not
                // already match. For example, a 1080x1920 stream with a fitted 1080x2400 gives
                // 2400/1920 = 1.25. If neither side matches, the scales keep their defaults.
                if (outSize.width == streamSize.width) {
                    clipPosInfo.heightScale = clipPosInfo.widthScale = outSize.height / (streamSize.height * 1.0f);
                } else if (outSize.height == streamSize.height) {
                    clipPosInfo.heightScale = clipPosInfo.widthScale = outSize.width / (streamSize.width * 1.0f);
                }
            }
        }
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        // Runs before every apply, so a second run recomputes from the stream size at that time.
        initFitClipPosInfo(iEngine);
        int result = ClipUtils.setPosInfo(iEngine.getQStoryboard(), clipIndex, clipPosInfo);
        return result == 0;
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
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_CLIP;
        event.clipIndex = clipIndex;
        return event;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    @Override
    public String getTaskEqualKey() {
        return "ClipOPPosition_" + clipIndex;
    }

    public ClipPosInfo getClipPosInfo() {
        return clipPosInfo;
    }
}
