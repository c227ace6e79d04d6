/*
 * Shows one CRM customer's detail screen: a header of contact and order figures, three tabbed
 * pages (basic info, contacts, contact records) in a pager inside a scroll view, and a bottom
 * sheet that lists the customer's contacts for dialing. The customer arrives as JSON in the
 * "customer" extra and is parsed into the customer field, which bindCustomerInfo, the edit screen
 * and the pages all read. Scrolling to the bottom asks the visible list page to load more, and the
 * pager's height is swapped per page from stored measurements. The contacts sheet loads 18 rows
 * per request, tracked by pageNum and totalContacts, and grows one shared list.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.crm.adapter.BusContactsListAdapter;
import com.example.dingtong.ui.work_bench.crm.fragment.ContactsRecordFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.CusContactsFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.CusDetailFragment;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import app.util.DensityUtil;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;
import math.MathUtil;

public class CustomerDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parsed from JSON in onCreate and replaced by the edited copy in onActivityResult; every
     * binding below reads it.
     */
    public BusCustomer customer;
    public ImageView ivEdit;
    public ImageView ivPhone;
    public ImageView ivBack;
    public TextView tvCompanyName;
    public TextView tvRecordCount;
    public TextView tvOfferCount;
    public TextView tvCusorderCount;
    public TextView tvTotalAmount;
    public TextView tvLateRecord;
    public TextView tvCusStatus;
    public TabLayout tabLayout;
    /**
     * Looked up in bindCustomerInfo, not initView, so bindCustomerInfo must run before the pager
     * is configured.
     */
    public WrapContentHeightViewPager viewPager;
    /**
     * One height in pixels per tab, indexed like the pager's pages. It is built with
     * Arrays.asList, so set works but adding or removing entries throws.
     */
    public List<Integer> pageHeights;
    /**
     * Position of the selected tab: 1 is the contacts page and 2 the record page, which the
     * bottom-of-scroll loader checks.
     */
    public int pageIndex;
    public NestedScrollView scrollView;
    /**
     * Second tab strip, shown only while the main strip has scrolled out of view.
     */
    public TabLayout tabLayoutHit;
    public CusDetailFragment detailFragment;
    public boolean canEdit; //能否编辑（防止快速双击调到编辑页面）
    public LinearLayout llCallPhone;
    public TextView tvType;
    public TextView tvmainproduct;
    public TextView tvopersonincharge;
    public TextView tvcontactsNum;
    public TextView tvUsername;
    /**
     * Total count reported by the server, compared against loaded rows to decide whether more
     * pages exist.
     */
    public long totalContacts;
    /**
     * Last requested page of the contacts sheet; 0 means nothing has loaded yet.
     */
    public int pageNum = 0;
    /**
     * Accumulates rows from every loaded page and is handed to the adapter as its data.
     */
    public List<BusContacts> contactsList;
    public TextView titleText; //对话框标题文本
    public BottomSheetDialog contactsDialog;
    public BusContactsListAdapter contactsAdapter;
    public FrameLayout loadingLayout;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_customer_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        String customerJson = getIntent().getStringExtra("customer");
        customer = new Gson().fromJson(customerJson, BusCustomer.class);
        // All three pages start at 300dp until measured, so the pager has a usable height before
        // the first measurement runs.
        pageHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the edit button each time the screen is back in front, including on return
        // from the edit screen.
        canEdit = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is both the request code used for editing and the result code this branch accepts;
        // other results leave the screen unchanged.
        if (resultCode == 201 && data != null) {
            customer = new Gson().fromJson(data.getStringExtra("customer"), BusCustomer.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // bindCustomerInfo requires API 26, hence the version check around it.
                bindCustomerInfo();
            }
            // Passes the edited customer on to whichever screen opened this one, using the same
            // code and intent.
            setResult(201, data);
            // Only the info page gets the new object; the other two pages were built with the
            // customer id alone.
            detailFragment.setCustomer(customer);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void initView() {
        contactsList = new ArrayList<>();
        ivEdit = findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        ivPhone = findViewById(R.id.iv_phone);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvCompanyName = findViewById(R.id.tv_company_name);
        tvRecordCount = findViewById(R.id.tv_record_count);
        tvOfferCount = findViewById(R.id.tv_offer_count);
        tvCusorderCount = findViewById(R.id.tv_cusorder_count);
        tvTotalAmount = findViewById(R.id.tv_total_amount);
        tvLateRecord = findViewById(R.id.tv_late_record);
        tvCusStatus = findViewById(R.id.tv_cus_status);
        llCallPhone = findViewById(R.id.ll_call_phone);
        // Must come before the pager and scroll view are used below, because it is what assigns
        // those fields.
        bindCustomerInfo();
        // Creates the sheet, its adapter and loadingLayout before any click can reach
        // loadContactsPage.
        initContactsDialog();
        detailFragment = new CusDetailFragment(customer);
        // Both list pages receive this activity, and their positions 1 and 2 are what the scroll
        // listener below relies on.
        CusContactsFragment contactsFragment = new CusContactsFragment(customer.getId(), this);
        ContactsRecordFragment recordFragment = new ContactsRecordFragment(customer.getId(), this);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(detailFragment);
        fragments.add(contactsFragment);
        fragments.add(recordFragment);
        List<String> titles = new ArrayList<String>();
        titles.add("基本信息");
        titles.add("联系人");
        titles.add("联系记录");
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(supportFragmentManager, fragments, titles));
        //绑定到tab
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With a limit of 3, all three pages stay attached, so their views exist when heights are
        // measured.
        viewPager.setOffscreenPageLimit(3);
        // Posted so the first measurement runs after the pager has laid out its pages.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePageHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                // pageIndex is set first so that later measurements apply to the page now visible.
                restorePageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //滚动到底部时加载当前页的下一页数据
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The last child is the scroll content; its bottom is the full scrollable height.
                View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (contentView != null) { // 有时候会数组越界
                    int scrollViewHeight = scrollView.getHeight();
                    int scrollYY = scrollView.getScrollY();
                    int contentViewHeight = contentView.getBottom();
                    // True once the visible bottom reaches the content bottom. For example, a
                    // 1000px view scrolled 1500px over content ending at 2500px gives 2500 >= 2500
                    // and triggers a load. The info page (index 0) loads nothing.
                    if (scrollViewHeight + scrollYY >= contentViewHeight) {
                        if (pageIndex == 1) {
                            contactsFragment.loadNextPage();
                        }
                        if (pageIndex == 2) {
                            recordFragment.loadNextPage();
                        }

                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The floating strip appears once the scroll offset passes the main strip's top.
                // For example, with the strip at 600px, scrollY 601 shows it and 600 hides it.
                if (scrollY > tabLayout.getTop()) {
                    tabLayoutHit.setVisibility(View.VISIBLE);
                } else {
                    tabLayoutHit.setVisibility(View.GONE);
                }
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void bindCustomerInfo() {
        // With no contacts the call row gets no click listener and its icon is greyed.
        if (customer.getContactsCount() > 0) {
            llCallPhone.setOnClickListener(this);
        } else {
            ivPhone.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_d8)));
        }
        //初始化控件
        tvType = findViewById(R.id.tv_type);
        tvmainproduct = findViewById(R.id.tv_mainproduct);
        tvopersonincharge = findViewById(R.id.tv_opersonincharge);
        tvcontactsNum = findViewById(R.id.tv_contacts_num);
        tvUsername = findViewById(R.id.tv_username);
        tabLayout = findViewById(R.id.tablayout);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        //数据填充
        if (!StringUtils.isEmpty(customer.getStateTitle())) {
            tvType.setText(customer.getStateTitle());
            tvType.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }
        if (!StringUtils.isEmpty(customer.getMainproduct())) {
            tvmainproduct.setText(customer.getMainproduct());
            tvmainproduct.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }
        if (!StringUtils.isEmpty(customer.getOpersonincharge())) {
            tvopersonincharge.setText(customer.getOpersonincharge());
            tvopersonincharge.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }
        tvcontactsNum.setText(customer.getContactsCount() + "人");
        tvUsername.setText(customer.getUserName());
        tvCompanyName.setText(customer.getFullname());
        //加装标签控件
        tvRecordCount.setText("联系次数：" + customer.getRecordCount() + "次");
        tvOfferCount.setText("报价次数：" + customer.getOfferCount() + "次");
        tvCusorderCount.setText("订单数量：" + customer.getCusOrderCount());
        // The order amount is shown in units of ten thousand with one decimal place, so 123456 is
        // displayed as about 12.3w.
        tvTotalAmount.setText("订单总额：" + MathUtil.divide((customer.getOrderAmount().doubleValue()), 10000.0, 1) + "w");
        if (customer.getLastTime() != null) { //有联系后才显示上次联系时间
            tvLateRecord.setText("上次联系：" + customer.getLastTime());
            LocalDate lateRecordDate = DateUtil.parseLocalDate(customer.getLastTime());
            LocalDate now = LocalDate.now();
            // Whole calendar days from the last contact to today. Zero means today, one yesterday,
            // two or three fall in the three-day band, and four or more show the count in red. A
            // date after today gives a negative count, which also lands in the three-day band.
            int days = (int) ChronoUnit.DAYS.between(lateRecordDate, now);
            if (days == 0) {
                tvCusStatus.setText("今日已联系");
                tvCusStatus.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            } else if (days == 1) {
                tvCusStatus.setText("昨日已联系");
                tvCusStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            } else if (days < 4) {
                tvCusStatus.setText("3天内联系");
                tvCusStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            } else {
                tvCusStatus.setText(days + "天前联系");
                tvCusStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            }
        } else {
            tvLateRecord.setText("还未联系");
            // Without a last contact date the status badge is hidden, not left empty.
            tvCusStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Blocks a second tap until onResume resets the flag, so only one edit screen
                // opens.
                if (!canEdit) {
                    return;
                }
                canEdit = false;
                Intent intent = new Intent(CustomerDetailActivity.this, AddCustomerActivity.class);
                // Type 1 together with the current customer JSON opens the add screen in edit
                // mode; its result returns through onActivityResult.
                intent.putExtra("type", 1);
                intent.putExtra("customer", new Gson().toJson(customer));
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_call_phone:
                contactsDialog.show();
                // pageNum 0 means the list was never loaded or its first page failed. Only then
                // is page 1 loaded; later opens reuse the loaded list.
                if (pageNum == 0) {
                    pageNum = 1;
                    loadContactsPage();
                }
                break;
        }
    }

    public void loadContactsPage() {
        // Page 1 is the start of a fresh load: the title and total are reset and the loading
        // overlay covers the sheet.
        if (pageNum == 1) {
            titleText.setText("联系人列表");
            totalContacts = 0;
            loadingLayout.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        // The page size of 18 also sets how far the loaded count moves toward totalContacts with
        // each page.
        map.put("pageSize", "18");
        map.put("cusid", customer.getId().toString());
        HttpUtils.getWithParamsSecure("/crm/contacts/getContactsList", map, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject object = JSON.parseObject(response);
                String data = object.getString("data");
                // The total is read before the rows are parsed, so the title and the load-more
                // check use the server's count.
                totalContacts = object.getLong("total");
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<BusContacts>>() {
                }.getType();
                final List<BusContacts> pageRows = gson.fromJson(data, type);
                // The rows are parsed first, and every view change is made through runOnUiThread.
                runOnUiThread(() -> {
                    // A page with no rows adds nothing, and the adapter is only given data once
                    // the list holds at least one row.
                    if (pageRows != null) {
                        contactsList.addAll(pageRows);
                    }
                    if (contactsList.size() > 0) {
                        // The same growing list is passed every time, so the adapter shows all
                        // pages loaded so far.
                        contactsAdapter.setNewData(contactsList);
                    }
                    titleText.setText("联系人列表（" + totalContacts + "）");
                    if (pageNum == 1) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                // A failed first page sets pageNum back to 0, so the next time the sheet is opened
                // the whole load starts again.
                if (pageNum == 1) {
                    runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);//请求失败，隐藏加载动画
                        pageNum = 0;
                    });
                } else {
                    runOnUiThread(() -> {
                        // A failed later page steps pageNum back, so the next load-more request
                        // asks for the same page again.
                        pageNum--;
                        contactsAdapter.loadMoreFail();
                    });
                }
            }
        });
    }


    /**
     * 初始化打电话对话框
     */
    public final void initContactsDialog() {
        // The sheet is built once and reused on every open, which keeps its list and scroll
        // position between opens.
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView ivClose = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);
        loadingLayout = dialogView.findViewById(R.id.fl_load);
        titleText = dialogView.findViewById(R.id.tv_title);
        titleText.setText("联系人列表");
        contactsDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        contactsDialog.setContentView(dialogView);
        contactsDialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactsDialog.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactsAdapter = new BusContactsListAdapter(this);
        recyclerView.setAdapter(contactsAdapter);
        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusContacts contacts = contactsAdapter.getItem(position);
                String phone = null;
                // The telephone field is used before the phone field; if both are empty the user
                // sees a toast and no dialer opens.
                if (!StringUtils.isEmpty(contacts.getTelephone())) {
                    phone = contacts.getTelephone();
                } else if (!StringUtils.isEmpty(contacts.getPhone())) {
                    phone = contacts.getPhone();
                } else {
                    ToastUtils.show(CustomerDetailActivity.this, "电话为空");
                    return;
                }
                Intent intent = new Intent();
                // Opens the dialer with the number filled in, without placing the call, and then
                // closes the sheet.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                contactsDialog.dismiss();
            }
        });
        // 设置加载更多事件
        contactsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                long listSize = contactsAdapter.getData().size();
                // Loading stops once the loaded rows reach the server total. For example, with a
                // total of 40, two pages give 36 rows, so page 3 is requested and brings the count
                // to 40, after which the next request ends loading.
                if (listSize >= totalContacts) {
                    contactsAdapter.loadMoreEnd(false);
                } else {
                    pageNum++;
                    loadContactsPage();
                }
            }
        }, recyclerView);
    }

    /**
     * 测量每个页面的高度
     */
    public void measurePageHeight(int index) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the pager's parent is a LinearLayout; any other parent would
                // throw here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                // Takes the pager's child at the given position; if it is not attached yet, the
                // stored height is left unchanged.
                View pageView = viewPager.getChildAt(index);
                if (pageView == null) {
                    return;
                }
                // A zero width spec and an unspecified height let the page report its full content
                // height, without a limit.
                pageView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = pageView.getMeasuredHeight();
                pageHeights.set(index, height);
                // The height is always stored, but only resizes the pager when that page is the
                // one showing; other pages pick it up later through restorePageHeight.
                if (index == pageIndex) {
                    layoutParams.height = height;
                    viewPager.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * 恢复页面高度
     */
    public void restorePageHeight(int index) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                // Uses the last stored height for the page, or the 300dp default if that page was
                // never measured; the index must be 0 to 2.
                layoutParams.height = pageHeights.get(index);
                viewPager.setLayoutParams(layoutParams);
            }
        });
    }
}
