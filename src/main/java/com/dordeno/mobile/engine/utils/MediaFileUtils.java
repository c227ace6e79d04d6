/*
 * Reads a media file's duration and frame size through the engine's QUtils.getVideoInfo into a
 * plain VideoInfo holder. getVideoResolution calls getVideoInfo and keeps only the width and
 * height.
 */
package com.dordeno.mobile.engine.utils;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.entity.VeMSize;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoInfo;

/**
 * Facts about a media file, read through the engine; all zero when the file cannot be read.
 */
public class MediaFileUtils {

    public static class VideoInfo {
        public int duration;
        public int width;
        public int height;
    }

    public static VideoInfo getVideoInfo(String path) {
        VideoInfo videoInfo = new VideoInfo();
        QVideoInfo info = QUtils.getVideoInfo(EngineAccess.getQEngine(), path);
        if (info != null) {
            // The duration is the longer of the video and audio tracks, so a file with 5000 video
            // and 5200 audio reports 5200.
            videoInfo.duration = Math.max(info.get(QVideoInfo.VIDEO_DURATION), info.get(QVideoInfo.AUDIO_DURATION));
            videoInfo.width = info.get(QVideoInfo.VIDEO_WIDTH);
            videoInfo.height = info.get(QVideoInfo.VIDEO_HEIGHT);
        }
        return videoInfo;
    }

    public static VeMSize getVideoResolution(String path) {
        VideoInfo info = getVideoInfo(path);
        return new VeMSize(info.width, info.height);
    }
}
