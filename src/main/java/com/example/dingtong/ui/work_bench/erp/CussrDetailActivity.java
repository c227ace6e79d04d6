/*
 * Shows one customer's sales statistics for a date range. It reads a JSON-encoded ErpCusorderlist
 * and two dates from the launching Intent, fills a header with the summary amounts, and hosts nine
 * record-list fragments in a height-adjusting ViewPager inside a NestedScrollView. Each fragment
 * gets the customer id, its own page index and the dates, and reports back through an IntCallback
 * so the activity can measure that page and store its height in pageHeights. Selecting a page
 * resizes the pager from that stored height and swaps the amount in totalAmountText. Scrolling the
 * outer view to its bottom asks only the selected page's fragment to load more, and a second tab
 * strip appears once the first has scrolled out of view.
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
import com.example.dingtong.ui.work_bench.erp.fragment.record.CusOrderListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.DeliveryListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.InvoiceListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.ReceivedListRecordFragment;
import com.example.dingtong.ui.work_bench.erp.fragment.record.ReconListRecordFragment;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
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

public class CussrDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView cusNameText, totalAmountText, numberText, titleText, statusText,nameText;
    public RoundedImageView avatarImage ;
    public ErpCusorderlist cusOrderList;
    public ImageView backButton, editButton;
    public ImageLoader imageLoader;
    /**
     * Index of the selected pager page, set in onPageSelected. updatePageHeight resizes the pager
     * only for this index, and the bottom-of-scroll listener uses it to pick which fragment loads
     * more.
     */
    public int currentPosition = 0;
    public WrapContentHeightViewPager viewPager;
    public LinearLayout detailListContainer, tabContainer, hideTabContainer;
    /**
     * One height in pixels per pager page, in pager order. It is built with Arrays.asList, so it
     * has a fixed size: set works, but add or remove would throw UnsupportedOperationException.
     */
    public List<Integer> pageHeights;
    /**
     * Each fragment below is constructed with the index of its slot in fragmentList, and that
     * index comes back through its callback. Reordering the pages therefore means changing the
     * indices, titles, switch cases and load-more branches together.
     */
    public CusOrderListRecordFragment orderFragment, undeliveryFragment;
    public ReconListRecordFragment reconciledFragment, uninvoiceFragment, unreceivedFragment;
    public ReceivedListRecordFragment receivedFragment;
    public DeliveryListRecordFragment deliveryFragment, unreconciledFragment;
    public InvoiceListRecordFragment invoiceFragment;
    public NestedScrollView scrollView;
    public TabLayout tabLayout, tabLayoutHit;
    /**
     * Guards against starting AddSaleInvoicingActivity twice. onClick clears it before launching,
     * and onResume sets it again, so a second tap before the activity returns is ignored.
     */
    public boolean canEdit;
    /**
     * Taken unchanged from the Intent, passed to every fragment, and shown joined with " - " in
     * numberText.
     */
    public String startDate, endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt below with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        // The layout must be set before any findViewById call, including the ones in initView.
        setContentView(R.layout.activity_cussr_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        titleText = findViewById(R.id.tv_view_title);
        titleText.setText("销售统计");
        imageLoader = new ImageLoader();

        // 获取传递的数据
        Intent intent = getIntent();
        String orderListJson = intent.getStringExtra("cusorderlist");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");

        Gson gson = new Gson();
        // initView and fillHeaderAndSummary dereference cusOrderList directly, so the
        // "cusorderlist" extra has to parse into a non-null object before initView runs.
        cusOrderList = gson.fromJson(orderListJson, ErpCusorderlist.class);
        // 初始化视图
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and on each return to the foreground, including after
        // AddSaleInvoicingActivity closes, which re-arms the edit action.
        canEdit = true;
    }

    /**
     * Called from each fragment's callback and once after the first layout. It measures the page's
     * view at its natural content height and records it in pageHeights, applying it to the pager
     * only if that page is showing. Example: page 3 finishes loading while page 0 is visible, so
     * only pageHeights[3] changes, and applyPageHeight uses it when page 3 is selected. If the
     * view is not yet attached, the previous value (initially 300dp) stays.
     */
    public void updatePageHeight(int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

        View child = viewPager.getChildAt(position); // 使用position而不是当前页
        if (child == null) {
            return;
        }

        // A width spec of 0 equals makeMeasureSpec(0, UNSPECIFIED), because UNSPECIFIED's mode
        // bits are zero. Both dimensions are therefore unconstrained, and the measured height is
        // the full content height rather than the pager's current height.
        child.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int pageHeight = child.getMeasuredHeight();

        pageHeights.set(position, pageHeight);

        // 只有当前页才立即应用高度
        if (position == currentPosition) {
            layoutParams.height = pageHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reuses the height already stored for the page instead of measuring again. The position must
     * be 0–8, or pageHeights.get throws IndexOutOfBoundsException.
     */
    public void applyPageHeight(final int position) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = pageHeights.get(position);
        viewPager.setLayoutParams(layoutParams);
    }

    public final void initView() {
        // Nine 300dp defaults, one per page. The count must match the nine fragments, since pages
        // are indexed into this list.
        pageHeights = Arrays.asList(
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
        tabContainer = findViewById(R.id.ll_tab);
        hideTabContainer = findViewById(R.id.ll_hide_tab);
        detailListContainer = findViewById(R.id.ll_detail_list);
        totalAmountText = findViewById(R.id.tv_total_amount);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        numberText = findViewById(R.id.tv_number);
        statusText = findViewById(R.id.tv_status);
        cusNameText = findViewById(R.id.tv_cus_name);
        nameText = findViewById(com.kc.openset.R.id.tv_name);
        avatarImage = findViewById(R.id.iv_avatar);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        LinearLayout extraList = findViewById(R.id.ll_ex_process);
        // Shared by both tab strips, so scrolling either one horizontally moves the other to the
        // same offset and the pinned copy lines up with the original.
        View.OnScrollChangeListener scrollChangeListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                tabLayout.setScrollX(scrollX);
                tabLayoutHit.setScrollX(scrollX);
            }
        };
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setOnScrollChangeListener(scrollChangeListener);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        tabLayoutHit.setOnScrollChangeListener(scrollChangeListener);

        // 填充数据
        fillHeaderAndSummary();
        // Arguments: customer id, page index (0 here), the date range, and a callback. The
        // callback forwards the index it receives to updatePageHeight, so the index must be this
        // page's position.
        orderFragment = new CusOrderListRecordFragment(cusOrderList.getCusid(), 0, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        undeliveryFragment = new CusOrderListRecordFragment(cusOrderList.getCusid(), 1, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        deliveryFragment = new DeliveryListRecordFragment(cusOrderList.getCusid(), 2, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        unreconciledFragment = new DeliveryListRecordFragment(cusOrderList.getCusid(), 3, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        reconciledFragment = new ReconListRecordFragment(cusOrderList.getCusid(), 4, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        uninvoiceFragment = new ReconListRecordFragment(cusOrderList.getCusid(), 5, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        invoiceFragment = new InvoiceListRecordFragment(cusOrderList.getCusid(), 6, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        unreceivedFragment = new ReconListRecordFragment(cusOrderList.getCusid(), 7, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });
        receivedFragment = new ReceivedListRecordFragment(cusOrderList.getCusid(), 8, startDate, endDate, new IntCallback() {
            @Override
            public void onIndexChanged(int index) {
                updatePageHeight(index);
            }
        });

        // 设置ViewPager适配器
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        // The order of these adds defines pager positions 0–8.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(orderFragment);
        fragmentList.add(undeliveryFragment);
        fragmentList.add(deliveryFragment);
        fragmentList.add(unreconciledFragment);
        fragmentList.add(reconciledFragment);
        fragmentList.add(uninvoiceFragment);
        fragmentList.add(invoiceFragment);
        fragmentList.add(unreceivedFragment);
        fragmentList.add(receivedFragment);
        //创建标题列表
        List<String> titleList = new ArrayList<>();
        titleList.add("订单明细");
        titleList.add("未出库明细");
        titleList.add("出库明细");
        titleList.add("未对账明细");
        titleList.add("对账明细");
        titleList.add("未开票明细");
        titleList.add("开票明细");
        titleList.add("未收款明细");
        titleList.add("收款明细");

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager1, fragmentList, titleList);
        // The saved fragments are not restored (see onCreate), so the pager must not save or
        // restore its pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Both tab strips follow the same pager, so their tabs and selection always agree.
        tabLayoutHit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 8 with nine pages keeps every page created once built. Pages that are not
        // selected therefore keep their views and loaded data, and can still be measured when
        // their callbacks fire.
        viewPager.setOffscreenPageLimit(8);
        // Deferred until after the first layout pass, when page 0's view exists. Measuring earlier
        // would find no child and keep the 300dp default.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageHeight(0); // 确保第一页的高度被正确计算
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Set before anything else so that later updatePageHeight calls for this page
                // resize the pager immediately.
                currentPosition = position;
                applyPageHeight(position);
                String totalAmount = "";
                // Each case shows the summary amount that belongs to the page at that position.
                // Example: selecting position 4 shows getReconciled(). With nine pages, the empty
                // default is never left in place.
                switch (currentPosition) {
                    case 0:
                        totalAmount = cusOrderList.getOrderAmount();
                        break;
                    case 1:
                        totalAmount = cusOrderList.getUndelivery();
                        break;
                    case 2:
                        totalAmount = cusOrderList.getDelivery();
                        break;
                    case 3:
                        totalAmount = cusOrderList.getUnreconciled();
                        break;
                    case 4:
                        totalAmount = cusOrderList.getReconciled();
                        break;
                    case 5:
                        totalAmount = cusOrderList.getUninvoice();
                        break;
                    case 6:
                        totalAmount = cusOrderList.getInvoice();
                        break;
                    case 7:
                        totalAmount = cusOrderList.getUnreceived();
                        break;
                    case 8:
                        totalAmount = cusOrderList.getReceived();
                        break;
                }
                totalAmountText.setText(totalAmount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 滚动到底部时让当前页加载更多
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (view != null && (scrollView.getHeight() + scrollView.getScrollY()) >= (view.getBottom())) {
                    // The conditions are mutually exclusive, so exactly one fragment, the one at
                    // currentPosition, is asked to load more.
                    if (currentPosition == 0) {
                        orderFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 1) {
                        undeliveryFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 2) {
                        deliveryFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 3) {
                        unreconciledFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 4) {
                        reconciledFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 5) {
                        uninvoiceFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 6) {
                        invoiceFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 7) {
                        unreceivedFragment.loadMoreIfNeeded(currentPosition);
                    }
                    if (currentPosition == 8) {
                        receivedFragment.loadMoreIfNeeded(currentPosition);
                    }
                }
            }
        });

        // Shows the pinned tab strip once the content has scrolled past the top of the original
        // strip. Example: with tabContainer's top at 600, scrollY 601 shows it and 600 hides it.
        // INVISIBLE keeps its layout space, so toggling it does not shift the content.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > tabContainer.getTop()) {
                    hideTabContainer.setVisibility(View.VISIBLE);
                } else {
                    hideTabContainer.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fills the header and summary from cusOrderList and the dates. Each amount getter used with
     * toString must return non-null, or this throws a NullPointerException. The initial total is
     * the order amount, the same value onPageSelected shows for page 0.
     */
    public final void fillHeaderAndSummary() {
        editButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        numberText.setText(startDate + " - " + endDate);
        cusNameText.setText(cusOrderList.getFullname());
        imageLoader.loadImage(avatarImage, cusOrderList.getUserAvatar());
        nameText.setText(cusOrderList.getBiddername());
        totalAmountText.setText(cusOrderList.getOrderAmount().toString());
        OrderDetailView item1 = new OrderDetailView(this);
        OrderDetailView item2 = new OrderDetailView(this);
        OrderDetailView item3 = new OrderDetailView(this);
        OrderDetailView item4 = new OrderDetailView(this);

        // Each row pairs the open and completed amounts of one stage: delivery, reconciliation,
        // invoicing and receipt.
        item1.setTexts("未出库金额", "出库金额", cusOrderList.getUndelivery().toString(), cusOrderList.getDelivery().toString());
        item2.setTexts("未对账金额", "对账金额", cusOrderList.getUnreconciled().toString(), cusOrderList.getReconciled().toString());
        item3.setTexts("未开票金额", "开票金额", cusOrderList.getUninvoice().toString(), cusOrderList.getInvoice().toString());
        item4.setTexts("未收款金额", "收款金额", cusOrderList.getUnreceived().toString(), cusOrderList.getReceived().toString());

        // Added in stage order, so the rows appear in the same order as the pager pages that
        // follow the order page.
        detailListContainer.addView(item1);
        detailListContainer.addView(item2);
        detailListContainer.addView(item3);
        detailListContainer.addView(item4);
    }

    @Override
    public void onClick(View v) {
        // Both header buttons share this listener, so the click is routed by view id.
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_edit) {
            if (!canEdit) {
                return;
            }
            // Cleared before launching so a quick second tap returns early above. onResume sets it
            // again.
            canEdit = false;
            Intent intent = new Intent(this, AddSaleInvoicingActivity.class);
            intent.putExtra("type", 1);
            // Passes the record back out as JSON under the same key it arrived with, together with
            // type 1, and starts the activity with request code 201.
            intent.putExtra("cusorderlist", new Gson().toJson(cusOrderList));
            startActivityForResult(intent, 201);
        }
    }
}
