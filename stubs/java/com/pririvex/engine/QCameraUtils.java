package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: copies of the camera parameters and effect lists, so callers may change theirs
 * afterwards. Copy methods return 0, or 2 for a missing parameter.
 */
public class QCameraUtils {
    public static int CopyCameraConnectParam(QCameraConnectParam dest, QCameraConnectParam src) {
        if (dest == null || src == null) {
            return 2;
        }
        dest.iCameraID = src.iCameraID;
        dest.sh_only_for_connect = src.sh_only_for_connect;
        dest.appCtx = src.appCtx;
        dest.templateAdapter = src.templateAdapter;
        dest.fontFindingAdapter = src.fontFindingAdapter;
        dest.FDDataFile = src.FDDataFile;
        dest.FDInterval = src.FDInterval;
        dest.FDMode = src.FDMode;
        return 0;
    }

    public static int CopyCameraDisplayParam(QCameraDisplayParam dest, QCameraDisplayParam src) {
        if (dest == null || src == null) {
            return 2;
        }
        dest.sh_only_for_preview = src.sh_only_for_preview;
        dest.viewPort = src.viewPort;
        return 0;
    }

    public static int CopyCameraExportParam(QCameraExportParam dest, QCameraExportParam src) {
        if (dest == null || src == null) {
            return 2;
        }
        dest.exportFilePath = src.exportFilePath;
        dest.videoCodecType = src.videoCodecType;
        return 0;
    }

    public static QCamEffect[] DuplicateEffectList(QCamEffect[] effects) {
        if (effects == null) {
            return null;
        }
        QCamEffect[] copy = new QCamEffect[effects.length];
        for (int i = 0; i < effects.length; i++) {
            copy[i] = effects[i] == null ? null : effects[i].clone();
        }
        return copy;
    }

    public static QCamEffectUpdateItem[] DuplicateEffectUpdateList(QCamEffectUpdateItem[] items) {
        if (items == null) {
            return null;
        }
        QCamEffectUpdateItem[] copy = new QCamEffectUpdateItem[items.length];
        for (int i = 0; i < items.length; i++) {
            copy[i] = items[i] == null ? null : items[i].clone();
        }
        return copy;
    }

    public static QCamEffectInquiryItem[] DuplicateEffectInquiryList(QCamEffectInquiryItem[] items) {
        if (items == null) {
            return null;
        }
        QCamEffectInquiryItem[] copy = new QCamEffectInquiryItem[items.length];
        for (int i = 0; i < items.length; i++) {
            copy[i] = items[i] == null ? null : items[i].clone();
        }
        return copy;
    }

    /**
     * The copies hold nothing of their own to free.
     */
    public static void ReleaseEffectList(QCamEffect[] effects) {
    }
}
