/*
 * Duplicates one clip, and undoes that by deleting the duplicate. The copy is addressed at
 * clipIndex + 1, so getModifyData and operateUndo both work on that index. The constructor
 * switches default undo off, and operateUndo runs a ClipOPDel instead. isDoingUndo picks the
 * modify type and the seek: an add with a seek while running, a delete with no seek while undoing.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_ADD;
import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_DEL;

/**
 * 单片源复制
 */
@Keep
public class ClipOPCopy extends BaseClipOperate {

    @Override
    public boolean operateRun(IEngine engine) {
        return engineOperate(engine);
    }

    private boolean engineOperate(IEngine engine) {
        return ClipUtils.copyClip(engine.getQStoryboard(), clipIndex);
    }

    public ClipOPCopy(int clipIndex) {
        super(clipIndex);
        setDefaultUndo(false);
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        if(!isDoingUndo()){
            modifyData.mClipModifyData = new ClipModifyData(MODIFY_TYPE_ADD);
        }else{
            modifyData.mClipModifyData = new ClipModifyData(MODIFY_TYPE_DEL);
        }
        // For source clip 2 the reported index is 3, in both the add case and the delete case.
        modifyData.mClipModifyData.index = clipIndex + 1;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent engineListener = new PlayerRefreshListener.RefreshEvent();
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        if(!isDoingUndo()){
            engineListener.seekTime = getClipStartProgress(engine, clipIndex + 1);
        }
        return engineListener;
    }

    @Override
    public boolean operateUndo(IEngine engine) {
        // Runs a new delete operation through its own operate call, so its result decides the undo
        // result.
        return new ClipOPDel(clipIndex + 1).operate(engine);
    }

    /**
     * Same lookup as in the add operation. Below the clip count it shifts the index by one when a
     * cover exists and returns that clip's end progress plus 1. Otherwise it returns the
     * storyboard duration.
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
}
