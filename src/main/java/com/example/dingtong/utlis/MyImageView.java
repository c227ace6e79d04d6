/*
 * Draws the image clipped to a rounded rectangle the size of the view, with each corner rounded or
 * square on its own. The radius and the four corner flags are read in onDraw, and each setter
 * calls invalidate so the next draw rebuilds the clip. While the radius is zero or less, no clip
 * is set.
 */
package com.example.dingtong.utlis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可设置圆角的图片（头像等），每个角可单独开关
 */
public class MyImageView extends AppCompatImageView {
    /**
     * Reused on every draw instead of being allocated each frame; the path is reset before it is
     * rebuilt.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Radius in pixels. It stays 0 until setCornerRadius is called, and 0 leaves clipping off.
     */
    private float cornerRadius;
    private boolean topLeft = true, topRight = true, bottomRight = true, bottomLeft = true;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 圆角半径（dp）
     */
    public void setCornerRadius(int radius) {
        // Converts dp to pixels, e.g. 8 dp at density 2.0 gives 16 px.
        cornerRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /**
     * 依次为左上、右上、右下、左下角是否为圆角
     */
    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        invalidate();
    }

    /**
     * Same as setRoundedCorners, with the same argument order.
     */
    public void setRoundCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        setRoundedCorners(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            float r = cornerRadius;
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            // The array holds an x and a y radius for each corner, clockwise from top-left; a
            // corner switched off gets 0 and stays square.
            clipPath.addRoundRect(bounds, new float[]{topLeft ? r : 0, topLeft ? r : 0, topRight ? r : 0, topRight ? r : 0,
                    bottomRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0, bottomLeft ? r : 0}, Path.Direction.CW);
            // The clip has to be set before super.onDraw so that the image is drawn inside it.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
