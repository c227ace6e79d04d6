/*
 * Inserts a list of clip items into the engine's storyboard at a given index and describes that
 * change to its callers. operateRun hands the items and the index to ClipUtils.addClips and
 * reports its boolean result. getModifyData reports an added clip at that index plus a storyboard
 * change. getPlayRefreshEvent asks the player to rebuild and seek to a time read from the
 * storyboard after the insert.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ClipAddItem;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.ModifyData.StoryboardModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.util.List;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_ADD;

/**
 * 单片源添加
 */
@Keep
public class ClipOPAdd extends BaseClipOperate {

    /**
     * Items to insert, kept by reference and returned as is by getClipAddItems.
     */
    private List<ClipAddItem> clipAddItems;

    @Override
    public boolean operateRun(IEngine engine) {
        return engineOperate(engine);
    }

    private boolean engineOperate(IEngine engine) {
        return ClipUtils.addClips(engine.getQStoryboard(), clipAddItems, clipIndex);
    }

    public ClipOPAdd(int clipIndex, List<ClipAddItem> clipAddItems) {
        super(clipIndex);
        this.clipAddItems = clipAddItems;
    }

    public List<ClipAddItem> getClipAddItems() {
        return clipAddItems;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ClipModifyData(MODIFY_TYPE_ADD);
        modifyData.mClipModifyData.index = clipIndex;
        modifyData.mStoryboardModifyData = new StoryboardModifyData(true);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent engineListener = new PlayerRefreshListener.RefreshEvent();
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        // The seek time is read when the event is built, so it reflects the clip count and cover
        // state at that moment.
        engineListener.seekTime = getClipStartProgress(engine, clipIndex);
        return engineListener;
    }

    /**
     * When clipIndex is below the clip count, it shifts the index by one if the storyboard has a
     * cover, takes that clip's end progress and adds 1. Otherwise it returns the full duration.
     * Example: index 2 with a cover reads clip 3, and an end of 4999 gives 5000. Index 5 in a
     * four-clip storyboard gives the duration.
     */
    private static int getClipStartProgress(IEngine engine, int clipIndex) {
        int endTimeLength = 0;
        if (engine.getQStoryboard().getClipCount() > clipIndex) {
            boolean addIntroClipCount = CoverUtils.getCover(engine.getQStoryboard()) != null;
            int currentClipIndex = clipIndex + (addIntroClipCount ? 1 : 0);
            int endTime = ClipEffectUtils.getClipEndProgress(engine.getQStoryboard(), currentClipIndex);
            endTimeLength = endTime + 1;
        } else {
            endTimeLength = engine.getQStoryboard().getDuration();
        }
        return endTimeLength;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }
}
