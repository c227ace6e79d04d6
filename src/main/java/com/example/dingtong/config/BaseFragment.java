package com.example.dingtong.config;

import androidx.fragment.app.Fragment;

/**
 * 片段基类：子类在onCreateView中建好视图后调用afterViewsCreated
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 视图初始化完成后调用
     */
    public abstract void afterViewsCreated();
}
