/*
 * Reads and edits the clips of an engine storyboard. Each public method maps a user clip index to
 * a storyboard index with storyboardIndex and resolves it with clip(). clip() refuses negative
 * indexes and covers, so a missing clip gives 2, false or null. Setters go through set(), which
 * stores Serializable values through QEffect.copyOf under the PROP_CLIP_* keys. Filter,
 * adjustment, colour-curve and key-frame settings are kept on the first effect of their GROUP_ID_*
 * group. toClipData is the shared reader behind getClip, getClips and the cover helpers.
 */
package com.dordeno.mobile.engine.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.model.clip.ClipAddItem;
import com.dordeno.mobile.engine.model.clip.ClipBgData;
import com.dordeno.mobile.engine.model.clip.ClipCurveSpeed;
import com.dordeno.mobile.engine.model.clip.ClipKeyFrameInfo;
import com.dordeno.mobile.engine.model.clip.ClipPosInfo;
import com.dordeno.mobile.engine.model.clip.ClipReplaceItem;
import com.dordeno.mobile.engine.model.clip.ColorCurveInfo;
import com.dordeno.mobile.engine.model.clip.CrossInfo;
import com.dordeno.mobile.engine.model.clip.FilterInfo;
import com.dordeno.mobile.engine.model.clip.ParamAdjust;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.cover.QCover;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/**
 * Edits the clips of a storyboard. Clip indexes count the user's clips only: a theme's cover,
 * when there is one, is not counted. Settings are kept on the engine clip as properties, and
 * filters, adjustments, colour curves and key frames as effects of their own group on the clip.
 * Setters return 0 on success and 2 for a clip or value that is not valid.
 */
public class ClipUtils {
    /**
     * Keys for this class's own clip settings. toClipData and the getters cast what they read
     * back, so each key must keep one type: PROP_CLIP_ROTATION holds an Integer, PROP_CLIP_MIRROR
     * a ClipData.Mirror, PROP_CLIP_MUTE a Boolean and PROP_CLIP_SEG_MASK PNG bytes.
     */
    public static final int PROP_CLIP_UNIQUE_ID = 12300;
    public static final int PROP_CLIP_ROTATION = 12301;
    public static final int PROP_CLIP_POS_INFO = 12302;
    public static final int PROP_CLIP_MIRROR = 12303;
    public static final int PROP_CLIP_MUTE = 12304;
    public static final int PROP_CLIP_VOLUME = 12305;
    public static final int PROP_CLIP_CROSS = 12306;
    public static final int PROP_CLIP_REVERSE = 12307;
    public static final int PROP_CLIP_CROP = 12308;
    public static final int PROP_CLIP_BG = 12309;
    public static final int PROP_CLIP_KEYFRAMES = 12310;
    public static final int PROP_CLIP_SOUND_TONE = 12311;
    public static final int PROP_CLIP_KEEP_TONE = 12312;
    public static final int PROP_CLIP_ANIM = 12313;
    public static final int PROP_CLIP_SEG_MASK = 12314;
    public static final int PROP_CLIP_CURVE_SPEED = 12315;

    /**
     * The filter, adjustment and colour-curve settings are looked up as effect 0 of their group on
     * the clip.
     */
    public static final int GROUP_ID_FILTER = 2;
    public static final int GROUP_ID_PARAM_ADJUST = 105;
    public static final int GROUP_ID_COLOR_CURVE = 106;
    public static final int GROUP_ID_KEYFRAME = -10;

    /**
     * Only a front cover shifts indexes; a back cover sits after the user clips.
     */
    private static int coverCount(QStoryboard storyboard) {
        return CoverUtils.getCover(storyboard) != null ? 1 : 0;
    }

    /**
     * The storyboard index of a clip index.
     */
    public static int storyboardIndex(QStoryboard storyboard, int clipIndex) {
        // Example: with a front cover, clip index 0 is storyboard index 1; without one, it is 0.
        // The result is not range-checked.
        return clipIndex + coverCount(storyboard);
    }

