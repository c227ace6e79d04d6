/*
 * Renders a titled header with an arrow that drops down a popup list of sort options with reset
 * and submit buttons. Tapping the header shows the popup through setExpanded(true). Every close
 * runs the dismiss listener, which puts the adapter back on the committed index and restyles the
 * header. Row taps and reset only move the adapter's highlight; submit alone copies it into
 * selectedPosition and passes it to the listener. A short-lived dismissing flag lets the header
 * swallow the touch that closes the popup.
 */
package com.example.dingtong.config.my_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.apply.adapter.DialogStringListAdapter;

import util.StringUtils;

import dingtong.saichuang.R;

import java.util.Arrays;
import java.util.List;

import listener.IntSelectListener;

/**
 * 排序筛选
 **/

public class SortScreen extends LinearLayout implements View.OnClickListener {

    private Context context;

    private View.OnTouchListener touchListener;
    /**
     * dismissing is set when onDismiss starts and is cleared about 5 ms later by a background
     * thread; touchHeld remembers whether the current header gesture began inside that window.
     */
    private boolean dismissing, touchHeld;

    private LinearLayout itemLayout;
    private ImageView iconView;
    private PopupWindow popupWindow;

    private TextView titleText;
    //标题
    private String title;

    private DialogStringListAdapter adapter;
    private IntSelectListener selectListener;

    /**
     * Committed option index. It starts at 0 to match the first-row highlight set in initPopup,
     * and a close without submit reverts to it.
     */
    private int selectedPosition;


    public SortScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The title comes from index 0 of UserCompanyScreen; a missing or empty value falls back
        // to the default label.
        TypedArray ta = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        title = ta.getString(0);
        if (StringUtils.isEmpty(title)) {
            title = "排序";
        }

        initView();
    }

    private void initView() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.item_screen_view, this, true);
        itemLayout = findViewById(R.id.ll_item);

        titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        iconView = findViewById(R.id.iv_icon);

        // When DOWN arrives while dismissing is set, the whole gesture (DOWN, MOVE and UP) is
        // consumed, so the click listener never fires and the header does not reopen the popup
        // that is closing. Otherwise returning false lets normal click handling run.
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchHeld = dismissing;
                        return touchHeld;
                    case MotionEvent.ACTION_UP:
                        return touchHeld;
                    case MotionEvent.ACTION_MOVE:
                        return touchHeld;
                }
                return false;
            }
        };

        itemLayout.setOnTouchListener(touchListener);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                else {
                    setExpanded(true);
                }
            }
        });

        initPopup();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopup() {

        View view = View.inflate(context, R.layout.dialog_to_down, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        @SuppressLint("UseCompatLoadingForColorStateLists")
        ColorDrawable colorDrawable = new ColorDrawable(context.getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        // 关闭弹框时恢复已提交的选中项并收起
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // The flag is cleared only after the sleep returns, so an interrupted sleep leaves it
            // set.
            private void clearAfterDelay() {
                try {
                    Thread.sleep(5L);
                    dismissing = false;
                } catch (InterruptedException ex) {
                }
            }

            @Override
            public void onDismiss() {
                dismissing = true;
                if (adapter != null) {
                    adapter.setSelectPosition(selectedPosition);
                }
                // setExpanded(false) only restyles the header and turns the arrow; it never
                // touches the popup, so calling it from inside dismissal does not loop.
                setExpanded(false);
                new Thread(() -> clearAfterDelay()).start();
            }
        });
        popupWindow.setElevation(-1000);

        TextView guize = view.findViewById(R.id.tv_resetting);
        TextView look_shop = view.findViewById(R.id.tv_submit);

        guize.setOnClickListener(this);
        look_shop.setOnClickListener(this);

        LinearLayout itemListLayout = view.findViewById(R.id.ll_content_list);

        LinearLayout.LayoutParams lp2 = (LayoutParams) itemListLayout.getLayoutParams();
        lp2.topMargin = 0;

        View bg = view.findViewById(R.id.v_bg);

        // Tapping the v_bg backdrop closes the popup and takes the same revert-and-collapse path
        // as any other close.
        bg.setOnClickListener(v -> popupWindow.dismiss());

        RecyclerView rv = new RecyclerView(context);
        itemListLayout.addView(rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DialogStringListAdapter();
        adapter.setNewData(Arrays.asList("金额降序 （默认）", "金额升序"));
        // Only the highlight moves; nothing is committed or reported until submit.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SortScreen.this.adapter.setSelectPosition(position);
            }
        });

        rv.setAdapter(adapter);
        adapter.setSelectPosition(0);
    }

    //arrow icon rotate
    public void rotateArrow(boolean isExpanded) {
        float centerX = (float) iconView.getWidth() / 2;
        float centerY = (float) iconView.getHeight() / 2;
        // The animation always turns 0 to 180 degrees about the icon centre, on top of the static
        // rotation set below. Expanding sets 0, so the arrow goes from 0 to 180. Collapsing sets
        // 180, so it goes from 180 to 360 and looks as it did before expanding. fillAfter holds
        // the end pose.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, centerX, centerY);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        iconView.startAnimation(rotateAnimation);
        if (isExpanded) {
            iconView.setRotation(0);
        } else {
            iconView.setRotation(180);
        }
    }

    public void setExpanded(boolean isChecked) {
        if (isChecked) {
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen_selected));
            titleText.setTextColor(ColorUtils.getColor(R.color.main));
            iconView.setColorFilter(ColorUtils.getColor(R.color.main));

            //弹框定位处理
            View parent = (View) getParent().getParent();
            // Anchors the popup under the grandparent when that is the ll_down_pop row, otherwise
            // under the direct parent. The view must be attached with two ancestors, because the
            // parent chain is read without null checks.
            if (parent.getId() != R.id.ll_down_pop) {
                parent = (View) getParent();
            }
            popupWindow.showAsDropDown(parent);
        } else {
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen));
            titleText.setTextColor(ColorUtils.getColor(R.color.text_color));
            iconView.setColorFilter(ColorUtils.getColor(R.color.text_color));
        }
        rotateArrow(isChecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset re-highlights the first option only; it stays uncommitted unless submit follows.
        if (id == R.id.tv_resetting) {
            if (adapter != null) {
                adapter.setSelectPosition(0);
            }
        } else if (id == R.id.tv_submit) {
            if (adapter != null) {
                // Stored before dismiss() because the dismiss listener resets the adapter to
                // selectedPosition; this order lets the submitted choice survive the close.
                // setListener must have been called before the first submit.
                selectedPosition = adapter.getSelectPosition();
                selectListener.onSelect(adapter.getSelectPosition());
            }
            popupWindow.dismiss();
        }
    }

    /**
     * Swaps the option labels only; the highlight and selectedPosition keep their indices from the
     * old list.
     */
    public void setDataList(List<String> dataList) {
        adapter.setNewData(dataList);
    }


    public void setListener(IntSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
