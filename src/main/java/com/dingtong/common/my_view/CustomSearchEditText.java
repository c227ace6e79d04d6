/*
 * A single-line field whose keyboard action key is Search, so editor-action listeners receive
 * IME_ACTION_SEARCH. It has only the layout-inflation constructor.
 */
package com.dingtong.common.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 单行搜索框，键盘回车键为“搜索”
 */
public class CustomSearchEditText extends AppCompatEditText {

    public CustomSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
