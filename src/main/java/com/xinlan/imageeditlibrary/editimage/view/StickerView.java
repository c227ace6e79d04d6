/*
 * Holds stickers in a map keyed by a rising id, whose insertion order is also the drawing order,
 * and lets one sticker be dragged at a time. A press picks the sticker under the finger, and each
 * move then shifts it by how far the finger went since the previous event. getBank hands out the
 * map itself, not a copy.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.sticker.StickerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The sticker layer: stickers in the order they were added (later ones on top); while the view is
 * enabled a drag moves the topmost sticker under the finger.
 */
public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private int nextId;
    private StickerItem current;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBitImage(Bitmap bitmap) {
        current = new StickerItem(bitmap, getWidth(), getHeight());
        // Pre-increment makes ids start at 1, and clear does not reset nextId, so ids are never
        // reused.
        bank.put(++nextId, current);
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                // The values are copied to a list so they can be walked backwards: later stickers
                // are drawn on top, so they win the hit test.
                List<StickerItem> items = new ArrayList<>(bank.values());
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).contains(x, y)) {
                        current = items.get(i);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.move(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        lastX = x;
        lastY = y;
        // Returning false when a press hits no sticker lets the gesture go to views underneath,
        // and the rest of that gesture then does not arrive here.
        return current != null;
    }
}
