// Stand-in for AndroidPicker's WheelView: one scrolling wheel over a list of items (the platform
// NumberPicker showing each item's text).
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class WheelView extends NumberPicker {
    private List<?> data = Collections.emptyList();
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> data, int selectedIndex) {
        this.data = data == null ? Collections.emptyList() : data;
        String[] texts = new String[Math.max(1, this.data.size())];
        texts[0] = "";
        for (int i = 0; i < this.data.size(); i++) texts[i] = formatItem(this.data.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setValue(Math.max(0, Math.min(selectedIndex, texts.length - 1)));
        setWrapSelectorWheel(cyclic);
    }

    /** Whether the wheel turns round from its last item to its first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public List<?> getData() {
        return data;
    }

    /** The item under the wheel's centre, or null when the wheel is empty. */
    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    /** The text the wheel shows for an item. */
    public String formatItem(Object item) {
        return item == null ? "" : item.toString();
    }
}
