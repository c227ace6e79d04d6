package com.dordeno.mobile.engine.helper;

import com.dordeno.mobile.engine.entity.XmlType;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.media.EffectXml;
import com.dordeno.mobile.engine.utils.ClipUtils;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Saves an effect setting (a clip's adjustments, colour curve or filter, or a storyboard effect)
 * to a file and puts one saved that way onto a clip or the storyboard. Return codes are 0 on
 * success and 2 when there is nothing to save or nowhere to put it.
 */
public class XmlEffectInserter {

    private static QClip clip(QStoryboard storyboard, int clipIndex) {
        return storyboard == null || clipIndex < 0 ? null : storyboard.getClip(ClipUtils.storyboardIndex(storyboard, clipIndex));
    }

    public static int saveAdjust2Xml(QStoryboard storyboard, int clipIndex, String xmlPath) {
        return EffectXml.saveToXml(EffectHelper.getEffect(clip(storyboard, clipIndex), ClipUtils.GROUP_ID_PARAM_ADJUST, 0), xmlPath);
    }

    public static int saveCurveColor2Xml(QStoryboard storyboard, int clipIndex, String xmlPath) {
        return EffectXml.saveToXml(EffectHelper.getEffect(clip(storyboard, clipIndex), ClipUtils.GROUP_ID_COLOR_CURVE, 0), xmlPath);
    }

    public static int saveEffect2Xml(QStoryboard storyboard, int groupId, int effectIndex, String xmlPath) {
        return EffectXml.saveToXml(EffectHelper.getEffect(storyboard, groupId, effectIndex), xmlPath);
    }

    public static int saveFilter2Xml(QStoryboard storyboard, int groupId, int effectIndex, String xmlPath) {
        return EffectXml.saveToXml(EffectHelper.getEffect(storyboard, groupId, effectIndex), xmlPath);
    }

    /**
     * Puts a saved setting onto the clip (filter, adjustments, colour curve: replacing the clip's
     * own) or, for an effect, onto the storyboard after the effects of its group.
     */
    public static int insertXmlEffect(QStoryboard storyboard, String xmlPath, XmlType xmlType, int clipIndex) {
        QEffect effect = EffectXml.loadFromXml(xmlPath);
        if (effect == null || xmlType == null || storyboard == null) {
            return 2;
        }
        if (xmlType == XmlType.Effect) {
            return storyboard.getDataClip().insertEffect(effect, Integer.MAX_VALUE);
        }
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return 2;
        }
        int groupId = xmlType == XmlType.Filter ? ClipUtils.GROUP_ID_FILTER
                : xmlType == XmlType.Adjust ? ClipUtils.GROUP_ID_PARAM_ADJUST : ClipUtils.GROUP_ID_COLOR_CURVE;
        QEffect old;
        while ((old = clip.getEffectByGroup(groupId, 0)) != null) {
            clip.removeEffect(old);
        }
        QEffect placed = new QEffect();
        effect.duplicate(placed);
        placed.create(null, 1, 0, groupId, effect.getLayerId());
        return clip.insertEffect(placed, 0);
    }
}
