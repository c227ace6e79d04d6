/*
 * Replaces one clip of the storyboard with the item a ClipReplaceItem describes. operateRun hands
 * the item to ClipUtils.replaceClip and getModifyData marks the clip for an update with cross
 * reload. getPlayRefreshEvent rebuilds the player and seeks to a time taken from the clip's
 * progress.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ClipReplaceItem;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 片段操作-替换片段
 */
@Keep
public class ClipOPReplace extends BaseClipOperate {

    /**
     * Replacement description, held for the engine call and returned by getClipReplaceItem.
     */
    private ClipReplaceItem mClipReplaceItem;

    public ClipOPReplace(int clipIndex, ClipReplaceItem clipReplaceItem) {
        super(clipIndex);
        this.mClipReplaceItem = clipReplaceItem;
    }

    private boolean engineOperate(IEngine iEngine) {
        int result = ClipUtils.replaceClip(iEngine.getQStoryboard(), clipIndex, mClipReplaceItem);
        // Success only when replaceClip returns 0.
        return result == 0;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return engineOperate(iEngine);
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ModifyData.ClipModifyData clipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS);
        clipModifyData.index = clipIndex;
        modifyData.mClipModifyData = clipModifyData;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent event = new PlayerRefreshListener.RefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        // The seek time is computed from the storyboard as it stands when the event is built.
        event.seekTime = getClipStartProgress(iEngine, clipIndex);
        return event;
    }

    private static int getClipStartProgress(IEngine iEngine, int clipIndex) {
        // Only an index below the clip count reads a clip end; an index at or past the count, such
        // as 3 with 3 clips, seeks to the storyboard's full duration.
        if (iEngine.getQStoryboard().getClipCount() > clipIndex) {
            int start;
            // With a theme cover present, the end time is read from the next index. The seek lands
            // 1 after that end, e.g. an end of 3000 gives 3001.
            int clipIndexTmp = (CoverUtils.getCover(iEngine.getQStoryboard()) != null) ? clipIndex + 1 : clipIndex;
            start = ClipEffectUtils.getClipEndProgress(iEngine.getQStoryboard(), clipIndexTmp) + 1;
            return start;
        }
        return iEngine.getQStoryboard().getDuration();
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public ClipReplaceItem getClipReplaceItem() {
        return mClipReplaceItem;
    }
}