    private static QClip clip(QStoryboard storyboard, int clipIndex) {
        // A negative index is refused here because adding the cover count would otherwise turn -1
        // into the cover's index 0.
        if (storyboard == null || clipIndex < 0) {
            return null;
        }
        QClip clip = storyboard.getClip(storyboardIndex(storyboard, clipIndex));
        // An index just past the user clips can land on the back cover, which is refused in the
        // same way.
        return clip instanceof QCover ? null : clip;
    }

    public static int getClipCount(QStoryboard storyboard) {
        int count = 0;
        // Counts by clip type instead of subtracting covers, so front and back covers are both
        // left out; a null storyboard gives 0.
        for (int i = 0; storyboard != null && i < storyboard.getClipCount(); i++) {
            if (!(storyboard.getClip(i) instanceof QCover)) {
                count++;
            }
        }
        return count;
    }

    public static List<ClipData> getClips(QStoryboard storyboard) {
        List<ClipData> clips = new ArrayList<>();
        int count = getClipCount(storyboard);
        for (int i = 0; i < count; i++) {
            clips.add(getClip(storyboard, i));
        }
        return clips;
    }

    public static ClipData getClip(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        // The ClipData is built with the storyboard index, not the clip index.
        return clip == null ? null : toClipData(storyboard, clip, storyboardIndex(storyboard, clipIndex));
    }

