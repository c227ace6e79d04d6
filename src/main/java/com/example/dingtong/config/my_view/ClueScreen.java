/*
 * A selectable tag view that inflates a row with a title and a delete icon, paints a checked or
 * unchecked style, and reports taps to a ClueListener. Attribute index 1 sets the mode: with 0,
 * each tap on the row toggles the checked state before the listener is told; with 1, the row
 * starts checked and taps only notify. Tapping the delete icon also calls selected, but with the
 * icon view, so a listener can tell the two apart by the argument. Touches on the row are
 * swallowed while pressed is true.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;

import dingtong.saichuang.R;

import listener.ClueListener;

public class ClueScreen extends LinearLayout {
    public Context context;
    public LinearLayout itemLayout;
    public ImageView deleteIcon;
    public TextView titleText;
    public ClueListener listener;

    public boolean checked;
    public String title;
    public int initialState;
    /**
     * Copy of pressed taken at ACTION_DOWN, so the whole gesture is handled the same way even if
     * pressed changes partway through.
     */
    public boolean touched;
    public boolean pressed;
    public int normalBgRes = R.drawable.round_light_gray_all;


    public OnTouchListener touchListener;

    public ClueScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the UserCompanyScreen styleable: 0 is the title, and 1
        // is the mode, which defaults to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        title = typedArray.getString(0);
        initialState = typedArray.getInt(1, 0);
        initView();
    }


    public final void initView() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.item_crawler_screen_view, this, true);
        itemLayout = findViewById(R.id.ll_item);
        deleteIcon = findViewById(R.id.iv_del);
        titleText = findViewById(R.id.tv_title);

        titleText.setText(title);

        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true consumes the gesture, so the row's click handler never
                        // runs; when pressed is false the event falls through to normal click
                        // handling.
                        touched = pressed;
                        return touched;
                    case MotionEvent.ACTION_UP:
                        return touched;
                    case MotionEvent.ACTION_MOVE:
                        return touched;
                    default:
                        return false;
                }
            }
        };

        itemLayout.setOnTouchListener(touchListener);

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 rows keep whatever setChecked last set; only mode 0 rows flip here.
                if (initialState == 0) setChecked(!checked);

                if (listener != null) listener.selected(ClueScreen.this);

            }
        });

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.selected(v);
            }
        });

        // This runs after the views are bound, because setChecked touches itemLayout and
        // titleText.
        if (initialState == 1) setChecked(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            itemLayout.setBackground(context.getDrawable(R.drawable.round_light_main_all));
            titleText.setTextColor(ColorUtils.getColor(R.color.main));
        } else {
            itemLayout.setBackground(context.getDrawable(normalBgRes));
            titleText.setTextColor(ColorUtils.getColor(R.color.text_color));
        }
    }

    public void updateState(boolean add, int id) {
        // A view ignores an update that carries its own id; any other id makes add the new checked
        // state.
        if (id == getId()) return;
        setChecked(add);
    }

    public void setListener(ClueListener listener) {
        this.listener = listener;
    }

    public void setNormalBg(int resId) {
        this.normalBgRes = resId;
        // A checked row keeps its highlighted background, and the new resource appears the next
        // time setChecked(false) runs.
        if (!checked) itemLayout.setBackground(context.getDrawable(resId));
    }

    public void setTextSize(int size) {
        titleText.setTextSize(size);
    }


    public void setTextTitle(String text) {
        this.titleText.setText(text);
    }

}
