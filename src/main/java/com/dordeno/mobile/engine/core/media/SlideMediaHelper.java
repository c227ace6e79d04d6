/*
 * Fills a QSlideShowSession with source files and a stream size, then reads slide data back by
 * pairing each clip of the session's storyboard with the session source at the same index. The
 * stream size is both written and read through StoryboardThemeHelper on the session's storyboard.
 * getSlideInfos and getSlideThemeId accept a null session and give an empty list or 0; the two
 * apply methods need a real session.
 */
package com.dordeno.mobile.engine.core.media;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.slide.SlideInfo;
import com.dordeno.mobile.engine.slide.SlidePosInfo;
import com.dordeno.mobile.engine.slide.SlideSubtitleInfo;
import com.dordeno.mobile.engine.utils.slide.SlideOps;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.slideshowsession.QSlideShowSession;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Sets up a slide-show session and reads its slides back.
 */
public class SlideMediaHelper {

    /**
     * Sources are inserted in list order; a null list is skipped, but the session itself must not
     * be null.
     */
    public static void applySlideList(List<String> files, QSlideShowSession session) {
        if (files != null) {
            for (String file : files) {
                session.InsertSource(file);
            }
        }
    }

    public static void applyStreamSize(QSlideShowSession session, VeMSize size) {
        StoryboardThemeHelper.setStreamSize(session.GetStoryboard(), size);
    }

    public static List<SlideInfo> getSlideInfos(QSlideShowSession session) {
        List<SlideInfo> slides = new ArrayList<>();
        // A null session, or a session without a storyboard, gives an empty list.
        QStoryboard storyboard = session == null ? null : session.GetStoryboard();
        if (storyboard == null) {
            return slides;
        }
        List<String> sources = session.GetSources();
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            QClip clip = storyboard.getClip(i);
            SlideInfo slide = new SlideInfo();
            slide.index = i;
            // Clips and sources are matched by index; a clip past the end of the source list gets
            // a null path instead of an exception.
            slide.filePath = i < sources.size() ? sources.get(i) : null;
            slide.duration = clip.getDuration();
            // Position and subtitle come from clip properties; the casts need those properties to
            // hold a SlidePosInfo and a SlideSubtitleInfo or null.
            slide.posInfo = (SlidePosInfo) clip.getProperty(SlideOps.PROP_SLIDE_POS);
            slide.subtitleInfo = (SlideSubtitleInfo) clip.getProperty(SlideOps.PROP_SLIDE_SUBTITLE);
            slides.add(slide);
        }
        return slides;
    }

    public static long getSlideThemeId(QSlideShowSession session) {
        return session == null ? 0 : session.GetTheme();
    }

    public static VeMSize getSlideStreamSize(QSlideShowSession session) {
        return StoryboardThemeHelper.getStreamSize(session == null ? null : session.GetStoryboard());
    }
}
