/*
 * Shows one customer order: its header fields, two status labels and three tabbed pages (order
 * items, order files and approval records). The order comes in one of three ways, chosen by the
 * "type" extra: as JSON in the intent, through an approval looked up by number, or fetched by the
 * approval id of an approval passed as JSON. Every path ends in initView, which binds the views,
 * fills them through refreshData and builds the pager. The pager's height follows the selected
 * page, using the heights cached in pageHeights and the currentPage index that measurePage and
 * applyPageHeight share. An edited or revoked order goes back to the caller under result code 201.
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
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.CusOrderListFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpCusorder;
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
 * Implements OnClickListener so that the back and edit icons share one handler, onClick.
 */
public class CusOrderDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The approval record. Only the type 1 and type 2 paths set it, so it stays null when the
     * order came straight from the intent.
     */
    public ExExamine examine;
    public CusOrderListFragment orderListFragment;
    public ErpCusorder cusOrder;
    public ImageLoader imageLoader;
    /**
     * type picks the load path in onCreate. position defaults to 1 when the extra is missing, and
     * only 0 can reveal the approval action view. currentPage is the index of the selected pager
     * page, starting at the first.
     */
    public int type, position,currentPage = 0;

    /**
     * Stops a double tap from opening the editor twice. A click clears it, and every onResume sets
     * it again, so it is re-armed once the editor closes.
     */
    public boolean editable;
    public ExRecordFragment exRecordFragment;

    public ImageView iv_back,iv_edit;
    public TextView tv_number,tv_status,tv_time,tv_order_number,tv_cus_name,tv_delivery_time,tv_contacts_name,tv_type_title,tv_contacts_phone,tv_total_amount,tv_name,tv_delivery_state;
    public RoundedImageView iv_avatar;

    public TabLayout tablayout,tablayout_hit;
    public WrapContentHeightViewPager viewPager;
    public NestedScrollView scrollView;
    public MyExView ex_view;
    public OrderFileFragment orderFileFragment;
    /**
     * Cached height in pixels of each pager page, indexed like the adapter's pages. initView
     * creates it.
     */
    public List<Integer> pageHeights;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_cus_order_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);
        String st;
        // A type other than 0, 1 or 2 loads nothing, so initView never runs and the views stay
        // unbound.
        if (type == 0) {
            st = intent.getStringExtra("cusOrder");
            cusOrder = new Gson().fromJson(st, ErpCusorder.class);
            // Here initView runs at once. The other two branches reach it later from a network
            // callback.
            initView();
        } else if (type == 1) {
            // An exId of 0, which is also the default, makes loadExamine leave the "id" parameter
            // out.
            loadExamine(intent.getStringExtra("exNumbers"),intent.getIntExtra("exId",0));
        } else if (type == 2) {
            st = intent.getStringExtra("examine");
            examine = new Gson().fromJson(st, ExExamine.class);
            loadCusOrder(examine.getExId());
        }

    }

    /**
     * Fetches the order that belongs to an approval id. An order that is absent or has no id shows
     * an "order not found" toast and closes the screen.
     */
    public final void loadCusOrder(Long exId) {
        Map<String, String> params = new HashMap<>();
        params.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/cusorder/getCusorderByExId", params, CusOrderDetailActivity.this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // fastjson pulls out the "data" field as a string, and Gson then maps that string
                // onto the entity.
                JSONObject jsonObject = JSON.parseObject(respones);
                // 获取data字段信息
                cusOrder = new Gson().fromJson(jsonObject.getString("data"), ErpCusorder.class);

                // The view work is posted with runOnUiThread, because Android allows view changes
                // only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cusOrder == null || cusOrder.getId() == null) {
                            ToastUtils.show(CusOrderDetailActivity.this, "订单不存在");
                            finish();
                        } else {
                            // Attaches the order to the approval before initView, so the approval
                            // that initView hands to ex_view carries its order.
                            examine.setErpCusorder(cusOrder);
                            initView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a loading dialog, then queries an approval by its number and optional id. The order
     * comes from the order embedded in the approval that is returned.
     */
    public final void loadExamine(String exNumbers,int id) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers", exNumbers);
        if (id != 0) {
            params.put("id", String.valueOf(id));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, CusOrderDetailActivity.this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // On a request error, shows a "query error" toast and closes, so the screen is
                // never left without an order.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CusOrderDetailActivity.this, "查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(respones);

                // 获取data字段信息
                String data = jsonObject.getString("data");
                examine = new Gson().fromJson(data, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing approval yields a null order here and so falls into the
                        // not-found branch below.
                        cusOrder = examine == null ? null : examine.getErpCusorder();
                        if (cusOrder == null || cusOrder.getId() == null) {
                            ToastUtils.show(CusOrderDetailActivity.this, "订单不存在");
                            finish();
                        } else
                            initView();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        editable = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the editor for a result, passing the current order as JSON under "cusorder"
            // with type 2. onActivityResult acts on the result code 201 and does not check this
            // request code.
            case R.id.iv_edit:
                if (!editable)
                    return;
                editable = false;
                Intent intent2 = new Intent(this, CusOrderActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("cusorder", new Gson().toJson(cusOrder));
                startActivityForResult(intent2, 201);
                break;
        }
    }

    /**
     * 测量指定页面的高度
     */
    public void measurePage(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = viewPager.getChildAt(position);
        // A page whose view is not attached yet is skipped, so its cached height stays at the
        // earlier value.
        if (view == null) {
            return;
        }
        // A width spec of 0 means UNSPECIFIED with size 0. With an unspecified height as well, the
        // page reports its full content height and not a size clipped by the pager.
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight(); // 获取当前视图正式的高度
        pageHeights.set(position, height); // 存储一下当前的高度

        // The height is always cached, but the pager is resized only when this page is the one on
        // screen. A hidden page gets its height later through applyPageHeight.
        if (position == currentPage) {
            layoutParams.height = height;
            viewPager.setLayoutParams(layoutParams); // 如果存储的position是当前page，则设置其高度
        }
    }

    /**
     * 根据指定页面设置高度
     */
    public void applyPageHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // Uses the cached value, so a page that was never measured opens at the 300 dp default.
        layoutParams.height = pageHeights.get(position); // 获取当前页面的高度
        viewPager.setLayoutParams(layoutParams); // 设置当前页面的高度
    }

    public final void initView() {
        // One default of 300 dp in pixels for each of the three pages. Arrays.asList gives a
        // fixed-size list, which lets set replace entries but would throw on add.
        pageHeights = Arrays.asList( // 初始化缓存高度的长度
                DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F)
        );

        iv_back = findViewById(R.id.iv_back);
        iv_edit = findViewById(R.id.iv_edit);
        tv_number = findViewById(R.id.tv_number);
        tv_status = findViewById(R.id.tv_status);
        tv_time = findViewById(R.id.tv_time);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_cus_name = findViewById(R.id.tv_cus_name);
        tv_delivery_time = findViewById(R.id.tv_delivery_time);
        tv_contacts_name = findViewById(R.id.tv_contacts_name);
        tv_type_title = findViewById(R.id.tv_type_title);
        tv_contacts_phone = findViewById(R.id.tv_contacts_phone);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_name = findViewById(R.id.tv_name);
        iv_avatar = findViewById(R.id.iv_avatar);
        tablayout = findViewById(R.id.tablayout);
        tablayout_hit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(R.id.scrollView);
        tv_delivery_state = findViewById(R.id.tv_delivery_state);
        ex_view = findViewById(R.id.ex_view);
        LinearLayout ll_ex_process = findViewById(R.id.ll_ex_process);
        // When the approval action is confirmed, the screen closes and returns result code 235 to
        // its caller.
        ex_view.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });

        iv_back.setOnClickListener(this);
        iv_edit.setOnClickListener(this);

        refreshData();

        //订单列表
        orderListFragment = new CusOrderListFragment(cusOrder.getConumber(), this);

        //订单文件
        orderFileFragment = new OrderFileFragment(cusOrder.getConumber(),1, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePage(index);
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(orderListFragment);
        fragmentList.add(orderFileFragment);
        List<String> nameList = new ArrayList<>();
        nameList.add("订单明细");
        nameList.add("订单文件");

        exRecordFragment = new ExRecordFragment(cusOrder.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePage(index);
            }
        });
        nameList.add("审批流程");
        fragmentList.add(exRecordFragment);

        // Shown only when the screen was opened with position 0 and the approval has exstate 0 and
        // isExUid true. On the type 0 path examine is null, so the view never shows there.
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid()) {
            ex_view.setVisibility(View.VISIBLE);
        }
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(fm, fragmentList, nameList);//给ViewPager设置适配器
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        // The adapter's pages and titles are paired by index, in the order items, files, then
        // approval records.
        viewPager.setAdapter(mAdapter);
        tablayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。
        // Both tab strips follow the same pager, so the copy that appears while scrolling keeps
        // the same selection.
        tablayout_hit.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。
        viewPager.setCurrentItem(0);//这里可以设置当前打开第几页
        // A limit of 3 keeps all three pages created, so that a page can be measured before the
        // user opens it.
        viewPager.setOffscreenPageLimit(3);

        // Posted so that it runs after the pager has laid out its first page. Before that,
        // getChildAt(0) may return null and measurePage would return without doing anything.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePage(0);
            }
        });

        // 添加页面改变的事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentPage is updated before applyPageHeight, so that later measurePage calls
                // for this page resize the pager.
                currentPage = i; // 保存一下修改后的索引
                applyPageHeight(i); // 设置新的页面的高度
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });



        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    // True once the visible bottom reaches the bottom of the last child. For
                    // example, with a height of 1000, scrollY of 1500 and a bottom of 2500, 1000 +
                    // 1500 >= 2500, so it fires. It fires again on every scroll change while the
                    // view stays at the bottom.
                    if (scrollView.getHeight() + scrollView.getScrollY() >= scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {

                        // Only the order items page pages in more data.
                        if (currentPage == 0)
                            orderListFragment.loadMore();
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once scrollY passes the top of the inline tab strip, the second strip is shown
                // in its place. Scrolling back up hides it again.
                if (scrollY > tablayout.getTop()) {
                    tablayout_hit.setVisibility(View.VISIBLE);
                } else {
                    tablayout_hit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills every field from cusOrder. It runs again after a revoke and after an edit, so each
     * view it touches must be set anew on every call.
     */
    public final void refreshData() {
        tv_total_amount.setText(cusOrder.getTotalAmount());
        tv_number.setText(cusOrder.getConumber());
        tv_order_number.setText(cusOrder.getOrdernumber());
        tv_time.setText(cusOrder.getOrdertime());
        tv_cus_name.setText(cusOrder.getFullname());
        tv_delivery_time.setText(cusOrder.getDeliverytime());
        tv_contacts_name.setText(cusOrder.getContactsName());
        tv_type_title.setText(cusOrder.getTypeTitle());
        tv_contacts_phone.setText(cusOrder.getTelphone());
        imageLoader.load(iv_avatar, cusOrder.getUserAvatar());
        tv_name.setText(cusOrder.getReqName());
        Drawable background = tv_status.getBackground();
        background = DrawableCompat.wrap(background);
        // Maps the review state -1 to 5 onto a label, a text color and a background tint. Any
        // other value leaves the label's earlier text and colors as they were.
        if (cusOrder.getExastate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.warning));
        } else if (cusOrder.getExastate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.warning));
        } else if (cusOrder.getExastate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (cusOrder.getExastate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (cusOrder.getExastate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.warning));
        } else if (cusOrder.getExastate() == 4) {
            tv_status.setText("已制单");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.yes_ex_bg));
        } else if (cusOrder.getExastate() == 5) {
            tv_status.setText("已生成工程");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(background, ColorUtils.getColor(R.color.ing_ex_bg));
        }

        // A null or 0 outbound state means not generated, 1 means generated, and any other value
        // means partly generated.
        if (cusOrder.getImpstate() == null || cusOrder.getImpstate().equals(0)) {
            tv_delivery_state.setText("未生成出库");
            tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        } else if (cusOrder.getImpstate() == 1) {
            tv_delivery_state.setText("已生成出库");
            tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.main));
        } else {
            tv_delivery_state.setText("部分生成出库");
            tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.yellow));
        }

        // 审核中、已制单、已生成工程或已有出库时不可编辑
        if (cusOrder.getExastate() == 1 || cusOrder.getExastate() == 4 || cusOrder.getExastate() == 5
                || (cusOrder.getImpstate() != null && cusOrder.getImpstate() != 0)) {
            iv_edit.setVisibility(View.GONE);
        } else {
            iv_edit.setVisibility(View.VISIBLE);
        }
        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only for an order under review that was opened directly (type 0).
        if (cusOrder.getExastate() == 1 && type == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            revokeExView.setData(13, cusOrder.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // Marks the order revoked on this device and then reloads the approval
                    // records. The refreshData call that follows hides this revoke view, because
                    // the state is no longer 1.
                    cusOrder.setExastate(-1L);
                    exRecordFragment.loadExProcess(cusOrder.getExId());
                    refreshData();

                    Intent intent = new Intent();
                    intent.putExtra("cusorder", new Gson().toJson(cusOrder));
                    // Returns result 201 with the updated order, so the caller can update its
                    // copy.
                    setResult(201, intent);
                }
            });
        } else {
            revokeExView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 201 carries the edited order as JSON under "cusorder". The order replaces
        // cusOrder, and the header, the item list and the approval records are all reloaded from
        // it.
        if (resultCode == 201 && data != null) {
            iv_edit.setVisibility(View.GONE);
            cusOrder = new Gson().fromJson((data.getStringExtra("cusorder")), ErpCusorder.class);
            refreshData();
            orderListFragment.refresh();
            exRecordFragment.loadExProcess(cusOrder.getExId());
            // Passes the same data on to this screen's caller, so the edit reaches the screen that
            // opened this one.
            setResult(201, data);
        }
    }
}
