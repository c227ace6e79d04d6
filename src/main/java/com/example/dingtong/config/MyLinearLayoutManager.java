/*
 * A LinearLayoutManager built from a context alone, so it keeps the default vertical orientation
 * and adds no behaviour.
 */
package com.example.dingtong.config;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 纵向列表布局管理器
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
