/*
 * Averages the colour along the border of the area an effect covers. It clamps that box to the
 * bitmap, sums the red, green and blue of the top and bottom rows and the left and right columns,
 * and stores the mean as an opaque colour.
 */
package com.dordeno.mobile.engine.entity;

import android.graphics.Bitmap;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;

import xiaoying.utils.QBitmap;

/**
 * The key colour for a chroma key, picked from an effect's frame: the mean colour along the edge
 * of the area the effect covers, where a green screen shows.
 */
@Keep
public class ChromaColor {
    /**
     * Opaque ARGB mean; stays 0 when the frame, bitmap or position is missing, or when no pixel
     * was sampled.
     */
    public int color;

    public ChromaColor(QBitmap frame, EffectPosInfo posInfo) {
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null || posInfo == null) {
            return;
        }
        int left = clamp(Math.round(posInfo.centerPosX - posInfo.width / 2), bitmap.getWidth());
        // The right and bottom edges are the last pixel inside the box, hence the -1. Clamping
        // keeps every edge on the bitmap: for example, centre 50 and width 200 on a 100-wide
        // bitmap give left 0 and right 99.
        int right = clamp(Math.round(posInfo.centerPosX + posInfo.width / 2) - 1, bitmap.getWidth());
        int top = clamp(Math.round(posInfo.centerPosY - posInfo.height / 2), bitmap.getHeight());
        int bottom = clamp(Math.round(posInfo.centerPosY + posInfo.height / 2) - 1, bitmap.getHeight());
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        for (int x = left; x <= right; x++) {
            // Top and bottom rows here, left and right columns below, so each corner pixel is
            // summed twice.
            for (int y : new int[]{top, bottom}) {
                int pixel = bitmap.getPixel(x, y);
                red += (pixel >> 16) & 0xff;
                green += (pixel >> 8) & 0xff;
                blue += pixel & 0xff;
                count++;
            }
        }
        for (int y = top; y <= bottom; y++) {
            for (int x : new int[]{left, right}) {
                int pixel = bitmap.getPixel(x, y);
                red += (pixel >> 16) & 0xff;
                green += (pixel >> 8) & 0xff;
                blue += pixel & 0xff;
                count++;
            }
        }
        if (count > 0) {
            // Integer mean per channel; the sampled alpha is dropped and the result is made
            // opaque.
            color = 0xFF000000 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
        }
    }

    /**
     * Forces value into 0..size-1.
     */
    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(value, size - 1));
    }
}
