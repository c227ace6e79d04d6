/*
 * Shows one customer contact, decoded from a JSON intent extra, with a single "contact records"
 * tab page inside a scroll view. onCreate reads the mode and the contact and seeds the page
 * heights, then initView binds the views, builds the pager and the scroll listeners, and calls
 * fillViews to populate them. The pager's height is tracked per page in pageHeights: measurePage
 * stores a measured height and applies it to the current page, and restorePageHeight reapplies the
 * stored height when a page is selected. Reaching the bottom of the scroll view asks the record
 * fragment for more records. The edit button opens an edit screen or an add-record screen
 * depending on the mode, and their result codes either refill the contact or refresh the records,
 * then set a result for this screen's caller.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.blankj.utilcode.util.ColorUtils;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.crm.fragment.ContactsRecordFragment;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.NumberFormatUtil;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CusContactsDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Decoded from the "contacts" extra and replaced after a successful edit; fillViews,
     * confirmDial and the edit intents all read from it.
     */
    public BusContacts contacts;
    public ImageView sexIcon;
    public TabLayout tabLayout;
    /**
     * A second tab bar bound to the same pager, shown only while the scroll position is past the
     * top of tabLayout.
     */
    public TabLayout hitTabLayout;
    public WrapContentHeightViewPager viewPager;
    public ImageLoader imageLoader;
    public TextView coSalesNameText;
    public LinearLayout addressLayout;
    public TextView nameText;
    public TextView cusNameText;
    public RoundedImageView avatarImage;
    public TextView recordCountText;
    public TextView createTimeText;
    public LinearLayout callPhoneLayout;
    public TextView phoneText;
    public LinearLayout callTelephoneLayout;
    public TextView telephoneText;
    public TextView positionText;
    public TextView addressText;
    public ImageView backButton;
    public ImageView editButton;
    public ContactsRecordFragment recordFragment;
    public NestedScrollView scrollView;
    /**
     * The "type" extra, defaulting to 0. A value of 0 makes the edit button open the edit screen,
     * and any other value makes it open the add-record screen.
     */
    public int mode;
    /**
     * Keeps the edit button from starting more than one child screen. It is set in onResume and
     * cleared on a tap, so taps before the first onResume are ignored.
     */
    public boolean canClick;
    public int currentPage;
    /**
     * Pager heights in pixels, indexed by page. The list is fixed-size (from Arrays.asList), so
     * set works but adding would throw.
     */
    public List<Integer> pageHeights;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cus_conatcts_detail);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        mode = intent.getIntExtra("type", 0);
        contacts = new Gson().fromJson(intent.getStringExtra("contacts"), BusContacts.class);
        imageLoader = new ImageLoader();
        // Three 300dp entries, used until a page is measured.
        pageHeights = Arrays.asList(DensityUtil.dp2px(300f), DensityUtil.dp2px(300f), DensityUtil.dp2px(300f));

        initView();
    }

    /**
     * 初始化view
     */
    public final void initView() {
        sexIcon = findViewById(R.id.iv_sex);
        scrollView = findViewById(com.lannodor.R.id.scrollView);

        addressLayout = findViewById(R.id.ll_address);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(this);
        nameText = findViewById(R.id.tv_contacts_name);
        cusNameText = findViewById(R.id.tv_cus_name);
        recordCountText = findViewById(R.id.tv_contacts_num);
        coSalesNameText = findViewById(com.kc.openset.R.id.tv_name);
        createTimeText = findViewById(R.id.tv_create_time);
        phoneText = findViewById(R.id.tv_phone);
        telephoneText = findViewById(R.id.tv_telephone);
        avatarImage = findViewById(R.id.iv_avatar);
        callPhoneLayout = findViewById(R.id.ll_call_phone);
        callPhoneLayout.setOnClickListener(this);
        callTelephoneLayout = findViewById(R.id.ll_call_telephone);
        callTelephoneLayout.setOnClickListener(this);
        positionText = findViewById(R.id.tv_position);
        addressText = findViewById(R.id.tv_address);

        tabLayout = findViewById(R.id.tablayout);
        hitTabLayout = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);
        // Only mode 1 swaps the icon, so any other non-zero mode opens the add-record screen while
        // keeping the default icon.
        if (mode == 1) {
            editButton.setImageDrawable(getDrawable(R.mipmap.add));
        }
        // The record fragment gets the customer id, the contact id and this activity. The activity
        // keeps a reference to it for paging and refreshing.
        recordFragment = new ContactsRecordFragment(contacts.getCusid(), Long.valueOf(contacts.getId()), this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(recordFragment);
        List<String> titles = new ArrayList<>();
        titles.add("联系记录");
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager, fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        // Both tab bars follow the same pager, so selecting a tab on either one switches the page
        // for both.
        hitTabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Posted so the measurement runs after the pager has attached its page. Before that,
        // getChildAt(0) is null and measurePage returns without changing anything.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                measurePage(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                //给当前的页数赋值
                currentPage = position;
                // Reapplies the height stored for the newly selected page instead of measuring it
                // again.
                restorePageHeight(position);
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child's bottom marks the end of the scrollable content.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    //滚动到底部
                    if (scrollView.getHeight() + scrollView.getScrollY() >= scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()) {
                        // 加载更多联系记录
                        recordFragment.loadNextPage();
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // With a tabLayout top of 600, a scrollY of 601 shows the pinned tab bar and a
                // scrollY of 600 hides it.
                if (scrollY > tabLayout.getTop()) {
                    hitTabLayout.setVisibility(View.VISIBLE);
                } else {
                    hitTabLayout.setVisibility(View.GONE);
                }
            }
        });
        fillViews();
    }

    /**
     * 将warpContent ViewPager下的页面测量并set到ViewPager的高度
     *
     * @param page 页面下标
     */
    public void measurePage(int page) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it there, because layout params may only be changed on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager
                        .getLayoutParams();
                // Uses the page index as the child index. If no child exists at that index, the
                // stored heights stay unchanged.
                View view = viewPager.getChildAt(page);
                if (view == null) {
                    return;
                }
                // An UNSPECIFIED height spec lets the page report its full content height instead
                // of being clipped to the pager's current height.
                view.measure(0,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();
                // The height is always stored, but it is only applied when the page is the one
                // showing. Other pages get their height from restorePageHeight when they are
                // selected.
                pageHeights.set(page, h);
                if (page == currentPage) {
                    params.height = h;
                    viewPager.setLayoutParams(params);
                }

            }
        });

    }

    /**
     * 还原 ViewPager 原始高度
     */
    public void restorePageHeight(int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager
                        .getLayoutParams();
               // The page index must be within the list's three entries.
               params.height = pageHeights.get(page);
                viewPager.setLayoutParams(params);
            }
        });
    }


    /**
     * 页面赋值
     */
    public final void fillViews() {
        nameText.setText(contacts.getName());
        cusNameText.setText(contacts.getCusName());
        // Builds the text as a prefix followed by the formatted count and its suffix.
        recordCountText.setText("已联系" + NumberFormatUtil.formatCountWithSuffix(contacts.getRecordCount().intValue(), "次"));
        Drawable wrapDrawable = DrawableCompat.wrap(recordCountText.getBackground());
        // Tints a wrapped copy of the count's background drawable.
        DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        coSalesNameText.setText(contacts.getCoSalseName());
        createTimeText.setText(contacts.getCreateTime());
        // An empty phone hides the whole call row, so its click listener cannot be reached.
        if (StringUtils.isNotEmpty(contacts.getPhone())) {
            callPhoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(contacts.getPhone());
        } else {
            callPhoneLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(contacts.getTelephone())) {
            callTelephoneLayout.setVisibility(View.VISIBLE);
            telephoneText.setText(contacts.getTelephone());
        } else {
            callTelephoneLayout.setVisibility(View.GONE);
        }
        imageLoader.displayImage(avatarImage, contacts.getUserAvatar());
        // An empty position leaves the text view as it was, including any value from an earlier
        // fill.
        if (StringUtils.isNotEmpty(contacts.getPosition())) {
            positionText.setText(contacts.getPosition());
        }
        if (StringUtils.isNotEmpty(contacts.getAddress())) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(contacts.getAddress());
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        // Only a value of 1 gets the first icon and color. Every other value, including 0, gets
        // the other pair.
        if (contacts.getSex() == 1) {
            sexIcon.setImageDrawable(getDrawable(R.mipmap.man));
            sexIcon.setColorFilter(ColorUtils.getColor(R.color.main));
        } else {
            sexIcon.setImageDrawable(getDrawable(R.mipmap.wuman));
            sexIcon.setColorFilter(ColorUtils.getColor(R.color.pink));
        }
    }

    /**
     * 确认拨打电话
     */
    public final void confirmDial(final int index) {
        DialogUtils.showConfirmDialog(this, "拨打电话", "是否拨打「" + contacts.getName() + "」的电话？", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                String number;
                // Index 1 dials the telephone field, and every other index dials the phone field.
                if (index == 1) {
                    number = contacts.getTelephone();
                } else {
                    number = contacts.getPhone();
                }
                // This check is made again when the dialog is confirmed, because the contact can
                // be replaced by an edit while the dialog is open.
                if (StringUtils.isEmpty(number)) {
                    ToastUtils.showToast(CusContactsDetailActivity.this, "电话为空");
                    return;
                }
                Intent intent = new Intent();
                // 指定动作
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 201 carries the edited contact as JSON. The views are refilled and the same data
        // is forwarded so the caller can update as well.
        if (resultCode == 201 && data != null) {
            // 更新页面信息
            contacts = new Gson().fromJson(data.getStringExtra("contacts"), BusContacts.class);
            fillViews();
            setResult(201, data);
        }
        // Result 202 reloads the record list and reports 235 to the caller. Neither check looks at
        // requestCode, so only the result code chooses the branch.
        if (resultCode == 202) {
            // 刷新联系记录
            recordFragment.refresh();
            setResult(235);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                if (!canClick) {
                    return;
                }
                canClick = false;
                // Mode 0 opens the edit screen with type 1 and request 201. Other modes open the
                // add-record screen with type 2 and request 202.
                if (mode == 0) {
                    // 编辑
                    Intent intent = new Intent(this, AddCusContactsActivity.class);
                    intent.putExtra("contacts", new Gson().toJson(contacts));
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 201);
                } else {
                    // 记录
                    Intent intent = new Intent(this, CusAddRecordActivity.class);
                    intent.putExtra("contacts", new Gson().toJson(contacts));
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 202);
                    break;
                }
                break;
            case R.id.ll_call_phone:
                confirmDial(0);
                break;
            case R.id.ll_call_telephone:
                confirmDial(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the edit button on the first resume and whenever a child screen returns.
        canClick = true;
    }
}
