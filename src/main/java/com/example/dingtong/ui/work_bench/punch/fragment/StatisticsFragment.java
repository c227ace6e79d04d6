/*
 * Hosts a personal statistics page and, for users allowed to see it, a team statistics page, in a
 * ViewPager with tabs. onCreate builds both child fragments and reads the company info from the
 * application object. onCreateView inflates the layout and calls initViews, which assembles the
 * page list. Without the permission or manager status, only the personal page is added and the tab
 * bar is hidden.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends Fragment
{
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public View rootView;
    public StatisGroupFragment groupFragment;
    public StatisPersonFragment personFragment;
    public UserCompany userCompany;
    public MyFragmentPagerAdapter pagerAdapter;
    public Myapplication app;



    /**
     * Takes no arguments and sets no Bundle.
     */
    public static StatisticsFragment newInstance()
    {
        StatisticsFragment fragment = new StatisticsFragment();

        return fragment;
    }

    public final void initViews()
    {
        tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        List<Fragment> list = new ArrayList<>();
        list.add(personFragment);
        // A single `|` evaluates both sides, so userCompany must be non-null even when the
        // permission check alone is true.
        if (app.hasPermission("system:punchstat:list")|userCompany.isManager()){
            list.add(groupFragment);
        }else {
            tabLayout.setVisibility(View.GONE);
        }


        // Both titles are supplied even when only the personal page is in the list.
        List<String> title = new ArrayList<>();
        title.add("个人统计");
        title.add("团队统计");

        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list, title);
        //TabLayout关联ViewPager
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupFragment = StatisGroupFragment.newInstance();
        personFragment = StatisPersonFragment.newInstance();
        // The fragment is attached by the time onCreate runs, so getContext is available here.
        app = (Myapplication) getContext().getApplicationContext();
        userCompany = app.getCompanyInfo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_statistics,container,false);
        initViews();
        return rootView;
    }
}
