/*
 * Every edit first looks up the slide as the storyboard clip at the given index through slide(),
 * then changes that clip. moveSlide and replaceSlideClip also keep the session's list of source
 * paths in step and write a copy of it back as the storyboard's PROP_SLIDE_SOURCES. A slide's
 * position and text are stored as clip properties, which replaceSlideClip copies onto the new
 * clip. Masks are handled by ClipUtils, and the ratio by StoryboardThemeHelper with a stream whose
 * short side is 1080.
 */
package com.dordeno.mobile.engine.utils.slide;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.slide.SlidePosInfo;
import com.dordeno.mobile.engine.slide.SlideSubtitleInfo;
import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.utils.RatioUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.slideshowsession.QSlideShowSession;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Edits the slides of a slide-show session: their order, files, positions, texts and masks, and
 * the stream's aspect ratio. Return codes are 0 on success and 2 for a slide that is not there.
 */
public class SlideOps {
    public static final int PROP_SLIDE_POS = 12320;
    public static final int PROP_SLIDE_SUBTITLE = 12321;

    /**
     * Gives null when the session or its storyboard is null; otherwise gives whatever getClip
     * returns for the index.
     */
    private static QClip slide(QSlideShowSession session, int index) {
        QStoryboard storyboard = session == null ? null : session.GetStoryboard();
        return storyboard == null ? null : storyboard.getClip(index);
    }

    private static void setSources(QStoryboard storyboard, List<String> sources) {
        storyboard.setProperty(QSlideShowSession.PROP_SLIDE_SOURCES, new ArrayList<>(sources));
    }

    public static int moveSlide(QSlideShowSession session, int fromIndex, int toIndex) {
        QClip clip = slide(session, fromIndex);
        QStoryboard storyboard = session == null ? null : session.GetStoryboard();
        // A non-null clip means the session and storyboard were non-null, so moveClip never runs
        // on a null storyboard; any nonzero result from moveClip returns 2.
        if (clip == null || storyboard.moveClip(clip, toIndex) != 0) {
            return 2;
        }
        List<String> sources = session.GetSources();
        // The source list is reordered only when both indexes fall inside it, e.g. [a,b,c] moved
        // from 0 to 2 becomes [b,c] and then [b,c,a].
        if (fromIndex < sources.size() && toIndex < sources.size()) {
            sources.add(toIndex, sources.remove(fromIndex));
            setSources(storyboard, sources);
        }
        return 0;
    }

    /**
     * Puts another file into the slide; it keeps its position and text.
     */
    public static int replaceSlideClip(QSlideShowSession session, int index, String filePath) {
        QClip old = slide(session, index);
        // An empty file path returns 2, the same code as a missing slide.
        if (old == null || TextUtils.isEmpty(filePath)) {
            return 2;
        }
        QClip clip = new QClip();
        // If the engine cannot open the file, 2 is returned before anything in the storyboard has
        // changed.
        if (clip.init(EngineAccess.getQEngine(), new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, filePath)) != 0) {
            return 2;
        }
        // The properties are read before the old clip is removed.
        clip.setProperty(PROP_SLIDE_POS, old.getProperty(PROP_SLIDE_POS));
        clip.setProperty(PROP_SLIDE_SUBTITLE, old.getProperty(PROP_SLIDE_SUBTITLE));
        QStoryboard storyboard = session.GetStoryboard();
        // Removing and then inserting at the same index keeps the slide in its place.
        storyboard.removeClip(old);
        storyboard.insertClip(clip, index);
        List<String> sources = session.GetSources();
        if (index < sources.size()) {
            sources.set(index, filePath);
            setSources(storyboard, sources);
        }
        return 0;
    }

    public static int setSlidePosition(QSlideShowSession session, int index, SlidePosInfo posInfo) {
        QClip clip = slide(session, index);
        // A null position is rejected, whereas setSlideSubtitle accepts null.
        if (clip == null || posInfo == null) {
            return 2;
        }
        clip.setProperty(PROP_SLIDE_POS, QEffect.copyOf(posInfo));
        return 0;
    }

    public static int setSlideSubtitle(QSlideShowSession session, int index, SlideSubtitleInfo subtitleInfo) {
        QClip clip = slide(session, index);
        if (clip == null) {
            return 2;
        }
        // A null subtitleInfo stores null, which clears the slide's text.
        clip.setProperty(PROP_SLIDE_SUBTITLE, subtitleInfo == null ? null : QEffect.copyOf(subtitleInfo));
        return 0;
    }

    public static int setSlideSegMask(QSlideShowSession session, int index, Bitmap segMask) {
        // When the slide exists, the result is ClipUtils' own return code.
        return slide(session, index) == null ? 2 : ClipUtils.setClipSegMask(session.GetStoryboard(), index, segMask);
    }

    /**
     * Gives the stream the aspect ratio of the size.
     */
    public static boolean setSlideRatio(QSlideShowSession session, VeMSize size) {
        // Sides that are zero or negative are rejected before the division below.
        if (session == null || size == null || size.width <= 0 || size.height <= 0) {
            return false;
        }
        // For example, a 1280x720 size gives a ratio of about 1.778 and a 1920x1080 stream.
        return StoryboardThemeHelper.setStreamSize(session.GetStoryboard(), RatioUtils.getRatioStreamSize((float) size.width / size.height));
    }
}
