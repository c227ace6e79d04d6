/*
 * Shows company-wide attendance statistics for a date range as nine tabs. Each tab is a
 * StatisAllFragment given its tab index 0–8, the same punch list and the range. onCreate reads the
 * title, range, starting tab and a JSON punch list from the intent, then bindPunchData builds the
 * header and the pager. Saved state is dropped, so the pages are always rebuilt from the intent.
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
import com.example.dingtong.ui.work_bench.punch.fragment.StatisAllFragment;
import com.example.dingtong.work.entity.Punch;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class PunchStatisAllActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView           mBack;
    public TextView            mViewTitle;
    public TabLayout           mTabLayout;
    public TextView            mTipsTv;
    public ViewPager           mViewPager;
    /**
     * Index of the tab shown first, from the "type" extra, with a default of 0, the first tab.
     */
    public int                 type;
    public String startTime;
    public String endTime;
    public String title;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt in bindPunchData with the punch list, so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_statis_all);
        WatermarkHelper.getInstance().addWatermark(this);
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        startTime = intent.getStringExtra("startDate");
        endTime = intent.getStringExtra("endDate");
        title = intent.getStringExtra("title");
        long punchGroupId = intent.getLongExtra("punchGroupId", 0);
        String punchListString = intent.getStringExtra("punchList");
        // This local Type shadows the int field type only inside onCreate; bindPunchData still
        // reads the field.
        Type type = new TypeToken<List<Punch>>() {}.getType();
        // The TypeToken keeps the generic List<Punch> type for Gson. A missing "punchList" extra
        // makes fromJson return null, and that null is handed to every fragment.
        List<Punch> list = new Gson().fromJson(punchListString, type);
        bindPunchData(list);
    }

    @SuppressLint("SetTextI18n")
    public final void bindPunchData(List<Punch> punchs) {
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mTipsTv = findViewById(R.id.tv_tips);
        mViewTitle = findViewById(R.id.tv_view_title);
        mViewTitle.setText(title);
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager);

        // Each fragment's first argument is its tab index. The index must match the title at the
        // same position in titlelist, so the two lists have to stay in the same order.
        StatisAllFragment fragment1 = new StatisAllFragment(0,punchs,startTime,endTime);
        StatisAllFragment fragment2 = new StatisAllFragment(1,punchs,startTime,endTime);
        StatisAllFragment fragment3 = new StatisAllFragment(2,punchs,startTime,endTime);
        StatisAllFragment fragment4 = new StatisAllFragment(3,punchs,startTime,endTime);
        StatisAllFragment fragment5 = new StatisAllFragment(4,punchs,startTime,endTime);
        StatisAllFragment fragment6 = new StatisAllFragment(5,punchs,startTime,endTime);
        StatisAllFragment fragment7 = new StatisAllFragment(6,punchs,startTime,endTime);
        StatisAllFragment fragment8 = new StatisAllFragment(7,punchs,startTime,endTime);
        StatisAllFragment fragment9 = new StatisAllFragment(8,punchs,startTime,endTime);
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
        titlelist.add("平均工时");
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
        // Builds one tab per pager page and keeps tab taps and swipes in sync.
        mTabLayout.setupWithViewPager(mViewPager);
        // Called after the adapter is set, so the pager has pages to select. It opens on the tab
        // chosen by the caller.
        mViewPager.setCurrentItem(type);
        // Keeps two pages on each side of the current one alive, so nearby tabs do not rebuild
        // when the user swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        // Every '-' in both dates becomes '.'. A missing "startDate" or "endDate" extra makes
        // replace throw NullPointerException.
        mTipsTv.setText(startTime.replace("-", ".") +" - "+endTime.replace("-", ".") + " 统计结果");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
