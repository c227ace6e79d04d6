/*
 * Shows one engineering order: header fields, an approval-state label, an edit button, and a
 * six-page pager of part lists, file lists and approval record inside a NestedScrollView. The
 * "type" extra picks how the data arrives. Type 0 parses the order from the intent; type 1 fetches
 * the approval by number and reads the order inside it; type 2 fetches the order by approval id.
 * Each path calls initView only once an order with an id exists. initView finds the views, binds
 * the order, builds the pages and sets up per-page height tracking, a sticky tab bar and load-more
 * on scroll. Editing opens AddEngorderActivity for result, and a 201 result rebinds the screen and
 * is passed on to the caller.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.config.my_view.MyExView;
import com.example.dingtong.config.my_view.MyRevokeExView;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.apply.AddEngorderActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PropartsListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback2;
import app.util.IntCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All view fields stay null until initView runs, which for types 1 and 2 happens only after the
 * network reply, so no listener that touches them is attached before then.
 */
public class EngorderDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView backButton;  // 返回按钮
    public ImageView editButton;  // 编辑按钮
    public WrapContentHeightViewPager viewPager;  // 支持内容高度的自适应ViewPager
    public TabLayout tabLayoutHit;
    public TabLayout tabLayout;  // 普通TabLayout
    public NestedScrollView scrollView;  // 嵌套滚动布局
    public RoundedImageView avatarImage;  // 用户头像
    public TextView proNameText;  // 项目名称
    public TextView statusText;  // 审批状态
    public TextView proNumberText;  // 项目编号
    public TextView nameText;  // 姓名
    public TextView timeText;  // 时间（显示 protime）
    public TextView proTimeText;  // 项目时间
    public TextView deliveryTimeText;  // 交货时间
    public TextView toNumberText;  // 编号
    public TextView quantityText;  // 数量
    public TextView impStateText;  // 投产状态
    public TextView remarkText;  // 备注
    public ImageLoader imageLoader;  // 图片加载工具（自定义）
    public MyExView exView;  // 审批流程展示组件
    /**
     * Defaults to 1 when the caller omits it, so the approval view stays hidden unless a caller
     * passes 0 explicitly.
     */
    public int position;  // 当前位置（用于控制审批视图显示）
    /**
     * Besides choosing the load path, type also gates the revoke view, which bindEngorderData
     * shows only for type 0.
     */
    public int type;  // 页面类型（0: 普通查看, 1: 通过审批编号查看, 2: 通过审批记录查看）

    public LinearLayout tabContainer;  // 标签容器
    public LinearLayout hiddenTabContainer;  // 隐藏的标签容器（用于悬停效果）
    /**
     * Holds six entries whose indexes match pageFragments and the pager pages; built with
     * Arrays.asList, so set works but add or remove would throw.
     */
    public List<Integer> tabHeights;  // 每个 Tab 内容高度缓存（用于动态调整 ViewPager 高度）

    /**
     * Assigned at the end of page setup in initView; updateTabHeight reads it to find the root
     * view of the page it measures.
     */
    private List<Fragment> pageFragments;  // 按页面索引排列的 Fragment 列表

    /**
     * Starts at 0, matching setCurrentItem(0); the bottom-of-scroll listener uses it to decide
     * which page loads more.
     */
    public int currentPage;  // 当前选中的 ViewPager 页面索引

    public ErpEngorder erpEngorder;  // 当前订单对象

    public ExRecordFragment recordFragment;  // 审批流程记录碎片

    public ExExamine examine;  // 当前审批对象（type=1、2 时加载）

    public OrderFileFragment projectFileFragment;  // 工程文件碎片

    /**
     * False until onResume sets it, and cleared on an edit tap, so repeated taps before the editor
     * opens launch only one editor; returning to this screen re-enables it.
     */
    public boolean canEdit;  // 是否可以编辑（避免重复点击）

    /**
     * The three load paths all end in initView, either directly or inside a runOnUiThread block
     * after the reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt in initView() with their callbacks, so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_engorder_detail);

        WatermarkHelper.getInstance().addWatermark(this);

        imageLoader = new ImageLoader();

        Intent previousIntent = getIntent();

        // 获取页面类型和当前位置
        type = previousIntent.getIntExtra("type", 0);
        // Read before any loading because initView uses it to decide whether exView is shown.
        position = previousIntent.getIntExtra("position", 1);

        // Any other type value starts no load and never calls initView, leaving only the bare
        // layout.
        if (type == 0) {
            // 普通查看：从 intent 中获取订单信息
            String json = previousIntent.getStringExtra("engorder");
            erpEngorder = new Gson().fromJson(json, ErpEngorder.class);
            initView(); // 初始化界面
        } else if (type == 1) {
            // 通过审批编号查看
            String exNumbers = previousIntent.getStringExtra("exNumbers");
            int exId = previousIntent.getIntExtra("exId", 0);
            // Shows a loading dialog; the success path of loadExamine dismisses it.
            loadExamine(exNumbers, exId);
        } else if (type == 2) {
            // 通过审批记录查看：按审批ID加载订单
            String json = previousIntent.getStringExtra("examine");
            examine = new Gson().fromJson(json, ExExamine.class);
            // Needs the examine extra to parse to a non-null object with a non-null exId, since
            // the id is turned into a string before the request.
            loadEngorderByExId(examine.getExId()); // 加载关联的订单
        }
    }

    /**
     * 根据审批ID加载订单信息（用于 type=2）
     */
    public final void loadEngorderByExId(Long exId) {
        Map<String, String> params = new HashMap<>();
        // exId.toString() throws on null, so callers must pass a real id.
        params.put("exId", exId.toString());

        // The reply is parsed in the callback, and all view work, including initView, is posted
        // with runOnUiThread.
        HttpUtils.getWithParamsSecure("/erp/engorder/getEngOrderByExId", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                // A missing "data" field yields a null order, which the check below turns into a
                // toast and finish.
                erpEngorder = new Gson().fromJson(jsonObject.getString("data"), ErpEngorder.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the object and its id must be present; otherwise the screen shows
                        // "订单不存在" and closes.
                        if (erpEngorder != null && erpEngorder.getId() != null) {
                            // Attaches the order to the examine object before initView passes that
                            // object to exView.
                            examine.setErpEngorder(erpEngorder); // 将订单对象关联到审批对象中
                            initView(); // 初始化界面
                        } else {
                            ToastUtils.show(EngorderDetailActivity.this, "订单不存在");
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据审批编号加载审批及其订单信息（用于 type=1）
     */
    public final void loadExamine(String exNumbers, int examineId) {
        DialogUtils.showLoadingDialog(this); // 显示加载框
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        // 0 means no id was supplied. For example, exNumbers "A1" with examineId 0 sends only
        // exNumbers, while examineId 7 also sends id=7.
        if (examineId != 0) {
            params.put("id", String.valueOf(examineId));
        }

        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                // On failure the user sees "查询错误" and the screen closes.
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(EngorderDetailActivity.this, "查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Dismissed before parsing, so the dialog closes even if no order is found.
                DialogUtils.alertDialog.dismiss(); // 取消加载框
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                examine = new Gson().fromJson(data, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For type 1 the order comes embedded in the approval, so a missing
                        // approval and a missing order are both treated as "order not found".
                        erpEngorder = examine != null ? examine.getErpEngorder() : null; // 获取订单对象
                        if (erpEngorder != null && erpEngorder.getId() != null) {
                            initView(); // 初始化界面
                        } else {
                            ToastUtils.show(EngorderDetailActivity.this, "订单不存在");
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Measures a page's content height and caches it under that page's index. The pager itself is
     * resized only when that page is showing; otherwise the cached value is used later by
     * applyTabHeight on selection.
     */
    public void updateTabHeight(int index) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = pageFragments.get(index).getView();
        // The page view is null before its fragment has been created, for example a page beyond
        // the offscreen limit; the cache then keeps its previous value, at first 300dp.
        if (view == null) return;

        // Both specs are UNSPECIFIED (a width spec of 0 is UNSPECIFIED with size 0), so the
        // measured height is the content's full height and is not capped by the pager.
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        tabHeights.set(index, height);

        if (index == currentPage) {
            lp.height = height;
            viewPager.setLayoutParams(lp);
        }
    }

    /**
     * Uses only the cached value, so a page never measured yet shows at the 300dp default until
     * its fragment reports a change.
     */
    public void applyTabHeight(int index) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        lp.height = tabHeights.get(index);
        viewPager.setLayoutParams(lp);
    }

    /**
     * Safe to run again: each call resets texts, colors and the visibility of the edit and revoke
     * views. It runs from initView, after a revoke and after an edit result.
     */
    public final void bindEngorderData() {
        // 设置项目名称（用途）
        proNameText.setText(erpEngorder.getPurpose());

        // 设置项目编号
        proNumberText.setText(erpEngorder.getPronumber());

        // 加载头像
        imageLoader.loadImage(avatarImage, erpEngorder.getImgpath());

        // 设置姓名
        nameText.setText(erpEngorder.getBiddername());

        // 设置时间 & 项目时间（都用 protime 字段）
        timeText.setText(erpEngorder.getProtime());
        // Both the time and the project-time rows show the same protime value.
        proTimeText.setText(erpEngorder.getProtime());

        // 设置交货时间
        deliveryTimeText.setText(erpEngorder.getDeliverytime());

        // 设置编号
        String toNum = erpEngorder.getNumber();
        toNumberText.setText(toNum);

        // 设置数量
        quantityText.setText(erpEngorder.getQuantity());

        // 设置投产状态（根据 impstate 状态显示文字 + 颜色）
        String impStateStr = "";
        // An impstate outside 0–4 matches no case and leaves empty text with color 0, which is
        // fully transparent.
        int impStateColor = 0;
        final int UNISSUED = 0;        // 未投产
        final int IN_PRODUCTION = 1;   // 已投产
        final int COMPLETED = 2;       // 已完成
        final int WAREHOUSING = 3;     // 入库中
        final int PARTLY_WAREHOUSED = 4; // 部分入库

        // The case labels work only because these final locals have constant initializers, which
        // makes them compile-time constants.
        switch (erpEngorder.getImpstate()) {
            case UNISSUED:
                impStateColor = ColorUtils.getColor(R.color.qmui_config_color_red);
                impStateStr = "未投产";
                break;
            case IN_PRODUCTION:
                impStateColor = ColorUtils.getColor(R.color.main);
                impStateStr = "已投产";
                break;
            case COMPLETED:
                impStateColor = ColorUtils.getColor(R.color.green);
                impStateStr = "已完成";
                break;
            case WAREHOUSING:
                impStateColor = ColorUtils.getColor(R.color.yellow);
                impStateStr = "入库中";
                break;
            case PARTLY_WAREHOUSED:
                impStateColor = ColorUtils.getColor(R.color.yellow);
                impStateStr = "部分入库";
                break;
        }
        impStateText.setText(impStateStr);
        impStateText.setTextColor(impStateColor);

        // 设置备注
        remarkText.setText(erpEngorder.getRemark());

        // 设置审批状态（根据 exstate 显示文字 + 背景色）
        Drawable drawable = DrawableCompat.wrap(statusText.getBackground());
        if (erpEngorder.getExstate() == -1) {
            statusText.setText("已撤销");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (erpEngorder.getExstate() == 0) {
            statusText.setText("未提交");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        } else if (erpEngorder.getExstate() == 1) {
            statusText.setText("审核中");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (erpEngorder.getExstate() == 2) {
            statusText.setText("已审核");
            statusText.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (erpEngorder.getExstate() == 3) {
            statusText.setText("审核失败");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }

        // 控制编辑按钮显示条件：不在"审核中"且未投产时才可编辑
        if (erpEngorder.getExstate() != 1 && erpEngorder.getImpstate() == 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        // 审核中且页面类型为 0 时显示撤销按钮
        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        if (erpEngorder.getExstate() == 1 && type == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            // 设置撤销回调
            revokeExView.setData(18, erpEngorder.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // 撤销成功后更新状态并重新加载审批流程
                    erpEngorder.setExstate(-1L);
                    recordFragment.loadExProcess(erpEngorder.getExId());
                    bindEngorderData(); // 重新绑定数据（刷新状态）
                    Intent intent = new Intent();
                    intent.putExtra("engorder", new Gson().toJson(erpEngorder));
                    setResult(201, intent); // 返回给上级页面
                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires erpEngorder to be set, and for types 1 and 2 examine as well; called once per
     * screen after loading.
     */
    public final void initView() {
        // 设置每个 Tab 的默认高度（300dp）
        tabHeights = Arrays.asList(
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F)
        );

        // 获取外层容器
        tabContainer = findViewById(R.id.ll_tab);  // 正常位置的标签容器
        hiddenTabContainer = findViewById(R.id.ll_hide_tab);  // 悬停时显示的标签容器

        // 获取标题栏组件
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);

        // 初始化 ViewPager 和 TabLayout
        viewPager = findViewById(R.id.viewpager);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        tabLayout = findViewById(R.id.tablayout);

        // 获取滚动布局
        scrollView = findViewById(R.id.scrollView);

        // 初始化基础信息控件
        proNameText = findViewById(R.id.tv_pro_name);
        statusText = findViewById(R.id.tv_status);
        proNumberText = findViewById(R.id.tv_pro_number);
        avatarImage = findViewById(R.id.iv_avatar);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        proTimeText = findViewById(R.id.tv_pro_time);
        deliveryTimeText = findViewById(R.id.tv_deliverytime);
        toNumberText = findViewById(R.id.tv_to_number);
        quantityText = findViewById(R.id.tv_quantity);
        impStateText = findViewById(R.id.tv_impstate);
        remarkText = findViewById(R.id.tv_remark);

        // 审批流程入口区域
        LinearLayout processLayout = findViewById(R.id.ll_ex_process);

        // 初始化审批视图
        exView = findViewById(R.id.ex_view);
        // For type 0, examine is null here; exView is shown only under the examine checks further
        // down.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                // 审批完成后设置结果码并关闭页面
                setResult(235);
                finish();
            }
        });

        // 初始化数据绑定
        bindEngorderData();

        // 创建各个 Tab 内容 Fragment
        PropartsListFragment mechanicalPartsFragment = new PropartsListFragment(erpEngorder.getProid(), 0, new IntCallback() {
            @Override
            public void onIndexChanged(int i) {
                updateTabHeight(0);
            }
        });

        PropartsListFragment electricalPartsFragment = new PropartsListFragment(erpEngorder.getProid(), 1, new IntCallback() {
            @Override
            public void onIndexChanged(int i) {
                updateTabHeight(1);
            }
        });

        // Kept in a field because onClick reads its list and onActivityResult refreshes it.
        projectFileFragment = new OrderFileFragment(erpEngorder.getNumber(), 13, new IntCallback() {
            @Override
            public void onIndexChanged(int i) {
                updateTabHeight(2);
            }
        });

        OrderFileFragment mechanicalFileFragment = new OrderFileFragment(erpEngorder.getPronumber(), 8, new IntCallback() {
            @Override
            public void onIndexChanged(int i) {
                updateTabHeight(3);
            }
        });

        OrderFileFragment electricalFileFragment = new OrderFileFragment(erpEngorder.getPronumber(), 9, new IntCallback() {
            @Override
            public void onIndexChanged(int i) {
                updateTabHeight(4);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mechanicalPartsFragment);
        fragmentList.add(electricalPartsFragment);
        fragmentList.add(projectFileFragment);
        fragmentList.add(mechanicalFileFragment);
        fragmentList.add(electricalFileFragment);

        List<String> titles = new ArrayList<>();
        titles.add("机械配件");
        titles.add("电气配件");
        titles.add("工程文件");
        titles.add("机械文件");
        titles.add("电气文件");

        // 创建审批记录Fragment并添加到列表中
        recordFragment = new ExRecordFragment(erpEngorder.getExId(), 5, new IntCallback() {
            @Override
            public void onIndexChanged(int i) {
                updateTabHeight(i);
            }
        });

        titles.add("审批流程");
        fragmentList.add(recordFragment);
        // List order sets the page index used by tabHeights, currentPage and the load-more checks:
        // 0–1 parts, 2–4 files, 5 approval record.
        pageFragments = fragmentList;

        // 控制审批区域显示逻辑
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid()) {
            exView.setVisibility(View.VISIBLE);
        }

        // 配置ViewPager适配器和TabLayout
        // The saved fragments are not restored (see onCreate), so the pager must not save or
        // restore its pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragmentList, titles));
        // Both tab bars follow the same pager, so the sticky copy and the in-flow copy always show
        // the same selection.
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // With limit 3, pages within three of the current page keep their views; farther pages may
        // have null views, which updateTabHeight skips.
        viewPager.setOffscreenPageLimit(3);

        // 初始化第一个 Tab 高度
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateTabHeight(0);
            }
        });

        // 监听 ViewPager 页面切换事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page first so the scroll listener targets it, then resizes the pager
                // from the cache.
                currentPage = position;
                applyTabHeight(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 监听嵌套滚动view滚动事件，滚到底部时加载当前页的更多数据
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // getChildAt returns null for an out-of-range index, so an empty scroll view skips
                // the check.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    // 可视高度 + 滚动距离 不小于最后一个子视图的底部时视为到底
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {
                        // 滚至底部，加载更多...
                        if (currentPage == 0) {
                            mechanicalPartsFragment.loadMoreIfNeeded();
                        }
                        if (currentPage == 1) {
                            electricalPartsFragment.loadMoreIfNeeded();
                        }
                        if (currentPage == 2) {
                            projectFileFragment.loadMore();
                        }
                        if (currentPage == 3) {
                            mechanicalFileFragment.loadMore();
                        }
                        if (currentPage == 4) {
                            electricalFileFragment.loadMore();
                        }
                    }
                }
            }
        });

        // 监听嵌套滚动组件滚动变化事件
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滚动到上面时显示吸顶
                if (scrollY > tabContainer.getTop()) {
                    hiddenTabContainer.setVisibility(View.VISIBLE);
                } else {
                    hiddenTabContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the result code the editor returns on save; other codes, or a null intent, leave
        // the screen unchanged.
        if (resultCode == 201 && data != null) {    // 编辑成功，重新设置数据
            // 1. 隐藏编辑按钮（用户已确认修改）
            editButton.setVisibility(View.GONE);

            // 2. 更新当前订单对象为用户修改后的内容
            erpEngorder = new Gson().fromJson(data.getStringExtra("engorder"), ErpEngorder.class);

            // 3. 重新绑定订单数据
            bindEngorderData();

            // 4. 刷新文件列表
            projectFileFragment.refresh();

            // 5. 重新加载审批流程
            recordFragment.loadExProcess(erpEngorder.getExId());

            // 6. 回传结果给上级页面
            setResult(201, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish(); // 关闭当前页面
                break;
            case R.id.iv_edit:
                // 编辑按钮点击事件
                if (!canEdit) {
                    return;
                }
                canEdit = false;
                Intent intent = new Intent(EngorderDetailActivity.this, AddEngorderActivity.class);
                intent.putExtra("type", 1);
                // 设置当前的订单文件列表
                erpEngorder.setErpOrderFiles(projectFileFragment.getDataListOrEmpty());
                intent.putExtra("engorder", new Gson().toJson(erpEngorder));  // 传递数据到编辑页面
                // The editor is launched with request code 201, and onActivityResult acts on a
                // result code of 201.
                startActivityForResult(intent, 201);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canEdit = true;
    }
}
