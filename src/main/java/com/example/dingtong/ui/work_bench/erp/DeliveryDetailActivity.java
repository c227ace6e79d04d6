/*
 * Shows one delivery-out record with its approval and statement state, plus three tabbed pages:
 * delivery items, order files and the approval record. onCreate chooses a start mode from the
 * "type" extra: a delivery passed as JSON, an approval looked up by number over HTTP, or an
 * approval passed as JSON whose delivery is then fetched. Each path ends in initView once delivery
 * is set. initView fills the header through bindDelivery and sizes a height-wrapping ViewPager
 * from per-page heights measured on demand. Edits go through AddDeliveryActivity and return with
 * result code 201, which rebinds the views and passes the same result on to the caller.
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
import com.example.dingtong.ui.work_bench.apply.AddDeliveryActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.DeliveryListFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpDelivery;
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

public class DeliveryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView viewTitle;
    public ImageLoader imageLoader;

    public TextView address,totalAmount, tvDeliveryState;
    public TextView tvContactsName;
    public TextView tvContactsPhone;

    public ImageView ivBack;
    public ImageView ivEdit;

    public TextView tvNumber;//单号
    public TextView tvStatus;//状态
    public TextView tvTime;//交货时间

    public TextView tvOrderNumber;//订单号
    public TextView tvCusName;//客户
    public TextView tvTypeTitle;//类型

    public TextView tvName;
    public RoundedImageView avatar;//头像

    public TabLayout tablayout;
    public TabLayout tablayoutHit;
    public WrapContentHeightViewPager viewPager;
    public NestedScrollView scrollView;

    public DeliveryListFragment deliveryListFragment;
    public OrderFileFragment orderFileFragment;
    public ExRecordFragment exRecordFragment;
    /**
     * Read from the "position" extra, defaulting to 1; only the value 0 lets the approval action
     * view be shown in initView.
     */
    public int position;
    public MyExView exView;
    /**
     * Start mode from the "type" extra (0, 1 or 2); mode 0 is also the only mode in which the
     * revoke view can appear.
     */
    public int openType;
    public ExExamine examine;
    public ErpDelivery delivery;

    /**
     * Index of the selected tab; updatePageHeight resizes the pager only for this page, and
     * load-more on scroll fires only while it is 0.
     */
    public int currentPage = 0;
    /**
     * One height in pixels per tab, in tab order; set in initView as a fixed-size list of three,
     * so entries can be replaced but not added.
     */
    public List<Integer> heights;

    /**
     * Blocks a second tap on the edit icon from opening the editor twice; cleared on tap and set
     * again in onResume.
     */
    public boolean canEdit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_delivery_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        viewTitle = findViewById(R.id.tv_view_title);
        viewTitle.setText("送货出库");
        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        openType = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);
        // Mode 0 builds the views at once from the passed JSON; examine stays null, so the
        // approval action view is handed null and stays hidden.
        if (openType == 0) {
            String deliveryString = intent.getStringExtra("delivery");
            delivery = new Gson().fromJson(deliveryString, ErpDelivery.class);
            initView();
        } else if (openType == 1) {
            // An exId of 0 means no id is sent, and the lookup goes by number only.
            loadExamineByNumber(intent.getStringExtra("exNumbers"), intent.getIntExtra("exId", 0));
        } else if (openType == 2) {
            String examineString = intent.getStringExtra("examine");
            examine = new Gson().fromJson(examineString, ExExamine.class);
            // The passed approval must parse to a non-null object with a non-null id, since its id
            // is read and converted to text right away.
            loadDeliveryByExId(examine.getExId());
        }
    }

    /**
     * Shows a loading dialog, fetches the approval by number, and on an error response shows a
     * toast and closes the screen. On success the dialog is dismissed and the "data" field is
     * parsed into an ExExamine, whose embedded delivery becomes the record shown. View work is
     * wrapped in runOnUiThread.
     */
    public final void loadExamineByNumber(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        if (exId != 0) {
            params.put("id", String.valueOf(exId));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(DeliveryDetailActivity.this, "查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                examine = new Gson().fromJson(data, ExExamine.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing approval, delivery or delivery id all end the same way: a
                        // toast and finish, so initView never runs with a null delivery.
                        delivery = examine == null ? null : examine.getErpDelivery();
                        if (delivery == null || delivery.getId() == null) {
                            ToastUtils.show(DeliveryDetailActivity.this, "订单不存在");
                            finish();
                        } else {
                            initView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the delivery that belongs to an approval id; exId must be non-null because it is
     * converted with toString. Only the success callback is handled here.
     */
    public final void loadDeliveryByExId(Long exId) {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/delivery/getDeliveryByExId", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                delivery = new Gson().fromJson(json.getString("data"), ErpDelivery.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (delivery == null || delivery.getId() == null) {
                            ToastUtils.show(DeliveryDetailActivity.this, "订单不存在");
                            finish();
                        } else {
                            // Attaches the fetched delivery to the approval before initView passes
                            // that approval to the action view.
                            examine.setErpDelivery(delivery);
                            initView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Measures the page view at this index with unspecified size (a spec of 0 is UNSPECIFIED with
     * size 0), so it reports its full content height. The height is always stored, but the pager
     * is resized only if that page is showing. Example: page 1 measures 800px while page 0 is
     * shown, so heights holds 800 at index 1 and the pager keeps its size until onPageSelected
     * applies it. A null child leaves the stored height unchanged.
     */
    public void updatePageHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View child = viewPager.getChildAt(position);
        if (child != null) {
            child.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            heights.set(position, height);
            if (position == currentPage) {
                layoutParams.height = height;
                viewPager.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Applies the last stored height without measuring again; used when the user switches tabs.
     */
    public void applyPageHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = heights.get(position);
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Requires delivery to be non-null, since bindDelivery and all three page fragments read from
     * it.
     */
    public final void initView() {
        // Each page starts at 300dp until its real height is measured.
        heights = Arrays.asList(DensityUtil.dp2px(300), DensityUtil.dp2px(300), DensityUtil.dp2px(300));

        address = findViewById(R.id.tv_address);
        totalAmount = findViewById(R.id.tv_total_amount);

        tvContactsName = findViewById(R.id.tv_contacts_name);
        tvContactsPhone = findViewById(R.id.tv_contacts_phone);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivEdit = findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        tvNumber = findViewById(R.id.tv_number);
        tvStatus = findViewById(R.id.tv_status);
        tvTime = findViewById(R.id.tv_time);
        tvOrderNumber = findViewById(R.id.tv_order_number);
        tvCusName = findViewById(R.id.tv_cus_name);
        tvTypeTitle = findViewById(R.id.tv_type_title);
        tvName = findViewById(com.kc.openset.R.id.tv_name);

        avatar = findViewById(R.id.iv_avatar);
        tablayout = findViewById(R.id.tablayout);
        tablayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        tvDeliveryState = findViewById(R.id.tv_delivery_state);

        LinearLayout llExProcess = findViewById(R.id.ll_ex_process);
        exView = findViewById(R.id.ex_view);
        // When the approval action view confirms, the screen returns result code 235 and closes.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });
        // Binding runs before the fragments are built so the header shows at once; the fragments
        // only receive the delivery number and approval id.
        bindDelivery();
        deliveryListFragment = new DeliveryListFragment(delivery.getNumber(), this);
        // The files page reports content changes through this callback with its page index, so the
        // pager grows or shrinks to fit.
        orderFileFragment = new OrderFileFragment(delivery.getNumber(), 3, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                updatePageHeight(position);
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(deliveryListFragment);
        fragmentList.add(orderFileFragment);
        List<String> titles = new ArrayList<>();
        titles.add("订单明细");
        titles.add("订单文件");
        exRecordFragment = new ExRecordFragment(delivery.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int position) {
                updatePageHeight(position);
            }
        });
        titles.add("审批流程");
        fragmentList.add(exRecordFragment);
        if (position == 0) {
            // The action view is shown only for an approval in state 0 whose isExUid flag is true,
            // and only when opened with position 0.
            if (examine != null && examine.getExstate() == 0 && examine.isExUid()) {
                exView.setVisibility(View.VISIBLE);
            }
        }
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fm, fragmentList, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewPager);
        tablayoutHit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 covers all three pages, so none is destroyed when switching tabs, and each
        // keeps a child view to measure.
        viewPager.setOffscreenPageLimit(3);
        // Posted so page 0 is measured after the pager has laid out its pages; measuring at once
        // could find no child and keep the 300dp default.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageHeight(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Treats the scroll view as at the bottom when its visible height plus scroll offset
        // reaches the bottom of its last child. Example: height 1000, scrollY 1500 and child
        // bottom 2500 give 2500 >= 2500, so the items page loads more. Other tabs never trigger
        // loading.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView
                        .getChildAt(scrollView.getChildCount() - 1) != null) {
                    if (scrollView.getHeight() + scrollView.getScrollY()
                            >= scrollView
                            .getChildAt(scrollView.getChildCount() - 1).getBottom()) {
                        if (currentPage == 0) {
                            deliveryListFragment.loadMore();
                        }
                    }
                }
            }
        });

        // The second tab strip is a pinned copy: it shows once the scroll passes the top of the
        // inline tab strip and hides again above it.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > tablayout.getTop()) {
                    tablayoutHit.setVisibility(View.VISIBLE);
                } else {
                    tablayoutHit.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Copies the delivery's fields into the header views and sets the status labels, the edit icon
     * and the revoke view from its state. Called on first load, after an in-place revoke and after
     * an edit returns.
     */
    public final void bindDelivery() {
        tvNumber.setText(delivery.getNumber());
        tvOrderNumber.setText(delivery.getOrdernumber());
        tvTime.setText(delivery.getDetime());
        tvCusName.setText(delivery.getFullname());
        tvTypeTitle.setText(delivery.getTypeTitle());
        imageLoader.load(avatar, delivery.getUserAvatar());
        tvName.setText(delivery.getShipper());
        tvContactsName.setText(delivery.getOpponame());
        tvContactsPhone.setText(delivery.getTelphone());
        totalAmount.setText(delivery.getTotalAmount());
        address.setText(delivery.getAddress());
        // Wraps the status background drawable so the tint below recolours it; an exstate outside
        // -1 to 3 leaves the label and colours unchanged.
        Drawable tintDrawable = DrawableCompat.wrap(tvStatus.getBackground());
        if (delivery.getExstate() == -1) {
            tvStatus.setText("已撤销");
            tvStatus.setTextColor(ColorUtils.getColor(dingtong.saichuang.R.color.qmui_config_color_red));
            DrawableCompat.setTint(tintDrawable, ColorUtils.getColor(R.color.warning));
        } else if (delivery.getExstate() == 0) {
            tvStatus.setText("未提交");
            tvStatus.setTextColor(ColorUtils.getColor(dingtong.saichuang.R.color.qmui_config_color_red));
            DrawableCompat.setTint(tintDrawable, ColorUtils.getColor(R.color.warning));
        } else if (delivery.getExstate() == 1) {
            tvStatus.setText("审核中");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(tintDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (delivery.getExstate() == 2) {
            tvStatus.setText("已审核");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(tintDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (delivery.getExstate() == 3) {
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tintDrawable, ColorUtils.getColor(R.color.warning));
        }

        // A null statement state counts as 0 (no statement yet); any value other than null, 0 or 1
        // is shown as partly generated.
        if (delivery.getImpstate() == null || delivery.getImpstate() == 0) {
            tvDeliveryState.setText("未生成对账单");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        } else if (delivery.getImpstate() == 1) {
            tvDeliveryState.setText("已生成对账单");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.main));
        } else {
            tvDeliveryState.setText("部分生成对账单");
            tvDeliveryState.setTextColor(ColorUtils.getColor(R.color.yellow));
        }
        // Editing is offered only when the record is not under review and has no statement.
        // Example: exstate 2 with impstate 0 shows the icon, while exstate 1 hides it whatever
        // impstate holds.
        if (delivery.getExstate() != 1 && (delivery.getImpstate() == null || delivery.getImpstate() == 0)) {
            ivEdit.setVisibility(View.VISIBLE);
        } else {
            ivEdit.setVisibility(View.GONE);
        }

        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only for a record under review that was opened with its own JSON
        // (mode 0).
        if (delivery.getExstate() == 1 && openType == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            revokeExView.setData(17, delivery.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    //刷新页面数据
                    delivery.setExstate(-1L);
                    // After a revoke the record is marked revoked locally, the approval record
                    // reloads, and bindDelivery runs again, which hides the revoke view. The
                    // updated JSON goes back to the caller under result code 201, the same code an
                    // edit uses.
                    exRecordFragment.loadExProcess(delivery.getExId());
                    bindDelivery();

                    Intent intent = new Intent();
                    intent.putExtra("delivery", new Gson().toJson(delivery));
                    setResult(201, intent);

                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on result code 201 with data, whatever the request code. The returned delivery
     * replaces the current one, the items and approval pages reload, and the same result is passed
     * on to this screen's caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 201 && data != null) {
            ivEdit.setVisibility(View.GONE);
            delivery = new Gson().fromJson(data.getStringExtra("delivery"), ErpDelivery.class);
            bindDelivery();
            deliveryListFragment.refresh();
            exRecordFragment.loadExProcess(delivery.getExId());
            setResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_edit) {
            // Later taps are ignored until onResume sets the flag again.
            if (!canEdit) return;
            canEdit = false;
            Intent intent = new Intent(this, AddDeliveryActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("delivery", new Gson().toJson(delivery));
            // Opens the editor in mode 1 with the current delivery; its 201 result is handled in
            // onActivityResult.
            startActivityForResult(intent, 201);
        }
    }

    /**
     * Runs on first display and each time the editor closes, so the edit icon works again after
     * returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        canEdit = true;
    }
}
