/*
 * A filter dropdown built from a tappable title bar with an arrow icon and a full-width popup that
 * opens below it. Once built, the widget sends one network request, picked by screenType, and the
 * parsed SaleSelect list becomes a three-column grid headed by a "全部" entry. Grid taps only move a
 * pending selection. Submit copies it into selectedIndex and reports the item's userId, while any
 * dismissal resets the grid to selectedIndex. The dismissing flag, cleared shortly after by a
 * background thread, lets the touch listener swallow a gesture that starts while the popup is
 * closing, so the bar's click toggle does not fire.
 */
package com.example.dingtong.config.my_view;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.SaleSelect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import app.view.EmojiGridView;

import java.util.List;

import listener.IntSelectListener;

import adapter.SelectAdapter;

/**
 * 筛选下拉框
 */
public class UserCompanyScreen extends LinearLayout implements View.OnClickListener {

    public Context context;
    public LinearLayout itemLayout;
    public TextView titleView;
    public ImageView iconView;

    public PopupWindow popupWindow;

    public OnTouchListener touchListener;

    /**
     * Set true in onDismiss and reset by a background thread about 5 ms later; the bar's touch
     * listener reads it on each ACTION_DOWN.
     */
    public boolean dismissing = false;  // 是否正在关闭弹窗
    public boolean touchHandled = false;  // 是否处理触摸事件

    public NestedScrollView scrollView;

    public LinearLayout contentList;

    /**
     * Created by createGridView, so it stays null until the first response is shown; the reset,
     * submit and dismiss paths all check for null.
     */
    public SelectAdapter<SaleSelect> adapter;

    public IntSelectListener listener;

    /**
     * Grid position last committed by submit, and the position onDismiss restores. It starts at 0,
     * which is always the "全部" entry that createGridView inserts.
     */
    public int selectedIndex;

    public int screenType;   //筛选数据类别：1~7 对应不同的列表接口，其它值使用默认接口

    public String title;

    public UserCompanyScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position, so index 0 must stay the title and index 1 the type in
        // the styleable declaration. Both must be set before initView, because initView shows the
        // title and initPopup switches on the type.
        TypedArray attr = context.obtainStyledAttributes(attrs, dingtong.saichuang.R.styleable.UserCompanyScreen);
        // An unset type gives 0, which falls to the default endpoint in initPopup.
        screenType = attr.getInt(1, 0);
        title = attr.getString(0);

