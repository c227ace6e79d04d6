/*
 * An image view that zooms by pinch, between 1x and 4x, once enable() has created its gesture
 * detector. Until then, touches get only the standard image view handling. The scale is kept in a
 * field across pinches, and reset() sets it and the view back to 1x.
 */
package com.example.dingtong.config.my_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放的图片（1-4倍），enable后生效，reset恢复原大小
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Null until enable() runs. onTouchEvent checks for null before it feeds the detector.
     */
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the running scale and clamps it. From 3.5 with a factor of
                // 1.5 it gives 5.25, held at 4; from 1 with 0.8 it gives 0.8, held at 1. The pivot
                // moves to the fingers' focus point.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Only the scale is reset. The pivot stays where the last pinch left it.
     */
    public void reset() {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once enabled, the detector sees every event. The touch counts as scaling only while more
        // than one pointer is down. The image view's own handling runs in every case.
        boolean scaling = scaleDetector != null && scaleDetector.onTouchEvent(event) && event.getPointerCount() > 1;
        return super.onTouchEvent(event) || scaling;
    }
}
