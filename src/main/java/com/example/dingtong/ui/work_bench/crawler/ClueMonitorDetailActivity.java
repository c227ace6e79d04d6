/*
 * Shows one monitored account's profile, parsed from the JSON "userInfo" extra, above a tabbed
 * ViewPager with two PlatformCommentFragment pages built with types 0 and 1. Two greeting lists
 * are fetched asynchronously for types "0" and "1" into public fields that start empty. The filter
 * icon forwards to the fragment of the tab tracked by the page-change listener. Pages can rename
 * their tabs through updateTabTitle.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dingtong.common.my_view.IconFontView;
import com.example.dingtong.crawler.DouyinUserInfo;
import com.example.dingtong.crawler.DtGreetingMessage;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.info.WrapContentHeightViewPager;
import com.example.dingtong.ui.work_bench.crawler.fragments.PlatformCommentFragment;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import app.crawler.GreetingMessageApi;

import app.util.NumberFormatUtil;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

public class ClueMonitorDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private RoundedImageView avatarView;
    private TextView nicknameView, followingCountView, followerCountView, awemeCountView, favoritedCountView;
    private ExpandableTextView signatureView;
    private WrapContentHeightViewPager viewPager;
    private TabLayout tabLayout;
    private IconFontView filterIcon;

    private ImageLoader imageLoader;
    private DouyinUserInfo userInfo;
    private PlatformCommentFragment allFragment, preciseFragment;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Public so other code can read them. Each list is replaced wholesale when its request
     * succeeds and stays unchanged on error.
     */
    public List<DtGreetingMessage> allGreetings = new ArrayList<>(), preciseGreetings = new ArrayList<>();
    /**
     * Set only by onPageSelected. It starts at 0, matching the pager's first page.
     */
    private int currentTab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The pages are rebuilt with their callbacks, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_clue_monitor_detail);
        imageLoader = new ImageLoader();
        // Expects the JSON string that ClueMonitorActivity puts under "userInfo".
        userInfo = JSON.parseObject(getIntent().getStringExtra("userInfo"), DouyinUserInfo.class);
        initView();
    }

    /**
     * The callback closes over type: "0" fills allGreetings and any other value fills
     * preciseGreetings.
     */
    private void loadGreetings(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        GreetingMessageApi.getGreetingList(params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                String message = jsonObject.getString("data");
                if (type.equals("0")) {
                    allGreetings = JSON.parseArray(message, DtGreetingMessage.class);
                } else {
                    preciseGreetings = JSON.parseArray(message, DtGreetingMessage.class);
                }
            }

            @Override
            public void error() {

            }
        });
    }

    // 提供更新Tab标题的方法
    public void updateTabTitle(int position, String title) {
        // The position follows the titles order, so 0 is the all-customers tab and 1 the precise
        // tab.
        pagerAdapter.updateTitle(position, title);
    }

    private void initView() {
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);

        TextView titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        followingCountView = findViewById(R.id.tv_following_count);
        followerCountView = findViewById(R.id.tv_follower_count);
        awemeCountView = findViewById(R.id.tv_aweme_count);
        favoritedCountView = findViewById(R.id.tv_total_favorited);
        signatureView = findViewById(R.id.tv_signature);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        filterIcon = findViewById(R.id.ic_filter);
        filterIcon.setOnClickListener(this);

        imageLoader.loadImage(avatarView, userInfo.getAvatarThumb());
        nicknameView.setText(userInfo.getNickname());
        favoritedCountView.setText(NumberFormatUtil.formatCount(userInfo.getTotalFavorited()));
        followingCountView.setText(NumberFormatUtil.formatCount(userInfo.getFollowingCount()));
        // Falls back to the platform follower count when the follower count is exactly 0, e.g. 0
        // and 1200 shows 1200 formatted.
        Long followerCount = userInfo.getFollowerCount().equals(0L) ? userInfo.getPlatformFollowersCount() : userInfo.getFollowerCount();
        followerCountView.setText(NumberFormatUtil.formatCount(followerCount));
        signatureView.setText(userInfo.getSignature());
        awemeCountView.setText(NumberFormatUtil.formatCount(userInfo.getAwemeCount()));
        favoritedCountView.setText(NumberFormatUtil.formatCount(userInfo.getTotalFavorited()));

        FragmentManager fManager = getSupportFragmentManager();
        // Fragment list order must match the titles order below, since the pager pairs them by
        // index.
        allFragment = new PlatformCommentFragment(userInfo, 0, this);
        preciseFragment = new PlatformCommentFragment(userInfo, 1, this);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(allFragment);
        fragmentList.add(preciseFragment);

        List<String> titles = new ArrayList<>();
        titles.add("全部客户");
        titles.add("精准客户");

        pagerAdapter = new MyFragmentPagerAdapter(fManager, fragmentList, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The only page callback used: it keeps currentTab in step with the visible page.
                currentTab = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The two requests run independently, and either may finish first.
        loadGreetings("0");
        loadGreetings("1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.ic_filter:
                // Any tab other than 0 routes to preciseFragment.
                if (currentTab == 0) {
                    allFragment.showFilterDialog();
                } else {
                    preciseFragment.showFilterDialog();
                }
                break;
        }
    }
}
