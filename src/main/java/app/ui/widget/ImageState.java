/*
 * Value holder for an image's start, end, crop and clip rectangles, its center point, scale and
 * scale type. The constructor copies each rectangle and the point into its own instances through
 * set, so later changes to the arguments do not affect the stored state.
 */
package app.ui.widget;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {
    public RectF startRect = new RectF();
    public RectF endRect = new RectF();
    public RectF cropRect = new RectF();
    public RectF clipRect = new RectF();
    public ImageView.ScaleType scaleType;
    public PointF center = new PointF();
    public float scale;

    public ImageState(RectF startRect, RectF endRect, RectF cropRect, RectF clipRect, PointF center, float degrees, float scale, ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.cropRect.set(cropRect);
        this.scaleType = scaleType;
        this.scale = scale;
        this.clipRect.set(clipRect);
        this.center.set(center);
    }

}
