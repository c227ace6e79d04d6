/*
 * Keeps one off-screen bitmap that touch strokes are drawn into and that onDraw copies onto the
 * view. The bitmap and its canvas exist only after the first layout with a non-zero size, so
 * before that getPaintBit returns null and touches are refused. reset clears that same bitmap
 * rather than replacing it.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The drawing layer: while the view is enabled, a finger draws lines into a transparent bitmap the
 * size of the view (getPaintBit).
 */
public class CustomPaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private float lastX;
    private float lastY;

    public CustomPaintView(Context context) {
        this(context, null);
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is four density-independent pixels wide, so at density 2.0 it is 8 pixels
        // wide.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 4);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The null check keeps drawn strokes across later size changes, so the bitmap keeps its
        // first size.
        if (w > 0 && h > 0 && paintBit == null) {
            paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
        }
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }

    public void reset() {
        if (paintBit != null) {
            paintBit.eraseColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch go to views beneath this one.
        if (!isEnabled() || paintCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                paintCanvas.drawLine(lastX, lastY, x, y, paint);
                invalidate();
                break;
        }
        // ACTION_DOWN draws nothing but still sets the last point here, so a stroke's first
        // segment starts where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
