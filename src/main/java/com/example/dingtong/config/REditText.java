/*
 * An AppCompatEditText that can be inflated from XML and adds nothing to it.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 作品描述输入框
 */
public class REditText extends AppCompatEditText {

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