        initView();
    }

    public final void initView() {
        // 加载布局
        context = getContext();
        // Inflated with attachToRoot true, so the findViewById calls below search this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.item_screen_view, this, true);

        itemLayout = findViewById(R.id.ll_item);

        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        iconView = findViewById(R.id.iv_icon);

        // When ACTION_DOWN arrives while dismissing is true, touchHandled becomes true. The
        // listener then returns true for that DOWN and for its MOVE and UP, consuming the gesture
        // so the click listener below never toggles. Otherwise it returns false and the normal
        // click runs.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchHandled = dismissing;
                        return touchHandled;
                    case MotionEvent.ACTION_MOVE:
                        return touchHandled;
                    case MotionEvent.ACTION_UP:
                        return touchHandled;
                }
                return false;
            }
        };

        itemLayout.setOnTouchListener(touchListener);

        // 注册点击事件
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup. Dismissing goes through onDismiss, which collapses the bar,
                // so the collapsed look is never set here directly.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }else {
                    setExpanded(true);
                }
            }
        });
        // Must run here so popupWindow exists before the first click. It also sends the list
        // request as soon as the view is constructed.
        initPopup();
    }
    public final void initPopup() {

        View view = View.inflate(context, R.layout.dialog_to_down_sale, null);

        // The last argument makes the popup non-focusable; its width matches the screen and its
        // height wraps the list.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // Outside-touchable, together with the background drawable set below, lets a tap outside
        // the popup dismiss it, which then runs onDismiss.
        popupWindow.setOutsideTouchable(true);

        ColorDrawable drawable = new ColorDrawable(context.getColor(R.color.transparent));

        popupWindow.setBackgroundDrawable(drawable);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs for every kind of dismissal: submit, the dimmed background, or an outside tap.
            @Override
            public void onDismiss() {
                // 标记正在关闭
                dismissing = true;

                // 恢复上次提交的选中项
                if (adapter != null) {
                    // Drops grid taps that were not submitted. For example, with selectedIndex 2
                    // and a tap on position 5 followed by an outside tap, the grid returns to 2.
                    adapter.setSelectedPosition(selectedIndex);
                }

                setExpanded(false);

                // The 5 ms wait runs on a new thread so the UI thread is not blocked. Until it
                // ends, a new press on the bar is swallowed by the touch listener.
                new Thread(() -> clearDismissingAfterDelay()).start();
            }

            private void clearDismissingAfterDelay() {
                try {
                    Thread.sleep(5);
                    dismissing = false;
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        });
        popupWindow.setElevation(-1000);

        scrollView = view.findViewById(R.id.sc_view);
        TextView resetView = view.findViewById(R.id.tv_resetting);
        TextView submitView = view.findViewById(R.id.tv_submit);

        resetView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        View bgView = view.findViewById(R.id.v_bg);

        contentList = view.findViewById(R.id.ll_content_list);

        // The background view in the popup layout is a second way to close it, in addition to
        // outside taps.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Picks exactly one endpoint per instance: values 1 to 7 map to the methods below, and any
        // other value, including the unset 0, uses getPuSelecteds. No code path here requests the
        // list again.
        switch (screenType) {
            case 1:
                getSaleSelecteds();
                break;

            case 2:
                getEngOrderSelecteds();
                break;

            case 3 :
                getPickingSelecteds();
                break;

            case 4 :
                getProwarehouseSelecteds();
                break;

            case 5 :
                getDeviceManager();
                break;

            case 6 :
                getUserCompanyList();
                break;

            case 7 :
                getWaitHandleUsers();
                break;

            default:
                getPuSelecteds();
                break;
        }
    }

    /**
     * Used for screenType 1. The response envelope is parsed with fastjson, and its "data" field
     * is read as a string and turned into a List<SaleSelect> with Gson. The grid is built on the
     * UI thread through ThreadUtils because views may only be touched there.
     */
    private void getSaleSelecteds() {
        HttpUtils.getWithParamsSecure("/erp/pureq/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);

                        contentList.addView(gridView);

                        // The size is checked after createGridView has added "全部". So 17 server
                        // items give 18 and the scroll view is capped at 300dp, while 16 give 17
                        // and it keeps its layout height.
                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * Default endpoint for any screenType outside 1 to 7. The parsing and height cap match
     * getSaleSelecteds; only the request path differs.
     */
    private void getPuSelecteds() {
        HttpUtils.getWithParamsSecure("/erp/supp/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);

                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * Changes the list it is given by inserting "全部" with userId 0 at index 0, so the list must be
     * mutable. Every server item therefore moves one position down. Each call replaces the adapter
     * field, and a tap only moves the adapter's highlight; nothing is reported until submit.
     */
    public final EmojiGridView createGridView(List<SaleSelect> list) {

        SaleSelect saleSelect = new SaleSelect();
        saleSelect.setName("全部");
        saleSelect.setUserId(0L);
        list.add(0, (saleSelect));
        // 创建 GridView
        EmojiGridView gridView = new EmojiGridView(context);
        gridView.setSelector(android.R.color.transparent);
        // Three columns, so 18 entries fill six rows.
        gridView.setNumColumns(3);

        adapter = new SelectAdapter<>(context);
        adapter.setData(list);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
            }
        });

        return gridView;
    }

    /**
     * Used for screenType 2, with the same parse, grid and 300dp cap as the other fetchers.
     */
    private void getEngOrderSelecteds() {
        HttpUtils.getWithParamsSecure("/erp/engorder/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);
                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for screenType 3.
     */
    private void getPickingSelecteds() {
        HttpUtils.getWithParamsSecure("/erp/picking/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);
                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for screenType 4.
     */
    private void getProwarehouseSelecteds() {
        HttpUtils.getWithParamsSecure("/erp/prowarehouse/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);
                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * Used for screenType 5, under the iot path rather than the erp one.
     */
    private void getDeviceManager() {
        HttpUtils.getWithParamsSecure("/iot/device/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);
                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取公司人员信息
     */
    private void getUserCompanyList() {
        // Used for screenType 6.
        HttpUtils.getWithParamsSecure("/system/usercompany/getAllSaleList", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);
                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取待处理人员
     */
    private void getWaitHandleUsers() {
        // Used for screenType 7. Unlike the others, its path does not end in getAllSaleList, but
        // the response is still read as a SaleSelect list under "data".
        HttpUtils.getWithParamsSecure("/system/handle/getWaitHandleUsers", null, context, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String salelists = jsonObject.getString("data");
                List<SaleSelect> list = new Gson().fromJson(salelists, new TypeToken<List<SaleSelect>>() {
                }.getType());

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView gridView = createGridView(list);
                        contentList.addView(gridView);

                        if (list.size() > 17) {
                            LinearLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
                            layoutParams.height = DensityUtil.dp2px(300);
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新箭头旋转状态
     */
    public void rotateArrow(boolean isExpanded) {
        // 获取图标中心点，用于动画的支点
        float px = iconView.getWidth() / 2f;
        // The pivot comes from the icon's current size, so it is 0,0 if the icon has not been laid
        // out yet.
        float py = iconView.getHeight() / 2f;
        // The animation always turns the icon 0 to 180 on top of its view rotation. When
        // expanding, the rotation is 0, so the arrow goes from 0 to 180. When collapsing, the
        // rotation is 180, so it goes from 180 to 360 and looks upright again.
        RotateAnimation animation = new RotateAnimation(0, 180, px, py);
        animation.setDuration(300);
        // Keeps the last frame; without it the arrow would snap back to its plain view rotation
        // when the animation ends.
        animation.setFillAfter(true);    // 必须填充，防止还原
        iconView.startAnimation(animation);
        if (isExpanded) {
            iconView.setRotation(0);
        } else {
            iconView.setRotation(180);
        }
    }

    /**
     * 更新展开状态
     */
    public void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen_selected));
            titleView.setTextColor(ColorUtils.getColor(R.color.main));
            iconView.setColorFilter(ColorUtils.getColor(R.color.main));

            // The popup anchor is the grandparent when its id is ll_down_pop, otherwise the direct
            // parent. Either way the popup drops below the row that holds this bar, not below the
            // bar itself. The casts require the view to be attached with at least two ancestors.
            View parent = (View) getParent().getParent();
            View showView = parent;
            if (parent.getId() != R.id.ll_down_pop) {
                showView = (View) getParent();
            }
            // This is the only place the popup is shown. Collapsing never dismisses it; the
            // dismiss path calls this method with false instead.
            popupWindow.showAsDropDown(showView);

        } else {
            itemLayout.setBackground(context.getDrawable(R.drawable.round_screen));
            titleView.setTextColor(ColorUtils.getColor(R.color.text_color));
            iconView.setColorFilter(ColorUtils.getColor(R.color.text_color));
        }
        // Runs in both branches, so every expand or collapse turns the arrow half a circle.
        rotateArrow(isExpanded);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset only moves the highlight to "全部" at position 0. It neither commits nor notifies,
        // so closing without submit restores the previous selection.
        if (id == R.id.tv_resetting) {
            if (adapter != null){
                adapter.setSelectedPosition(0);
            }
        } else if (id == R.id.tv_submit) {
            // selectedIndex is updated only when a listener is set. Without one, submit just
            // closes the popup and onDismiss restores the old selection.
            if (listener != null) {
                if (adapter != null) {
                    selectedIndex = adapter.getSelectedPosition();
                    // The id of the chosen item is reported as an int, so picking "全部" reports 0.
                    long userId = adapter.getItem(adapter.getSelectedPosition()).getUserId();
                    listener.onSelect((int) userId);
                }
            }
            // Dismissal comes after selectedIndex is updated, so the restore in onDismiss keeps
            // the newly submitted position.
            popupWindow.dismiss();
        }
    }

    /**
     * Read only when submit is pressed, so it can be set at any time before that.
     */
    public void setListener(IntSelectListener listener) {
        this.listener = listener;
    }
}
