/*
 * Turns the animation of one picture clip on or off. Run applies the requested flag through
 * handleOperate and undo applies its negation. Each reports success when ClipUtils returns 0, and
 * the player is then told to refresh every effect and clip.
 */
package com.dordeno.mobile.engine.work.operate.clip;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

/**
 * 图片操作-动效
 */
@Keep
public class ClipOPPicAnim extends BaseClipOperate {
    private boolean isAnimEnable;

    public ClipOPPicAnim(int clipIndex, boolean isAnimEnable) {
        super(clipIndex);
        this.isAnimEnable = isAnimEnable;
        // Default undo is turned off, since operateUndo below reverses the change itself.
        setDefaultUndo(false);
    }

    private boolean handleOperate(IEngine iEngine, boolean isAnimEnable) {
        // Success only when setAnimEnable returns 0.
        return ClipUtils.setAnimEnable(iEngine.getQStoryboard(), clipIndex, isAnimEnable) == 0;
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleOperate(iEngine, isAnimEnable);
    }

    @Override
    public boolean operateUndo(IEngine iEngine) {
        // The inverse is applied instead of a saved earlier value, so undoing an enable turns the
        // animation off even if it was on beforehand.
        return handleOperate(iEngine, !isAnimEnable);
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
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_AND_CLIP_ALL;
        return event;
    }

    public boolean isAnimEnable() {
        return isAnimEnable;
    }


}