    /**
     * What the workspace shows of an engine clip at a storyboard index.
     */
    public static ClipData toClipData(QStoryboard storyboard, QClip clip, int storyboardIndex) {
        // The first read gives the clip a random UUID and stores it, so later reads and
        // deleteClipById see the same id; reading therefore changes the clip.
        String uniqueId = (String) clip.getProperty(PROP_CLIP_UNIQUE_ID);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            clip.setProperty(PROP_CLIP_UNIQUE_ID, uniqueId);
        }
        Integer type = (Integer) clip.getProperty(QClip.PROP_CLIP_TYPE);
        // Counts as video only for CLIP_TYPE_VIDEO; a missing type counts as not video.
        ClipData clipData = new ClipData(uniqueId, filePath(clip), type != null && type == QClip.CLIP_TYPE_VIDEO);
        QVideoInfo info = (QVideoInfo) clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO);
        if (info != null) {
            clipData.setSourceSize(new VeMSize(info.get(QVideoInfo.VIDEO_WIDTH), info.get(QVideoInfo.VIDEO_HEIGHT)));
        }
        clipData.setTrimRange(RangeConverter.toVeRange((QRange) clip.getProperty(QClip.PROP_CLIP_TRIM_RANGE)));
        // The destination range is looked up by storyboard index, with covers counted.
        clipData.setDestRange(ClipEffectUtils.getDestRange(storyboard, storyboardIndex));
        Float timeScale = (Float) clip.getProperty(QClip.PROP_CLIP_TIME_SCALE);
        // A missing time scale reads as normal speed, 1.
        clipData.setTimeScale(timeScale == null ? 1f : timeScale);
        Integer rotation = (Integer) clip.getProperty(PROP_CLIP_ROTATION);
        clipData.setRotateAngle(rotation == null ? 0 : rotation);
        ClipPosInfo posInfo = (ClipPosInfo) clip.getProperty(PROP_CLIP_POS_INFO);
        // Without a stored position, the clip reads as centred on the stream, for example (640,
        // 360) for a 1280x720 stream. This default is not written back.
        if (posInfo == null) {
            VeMSize streamSize = StoryboardThemeHelper.getStreamSize(storyboard);
            posInfo = new ClipPosInfo();
            posInfo.centerPosX = streamSize.width / 2f;
            posInfo.centerPosY = streamSize.height / 2f;
        }
        clipData.setClipPosInfo(QEffect.copyOf(posInfo));
        ClipData.Mirror mirror = (ClipData.Mirror) clip.getProperty(PROP_CLIP_MIRROR);
        clipData.setMirror(mirror == null ? ClipData.Mirror.NONE : mirror);
        clipData.setMute(Boolean.TRUE.equals(clip.getProperty(PROP_CLIP_MUTE)));
        CrossInfo crossInfo = (CrossInfo) clip.getProperty(PROP_CLIP_CROSS);
        clipData.setCrossInfo(crossInfo == null ? null : new CrossInfo(crossInfo));
        return clipData;
    }

    private static String filePath(QClip clip) {
        QMediaSource source = (QMediaSource) clip.getProperty(QClip.PROP_CLIP_SOURCE);
        // Only a source held as a String path gives a file path; any other source gives null.
        return source != null && source.getSource() instanceof String ? (String) source.getSource() : null;
    }

    private static int set(QStoryboard storyboard, int clipIndex, int property, Object value) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return 2;
        }
        // Serializable values are stored through QEffect.copyOf; other values, and null, are
        // stored as given. The result is 0 whenever the clip exists.
        clip.setProperty(property, value instanceof Serializable ? QEffect.copyOf((Serializable) value) : value);
        return 0;
    }

    private static boolean isType(QClip clip, int type) {
        // A null clip or a missing type counts as a mismatch, so the type-checked setters also
        // return 2 for a missing clip.
        Integer clipType = clip == null ? null : (Integer) clip.getProperty(QClip.PROP_CLIP_TYPE);
        return clipType != null && clipType == type;
    }

    // ---- adding, copying, moving, replacing and deleting

    private static QClip newClip(String filePath, VeRange trimRange) {
        // An empty path, a file the engine cannot open, or a trim range with nothing inside the
        // source gives null, and no clip is made.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        QClip clip = new QClip();
        if (clip.init(EngineAccess.getQEngine(), new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, filePath)) != 0) {
            return null;
        }
        clip.setProperty(PROP_CLIP_UNIQUE_ID, UUID.randomUUID().toString());
        if (trimRange != null) {
            // The requested trim is cut to the source range the engine reports for the file.
            QRange srcRange = (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE);
            QRange trim = limit(trimRange, srcRange);
            if (trim == null) {
                return null;
            }
            clip.setProperty(QClip.PROP_CLIP_TRIM_RANGE, trim);
        }
        return clip;
    }

    /**
     * The range cut to lie inside limit (a length of -1 reaches its end); null when nothing of it
     * is left.
     */
    private static QRange limit(VeRange range, QRange limit) {
        // Example: a range from 500 with limit value 2500, cut by limit (1000, 1000), gives start
        // 1000, limitEnd 2000 and end 2000, so QRange(1000, 1000). A range starting at 2500 gives
        // null. Any negative length runs to limitEnd.
        int start = Math.max(range.getPosition(), limit.get(0));
        int limitEnd = limit.get(0) + limit.get(1);
        int end = range.getTimeLength() < 0 ? limitEnd : Math.min(range.getLimitValue(), limitEnd);
        return end <= start ? null : new QRange(start, end - start);
    }

    /**
     * Adds the files as clips from the clip index on (past the end they are appended). True when
     * every file became a clip; files that cannot be read are left out.
     */
    public static boolean addClips(QStoryboard storyboard, List<ClipAddItem> items, int clipIndex) {
        if (storyboard == null || items == null || items.isEmpty()) {
            return false;
        }
        int count = getClipCount(storyboard);
        // A negative index, or one past the count, appends after the last user clip, which puts
        // the new clips before a back cover.
        int at = storyboardIndex(storyboard, clipIndex < 0 || clipIndex > count ? count : clipIndex);
        boolean allAdded = true;
        for (ClipAddItem item : items) {
            QClip clip = item == null ? null : newClip(item.clipFilePath, item.trimRange);
            // A failed item is skipped without moving the insert point, so later files still
            // follow the earlier ones in order.
            if (clip == null || storyboard.insertClip(clip, at) != 0) {
                allAdded = false;
                continue;
            }
            at++;
        }
        return allAdded;
    }

    /**
     * Inserts a copy of the clip (with its own id) right after it.
     */
    public static boolean copyClip(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        QClip copy = new QClip();
        clip.duplicate(copy);
        // The copy gets an id of its own, so deleteClipById cannot mistake it for the original.
        copy.setProperty(PROP_CLIP_UNIQUE_ID, UUID.randomUUID().toString());
        return storyboard.insertClip(copy, storyboardIndex(storyboard, clipIndex) + 1) == 0;
    }

    public static int deleteClip(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        // The engine's removeClip result is returned as is.
        return clip == null ? 2 : storyboard.removeClip(clip);
    }

    public static int deleteClipById(QStoryboard storyboard, String uniqueId) {
        int count = getClipCount(storyboard);
        for (int i = 0; i < count; i++) {
            // A null uniqueId matches a clip with no stored id. Only the first match is deleted,
            // and 2 comes back when nothing matches.
            if (TextUtils.equals(uniqueId, (String) clip(storyboard, i).getProperty(PROP_CLIP_UNIQUE_ID))) {
                return deleteClip(storyboard, i);
            }
        }
        return 2;
    }

    public static int moveClip(QStoryboard storyboard, int fromIndex, int toIndex) {
        QClip clip = clip(storyboard, fromIndex);
        // toIndex must name an existing user clip, so a move never targets a cover position.
        if (clip == null || toIndex < 0 || toIndex >= getClipCount(storyboard)) {
            return 2;
        }
        return storyboard.moveClip(clip, storyboardIndex(storyboard, toIndex));
    }

    /**
     * Puts another file into the clip; the clip keeps its id and its transition.
     */
    public static int replaceClip(QStoryboard storyboard, int clipIndex, ClipReplaceItem item) {
        QClip old = clip(storyboard, clipIndex);
        QClip clip = old == null || item == null ? null : newClip(item.clipFilePath, item.trimRange);
        if (clip == null) {
            return 2;
        }
        // Only the id, the transition info and the transition duration carry over; speed,
        // rotation, position and clip effects start fresh.
        clip.setProperty(PROP_CLIP_UNIQUE_ID, old.getProperty(PROP_CLIP_UNIQUE_ID));
        clip.setProperty(PROP_CLIP_CROSS, old.getProperty(PROP_CLIP_CROSS));
        clip.setProperty(QClip.PROP_CLIP_TRANSITION_DURATION, old.getProperty(QClip.PROP_CLIP_TRANSITION_DURATION));
        // The slot is computed before the old clip is removed, so the new clip goes into the same
        // place.
        int at = storyboardIndex(storyboard, clipIndex);
        storyboard.removeClip(old);
        return storyboard.insertClip(clip, at);
    }

    // ---- time

    /**
     * Sets which part of the file the clip may use; the trim range is kept inside it.
     */
    public static int setClipSrcRange(QStoryboard storyboard, int clipIndex, int position, int length) {
        QClip clip = clip(storyboard, clipIndex);
        QVideoInfo info = clip == null ? null : (QVideoInfo) clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO);
        if (info == null || position < 0 || length == 0) {
            return 2;
        }
        // The file length is the longer of the video and audio tracks; 0 or less means unknown,
        // and the range is then taken as given.
        int fileLength = Math.max(info.get(QVideoInfo.VIDEO_DURATION), info.get(QVideoInfo.AUDIO_DURATION));
        // Example: for a 10000 ms file, position 8000 with length 5000, or with length -1, gives
        // (8000, 2000).
        QRange srcRange = fileLength > 0 ? limit(new VeRange(position, length), new QRange(0, fileLength))
                : new QRange(position, length);
        // When the file length is unknown, a negative length is kept and refused here, so "to the
        // end" needs a known length.
        if (srcRange == null || srcRange.get(1) <= 0) {
            return 2;
        }
        // The old trim is cut to the new source range; when none of it is left, the whole source
        // range becomes the trim.
        QRange trim = limit(RangeConverter.toVeRange((QRange) clip.getProperty(QClip.PROP_CLIP_TRIM_RANGE)), srcRange);
        clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, srcRange);
        clip.setProperty(QClip.PROP_CLIP_TRIM_RANGE, trim != null ? trim : srcRange);
        return 0;
    }

    /**
     * Sets the part of the file the clip plays, inside its source range; a length of -1 plays to
     * the end of it.
     */
    public static int setClipTrimRange(QStoryboard storyboard, int clipIndex, int position, int length) {
        QClip clip = clip(storyboard, clipIndex);
        // A length of 0 is refused; any negative length plays to the end of the source range.
        if (clip == null || length == 0) {
            return 2;
        }
        QRange trim = limit(new VeRange(position, length), (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE));
        if (trim == null) {
            return 2;
        }
        clip.setProperty(QClip.PROP_CLIP_TRIM_RANGE, trim);
        return 0;
    }

    /**
     * How long a picture clip plays.
     */
    public static int setDuration(QStoryboard storyboard, int clipIndex, int duration) {
        QClip clip = clip(storyboard, clipIndex);
        // Only picture clips. Both ranges start at 0, so the full duration plays.
        if (!isType(clip, QClip.CLIP_TYPE_IMAGE) || duration <= 0) {
            return 2;
        }
        clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, new QRange(0, duration));
        clip.setProperty(QClip.PROP_CLIP_TRIM_RANGE, new QRange(0, duration));
        return 0;
    }

    /**
     * Playback speed: 2 plays twice as fast, so the clip lasts half as long.
     */
    public static int setClipSpeed(QStoryboard storyboard, int clipIndex, Float speed) {
        if (speed == null || speed <= 0) {
            return 2;
        }
        // Stored as the time scale that convertSpeedRange divides by: a file range of 4000 ms at
        // speed 2 plays for 2000 ms.
        return set(storyboard, clipIndex, QClip.PROP_CLIP_TIME_SCALE, speed);
    }

    /**
     * Speed along a curve; the clip plays at the curve's mean speed (straight lines between the
     * points), so its length is the same.
     */
    public static int setClipCurveSpeedValue(QStoryboard storyboard, int clipIndex, ClipCurveSpeed curveSpeed) {
        if (curveSpeed == null || curveSpeed.positions == null || curveSpeed.speeds == null
                || curveSpeed.positions.length < 2 || curveSpeed.positions.length != curveSpeed.speeds.length) {
            return 2;
        }
        // The mean speed is the area under the curve divided by its span. Example: positions 0,
        // 0.5, 1 with speeds 1, 3, 1 give area 0.5·2 + 0.5·2 = 2 over span 1, so a time scale of
        // 2.
        float area = 0;
        for (int i = 1; i < curveSpeed.positions.length; i++) {
            float width = curveSpeed.positions[i] - curveSpeed.positions[i - 1];
            // Positions must not decrease and every speed must be above 0; segments of zero width
            // are allowed, as long as the whole span is positive.
            if (width < 0 || curveSpeed.speeds[i] <= 0 || curveSpeed.speeds[i - 1] <= 0) {
                return 2;
            }
            area += width * (curveSpeed.speeds[i] + curveSpeed.speeds[i - 1]) / 2;
        }
        float span = curveSpeed.positions[curveSpeed.positions.length - 1] - curveSpeed.positions[0];
        if (span <= 0) {
            return 2;
        }
        // The curve is stored first, and the mean speed is written only when that worked.
        int result = set(storyboard, clipIndex, PROP_CLIP_CURVE_SPEED, curveSpeed);
        return result != 0 ? result : set(storyboard, clipIndex, QClip.PROP_CLIP_TIME_SCALE, area / span);
    }

    /**
     * Whether a sped-up or slowed clip keeps the pitch of its sound.
     */
    public static int setClipKeepTone(QStoryboard storyboard, int clipIndex, boolean keepTone) {
        return set(storyboard, clipIndex, PROP_CLIP_KEEP_TONE, keepTone);
    }

    /**
     * Converts a range of the clip between file time and play time (inPlay: file to play).
     */
    public static VeRange convertSpeedRange(QStoryboard storyboard, int clipIndex, VeRange range, boolean inPlay) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null || range == null) {
            return null;
        }
        Float timeScale = (Float) clip.getProperty(QClip.PROP_CLIP_TIME_SCALE);
        // A missing or non-positive scale counts as 1, so the range comes back unchanged. Example:
        // at scale 2, file range (1000, 4000) with inPlay gives (500, 2000), rounded.
        float scale = timeScale == null || timeScale <= 0 ? 1f : timeScale;
        float factor = inPlay ? 1f / scale : scale;
        return new VeRange(Math.round(range.getPosition() * factor), Math.round(range.getTimeLength() * factor));
    }

    /**
     * The range cut to the part of the file the clip may use; with inPlay the range is in play
     * time and is converted first.
     */
    public static VeRange getClipLimitRange(QStoryboard storyboard, int clipIndex, VeRange range, boolean inPlay) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null || range == null) {
            return null;
        }
        // A play-time range is first turned back into file time; the call passes false for that
        // direction.
        VeRange sourceRange = inPlay ? convertSpeedRange(storyboard, clipIndex, range, false) : range;
        QRange limited = limit(sourceRange, (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE));
        // When nothing of it is left, an empty range at the requested start is returned instead of
        // null. A found clip with a range always gets a result.
        return limited == null ? new VeRange(sourceRange.getPosition(), 0) : RangeConverter.toVeRange(limited);
    }

    public static int setReverse(QStoryboard storyboard, int clipIndex, boolean reverse) {
        QClip clip = clip(storyboard, clipIndex);
        // Only video clips can be reversed; other clip types and missing clips give 2.
        return isType(clip, QClip.CLIP_TYPE_VIDEO) ? set(storyboard, clipIndex, PROP_CLIP_REVERSE, reverse) : 2;
    }

    // ---- picture

    /**
     * Turns the clip to an absolute angle, a multiple of 90 degrees.
     */
    public static int rotateClip(QStoryboard storyboard, int clipIndex, int rotation) {
        if (rotation % 90 != 0) {
            return 2;
        }
        // Normalised to 0, 90, 180 or 270: for example -90 becomes 270, and 450 becomes 90.
        return set(storyboard, clipIndex, PROP_CLIP_ROTATION, ((rotation % 360) + 360) % 360);
    }

    public static ClipData.Mirror getMirror(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        ClipData.Mirror mirror = clip == null ? null : (ClipData.Mirror) clip.getProperty(PROP_CLIP_MIRROR);
        // A missing clip and an unset mirror both read as NONE.
        return mirror == null ? ClipData.Mirror.NONE : mirror;
    }

    public static int setMirror(QStoryboard storyboard, int clipIndex, ClipData.Mirror mirror) {
        return set(storyboard, clipIndex, PROP_CLIP_MIRROR, mirror);
    }

    /**
     * Crops the clip's picture to the rectangle, which must lie inside it; null shows it whole.
     */
    public static int setCrop(QStoryboard storyboard, int clipIndex, Rect cropRect) {
        QClip clip = clip(storyboard, clipIndex);
        QVideoInfo info = clip == null ? null : (QVideoInfo) clip.getProperty(QClip.PROP_CLIP_SOURCE_INFO);
        // Without source info the rectangle cannot be checked, so even clearing is refused.
        if (info == null) {
            return 2;
        }
        if (cropRect == null) {
            // null goes through set unchanged and is stored as the property value.
            return set(storyboard, clipIndex, PROP_CLIP_CROP, null);
        }
        // Right and bottom are compared with the source width and height, so the whole of a
        // 1920x1080 picture is (0, 0, 1920, 1080); empty or inverted rectangles are refused.
        if (cropRect.isEmpty() || cropRect.left < 0 || cropRect.top < 0
                || cropRect.right > info.get(QVideoInfo.VIDEO_WIDTH) || cropRect.bottom > info.get(QVideoInfo.VIDEO_HEIGHT)) {
            return 2;
        }
        return set(storyboard, clipIndex, PROP_CLIP_CROP, new QRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom));
    }

    public static int setPosInfo(QStoryboard storyboard, int clipIndex, ClipPosInfo posInfo) {
        // A null position is refused rather than cleared.
        return posInfo == null ? 2 : set(storyboard, clipIndex, PROP_CLIP_POS_INFO, posInfo);
    }

    public static int setBackground(QStoryboard storyboard, int clipIndex, ClipBgData bgData) {
        return bgData == null ? 2 : set(storyboard, clipIndex, PROP_CLIP_BG, bgData);
    }

    /**
     * Pan-and-zoom of a picture clip.
     */
    public static int setAnimEnable(QStoryboard storyboard, int clipIndex, boolean enable) {
        QClip clip = clip(storyboard, clipIndex);
        return isType(clip, QClip.CLIP_TYPE_IMAGE) ? set(storyboard, clipIndex, PROP_CLIP_ANIM, enable) : 2;
    }

    /**
     * A moving picture clip (pan-and-zoom on) cannot have its position fixed.
     */
    public static boolean isClipSkippable(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        // True only for a picture clip with pan-and-zoom on; a missing clip gives false.
        return isType(clip, QClip.CLIP_TYPE_IMAGE) && Boolean.TRUE.equals(clip.getProperty(PROP_CLIP_ANIM));
    }

    public static int setClipSegMask(QStoryboard storyboard, int clipIndex, Bitmap segMask) {
        // The mask is stored as PNG bytes from EffectHelper.toPng, and getClipSegMask decodes it
        // with fromPng.
        return set(storyboard, clipIndex, PROP_CLIP_SEG_MASK, EffectHelper.toPng(segMask));
    }

    public static Bitmap getClipSegMask(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        return clip == null ? null : EffectHelper.fromPng((byte[]) clip.getProperty(PROP_CLIP_SEG_MASK));
    }

    // ---- sound

    public static boolean setSoundEnabled(QStoryboard storyboard, int clipIndex, boolean enabled) {
        // The property holds the muted state, so enabled is inverted. True means only that the
        // clip was found.
        return set(storyboard, clipIndex, PROP_CLIP_MUTE, !enabled) == 0;
    }

    /**
     * Volume from 0 to 100.
     */
    public static boolean setClipVolume(QStoryboard storyboard, int clipIndex, int volume) {
        // A volume outside 0..100 is refused before the clip is looked up. The mute flag is left
        // alone until applyClipVolumeUpdate runs.
        return volume >= 0 && volume <= 100 && set(storyboard, clipIndex, PROP_CLIP_VOLUME, volume) == 0;
    }

    /**
     * Makes the clip's mute follow its volume (muted at 0) when muteWithVolume is set.
     */
    public static boolean applyClipVolumeUpdate(QStoryboard storyboard, int clipIndex, boolean muteWithVolume) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        // With muteWithVolume false nothing changes, and an existing clip still gives true; a
        // missing volume reads as not muted.
        if (muteWithVolume) {
            Integer volume = (Integer) clip.getProperty(PROP_CLIP_VOLUME);
            clip.setProperty(PROP_CLIP_MUTE, volume != null && volume == 0);
        }
        return true;
    }

    public static int setSoundTone(QStoryboard storyboard, int clipIndex, float soundTone) {
        return set(storyboard, clipIndex, PROP_CLIP_SOUND_TONE, soundTone);
    }

    // ---- transitions

    public static CrossInfo getCrossInfo(QStoryboard storyboard, int clipIndex) {
        QClip clip = clip(storyboard, clipIndex);
        CrossInfo crossInfo = clip == null ? null : (CrossInfo) clip.getProperty(PROP_CLIP_CROSS);
        return crossInfo == null ? null : new CrossInfo(crossInfo);
    }

    /**
     * Sets the transition from the clip to the next one; null or no template removes it.
     */
    public static boolean updateClipTrans(QStoryboard storyboard, int clipIndex, CrossInfo crossInfo) {
        QClip clip = clip(storyboard, clipIndex);
        // A negative duration is refused even when the call would remove the transition.
        if (clip == null || (crossInfo != null && crossInfo.duration < 0)) {
            return false;
        }
        // Without a template path, both the info and the duration are cleared together.
        boolean none = crossInfo == null || TextUtils.isEmpty(crossInfo.crossPath);
        clip.setProperty(PROP_CLIP_CROSS, none ? null : new CrossInfo(crossInfo));
        clip.setProperty(QClip.PROP_CLIP_TRANSITION_DURATION, none ? null : crossInfo.duration);
        return true;
    }

    // ---- effects of the clip

    public static int setClipEffect(QStoryboard storyboard, int clipIndex, String effectPath, VeRange range, int groupId) {
        QClip clip = clip(storyboard, clipIndex);
        // Only a missing clip gives 2; otherwise the result of ClipEffectUtils.applyEffect is
        // returned unchanged.
        return clip == null ? 2 : ClipEffectUtils.applyEffect(clip, effectPath, range, groupId);
    }

    /**
     * Sets the colour filter; a filter without a template removes it.
     */
    public static int setFilter(QStoryboard storyboard, int clipIndex, FilterInfo filterInfo) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return 2;
        }
        String path = filterInfo == null ? null : filterInfo.filterPath;
        int result = ClipEffectUtils.applyEffect(clip, path, null, GROUP_ID_FILTER);
        // The filter effect is looked up after applying, so its FilterInfo can be kept on it; when
        // none is found, nothing is stored.
        QEffect filter = EffectHelper.getEffect(clip, GROUP_ID_FILTER, 0);
        if (result == 0 && filter != null) {
            filter.setProperty(EffectGroupOps.PROP_FILTER, new FilterInfo(filterInfo));
        }
        return result;
    }

    /**
     * The clip's effect of a group, made (with no template) when it has none.
     */
    private static QEffect settingsEffect(QStoryboard storyboard, int clipIndex, int groupId) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return null;
        }
        QEffect effect = EffectHelper.getEffect(clip, groupId, 0);
        if (effect == null) {
            effect = new QEffect();
            // Made without a template and put first on the clip; later calls find it as effect 0
            // of the group and reuse it instead of adding another.
            effect.create(EngineAccess.getQEngine(), 1, 0, groupId, 0);
            clip.insertEffect(effect, 0);
        }
        return effect;
    }

    public static int setParamAdjust(QStoryboard storyboard, int clipIndex, ParamAdjust paramAdjust) {
        // A null adjustment gives 2 and nothing is changed; the adjustment effect is made on first
        // use.
        QEffect effect = paramAdjust == null ? null : settingsEffect(storyboard, clipIndex, GROUP_ID_PARAM_ADJUST);
        if (effect == null) {
            return 2;
        }
        effect.setProperty(EffectGroupOps.PROP_PARAM_ADJUST, QEffect.copyOf(paramAdjust));
        return 0;
    }

    public static ColorCurveInfo getColorCurve(QStoryboard storyboard, int clipIndex) {
        QEffect effect = EffectHelper.getEffect(clip(storyboard, clipIndex), GROUP_ID_COLOR_CURVE, 0);
        ColorCurveInfo curve = effect == null ? null : (ColorCurveInfo) effect.getProperty(EffectGroupOps.PROP_COLOR_CURVE);
        return curve == null ? null : QEffect.copyOf(curve);
    }

    /**
     * Sets the colour curve; a curve without points (or null) removes it.
     */
    public static int setColorCurve(QStoryboard storyboard, int clipIndex, ColorCurveInfo curve) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return 2;
        }
        if (curve == null || curve.mColorCurveItems == null || curve.mColorCurveItems.isEmpty()) {
            QEffect effect = EffectHelper.getEffect(clip, GROUP_ID_COLOR_CURVE, 0);
            // Removing a curve that is not there counts as success; otherwise the engine's
            // removeEffect result is returned.
            return effect == null ? 0 : clip.removeEffect(effect);
        }
        // The clip was found above. A new curve replaces the stored one on the same effect.
        settingsEffect(storyboard, clipIndex, GROUP_ID_COLOR_CURVE).setProperty(EffectGroupOps.PROP_COLOR_CURVE, QEffect.copyOf(curve));
        return 0;
    }

    /**
     * Sets the position key frames of the clip; an empty list removes them.
     */
    public static int setKeyFrames(QStoryboard storyboard, int clipIndex, ArrayList<ClipKeyFrameInfo> keyFrames) {
        QClip clip = clip(storyboard, clipIndex);
        if (clip == null) {
            return 2;
        }
        if (keyFrames == null || keyFrames.isEmpty()) {
            // Removal goes through applyEffect with no template, while setting stores the list on
            // the template-less effect of the key-frame group.
            return ClipEffectUtils.applyEffect(clip, null, null, GROUP_ID_KEYFRAME);
        }
        settingsEffect(storyboard, clipIndex, GROUP_ID_KEYFRAME).setProperty(PROP_CLIP_KEYFRAMES, QEffect.copyOf(keyFrames));
        return 0;
    }
}
