package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The text layer: one text, centred on (centerX, centerY) in view coordinates, scaled by textScale
 * and turned by textRotation degrees; while the view is enabled a drag moves it. drawText draws the
 * text the same way onto any canvas, which is how the text reaches the saved picture.
 */
public class TextStickerView extends View {
    /** Centre of the text, view coordinates. */
    public int centerX;
    public int centerY;
    /** Rotation in degrees. */
    public float textRotation = 0f;
    /** Scale. */
    public float textScale = 1f;
    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 24);
    }

    /**
     * A new text starts at the centre of the layer.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(this.text)) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
        }
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float top = y - lineHeight * lines.length / 2 - metrics.ascent;
        canvas.save();
        canvas.rotate(rotate, x, y);
        canvas.scale(scale, scale, x, y);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + i * lineHeight, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas, centerX, centerY, textScale, textRotation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || TextUtils.isEmpty(text)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (x - lastX);
            int dy = (int) (y - lastY);
            centerX += dx;
            centerY += dy;
            lastX += dx;
            lastY += dy;
            invalidate();
        } else {
            lastX = x;
            lastY = y;
        }
        return true;
    }
}
