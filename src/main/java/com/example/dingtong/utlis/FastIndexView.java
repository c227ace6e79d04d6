/*
 * Draws 27 labels, A to Z and then #, in equal cells down the view and maps the finger's height to
 * one of them. A press or drag picks the cell under the finger, repaints it in the highlight
 * colour and tells the listener once per change of letter. Lifting or cancelling clears the
 * highlight without a callback.
 */
package com.example.dingtong.utlis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧字母索引条（A-Z、#），按下或滑动到某个字母时回调
 */
public class FastIndexView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexListener listener;
    /**
     * -1 means no cell is highlighted. It is reset on lift so that the next press reports its
     * letter even if it is the same one as before.
     */
    private int selected = -1;

    public FastIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp is turned into pixels with scaledDensity, so the labels follow the user's font
        // scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inner height is split evenly; for example, 540px gives 20px per cell.
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? 0xFF2E7CF6 : 0xFF666666);
            float cy = getPaddingTop() + cellHeight * i + cellHeight / 2;
            // ascent is negative, so taking away half of ascent plus descent moves the baseline
            // until the glyphs sit centred on cy.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cy - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
                // Example: with no top padding and 20px cells, y = 65 gives index 3, which is "D".
                // Touches above or below the view are clamped to "A" or "#".
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // The listener fires only when the index changes, so a drag inside one cell calls
                // it once.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                    }
                }
                // Returning true for the press keeps the following move and lift events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface IndexListener {
        void onLetterSelected(String letter);
    }
}
