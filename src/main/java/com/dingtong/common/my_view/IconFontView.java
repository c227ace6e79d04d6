/*
 * Centres its text both horizontally and vertically. Only the layout-inflation constructor exists,
 * so instances come from XML.
 */
package com.dingtong.common.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 以文字显示的图标，居中绘制
 */
public class IconFontView extends AppCompatTextView {

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
