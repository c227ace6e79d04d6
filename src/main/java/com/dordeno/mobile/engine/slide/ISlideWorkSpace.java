/*
 * Base for slide-project workspaces. Subclasses supply the slides, the theme id and the stream
 * size. The four thumbnail methods here share one pattern: take the storyboard returned by
 * getDuplicateStoryboard, let ThumbnailUtils draw from it, then unInit that storyboard before
 * returning the Bitmap.
 */
package com.dordeno.mobile.engine.slide;

import android.graphics.Bitmap;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.project._AbsWorkSpace;
import com.dordeno.mobile.engine.thumbnail.ThumbnailUtils;

import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * A slide project's workspace: its slides, theme and stream size, and thumbnails rendered from a
 * copy of its storyboard.
 */
@Keep
public abstract class ISlideWorkSpace extends _AbsWorkSpace {

    public abstract List<SlideInfo> getSlideInfoList();

    public abstract long getSlideThemeId();

    public abstract VeMSize getSlideStreamSize();

    @Override
    public Bitmap getProjectThumbnail() {
        // A null storyboard is passed on: ThumbnailUtils answers null for it, and unInit is
        // skipped.
        QStoryboard copy = getDuplicateStoryboard();
        Bitmap bitmap = ThumbnailUtils.getProjectThumbnail(copy);
        if (copy != null) {
            copy.unInit();
        }
        return bitmap;
    }

    @Override
    public Bitmap getProjectThumbnail(int time) {
        QStoryboard copy = getDuplicateStoryboard();
        Bitmap bitmap = ThumbnailUtils.getProjectThumbnail(copy, time);
        if (copy != null) {
            copy.unInit();
        }
        return bitmap;
    }

    @Override
    public Bitmap getClipThumbnail(int clipIndex, int dstWidth, int dstHeight) {
        QStoryboard copy = getDuplicateStoryboard();
        // clipIndex reaches storyboard.getClip unchanged inside ThumbnailUtils, so a theme cover
        // counts as index 0 here.
        Bitmap bitmap = ThumbnailUtils.getClipThumbnail(copy, clipIndex, dstWidth, dstHeight);
        if (copy != null) {
            copy.unInit();
        }
        return bitmap;
    }

    @Override
    public Bitmap getClipThumbnail(int clipIndex, int dstWidth, int dstHeight, int rotation) {
        QStoryboard copy = getDuplicateStoryboard();
        // A rotation that is a multiple of 360 gives the unrotated bitmap.
        Bitmap bitmap = ThumbnailUtils.getClipThumbnail(copy, clipIndex, dstWidth, dstHeight, rotation);
        if (copy != null) {
            copy.unInit();
        }
        return bitmap;
    }
}
