/*
 * A CircleProgressView that sets the percent and the centre text in one call; max stays at 100
 * unless changed, so the percent maps straight onto the arc.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 上传、导出进度：百分比圆环加文字
 */
public class ProgressBarView extends CircleProgressView {

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param percent 进度（0-100）
     * @param text    圆环中间的文字
     */
    public void update(int percent, String text) {
        setProgress(percent);
        setText(text);
    }
}
