/*
 * Mutes or unmutes the sound of one clip. Run and undo share handleOperate, which turns the mute
 * flag into a sound-enabled flag, and the clip is then refreshed by its index instead of through a
 * full reopen.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 片段操作-静音
 */
@Keep
public class ClipOPMute extends BaseClipOperate {

    private boolean isMute;

    public ClipOPMute(int clipIndex, boolean isMute) {
        super(clipIndex);
        this.isMute = isMute;
        // Clears the default-undo flag; this class supplies its own operateUndo.
        setDefaultUndo(false);
    }

    private boolean handleOperate(IEngine iEngine, boolean isMute) {
        // The flag is inverted here: isMute true calls setSoundEnabled with false, and the boolean
        // from ClipUtils is returned as is.
        return ClipUtils.setSoundEnabled(iEngine.getQStoryboard(), clipIndex, !isMute);
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleOperate(iEngine, isMute);
    }

    @Override
    public boolean operateUndo(IEngine iEngine) {
        // Undo does not read the clip's earlier state; it applies the opposite of the requested
        // value, so undoing a mute turns the sound on.
        return handleOperate(iEngine, !isMute);
    }

    @Override
    public boolean isPlayerNeedPause() {
        return false;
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

    public boolean isMute() {
        return isMute;
    }
}
