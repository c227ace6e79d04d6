/*
 * Searches for a text size by halving the range between 8sp and the size the view had when it was
 * constructed. The search runs again after every size change and every text change. Each try lays
 * the text out with StaticLayout at the inner width and with the view's line spacing. It keeps the
 * largest size whose height fits the inner height (the view minus its compound paddings) and
 * applies it in pixels.
 */
package com.example.dingtong.ui.tiktok.video_edit.text;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text box of fixed size whose text shrinks until it fits the box: the largest size, up to the
 * size the view was given, whose wrapped text is no taller than the box.
 */
public class AutoResizingTextView extends AppCompatTextView {
    private float maxTextSize;
    private float minTextSize;

    public AutoResizingTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The ceiling is read once, after the superclass has applied the XML attributes; sizes set
        // later by fitText never raise it.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // onTextChanged can fire from the superclass constructor before init has run, while
        // maxTextSize is still 0. A view not yet measured (width or height 0) is also skipped, and
        // onSizeChanged fits it later.
        if (maxTextSize == 0 || width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        float low = minTextSize;
        float high = maxTextSize;
        // The loop stops once the range is under half a pixel. Example: from 24px to 48px the gap
        // halves 24→12→6→3→1.5→0.75→0.375, which is six layouts.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .build();
            // low only ever moves to a size that fit, so the result never drops below minTextSize,
            // even when the text overflows at that size.
            if (layout.getHeight() <= height) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // Comparing with the current size avoids a needless relayout when the fit did not change.
        if (getTextSize() != low) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }
}
