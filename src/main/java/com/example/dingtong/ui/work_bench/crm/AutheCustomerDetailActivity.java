/*
 * Shows one company record, received as JSON in the launch intent, as a detail page with a header,
 * a status label, an authentication badge and a three-page pager (basic info, contacts,
 * application files). The `type` extra chooses the mode: type 2 shows the supplier view and its
 * own actions, while other types show the apply button, which opens AddQualifiedSupplierActivity.
 * The pager's height is set by hand from the `heights` cache, which is indexed by page and applied
 * for `currentPosition`. A second tab strip appears once the scroll passes the first one. A result
 * code of 200 from any child screen is passed back to this screen's caller, and this screen then
 * closes.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.content.Intent;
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
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.MySupplierView;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.crm.fragment.EnterpriseInformationFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.SupplierContastsFragment;
import com.example.dingtong.ui.work_bench.crm.fragment.SupplierFileFragment;
import com.example.dingtong.work.entity.WorkQualifiedSupplier;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback;
import app.util.ConfirmCallback2;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import date.DateUtil;

/**
 * Acts as its own click listener for the back button and the apply layout. It also owns the scroll
 * and page listeners that tie the pager's height and the contacts paging to the scroll position.
 */
public class AutheCustomerDetailActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageLoader imageLoader;
    public NestedScrollView scrollView;
    public WrapContentHeightViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * A second TabLayout bound to the same pager. It is made visible only while the scroll offset
     * is below the top of `tabLayout`, so tabs stay reachable after the first strip scrolls away.
     */
    public TabLayout hitTabLayout;

    public TextView titleView;
    public LinearLayout reqSupplierLayout;
    public ImageView backView;
    public TextView companyNameView;
    public LinearLayout autheLayout;
    public ImageView autheIconView;
    public TextView autheView;
    public TextView usccView;
    public TextView createTimeView;
    public TextView reqStatusView;
    public TextView legalPersonView;
    public TextView addressView;
    public FrameLayout defaultLogoLayout;
    public RoundedImageView logoView;

    public SupplierContastsFragment contactsFragment;
    public SupplierFileFragment fileFragment;

    public WorkQualifiedSupplier supplier;

    /**
     * Read from the "type" extra, defaulting to 0. The value 2 switches to supplier mode; the
     * value 1, or 2 with state 0, shows the bottom view.
     */
    public int type;

    /**
     * Holds the supplier id in type 2 and the company id otherwise. It only feeds the basic-info
     * fragment.
     */
    public Long companyId;

    /**
     * The index of the selected page, written in onPageSelected. It decides whether a freshly
     * measured height is applied and whether reaching the bottom loads more contacts.
     */
    public int currentPosition;
    /**
     * Indexed directly by the supplier's state, so positions 0 to 3 must stay in state order.
     */
    public List<String> statusTexts;
    /**
     * One height per page, as a fixed-size list from Arrays.asList: `set` works on it, but `add`
     * or `remove` would throw.
     */
    public List<Integer> heights;

    public MySupplierView supplierView;
    public UserCompany userCompany;

    // 是否已经onResumed
    public boolean resumed;
    public FrameLayout bottomView;

    /**
     * Measures the pager's child at this index with unspecified specs, which gives its natural
     * content height. It caches that height and resizes the pager only if the index is the
     * selected page.
     */
    public void updateTabHeight(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                View view = viewPager.getChildAt(position);
                // Returns early if the child isn't laid out yet, so the cached height keeps its
                // previous value (300dp at start).
                if (view == null) {
                    return;
                }
                view.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = view.getMeasuredHeight();
                heights.set(position, measuredHeight);
                // Measuring a page that is not shown must not change the visible height, so the
                // height is only stored for it.
                if (position == currentPosition) {
                    params.height = measuredHeight;
                    viewPager.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Applies the cached height without measuring again, so a page that was never measured gets
     * its 300dp default.
     */
    public void applyTabHeight(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                params.height = heights.get(position);
                viewPager.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code alone is checked, so a 200 from any child screen ends this one and
        // passes 200 on.
        if (resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_req_supp) {
            // Applying requires the user's own company to exist and have an authe flag equal to 1;
            // a null company or a null flag is refused the same way.
            if (userCompany == null || userCompany.getAuthe() == null || userCompany.getAuthe() != 1) {
                ToastUtils.show(this, "企业认证之后才能申请合格供应商");
            } else {
                // 判断是否为本公司申请
                if (userCompany.getCompanyId().equals(Integer.valueOf(supplier.getCompanyId().toString()))) {
                    ToastUtils.show(this, "不能申请为本公司的合格供应商");
                } else {
                    // A null state means no application exists yet; any non-null state means one
                    // was already made.
                    if (supplier.getState() == null) {
                        DialogUtils.showAlertDialog(this, "合格供应商", "是否申请成为”" + supplier.getCompanyName() + "“合格供应商", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // After the first confirm, `resumed` stays false until onResume
                                // runs again, so repeated confirms before this screen comes back
                                // start only one activity.
                                if (!resumed) {
                                    return;
                                }
                                resumed = false;
                                Intent intent = null;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    intent = new Intent(AutheCustomerDetailActivity.this, AddQualifiedSupplierActivity.class);
                                }
                                // Sends the supplier on as JSON, in the same form this screen
                                // received it.
                                intent.putExtra("supplier", new Gson().toJson(supplier));
                                // Request code 200; onActivityResult looks only at the result
                                // code, not at this request code.
                                startActivityForResult(intent, 200);
                            }
                        });
                    } else {
                        ToastUtils.show(this, "您已申请过该公司");
                    }
                }
            }
        }
    }

    /**
     * Requires API 26 because initView uses LocalDateTime to compare the expiry time.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_authe_customer_detail);
        Intent intent = getIntent();
        String suppStr = intent.getStringExtra("supplier");
        type = intent.getIntExtra("type", 0);
        supplier = new Gson().fromJson(suppStr, WorkQualifiedSupplier.class);
        imageLoader = new ImageLoader();
        userCompany = ((Myapplication) getApplication()).getCompanyInfo();
        // Chooses the label set that the state indexes into: the first set for supplier mode, the
        // second for every other type.
        if (type == 2) {
            statusTexts = Arrays.asList("审核中", "已审核", "已退回", "已撤销");
        } else {
            statusTexts = Arrays.asList("申请中", "申请通过", "申请失败", "已撤销");
        }
        // Three entries, one per page in pager order. Each starts at 300dp until its page is
        // measured.
        heights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Binds the views, fills the header from `supplier` and then builds the pager. The pager
     * listeners rely on the fields set earlier in this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void initView() {
        supplierView = findViewById(R.id.ex_view);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        titleView = findViewById(R.id.tv_view_title);
        bottomView = findViewById(R.id.fl_bottom_view);
        // Only type 1, or type 2 with state 0, shows the bottom view; otherwise it keeps its
        // layout default.
        if (type == 1 || (type == 2 && supplier.getState() == 0)) {
            bottomView.setVisibility(View.VISIBLE);
        }
        reqSupplierLayout = findViewById(R.id.ll_req_supp);
        reqSupplierLayout.setOnClickListener(this);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        defaultLogoLayout = findViewById(R.id.fl_default_logo);
        logoView = findViewById(R.id.iv_logo);
        companyNameView = findViewById(R.id.tv_company_name);
        autheLayout = findViewById(R.id.ll_authe);
        autheIconView = findViewById(R.id.iv_authe);
        autheView = findViewById(R.id.tv_authe);
        usccView = findViewById(R.id.tv_uscc);
        createTimeView = findViewById(R.id.tv_create_time);
        reqStatusView = findViewById(R.id.tv_req_status);
        legalPersonView = findViewById(R.id.tv_opersonincharge);
        addressView = findViewById(R.id.tv_address);

        // Supplier mode shows the supplier's name and id, hides the apply button and binds
        // MySupplierView. That view's confirm callback returns 200 to the caller and closes this
        // screen.
        if (type == 2) {
            titleView.setText("供应商详情");
            companyNameView.setText(supplier.getSupplierName());
            companyId = supplier.getSupplierId();
            supplierView.setVisibility(View.VISIBLE);
            reqSupplierLayout.setVisibility(View.GONE);
            supplierView.bind(supplier, new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    setResult(200);
                    finish();
                }
            });
        } else {
            supplierView.setVisibility(View.GONE);
            reqSupplierLayout.setVisibility(View.VISIBLE);
            companyNameView.setText(supplier.getCompanyName());
            companyId = supplier.getCompanyId();
        }

        usccView.setText(supplier.getUscc());
        createTimeView.setText("创建时间：" + supplier.getCreateTime());
        // State 0 is coloured yellow, 1 main, and 2 or 3 red; any other value hides the label, as
        // a null state does.
        if (supplier.getState() != null) {
            reqStatusView.setText(statusTexts.get(supplier.getState()));
            switch (supplier.getState()) {
                case 0:
                    reqStatusView.setTextColor(getColor(R.color.yellow));
                    break;
                case 1:
                    reqStatusView.setTextColor(getColor(R.color.main));
                    break;
                case 2:
                case 3:
                    reqStatusView.setTextColor(getColor(R.color.qmui_config_color_red));
                    break;
                default:
                    reqStatusView.setVisibility(View.GONE);
            }
        } else {
            reqStatusView.setVisibility(View.GONE);
        }

        addressView.setText(supplier.getAddress());
        if (StringUtils.isNotEmpty(supplier.getLogo())) {
            imageLoader.load(logoView, supplier.getLogo());
            logoView.setVisibility(View.VISIBLE);
            defaultLogoLayout.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            defaultLogoLayout.setVisibility(View.VISIBLE);
        }

        // An expiry time in the future gives the main-coloured badge, a past one gives the expired
        // grey badge, and no expiry time gives the not-authenticated grey badge.
        if (supplier.getExpireTime() != null) {
            if (DateUtil.toLocalDateTime(supplier.getExpireTime()).isAfter(LocalDateTime.now())) {
                autheLayout.setBackground(getDrawable(R.drawable.tag_main_5dp));
                autheIconView.setColorFilter(ColorUtils.getColor(R.color.main));
                autheView.setTextColor(ColorUtils.getColor(R.color.main));
                autheView.setText("已认证");

            } else {
                autheLayout.setBackground(getDrawable(R.drawable.tag_gray_5dp));
                autheIconView.setColorFilter(ColorUtils.getColor(R.color.text_color));
                autheView.setTextColor(ColorUtils.getColor(R.color.text_color));
                autheView.setText("已过期");
            }
        } else {
            autheLayout.setBackground(getDrawable(R.drawable.tag_gray_5dp));
            autheIconView.setColorFilter(ColorUtils.getColor(R.color.text_color));
            autheView.setTextColor(ColorUtils.getColor(R.color.text_color));
            autheView.setText("未认证");
        }

        // The legal person is written only when non-empty; otherwise the layout's own text and
        // colour stay.
        if (StringUtils.isNotEmpty(supplier.getLegalPerson())) {
            legalPersonView.setText(supplier.getLegalPerson());
            legalPersonView.setTextColor(getColor(com.kwad.sdk.R.color.black));
        }

        // The info page takes `companyId` from the mode chosen above. The contacts and files pages
        // take the record id and this activity.
        EnterpriseInformationFragment informationFragment = new EnterpriseInformationFragment(companyId);
        contactsFragment = new SupplierContastsFragment(supplier.getId(), this);
        fileFragment = new SupplierFileFragment(supplier.getId(), this);

        FragmentManager fm = getSupportFragmentManager();
        // Page order is fixed: index 1 must stay the contacts page, because the bottom-of-scroll
        // check calls `contactsFragment` only for position 1.
        List<Fragment> contentFragments = new ArrayList<>();
        contentFragments.add(informationFragment);
        contentFragments.add(contactsFragment);
        contentFragments.add(fileFragment);
        List<String> titles = new ArrayList<>();
        titles.add("基本信息");
        titles.add("联系人");
        titles.add("申请文件");

        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fm, contentFragments, titles));

        tabLayout.setupWithViewPager(viewPager);
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages attached, so every page's child view exists when its
        // height is measured or applied.
        viewPager.setOffscreenPageLimit(3);

        // Posted so the first measurement runs after the pager has laid out its first page; before
        // that, getChildAt(0) can return null.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateTabHeight(0);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // `currentPosition` is updated before the cached height is applied, so a
                // measurement arriving later resizes the right page.
                currentPosition = position;
                applyTabHeight(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The bottom counts as reached when the visible height plus the scroll offset
                // meets the last child's bottom. For example, a height of 1000 and a scrollY of
                // 600 reach a child ending at 1600.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                if (view != null && (scrollView.getHeight() + scrollView.getScrollY()) >= (view.getBottom())) {
                    // Only the contacts page pages in more data; reaching the bottom on the other
                    // pages does nothing.
                    if (currentPosition == 1) {
                        contactsFragment.loadMore();
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, with the first tab strip's top at 480, a scrollY of 500 shows the
                // pinned strip. INVISIBLE rather than GONE keeps its space, so the layout does not
                // jump.
                if (scrollY > tabLayout.getTop()){
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

    }
}
