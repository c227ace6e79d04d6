/*
 * Sets the volume of one clip and then applies the change. It does this without asking the player
 * to pause, and it requests only a display refresh and a plain update modification for that clip.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * modify clip volume
 */
@Keep
public class ClipOPVolume extends BaseClipOperate {

    private int volume;

    public ClipOPVolume(int index, int volume) {
        super(index);
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    private boolean handleUpdate(IEngine engine, int volume) {
        boolean result = ClipUtils.setClipVolume(engine.getQStoryboard(), clipIndex, volume);
        // The non-short-circuit & runs the apply step even if setting the volume failed; the
        // result is true only when both calls succeed.
        return ClipUtils.applyClipVolumeUpdate(engine.getQStoryboard(), clipIndex, true) & result;
    }

    @Override
    public boolean operateRun(IEngine engine) {
        return handleUpdate(engine, volume);
    }

    @Override
    public boolean isPlayerNeedPause() {
        // Returns false so that playback can keep running while the volume changes.
        return false;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine engine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // The trim, range and transition operations ask for a reopen; this operation asks only for
        // a display refresh.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_DISPLAY;
        return refreshEvent;
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE);
        modifyData.mClipModifyData.index = clipIndex;
        return modifyData;
    }

    @Override
    public String getTaskEqualKey() {
        // Volume operations on the same clip share one key, for example "ClipOPVolume_4".
        return ClipOPVolume.class.getSimpleName() + "_" + clipIndex;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }
}
