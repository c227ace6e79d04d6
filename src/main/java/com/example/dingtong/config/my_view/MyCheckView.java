/*
 * A check box whose checked state is nothing but the visibility of its tick icon: visible means
 * selected, and gone means not selected. Tapping the box toggles it through update(), and both
 * forms of update report the resulting state to the CheckListener. The box size comes from
 * attributes given in dp and defaults to 22 by 22.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import listener.CheckListener;

public class MyCheckView extends FrameLayout {

    public FrameLayout checkBox;
    public ImageView checkIcon;
    public CheckListener listener;

    public int width, height;

    public MyCheckView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.MyCheckView);
        // In the MyCheckView styleable, index 1 is the width and index 0 the height; both are dp
        // values and are converted to pixels in initView.
        width = typedArray.getInt(1, 22);
        height = typedArray.getInt(0, 22);

        initView();
    }

    /**
     * Only taps are cut off; update() and update(boolean) can still change the state from code.
     */
    public void disableClick() {
        checkBox.setOnClickListener(null);
        checkBox.setClickable(false);
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_check, this, true);
        checkBox = findViewById(R.id.fl_checkBox);
        checkIcon = findViewById(R.id.im_selected);

        // 修改宽高
        FrameLayout.LayoutParams params = (LayoutParams) checkBox.getLayoutParams();
        params.width = DensityUtil.dp2px(width);
        params.height = DensityUtil.dp2px(height);


        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    @Override
    public boolean isSelected() {
        return checkIcon.getVisibility() == View.VISIBLE;
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public void update() {
        checkIcon.setVisibility(checkIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (listener != null) listener.onChecked(checkIcon.getVisibility() == View.VISIBLE);
    }

    public void update(boolean select) {
        checkIcon.setVisibility(select ? View.VISIBLE : View.GONE);
        // The listener is told even when select matches the current state.
        if (listener != null) listener.onChecked(checkIcon.getVisibility() == View.VISIBLE);
    }

}
