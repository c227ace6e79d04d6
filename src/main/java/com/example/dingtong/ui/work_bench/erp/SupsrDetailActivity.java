/*
 * Shows purchase statistics for one supplier over a date range. onCreate reads an ErpPuorderlist
 * as JSON, plus start and end dates, from the launching Intent, and initView fills a summary
 * header and builds nine list fragments in a ViewPager. Two TabLayouts are bound to the same
 * pager: one sits inline, and a pinned copy appears once the inline one scrolls out of the
 * NestedScrollView. Because the pager sits inside a scroll view, its height is set by hand from a
 * per-page cache that each fragment refreshes through an IntCallback. Reaching the bottom of the
 * scroll view asks the visible page's fragment to load more rows, and selecting a page swaps the
 * total amount shown for that page's figure.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.apply.AddSaleInvoicingActivity;
import com.example.dingtong.ui.work_bench.erp.fragment.PuOrderListFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PaymentListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.PuWareingListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.SupInvoiceListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.SupReconListRecordFragment;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.DensityUtil;
import app.util.IntCallback;
import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import app.view.OrderDetailView;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also acts as the click listener for the back and edit icons; its state lives in fields filled in
 * onCreate and initView.
 */
public class SupsrDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backImage;
    /**
     * Cached pixel height for each of the nine pages, indexed like the pager, starting at 300dp
     * each until measurePageHeight replaces an entry. It is built with Arrays.asList in initView,
     * so it is fixed-size: entries can be replaced with set but not added or removed, and adding a
     * tenth page would need a tenth entry.
     */
    private List<Integer> heights;
    private PuWareingListRecordFragment pendingWarehousingFragment;//待对账明细界面
    private PuOrderListFragment orderDetailFragment;//订单明细界面
    private PuWareingListRecordFragment warehousingDetailFragment;//入库明细界面
    private PuOrderListFragment pendingStockFragment;//待入库明细界面
    private SupReconListRecordFragment reconciliationDetailFragment;//对账明细界面
    private SupReconListRecordFragment pendingInvoiceReconFragment;//待开票明细界面
    private SupInvoiceListRecordFragment invoiceDetailFragment;//开票明细
    private SupReconListRecordFragment pendingPaymentFragment;//待付款明细界面
    private PaymentListRecordFragment paymentDetailFragment;//付款明细界面
    private TextView titleText;
    private TextView numberText;
    private TextView statusText;
    private TextView customerNameText;
    private RoundedImageView avatarImage;
    private TextView bidderNameText;
    private ImageView editImage;
    private ImageLoader imageLoader;
    private TextView totalAmountText;
    private LinearLayout orderDetailLayout;
    /**
     * Parsed from the "puorderlist" extra in onCreate; its supplier id is passed to every
     * fragment, and its amount getters feed the header and the per-page total.
     */
    private ErpPuorderlist order;
    private TabLayout tabLayout;
    /**
     * Second tab strip inside hiddeTabContain, bound to the same pager so both strips show the
     * same selection.
     */
    private TabLayout hitTabLayout;
    private WrapContentHeightViewPager viewPager;
    private NestedScrollView scrollView;

    private LinearLayout tabContain;
    /**
     * Shown only while the scroll view is scrolled past tabContain's top, so a tab strip stays on
     * screen.
     */
    private LinearLayout hiddeTabContain;
    /**
     * Read from the launching Intent and passed unchanged to every fragment and to the header
     * text.
     */
    private String startDate, endDate;

    /**
     * Set true in onResume and cleared on the first edit click, so repeated taps launch the editor
     * once until the activity resumes again.
     */
    private boolean canEdit;//是否可以编辑

    /**
     * Must run after setContentView, after imageLoader is created and after order and the dates
     * are set, since populateData and the fragment constructors read all of them.
     */
    public final void initView() {
        //各列表的初始高度（像素）
        heights = Arrays.asList(
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F),
                DensityUtil.dp2px(300.0F)
        );
        tabContain = findViewById(R.id.ll_tab);
        hiddeTabContain = findViewById(R.id.ll_hide_tab);
        orderDetailLayout = findViewById(R.id.ll_detail_list);
        totalAmountText = findViewById(R.id.tv_total_amount);
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        editImage = findViewById(R.id.iv_edit);
        editImage.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        statusText = findViewById(R.id.tv_status);
        customerNameText = findViewById(R.id.tv_cus_name);
        bidderNameText = findViewById(R.id.tv_name);
        avatarImage = findViewById(R.id.iv_avatar);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(R.id.scrollView);
        LinearLayout containerView = findViewById(R.id.ll_ex_process);

        //滑动状态改变监听
        View.OnScrollChangeListener onScrollChangeListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Both strips share this listener, so scrolling either one horizontally moves the
                // other to the same offset. Setting the offset a view already has raises no
                // further change, so the two strips do not keep bouncing events between them.
                tabLayout.setScrollX(scrollX);
                hitTabLayout.setScrollX(scrollX);
            }
        };
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setOnScrollChangeListener(onScrollChangeListener);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        hitTabLayout.setOnScrollChangeListener(onScrollChangeListener);
        // Called only after editImage, statusText and the other header views are looked up,
        // because populateData uses them directly.
        populateData();
        // Each fragment gets the supplier id, its own page index from 0 to 8, and the date range.
        // The callback forwards whatever index the fragment reports to measurePageHeight, which
        // treats it as a pager position, so each index must match the fragment's place in
        // fragmentArrayList below.
        orderDetailFragment = new PuOrderListFragment(order.getSupid(), 0, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        pendingStockFragment = new PuOrderListFragment(order.getSupid(), 1, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        warehousingDetailFragment = new PuWareingListRecordFragment(order.getSupid(), 2, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        pendingWarehousingFragment = new PuWareingListRecordFragment(order.getSupid(), 3, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        reconciliationDetailFragment = new SupReconListRecordFragment(order.getSupid(), 4, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });

        pendingInvoiceReconFragment = new SupReconListRecordFragment(order.getSupid(), 5, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });

        invoiceDetailFragment = new SupInvoiceListRecordFragment(order.getSupid(), 6, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        pendingPaymentFragment = new SupReconListRecordFragment(order.getSupid(), 7, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        paymentDetailFragment = new PaymentListRecordFragment(order.getSupid(), 8, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                measurePageHeight(index);
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(orderDetailFragment);
        fragmentArrayList.add(pendingStockFragment);
        fragmentArrayList.add(warehousingDetailFragment);
        fragmentArrayList.add(pendingWarehousingFragment);
        fragmentArrayList.add(reconciliationDetailFragment);
        fragmentArrayList.add(pendingInvoiceReconFragment);
        fragmentArrayList.add(invoiceDetailFragment);
        fragmentArrayList.add(pendingPaymentFragment);
        fragmentArrayList.add(paymentDetailFragment);
        List<String> titles = new ArrayList<>();
        titles.add("订单明细");
        titles.add("待入库明细");
        titles.add("入库明细");
        titles.add("待对账明细");
        titles.add("对账明细");
        titles.add("待开票明细");
        titles.add("开票明细");
        titles.add("待付款明细");
        titles.add("付款明细");

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(fm, fragmentArrayList, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(myFragmentPagerAdapter);
        // Both tab strips follow the same pager, so a tap on either selects the page and both
        // reflect it.
        tabLayout.setupWithViewPager(viewPager);
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 8 on each side keeps all nine pages' views attached, so measurePageHeight can
        // find any page and no page is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(8);

        // Deferred until after the pager's first layout, when it has a width and its first page
        // view exists; measuring earlier would find no child and return without effect.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePageHeight(0);
            }
        });
        //ViewPager滑动切换页签监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Updated before applyPageHeight and before any later measurePageHeight call
                // compares against it, so only the visible page drives the pager height.
                currentPage = i;
                // Uses the cached height rather than re-measuring; a page that has never been
                // measured still shows at 300dp.
                applyPageHeight(i);
                // Fallback for an index outside 0 to 8. Each case maps a page to its matching
                // amount getter; for example, page 3 shows getUnreconciled().
                String totalAmount = "0.0";
                switch (currentPage) {
                    case 0://订单
                        totalAmount = order.getOrderAmount();
                        break;
                    case 1://待入库
                        totalAmount = order.getUnwarehousing();
                        break;
                    case 2://入库
                        totalAmount = order.getWarehousing();
                        break;
                    case 3://待对账
                        totalAmount = order.getUnreconciled();
                        break;
                    case 4://对账
                        totalAmount = order.getReconciled();
                        break;
                    case 5://待开票
                        totalAmount = order.getUninvoiceSum();
                        break;
                    case 6://开票
                        totalAmount = order.getInvoiceSum();
                        break;
                    case 7://待付款
                        totalAmount = order.getUnpaymentSum();
                        break;
                    case 8://付款
                        totalAmount = order.getPaymentSum();
                        break;
                }
                totalAmountText.setText(String.valueOf(totalAmount));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    // True when the bottom of the viewport reaches the bottom of the last child.
                    // For example, a 1000px-high view scrolled to 600 over content ending at 1600
                    // gives 1000 + 600 >= 1600, which triggers loading. This runs on every scroll
                    // change, so it can fire several times while the user stays at the bottom.
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {

                        // Only the fragment for the visible page is asked to load more, and it
                        // receives that page index. Pages 0 and 1 use PuOrderListFragment's
                        // loadNextPageFor; the rest use loadMoreIfNeeded.
                        if (currentPage == 0) {
                            orderDetailFragment.loadNextPageFor(currentPage);
                        }

                        if (currentPage == 1) {
                            pendingStockFragment.loadNextPageFor(currentPage);
                        }
                        if (currentPage == 2) {
                            warehousingDetailFragment.loadMoreIfNeeded(currentPage);
                        }
                        if (currentPage == 3) {
                            pendingWarehousingFragment.loadMoreIfNeeded(currentPage);
                        }
                        if (currentPage == 4) {
                            reconciliationDetailFragment.loadMoreIfNeeded(currentPage);
                        }

                        if (currentPage == 5) {
                            pendingInvoiceReconFragment.loadMoreIfNeeded(currentPage);
                        }

                        if (currentPage == 6) {
                            invoiceDetailFragment.loadMoreIfNeeded(currentPage);
                        }
                        if (currentPage == 7) {
                            pendingPaymentFragment.loadMoreIfNeeded(currentPage);
                        }

                        if (currentPage == 8) {
                            paymentDetailFragment.loadMoreIfNeeded(currentPage);
                        }
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Once the scroll offset passes the inline tab row's top edge, that row has moved
                // off screen, so the pinned copy is shown. INVISIBLE, unlike GONE, keeps the
                // copy's space in the layout.
                if (scrollY > tabContain.getTop()) {
                    hiddeTabContain.setVisibility(View.VISIBLE);
                } else {
                    hiddeTabContain.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Measures the pager's child at index with the pager's exact width and an unlimited height,
     * then stores the result in heights. The pager is resized only when index is the visible page;
     * for other pages, the call just updates the cache that applyPageHeight reads on selection. If
     * no child exists at that index yet, it returns without changing anything.
     */
    public void measurePageHeight(int index) {
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        //根据当前索引对应的View 进行测量
        View pageView = viewPager.getChildAt(index);
        if (pageView == null) return;
        //对界面进行重新测量
        pageView.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //当前页时，ViewPager的高度调整为该视图的measuredHeight
        int height = pageView.getMeasuredHeight();
        heights.set(index, height);
        if (index == currentPage) {
            vp.height = height;
            viewPager.setLayoutParams(vp);
        }
    }

    /**
     * Resizes the pager to the cached height for index without measuring, so it is cheap on each
     * page switch; index must be 0 to 8 or heights.get throws.
     */
    public void applyPageHeight(int index) {
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        vp.height = heights.get(index);
        viewPager.setLayoutParams(vp);
    }

    /**
     * Fills the header from order and the dates. It hides the edit icon and the status, then shows
     * the range, the supplier and bidder names, the avatar, the order amount as the starting total
     * and four rows of pending and completed amounts.
     */
    public final void populateData() {
        editImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // If either date extra was absent, string concatenation puts the word null in its place.
        numberText.setText(startDate + " - " + endDate);
        customerNameText.setText(order.getFullname());
        imageLoader.loadImage(avatarImage, order.getUserAvatar());
        bidderNameText.setText(order.getBidderName());
        // Matches what onPageSelected shows for page 0, which is the page selected at start.
        totalAmountText.setText(order.getOrderAmount().toString());
        OrderDetailView item0_detail = new OrderDetailView(this);
        OrderDetailView item1_detail = new OrderDetailView(this);
        OrderDetailView item2_detail = new OrderDetailView(this);
        OrderDetailView item3_detail = new OrderDetailView(this);
        // Each row pairs a pending amount with its completed amount, in tab order: warehousing,
        // reconciliation, invoicing, payment.
        item0_detail.setTexts("待入库金额", "入库金额", order.getUnwarehousing().toString(), order.getWarehousing().toString());
        item1_detail.setTexts("待对账金额", "对账金额", order.getUnreconciled().toString(), order.getReconciled().toString());
        item2_detail.setTexts("待开票金额", "开票金额", order.getUninvoiceSum().toString(), order.getInvoiceSum().toString());
        item3_detail.setTexts("待付款金额", "付款金额", order.getUnpaymentSum().toString(), order.getPaymentSum().toString());
        orderDetailLayout.addView(item0_detail);
        orderDetailLayout.addView(item1_detail);
        orderDetailLayout.addView(item2_detail);
        orderDetailLayout.addView(item3_detail);
    }

    /**
     * Index of the visible pager page, read by onPageSelected, measurePageHeight and the
     * bottom-scroll loader to pick the page to act on.
     */
    private int currentPage = 0;//当前页面


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Ignores the click while canEdit is false, that is, after one launch and until
                // onResume runs again.
                if (!canEdit) {
                    return;
                }
                canEdit = false;
                Intent intent = new Intent(SupsrDetailActivity.this, AddSaleInvoicingActivity.class);
                intent.putExtra("type", 1);
                // The whole order is sent as JSON under "puorderlist", the same key this activity
                // reads it from.
                intent.putExtra("puorderlist", new Gson().toJson(order));
                startActivityForResult(intent, 201);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt in initView with the supplier and their callbacks, so saved
        // fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_cussr_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        titleText = findViewById(R.id.tv_view_title);
        titleText.setText("采购统计");
        // Created before initView because populateData loads the avatar with it.
        imageLoader = new ImageLoader();
        Intent intent = getIntent();
        String data = intent.getStringExtra("puorderlist");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        // The launching Intent must carry this extra, because initView calls methods on order
        // straight away.
        order = new Gson().fromJson(data, ErpPuorderlist.class);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the edit click each time the activity returns to the foreground, including
        // after coming back from the editor started for a result.
        canEdit = true;
    }

}
