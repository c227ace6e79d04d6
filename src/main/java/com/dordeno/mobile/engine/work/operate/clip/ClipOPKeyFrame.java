/*
 * Replaces the key frames of one clip with a list of ClipKeyFrameInfo. operateRun counts a 0
 * return from ClipUtils.setKeyFrames as success. The change is reported as an update at clipIndex,
 * and the refresh targets only this clip's effect rather than reopening the player.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.ClipKeyFrameInfo;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.util.ArrayList;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

/**
 * 设置画面素材关键帧信息
 */
@Keep
public class ClipOPKeyFrame extends BaseClipOperate {
    /**
     * Kept by reference from the constructor, so changes the caller makes to the list after
     * construction are seen by operateRun and getClipKeyFrameInfos.
     */
    private ArrayList<ClipKeyFrameInfo> mClipKeyFrameInfos;

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }

    private boolean handleOperate(IEngine engine) {
        return ClipUtils.setKeyFrames(engine.getQStoryboard(), clipIndex, mClipKeyFrameInfos) == 0;
    }

    public ClipOPKeyFrame(int clipIndex, ArrayList<ClipKeyFrameInfo> ClipKeyFrames) {
        super(clipIndex);
        this.mClipKeyFrameInfos = ClipKeyFrames;
    }

    public ArrayList<ClipKeyFrameInfo> getClipKeyFrameInfos() {
        return mClipKeyFrameInfos;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ClipModifyData(MODIFY_TYPE_UPDATE);
        modifyData.mClipModifyData.index = clipIndex;
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent engineListener = new PlayerRefreshListener.RefreshEvent();
        // Clip index, group id -10 and effect index 0 go to the player as is. The colour curve
        // operation uses the same form with group id 106.
        engineListener.clipIndex = clipIndex;
        engineListener.groupId = -10;
        engineListener.effectIndex = 0;
        engineListener.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_CLIPEFFECT;
        return engineListener;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    /**
     * Key frame operations on the same clip share this key.
     */
    @Override
    public String getTaskEqualKey() {
        return "ClipOPKeyFrame_" + clipIndex;
    }
}
