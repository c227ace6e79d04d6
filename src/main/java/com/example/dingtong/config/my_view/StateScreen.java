/*
 * Renders a titled header with an arrow that drops down a popup holding two single-choice grids:
 * an ex grid in three columns and an optional imp grid in two, plus reset and submit buttons. The
 * header toggles the popup via setExpanded. Every close runs the dismiss listener, which restores
 * both adapters to the committed selectedEx and selectedImp and restyles the header. Grid taps and
 * reset move highlights only; submit commits both indices and reports them. setExList and
 * setImpList rebuild the grids and replace the adapter fields the buttons read. A brief dismissing
 * flag stops the closing touch from reopening the popup.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.ColorUtils;

import util.StringUtils;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import app.view.EmojiGridView;

import java.util.Arrays;
import java.util.List;

import adapter.SelectAdapter;
import listener.OnStateSelectListener;

/**
 * 状态筛选
 **/
public class StateScreen extends LinearLayout implements View.OnClickListener {

    private Context context;

    private View.OnTouchListener touchListener;
    /**
     * dismissing covers onDismiss plus about 5 ms afterwards and is cleared on a background
     * thread; touchHeld marks a header gesture that started inside that window.
     */
    private boolean dismissing, touchHeld;

    private LinearLayout itemLayout;
    private ImageView iconView;
    private PopupWindow popupWindow;

    private TextView titleText;
    //标题
    private String title;

    private OnStateSelectListener listener;
    private LinearLayout impListLayout, exListLayout;

    private SelectAdapter<String> impAdapter, exAdapter;

    /**
     * Committed indices into the ex and imp grids. Both start at 0, matching the first-cell
     * highlight each grid builder sets.
     */
    private int selectedImp, selectedEx;

    /**
     * Holds the last list given to setExList and is returned by getExList. It stays null until
     * setExList runs, because the built-in list from initPopup is not stored here.
     */
    private List<String> exStates;

    private int titleMode;

    private NestedScrollView scrollView;

    private LinearLayout impContainer;

    public List<String> getExList() {
        return exStates;
    }

    public StateScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        title = ta.getString(0);
        // Index 0 gives the title, with empty falling back to the default label; index 1 gives
        // titleMode, defaulting to 0, which initPopup reads.
        titleMode = ta.getInt(1, 0);
        if (StringUtils.isEmpty(title)) {
            title = "状态";
        }

