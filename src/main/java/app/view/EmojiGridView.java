/*
 * Lets a GridView report the height of all its rows whenever its parent does not fix that height.
 * This lets it sit inside a scrolling page or a paged panel without scrolling on its own.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格：未指定固定高度时撑开到全部行，放在滚动页面或翻页面板中
 */
public class EmojiGridView extends GridView {

    public EmojiGridView(Context context) {
        super(context);
    }

    public EmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // GridView measures only one row under an unspecified height, but under AT_MOST it
            // measures every row. Shifting MAX_VALUE right by two keeps the size out of the two
            // top bits, where MeasureSpec stores the mode.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
