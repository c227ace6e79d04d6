package com.dordeno.mobile.engine.export;

import android.view.SurfaceHolder;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.model.export.ExportParams;

import xiaoying.engine.base.QDisplayContext;
import xiaoying.utils.QRect;

/**
 * Sizes, bit rates and display contexts of an export.
 */
public class ExportEngineUtils {
    /**
     * Bits per pixel and frame by quality level, 0 (lowest) to 3.
     */
    private static final float[] BITS_PER_PIXEL = {0.04f, 0.06f, 0.08f, 0.1f};

    /**
     * A display covering the whole width x height; null when either is not positive.
     */
    public static QDisplayContext createDisplayContext(int width, int height, int rotation, SurfaceHolder surfaceHolder) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        QRect rect = new QRect(0, 0, width, height);
        QDisplayContext context = new QDisplayContext(rect, rect, 0, 0, 0, 65537, rotation);
        context.setSurfaceHolder(surfaceHolder);
        return context;
    }

    /**
     * Video bit rate in bits per second for the size, frame rate and quality; hardware encoding
     * (1024) gets a quarter more, as it compresses less.
     */
    public static long calcBitrate(int fps, int encodeType, int decoderType, int quality, int width, int height) {
        float bitsPerPixel = BITS_PER_PIXEL[Math.max(0, Math.min(quality, BITS_PER_PIXEL.length - 1))];
        long bitrate = (long) ((long) width * height * fps * bitsPerPixel);
        return encodeType == 1024 ? bitrate * 5 / 4 : bitrate;
    }

    /**
     * The project's size, scaled so that its short side is the requested resolution when one is
     * given; both sides even. Empty when there is no project size.
     */
    public static VeMSize calcExportSize(ExportParams params, VeMSize storyboardSize) {
        if (storyboardSize == null || storyboardSize.width <= 0 || storyboardSize.height <= 0) {
            return new VeMSize(0, 0);
        }
        int width = storyboardSize.width;
        int height = storyboardSize.height;
        if (params != null && params.resolution > 0) {
            float scale = params.resolution / (float) Math.min(width, height);
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        }
        return new VeMSize(width / 2 * 2, height / 2 * 2);
    }
}
