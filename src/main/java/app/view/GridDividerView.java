/*
 * After the cells are drawn, draws 1 px light grey lines over them. Each cell gets a bottom line,
 * and each cell outside the last column also gets a right line. Measuring still comes from
 * EmojiGridView, so the grid shows all its rows.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带分隔线的不滚动网格：格子之间画细线
 */
public class GridDividerView extends EmojiGridView {
    private final Paint linePaint = new Paint();

    public GridDividerView(Context context) {
        this(context, null);
    }

    public GridDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFEEEEEE);
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the cell contents.
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        // A column count of zero or less would break the modulo below, so nothing extra is drawn
        // in that case.
        if (columns <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The adapter position decides the column, not the child index. For example, with 3
            // columns and first visible position 3, child 2 is position 5, and (5+1)%3 == 0, so
            // that cell gets no right line.
            if ((getFirstVisiblePosition() + i + 1) % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
            }
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), linePaint);
        }
    }
}