        initView();
    }

    /**
     * Builds a fresh three-column grid and replaces exAdapter, so reset, submit and dismiss
     * afterwards act on the newest ex grid. The first cell starts highlighted, and a tap moves
     * only the highlight.
     */
    private EmojiGridView buildExGrid(List<String> exList) {
        EmojiGridView eevpsbself_emoji = new EmojiGridView(context);
        eevpsbself_emoji.setSelector(android.R.color.transparent);
        eevpsbself_emoji.setNumColumns(3);
        exAdapter = new SelectAdapter<>(context);
        exAdapter.setData(exList);
        exAdapter.setSelectedPosition(0);
        eevpsbself_emoji.setAdapter(exAdapter);
        eevpsbself_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {
                exAdapter.setSelectedPosition(position);
            }
        });
        return eevpsbself_emoji;
    }

    /**
     * Works like buildExGrid but uses two columns and replaces impAdapter.
     */
    private EmojiGridView buildImpGrid(List<String> dataList) {
        EmojiGridView eevpsbself_emoji = new EmojiGridView(context);
        eevpsbself_emoji.setSelector(android.R.color.transparent);
        eevpsbself_emoji.setNumColumns(2);
        impAdapter = new SelectAdapter<>(context);
        impAdapter.setData(dataList);
        impAdapter.setSelectedPosition(0);
        eevpsbself_emoji.setAdapter(impAdapter);
        eevpsbself_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View arg1, int position, long arg3) {

                impAdapter.setSelectedPosition(position);
            }
        });
        return eevpsbself_emoji;
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    private void initView() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.item_screen_view, this, true);
        itemLayout = findViewById(R.id.ll_item);

        titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        iconView = findViewById(R.id.iv_icon);

        // Consumes the whole gesture when its DOWN arrives while dismissing is set, so the header
        // click cannot reopen the closing popup; otherwise normal click handling runs.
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

        // The empty impAdapter stays usable by reset, submit and dismiss when setImpList is never
        // called. exAdapter is replaced by buildExGrid inside initPopup right after this.
        impAdapter = new SelectAdapter<>(context);
        exAdapter = new SelectAdapter<>(context);

        initPopup();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopup() {

        View view = View.inflate(context, R.layout.dialog_to_down_state, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true);
        @SuppressLint("UseCompatLoadingForColorStateLists")
        ColorDrawable colorDrawable = new ColorDrawable(context.getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        // 关闭弹框时恢复已提交的选中项并收起
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
                // exAdapter needs no null check here, because initPopup builds the ex grid in the
                // constructor, before the popup can be shown.
                exAdapter.setSelectedPosition(selectedEx);
                if (impAdapter != null) {
                    impAdapter.setSelectedPosition(selectedImp);
                }
                setExpanded(false);
                new Thread(() -> clearAfterDelay()).start();
            }
        });
        popupWindow.setElevation(-1000);

        TextView tv_title = view.findViewById(R.id.tv_title);

        // titleMode 1 hides the popup's title text; any other value keeps it.
        if (titleMode == 1) {
            tv_title.setVisibility(View.GONE);
        }
        // The imp section is only made visible by setImpList.
        impContainer = view.findViewById(R.id.ll_imp_state);
        scrollView = view.findViewById(R.id.sc_view);
        TextView guize = view.findViewById(R.id.tv_resetting);
        TextView look_shop = view.findViewById(R.id.tv_submit);

        guize.setOnClickListener(this);
        look_shop.setOnClickListener(this);

        exListLayout = view.findViewById(R.id.ex_state_list);
        impListLayout = view.findViewById(R.id.ex_impstate_list);

        View bg = view.findViewById(R.id.v_bg);

        // Tapping the v_bg backdrop closes the popup, with the same revert as any other close.
        bg.setOnClickListener(v -> popupWindow.dismiss());

        /*----------------ex data----------------*/
        exListLayout.addView(buildExGrid(Arrays.asList("全部", "未提交", "审核中", "已审核", "审核失败")));
    }

    //arrow icon rotate
    public void rotateArrow(boolean isExpanded) {
        float centerX = (float) iconView.getWidth() / 2;
        float centerY = (float) iconView.getHeight() / 2;
        // Turns 0 to 180 degrees on top of the static rotation set below. Expanding therefore
        // turns the arrow from 0 to 180, and collapsing from 180 to 360, back to its resting look.
        // fillAfter keeps the end pose.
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
            // Anchors under the ll_down_pop grandparent when present, otherwise under the direct
            // parent. The view must be attached with two ancestors.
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
        // Re-highlights the first cell of both grids without committing, so closing without submit
        // brings back the previous choice.
        if (id == R.id.tv_resetting) {
            exAdapter.setSelectedPosition(0);
            impAdapter.setSelectedPosition(0);
        } else if (id == R.id.tv_submit) {
            // Committed before dismiss() because the dismiss listener resets both adapters to
            // selectedEx and selectedImp; the listener then receives that same pair. setListener
            // must have been called first.
            selectedEx = exAdapter.getSelectedPosition();
            selectedImp = impAdapter.getSelectedPosition();
            popupWindow.dismiss();
            listener.onSelect(exAdapter.getSelectedPosition(), impAdapter.getSelectedPosition());
        }
    }

    /**
     * Replaces the ex grid and its adapter, so the highlight restarts at cell 0 of the new list.
     * selectedEx is not reset, so a close without submit re-highlights the old index in the new
     * list.
     */
    public void setExList(List<String> exList) {
        this.exStates = exList;
        exListLayout.removeAllViews();
        exListLayout.addView(buildExGrid(exList));
        // With more than 17 entries, for example 18, the scroll view is fixed at 300 dp converted
        // to pixels. Shorter lists leave the height as it was, even after an earlier long list set
        // it.
        if (exList.size() > 17) {
            LinearLayout.LayoutParams scc = (LayoutParams) scrollView.getLayoutParams();
            scc.height = DensityUtil.dp2px(300);
        }
    }

    public void setDataList(List<String> dataList) {
    }

    /**
     * Makes the imp section visible and rebuilds its two-column grid with a new impAdapter; each
     * call discards the previous grid.
     */
    public void setImpList(List<String> impList) {
        impContainer.setVisibility(View.VISIBLE);
        impListLayout.removeAllViews();
        impListLayout.addView(buildImpGrid(impList));
    }

    public void setListener(OnStateSelectListener listener) {
        this.listener = listener;
    }
}
