/*
 * Every effect here lives in the storyboard's data clip and is found through EffectHelper by group
 * id and index. Settings are properties on the engine QEffect, written through set and read
 * through get, which pass Serializable values through QEffect.copyOf on the way in and out; list
 * and map settings are therefore read, changed and stored back within one call. Effect groups
 * (group 120), sub fx and plugins are sub effects of a parent effect, the latter two told apart by
 * a sub type property. Each effect made here gets a random unique id, by which findById finds it
 * again.
 */
package com.dordeno.mobile.engine.effect;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.entity.Ve3DDataF;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.model.BaseEffect;
import com.dordeno.mobile.engine.model.FloatEffect;
import com.dordeno.mobile.engine.model.clip.AnimFilterInfo;
import com.dordeno.mobile.engine.model.clip.ColorCurveInfo;
import com.dordeno.mobile.engine.model.clip.FilterInfo;
import com.dordeno.mobile.engine.model.clip.ParamAdjust;
import com.dordeno.mobile.engine.model.effect.AnimType;
import com.dordeno.mobile.engine.model.effect.AudioFade;
import com.dordeno.mobile.engine.model.effect.AudioLyric;
import com.dordeno.mobile.engine.model.effect.EffectAddItem;
import com.dordeno.mobile.engine.model.effect.EffectChromaInfo;
import com.dordeno.mobile.engine.model.effect.EffectKeyFrameInfo;
import com.dordeno.mobile.engine.model.effect.EffectMaskInfo;
import com.dordeno.mobile.engine.model.effect.EffectOverlayInfo;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;
import com.dordeno.mobile.engine.model.effect.EffectReplaceItem;
import com.dordeno.mobile.engine.model.effect.MaskKeyFrameInfo;
import com.dordeno.mobile.engine.model.effect.MosaicInfo;
import com.dordeno.mobile.engine.model.effect.MotionTitleInfo;
import com.dordeno.mobile.engine.model.effect.PaintItem;
import com.dordeno.mobile.engine.model.effect.ShadowInfo;
import com.dordeno.mobile.engine.model.effect.StrokeInfo;
import com.dordeno.mobile.engine.model.effect.SubPluginInfo;
import com.dordeno.mobile.engine.model.effect.SubtitleAnim;
import com.dordeno.mobile.engine.model.effect.keyframe.BaseKeyFrame;
import com.dordeno.mobile.engine.model.effect.keyframe.KeyAttributeInfo;
import com.dordeno.mobile.engine.utils.RangeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QSize;

/**
 * Edits the storyboard's own effects (music, dubbing, subtitles, stickers, collages, mosaics,
 * paint, effect groups), found by group id and index within the group. Every setting is kept on
 * the engine effect as a property. Setters return 0 on success, 2 when the effect is not there.
 */
public class EffectGroupOps {
    /**
     * Group id of effect groups: mergeAeGroupEffect creates effects in it, and dissolve refuses
     * any effect outside it.
     */
    public static final int GROUP_ID_AE_GROUP = 120;

    /**
     * Property ids of the settings kept on each effect; set and get address a value by this number
     * alone, so each setting needs its own id.
     */
    public static final int PROP_UNIQUE_ID = 4400;
    public static final int PROP_SRC_RANGE = 4401;
    public static final int PROP_TRIM_RANGE = 4402;
    public static final int PROP_ALPHA = 4404;
    public static final int PROP_VOLUME = 4405;
    public static final int PROP_MESSAGE = 4406;
    public static final int PROP_REPEAT = 4407;
    public static final int PROP_FADE_IN = 4408;
    public static final int PROP_FADE_OUT = 4409;
    public static final int PROP_LYRIC = 4410;
    public static final int PROP_SOUND_TONE = 4411;
    public static final int PROP_CHROMA = 4412;
    public static final int PROP_VIDEO_REVERSE = 4413;
    public static final int PROP_AUDIO_REVERSE = 4414;
    public static final int PROP_SPEED = 4415;
    public static final int PROP_FILTER = 4416;
    public static final int PROP_MASK = 4417;
    public static final int PROP_MASK_KEYFRAMES = 4418;
    public static final int PROP_KEYFRAMES = 4419;
    public static final int PROP_KEYFRAME_OFFSETS = 4420;
    public static final int PROP_MIRROR = 4421;
    public static final int PROP_MOSAIC = 4422;
    public static final int PROP_OVERLAY = 4423;
    public static final int PROP_PARAM_ADJUST = 4424;
    public static final int PROP_COLOR_CURVE = 4425;
    public static final int PROP_STATIC_PIC = 4426;
    public static final int PROP_TEXTS = 4427;
    public static final int PROP_SUBTITLE_ANIMS = 4428;
    public static final int PROP_SUBTITLE_ANIM_ON = 4429;
    public static final int PROP_ANIM_FILTER = 4430;
    public static final int PROP_ANIM_FILTER_REVERSE = 4431;
    public static final int PROP_SEG_MASK = 4432;
    public static final int PROP_SEG_MASK_ON = 4433;
    public static final int PROP_PENETRATE_HUMAN = 4434;
    public static final int PROP_MOTION_TITLE = 4435;
    public static final int PROP_AUDIO_TIME_SCALE = 4436;
    public static final int PROP_SUB_TYPE = 4437;
    public static final int PROP_SUB_DISABLED = 4438;
    public static final int PROP_SUB_PLUGIN = 4439;
    public static final int PROP_PAINT = 4440;
    public static final int PROP_PAINT_EXTERN_SOURCE = 4441;
    public static final int PROP_PAINT_EXTERN_ENABLED = 4444;
    public static final int PROP_SOURCE_GROUP = 4442;

    /**
     * Sub fx take sub types counting up from 1000 and plugins from 2000, each getting the lowest
     * free number from its base (see nextSubType).
     */
    private static final int SUB_FX_BASE = 1000;
    private static final int SUB_PLUGIN_BASE = 2000;

    /**
     * One text slot of a subtitle and how it is drawn.
     */
    public static class TextItem implements Serializable {
        public String text;
        /**
         * Defaults to opaque white, all bits of the ARGB int set.
         */
        public int color = 0xFFFFFFFF;
        public String fontPath;
        public boolean bold;
        public boolean italic;
        public int align;
        public ShadowInfo shadow;
        public StrokeInfo stroke;
    }

    /**
     * One layer of a paint effect: its finished strokes, the strokes undone (to redo) and the
     * stroke being drawn.
     */
    public static class PaintLayer implements Serializable {
        public String layerId;
        public ArrayList<PaintStroke> strokes = new ArrayList<>();
        /**
         * Strokes moved here by undo and back by redo; endPaint and clearPaint empty this list.
         */
        public ArrayList<PaintStroke> undone = new ArrayList<>();
        /**
         * The stroke between startPaint and endPaint; null when none is being drawn.
         */
        public PaintStroke current;
    }

    /**
     * One stroke: the brush settings it was started with and its points in drawing order.
     */
    public static class PaintStroke implements Serializable {
        public PaintItem item;
        /**
         * Each point is a two-element array holding x then y.
         */
        public ArrayList<int[]> points = new ArrayList<>();
    }

    // ---- finding effects

    private static QEffect find(QStoryboard storyboard, int groupId, int index) {
        // Every lookup by group and index goes through here; callers treat a null result as not
        // found and report 2.
        return EffectHelper.getEffect(storyboard, groupId, index);
    }

    private static QEffect findById(QStoryboard storyboard, String uniqueId) {
        if (storyboard == null || TextUtils.isEmpty(uniqueId)) {
            return null;
        }
        // Linear search of the data clip's effects; the first effect whose unique id equals the
        // given one is returned, and a null or empty id never matches.
        for (QEffect effect : storyboard.getDataClip().getEffects()) {
            if (uniqueId.equals(effect.getProperty(PROP_UNIQUE_ID))) {
                return effect;
            }
        }
        return null;
    }

