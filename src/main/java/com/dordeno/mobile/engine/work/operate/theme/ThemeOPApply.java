/*
 * Applies the theme package at themePath to the engine's storyboard as one operation, and reports
 * success from the ThemeResult of that apply. The result is kept so that getResult can return it
 * after operateRun, and it is null before the run. The operation then reports that clips need a
 * reload and asks the player to reopen from time zero.
 */
package com.dordeno.mobile.engine.work.operate.theme;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.project.theme.ThemeApplyOperate;
import com.dordeno.mobile.engine.project.theme.ThemeResult;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import xiaoying.engine.storyboard.QStoryboard;

@Keep
public class ThemeOPApply extends BaseOperate {
    private String themePath;
    private ThemeResult result;

    public ThemeOPApply(String themePath) {
        this.themePath = themePath;
    }

    @Override
    public String getTaskEqualKey() {
        return "ThemeOPApply";
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        QStoryboard qStoryboard = iEngine.getQStoryboard();
        // The helper is sized from the storyboard's current stream size, which is read before the
        // theme changes it.
        ThemeApplyOperate applyOperate = new ThemeApplyOperate(StoryboardThemeHelper.getStreamSize(iEngine.getQStoryboard()));
        // Stored in a field so that callers can inspect the apply outcome through getResult once
        // the run finishes.
        result = applyOperate.applyTheme(qStoryboard, themePath);
        return result.isSuccess();
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mEffectModifyData = new ModifyData.EffectModifyData();
        // Clips are marked for a full reload rather than an update, because applying a theme can
        // replace clip content.
        modifyData.mClipModifyData = new ModifyData.ClipModifyData(ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD);
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(false);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // Reopening, instead of refreshing effects, rebuilds playback after the structural change,
        // and seekTime 0 restarts it from the beginning.
        refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REOPEN;
        refreshEvent.seekTime = 0;
        return refreshEvent;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public String getThemePath() {
        return themePath;
    }

    public ThemeResult getResult() {
        return result;
    }
}
