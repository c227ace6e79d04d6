/*
 * Shows one purchase order, with header fields, status labels and a three-tab pager for order
 * lines, files and the approval process. onCreate picks one of three entry modes by the "type"
 * extra: the order is passed as JSON, it is fetched through its approval by number, or it is
 * fetched by the approval id of a passed approval. Each mode sets puorder before calling initView,
 * which builds the pager and then binds the header through bindViews. The pager's height follows
 * the selected page, using heights that the pages report through measurePage. Edits and revokes
 * send the updated order back to the caller with result code 201.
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
import com.example.dingtong.ui.work_bench.apply.PuOrderActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.PuOrderListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;
import app.util.ConfirmCallback;
import app.util.IntCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuOrderDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back,iv_edit;
    private TextView tvViewTitle, tv_number,tv_status, tv_time, tv_order_number,
            tv_cus_name, tv_contacts_name, tv_contacts_phone,tv_delivery_time, tv_total_amount, tv_delivery_state,
            tv_name,tv_type_title;
    private RoundedImageView iv_avatar;
    private ErpPuorder puorder;
    private TabLayout tablayout, tabLayoutHit;
    private WrapContentHeightViewPager viewPager;
    private NestedScrollView scrollView;
    /**
     * Entry mode from the "type" extra, defaulting to 0: 0 passes the order JSON, 1 loads by
     * approval number, 2 passes an approval JSON; the revoke panel appears only in mode 0.
     */
    private int pageType;
    /**
     * Guards against opening the editor twice: cleared on the first edit tap and set again in
     * onResume when the screen returns to the front.
     */
    private boolean editable;
    private ImageLoader imageLoader;
    private PuOrderListFragment orderListFragment;
    private OrderFileFragment orderFileFragment;
    /**
     * Index of the tab shown now; measurePage applies a new height at once only for this page, and
     * the scroll listener loads more order lines only while it is 0.
     */
    private int selectedPage = 0;
    /**
     * One remembered height per page, indexed like the pager's fragments; Arrays.asList gives a
     * fixed-size list, so set works but the three entries cannot change in number.
     */
    private List<Integer> pageHeights;
    private MyExView exView;
    private ExRecordFragment recordFragment;

    /**
     * Set only in mode 1 (from the server) and mode 2 (from the intent); in mode 0 it stays null,
     * so the approval panel is never shown there.
     */
    private ExExamine examine;
    /**
     * Defaults to 1, so the approval action panel appears only when the caller passes 0
     * explicitly.
     */
    private int position;
    /**
     * Needs puorder to be non-null, since the fragments and bindViews read it; each entry mode
     * calls this only after puorder is set.
     */
    private void initView() {
        pageHeights = Arrays.asList(DensityUtil.dp2px(300), DensityUtil.dp2px(300), DensityUtil.dp2px(300));
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_edit = findViewById(R.id.iv_edit);
        iv_edit.setOnClickListener(this);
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
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(R.id.scrollView);
        tv_delivery_state = findViewById(R.id.tv_delivery_state);

        LinearLayout ll_ex_process = findViewById(R.id.ll_ex_process);
        exView = findViewById(R.id.ex_view);
        // On a confirmed approval action, returns result code 235 to the caller and closes the
        // screen.
        exView.setExamine(examine, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                PuOrderDetailActivity.this.setResult(235);
                PuOrderDetailActivity.this.finish();
            }
        });
        bindViews();
        orderListFragment = new PuOrderListFragment(puorder.getConumber(),this);
        // The files page and the approval page report their own index through this callback when
        // their content changes, so the pager can be resized to fit them.
        orderFileFragment = new OrderFileFragment(puorder.getConumber(), 2,new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePage(index);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(orderListFragment);
        fragmentList.add(orderFileFragment);
        List<String> mTitles = new ArrayList<>();
        mTitles.add("订单明细");
        mTitles.add("订单文件");
        recordFragment = new ExRecordFragment(puorder.getExId(),2,new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePage(index);
            }
        });
        mTitles.add("审批流程");
        fragmentList.add(recordFragment);

        // The approval panel is shown only for a caller-passed position of 0 and an approval whose
        // exstate is 0 and for which isExUid is true.
        if(position==0&&examine!=null&&examine.getExstate()==0&&examine.isExUid()){
            exView.setVisibility(View.VISIBLE);
        }

        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragmentList, mTitles));
        tablayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive, so measurePage can still find a page's view
        // after the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // Posted so the first page is measured after the pager has laid out its children; measured
        // earlier, getChildAt would return null and the height would stay at the 300dp default.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePage(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // Switching tabs reuses the height stored for that page, either the 300dp default
                // or the last measured value, with no new measurement.
                applyPageHeight(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Detects reaching the bottom: for example, with a visible height of 1000 and
                // scrollY 1500, a last child ending at 2500 counts as the end (1000 + 1500 >=
                // 2500) and triggers loading of more order lines.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {
                        if(selectedPage==0){
                            orderListFragment.loadMore();
                        }
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // tabLayoutHit is a second tab bar bound to the same pager; it is shown once the
                // scroll passes the top of the inline tab bar, so the tabs stay reachable while it
                // is scrolled out of view.
                if(scrollY> tablayout.getTop()){
                    tabLayoutHit.setVisibility(View.VISIBLE);
                }else {
                    tabLayoutHit.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Measures the page view with an unspecified height, so it reports its full content height,
     * and stores that height for the page. The pager is resized at once only when the page is the
     * selected one; otherwise the value waits for applyPageHeight. If the view is not created yet,
     * nothing changes.
     */
    public void measurePage(int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View view = viewPager.getChildAt(position);
        if (view == null) return;

        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();

        pageHeights.set(position, height);

        // 如果是当前页，立即应用高度
        if (position == selectedPage) {
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }

    // 应用高度
    public void applyPageHeight(int position) {
        // Sets the pager's height to the stored value for the page, so the outer scroll view
        // scrolls over the whole page and not over a fixed pager area.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        int height = pageHeights.get(position);
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    /**
     * Can be called again after the order changes, after a revoke or an edit, and rewrites every
     * label, the edit button and the revoke panel from the current puorder.
     */
    private void bindViews() {
        tv_total_amount.setText(puorder.getTotalAmount());
        tv_number.setText(puorder.getConumber());
        tv_order_number.setText(puorder.getOrdernumber());
        tv_time.setText(puorder.getDeliverytime());
        tv_cus_name.setText(puorder.getFullname());
        tv_delivery_time.setText(puorder.getDeliverytime());
        tv_contacts_name.setText(puorder.getOpponame());
        tv_type_title.setText(puorder.getTypeTitle());
        tv_contacts_phone.setText(puorder.getTelphone());
        imageLoader.loadImage(iv_avatar,puorder.getUserAvatar());
        tv_name.setText(puorder.getUsername());
        // The status label's background is wrapped so it can take a tint that matches each state's
        // text color.
        Drawable drawable = DrawableCompat.wrap(tv_status.getBackground());
        // Approval state: -1 is revoked, 0 is not submitted, 1 is in review, 2 is approved and 3
        // is failed; any other value leaves the label's previous text and colors.
        if (puorder.getExastate()==-1){
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }else if (puorder.getExastate()==0){
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        else if (puorder.getExastate()==1){
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (puorder.getExastate()==2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        }else if (puorder.getExastate()==3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.warning));
        }
        // Warehouse entry state: null or 0 means no entry has been generated, 1 means a full
        // entry, and any other value means a partial entry.
        if(puorder.getImpstate()!=null&&!puorder.getImpstate().equals(0)) {
            if (puorder.getImpstate().equals(1)) {
                tv_delivery_state.setText("已生成入库");
                tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.main));
            } else {
                tv_delivery_state.setText("部分生成入库");
                tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.yellow));
            }
        }else {
            tv_delivery_state.setText("未生成入库");
            tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }
        // Editing is blocked while the order is in review or once any warehouse entry exists,
        // whether full or partial.
        if (puorder.getExastate()==1||(puorder.getImpstate()!=null&&puorder.getImpstate()!=0)) {
            iv_edit.setVisibility(View.GONE);
        }else {
            iv_edit.setVisibility(View.VISIBLE);
        }
        MyRevokeExView exView = findViewById(R.id.revoke_ex_view);
        // Revoking is offered only for an order in review that was opened in mode 0.
        if(puorder.getExastate()==1&&pageType==0) {
            exView.setVisibility(View.VISIBLE);
            exView.setData(14, puorder.getId(), this, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // After a revoke, the state is set to -1 locally, and the process tab and
                    // header are refreshed. The rebind hides the revoke panel and may show the
                    // edit button again. The caller receives the updated order as JSON with code
                    // 201.
                    puorder.setExastate(-1L);
                    recordFragment.loadExProcess(puorder.getExId());
                    bindViews();
                    Intent intent = new Intent();
                    intent.putExtra("puorder", new Gson().toJson(puorder));
                    setResult(201, intent);
                }
            });
        }else {
            exView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_cus_order_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        tvViewTitle = findViewById(R.id.tv_view_title);
        tvViewTitle.setText("采购订单");
        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        pageType = intent.getIntExtra("type",0);
        position = intent.getIntExtra("position",1);
        if(pageType==0){
            String puorderStr = intent.getStringExtra("puorder");
            // In mode 0, the order comes fully in the intent and the view is built at once with no
            // network call.
            puorder = new Gson().fromJson(puorderStr, ErpPuorder.class);
            initView();
        }else if(pageType==1){
            String exNumbers = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId",0);
            // Mode 1 has no order yet; initView runs only from the response callback.
            loadExamineByNumber(exNumbers,exId);
        }else if(pageType==2){
            String examineStr = intent.getStringExtra("examine");
            examine = new Gson().fromJson(examineStr,ExExamine.class);
            // Mode 2 fetches the order by the approval's id and links it back into the same
            // approval before building the view.
            loadPuorderByExId(examine.getExId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        editable = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_edit) {
            if (!editable) return;
            editable = false;
            Intent intent1 = new Intent(this, PuOrderActivity.class);
            intent1.putExtra("type", 1);
            intent1.putExtra("puorder", new Gson().toJson(puorder));
            // Request code 201; the result is handled in onActivityResult by result code alone.
            startActivityForResult(intent1, 201);
        }
    }

    private void loadExamineByNumber(String exNumbers, int exId) {
        DialogUtils.showLoadingDialog(this);
        Map<String,String> params = new HashMap<>();
        params.put("exNumbers",exNumbers);
        // An id of 0 stands for "not given", so the id parameter is left out and the lookup uses
        // only the numbers.
        if (exId!=0) params.put("id",String.valueOf(exId));
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", params, this, new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                // The toast and finish are posted to the main thread, because this callback may
                // not run on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(PuOrderDetailActivity.this,"查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                DialogUtils.alertDialog.dismiss();
                String dataStr = JSON.parseObject(response).getString("data");
                examine = new Gson().fromJson(dataStr, ExExamine.class);
                // The order comes nested inside the approval; an empty data field leaves both
                // examine and puorder null, and that case ends in the "order does not exist"
                // branch below.
                puorder = examine != null ? examine.getErpPuorder() : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An order without an id counts as missing, so the screen closes and does
                        // not build a view with empty data.
                        if(puorder!=null&&puorder.getId()!=null) {
                            initView();
                        }else {
                            ToastUtils.showToast(PuOrderDetailActivity.this,"订单不存在");
                            finish();
                        }
                    }
                });
            }
        });
    }
    private void loadPuorderByExId(Long exId) {
        // Unlike the lookup by number, this request shows no loading dialog.
        Map<String,String> params = new HashMap<>();
        params.put("exId",exId.toString());
        HttpUtils.getWithParamsSecure("/erp/puorder/getPuorderByExId", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject responseObj = JSON.parseObject(response);
                puorder = new Gson().fromJson(responseObj.getString("data"), ErpPuorder.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(puorder!=null&&puorder.getId()!=null) {
                            // The loaded order is attached to the approval passed in the intent,
                            // so the approval panel set up in initView sees both.
                            examine.setErpPuorder(puorder);
                            initView();
                        }else {
                            ToastUtils.showToast(PuOrderDetailActivity.this,"订单不存在");
                            finish();
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 with data counts as a saved edit; the edit button is hidden at
        // once, as a submitted order is not edited again here.
        if (resultCode == 201 && data != null) {
            iv_edit.setVisibility(View.GONE);
            String puorderStr = data.getStringExtra("puorder");
            puorder = new Gson().fromJson(puorderStr, ErpPuorder.class);
            bindViews();
            orderListFragment.refresh();
            recordFragment.loadExProcess(puorder.getExId());
            // The same result data is passed back to this screen's caller, so the list it came
            // from can update the order.
            setResult(201, data);
        }
    }
}
