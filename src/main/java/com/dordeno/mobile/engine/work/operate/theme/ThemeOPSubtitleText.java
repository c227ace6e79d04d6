/*
 * Replaces the text of one theme subtitle effect in the storyboard and returns the helper's
 * success flag. The constructor records whether that effect is a cover, and the refresh event uses
 * this flag. For a cover, all effects and clips are refreshed. Otherwise only this effect is
 * refreshed, located by a group id derived from its group type and by its index.
 */
package com.dordeno.mobile.engine.work.operate.theme;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.ThemeSubtitleEffect;
import com.dordeno.mobile.engine.utils.media.StoryboardEffectHelper;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.ModifyData;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

@Keep
public class ThemeOPSubtitleText extends BaseOperate {

    public static final String TAG = "ThemeModifyTitleOperate";
    private ThemeSubtitleEffect themeSubtitleEffect;
    private String text;
    private boolean modifyCover;

    public ThemeOPSubtitleText(ThemeSubtitleEffect themeSubtitleEffect, String text) {
        this.themeSubtitleEffect = themeSubtitleEffect;
        this.text = text;
        // The cover flag is read once, when the operation is built, so later changes to the effect
        // do not alter the refresh choice. This line dereferences the effect, so a null effect
        // fails here.
        this.modifyCover = themeSubtitleEffect.isCover();
    }

    @Override
    public boolean operateRun(IEngine iEngine) {
        return handleOperate(iEngine);
    }

    private boolean handleOperate(IEngine iEngine) {
        // Returns false without touching the storyboard when no effect is held.
        if (themeSubtitleEffect == null) {
            return false;
        }
        return StoryboardEffectHelper.updateSubtitleText(iEngine.getQStoryboard(), themeSubtitleEffect, text);
    }

    @Override
    public ModifyData getModifyData() {
        ModifyData modifyData = new ModifyData();
        modifyData.mStoryboardModifyData = new ModifyData.StoryboardModifyData(false);
        return modifyData;
    }

    @Override
    public PlayerRefreshListener.RefreshEvent getPlayRefreshEvent(IEngine iEngine) {
        PlayerRefreshListener.RefreshEvent refreshEvent = new PlayerRefreshListener.RefreshEvent();
        // A cover subtitle is refreshed together with the clips, presumably because the cover is
        // tied to clip display. Any other subtitle needs only its own effect redrawn.
        if (modifyCover) {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT_AND_CLIP_ALL;
        } else {
            refreshEvent.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
            // The helper maps the effect's group type to the group id the player uses. Together
            // with mIndex, this picks out the single effect to refresh.
            refreshEvent.groupId =
                    StoryboardEffectHelper.getGroupId(themeSubtitleEffect.mGroupType);
            refreshEvent.effectIndex = themeSubtitleEffect.mIndex;
        }
        return refreshEvent;
    }

    @Override
    public boolean isDefaultUndo() {
        return true;
    }

    public ThemeSubtitleEffect getThemeSubtitleEffect() {
        return themeSubtitleEffect;
    }

    public String getText() {
        return text;
    }

    public boolean isModifyCover() {
        return modifyCover;
    }
}
