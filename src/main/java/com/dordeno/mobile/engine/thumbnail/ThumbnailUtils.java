/*
 * Draws thumbnails with the engine's per-clip thumbnail manager. The public methods pick a clip,
 * an output size and a time inside that clip; draw() then creates the manager, fills a blank
 * A8R8G8B8 QBitmap at that time, and destroys the manager once it has been created. Clip indexes
 * here are storyboard indexes, with covers counted. A project time is mapped to a clip by walking
 * the clip time ranges from the last clip back.
 */
package com.dordeno.mobile.engine.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;

import clip.thumb.ClipThumbnailUtils;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QBitmapFactory;
import xiaoying.utils.QColorSpace;

/**
 * Thumbnails of a storyboard's clips and of the whole project, drawn by the engine; null when no
 * picture can be drawn.
 */
public class ThumbnailUtils {
    /**
     * Longest side of a project thumbnail; smaller streams are not scaled up.
     */
    private static final int PROJECT_THUMBNAIL_MAX_SIDE = 720;

    /**
     * The clip's thumbnail at its default time (just after the transition into it).
     */
    public static Bitmap getClipThumbnail(QStoryboard storyboard, int clipIndex, int width, int height) {
        QClip clip = storyboard == null ? null : storyboard.getClip(clipIndex);
        if (clip == null) {
            return null;
        }
        return draw(clip, width, height, ClipThumbnailUtils.getDefaultThumbnailTime(storyboard, clipIndex));
    }

    public static Bitmap getClipThumbnail(QStoryboard storyboard, int clipIndex, int width, int height, int rotation) {
        Bitmap bitmap = getClipThumbnail(storyboard, clipIndex, width, height);
        // Any multiple of 360, negative ones too, means no rotation; other angles give a rotated,
        // filtered copy.
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // A quarter turn swaps width and height in the new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getProjectThumbnail(QStoryboard storyboard) {
        return getProjectThumbnail(storyboard, 0);
    }

    /**
     * The picture shown at a time of the project, at the stream's aspect (long side at most 720).
     */
    public static Bitmap getProjectThumbnail(QStoryboard storyboard, int time) {
        VeMSize streamSize = StoryboardThemeHelper.getStreamSize(storyboard);
        if (storyboard == null || streamSize.width <= 0 || streamSize.height <= 0) {
            return null;
        }
        // Example: a 1920x1080 stream gives scale 720/1920 = 0.375, so 720x405; a 640x360 stream
        // gives min(1, 1.125) = 1 and stays 640x360.
        float scale = Math.min(1f, PROJECT_THUMBNAIL_MAX_SIDE / (float) Math.max(streamSize.width, streamSize.height));
        // Each side is held at 2 pixels or more.
        int width = Math.max(2, Math.round(streamSize.width * scale));
        int height = Math.max(2, Math.round(streamSize.height * scale));
        // Finds the last clip that starts at or before time; a range holds the start at 0 and the
        // length at 1. Example: ranges (0, 3000) and (3000, 2000). Time 4000 picks clip 1 at local
        // time 1000. Time 9000 also picks clip 1, at min(6000, 1999) = 1999, which is its last
        // frame.
        for (int i = storyboard.getClipCount() - 1; i >= 0; i--) {
            QRange range = storyboard.getClipTimeRange(i);
            if (range.get(0) <= time) {
                return draw(storyboard.getClip(i), width, height, Math.min(time - range.get(0), Math.max(0, range.get(1) - 1)));
            }
        }
        // Reached for a negative time or for a storyboard with no clips.
        return null;
    }

    private static Bitmap draw(QClip clip, int width, int height, int time) {
        // When the manager cannot be created, there is nothing to destroy.
        if (ClipThumbnailUtils.createClipThumbnailManager(clip, width, height, false) != 0) {
            return null;
        }
        try {
            QBitmap bitmap = QBitmapFactory.createQBitmapBlank(width, height, QColorSpace.QPAF_RGB32_A8R8G8B8);
            if (bitmap == null || ClipThumbnailUtils.getThumbnailByTime(clip, bitmap, time, false) != 0) {
                return null;
            }
            return bitmap.getBitmap();
        } finally {
            // Runs on every return after the manager was created, including a failed QBitmap.
            clip.destroyThumbnailManager();
        }
    }
}
