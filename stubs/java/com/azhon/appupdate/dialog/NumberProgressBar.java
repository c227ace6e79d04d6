// Stand-in for appupdate's NumberProgressBar (com.azhon.appupdate.dialog): a horizontal bar filled
// up to progress / max, with the percentage written after the filled part.
package com.azhon.appupdate.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Colours, text size and bar width are fixed, and the AttributeSet only reaches View, unlike
 * appupdate's bar, which reads these from XML attributes.
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        if (max > 0) this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps into 0..max, whereas appupdate's bar ignores values outside that range.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (20 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        String text = progress * 100 / max + "%";
        paint.setTextSize(10 * density);
        float textWidth = paint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barEnd = left + (right - left - textWidth - 6 * density) * progress / max;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(barEnd + textWidth + 6 * density, centerY, right, centerY, paint);
        paint.setColor(Color.rgb(0x22, 0x91, 0xF3));
        canvas.drawLine(left, centerY, barEnd, centerY, paint);
        canvas.drawText(text, barEnd + 3 * density, centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
