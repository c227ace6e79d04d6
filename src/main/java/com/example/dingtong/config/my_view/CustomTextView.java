/*
 * A TextView that sets its paint's stroke width to 2 and turns fake bold off when constructed; the
 * stroke width only shows when the paint draws strokes.
 */
package com.example.dingtong.config.my_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView{

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyPaintStyle(context);
    }

    public final void applyPaintStyle(Context context) {
        getPaint().setStrokeWidth(2f);
        getPaint().setFakeBoldText(false);
    }
}
