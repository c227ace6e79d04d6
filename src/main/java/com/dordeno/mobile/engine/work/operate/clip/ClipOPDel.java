/*
 * Deletes one clip, chosen either by its engine id or by its index. The id constructor stores -1
 * as the index. engineOperate uses the id whenever it is non-empty and falls back to the index
 * otherwise. Success means the engine call returned 0. getModifyData carries both the index and
 * the id, whichever of them was set.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import android.text.TextUtils;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_DEL;

/**
 * 单片源删除
 */
@Keep
public class ClipOPDel extends BaseClipOperate {
    private String uniqueId = null;

    @Override
    public boolean operateRun(IEngine engine) {
        return engineOperate(engine);
    }

    private boolean engineOperate(IEngine engine) {
        // With no usable index and no id, it fails without touching the storyboard.
        if (clipIndex < 0 && TextUtils.isEmpty(uniqueId)) {
            return false;
        }

        // Starts non-zero, so a run that reaches no delete call reports failure.
        int errorCode = 2;

        //根据id删除
        if (!TextUtils.isEmpty(uniqueId)) {
            // The id wins over the index. With the string constructor the index is -1, so this is
            // the only path that can delete.
            errorCode = ClipUtils.deleteClipById(engine.getQStoryboard(), uniqueId);
        } else {
            if (clipIndex >= 0) {
                errorCode = ClipUtils.deleteClip(engine.getQStoryboard(), clipIndex);
            }
        }

        return errorCode == 0;
    }
    public String getEngineId() {
        return uniqueId;
    }
    /**
     * 删除某片源
     * @param clipIndex 第几片源
     */
    public ClipOPDel(int clipIndex) {
        super(clipIndex);
    }

    /**
     * 删除某片源
     * @param engineId 片源引擎Id
     */
    public ClipOPDel(String engineId) {
        super(-1);
        this.uniqueId = engineId;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        ClipModifyData clipModifyData = new ClipModifyData(MODIFY_TYPE_DEL);
        modifyData.mClipModifyData = clipModifyData;
        modifyData.mClipModifyData.index = clipIndex;
        modifyData.mClipModifyData.uniqueId = uniqueId;
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(true);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent engineListener = new PlayerRefreshListener.RefreshEvent();
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        return engineListener;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }
}
