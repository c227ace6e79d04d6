package com.dordeno.mobile.engine.core.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.entity.VeMSize;

import java.io.IOException;

import xiaoying.engine.base.QVideoImportParam;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Single files as the engine sees them: a storyboard of one file, its video format and how it is
 * imported.
 */
public class MediaHelper {
    public static final int VIDEO_FORMAT_MPEG4 = 2;
    public static final int VIDEO_FORMAT_H264 = 4;
    public static final int VIDEO_FORMAT_H265 = 12;

    /**
     * A storyboard holding the file as its one clip; null when the file cannot be read.
     */
    public static QStoryboard createStoryboard(String filePath) {
        QStoryboard storyboard = new QStoryboard();
        if (storyboard.init(EngineAccess.getQEngine(), null) != 0) {
            return null;
        }
        QClip clip = new QClip();
        if (clip.init(EngineAccess.getQEngine(), new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, filePath)) != 0) {
            storyboard.unInit();
            return null;
        }
        storyboard.insertClip(clip, 0);
        return storyboard;
    }

    /**
     * The engine's code of the file's video format (from its first video track), 0 when unknown.
     */
    public static int getEncodeFormat(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
                    return VIDEO_FORMAT_H264;
                } else if (MediaFormat.MIMETYPE_VIDEO_MPEG4.equals(mime)) {
                    return VIDEO_FORMAT_MPEG4;
                } else if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
                    return VIDEO_FORMAT_H265;
                }
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            extractor.release();
        }
        return 0;
    }

    public static QVideoImportParam buildImportParam(String filePath, boolean reverse, boolean hdOutput, boolean useHwEncoder) {
        QVideoImportParam param = new QVideoImportParam();
        param.mSrcFile = filePath;
        param.bReverse = reverse;
        param.bHDOutput = hdOutput;
        param.bUseHWEncoder = useHwEncoder;
        return param;
    }

    /**
     * The largest size with the source's aspect that fits inside the container, both sides even;
     * a source that already fits keeps its size unless enlarge is set. Null for an empty size.
     */
    public static VeMSize calcContainSize(VeMSize container, VeMSize source, boolean enlarge) {
        if (container == null || source == null || container.width <= 0 || container.height <= 0
                || source.width <= 0 || source.height <= 0) {
            return null;
        }
        float scale = Math.min(container.width / (float) source.width, container.height / (float) source.height);
        if (!enlarge) {
            scale = Math.min(scale, 1f);
        }
        return new VeMSize(Math.round(source.width * scale / 2) * 2, Math.round(source.height * scale / 2) * 2);
    }
}
