/*
 * Shows attendance details for one punch group and date in three swipeable tabs: a ranking page,
 * then checked-in and absent lists. onCreate reads the group id and date from the launching
 * intent. initView then builds the three fragments with them and wires a pager adapter to the tab
 * bar. The fragments also receive this activity, whose refreshPage passes a flag and text to the
 * adapter's updateTitle.
 */
package com.example.dingtong.ui.work_bench.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.work_bench.punch.fragment.detail.PunchDetailFragment;
import com.example.dingtong.ui.work_bench.punch.fragment.detail.PunchRankFragment;
import com.google.android.material.tabs.TabLayout;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class PunchDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;

    //排名fragment
    public PunchRankFragment rankFragment;
    //已出勤
    public PunchDetailFragment checkedInFragment;
    //未出勤
    public PunchDetailFragment absentFragment;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MyFragmentPagerAdapter pagerAdapter;

    public Long groupId;
    public String date;


    /**
     * 更新指定标签页的标题
     * */
    public void refreshPage(int flag,String reduceName){
        // Passes the flag and text unchanged to the adapter, which exists only after initView has
        // run.
        pagerAdapter.updateTitle(flag,reduceName);
    }

    public final void initView(){
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);




        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<>();
        // Both lists use the same fragment class and are told apart by the third argument: 0 for
        // checked in and 1 for absent.
        checkedInFragment = new PunchDetailFragment(groupId,date,0,this);
        absentFragment = new PunchDetailFragment(groupId,date,1,this);
        rankFragment = new PunchRankFragment(groupId, date, this);
        // The add order sets the tab order and must match the titles below: rank, then checked in,
        // then absent.
        fragmentList.add(rankFragment);
        fragmentList.add(checkedInFragment);
        fragmentList.add(absentFragment);

        List<String> titles = new ArrayList<>();
        titles.add("排行榜");
        titles.add("已出勤");
        titles.add("未出勤");
        pagerAdapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(3); //设置ViewPager切换中,左右各保留多少个页面不被销毁

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back :{
                this.finish();
            }break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tabs are rebuilt in initView with the group and date, so saved fragments are not
        // restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBarColor(this,true, R.color.white);
        setContentView(R.layout.activity_punch_detail);
        //添加水印
        WatermarkHelper.getInstance().addWatermark(this);

        Intent intent = getIntent();
        // A missing group id becomes 0 and a missing date becomes null. Both are read before
        // initView because the fragments are built with them.
        groupId = intent.getLongExtra("punchGroupId",0L);
        date = intent.getStringExtra("date");

        initView();
    }

}
