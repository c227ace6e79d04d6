/*
 * Reads two things from a storyboard: the id of its theme and the texts that theme placed. Texts
 * are gathered from three clips, the cover, the back cover and the data clip, each searched in the
 * effect group StoryboardEffectHelper maps its group type to. Each effect found becomes one
 * ThemeSubtitleEffect holding its group type, its index within that group and only its first text.
 */
package com.dordeno.mobile.engine.core.media;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.model.ThemeSubtitleEffect;
import com.dordeno.mobile.engine.utils.media.StoryboardEffectHelper;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The theme of a storyboard and the texts it placed.
 */
public class StoryboardMediaHelper {

    /**
     * The id of the applied theme, 0 when none.
     */
    public static long getThemeId(QStoryboard storyboard) {
        // The theme is found only through the stored path property; the cast needs that property
        // to hold a String or null.
        return QStyle.idOf((String) storyboard.getProperty(QStoryboard.PROP_STORYBOARD_THEME_PATH));
    }

    /**
     * The theme's texts on the cover, the back cover and over the clips, in that order.
     */
    public static List<ThemeSubtitleEffect> getThemeTitleInfos(QStoryboard storyboard) {
        List<ThemeSubtitleEffect> texts = new ArrayList<>();
        addTexts(texts, CoverUtils.getCover(storyboard), ThemeSubtitleEffect.GROUP_TYPE_COVER);
        addTexts(texts, CoverUtils.getBackCover(storyboard), ThemeSubtitleEffect.GROUP_TYPE_BACK_COVER);
        addTexts(texts, storyboard.getDataClip(), ThemeSubtitleEffect.GROUP_TYPE_CLIPS);
        return texts;
    }

    private static void addTexts(List<ThemeSubtitleEffect> texts, QClip clip, int groupType) {
        int groupId = StoryboardEffectHelper.getGroupId(groupType);
        // A null clip counts as zero effects, so that group adds nothing to the list.
        int count = clip == null ? 0 : clip.getEffectCountByGroup(groupId);
        for (int i = 0; i < count; i++) {
            QEffect effect = clip.getEffectByGroup(groupId, i);
            ThemeSubtitleEffect text = new ThemeSubtitleEffect();
            text.mGroupType = groupType;
            // mIndex is the place within this group, so it starts again at 0 for each of the three
            // groups.
            text.mIndex = i;
            @SuppressWarnings("unchecked")
            List<EffectGroupOps.TextItem> items = (List<EffectGroupOps.TextItem>) effect.getProperty(EffectGroupOps.PROP_TEXTS);
            // Only the first text slot is kept; an effect with no text slots still gets an entry,
            // with a null text.
            text.mText = items == null || items.isEmpty() ? null : items.get(0).text;
            texts.add(text);
        }
    }
}
