/*
 * Shows one ErpPuwareing order on a detail screen with status labels, edit and revoke actions, and
 * three tabbed pages for order lines, order files and the approval process. onCreate chooses by
 * the "type" extra how the order arrives: as JSON in the intent, fetched together with its examine
 * by approval number, or fetched by the examine id of a passed-in examine. Each successful path
 * ends in initView, which looks up the views, binds the order and builds the pager. The pager's
 * height is kept per page in childHeights: pages report content changes through callbacks into
 * updateChildHeight, and page switches apply the stored value through applyChildHeight. Edits and
 * revokes are passed back to the caller with result code 201.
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
import com.example.dingtong.ui.work_bench.apply.AddPuWareingActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.PuWareingListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import app.util.DensityUtil;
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
 * Also serves as the click listener for the back and edit icons, which initView wires to this
 * activity.
 */
public class PuWareingDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 0 means the order came in the intent, 1 means load by approval number, 2 means load from a
     * passed examine; bindView also offers revoke only when this is 0.
     */
    private int type = 0;
    /**
     * Defaults to 1 when the extra is missing, which keeps the approval action view hidden, since
     * initView shows it only for 0.
     */
    private int position;
    private ImageView backView, editView;
    private TextView numberView, statusView, timeView, orderNumberView, cusNameView, typeTitleView, nameView, totalAmountView;
    private TextView contactsNameView, contactsPhoneView, deliveryStateView;
    private RoundedImageView avatarView;
    private ErpPuwareing erpPuwareing;
    private ImageLoader imageLoader;
    private PuWareingListFragment listFragment;
    private TabLayout tabLayout, tabLayoutHit;
    private WrapContentHeightViewPager viewPager;
    private NestedScrollView scrollView;
    private LinearLayout addressLayout;
    /**
     * One height in pixels per tab, in tab order; the list comes from Arrays.asList, so set works
     * but its size stays fixed at three.
     */
    private List<Integer> childHeights;
    /**
     * Index of the selected tab; updateChildHeight resizes the pager only for this page, and
     * scrolling to the bottom loads more rows only while it is 0.
     */
    private int pageIndex = 0;
    /**
     * Blocks a second editor launch from repeated taps: the edit click clears it and onResume sets
     * it again.
     */
    private boolean resumed;
    private MyExView exView;
    private ExRecordFragment exRecordFragment;
    /**
     * Stays null on the type 0 path, so exView then receives a null examine and the approval view
     * is never shown.
     */
    private ExExamine examine;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this
                , true
                , com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_delivery_detail);
        WatermarkHelper.getInstance().addWatermark(PuWareingDetailActivity.this);

        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);
        if (type == 0) {//订单详情
            String puwgsonStr = intent.getStringExtra("puwareing");
            // Only this path calls initView synchronously; the other two wait for a network reply.
            erpPuwareing = new Gson().fromJson(puwgsonStr, ErpPuwareing.class);
            initView();
        } else if (type == 1) {//审核详情
            String exNumbers = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId", 0);
            loadExamine(exNumbers, exId);
        } else if (type == 2) {//审核记录
            String gsonStr = intent.getStringExtra("examine");
            examine = new Gson().fromJson(gsonStr, ExExamine.class);
            // The exId is a Long here; loadPuwareing turns it into the request parameter with
            // toString.
            loadPuwareing(examine.getExId());
        }
    }

    /**
     * 根据审核编号获取审核及订单详情
     */
    private void loadExamine(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(PuWareingDetailActivity.this);
        Map<String, String> param = new HashMap<>();
        param.put("exNumbers", exNumbers);
        // An exId of 0 is also the intent default, so in that case the lookup is by approval
        // number alone.
        if (exId != 0) {
            param.put("id", String.valueOf(exId));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum",
                param, this, new ResponseCallback() {
                    @Override
                    public void error() {
                        super.error();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(PuWareingDetailActivity.this, "查询错误");
                                finish();
                            }
                        });
                    }

                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        // The dialog is dismissed before parsing, so a reply without a usable
                        // order still leaves no spinner behind.
                        DialogUtils.alertDialog.dismiss();
                        String userStr = JSON.parseObject(response).getString("data");
                        examine = new Gson().fromJson(userStr, ExExamine.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The order is embedded in the examine; a missing examine or an
                                // order without an id closes the screen instead of binding empty
                                // views.
                                erpPuwareing = examine == null ? null : examine.getErpPuwareing();
                                if (erpPuwareing == null || erpPuwareing.getId() == null) {
                                    ToastUtils.show(PuWareingDetailActivity.this, "订单不存在");
                                    finish();
                                    return;
                                }
                                initView();
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the order that belongs to an examine record; unlike loadExamine it shows no loading
     * dialog.
     */
    private void loadPuwareing(Long exId) {
        Map<String, String> param = new HashMap<>();
        param.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/puwareing/getPuWareingByExId",
                param, this, new ResponseCallback() {
                    @Override
                    public void myRespones(String response) {
                        super.myRespones(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        String eivityStr = jsonObject.getString("data");
                        erpPuwareing = new Gson().fromJson(eivityStr, ErpPuwareing.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (erpPuwareing == null || erpPuwareing.getId() == null) {
                                    ToastUtils.show(PuWareingDetailActivity.this, "订单不存在");
                                    finish();
                                    return;
                                }
                                // Attaches the fetched order to the passed examine before initView
                                // hands that examine to exView.
                                examine.setErpPuwareing(erpPuwareing);
                                initView();
                            }
                        });
                    }
                });
    }

    /**
     * 刷新指定index的高度
     *
     * @param index
     */
    public void updateChildHeight(int index) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View childView = viewPager.getChildAt(index);
        // Returns early when the pager has no child at that index yet, for example before its
        // pages are attached.
        if (childView == null) {
            return;
        }
        // The width is the pager's, so text wraps as it will be shown. The height is UNSPECIFIED,
        // so the height reported is what the content wants, not what the pager currently allows.
        childView.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int childHeight = childView.getMeasuredHeight();
        // Stored even for a page that is not shown, so a later swipe can apply it without
        // measuring again: if page 2 reports 900 px while page 0 is selected, the pager keeps page
        // 0's height until page 2 is selected.
        childHeights.set(index, childHeight);
        if (index == pageIndex) {
            layoutParams.height = childHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * 将指定高度设置给viewpager
     *
     * @param index
     */
    public void applyChildHeight(int index) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = childHeights.get(index);
        viewPager.setLayoutParams(layoutParams);
    }


    /**
     * 绑定数据
     */
    private void bindView() {
        numberView.setText(erpPuwareing.getNumber());
        orderNumberView.setText(erpPuwareing.getOrdernumber());
        timeView.setText(erpPuwareing.getCreateTime());
        cusNameView.setText(erpPuwareing.getFullname());
        typeTitleView.setText(erpPuwareing.getTypeTitle());
        imageLoader.loadImage(avatarView, erpPuwareing.getUserAvatar());
        nameView.setText(erpPuwareing.getUserName());
        contactsNameView.setText(erpPuwareing.getOppoName());
        contactsPhoneView.setText(erpPuwareing.getTelphone());
        totalAmountView.setText(erpPuwareing.getTotalAmount());

        //设置状态标签背景颜色
        Drawable mDrawable = DrawableCompat.wrap(statusView.getBackground());
        // Handles exstate values -1 to 3; any other value leaves the previous text and tint on the
        // label.
        if (erpPuwareing.getExstate() == -1) {
            statusView.setText("已撤销");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(mDrawable, ColorUtils.getColor(R.color.warning));
        } else if (erpPuwareing.getExstate() == 0) {
            statusView.setText("未提交");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(mDrawable, ColorUtils.getColor(R.color.warning));
        } else if (erpPuwareing.getExstate() == 1) {
            statusView.setText("审核中");
            statusView.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(mDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (erpPuwareing.getExstate() == 2) {
            statusView.setText("已审核");
            statusView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(mDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }else if (erpPuwareing.getExstate()==3){
            statusView.setText("审核失败");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(mDrawable, ColorUtils.getColor(R.color.warning));
        }

        //交货状态 为null 或者  为0的时候 代表未生成对账单
        //1的时候代表已生成对账单
        //2的时候代表部分生成对账单
        if (erpPuwareing.getImpstate() == null || erpPuwareing.getImpstate() == 0) {
            deliveryStateView.setText("未生成对账单");
            deliveryStateView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        } else {
            if (erpPuwareing.getImpstate() == 1) {
                deliveryStateView.setText("已生成对账单");
                deliveryStateView.setTextColor(ColorUtils.getColor(R.color.main));
            } else {//2的时候
                deliveryStateView.setText("部分生成对账单");
                deliveryStateView.setTextColor(ColorUtils.getColor(R.color.yellow));
            }
        }

        //非审核中且未生成对账单的时候可编辑
        if (erpPuwareing.getExstate() == 1
                || (erpPuwareing.getImpstate() != null && erpPuwareing.getImpstate() != 0)) {
            editView.setVisibility(View.GONE);
        } else {
            // An approved order (exstate 2) with impstate null still shows the edit icon; only an
            // order under review or one with any statement generated hides it.
            editView.setVisibility(View.VISIBLE);
        }

        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only while the order is under review and only when it was opened
        // directly as an order (type 0), not from an approval view.
        if (erpPuwareing.getExstate() == 1 && type == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            revokeExView.setData(16, erpPuwareing.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // Marks the order revoked locally instead of reloading it; exRecordFragment is
                    // created later in initView than the first bindView, but this callback runs
                    // only on a user's confirm, after initView has finished.
                    erpPuwareing.setExstate(-1L);
                    exRecordFragment.loadExProcess(erpPuwareing.getExId());
                    // Rebinding with exstate -1 hides the revoke view and shows the edit icon
                    // again when no statement was generated.
                    bindView();
                    Intent intent = new Intent();
                    intent.putExtra("puwareing", new Gson().toJson(erpPuwareing));
                    // Hands the revoked order back as JSON under the same key and code that the
                    // edit path uses.
                    setResult(201, intent);
                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Every page starts at 300 dp so the pager has a usable height before any page has
        // measured itself.
        childHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        addressLayout = findViewById(R.id.ll_address);
        addressLayout.setVisibility(View.GONE);
        totalAmountView = findViewById(R.id.tv_total_amount);
        contactsNameView = findViewById(R.id.tv_contacts_name);
        contactsPhoneView = findViewById(R.id.tv_contacts_phone);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        editView = findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
        numberView = findViewById(R.id.tv_number);
        statusView = findViewById(R.id.tv_status);
        timeView = findViewById(R.id.tv_time);
        orderNumberView = findViewById(R.id.tv_order_number);
        cusNameView = findViewById(R.id.tv_cus_name);
        typeTitleView = findViewById(R.id.tv_type_title);
        nameView = findViewById(com.kc.openset.R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);
        tabLayout = findViewById(R.id.tablayout);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        deliveryStateView = findViewById(R.id.tv_delivery_state);

        LinearLayout exProcessLayout = findViewById(R.id.ll_ex_process);
        exView= findViewById(R.id.ex_view);
        // Confirming in the approval view returns result 235 and closes this screen.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });

        // Runs only after all the view lookups above, because it writes into those views.
        bindView();

        listFragment = new PuWareingListFragment(erpPuwareing.getNumber(), PuWareingDetailActivity.this);
        // Its index callback lets the page ask for a re-measure once its content changes.
        orderFileFragment = new OrderFileFragment(erpPuwareing.getNumber(), 4, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updateChildHeight(index);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(listFragment);
        fragmentList.add(orderFileFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("订单明细");
        titleList.add("订单文件");

        exRecordFragment = new ExRecordFragment(erpPuwareing.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updateChildHeight(index);
            }
        });
        titleList.add("审批流程");
        fragmentList.add(exRecordFragment);

        // The approval action view appears only for position 0 when an examine exists, is pending
        // (exstate 0) and isExUid is true.
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid()) {
            exView.setVisibility(View.VISIBLE);
        }


        MyFragmentPagerAdapter contentPagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList, titleList);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(contentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);
        // 默认选中第一个
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages attached, so each one stays measurable and its stored
        // height stays current.
        viewPager.setOffscreenPageLimit(3);
        // Posted so the measure runs after layout; before layout the pager's width is 0, and the
        // first page would be measured at zero width.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateChildHeight(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // pageIndex is updated before the height is applied, so later updateChildHeight
                // calls compare against the new page.
                pageIndex = position;
                applyChildHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //给滚动布局监听滚动事件
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom is reached when visible height plus scroll offset meets the last
                // child's bottom: height 1000 and scrollY 1500 against a bottom of 2500 gives 2500
                // >= 2500, which triggers loading.
                View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int contentHeight = scrollView.getHeight() + scrollView.getScrollY();
                if (contentView != null && contentHeight >= contentView.getBottom()
                        && pageIndex == 0) {//当满足条件的时候加载分页数据
                    listFragment.loadMore();
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll offset; once it passes the top of the tab bar
                // inside the content, the pinned copy tabLayoutHit, bound to the same pager, is
                // shown.
                if (i1 > tabLayout.getTop()) {
                    tabLayoutHit.setVisibility(View.VISIBLE);
                } else {
                    tabLayoutHit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Assigned in initView along with the other two pages.
     */
    private OrderFileFragment orderFileFragment;


    /**
     * 编辑以后回调
     * 刷新页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 201 with data counts, whatever the request code; the editor returns the
        // updated order as JSON under "puwareing".
        if (resultCode == 201 && data != null) {
            // Hidden at once after an edit; bindView then decides again from the new exstate and
            // impstate.
            editView.setVisibility(View.GONE);
            erpPuwareing = new Gson().fromJson(data.getStringExtra("puwareing"), ErpPuwareing.class);
            bindView();
            listFragment.refresh();
            // Reloads the approval records with the exId of the returned order, since an edit may
            // give it a new approval.
            exRecordFragment.loadExProcess(erpPuwareing.getExId());
            // Forwards the same data to this screen's caller so it receives the edited order too.
            setResult(201, data);
        }
    }

    /**
     * 返回或者编辑操作
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_edit) {//编辑
            // Ignores the tap until onResume has run again, so quick repeated taps open only one
            // editor.
            if (!resumed) {
                return;
            }
            resumed = false;
            Intent intent = new Intent(PuWareingDetailActivity.this, AddPuWareingActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("puwareing",new Gson().toJson(erpPuwareing));
            // Opens the editor in edit mode (type 1) with the current order; its result arrives in
            // onActivityResult.
            startActivityForResult(intent, 201);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the edit button each time the screen becomes active, including on return from
        // the editor.
        resumed = true;
    }
}
