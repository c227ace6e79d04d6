package xiaoying.engine.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;

/**
 * Stand-in for the engine's utility calls. Media info is read from the file with the platform's
 * MediaMetadataRetriever (images with BitmapFactory); the stand-in has no hardware codecs, so it
 * reports no HD or hardware-encoder support and never asks for a transcode.
 */
public class QUtils {

    /**
     * Import format of a source: the largest size it is imported at and the video format code.
     */
    public static class QVideoImportFormat {
        public int mWidth;
        public int mHeight;
        public int mVideoFormat;
    }

    private static final int[][] IMPORT_SIZES = {{640, 480}, {1280, 720}, {1920, 1080}};

    public static QVideoInfo getVideoInfo(QEngine engine, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        QVideoInfo info = new QVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (duration > 0) {
                boolean hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) != null
                        || parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) > 0;
                boolean hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null;
                int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                if (rotation % 180 != 0) {
                    int swap = width;
                    width = height;
                    height = swap;
                }
                info.set(QVideoInfo.VIDEO_WIDTH, width);
                info.set(QVideoInfo.VIDEO_HEIGHT, height);
                info.set(QVideoInfo.VIDEO_DURATION, hasVideo ? duration : 0);
                info.set(QVideoInfo.AUDIO_DURATION, hasAudio || !hasVideo ? duration : 0);
                int frames = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
                info.set(QVideoInfo.VIDEO_FPS, frames > 0 ? Math.round(frames * 1000f / duration) : 0);
                info.set(QVideoInfo.HAS_VIDEO, hasVideo ? 1 : 0);
                info.set(QVideoInfo.HAS_AUDIO, hasAudio ? 1 : 0);
                return info;
            }
        } catch (RuntimeException notMedia) {
            // not a video or audio file; it may still be a picture
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        info.set(QVideoInfo.VIDEO_WIDTH, options.outWidth);
        info.set(QVideoInfo.VIDEO_HEIGHT, options.outHeight);
        info.set(QVideoInfo.HAS_VIDEO, 1);
        return info;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int IsSupportHD(QEngine engine) {
        return 0;
    }

    public static boolean QueryHWEncCap(QEngine engine, int codec, int width, int height) {
        return false;
    }

    /**
     * Fills info[0] with the import format code of the source: the smallest standard size that
     * holds it (0 for 640x480, 1 for 1280x720, 2 for 1920x1080 and above).
     */
    public static boolean IsNeedTranscode(QEngine engine, QVideoImportParam param, int[] info) {
        QVideoInfo videoInfo = param == null ? null : getVideoInfo(engine, param.mSrcFile);
        int code = IMPORT_SIZES.length - 1;
        if (videoInfo != null) {
            int longSide = Math.max(videoInfo.get(QVideoInfo.VIDEO_WIDTH), videoInfo.get(QVideoInfo.VIDEO_HEIGHT));
            int shortSide = Math.min(videoInfo.get(QVideoInfo.VIDEO_WIDTH), videoInfo.get(QVideoInfo.VIDEO_HEIGHT));
            for (int i = 0; i < IMPORT_SIZES.length; i++) {
                if (longSide <= IMPORT_SIZES[i][0] && shortSide <= IMPORT_SIZES[i][1]) {
                    code = i;
                    break;
                }
            }
        }
        if (info != null && info.length > 0) {
            info[0] = code;
        }
        return false;
    }

    public static QVideoImportFormat TransformVImportFormat(int code) {
        int index = Math.max(0, Math.min(code, IMPORT_SIZES.length - 1));
        QVideoImportFormat format = new QVideoImportFormat();
        format.mWidth = IMPORT_SIZES[index][0];
        format.mHeight = IMPORT_SIZES[index][1];
        format.mVideoFormat = 2;
        return format;
    }

    /**
     * The highest frame rate among the storyboard's video clips, or the default when none has one.
     */
    public static int calStoryboardFps(QStoryboard storyboard, int defaultFps) {
        int fps = 0;
        for (int i = 0; storyboard != null && i < storyboard.getClipCount(); i++) {
            QVideoInfo info = (QVideoInfo) storyboard.getClip(i).getProperty(QClip.PROP_CLIP_SOURCE_INFO);
            if (info != null) {
                fps = Math.max(fps, info.get(QVideoInfo.VIDEO_FPS));
            }
        }
        return fps > 0 ? fps : defaultFps;
    }

    /**
     * Writes the effect, with its settings and sub effects, to a file that ObjectFromXml reads.
     */
    public static int ObjectToXml(QEngine engine, QEffect effect, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(effect);
            return 0;
        } catch (Exception e) {
            return 4;
        }
    }

    public static Object ObjectFromXml(QEngine engine, String path, int flag) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static int SavePngFromQBitmap(QBitmap bitmap, String path) {
        if (bitmap == null || bitmap.getBitmap() == null || path == null) {
            return 2;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : 4;
        } catch (Exception e) {
            return 4;
        }
    }
}
