package com.dordeno.mobile.engine.media;

import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.model.clip.ClipBgData;
import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.utils.RangeConverter;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Clip effects and where clips sit on the timeline. Indexes here are storyboard indexes, which
 * count a theme's cover.
 */
public class ClipEffectUtils {

    /**
     * Makes the template the clip's one effect of the group, over the range (the whole clip when
     * null); an empty path removes the group's effects.
     */
    public static int applyEffect(QClip clip, String effectPath, VeRange range, int groupId) {
        if (clip == null) {
            return 2;
        }
        QEffect old;
        while ((old = clip.getEffectByGroup(groupId, 0)) != null) {
            clip.removeEffect(old);
        }
        if (TextUtils.isEmpty(effectPath)) {
            return 0;
        }
        QEffect effect = new QEffect();
        effect.create(EngineAccess.getQEngine(), 1, 0, groupId, 0);
        effect.setProperty(QEffect.PROP_EFFECT_SOURCE, effectPath);
        effect.setProperty(QEffect.PROP_EFFECT_DEST_RANGE, RangeConverter.toQRange(range));
        return clip.insertEffect(effect, 0);
    }

    /**
     * Where the clip plays on the timeline, or null for an index that is not there.
     */
    public static VeRange getDestRange(QStoryboard storyboard, int storyboardIndex) {
        QRange range = storyboard == null ? null : storyboard.getClipTimeRange(storyboardIndex);
        return RangeConverter.toVeRange(range);
    }

    /**
     * The last moment before the clip starts (so one more is its start); the storyboard's
     * duration for an index past the end.
     */
    public static int getClipEndProgress(QStoryboard storyboard, int storyboardIndex) {
        QRange range = storyboard.getClipTimeRange(storyboardIndex);
        return range == null ? storyboard.getDuration() : range.get(0) - 1;
    }

    /**
     * Gives every clip that has no background of its own the default one (black).
     */
    public static void updateFixClipBG(QStoryboard storyboard) {
        int count = ClipUtils.getClipCount(storyboard);
        for (int i = 0; i < count; i++) {
            QClip clip = storyboard.getClip(ClipUtils.storyboardIndex(storyboard, i));
            if (clip.getProperty(ClipUtils.PROP_CLIP_BG) == null) {
                ClipUtils.setBackground(storyboard, i, new ClipBgData());
            }
        }
    }
}
