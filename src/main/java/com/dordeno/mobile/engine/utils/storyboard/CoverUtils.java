package com.dordeno.mobile.engine.utils.storyboard;

import xiaoying.engine.cover.QCover;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Finds a theme's cover, which a theme puts before the clips.
 */
public class CoverUtils {
    public static QCover getCover(QStoryboard storyboard) {
        Object first = storyboard == null ? null : storyboard.getClip(0);
        return first instanceof QCover ? (QCover) first : null;
    }

    /**
     * The back cover after the clips, which is never the front cover itself.
     */
    public static QCover getBackCover(QStoryboard storyboard) {
        int count = storyboard == null ? 0 : storyboard.getClipCount();
        Object last = count > 1 ? storyboard.getClip(count - 1) : null;
        return last instanceof QCover ? (QCover) last : null;
    }
}
