/*
 * A ViewPager subclass whose constructor only passes its context and attributes to ViewPager.
 */
package com.example.dingtong.ui.find.info;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
