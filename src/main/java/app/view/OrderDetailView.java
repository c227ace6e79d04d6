/*
 * Builds a row of two equal-width columns in code. Each column stacks a small grey label above a
 * larger dark value. The constructor creates both columns first and then appends the label before
 * the value in each. setTexts fills all four views in one call.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单据详情的一行两栏：每栏上面标签，下面数值
 */
public class OrderDetailView extends LinearLayout {
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final TextView leftValue;
    private final TextView rightValue;

    public OrderDetailView(Context context) {
        this(context, null);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Six dp of padding above and below, scaled by screen density.
        int padding = Math.round(6 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        LinearLayout left = addColumn();
        LinearLayout right = addColumn();
        leftLabel = addText(left, 0xFF999999, 12);
        leftValue = addText(left, 0xFF333333, 14);
        rightLabel = addText(right, 0xFF999999, 12);
        rightValue = addText(right, 0xFF333333, 14);
    }

    private LinearLayout addColumn() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        // Width 0 with weight 1 on both columns splits the row's width evenly.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return column;
    }

    /**
     * Each call appends below the column's earlier children, so the order of calls in the
     * constructor sets label above value. Sizes are in sp.
     */
    private TextView addText(LinearLayout column, int color, int size) {
        TextView text = new TextView(getContext());
        text.setTextColor(color);
        text.setTextSize(size);
        column.addView(text);
        return text;
    }

    /**
     * The arguments come as both labels first and then both values, not as the left pair followed
     * by the right pair.
     */
    public void setTexts(String leftLabel, String rightLabel, String leftValue, String rightValue) {
        this.leftLabel.setText(leftLabel);
        this.rightLabel.setText(rightLabel);
        this.leftValue.setText(leftValue);
        this.rightValue.setText(rightValue);
    }
}
