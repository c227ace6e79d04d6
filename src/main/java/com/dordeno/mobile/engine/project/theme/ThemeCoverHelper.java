/*
 * Turns a storyboard's theme covers into the ClipData the workspace shows, through
 * ClipUtils.toClipData, and gives null when CoverUtils finds no cover.
 */
package com.dordeno.mobile.engine.project.theme;

import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;

import xiaoying.engine.cover.QCover;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The covers a theme put around the clips, as the workspace shows them.
 */
public class ThemeCoverHelper {
    public static ClipData getCoverClip(QStoryboard storyboard) {
        QCover cover = CoverUtils.getCover(storyboard);
        return cover == null ? null : ClipUtils.toClipData(storyboard, cover, 0);
    }

    public static ClipData getBackCoverClip(QStoryboard storyboard) {
        QCover cover = CoverUtils.getBackCover(storyboard);
        // The back cover is described at the last storyboard index, getClipCount() - 1.
        return cover == null ? null : ClipUtils.toClipData(storyboard, cover, storyboard.getClipCount() - 1);
    }
}
