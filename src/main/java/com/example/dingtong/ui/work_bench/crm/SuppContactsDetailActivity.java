/*
 * Shows one supplier contact, read from the "contacts" JSON extra, above a single "contact
 * records" page held in a ViewPager inside a NestedScrollView. onCreate parses the contact and
 * seeds default page heights, initView wires the views, pager and scroll listeners, and
 * showContacts fills in the fields. The pager's height comes from a per-page cache:
 * updatePageHeight measures a page and stores its height, and applyPageHeight reapplies the stored
 * value when the page changes. Editing opens AddSuppContactsActivity for a result; a 201 result
 * carries the updated contact, which is shown again and passed back to this screen's caller.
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
import com.example.dingtong.ui.work_bench.crm.fragment.SuppContactsRecordFragment;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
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

public class SuppContactsDetailActivity extends AppCompatActivity implements View.OnClickListener{
    public ImageView ivBack,ivEdit;
    public TextView tvContactsName,tvCusName,tvContacts,tvName,tvCreateTime,tvPhone,tvTelephone,tvPosition,tvAddress;
    public RoundedImageView ivAvatar;
    public LinearLayout llCall1,llCall2,llAddress;
    /**
     * Replaced by onActivityResult after an edit; initView and showContacts dereference it without
     * a null check, so the "contacts" extra must hold valid JSON.
     */
    public ErpSuppcontacts contacts;
    public ImageLoader imageLoader;
    public NestedScrollView scrollView;
    public TabLayout tabLayout, tabLayoutHit;
    public ImageView ivSex;
    public WrapContentHeightViewPager viewPager;
    /**
     * Indexed by page position and holds that page's last known height in pixels; it is a
     * fixed-size list, so set works but add would throw.
     */
    public List<Integer> pageHeights;
    /**
     * Starts at 0 and is updated only by onPageSelected; updatePageHeight resizes the pager only
     * for this page.
     */
    public int currentPage;
    /**
     * Guards the edit button against a second launch before this screen pauses; onResume sets it
     * back to true.
     */
    public boolean canEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cus_conatcts_detail);
        WatermarkHelper.getInstance().apply(this);
        Intent intent = getIntent();
        // Gson returns null for a missing extra, which would fail at the first getter call in
        // initView.
        contacts = new Gson().fromJson(intent.getStringExtra("contacts"),ErpSuppcontacts.class);
        imageLoader = new ImageLoader();
        // Three pages are seeded with 300dp as a fallback until a real measurement succeeds,
        // although only one page is added below.
        pageHeights = Arrays.asList(DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F), DensityUtil.dp2px(300.0F));
        initView();
    }

    public final void initView() {
        ivSex = findViewById(R.id.iv_sex);
        scrollView = findViewById(com.lannodor.R.id.scrollView);
        llAddress = findViewById(R.id.ll_address);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivEdit = findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        tvContactsName = findViewById(R.id.tv_contacts_name);
        tvCusName = findViewById(R.id.tv_cus_name);
        tvContacts = findViewById(R.id.tv_contacts_num);
        tvName = findViewById(com.kc.openset.R.id.tv_name);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvPhone = findViewById(R.id.tv_phone);
        tvTelephone = findViewById(R.id.tv_telephone);
        ivAvatar = findViewById(R.id.iv_avatar);
        llCall1 = findViewById(R.id.ll_call_phone);
        llCall1.setOnClickListener(this);
        llCall2 = findViewById(R.id.ll_call_telephone);
        llCall2.setOnClickListener(this);
        tvPosition = findViewById(R.id.tv_position);
        tvAddress = findViewById(R.id.tv_address);
        tabLayout = findViewById(R.id.tablayout);
        tabLayoutHit = findViewById(R.id.tablayout_hit);
        viewPager = findViewById(R.id.viewpager);

        // The same instance is the one the bottom-of-scroll listener asks to load more.
        SuppContactsRecordFragment fragment = new SuppContactsRecordFragment(contacts.getSuid(),contacts.getId(),this);
        FragmentManager fragmentManager = getSupportFragmentManager();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment);

        List<String> stringList = new ArrayList<>();
        stringList.add("联系记录");

        //绑定适配器
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager,fragmentList,stringList);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        //绑定viewpager
        tabLayout.setupWithViewPager(viewPager);
        // Both tab layouts follow the same pager, so the pinned copy always shows the same
        // selected tab.
        tabLayoutHit.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(0);
        // Posted so it runs after the first layout pass, when the pager's child view exists; if it
        // still doesn't, the 300dp default stays.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updatePageHeight(0);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Uses the cached height instead of remeasuring, so a page that was never measured
                // gets the 300dp default.
                applyPageHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 判断ScrollView是否滚动到底部
                View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                // This fires on every scroll event while at the bottom, so loadMore can be called
                // several times in a row. Example: a 800px viewport at scrollY 1200 with the
                // content bottom at 2000 meets 2000 >= 2000 and triggers it.
                if (contentView != null && scrollView.getHeight() + scrollView.getScrollY() >= contentView.getBottom()) {
                    // ScrollView已经滚动到底部
                    fragment.loadMore();
                }
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 监听tablayout的顶部位置
                int tablayoutTop = tabLayout.getTop();

                // Both values are in the scroll content's coordinates. With the tabs at top 600,
                // scrollY 601 shows the pinned copy and scrollY 600 hides it.
                if (scrollY > tablayoutTop) {
                    // ScrollView滚动到tablayout之上时的处理
                    tabLayoutHit.setVisibility(View.VISIBLE);
                } else {
                    tabLayoutHit.setVisibility(View.GONE);
                }
            }
        });

        showContacts();
    }

    /**
     * Measures a page at its natural height and caches the result, resizing the pager only if that
     * page is the current one.
     */
    public void updatePageHeight(int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                //更新页高度
                View childView = viewPager.getChildAt(position);
                if (childView == null){
                    // Returns before caching, so the stored height keeps its previous value.
                    return;
                }
                // Both specs are unspecified, so the page reports its full content height instead
                // of being clipped to the pager's current height.
                childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = childView.getMeasuredHeight();
                pageHeights.set(position,height);
                // A non-current page still gets its height cached, so applyPageHeight can use it
                // when that page is selected.
                if (position != currentPage){
                    return;
                }
                params.height = height;
                viewPager.setLayoutParams(params);
            }
        });
    }

    /**
     * Applies the cached height without measuring anything; it is called from onPageSelected.
     */
    public void applyPageHeight(int position){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                params.height = pageHeights.get(position);
                viewPager.setLayoutParams(params);
            }
        });
    }

    public final void showContacts() {
        tvContactsName.setText(contacts.getName());
        tvCusName.setText(contacts.getSuppName());
        tvContacts.setText("已联系"+NumberFormatUtil.formatCountWithSuffix(contacts.getRecordCount().intValue(),"次"));
        // Tints the count badge's background so it keeps its shape but takes this colour.
        Drawable drawable = DrawableCompat.wrap(tvContacts.getBackground());
        DrawableCompat.setTint(drawable, ColorUtils.getColor(R.color.ing_ex_bg));
        tvName.setText(contacts.getCoSalseName());

        tvCreateTime.setText(contacts.getCreateTime());
        // Each optional row is hidden when its value is empty and shown again when a refreshed
        // contact has one, so rows stay right after an edit.
        if (StringUtils.isNotEmpty(contacts.getPhone())){
            llCall1.setVisibility(View.VISIBLE);
            tvPhone.setText(contacts.getPhone());
        }else {
            llCall1.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(contacts.getTelephone())){
            llCall2.setVisibility(View.VISIBLE);
            tvTelephone.setText(contacts.getTelephone());
        }else {
            llCall2.setVisibility(View.GONE);
        }
        imageLoader.loadImage(ivAvatar,contacts.getUserAvatar());
        // With an empty position the view keeps whatever text it already had.
        if (StringUtils.isNotEmpty(contacts.getPosition())){
            tvPosition.setText(contacts.getPosition());
        }
        if (StringUtils.isNotEmpty(contacts.getAddress())){
            llAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(contacts.getAddress());
        }else {
            llAddress.setVisibility(View.GONE);
        }
        // Only the value 1 selects the male icon in the main colour; any other value selects the
        // other icon in pink.
        if (contacts.getSex().longValue() == 1){
            ivSex.setImageDrawable(getDrawable(R.mipmap.man));
            ivSex.setColorFilter(ColorUtils.getColor(R.color.main));
        }else {
            ivSex.setImageDrawable(getDrawable(R.mipmap.wuman));
            ivSex.setColorFilter(ColorUtils.getColor(R.color.pink));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 with data is handled, and the request code is not checked.
        // Forwarding the same result lets the screen that opened this one refresh too.
        if (resultCode == 201){
            if (data != null){
                contacts = new Gson().fromJson(data.getStringExtra("contacts"),ErpSuppcontacts.class);
                showContacts();
                setResult(201,data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_call_phone:
                confirmCall(0);
                break;
            case R.id.ll_call_telephone:
                confirmCall(1);
                break;
            case R.id.iv_edit:
                if (!canEdit){
                    return;
                }
                // Cleared before launching, so a double tap starts only one edit screen.
                canEdit = false;
                Intent intent = new Intent(this, AddSuppContactsActivity.class);
                intent.putExtra("contacts",new Gson().toJson(contacts));
                intent.putExtra("type",1);
                startActivityForResult(intent, 201);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        canEdit = true;
    }

    /**
     * The number is read when the user confirms, so it reflects the latest contact after an edit.
     * Flag 1 selects the telephone number and any other flag selects the phone number.
     */
    public final void confirmCall(int flag) {
        DialogUtils.showConfirmDialog(this, "拨打电话", "是否拨打「" + contacts.getName() + "」的电话？", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                String phone;
                if (flag == 1) {
                    phone = contacts.getTelephone();
                } else {
                    phone = contacts.getPhone();
                }
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(SuppContactsDetailActivity.this, "电话为空");
                    return;
                }
                Intent intent = new Intent();
                // DIAL opens the dialer with the number filled in and places no call, so no call
                // permission is needed.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }
}
