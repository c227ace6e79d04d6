/*
 * Sets the sound tone value of one clip. operateRun forwards the float to ClipUtils.setSoundTone
 * and counts 0 as success. The change is reported as an update at clipIndex, and the player is
 * asked to reopen.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.ModifyData.ClipModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import static com.dordeno.mobile.engine.work.ModifyData.ModifyType.MODIFY_TYPE_UPDATE;

/**
 * 设置单片变声音调参数
 */
@Keep
public class ClipOPMagicSound extends BaseClipOperate {

    /**
     * Passed to the engine unchanged; no range is checked here.
     */
    private float mSoundTone;

    @Override
    public boolean operateRun(IEngine engine) {
        return handleOperate(engine);
    }

    private boolean handleOperate(IEngine engine) {
        return ClipUtils.setSoundTone(engine.getQStoryboard(), clipIndex, mSoundTone) == 0;
    }

    public float getSoundTone() {
        return mSoundTone;
    }

    public ClipOPMagicSound(int clipIndex, float soundTone) {
        super(clipIndex);
        this.mSoundTone = soundTone;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ClipModifyData(MODIFY_TYPE_UPDATE);
        modifyData.mClipModifyData.index = clipIndex;
        return modifyData;
    }

    /**
     * Asks for a reopen, as the background, delete and mirror operations do, not the targeted clip
     * effect refresh used for key frames.
     */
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

    /**
     * For clip 4 the key is "ClipOPMagicSound_4".
     */
    @Override
    public String getTaskEqualKey() {
        return "ClipOPMagicSound_" + clipIndex;
    }
}
