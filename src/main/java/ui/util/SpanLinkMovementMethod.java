/*
 * Movement method that tracks which pressable span is under the finger. A down press marks and
 * selects it, lifting the finger clicks it, and any other action except a move releases it. Only
 * one span is tracked at a time, in pressedSpan, and every event is still passed to Touch so the
 * text can scroll.
 */
package ui.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {
    public PressableSpan pressedSpan;

    public final PressableSpan findSpanAt(final TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates are turned into layout coordinates. For example, x = 120 with 20 px of
        // left padding and no scroll gives 100.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        PressableSpan[] link = buffer.getSpans(off, off, PressableSpan.class);
        PressableSpan touchedSpan = null;
        // Only PressableSpan instances count, and when several cover the offset the first one
        // returned is used.
        if (link.length > 0) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down press outside any span sets pressedSpan to null, so the following up clicks
            // nothing.
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                setHighlight(true);
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan),
                        buffer.getSpanEnd(pressedSpan));
            } else {
                setHighlight(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 移动时不做处理
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressedSpan != null) {
                pressedSpan.onClick(widget);
                pressedSpan.setPressed(false);
                pressedSpan = null;
            }
            Selection.removeSelection(buffer);
        } else {
            // Any other action releases the pressed span; a cancel does so without clicking it.
            if (pressedSpan != null) {
                if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                    pressedSpan.onClick(widget);
                }
                pressedSpan.setPressed(false);
                pressedSpan = null;
            }
            Selection.removeSelection(buffer);
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Empty in this class; it is called on each down press with whether a span was hit.
     */
    public void setHighlight(boolean highlight) {

    }
}
