/*
 * Shows one employee's attendance statistics for a date range. A header with avatar, name and
 * range sits above nine StatisRecordDetailFragment tabs, each given its tab index 0–8, the range
 * and the user id. onCreate reads these values and the starting tab from the intent, then initView
 * builds the header and the pager. Saved state is discarded, so the tabs always reflect the
 * current intent.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.work_bench.punch.fragment.StatisRecordDetailFragment;
import com.example.dingtong.utlis.MyImageView;
import com.google.android.material.tabs.TabLayout;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PunchStatisDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView           mBack;
    public TextView            mViewTitle;
    public TabLayout           mTabLayout;
    public TextView            mTipsTv;
    public ViewPager           mViewPager;
    public String      startTime;
    public String      endTime;
    public String      userId;
    public String      userName;
    public String      userAvatar;
    /**
     * Index of the tab opened first, from the "position" extra, with a default of 0.
     */
    public int         position;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt in initView with the user and range, so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_statis_record);
        //添加水印
        WatermarkHelper.getInstance().addWatermark(this);

        Intent intent = getIntent();
        intent.getIntExtra("type",0);
        // The range keys here are "staTime" and "endTime", unlike the "startDate" and "endDate"
        // keys read by PunchStatisAllActivity.
        startTime = intent.getStringExtra("staTime");
        endTime = intent.getStringExtra("endTime");
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        userAvatar = intent.getStringExtra("userAvatar");
        position = intent.getIntExtra("position",0);

        initView();
    }

    @SuppressLint("SetTextI18n")
    public final void initView(){
        ImageLoader loader = new ImageLoader();
        // The avatar view is a MyImageView filled by ImageLoader from the userAvatar extra. The
        // name view's id comes from com.kc.openset.R.
        MyImageView mIvAvatar = findViewById(R.id.iv_avatar);
        TextView mTvUserName = findViewById(com.kc.openset.R.id.tv_name);
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mTipsTv = findViewById(R.id.tv_tips);
        mViewTitle = findViewById(R.id.tv_view_title);
        mViewTitle.setText("考勤统计明细");
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);
        loader.loadImage(mIvAvatar,userAvatar);
        mTvUserName.setText(userName) ;
        // Every '-' becomes '.'. A missing "staTime" or "endTime" extra makes replace throw
        // NullPointerException.
        mTipsTv.setText(startTime.replace("-", ".") +" - "+endTime.replace("-", ".") + " 统计结果");

        // The constructor index is the tab position, which must match the title at the same
        // position in titlelist. The first title here is total hours rather than the average used
        // on the company-wide screen.
        StatisRecordDetailFragment fragment1 = new StatisRecordDetailFragment(0,startTime,endTime,userId);
        StatisRecordDetailFragment fragment2 = new StatisRecordDetailFragment(1,startTime,endTime,userId);
        StatisRecordDetailFragment fragment3 = new StatisRecordDetailFragment(2,startTime,endTime,userId);
        StatisRecordDetailFragment fragment4 = new StatisRecordDetailFragment(3,startTime,endTime,userId);
        StatisRecordDetailFragment fragment5 = new StatisRecordDetailFragment(4,startTime,endTime,userId);
        StatisRecordDetailFragment fragment6 = new StatisRecordDetailFragment(5,startTime,endTime,userId);
        StatisRecordDetailFragment fragment7 = new StatisRecordDetailFragment(6,startTime,endTime,userId);
        StatisRecordDetailFragment fragment8 = new StatisRecordDetailFragment(7,startTime,endTime,userId);
        StatisRecordDetailFragment fragment9 = new StatisRecordDetailFragment(8,startTime,endTime,userId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        fragmentList.add(fragment5);
        fragmentList.add(fragment6);
        fragmentList.add(fragment7);
        fragmentList.add(fragment8);
        fragmentList.add(fragment9);
        List<String> titlelist = new ArrayList<>();
        titlelist.add("合计工时");
        titlelist.add("迟到");
        titlelist.add("早退");
        titlelist.add("缺卡");
        titlelist.add("旷工");
        titlelist.add("外勤");
        titlelist.add("请假");
        titlelist.add("外出");
        titlelist.add("出差");
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        mViewPager.setSaveEnabled(false);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager,fragmentList,titlelist));
        // Builds one tab per page and links tab taps with swipes.
        mTabLayout.setupWithViewPager(mViewPager);
        // Must follow setAdapter; opens on the tab the caller asked for.
        mViewPager.setCurrentItem(position);
        // Keeps two neighbouring pages on each side alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();
        }
    }
}
