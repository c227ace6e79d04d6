package com.dordeno.mobile.engine.utils.media;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.model.ThemeSubtitleEffect;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;

import java.util.ArrayList;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Edits what a theme put on a storyboard: its texts and its music.
 */
public class StoryboardEffectHelper {
    /**
     * The group of a theme's texts, wherever they are.
     */
    public static final int GROUP_ID_THEME_TEXT = 5;
    public static final int GROUP_ID_BGM = 1;
    /**
     * Marks music that the theme added (Boolean).
     */
    public static final int PROP_THEME_MUSIC = 4450;

    public static int getGroupId(int groupType) {
        return GROUP_ID_THEME_TEXT;
    }

    /**
     * Removes the music the user added, so only the theme's own music is left.
     */
    public static boolean resetBgm(QStoryboard storyboard) {
        QClip dataClip = storyboard.getDataClip();
        for (QEffect effect : dataClip.getEffects()) {
            if (effect.getGroupId() == GROUP_ID_BGM && !Boolean.TRUE.equals(effect.getProperty(PROP_THEME_MUSIC))) {
                dataClip.removeEffect(effect);
            }
        }
        return true;
    }

    /**
     * Replaces the text of one of the theme's texts; false when it is not there.
     */
    @SuppressWarnings("unchecked")
    public static boolean updateSubtitleText(QStoryboard storyboard, ThemeSubtitleEffect subtitle, String text) {
        QClip clip;
        if (subtitle.mGroupType == ThemeSubtitleEffect.GROUP_TYPE_COVER) {
            clip = CoverUtils.getCover(storyboard);
        } else if (subtitle.mGroupType == ThemeSubtitleEffect.GROUP_TYPE_BACK_COVER) {
            clip = CoverUtils.getBackCover(storyboard);
        } else {
            clip = storyboard.getDataClip();
        }
        QEffect effect = clip == null ? null : clip.getEffectByGroup(getGroupId(subtitle.mGroupType), subtitle.mIndex);
        if (effect == null) {
            return false;
        }
        ArrayList<EffectGroupOps.TextItem> items = (ArrayList<EffectGroupOps.TextItem>) effect.getProperty(EffectGroupOps.PROP_TEXTS);
        items = items == null ? new ArrayList<EffectGroupOps.TextItem>() : QEffect.copyOf(items);
        if (items.isEmpty()) {
            items.add(new EffectGroupOps.TextItem());
        }
        items.get(0).text = text;
        effect.setProperty(EffectGroupOps.PROP_TEXTS, items);
        return true;
    }
}
