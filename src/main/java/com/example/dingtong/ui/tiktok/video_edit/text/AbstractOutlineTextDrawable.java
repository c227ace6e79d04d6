package com.example.dingtong.ui.tiktok.video_edit.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text drawn with an outline into a box of mTextWidth by mTextHeight pixels, centred. Subclasses
 * choose the layout, that is the text size (layout); a positive mFixTextSize would ask for that
 * size, and none is set here.
 */
public abstract class AbstractOutlineTextDrawable extends Drawable {
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private int mTextWidth;
    private int mTextHeight;
    private float mFixTextSize;
    private final int mTextColor = Color.WHITE;
    private final int mOutlineColor = Color.BLACK;
    private final float mOutlineWidth = 4f;
    private StaticLayout mLayout;

    @Nullable
    public abstract StaticLayout layout();

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        mLayout = null;
        invalidateSelf();
    }

    public CharSequence getText() {
        return mText;
    }

    public void setTextBox(int width, int height) {
        mTextWidth = width;
        mTextHeight = height;
        mLayout = null;
        invalidateSelf();
    }

    public int getMTextHeight() {
        return mTextHeight;
    }

    public float getMFixTextSize() {
        return mFixTextSize;
    }

    /**
     * The text wrapped to the box's width at the given size; none for an empty text or box.
     */
    @Nullable
    public StaticLayout makeLayout(float textSize) {
        if (TextUtils.isEmpty(mText) || mTextWidth <= 0) {
            return null;
        }
        TextPaint paint = new TextPaint(mTextPaint);
        paint.setTextSize(textSize);
        return StaticLayout.Builder.obtain(mText, 0, mText.length(), paint, mTextWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
    }

    /**
     * The laid-out text, made once for the current text, box and size.
     */
    @Nullable
    public StaticLayout getLayout() {
        if (mLayout == null) {
            mLayout = layout();
        }
        return mLayout;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        StaticLayout layout = getLayout();
        if (layout == null) {
            return;
        }
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top + (mTextHeight - layout.getHeight()) / 2f);
        TextPaint paint = layout.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mOutlineWidth);
        paint.setColor(mOutlineColor);
        layout.draw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mTextColor);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mTextWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mTextHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
