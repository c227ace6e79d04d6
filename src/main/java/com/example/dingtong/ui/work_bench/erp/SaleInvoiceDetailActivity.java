/*
 * Shows one sale invoicing record with its details, a three-tab pager and approval and revoke
 * controls. The intent extra "type" picks where the record comes from: 0 parses it from a JSON
 * extra, 1 fetches an approval by number and takes the record from it, and 2 parses an approval
 * from the intent and then fetches the record by its exId. Every path that finds a record ends in
 * initView, which calls bindData for the header and then builds the pager. The pager sits inside a
 * NestedScrollView, so its height is set by hand to the measured height of the selected page, and
 * each tab's height is cached. Editing returns result 201, which rebinds the screen and passes the
 * same result back to this activity's caller.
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
import com.example.dingtong.config.my_view.MyExView;
import com.example.dingtong.config.my_view.MyRevokeExView;
import com.example.dingtong.entity.ExExamine;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.apply.AddSaleInvoicingActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.InvoiceListFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.OrderFileFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExRecordFragment;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicing;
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
import app.view.OrderDetailView;
import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both the back and edit icons, so onClick tells them apart by view
 * id.
 */
public class SaleInvoiceDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Only used by bindData to load the customer avatar.
     */
    private ImageLoader imageLoader;

    private TextView totalAmountText;
    private LinearLayout detailListLayout;
    TextView numberText;
    TextView statusText;
    TextView timeText;
    TextView cusNameText;
    TextView drawerNameText;
    RoundedImageView avatarView;

    TabLayout tabLayout;
    TabLayout hitTabLayout;
    WrapContentHeightViewPager viewPager;
    ImageView backIcon, editIcon;
    NestedScrollView scrollView;
    TextView titleText;

    InvoiceListFragment invoiceListFragment;
    OrderFileFragment orderFileFragment;
    ExRecordFragment exRecordFragment;

    /**
     * Entry mode read in onCreate; bindData also checks it, and shows the revoke control only in
     * mode 0.
     */
    int type;
    /**
     * Defaults to 1 when the extra is missing; exView can only become visible when this is 0.
     */
    int position;
    ErpSaleInvoicing saleInvoicing;
    /**
     * Index of the selected pager page, updated in onPageSelected; measurePageHeight resizes the
     * pager only when it measures this page, and the scroll listener loads more only on page 0.
     */
    int currentPage = 0;
    /**
     * One cached height per tab, in tab order. initView fills it with 300dp each, and
     * measurePageHeight replaces entries in place, which the fixed-size list from Arrays.asList
     * allows.
     */
    List<Integer> pageHeights;
    MyExView exView;
    /**
     * Stays null in mode 0; in modes 1 and 2 it holds the approval that is passed to exView.
     */
    private ExExamine examine;
    /**
     * Set in onResume and cleared when edit is tapped, so further taps do nothing until this
     * activity resumes again.
     */
    private boolean resumed = false;

    /**
     * Mode 2 path: examine is already parsed from the intent; the fetched record is attached to it
     * so exView sees the same record, then the screen is built. A missing record or id shows a
     * toast and closes the activity.
     */
    private void loadSaleInvoiceByExId(Long exId) {
        Map<String, String> map = new HashMap<>();
        map.put("exId", exId.toString());
        HttpUtils.getWithParamsSecure("/erp/invoicing/imGetSaleInvoiceByExId", map, this, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject = JSON.parseObject(respones);
                Gson gson = new Gson();
                saleInvoicing = gson.fromJson(jsonObject.getString("data"), ErpSaleInvoicing.class);
                // The response is parsed on the callback's thread, and only the view work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saleInvoicing != null && saleInvoicing.getId() != null) {
                            examine.setErpSaleInvoicing(saleInvoicing);
                            initView();
                        } else {
                            ToastUtils.show(SaleInvoiceDetailActivity.this, "订单不存在");
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Mode 1 path: shows a loading dialog, asks for the approval by number, and takes the sale
     * record nested in it.
     */
    private void loadExamineByNumber(String numbers, int id) {
        DialogUtils.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("exNumbers", numbers);
        // The exId extra defaults to 0 in onCreate, so 0 means "no id" and the parameter is left
        // out.
        if (id != 0) {
            map.put("id", String.valueOf(id));
        }
        HttpUtils.getWithParamsSecure("/examine/examine/getExByNum", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SaleInvoiceDetailActivity.this, "查询错误");
                        finish();
                    }
                });
            }

            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The loading dialog from the start of the request is closed before the response
                // is parsed.
                DialogUtils.alertDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(respones);
                examine = new Gson().fromJson(jsonObject.getString("data"), ExExamine.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Taking the record from the approval keeps examine and saleInvoicing
                        // pointing at the same data.
                        saleInvoicing = examine != null ? examine.getErpSaleInvoicing() : null;
                        if (saleInvoicing != null && saleInvoicing.getId() != null) {
                            initView();
                        } else {
                            ToastUtils.show(SaleInvoiceDetailActivity.this, "订单不存在");
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Called once through post for page 0, and from the order-file and record fragments through
     * their IntCallback when their content changes. It reads the pager child at index; if that
     * child is not attached yet it returns and the cached height stays as it was.
     */
    public void measurePageHeight(int index) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        //获取子view
        View view = viewPager.getChildAt(index);
        if (view == null) {
            return;
        }
        // The width is the pager's, so text wraps as it will be shown, and the height is
        // UNSPECIFIED, so the page reports its full content height rather than being clipped to
        // the pager's current height.
        view.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height is always cached, even for a page that is not showing, so that
        // applyPageHeight can use it when that page is selected.
        int h = view.getMeasuredHeight();
        //记录高度
        pageHeights.set(index, h);
        //如果为当前页面，设置一次高度
        if (index == currentPage) {
            p.height = h;
            viewPager.setLayoutParams(p);
        }
    }

    /**
     * Used on a page switch: it applies the cached height without measuring again, so a page that
     * was never measured gets its 300dp placeholder.
     */
    public void applyPageHeight(int index) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        p.height = pageHeights.get(index);
        viewPager.setLayoutParams(p);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_sale_invoice_detail);
        WatermarkHelper.getInstance().addWatermark(this);

        titleText = findViewById(R.id.tv_view_title);
        titleText.setText("销售开票");

        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        // Missing "type" means mode 0; any value other than 0, 1 or 2 only sets the content view
        // and binds nothing.
        type = intent.getIntExtra("type", 0);
        position = intent.getIntExtra("position", 1);
        if (type == 0) {
            String saleInvoicingStr = intent.getStringExtra("saleInvoicing");
            saleInvoicing = new Gson().fromJson(saleInvoicingStr, ErpSaleInvoicing.class);
            initView();
        } else if (type == 1) {
            loadExamineByNumber(intent.getStringExtra("exNumbers"), intent.getIntExtra("exId", 0));
        } else if (type == 2) {
            String examineStr = intent.getStringExtra("examine");
            examine = new Gson().fromJson(examineStr, ExExamine.class);
            loadSaleInvoiceByExId(examine.getExId());
        }
    }

    private void initView() {
        // Placeholder height of 300dp for each of the three tabs until a page is measured.
        pageHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        detailListLayout = findViewById(R.id.ll_detail_list);
        totalAmountText = findViewById(R.id.tv_total_amount);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        editIcon = findViewById(R.id.iv_edit);
        editIcon.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        statusText = findViewById(R.id.tv_status);
        timeText = findViewById(R.id.tv_time);
        cusNameText = findViewById(R.id.tv_cus_name);
        drawerNameText = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.iv_avatar);
        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(R.id.scrollView);

        LinearLayout exProcessLl = findViewById(R.id.ll_ex_process);
        exView = findViewById(R.id.ex_view);
        // When the approval view confirms, the activity returns result 235 and closes.
        exView.setExamine(examine, new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                setResult(235);
                finish();
            }
        });

        // bindData needs every view looked up above, so it has to run after them and before the
        // fragments are built.
        bindData();

        invoiceListFragment = new InvoiceListFragment(saleInvoicing.getNumber(), this);
        // The callback gives the page index to measurePageHeight whenever this page's content
        // changes.
        orderFileFragment = new OrderFileFragment(saleInvoicing.getNumber(), 6, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(invoiceListFragment);
        mFragments.add(orderFileFragment);
        List<String> mTitles = new ArrayList<>();
        mTitles.add("订单明细");
        mTitles.add("订单文件");
        exRecordFragment = new ExRecordFragment(saleInvoicing.getExId(), 2, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        mTitles.add("审批流程");
        mFragments.add(exRecordFragment);
        // The approval controls appear only when position is 0 and an approval exists, has exstate
        // 0 and has isExUid set.
        if (position == 0 && examine != null && examine.getExstate() == 0 && examine.isExUid()) {
            exView.setVisibility(View.VISIBLE);
        }

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(fragmentManager, mFragments, mTitles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        hitTabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // With a limit of 3, all three pages stay attached, so measurePageHeight can find any of
        // them by index.
        viewPager.setOffscreenPageLimit(3);
        // Posting defers the first measure until the pager has been laid out; before that getWidth
        // returns 0 and the EXACTLY width spec would be zero.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePageHeight(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // currentPage is updated first so that later measurePageHeight calls resize the
                // pager for the page now showing.
                currentPage = index;
                applyPageHeight(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 滑动到底部且在第一页时加载更多
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Bottom check on the last child: with a view height of 1000, scrollY 2000 and a
                // child bottom of 3000, 1000 + 2000 >= 3000, so the invoice list loads its next
                // page.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    if (scrollView.getHeight() + scrollView.getScrollY() >= scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {
                        if (currentPage == 0) {
                            invoiceListFragment.loadMore();
                        }
                    }
                }
            }
        });
        // 滚动超过标签栏时显示悬浮标签栏
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY and tabLayout.getTop() are both in the scroll content's coordinates, so
                // the floating tab bar appears once the inline tab bar has scrolled past the top.
                if (scrollY > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Also called again after a revoke and after an edit result, so it has to rebuild its views
     * rather than add to them.
     */
    private void bindData() {
        numberText.setText(saleInvoicing.getNumber());
        timeText.setText(saleInvoicing.getCreatetime());
        cusNameText.setText(saleInvoicing.getFullname());
        imageLoader.loadImage(avatarView, saleInvoicing.getImgpath());
        drawerNameText.setText(saleInvoicing.getDrawerName());

        totalAmountText.setText(saleInvoicing.getInvoiceMoney());
        // Clearing first keeps repeated calls from stacking duplicate detail rows.
        detailListLayout.removeAllViews();
        // Three rows, each with two label and value pairs, for contact, invoice type, phone,
        // invoice number, invoice title and amount.
        OrderDetailView orderDetailView = new OrderDetailView(this);
        OrderDetailView orderDetailView2 = new OrderDetailView(this);
        OrderDetailView orderDetailView3 = new OrderDetailView(this);
        orderDetailView.setTexts("联系人", "发票类型", saleInvoicing.getContactsName(), saleInvoicing.getTypeTitle());
        orderDetailView2.setTexts("联系电话", "发票编号", saleInvoicing.getTelephone(), saleInvoicing.getTicketNumber());
        orderDetailView3.setTexts("发票抬头", "发票金额", saleInvoicing.getPurchaserName(), saleInvoicing.getInvoiceMoney());
        detailListLayout.addView(orderDetailView);
        detailListLayout.addView(orderDetailView2);
        detailListLayout.addView(orderDetailView3);

        // Wrapping lets the status background be tinted for each exstate; a value outside -1 to 3
        // leaves the text and tint unchanged.
        Drawable wrapDrawable = DrawableCompat.wrap(statusText.getBackground());
        if (saleInvoicing.getExstate() == -1) {
            statusText.setText("已撤销");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        } else if (saleInvoicing.getExstate() == 0) {
            statusText.setText("未提交");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        } else if (saleInvoicing.getExstate() == 1) {
            statusText.setText("审核中");
            statusText.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (saleInvoicing.getExstate() == 2) {
            statusText.setText("已审核");
            statusText.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (saleInvoicing.getExstate() == 3) {
            statusText.setText("审核失败");
            statusText.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.warning));
        }
        // Editing is hidden while the record has exstate 1 and shown for every other state.
        if (saleInvoicing.getExstate() == 1) {
            editIcon.setVisibility(View.GONE);
        } else {
            editIcon.setVisibility(View.VISIBLE);
        }
        MyRevokeExView revokeExView = findViewById(R.id.revoke_ex_view);
        // The revoke control is shown only for exstate 1 in mode 0; otherwise it is hidden, which
        // also hides it after a revoke rebinds the screen.
        if (saleInvoicing.getExstate() == 1 && type == 0) {
            revokeExView.setVisibility(View.VISIBLE);
            revokeExView.setData(22, saleInvoicing.getId(), this, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    // After a revoke the record's exstate is set to -1 here, the approval record
                    // reloads, and bindData runs again. The updated JSON goes back to the caller
                    // with result 201, the same result an edit returns.
                    saleInvoicing.setExstate((long) -1);
                    exRecordFragment.loadExProcess(saleInvoicing.getExId());
                    bindData();

                    Intent intent = new Intent();
                    intent.putExtra("saleInvoicing", new Gson().toJson(saleInvoicing));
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
        // Only resultCode 201 with data is handled, whatever the requestCode; data carries the
        // edited record as JSON under "saleInvoicing".
        if (resultCode == 201 && data != null) {
            editIcon.setVisibility(View.GONE);
            saleInvoicing = new Gson().fromJson(data.getStringExtra("saleInvoicing"), ErpSaleInvoicing.class);
            bindData();
            // Both pages that depend on the record reload, since the edit may have changed its
            // number or approval state.
            invoiceListFragment.refresh();
            exRecordFragment.loadExProcess(saleInvoicing.getExId());
            // Passing the same intent on lets this activity's caller refresh its copy of the
            // record as well.
            setResult(201, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Ignores the tap if edit was already tapped and the activity has not resumed
                // since.
                if (!resumed) {
                    return;
                }
                resumed = false;
                Intent intent = new Intent(this, AddSaleInvoicingActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("saleInvoicing", new Gson().toJson(saleInvoicing));
                // Request code 201, the same value onActivityResult checks as the result code.
                startActivityForResult(intent, 201);
                break;
            default:
                break;
        }
    }
}
