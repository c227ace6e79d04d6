/*
 * Shows one supplier payment record: its fields, a coloured status badge, and three tabbed pages
 * for order lines, order files and the approval record. The "type" extra picks where the record
 * comes from. Type 0 parses it from intent JSON. Type 1 fetches an approval by number and takes
 * the payment inside it. Type 2 parses an approval and then fetches its payment by exId. Every
 * successful path ends in initView, which finds the views, calls bindData and builds the pager,
 * whose height is set by hand from the itemHeights cache and currentPage. Editing and revoking
 * both rebind the screen and pass result 0xc9 with the updated JSON back to the caller.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.annotation.SuppressLint;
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
import com.example.dingtong.ui.work_bench.apply.AddSuppPaymentActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.SuppPaymentListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSupPayment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback2;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.IntCallback;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back and edit buttons, telling them apart by view id in
 * onClick.
 */
public class SuppPaymentDetailActivity extends AppCompatActivity implements
        View.OnClickListener{
    /**
     * Kept as a field so revoke and edit results can reload the approval record for the changed
     * payment.
     */
    private ExRecordFragment exRecordFragment;
    /**
     * Only the type 1 and type 2 paths assign this; with type 0 it stays null, which is why the
     * exView visibility check in initView tests it.
     */
    private ExExamine examine;
    private MyExView exView;
    private WrapContentHeightViewPager viewPager;
    /**
     * hitTabLayout is a second tab strip tied to the same pager, shown only after the page has
     * scrolled past tabLayout.
     */
    private TabLayout tabLayout,hitTabLayout;
    private OrderFileFragment orderFileFragment;
    private ErpSupPayment supPayment;
    private TextView numberView,statusView,timeView,cusNameView,ctNumberView,nameView,viewTitleView,totalAmountView,typeTitleView,
            paymentTypeLabel,accountNumberView,accountNameView,paymentAccountNameView,paymentAccountNumberView;
    private RoundedImageView avatarView;
    private ImageLoader imageLoader;
    private ImageView backButton,editButton;
    /**
     * Index of the selected page, set in onPageSelected; adjustViewPagerHeight and the load-more
     * scroll check read it.
     */
    private int currentPage = 0;
    /**
     * Last measured height of each page, in pager order; it has a fixed size because Arrays.asList
     * allows set but not add.
     */
    private List<Integer> itemHeights;
    private SuppPaymentListFragment listFragment;
    private NestedScrollView scrollView;
    /**
     * type chooses the data source and gates the revoke view; position only gates the exView panel
     * and defaults to 1, so the panel stays hidden unless the caller passes 0.
     */
    private int type,position;
    /**
     * Set in onResume and cleared when the editor opens, so a second tap on edit before this
     * screen resumes opens nothing.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);

        StatusBarUtil.setColor(this, true, R.color.white);
        setContentView(R.layout.activity_received_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        viewTitleView = findViewById(R.id.tv_view_title);
        viewTitleView.setText("采购付款");

        imageLoader = new ImageLoader();

        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        position = intent.getIntExtra("position",1);
        // Type 0 already holds the full record and binds at once; types 1 and 2 bind only from
        // their network callbacks, and any other type leaves the views unbound.
        if (type == 0 ){
            String supPaymentStr = intent.getStringExtra("supPayment");
            supPayment =  new Gson().fromJson(supPaymentStr, ErpSupPayment.class);
            initView();
        }else if (type == 1){
            String exNumber = intent.getStringExtra("exNumbers");
            int exId = intent.getIntExtra("exId",0);
            loadExamine(exNumber,exId);
        }else if (type == 2){
            String examineStr = intent.getStringExtra("examine");
            examine = new Gson().fromJson(examineStr,ExExamine.class);
            loadSupPaymentByExId(examine.getExId());
        }

    }

    /**
     * Looks up an approval by its number, adds the id only when one was passed, and treats the
     * payment embedded in it as this screen's record.
     */
    private void loadExamine(String exNumbers,int exId){
        DialogUtils.showLoadingDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("exNumbers",exNumbers);
        // getIntExtra returns 0 when no id was sent, so 0 means leave the id out.
        if (exId != 0){
            params.put("id",exId+"");
        }
        HttpUtils.request("/examine/examine/getExByNum", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);
                // Parsing happens here in the callback; only toasts, finish and view binding are
                // posted through runOnUiThread.
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(myResponse);
                String enetity = jsonObject.getString("data");
                examine = new Gson().fromJson(enetity, ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing approval, a missing payment or a payment without an id all
                        // count as not found, so initView is reached only with a non-null
                        // supPayment.
                        supPayment = examine == null ? null : examine.getErpSupPayment();
                        if (supPayment == null || supPayment.getId() == null){
                            ToastUtils.show(SuppPaymentDetailActivity.this,"订单不存在");
                            finish();
                        }else {
                            initView();
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SuppPaymentDetailActivity.this,"查询错误");
                        finish();

                    }
                });
            }
        });
    }


        /**
         * Used for type 2: the approval is already parsed, so this fetches its payment by exId and
         * attaches it to the approval before binding, matching the type 1 shape.
         */
        private void loadSupPaymentByExId(Long exId){
        Map<String, String> params = new HashMap<>();
        // Precondition: examine.getExId() must be non-null, since toString is called on it.
        params.put("exId",exId.toString());
        HttpUtils.request("/erp/suppayment/getIMSuppPaymentByExID", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String myResponse) {
                super.myRespones(myResponse);
                JSONObject jsonObject = JSON.parseObject(myResponse);
                String enetity = jsonObject.getString("data");

                supPayment = new Gson().fromJson(enetity, ErpSupPayment.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (supPayment == null || supPayment.getId() == null){
                            ToastUtils.show(SuppPaymentDetailActivity.this,"订单不存在");
                            finish();
                        }else {
                            // The payment is linked to the approval before initView hands the
                            // approval to exView.
                            examine.setErpSupPayment(supPayment);
                            initView();
                        }
                    }
                });
            }
        });
    }


    /**
     * 调整ViewPager高度以适应当前页内容
     */
    public void adjustViewPagerHeight(int pageIndex) {
        // Runs from the fragment callbacks and once after first layout; it records the natural
        // height of any page but resizes the pager only for the selected one.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View currentPageView = viewPager.getChildAt(pageIndex);

        // If the child view does not exist yet, the stored height is left unchanged.
        if (currentPageView == null) {
            return;
        }

        // 测量当前页高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY);
        // An exact width with an unspecified height lets the page report its full content height,
        // for example 1200px for a long list instead of the current 300dp.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        currentPageView.measure(widthMeasureSpec, heightMeasureSpec);

        int newHeight = currentPageView.getMeasuredHeight();
        // The height is stored even for an unselected page, so switching to it later applies it
        // without measuring again.
        itemHeights.set(pageIndex, newHeight);

        // 只有当前页需要立即调整高度
        if (pageIndex == currentPage) {
            layoutParams.height = newHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses only the cached value, so a page that was never measured opens at the 300dp default
     * from initView.
     */
    public void applyPageHeight(int pageIndex) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = itemHeights.get(pageIndex);
        viewPager.setLayoutParams(layoutParams);
    }
    /**
     * Runs from initView, after a revoke and after an edit returns, so every visibility choice
     * below sets both outcomes to stay correct on repeat calls.
     */
    private void bindData(){
        numberView.setText(supPayment.getNumber());
        ctNumberView.setText(supPayment.getStnumber());
        timeView.setText(supPayment.getPaytime());
        cusNameView.setText(supPayment.getFullname());
        typeTitleView.setText(supPayment.getPayType());
        imageLoader.load(avatarView,supPayment.getImgpath());
        nameView.setText(supPayment.getUserName());
        totalAmountView.setText(supPayment.getPayMoney());
        accountNameView.setText(supPayment.getReAccount());
        accountNumberView.setText(supPayment.getReAccnumber());
        paymentAccountNameView.setText(supPayment.getPayAccount());
        paymentAccountNumberView.setText(supPayment.getPayAccnumber());

        // The badge tint is applied through DrawableCompat to the status label's background, so
        // the badge colour changes with the state.
        final Drawable background = statusView.getBackground();
        Drawable wrappedBackground = DrawableCompat.wrap(background);
        // States -1, 0 and 3 share red text on the warning tint, while 1 and 2 have their own
        // colours; any other value leaves the label as it was.
        if (supPayment.getExstate() == -1) {
            statusView.setText("已撤销");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedBackground, ColorUtils.getColor(R.color.warning));
        } else

        if (supPayment.getExstate() == 0) {
            statusView.setText("未提交");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedBackground, ColorUtils.getColor(R.color.warning));
        } else if (supPayment.getExstate() == 1) {
            statusView.setText("审核中");
            statusView.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedBackground, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (supPayment.getExstate() == 2) {
            statusView.setText("已审核");
            statusView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedBackground, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (supPayment.getExstate() == 3) {
            statusView.setText("审核失败");
            statusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedBackground, ColorUtils.getColor(R.color.warning));
        }


        // Editing is hidden only while the record is under review, which is state 1.
        if (supPayment.getExstate() == 1){
            editButton.setVisibility(View.GONE);
        }else {
            editButton.setVisibility(View.VISIBLE);
        }

        MyRevokeExView revoke_ex_view = findViewById(R.id.revoke_ex_view);
        // Revoke is offered only for a record under review that was opened with type 0.
        if (supPayment.getExstate() == 1 && type == 0){
            revoke_ex_view.setVisibility(View.VISIBLE);
            revoke_ex_view.setData(25, supPayment.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // After a confirmed revoke, the state is set to -1 locally and the approval
                    // record reloaded; bindData then hides the revoke view and shows edit again.
                    // Result 0xc9 carries the new JSON back, as after an edit.
                    supPayment.setExstate(-1L);
                    exRecordFragment.loadExProcess(supPayment.getExId());
                    bindData();
                    Intent intent = new Intent();
                    intent.putExtra("supPayment", new Gson().toJson(supPayment));
                    setResult(0xc9, intent);
                }
            });
        }else {
            revoke_ex_view.setVisibility(View.GONE);
        }
    }
    /**
     * Requires a non-null supPayment, which every caller ensures, and must run once, since it
     * creates the fragments and attaches the listeners.
     */
    private void initView(){

        // ViewPager 各页的初始高度
        itemHeights = Arrays.asList(DensityUtil.dp2px(300), DensityUtil.dp2px(300),DensityUtil.dp2px(300));

        // Views are looked up here rather than in onCreate, so none exist until the record has
        // arrived.
        totalAmountView = findViewById(R.id.tv_total_amount);
        paymentTypeLabel = findViewById(R.id.t1);
        paymentTypeLabel.setText("付款类型");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        numberView = findViewById(R.id.tv_number);
        statusView = findViewById(R.id.tv_status);
        timeView = findViewById(R.id.tv_time);
        ctNumberView = findViewById(R.id.tv_ct_number);
        cusNameView = findViewById(R.id.tv_cus_name);
        typeTitleView = findViewById(R.id.tv_type_title);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);

        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(R.id.scrollView);
        accountNameView = findViewById(R.id.tv_account_name);
        accountNumberView = findViewById(R.id.tv_account_number);
        paymentAccountNameView = findViewById(R.id.tv_payment_account_name);
        paymentAccountNumberView = findViewById(R.id.tv_payment_account_number);
        LinearLayout ll_ex_process = findViewById(R.id.ll_ex_process);
        exView = findViewById(R.id.ex_view);
        // The approval panel's confirm sets result 0x00EB and closes the screen.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(0x00EB);
                finish();
            }
        });

        // bindData must follow the lookups above, because it writes into those views.
        bindData();

        listFragment = new SuppPaymentListFragment(supPayment.getNumber(), this);
        orderFileFragment = new OrderFileFragment (supPayment.getNumber(),15, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                // 子Fragment视图加载完成后调整ViewPager
                adjustViewPagerHeight(index);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(orderFileFragment);


        List<String> titles = new ArrayList<>();
        titles.add("订单明细");
        titles.add("订单文件");

        // Added last, so it is page 2, matching the third itemHeights entry; its height callback
        // uses the same adjust path as the files page.
        exRecordFragment = new ExRecordFragment(
                supPayment.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                // 子Fragment高度变化时调整ViewPager
                adjustViewPagerHeight(index);
            }
        });
        titles.add("审批流程");
        fragments.add(exRecordFragment);

        // The panel appears only when the caller passed position 0 and an approval exists with
        // state 0 and isExUid true; otherwise it keeps its layout visibility.
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid() ){
            exView.setVisibility(View.VISIBLE);
        }


        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager, fragments, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        hitTabLayout.setupWithViewPager(viewPager);
        // 设置默认选项
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all pages alive, so off-screen pages can still report height changes
        // and the cached heights stay valid.
        viewPager.setOffscreenPageLimit(3);
        // 初始调整
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // post runs this after the pager is laid out, so viewPager.getWidth() gives a real
                // width for the exact measure spec.
                adjustViewPagerHeight(0);
            }
        });

        // 监听页面切换
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // currentPage must change before the height is applied, so later adjust calls for
                // this page resize the pager.
                currentPage = position;
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom is reached when the visible height plus the scroll offset meets the
                // last child's bottom, for example 1000 + 800 >= 1800. Only the list page, page 0,
                // loads more.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (view != null) {
                    if (scrollView.getHeight() + scrollView.getScrollY() >= view.getBottom() && currentPage == 0) {
                        listFragment.loadMore();
                    }
                }

            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // i1 is the new vertical scroll; for example, with tabLayout's top at 600, a
                // scroll of 650 shows the pinned tab strip.
                if (i1 > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 0xc9 with data counts, whatever the request code. The editor's JSON replaces
        // the record, the screen and both fragments refresh, and the same intent is passed on to
        // this screen's caller.
        if (resultCode == 0xc9 && data != null) {
            editButton.setVisibility(View.GONE);
            String supPaymentStr = data.getStringExtra("supPayment");
            supPayment = new Gson().fromJson(supPaymentStr, ErpSupPayment.class);
            bindData();
            listFragment.refresh();
            exRecordFragment.loadExProcess(supPayment.getExId());
            setResult(0xc9, data);
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each clickable view is told apart by its id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // The edit tap is ignored until onResume sets the flag again after returning from
                // the editor.
                if (!resumed) return;
                resumed = false;
                Intent intent = new Intent(SuppPaymentDetailActivity.this, AddSuppPaymentActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("supPayment", new Gson().toJson( supPayment));
                // Request code 0xc9 matches the result code onActivityResult checks.
                startActivityForResult(intent, 0xc9);

                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the edit button each time the screen returns to the foreground.
        resumed = true;
    }


}
