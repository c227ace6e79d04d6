/*
 * Builds a horizontal row in code. On the left is a grey label sized to its text. On the right is
 * a dark content view that takes the rest of the width. setInfo fills both, and setContent, bind,
 * setLabelAndContent and setTitleAndContent are plain aliases of it. Text size and content colour
 * can be changed afterwards, and getTvContent returns the content view itself.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行信息：左边灰色标签，右边内容
 */
public class InfoRowView extends LinearLayout {
    private final TextView tvLabel;
    private final TextView tvContent;

    public InfoRowView(Context context) {
        this(context, null);
    }

    public InfoRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Three dp of vertical padding converted to pixels, e.g. 3 × 2.0 density = 6 px.
        int padding = Math.round(3 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        tvLabel = new TextView(context);
        tvLabel.setTextColor(0xFF999999);
        tvContent = new TextView(context);
        tvContent.setTextColor(0xFF333333);
        addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the content whatever the label leaves, so long content wraps
        // under its own column instead of pushing the label aside.
        addView(tvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setInfo(String label, String content) {
        tvLabel.setText(label);
        tvContent.setText(content);
    }

    public void setContent(String label, String content) {
        setInfo(label, content);
    }

    public void bind(String label, String content) {
        setInfo(label, content);
    }

    public void setLabelAndContent(String label, String content) {
        setInfo(label, content);
    }

    public void setTitleAndContent(String label, String content) {
        setInfo(label, content);
    }

    /**
     * 标签和内容的字号（sp）
     */
    public void setTextSize(int size) {
        // Both views always share one size, because the int is passed on as sp.
        tvLabel.setTextSize(size);
        tvContent.setTextSize(size);
    }

    public void setContentColor(int color) {
        tvContent.setTextColor(color);
    }

    public TextView getTvContent() {
        return tvContent;
    }
}
