/*
 * A ScrollView that can be inflated from XML and changes nothing in the parent's scrolling or
 * measuring.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面内容滚动容器
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