    private static int set(QStoryboard storyboard, int groupId, int index, int property, Object value) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null) {
            return 2;
        }
        // A null value fails the instanceof test and reaches setProperty as null; values that are
        // not Serializable are stored as they are.
        effect.setProperty(property, value instanceof Serializable ? QEffect.copyOf((Serializable) value) : value);
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(QStoryboard storyboard, int groupId, int index, int property) {
        QEffect effect = find(storyboard, groupId, index);
        Object value = effect == null ? null : effect.getProperty(property);
        // A missing effect and a missing property both give null, so callers cannot tell them
        // apart; the unchecked cast means a wrong T only fails where the caller uses the value.
        return value instanceof Serializable ? (T) QEffect.copyOf((Serializable) value) : (T) value;
    }

    /**
     * What the workspace shows of the effect; a placed effect (one with a position) is a
     * FloatEffect.
     */
    public static BaseEffect getEffect(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null) {
            return null;
        }
        BaseEffect baseEffect = toBaseEffect(effect);
        // effectIndex is the index asked for, the effect's place within its group.
        baseEffect.effectIndex = index;
        return baseEffect;
    }

    private static BaseEffect toBaseEffect(QEffect effect) {
        EffectPosInfo posInfo = (EffectPosInfo) effect.getProperty(EffectHelper.PROP_EFFECT_POS);
        BaseEffect baseEffect;
        // An effect counts as placed only when it has a position property; only then is its mirror
        // read, and a missing mirror becomes Mirror.NONE.
        if (posInfo != null) {
            FloatEffect floatEffect = new FloatEffect();
            floatEffect.effectPosInfo = QEffect.copyOf(posInfo);
            FloatEffect.Mirror mirror = (FloatEffect.Mirror) effect.getProperty(PROP_MIRROR);
            floatEffect.mirror = mirror == null ? FloatEffect.Mirror.NONE : mirror;
            baseEffect = floatEffect;
        } else {
            baseEffect = new BaseEffect();
        }
        baseEffect.uniqueId = (String) effect.getProperty(PROP_UNIQUE_ID);
        baseEffect.groupId = effect.getGroupId();
        Object source = effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        // A source that is not a String, including the null source of a paint effect or an effect
        // group, leaves filePath null.
        baseEffect.filePath = source instanceof String ? (String) source : null;
        baseEffect.destRange = RangeConverter.toVeRange((QRange) effect.getProperty(QEffect.PROP_EFFECT_DEST_RANGE));
        baseEffect.srcRange = RangeConverter.toVeRange((QRange) effect.getProperty(PROP_SRC_RANGE));
        baseEffect.layerId = effect.getLayerId();
        return baseEffect;
    }

    public static List<BaseEffect> getEffectsByGroup(QStoryboard storyboard, int groupId) {
        List<BaseEffect> effects = new ArrayList<>();
        // A null storyboard gives an empty list; the indices run from 0 to count - 1, so each
        // entry's effectIndex equals its place in the list.
        int count = storyboard == null ? 0 : storyboard.getDataClip().getEffectCountByGroup(groupId);
        for (int i = 0; i < count; i++) {
            effects.add(getEffect(storyboard, groupId, i));
        }
        return effects;
    }

    // ---- adding, copying, replacing and deleting

    private static QEffect newEffect(QStoryboard storyboard, int groupId, float layerId, String source) {
        QEffect effect = new QEffect();
        effect.create(EngineAccess.getQEngine(), 1, 0, groupId, layerId);
        // A fresh random UUID becomes the unique id, which findById and the group operations rely
        // on to find the effect again.
        effect.setProperty(PROP_UNIQUE_ID, UUID.randomUUID().toString());
        effect.setProperty(QEffect.PROP_EFFECT_SOURCE, source);
        // The storyboard's stream size at creation time is stored on the effect as a QSize.
        VeMSize streamSize = StoryboardThemeHelper.getStreamSize(storyboard);
        effect.setProperty(QEffect.PROP_EFFECT_STREAM_SIZE, new QSize(streamSize.width, streamSize.height));
        return effect;
    }

    /**
     * Adds an effect at index of its group: its file, where it plays (the whole storyboard when no
     * range is given), the part of its source it uses and its position. 2 without a file.
     */
    public static int setEffect(QStoryboard storyboard, int groupId, int index, EffectAddItem item) {
        if (storyboard == null || item == null || TextUtils.isEmpty(item.filePath)) {
            return 2;
        }
        QEffect effect = newEffect(storyboard, groupId, item.layerId, item.filePath);
        // Without a dest range the effect covers the storyboard from 0 for its full duration; a
        // storyboard 30000 long gives VeRange(0, 30000).
        VeRange destRange = item.destRange != null ? item.destRange : new VeRange(0, storyboard.getDuration());
        effect.setProperty(QEffect.PROP_EFFECT_DEST_RANGE, RangeConverter.toQRange(destRange));
        effect.setProperty(PROP_SRC_RANGE, RangeConverter.toQRange(item.srcRange));
        if (item.effectPosInfo != null) {
            effect.setProperty(EffectHelper.PROP_EFFECT_POS, QEffect.copyOf(item.effectPosInfo));
        }
        // The result here is the engine's insert result, not a 0 or 2 chosen by this class.
        return storyboard.getDataClip().insertEffect(effect, index);
    }

    public static int setEffect(QStoryboard storyboard, int groupId, int index, AudioFade audioFade) {
        if (audioFade == null) {
            return 2;
        }
        // Fade in and fade out live in separate properties, so setting one leaves the other as it
        // was.
        return set(storyboard, groupId, index, audioFade.isFadeIn ? PROP_FADE_IN : PROP_FADE_OUT, audioFade);
    }

    public static int setEffect(QStoryboard storyboard, int groupId, int index, AudioLyric audioLyric) {
        return set(storyboard, groupId, index, PROP_LYRIC, audioLyric);
    }

    /**
     * The pitch of an audio effect.
     */
    public static int setEffect(QStoryboard storyboard, int groupId, int index, float soundTone) {
        // Chosen for a primitive float argument; a boxed Float selects the speed setter below
        // instead, so callers must pass the right type.
        return set(storyboard, groupId, index, PROP_SOUND_TONE, soundTone);
    }

    /**
     * The speed of a collage's video.
     */
    public static int setEffect(QStoryboard storyboard, int groupId, int index, Float speed) {
        // The speed must be positive; null, 0 or a negative value gives 2 and leaves the effect
        // untouched.
        if (speed == null || speed <= 0) {
            return 2;
        }
        return set(storyboard, groupId, index, PROP_SPEED, speed);
    }

    public static int setEffect(QStoryboard storyboard, int groupId, int index, EffectChromaInfo chromaInfo) {
        return set(storyboard, groupId, index, PROP_CHROMA, chromaInfo);
    }

    public static boolean hasEffectChroma(QStoryboard storyboard, int groupId, int index) {
        return get(storyboard, groupId, index, PROP_CHROMA) != null;
    }

    /**
     * Plays a collage's video and audio backwards or forwards.
     */
    public static int setEffect(QStoryboard storyboard, int groupId, int index, boolean videoReverse, boolean audioReverse) {
        // The video flag is set first; if that fails the audio flag is not tried and the first
        // result is returned.
        int result = set(storyboard, groupId, index, PROP_VIDEO_REVERSE, videoReverse);
        return result != 0 ? result : set(storyboard, groupId, index, PROP_AUDIO_REVERSE, audioReverse);
    }

    /**
     * Inserts a copy (with its own id) right after the effect.
     */
    public static int copyEffect(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null) {
            return 2;
        }
        QEffect copy = new QEffect();
        // The copy's unique id is overwritten after duplicate, so the original and the copy have
        // different ids and findById can tell them apart.
        effect.duplicate(copy);
        copy.setProperty(PROP_UNIQUE_ID, UUID.randomUUID().toString());
        // Inserted at index + 1, so the copy directly follows the original within its group.
        return storyboard.getDataClip().insertEffect(copy, index + 1);
    }

    public static int replaceEffect(QStoryboard storyboard, int groupId, int index, EffectReplaceItem item) {
        if (item == null || TextUtils.isEmpty(item.mEffectPath)) {
            return 2;
        }
        int result = set(storyboard, groupId, index, QEffect.PROP_EFFECT_SOURCE, item.mEffectPath);
        if (result == 0) {
            // The prepared property is cleared only after the new source was stored; a failed
            // replace changes nothing.
            find(storyboard, groupId, index).setProperty(EffectHelper.PROP_EFFECT_PREPARED, null);
        }
        return result;
    }

    /**
     * Puts another audio file, and the part of it to play, into a music or dubbing effect.
     */
    public static int replaceEffectAudio(QStoryboard storyboard, int groupId, int index, String audioPath, VeRange srcRange) {
        if (TextUtils.isEmpty(audioPath)) {
            return 2;
        }
        int result = set(storyboard, groupId, index, QEffect.PROP_EFFECT_SOURCE, audioPath);
        if (result == 0) {
            QEffect effect = find(storyboard, groupId, index);
            // The new source range is stored as the trim range too, so both start out equal for
            // the new audio.
            effect.setProperty(PROP_SRC_RANGE, RangeConverter.toQRange(srcRange));
            effect.setProperty(PROP_TRIM_RANGE, RangeConverter.toQRange(srcRange));
        }
        return result;
    }

    public static int deleteEffectAt(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = find(storyboard, groupId, index);
        // The result of a removal comes from the engine's removeEffect; 2 only when no effect is
        // at the index.
        return effect == null ? 2 : storyboard.getDataClip().removeEffect(effect);
    }

    public static int deleteEffectById(QStoryboard storyboard, String uniqueId) {
        QEffect effect = findById(storyboard, uniqueId);
        return effect == null ? 2 : storyboard.getDataClip().removeEffect(effect);
    }

    // ---- ranges, layer and simple settings

    public static int setDestRange(QStoryboard storyboard, int groupId, int index, VeRange range) {
        // A null range gives 2 before the effect is even looked up.
        return range == null ? 2 : set(storyboard, groupId, index, QEffect.PROP_EFFECT_DEST_RANGE, RangeConverter.toQRange(range));
    }

    public static int setSrcRange(QStoryboard storyboard, int groupId, int index, VeRange range) {
        return range == null ? 2 : set(storyboard, groupId, index, PROP_SRC_RANGE, RangeConverter.toQRange(range));
    }

    public static int setTrimRange(QStoryboard storyboard, int groupId, int index, VeRange range) {
        return range == null ? 2 : set(storyboard, groupId, index, PROP_TRIM_RANGE, RangeConverter.toQRange(range));
    }

    public static int setLayerId(QStoryboard storyboard, int groupId, int index, float layerId) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null) {
            return 2;
        }
        // The layer id is set on the engine effect itself rather than as a property, so set and
        // copyOf are not involved.
        effect.setLayerId(layerId);
        return 0;
    }

    /**
     * Opacity from 0 to 100.
     */
    public static int setEffectAlpha(QStoryboard storyboard, int groupId, int index, int alpha) {
        // Both bounds are accepted: 0 and 100 pass, while -1 or 101 give 2.
        return alpha < 0 || alpha > 100 ? 2 : set(storyboard, groupId, index, PROP_ALPHA, alpha);
    }

    /**
     * Volume from 0 to 100.
     */
    public static int setVolume(QStoryboard storyboard, int groupId, int index, int volume) {
        return volume < 0 || volume > 100 ? 2 : set(storyboard, groupId, index, PROP_VOLUME, volume);
    }

    public static int setEffectMessage(QStoryboard storyboard, int groupId, int index, String message) {
        return set(storyboard, groupId, index, PROP_MESSAGE, message);
    }

    public static int setEffectRepeat(QStoryboard storyboard, int groupId, int index, boolean repeat) {
        return set(storyboard, groupId, index, PROP_REPEAT, repeat);
    }

    public static int setStaticPicVisible(QStoryboard storyboard, int groupId, int index, boolean visible) {
        return set(storyboard, groupId, index, PROP_STATIC_PIC, visible);
    }

    public static int setAudioTimeScale(QStoryboard storyboard, int groupId, int index, float timeScale) {
        // A time scale of 0 or below gives 2.
        return timeScale <= 0 ? 2 : set(storyboard, groupId, index, PROP_AUDIO_TIME_SCALE, timeScale);
    }

    public static int setMirror(QStoryboard storyboard, int groupId, int index, FloatEffect.Mirror mirror) {
        return set(storyboard, groupId, index, PROP_MIRROR, mirror);
    }

    /**
     * Moves the effect; with fastRefresh only the position changes and its key frames are kept,
     * otherwise the key frame offsets start again from the new position.
     */
    public static int setEffectPosInfo(QStoryboard storyboard, int groupId, int index, EffectPosInfo posInfo, boolean fastRefresh) {
        if (posInfo == null) {
            return 2;
        }
        int result = set(storyboard, groupId, index, EffectHelper.PROP_EFFECT_POS, posInfo);
        if (result == 0 && !fastRefresh) {
            // A full refresh removes the key frame offsets, so valueAt adds none until
            // updateKeyFrameOffset sets one again.
            find(storyboard, groupId, index).setProperty(PROP_KEYFRAME_OFFSETS, null);
        }
        return result;
    }

    public static int setMosaicInfo(QStoryboard storyboard, int groupId, int index, MosaicInfo mosaicInfo) {
        return set(storyboard, groupId, index, PROP_MOSAIC, mosaicInfo);
    }

    public static int setCollageMotionTitleInfo(QStoryboard storyboard, int groupId, int index, MotionTitleInfo info) {
        return set(storyboard, groupId, index, PROP_MOTION_TITLE, info);
    }

    public static int setEffectAnimFilterInfo(QStoryboard storyboard, int groupId, int index, AnimFilterInfo info, boolean reverse) {
        int result = set(storyboard, groupId, index, PROP_ANIM_FILTER, info);
        return result != 0 ? result : set(storyboard, groupId, index, PROP_ANIM_FILTER_REVERSE, reverse);
    }

    public static AnimFilterInfo getEffectAnimFilterInfo(QStoryboard storyboard, int groupId, int index) {
        return get(storyboard, groupId, index, PROP_ANIM_FILTER);
    }

    // ---- filter, adjustments, colour curve, overlay, mask

    public static FilterInfo getFilterInfo(QStoryboard storyboard, int groupId, int index) {
        return get(storyboard, groupId, index, PROP_FILTER);
    }

    /**
     * Sets the filter; when only its strength changed (changed false) the template is kept.
     */
    public static int setFilterInfo(QStoryboard storyboard, int groupId, int index, FilterInfo filterInfo, boolean changed) {
        FilterInfo old = getFilterInfo(storyboard, groupId, index);
        // When only the level changed and both filters exist, the stored filter keeps its template
        // and every other field and takes just filterLevel from the new one; otherwise the new
        // filter, even a null one, replaces it whole.
        if (!changed && old != null && filterInfo != null) {
            old.filterLevel = filterInfo.filterLevel;
            return set(storyboard, groupId, index, PROP_FILTER, old);
        }
        return set(storyboard, groupId, index, PROP_FILTER, filterInfo);
    }

    public static boolean hasParamAdjust(QStoryboard storyboard, int groupId, int index) {
        return get(storyboard, groupId, index, PROP_PARAM_ADJUST) != null;
    }

    public static int setParamAdjust(QStoryboard storyboard, int groupId, int index, ParamAdjust paramAdjust) {
        return set(storyboard, groupId, index, PROP_PARAM_ADJUST, paramAdjust);
    }

    public static int setColorCurve(QStoryboard storyboard, int groupId, int index, ColorCurveInfo colorCurveInfo) {
        return set(storyboard, groupId, index, PROP_COLOR_CURVE, colorCurveInfo);
    }

    public static EffectOverlayInfo getOverlayInfo(QStoryboard storyboard, int groupId, int index) {
        return get(storyboard, groupId, index, PROP_OVERLAY);
    }

    public static int setOverlayInfo(QStoryboard storyboard, int groupId, int index, EffectOverlayInfo overlayInfo) {
        return set(storyboard, groupId, index, PROP_OVERLAY, overlayInfo);
    }

    /**
     * Changes only the strength of the blend; 2 when the effect has no blend.
     */
    public static int setOverlayLevel(QStoryboard storyboard, int groupId, int index, int level) {
        EffectOverlayInfo overlayInfo = getOverlayInfo(storyboard, groupId, index);
        if (overlayInfo == null) {
            return 2;
        }
        overlayInfo.level = level;
        return set(storyboard, groupId, index, PROP_OVERLAY, overlayInfo);
    }

    /**
     * The mask of the effect; with defaultIfNone an effect without one gives an empty mask
     * (type 0).
     */
    public static EffectMaskInfo getMaskInfo(QStoryboard storyboard, int groupId, int index, boolean defaultIfNone) {
        EffectMaskInfo maskInfo = get(storyboard, groupId, index, PROP_MASK);
        // With defaultIfNone false, a missing mask or a missing effect gives null.
        return maskInfo == null && defaultIfNone ? new EffectMaskInfo() : maskInfo;
    }

    /**
     * Sets the mask; a new mask type drops the mask key frames made for the old one.
     */
    public static int setMaskInfo(QStoryboard storyboard, int groupId, int index, EffectMaskInfo maskInfo, boolean typeChanged) {
        int result = set(storyboard, groupId, index, PROP_MASK, maskInfo);
        if (result == 0 && typeChanged) {
            // Mask key frames are cleared only when the new mask was stored and its type changed.
            find(storyboard, groupId, index).setProperty(PROP_MASK_KEYFRAMES, null);
        }
        return result;
    }

    /**
     * Adds the mask key frame, replacing one at the same time.
     */
    public static int setMaskKeyFrame(QStoryboard storyboard, int groupId, int index, MaskKeyFrameInfo keyFrame) {
        if (keyFrame == null || keyFrame.maskInfo == null) {
            return 2;
        }
        ArrayList<MaskKeyFrameInfo> keyFrames = get(storyboard, groupId, index, PROP_MASK_KEYFRAMES);
        if (keyFrames == null) {
            keyFrames = new ArrayList<>();
        }
        // Frames at the same relative time are removed first; the loop runs backwards so a removal
        // does not skip the next entry.
        for (int i = keyFrames.size() - 1; i >= 0; i--) {
            if (keyFrames.get(i).relativeTime == keyFrame.relativeTime) {
                keyFrames.remove(i);
            }
        }
        int at = 0;
        // The list stays sorted by relative time, the new frame going before the first later one:
        // times 0, 500, 1000 and a new 700 give 0, 500, 700, 1000.
        while (at < keyFrames.size() && keyFrames.get(at).relativeTime < keyFrame.relativeTime) {
            at++;
        }
        keyFrames.add(at, keyFrame);
        // When the effect is not there, get gave null and an empty list was built, but set still
        // finds no effect and returns 2.
        return set(storyboard, groupId, index, PROP_MASK_KEYFRAMES, keyFrames);
    }

    /**
     * The mask in force at a storyboard time: that of the last mask key frame at or before it,
     * else the effect's mask.
     */
    public static EffectMaskInfo getMaskKeyFrameByTime(QStoryboard storyboard, int groupId, int index, int time) {
        ArrayList<MaskKeyFrameInfo> keyFrames = get(storyboard, groupId, index, PROP_MASK_KEYFRAMES);
        // Key frame times count from the effect's start: an effect starting at 2000, asked at time
        // 2500, looks for frames at or before 500.
        int relativeTime = time - effectStart(storyboard, groupId, index);
        EffectMaskInfo maskInfo = null;
        if (keyFrames != null) {
            for (MaskKeyFrameInfo keyFrame : keyFrames) {
                // The last matching frame in list order wins, which is the latest one because
                // setMaskKeyFrame keeps the list sorted.
                if (keyFrame.relativeTime <= relativeTime) {
                    maskInfo = keyFrame.maskInfo;
                }
            }
        }
        return maskInfo != null ? maskInfo : getMaskInfo(storyboard, groupId, index, false);
    }

    private static int effectStart(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = find(storyboard, groupId, index);
        QRange range = effect == null ? null : (QRange) effect.getProperty(QEffect.PROP_EFFECT_DEST_RANGE);
        // The start is the first value of the dest range; a missing effect or range counts as a
        // start of 0.
        return range == null ? 0 : range.get(0);
    }

    // ---- key frames

    public static int setKeyFrame(QStoryboard storyboard, int groupId, int index, EffectKeyFrameInfo keyFrameInfo) {
        // Replaces every key frame with the list from keyFrameInfo; a null info stores null, which
        // keyFrames later reads as an empty list.
        return set(storyboard, groupId, index, PROP_KEYFRAMES, keyFrameInfo == null ? null : keyFrameInfo.keyFrames);
    }

    /**
     * Adds the key frame, replacing one of the same type at the same time.
     */
    public static int insertKeyFrame(QStoryboard storyboard, int groupId, int index, BaseKeyFrame keyFrame) {
        if (keyFrame == null) {
            return 2;
        }
        ArrayList<BaseKeyFrame> keyFrames = keyFrames(storyboard, groupId, index);
        // Unlike mask key frames this list is not kept sorted; the frame is appended after
        // same-type, same-time frames are removed, and valueAt does not depend on order.
        removeKeyFrames(keyFrames, keyFrame.getKeyFrameType(), keyFrame.relativeTime);
        keyFrames.add(keyFrame);
        return set(storyboard, groupId, index, PROP_KEYFRAMES, keyFrames);
    }

    public static int removeKeyFrame(QStoryboard storyboard, int groupId, int index, BaseKeyFrame.KeyFrameType type, int relativeTime) {
        ArrayList<BaseKeyFrame> keyFrames = keyFrames(storyboard, groupId, index);
        // 2 when no frame of that type and time exists, and the stored frames are left as they
        // were.
        if (!removeKeyFrames(keyFrames, type, relativeTime)) {
            return 2;
        }
        return set(storyboard, groupId, index, PROP_KEYFRAMES, keyFrames);
    }

    /**
     * Replaces all key frames of one type.
     */
    public static int updateKeyFrames(QStoryboard storyboard, int groupId, int index, BaseKeyFrame.KeyFrameType type,
                                      List<? extends BaseKeyFrame> newKeyFrames) {
        ArrayList<BaseKeyFrame> keyFrames = keyFrames(storyboard, groupId, index);
        // A null time removes every frame of the type; a null newKeyFrames leaves that type with
        // no frames at all.
        removeKeyFrames(keyFrames, type, null);
        if (newKeyFrames != null) {
            keyFrames.addAll(newKeyFrames);
        }
        return set(storyboard, groupId, index, PROP_KEYFRAMES, keyFrames);
    }

    /**
     * Shifts all key frames of one type by the offset (added to their values when read).
     */
    public static int updateKeyFrameOffset(QStoryboard storyboard, int groupId, int index, BaseKeyFrame.KeyFrameType type,
                                           Ve3DDataF offset) {
        HashMap<BaseKeyFrame.KeyFrameType, Ve3DDataF> offsets = get(storyboard, groupId, index, PROP_KEYFRAME_OFFSETS);
        if (offsets == null) {
            offsets = new HashMap<>();
        }
        // Offsets are kept per type in one map, so setting one type's offset replaces only its
        // earlier value; a null offset is stored and valueAt then adds nothing.
        offsets.put(type, offset);
        return set(storyboard, groupId, index, PROP_KEYFRAME_OFFSETS, offsets);
    }

    private static ArrayList<BaseKeyFrame> keyFrames(QStoryboard storyboard, int groupId, int index) {
        ArrayList<BaseKeyFrame> keyFrames = get(storyboard, groupId, index, PROP_KEYFRAMES);
        // A missing property gives a new empty list that callers can add to and store back.
        return keyFrames == null ? new ArrayList<BaseKeyFrame>() : keyFrames;
    }

    private static boolean removeKeyFrames(List<BaseKeyFrame> keyFrames, BaseKeyFrame.KeyFrameType type, Integer relativeTime) {
        boolean removed = false;
        for (int i = keyFrames.size() - 1; i >= 0; i--) {
            BaseKeyFrame keyFrame = keyFrames.get(i);
            // A null relativeTime matches every frame of the type; the loop runs backwards so
            // removals do not skip entries.
            if (keyFrame.getKeyFrameType() == type && (relativeTime == null || keyFrame.relativeTime == relativeTime)) {
                keyFrames.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /**
     * The value of one key frame type at a time relative to the effect's start, interpolated
     * linearly between key frames and held before the first and after the last, plus the type's
     * offset; null without key frames of that type.
     */
    private static Ve3DDataF valueAt(QStoryboard storyboard, int groupId, int index, BaseKeyFrame.KeyFrameType type, int relativeTime) {
        BaseKeyFrame before = null;
        BaseKeyFrame after = null;
        for (BaseKeyFrame keyFrame : keyFrames(storyboard, groupId, index)) {
            // Frames of other types and frames without a value are ignored.
            if (keyFrame.getKeyFrameType() != type || keyFrame.value == null) {
                continue;
            }
            // before is the latest frame at or before the time and after the earliest at or after
            // it; a frame exactly at the time is both.
            if (keyFrame.relativeTime <= relativeTime && (before == null || keyFrame.relativeTime > before.relativeTime)) {
                before = keyFrame;
            }
            if (keyFrame.relativeTime >= relativeTime && (after == null || keyFrame.relativeTime < after.relativeTime)) {
                after = keyFrame;
            }
        }
        if (before == null && after == null) {
            return null;
        }
        // Before the first frame both ends are the first frame, and after the last both are the
        // last, so the value is held there; equal ends give a ratio of 0.
        BaseKeyFrame from = before != null ? before : after;
        BaseKeyFrame to = after != null ? after : before;
        // Example: a frame at 0 with x 100 and one at 1000 with x 300, asked at 250, give a ratio
        // of 250 / 1000 = 0.25 and x = 100 + 200 * 0.25 = 150.
        float ratio = to.relativeTime == from.relativeTime ? 0f
                : (relativeTime - from.relativeTime) / (float) (to.relativeTime - from.relativeTime);
        Ve3DDataF value = new Ve3DDataF(from.value.x + (to.value.x - from.value.x) * ratio,
                from.value.y + (to.value.y - from.value.y) * ratio,
                from.value.z + (to.value.z - from.value.z) * ratio);
        HashMap<BaseKeyFrame.KeyFrameType, Ve3DDataF> offsets = get(storyboard, groupId, index, PROP_KEYFRAME_OFFSETS);
        Ve3DDataF offset = offsets == null ? null : offsets.get(type);
        // The type's offset is added after interpolation, so an offset x of 10 turns the 150 above
        // into 160.
        if (offset != null) {
            value.x += offset.x;
            value.y += offset.y;
            value.z += offset.z;
        }
        return value;
    }

    /**
     * Where the effect is at a storyboard time: its position with the position (centre), scale
     * (of width and height) and rotation key frames applied.
     */
    public static EffectPosInfo getEffectPosInfoByTime(QStoryboard storyboard, int groupId, int index, int time) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null) {
            return null;
        }
        // Starts from the stored position for the current stream size; each key frame type that
        // has frames changes only its own part of it.
        EffectPosInfo posInfo = EffectHelper.getEffectPosInfo(effect, StoryboardThemeHelper.getStreamSize(storyboard));
        if (posInfo == null) {
            return null;
        }
        int relativeTime = time - effectStart(storyboard, groupId, index);
        Ve3DDataF position = valueAt(storyboard, groupId, index, BaseKeyFrame.KeyFrameType.Position, relativeTime);
        if (position != null) {
            posInfo.centerPosX = position.x;
            posInfo.centerPosY = position.y;
        }
        Ve3DDataF scale = valueAt(storyboard, groupId, index, BaseKeyFrame.KeyFrameType.Scale, relativeTime);
        if (scale != null) {
            // Scale frames multiply the stored size, x the width and y the height, so a scale of
            // 0.5 halves them; rotation below takes only z, and position takes only x and y.
            posInfo.width *= scale.x;
            posInfo.height *= scale.y;
        }
        Ve3DDataF rotation = valueAt(storyboard, groupId, index, BaseKeyFrame.KeyFrameType.Rotation, relativeTime);
        if (rotation != null) {
            posInfo.degree = rotation.z;
        }
        return posInfo;
    }

    /**
     * Opacity (0 to 100) at a storyboard time: from the opacity key frames, else the effect's.
     */
    public static int getAlphaInfoByTime(QStoryboard storyboard, int groupId, int index, int time) {
        Ve3DDataF opacity = valueAt(storyboard, groupId, index, BaseKeyFrame.KeyFrameType.Opacity,
                time - effectStart(storyboard, groupId, index));
        if (opacity != null) {
            // Opacity frames keep the opacity in x, rounded to the nearest int: 49.5 becomes 50.
            return Math.round(opacity.x);
        }
        Integer alpha = get(storyboard, groupId, index, PROP_ALPHA);
        // Without opacity frames or a stored alpha the effect counts as fully opaque, 100.
        return alpha == null ? 100 : alpha;
    }

    /**
     * The value of a plugin attribute at a storyboard time: from its key frames, else its set
     * value; 0 when the plugin or the attribute is not there.
     */
    public static double getAttriInfoByTime(QStoryboard storyboard, int groupId, int index, int time, String name, int subType) {
        QEffect sub = findSub(find(storyboard, groupId, index), subType);
        SubPluginInfo info = sub == null ? null : (SubPluginInfo) sub.getProperty(PROP_SUB_PLUGIN);
        if (info == null) {
            return 0;
        }
        int relativeTime = time - effectStart(storyboard, groupId, index);
        // The plugin info keeps key frames per attribute name; the same before-and-after search as
        // valueAt picks the two frames around the time.
        List<KeyAttributeInfo> keyFrames = info.keyFrames.get(name);
        if (keyFrames != null && !keyFrames.isEmpty()) {
            KeyAttributeInfo before = null;
            KeyAttributeInfo after = null;
            for (KeyAttributeInfo keyFrame : keyFrames) {
                if (keyFrame.relativeTime <= relativeTime && (before == null || keyFrame.relativeTime > before.relativeTime)) {
                    before = keyFrame;
                }
                if (keyFrame.relativeTime >= relativeTime && (after == null || keyFrame.relativeTime < after.relativeTime)) {
                    after = keyFrame;
                }
            }
            KeyAttributeInfo from = before != null ? before : after;
            KeyAttributeInfo to = after != null ? after : before;
            // A time before the first frame, after the last or exactly on one returns that frame's
            // value.
            if (to.relativeTime == from.relativeTime) {
                return from.value;
            }
            // Example: 2.0 at time 0 and 4.0 at time 400, asked at 100, give 2.0 + 2.0 * 100 / 400
            // = 2.5.
            return from.value + (to.value - from.value) * (relativeTime - from.relativeTime) / (double) (to.relativeTime - from.relativeTime);
        }
        Float value = info.attributes.get(name);
        // An attribute with neither key frames nor a set value gives 0.
        return value == null ? 0 : value;
    }

    // ---- sub effects (sub fx and plugins)

    private static QEffect findSub(QEffect effect, int subType) {
        if (effect == null) {
            return null;
        }
        for (QEffect sub : effect.getSubEffects()) {
            // Sub effects without a sub type are skipped; the first with a matching type is
            // returned.
            Integer type = (Integer) sub.getProperty(PROP_SUB_TYPE);
            if (type != null && type == subType) {
                return sub;
            }
        }
        return null;
    }

    private static int nextSubType(QEffect effect, int base) {
        int subType = base;
        // Counts up from the base until a type is free: with sub fx 1000 and 1001 present the next
        // one gets 1002, and once 1000 is removed it is handed out again.
        while (findSub(effect, subType) != null) {
            subType++;
        }
        return subType;
    }

    /**
     * Adds a sub effect playing the file over the range; it gets the next free sub type from
     * 1000.
     */
    public static int addSubFx(QStoryboard storyboard, int groupId, int index, String subFxPath, VeRange destRange) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null || TextUtils.isEmpty(subFxPath)) {
            return 2;
        }
        // The sub fx takes its parent's group id and layer, not a group of its own.
        QEffect sub = newEffect(storyboard, groupId, effect.getLayerId(), subFxPath);
        sub.setProperty(PROP_SUB_TYPE, nextSubType(effect, SUB_FX_BASE));
        sub.setProperty(QEffect.PROP_EFFECT_DEST_RANGE, RangeConverter.toQRange(destRange));
        return effect.insertSubEffect(sub);
    }

    /**
     * Adds a plugin from the template; it gets the next free sub type from 2000.
     */
    public static int addSubPlugin(QStoryboard storyboard, int groupId, int index, String subPluginPath) {
        QEffect effect = find(storyboard, groupId, index);
        if (effect == null || TextUtils.isEmpty(subPluginPath)) {
            return 2;
        }
        int subType = nextSubType(effect, SUB_PLUGIN_BASE);
        QEffect sub = newEffect(storyboard, groupId, effect.getLayerId(), subPluginPath);
        sub.setProperty(PROP_SUB_TYPE, subType);
        // The plugin info carries the same sub type, so modifySubPlugin and setSubKeyFrames, which
        // look up by info.getSubType(), reach this sub effect.
        sub.setProperty(PROP_SUB_PLUGIN, new SubPluginInfo(subType, subPluginPath));
        return effect.insertSubEffect(sub);
    }

    public static boolean removeSub(QStoryboard storyboard, int groupId, int index, int subType) {
        QEffect effect = find(storyboard, groupId, index);
        QEffect sub = findSub(effect, subType);
        // true only when the sub effect was found and the engine's remove returned 0.
        return sub != null && effect.removeSubEffect(sub) == 0;
    }

    private static int setSub(QStoryboard storyboard, int groupId, int index, int subType, int property, Object value) {
        QEffect sub = findSub(find(storyboard, groupId, index), subType);
        if (sub == null) {
            return 2;
        }
        sub.setProperty(property, value instanceof Serializable ? QEffect.copyOf((Serializable) value) : value);
        return 0;
    }

    public static int setSubRange(QStoryboard storyboard, int groupId, int index, int subType, VeRange destRange) {
        return destRange == null ? 2 : setSub(storyboard, groupId, index, subType, QEffect.PROP_EFFECT_DEST_RANGE, RangeConverter.toQRange(destRange));
    }

    public static int setSubDisable(QStoryboard storyboard, int groupId, int index, int subType, boolean disable) {
        return setSub(storyboard, groupId, index, subType, PROP_SUB_DISABLED, disable);
    }

    /**
     * Takes the plugin's attribute values and key frames from info (found by its sub type).
     */
    public static int modifySubPlugin(QStoryboard storyboard, int groupId, int index, SubPluginInfo info) {
        // Replaces the whole stored info, attribute values and key frames alike, with the given
        // one.
        return info == null ? 2 : setSub(storyboard, groupId, index, info.getSubType(), PROP_SUB_PLUGIN, info);
    }

    public static int setSubKeyFrames(QStoryboard storyboard, int groupId, int index, SubPluginInfo info) {
        QEffect sub = info == null ? null : findSub(find(storyboard, groupId, index), info.getSubType());
        SubPluginInfo current = sub == null ? null : (SubPluginInfo) sub.getProperty(PROP_SUB_PLUGIN);
        if (current == null) {
            return 2;
        }
        current = QEffect.copyOf(current);
        // Only the key frames come from info; the stored attribute values stay as they were.
        current.keyFrames = QEffect.copyOf(info.keyFrames);
        sub.setProperty(PROP_SUB_PLUGIN, current);
        return 0;
    }

    public static int setSubKeyFrames(QStoryboard storyboard, int groupId, int index, int subType, String name,
                                      List<KeyAttributeInfo> keyFrames) {
        QEffect sub = findSub(find(storyboard, groupId, index), subType);
        SubPluginInfo current = sub == null ? null : (SubPluginInfo) sub.getProperty(PROP_SUB_PLUGIN);
        if (current == null || name == null) {
            return 2;
        }
        current = QEffect.copyOf(current);
        // Replaces the key frames of one attribute only; a null list stores an empty list for that
        // name, and other attributes keep theirs.
        current.keyFrames.put(name, keyFrames == null ? new ArrayList<KeyAttributeInfo>() : new ArrayList<>(keyFrames));
        sub.setProperty(PROP_SUB_PLUGIN, current);
        return 0;
    }

    // ---- subtitles

    private static int setText(QStoryboard storyboard, int groupId, int index, int textIndex, TextSetter setter) {
        if (textIndex < 0) {
            return 2;
        }
        ArrayList<TextItem> texts = get(storyboard, groupId, index, PROP_TEXTS);
        // The existence check follows the read because get gives null both for a missing effect
        // and for an effect without texts; only the second may go on with a new list.
        if (find(storyboard, groupId, index) == null) {
            return 2;
        }
        if (texts == null) {
            texts = new ArrayList<>();
        }
        // Slots up to textIndex are filled with default items: setting slot 2 on an effect with
        // one slot adds two, and the untouched slot 1 keeps white text and no font.
        while (texts.size() <= textIndex) {
            texts.add(new TextItem());
        }
        setter.apply(texts.get(textIndex));
        return set(storyboard, groupId, index, PROP_TEXTS, texts);
    }

    /**
     * Changes one field of a text slot; setText stores the whole list afterwards.
     */
    private interface TextSetter {
        void apply(TextItem item);
    }

    public static int setSubtitleText(QStoryboard storyboard, int groupId, int index, int textIndex, final String text) {
        return setText(storyboard, groupId, index, textIndex, item -> item.text = text);
    }

    public static int setSubtitleColor(QStoryboard storyboard, int groupId, int index, int textIndex, final int color) {
        return setText(storyboard, groupId, index, textIndex, item -> item.color = color);
    }

    public static int setSubtitleFont(QStoryboard storyboard, int groupId, int index, int textIndex, final String fontPath) {
        return setText(storyboard, groupId, index, textIndex, item -> item.fontPath = fontPath);
    }

    public static int setMultiSubtitleBold(QStoryboard storyboard, int groupId, int index, int textIndex, final boolean bold) {
        return setText(storyboard, groupId, index, textIndex, item -> item.bold = bold);
    }

    public static int setSubtitleItalic(QStoryboard storyboard, int groupId, int index, int textIndex, final boolean italic) {
        return setText(storyboard, groupId, index, textIndex, item -> item.italic = italic);
    }

    public static int setMultiSubtitleAlign(QStoryboard storyboard, int groupId, int index, int textIndex, final int align) {
        return setText(storyboard, groupId, index, textIndex, item -> item.align = align);
    }

    public static int setSubtitleShadow(QStoryboard storyboard, int groupId, int index, int textIndex, final ShadowInfo shadow) {
        return setText(storyboard, groupId, index, textIndex, item -> item.shadow = shadow);
    }

    public static int setSubtitleStroke(QStoryboard storyboard, int groupId, int index, int textIndex, final StrokeInfo stroke) {
        return setText(storyboard, groupId, index, textIndex, item -> item.stroke = stroke);
    }

    public static int setSubtitleAnim(QStoryboard storyboard, int groupId, int index, AnimType animType, SubtitleAnim anim) {
        if (animType == null) {
            return 2;
        }
        // Animations are kept per type in one map; a null anim is stored as null for that type,
        // and other types keep theirs.
        HashMap<AnimType, SubtitleAnim> anims = get(storyboard, groupId, index, PROP_SUBTITLE_ANIMS);
        if (anims == null) {
            anims = new HashMap<>();
        }
        anims.put(animType, anim);
        return set(storyboard, groupId, index, PROP_SUBTITLE_ANIMS, anims);
    }

    public static int setSubtitleAnim(QStoryboard storyboard, int groupId, int index, boolean animOn) {
        return set(storyboard, groupId, index, PROP_SUBTITLE_ANIM_ON, animOn);
    }

    // ---- segmentation masks

    public static int setEffectSegMask(QStoryboard storyboard, int groupId, int index, Bitmap segBitmap, boolean segMaskOn) {
        // The bitmap is stored as PNG bytes from EffectHelper.toPng, and the on flag is written
        // only when that store succeeded.
        int result = set(storyboard, groupId, index, PROP_SEG_MASK, EffectHelper.toPng(segBitmap));
        return result != 0 ? result : set(storyboard, groupId, index, PROP_SEG_MASK_ON, segMaskOn);
    }

    public static Bitmap getEffectSegMaskInfo(QStoryboard storyboard, int groupId, int index) {
        // A missing effect or mask gives null bytes, passed to EffectHelper.fromPng as they are.
        byte[] png = get(storyboard, groupId, index, PROP_SEG_MASK);
        return EffectHelper.fromPng(png);
    }

    public static int setEffectPenetrateHuman(QStoryboard storyboard, int groupId, int index, boolean penetrate) {
        return set(storyboard, groupId, index, PROP_PENETRATE_HUMAN, penetrate);
    }

    // ---- effect groups: one effect of group 120 holding other effects as its elements

    private static QEffect element(QEffect group, int elementIndex) {
        List<QEffect> elements = group == null ? null : group.getSubEffects();
        // A null group, a negative index or an index past the last element all give null.
        return elements == null || elementIndex < 0 || elementIndex >= elements.size() ? null : elements.get(elementIndex);
    }

    private static int addItems(QStoryboard storyboard, QEffect group, List<String> files) {
        if (group == null || files == null || files.isEmpty()) {
            return 2;
        }
        for (String file : files) {
            // Each element takes the group's group id and layer and, below, its dest range, so it
            // plays over the same time as the group.
            QEffect element = newEffect(storyboard, group.getGroupId(), group.getLayerId(), file);
            element.setProperty(QEffect.PROP_EFFECT_DEST_RANGE, group.getProperty(QEffect.PROP_EFFECT_DEST_RANGE));
            group.insertSubEffect(element);
        }
        return 0;
    }

    public static int aeGroupAddItems(QStoryboard storyboard, int groupId, int index, List<String> files) {
        return addItems(storyboard, find(storyboard, groupId, index), files);
    }

    public static int aeGroupAddItems(QStoryboard storyboard, String groupUniqueId, List<String> files) {
        return addItems(storyboard, findById(storyboard, groupUniqueId), files);
    }

    private static List<BaseEffect> elements(QEffect group) {
        List<BaseEffect> elements = new ArrayList<>();
        if (group != null) {
            List<QEffect> subs = group.getSubEffects();
            for (int i = 0; i < subs.size(); i++) {
                // An element's effectIndex is its place within the group's sub effects.
                BaseEffect element = toBaseEffect(subs.get(i));
                element.effectIndex = i;
                elements.add(element);
            }
        }
        return elements;
    }

    public static List<BaseEffect> getAeGroupEleItems(QStoryboard storyboard, int groupId, int index) {
        return elements(find(storyboard, groupId, index));
    }

    public static List<BaseEffect> getAeGroupEleItems(QStoryboard storyboard, String groupUniqueId) {
        return elements(findById(storyboard, groupUniqueId));
    }

    public static EffectPosInfo getAeGroupEleItemPosInfo(QStoryboard storyboard, int groupId, int index, int elementIndex) {
        return EffectHelper.getEffectPosInfo(element(find(storyboard, groupId, index), elementIndex),
                StoryboardThemeHelper.getStreamSize(storyboard));
    }

    public static EffectPosInfo getAeGroupEleItemPosInfo(QStoryboard storyboard, String groupUniqueId, int elementIndex) {
        return EffectHelper.getEffectPosInfo(element(findById(storyboard, groupUniqueId), elementIndex),
                StoryboardThemeHelper.getStreamSize(storyboard));
    }

    public static int setAeGroupEleItemPosInfo(QStoryboard storyboard, int groupId, int index, int elementIndex, EffectPosInfo posInfo) {
        QEffect element = element(find(storyboard, groupId, index), elementIndex);
        if (element == null || posInfo == null) {
            return 2;
        }
        element.setProperty(EffectHelper.PROP_EFFECT_POS, QEffect.copyOf(posInfo));
        return 0;
    }

    public static int deleteEffectGroupItem(QStoryboard storyboard, int groupId, int index, int elementIndex) {
        QEffect group = find(storyboard, groupId, index);
        QEffect element = element(group, elementIndex);
        return element == null ? 2 : group.removeSubEffect(element);
    }

    public static int deleteEffectGroupItem(QStoryboard storyboard, String groupUniqueId, int elementIndex) {
        QEffect group = findById(storyboard, groupUniqueId);
        QEffect element = element(group, elementIndex);
        return element == null ? 2 : group.removeSubEffect(element);
    }

    /**
     * Puts the effects with these ids into a new effect group (group 120), in the given order; the
     * group plays from the earliest start to the latest end of its elements. 2 unless at least two
     * of the effects are found.
     */
    public static int mergeAeGroupEffect(QStoryboard storyboard, List<String> uniqueIds) {
        List<QEffect> members = new ArrayList<>();
        if (uniqueIds != null) {
            for (String uniqueId : uniqueIds) {
                QEffect effect = findById(storyboard, uniqueId);
                // Ids not found and repeated ids are skipped; with fewer than two distinct effects
                // the method returns 2 before anything is changed.
                if (effect != null && !members.contains(effect)) {
                    members.add(effect);
                }
            }
        }
        if (members.size() < 2) {
            return 2;
        }
        // The group takes the layer of the first effect found and has no source file.
        QEffect group = newEffect(storyboard, GROUP_ID_AE_GROUP, members.get(0).getLayerId(), null);
        int start = Integer.MAX_VALUE;
        int end = 0;
        for (QEffect member : members) {
            QRange range = (QRange) member.getProperty(QEffect.PROP_EFFECT_DEST_RANGE);
            if (range != null) {
                // Ranges are start and length: members at (1000, 500) and (1200, 800) give start
                // 1000 and end 2000, so the group range is (1000, 1000); members without a range
                // do not count.
                start = Math.min(start, range.get(0));
                end = Math.max(end, range.get(0) + range.get(1));
            }
            storyboard.getDataClip().removeEffect(member);
            // Each member records its old group id before it moves into the group, so dissolve can
            // send it back there.
            member.setProperty(PROP_SOURCE_GROUP, member.getGroupId());
            group.insertSubEffect(member);
        }
        // When no member had a range, the group gets a null range.
        group.setProperty(QEffect.PROP_EFFECT_DEST_RANGE, start == Integer.MAX_VALUE ? null : new QRange(start, end - start));
        // Inserted with the largest possible index, as dissolve does for each element it puts
        // back.
        return storyboard.getDataClip().insertEffect(group, Integer.MAX_VALUE);
    }

    private static int dissolve(QStoryboard storyboard, QEffect group) {
        if (group == null || group.getGroupId() != GROUP_ID_AE_GROUP) {
            return 2;
        }
        QClip dataClip = storyboard.getDataClip();
        // Each element is duplicated, re-created in its recorded group (or in the group's own
        // group when none was recorded), cleared of the record and inserted into the data clip;
        // the group itself is removed last.
        for (QEffect element : group.getSubEffects()) {
            Integer sourceGroup = (Integer) element.getProperty(PROP_SOURCE_GROUP);
            QEffect restored = new QEffect();
            element.duplicate(restored);
            restored.create(EngineAccess.getQEngine(), 1, 0, sourceGroup == null ? group.getGroupId() : sourceGroup, element.getLayerId());
            restored.setProperty(PROP_SOURCE_GROUP, null);
            dataClip.insertEffect(restored, Integer.MAX_VALUE);
        }
        return dataClip.removeEffect(group);
    }

    /**
     * Takes an effect group apart: its elements go back to their own groups.
     */
    public static int dissolveEffectGroup(QStoryboard storyboard, String groupUniqueId) {
        return dissolve(storyboard, findById(storyboard, groupUniqueId));
    }

    public static int dissolveEffectGroup(QStoryboard storyboard, int groupId, int index) {
        return dissolve(storyboard, find(storyboard, groupId, index));
    }

    // ---- paint

    /**
     * Adds an empty paint effect at index of the group, over the whole storyboard.
     */
    public static int addPaintLayer(QStoryboard storyboard, int groupId, int index) {
        if (storyboard == null) {
            return 2;
        }
        // Layer 0 and no source file; the paint data starts as an empty list of layers.
        QEffect effect = newEffect(storyboard, groupId, 0, null);
        effect.setProperty(QEffect.PROP_EFFECT_DEST_RANGE, new QRange(0, storyboard.getDuration()));
        effect.setProperty(PROP_PAINT, new ArrayList<PaintLayer>());
        return storyboard.getDataClip().insertEffect(effect, index);
    }

    /**
     * Returns whether the layers were changed; false makes editPaint return 2 and store nothing.
     */
    private interface PaintEdit {
        boolean apply(ArrayList<PaintLayer> layers);
    }

    private static int editPaint(QStoryboard storyboard, int groupId, int index, PaintEdit edit) {
        ArrayList<PaintLayer> layers = get(storyboard, groupId, index, PROP_PAINT);
        // 2 when the effect or its paint list is missing, or when the edit reports no change; only
        // a successful edit is stored back.
        if (layers == null || !edit.apply(layers)) {
            return 2;
        }
        return set(storyboard, groupId, index, PROP_PAINT, layers);
    }

    private static PaintLayer layer(List<PaintLayer> layers, String layerId, boolean create) {
        for (PaintLayer layer : layers) {
            // Layers are matched with TextUtils.equals, so a null id finds a layer whose id is
            // null, but no layer is ever made for a null id.
            if (TextUtils.equals(layer.layerId, layerId)) {
                return layer;
            }
        }
        if (!create || layerId == null) {
            return null;
        }
        PaintLayer layer = new PaintLayer();
        layer.layerId = layerId;
        layers.add(layer);
        return layer;
    }

    /**
     * Starts a stroke on the layer (made when it is new).
     */
    public static int startPaint(QStoryboard storyboard, int groupId, int index, final String layerId, final PaintItem item) {
        return editPaint(storyboard, groupId, index, layers -> {
            PaintLayer layer = layer(layers, layerId, true);
            if (layer == null || item == null) {
                return false;
            }
            // Starting a stroke replaces any unfinished stroke on that layer.
            layer.current = new PaintStroke();
            layer.current.item = item;
            return true;
        });
    }

    public static int appendPaintPoint(QStoryboard storyboard, int groupId, int index, final String layerId, final Point point) {
        return editPaint(storyboard, groupId, index, layers -> {
            PaintLayer layer = layer(layers, layerId, false);
            if (layer == null || layer.current == null || point == null) {
                return false;
            }
            layer.current.points.add(new int[]{point.x, point.y});
            return true;
        });
    }

    /**
     * Finishes the stroke; a new stroke ends what could be redone.
     */
    public static int endPaint(QStoryboard storyboard, int groupId, int index, final String layerId) {
        return editPaint(storyboard, groupId, index, layers -> {
            PaintLayer layer = layer(layers, layerId, false);
            if (layer == null || layer.current == null) {
                return false;
            }
            layer.strokes.add(layer.current);
            layer.current = null;
            // Undone strokes are dropped, so after a new stroke redo has nothing to bring back.
            layer.undone.clear();
            return true;
        });
    }

    /**
     * Undoes the last stroke of the layer, or redoes the last one undone.
     */
    public static int undoRedoPaint(QStoryboard storyboard, int groupId, int index, final String layerId, final boolean undo) {
        return editPaint(storyboard, groupId, index, layers -> {
            PaintLayer layer = layer(layers, layerId, false);
            // Undo moves the last finished stroke to undone, and redo moves the last undone one
            // back: strokes A, B after an undo leave A with B undone, and a redo gives A, B again.
            List<PaintStroke> from = layer == null ? null : undo ? layer.strokes : layer.undone;
            if (from == null || from.isEmpty()) {
                return false;
            }
            PaintStroke stroke = from.remove(from.size() - 1);
            (undo ? layer.undone : layer.strokes).add(stroke);
            return true;
        });
    }

    public static int delPaintLayer(QStoryboard storyboard, int groupId, int index, final String layerId) {
        // remove returns false when no layer has the id, which makes editPaint return 2.
        return editPaint(storyboard, groupId, index, layers -> layers.remove(layer(layers, layerId, false)));
    }

    public static int clearPaint(QStoryboard storyboard, int groupId, int index, final String layerId) {
        return editPaint(storyboard, groupId, index, layers -> {
            PaintLayer layer = layer(layers, layerId, false);
            if (layer == null) {
                return false;
            }
            layer.strokes.clear();
            layer.undone.clear();
            layer.current = null;
            return true;
        });
    }

    /**
     * Moves the layer to the given place among the layers (0 drawn first).
     */
    public static int movePaintLayer(QStoryboard storyboard, int groupId, int index, final String layerId, final int layerIndex) {
        return editPaint(storyboard, groupId, index, layers -> {
            PaintLayer layer = layer(layers, layerId, false);
            // The place is checked against the count before the layer is taken out: with three
            // layers, 0 to 2 are valid.
            if (layer == null || layerIndex < 0 || layerIndex >= layers.size()) {
                return false;
            }
            layers.remove(layer);
            layers.add(layerIndex, layer);
            return true;
        });
    }

    /**
     * Copies the strokes of a layer to a layer (made when new) of a paint effect of the same group.
     */
    public static int copyPaint(QStoryboard storyboard, int groupId, int sourceIndex, String sourceLayerId,
                                int targetIndex, final String targetLayerId) {
        ArrayList<PaintLayer> sourceLayers = get(storyboard, groupId, sourceIndex, PROP_PAINT);
        final PaintLayer source = sourceLayers == null ? null : layer(sourceLayers, sourceLayerId, false);
        if (source == null) {
            return 2;
        }
        return editPaint(storyboard, groupId, targetIndex, layers -> {
            PaintLayer target = layer(layers, targetLayerId, true);
            if (target == null) {
                return false;
            }
            // The source strokes are appended after the target's own; the target's undone strokes
            // are cleared and its unfinished stroke is kept.
            target.strokes.addAll(source.strokes);
            target.undone.clear();
            return true;
        });
    }

    /**
     * Sets the picture painted under every paint effect of the group.
     */
    public static int setPaintExternSource(QStoryboard storyboard, int groupId, String filePath) {
        return setOnGroup(storyboard, groupId, PROP_PAINT_EXTERN_SOURCE, filePath);
    }

    public static int switchPaintExternEnable(QStoryboard storyboard, int groupId, boolean enable) {
        return setOnGroup(storyboard, groupId, PROP_PAINT_EXTERN_ENABLED, enable);
    }

    private static int setOnGroup(QStoryboard storyboard, int groupId, int property, Object value) {
        int count = storyboard == null ? 0 : storyboard.getDataClip().getEffectCountByGroup(groupId);
        // Each effect of the group gets the value in turn.
        for (int i = 0; i < count; i++) {
            set(storyboard, groupId, i, property, value);
        }
        // 2 only when the group has no effects or the storyboard is null.
        return count == 0 ? 2 : 0;
    }
}
