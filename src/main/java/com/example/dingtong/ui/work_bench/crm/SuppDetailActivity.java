/*
 * Shows one supplier, read from a JSON ErpSupp in the "supp" intent extra. It fills a header,
 * whose status label comes from the number of days since the last contact, and a three-page pager
 * (基本信息, 联系人, 联系记录) with two tab strips. One strip is an inline copy and the other is pinned,
 * shown only after the page scrolls past the inline one. Reaching the bottom of the outer
 * NestedScrollView calls loadMore on the fragment of the current page. Tapping the call row opens
 * a bottom sheet that pages contacts from the server and dials the one tapped. Edit opens
 * AddSuppActivity and rebinds from its result.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.annotation.SuppressLint;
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

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.crm.adapter.BusContactsListAdapter;
import com.example.dingtong.ui.work_bench.crm.fragment.SuppContactsFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.SuppContactsRecordFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.SuppDetailFragment;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.ErpSupp;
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

public class SuppDetailActivity extends AppCompatActivity implements View.OnClickListener {


    public ImageView phoneIcon;

    public TextView mainProductView;

    public TextView typeView;

    public TextView opPersonView;

    public TabLayout tabLayout;


    public TabLayout tabLayoutHit;
    public WrapContentHeightViewPager viewPager;

    public NestedScrollView scrollView;
    /**
     * Index of the selected pager page. It starts at 0 to match setCurrentItem(0) and is updated
     * by onPageSelected. The bottom-of-scroll listener and measurePage both read it.
     */
    public int currentPage;
    /**
     * One height in pixels per page, indexed by position. It comes from Arrays.asList, so set
     * works but add or remove would throw.
     */
    public List<Integer> pageHeights;

    /**
     * Parsed in onCreate and replaced by the edited copy in onActivityResult. initView
     * dereferences it, so it must be non-null before initView runs.
     */
    public ErpSupp supplier;

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void initView() {
        // Created before the dialog and loadContacts use it, because every loaded page is appended
        // here.
        contactsList = new ArrayList<>();
        phoneIcon= findViewById(R.id.iv_phone);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        editView = findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
        companyNameView = findViewById(R.id.tv_company_name);
        recordCountView = findViewById(R.id.tv_record_count);
        offerCountView = findViewById(R.id.tv_offer_count);
        orderCountView = findViewById(R.id.tv_cusorder_count);
        totalAmountView = findViewById(R.id.tv_total_amount);
        lateRecordView = findViewById(R.id.tv_late_record);
        cusStatusView = findViewById(R.id.tv_cus_status);
        callPhoneLayout = findViewById(R.id.ll_call_phone);
        // Besides filling the header, bindSuppInfo looks up tabLayout, tabLayoutHit, viewPager and
        // scrollView, so it must run before the pager setup below touches them.
        bindSuppInfo();

        initContactsDialog();

        // Kept in a field so that onActivityResult can push the edited supplier into it.
        baseFragment = new SuppDetailFragment(supplier);
        // Both list fragments get the supplier id and this activity. The scroll listener below
        // calls loadMore on them.
        SuppContactsFragment contactsFragment = new SuppContactsFragment(supplier.getId(), this);
        SuppContactsRecordFragment contactsRecordFragment = new SuppContactsRecordFragment(supplier.getId(), this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(baseFragment);
        fragments.add(contactsFragment);
        fragments.add(contactsRecordFragment);

        List<String> titles = new ArrayList<>();
        titles.add("基本信息");
        titles.add("联系人");
        titles.add("联系记录");

        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(fragmentManager, fragments, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(fragmentAdapter);
        // 将TabLayout与ViewPager关联
        tabLayout.setupWithViewPager(viewPager);
        tabLayoutHit.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page alive once it is created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);


        // Posting waits until the pager has laid out its children, so a page view exists to
        // measure. Only page 0 is measured here; pages 1 and 2 keep their 300dp default.
        viewPager.post(() -> measurePage(0));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Resizes the pager to the cached height of the new page, which is the 300dp
                // default unless measurePage has stored a measured value.
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child's bottom marks the end of the scroll content. When the viewport's
                // bottom (height + scrollY) reaches it, the user is at the end. For example,
                // height 1000 plus scrollY 600 meets a bottom of 1600 and triggers. Page 0 has no
                // paging, so only pages 1 and 2 react.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    if ((scrollView.getHeight() + scrollView.getScrollY()) >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom())) {
                        if (currentPage == 1) {
                            contactsFragment.loadMore();
                        }

                        if (currentPage == 2) {
                            contactsRecordFragment.loadMore();
                        }
                    }
                }
            }
        });

        //监听
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The pinned strip appears once the scroll offset passes the inline strip's top within
            // its parent, and is hidden again when scrolling back above it.
            if (scrollY > tabLayout.getTop()) {
                tabLayoutHit.setVisibility(View.VISIBLE);
            } else {
                tabLayoutHit.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Position must be 0–2 to index pageHeights. The cast requires the pager's parent to be a
     * LinearLayout.
     */
    public void applyPageHeight(int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = pageHeights.get(position);
        viewPager.setLayoutParams(params);
    }


    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void bindSuppInfo() {
        // The call row gets a click listener only when there is at least one contact. Otherwise
        // the phone icon is tinted gray and the contacts dialog can never be opened.
        if (supplier.getContactsCount() > 0) {
            callPhoneLayout.setOnClickListener(this);
        } else {
            phoneIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray_d8)));
        }

        typeView = findViewById(R.id.tv_type);
        mainProductView = findViewById(R.id.tv_mainproduct);
        opPersonView = findViewById(R.id.tv_opersonincharge);
        contactsNumView = findViewById(R.id.tv_contacts_num);
        userNameView = findViewById(R.id.tv_username);
        tabLayout = findViewById(R.id.tablayout);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        // An empty field leaves the layout's default text and color in place. Only filled values
        // switch to black.
        if (!StringUtils.isEmpty(supplier.getStateTitle())) {
            typeView.setText(supplier.getStateTitle());
            typeView.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }

        if (!StringUtils.isEmpty(supplier.getMainproduct())) {
            mainProductView.setText(supplier.getMainproduct());
            mainProductView.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }

        if (!StringUtils.isEmpty(supplier.getOpersonincharge())) {
            opPersonView.setText(supplier.getOpersonincharge());
            opPersonView.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }

        // A count of 3 shows as "3人".
        contactsNumView.setText(supplier.getContactsCount() + "人");
        userNameView.setText(supplier.getUsername());

        companyNameView.setText(supplier.getFullname());
        recordCountView.setText("联系次数：" + supplier.getRecordCount() + "次");
        offerCountView.setText("报价次数：" + supplier.getOfferCount() + "次");
        orderCountView.setText("订单数量：" + supplier.getSuppOrderCount());
        // The total-amount line is hidden on this screen whatever the data holds.
        totalAmountView.setVisibility(View.GONE);
        if (supplier.getLastTime() != null) {
            lateRecordView.setText("上次联系：" + supplier.getLastTime());
            // Days are counted between calendar dates, not times. Today gives 0, yesterday gives
            // 1, and 2 or 3 fall in the "3天内联系" branch. For example, a contact two days before
            // today yields days = 2, so the label is yellow "3天内联系". A date 10 days back gives red
            // "10天前联系".
            LocalDate startDate = DateUtil.toLocalDate(supplier.getLastTime());
            LocalDate endDate = LocalDate.now();
            int days = (int) ChronoUnit.DAYS.between(startDate, endDate);
            if (days == 0) {
                cusStatusView.setText("今日已联系");
                cusStatusView.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            } else if (days == 1) {
                cusStatusView.setText("昨日已联系");
                cusStatusView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            } else if (days < 4) {
                cusStatusView.setText("3天内联系");
                cusStatusView.setTextColor(ColorUtils.getColor(R.color.yellow));
            } else {
                cusStatusView.setText("" + days + "天前联系");
                cusStatusView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            }
        } else {
            lateRecordView.setText("还未联系");
            cusStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Set true in onResume and cleared on tap, so a second tap before returning from the editor
     * does not launch another one.
     */
    public boolean canEdit;


    @SuppressLint({"NotifyDataSetChanged", "ResourceAsColor", "SetTextI18n"})
    public final void initContactsDialog() {
        // Inflated without a parent because the view becomes the bottom sheet's content.
        @SuppressLint("InflateParams")
        View contactsDialogView = View.inflate(this, R.layout.dialog_list, null); //加载布局
        ImageView dialogClose = contactsDialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = contactsDialogView.findViewById(R.id.recy_list);
        loadingLayout = contactsDialogView.findViewById(R.id.fl_load);
        titleView = contactsDialogView.findViewById(R.id.tv_title);
        titleView.setText("联系人列表");
        contactsDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        contactsDialog.setContentView(contactsDialogView);
        contactsDialog.setCanceledOnTouchOutside(true);  //设置可取消
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactsDialog.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contactsAdapter = new BusContactsListAdapter(this));
        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusContacts contacts = contactsAdapter.getItem(position);
                String phone = null;
                // telephone takes priority over phone. If both are empty, a toast is shown, the
                // dialog stays open and nothing is dialed.
                if (!StringUtils.isEmpty(contacts.getTelephone())) {
                    phone = contacts.getTelephone();
                } else if (!StringUtils.isEmpty(contacts.getPhone())) {
                    phone = contacts.getPhone();
                } else {
                    ToastUtils.show(SuppDetailActivity.this, "电话为空");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                contactsDialog.dismiss();
            }
        });

        contactsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops when the loaded count reaches the server total. With total 40 and pages of
                // 18, page 2 brings 36 < 40, page 3 is requested and brings 40, and the next
                // request ends the list.
                if (contactsAdapter.getData().size() >= contactsTotal) {
                    contactsAdapter.loadMoreEnd(false);
                } else {
                    // Incremented before the request. The error callback decrements it again so a
                    // retry asks for the same page.
                    pageNum = pageNum + 1;
                    loadContacts();
                }
            }
        }, recyclerView);
    }

    /**
     * 0 means never loaded, or the first page failed; the dialog open sets it to 1. Pages are
     * 1-based.
     */
    public int pageNum = 0;
    /**
     * Total number of contacts reported by the server under "total". It is reset to 0 when page 1
     * starts loading.
     */
    public long contactsTotal;

    /**
     * Requests page pageNum of the supplier's contacts, 18 per page. Every result is applied
     * through runOnUiThread. Page 1 controls the full loading overlay; later pages report through
     * the adapter's load-more footer.
     */
    public void loadContacts() {
        if (pageNum == 1) {
            titleView.setText("联系人列表");
            contactsTotal = 0;
            loadingLayout.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", "18");
        map.put("cusid", supplier.getId().toString());
        HttpUtils.getWithParamsSecure("/crm/contacts/getContactsList", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                if (pageNum == 1) {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            // Resetting to 0 makes the next tap on the call row retry from page 1,
                            // because onClick loads only when pageNum is 0.
                            pageNum = 0;
                        }
                    });
                } else {
                    runOnUiThread(() -> {
                        // Undoes the increment made in onLoadMoreRequested so that the next
                        // load-more asks for the same page again.
                        pageNum = pageNum - 1;
                        contactsAdapter.loadMoreFail();
                    });
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
                String data = jsonObject.getString("data");
                // Read before the UI post, so onLoadMoreRequested compares against the latest
                // total.
                contactsTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type paramsType = new TypeToken<List<BusContacts>>() {
                }.getType();
                final List<BusContacts> rows = gson.fromJson(data, paramsType);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            // Rows are appended to the shared list. setNewData is then handed that
                            // same accumulated list each time.
                            contactsList.addAll(rows);
                        }
                        // An empty result leaves the adapter's data as it was.
                        if (contactsList.size() > 0) {
                            contactsAdapter.setNewData(contactsList);
                        }

                        // Shows the server total, not the number of rows loaded so far. For
                        // example, 40 displays as "联系人列表（40）".
                        titleView.setText("联系人列表（" + contactsTotal + "）");
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    public TextView contactsNumView;
    public TextView userNameView;
    public TextView titleView;
    public FrameLayout loadingLayout;
    public BusContactsListAdapter contactsAdapter;

    public ImageView backView;
    public ImageView editView;
    public TextView companyNameView;
    public TextView recordCountView;
    public TextView offerCountView;
    public TextView orderCountView;
    public TextView totalAmountView;
    public TextView lateRecordView;
    public TextView cusStatusView;
    public LinearLayout callPhoneLayout;

    /**
     * Holds every contact page loaded so far, in load order. The dialog's adapter is given this
     * list.
     */
    public List<BusContacts> contactsList;

    public BottomSheetDialog contactsDialog;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_call_phone:
                // The dialog is shown first, so the page-1 loading overlay is visible while the
                // request runs.
                contactsDialog.show();
                // Loads only on the first open, or again after the first page failed; later opens
                // reuse the list already fetched.
                if (pageNum == 0) {
                    pageNum = 1;
                    loadContacts();
                }
                break;
            case R.id.iv_edit:
                if (!canEdit) {
                    return;
                }
                canEdit = false;
                Intent intent = new Intent(this, AddSuppActivity.class);
                // Type 1 opens the editor in edit mode. The current supplier travels as JSON under
                // "supp" and comes back the same way.
                intent.putExtra("type", 1);//编辑
                intent.putExtra("supp", new Gson().toJson(supplier));
                startActivityForResult(intent, 201);
                break;
        }
    }

    public SuppDetailFragment baseFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited supplier is accepted on result code 201 with a non-null intent. Anything else
        // leaves the screen unchanged.
        if (resultCode == 201) {
            if (data != null) {
                supplier = new Gson().fromJson(data.getStringExtra("supp"), ErpSupp.class);
                // bindSuppInfo needs API 26. Below that, the header keeps the old values while the
                // base-info fragment is still updated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bindSuppInfo();
                }
                // Passes the editor's intent on as this activity's own result, so the screen that
                // opened this one also receives the edited supplier.
                setResult(201, data);

                baseFragment.setSupp(supplier);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_supp_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        String supplierStr = getIntent().getStringExtra("supp");
        // The "supp" extra must hold an ErpSupp JSON object. initView reads supplier.getId() and
        // fails if it parses to null.
        supplier = new Gson().fromJson(supplierStr, ErpSupp.class);
        // Every page starts at 300dp so the pager has a height before any page has been measured.
        pageHeights = Arrays.asList(
                DensityUtil.dp2px(300f), // Page 0 (默认 wrap 页面)
                DensityUtil.dp2px(300f),    // Page 1 (列表 A)
                DensityUtil.dp2px(300f)     // Page 2 (列表 B)
        );
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        canEdit = true;
    }

    /**
     * Measures the page at this child index with UNSPECIFIED width and height, giving its natural
     * unconstrained height. It stores that height and resizes the pager only if the page is the
     * current one. If the child does not exist yet, nothing changes.
     */
    public void measurePage(int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        View pageView = viewPager.getChildAt(position);
        if (pageView == null) return;

        // 按 wrap_content 测量
        pageView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        int pageHeight = pageView.getMeasuredHeight();
        pageHeights.set(position, pageHeight); // 缓存高度

        // 若为当前页 → 立即应用
        if (position == currentPage) {
            params.height = pageHeight;
            viewPager.setLayoutParams(params);
        }
    }
}
