package com.dordeno.mobile.engine.media;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.engine.entity.VeMSize;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QSize;

/**
 * The stream (output picture) size of a storyboard and what a theme sets on it.
 */
public class StoryboardThemeHelper {
    /**
     * Whether the user chose the aspect ratio rather than keeping the clips' own (Boolean).
     */
    public static final int PROP_STORYBOARD_CUSTOM_RATIO = 16404;

    /**
     * The stream size: the one set on the storyboard, else the size of its first clip (even
     * sides), else 0x0.
     */
    public static VeMSize getStreamSize(QStoryboard storyboard) {
        QSize size = storyboard == null ? null : (QSize) storyboard.getProperty(QStoryboard.PROP_STORYBOARD_STREAM_SIZE);
        if (size != null) {
            return new VeMSize(size.mWidth, size.mHeight);
        }
        QVideoInfo info = getVideoInfo(storyboard);
        if (info == null) {
            return new VeMSize();
        }
        return new VeMSize(info.get(QVideoInfo.VIDEO_WIDTH) / 2 * 2, info.get(QVideoInfo.VIDEO_HEIGHT) / 2 * 2);
    }

    public static boolean setStreamSize(QStoryboard storyboard, VeMSize size) {
        if (storyboard == null || size == null || size.width <= 0 || size.height <= 0) {
            return false;
        }
        return storyboard.setProperty(QStoryboard.PROP_STORYBOARD_STREAM_SIZE, new QSize(size.width, size.height)) == 0;
    }

    public static void setRatioOriginal(QStoryboard storyboard, boolean customRatio) {
        storyboard.setProperty(PROP_STORYBOARD_CUSTOM_RATIO, customRatio);
    }

    /**
     * The media info of the first clip that has a picture, or null.
     */
    public static QVideoInfo getVideoInfo(QStoryboard storyboard) {
        for (int i = 0; storyboard != null && i < storyboard.getClipCount(); i++) {
            QVideoInfo info = (QVideoInfo) storyboard.getClip(i).getProperty(QClip.PROP_CLIP_SOURCE_INFO);
            if (info != null && info.get(QVideoInfo.VIDEO_WIDTH) > 0) {
                return info;
            }
        }
        return null;
    }

    /**
     * After a theme is applied the stream takes the theme's size, when the installed theme has one.
     */
    public static void onThemeApplied(QStoryboard storyboard) {
        String themePath = (String) storyboard.getProperty(QStoryboard.PROP_STORYBOARD_THEME_PATH);
        XytInfo theme = themePath == null ? null : XytManager.getXytInfo(QStyle.idOf(themePath));
        if (theme != null && theme.streamWidth > 0 && theme.streamHeight > 0) {
            setStreamSize(storyboard, new VeMSize(theme.streamWidth, theme.streamHeight));
        }
    }
}
