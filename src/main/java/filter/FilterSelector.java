/*
 * Marks one child of this layout as selected: setSelection stores the index and sets each child's
 * selected state by its position.
 */
package filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 筛选项选择：选中第几项，其子视图随之显示选中状态
 */
public class FilterSelector extends LinearLayout {
    public int selection;

    public FilterSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int selection) {
        this.selection = selection;
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0 to childCount-1 leaves every child unselected.
            getChildAt(i).setSelected(i == selection);
        }
    }
}
