// Stand-in for AndroidPicker's LinkageWheelLayout: up to three linked wheels; turning one wheel
// refills the wheels after it with the children of its item and reports the three items.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;
import java.util.function.Function;

import ui.picker2.OnObjectTripleCallback;

public class LinkageWheelLayout extends LinearLayout {
    private final WheelView[] wheels = new WheelView[3];
    private Function<Object, List<?>> childrenOf = item -> null;
    private OnObjectTripleCallback linkageListener;

    public LinkageWheelLayout(Context context) {
        this(context, null);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i] = new WheelView(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> {
                fillFrom(level + 1);
                notifyLinkage();
            });
            addView(wheels[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** The first wheel's items; childrenOf gives the items of the next wheel for an item. */
    public void setData(List<?> firstItems, Function<Object, List<?>> childrenOf) {
        this.childrenOf = childrenOf;
        wheels[0].setData(firstItems, 0);
        fillFrom(1);
    }

    /** How many wheels show, 1 to 3. */
    public void setLevels(int levels) {
        for (int i = 0; i < wheels.length; i++) wheels[i].setVisibility(i < levels ? View.VISIBLE : View.GONE);
    }

    /** Turns each wheel to the item with this text (null or unknown texts keep the first item). */
    public void setDefaultValue(String first, String second, String third) {
        String[] texts = {first, second, third};
        for (int i = 0; i < wheels.length; i++) {
            List<?> data = wheels[i].getData();
            for (int j = 0; j < data.size(); j++) {
                if (wheels[i].formatItem(data.get(j)).equals(texts[i])) wheels[i].setValue(j);
            }
            fillFrom(i + 1);
        }
    }

    private void fillFrom(int level) {
        for (int i = Math.max(1, level); i < wheels.length; i++) {
            wheels[i].setData(childrenOf.apply(wheels[i - 1].getCurrentItem()), 0);
        }
    }

    private void notifyLinkage() {
        if (linkageListener != null) linkageListener.onChanged(getFirstItem(), getSecondItem(), getThirdItem());
    }

    public void setOnLinkageSelectedListener(OnObjectTripleCallback listener) {
        this.linkageListener = listener;
    }

    public void setCyclic(boolean first, boolean second, boolean third) {
        wheels[0].setCyclic(first);
        wheels[1].setCyclic(second);
        wheels[2].setCyclic(third);
    }

    /** Text size of the items, in pixels. */
    public void setTextSize(float size) {
        for (WheelView wheel : wheels) wheel.setTextSize(size);
    }

    /** Text size of the centred items, in pixels (the wheels draw all items at one size). */
    public void setSelectedTextSize(float size) {
        setTextSize(size);
    }

    public WheelView getFirstWheelView() {
        return wheels[0];
    }

    public WheelView getSecondWheelView() {
        return wheels[1];
    }

    public WheelView getThirdWheelView() {
        return wheels[2];
    }

    public Object getFirstItem() {
        return selected(0);
    }

    public Object getSecondItem() {
        return selected(1);
    }

    public Object getThirdItem() {
        return selected(2);
    }

    private Object selected(int level) {
        return wheels[level].getVisibility() == View.VISIBLE ? wheels[level].getCurrentItem() : null;
    }
}
