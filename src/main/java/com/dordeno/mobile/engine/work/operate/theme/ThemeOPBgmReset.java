/*
 * Resets the storyboard's background music through StoryboardEffectHelper.resetBgm, and returns
 * that call's result as the operation's success. After the run it reports an effect update and
 * asks the player to refresh every effect from time zero. Every instance returns the same task
 * key, and it has no fields besides the tag.
 */
package com.dordeno.mobile.engine.work.operate.theme;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.utils.media.StoryboardEffectHelper;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class ThemeOPBgmReset extends BaseOperate {

    public static final String TAG = "ThemeOperateBGMReset";

    @Override
    public String getTaskEqualKey() {
        return "ThemeOPBgmReset";
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return StoryboardEffectHelper.resetBgm(iEngine.getQStoryboard());
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        // Only effect data is reported as changed; clip and storyboard modify data stay unset,
        // since only the music is touched.
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData(ModifyData.ModifyType.MODIFY_TYPE_UPDATE, 1);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {

        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // Refreshing all effects, with no reopen, is enough here because the reset changes effects
        // and leaves clips alone.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_ALL;
        refreshEvent.seekTime = 0;
        return refreshEvent;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }
}
