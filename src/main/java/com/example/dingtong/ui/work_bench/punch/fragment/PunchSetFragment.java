/*
 * Hosts the punch settings tabs. The personal page is always added. The team page is added only
 * when the app grants "system:classes:list" or the user is a manager; otherwise the tab bar is
 * hidden. onCreate loads the application and UserCompany that initViews needs for this check.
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

public class PunchSetFragment extends Fragment {


    public Myapplication app;
    public View rootView;
    public TabLayout tabLayout ;
    public ViewPager viewPager;
    public MyFragmentPagerAdapter pagerAdapter;
    public UserCompany userCompany;


    public static PunchSetFragment newInstance() {
        return new PunchSetFragment();
    }

    public final void initViews() {
        PersonSetFragment personSetFragment = PersonSetFragment.newInstance();
        GroupSetFragment groupSetFragment = GroupSetFragment.newInstance();

        tabLayout = rootView.findViewById(R.id.tablayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // 创建适配器并设置到ViewPager
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(personSetFragment);
        // The permission check comes first, and userCompany is only read when that check fails.
        if (app.hasPermission("system:classes:list") || userCompany.isManager())
            fragments.add(groupSetFragment);
        else tabLayout.setVisibility(View.GONE);

        // Titles are given by index: 0 for the personal page and 1 for the team page, matching the
        // order in which fragments are added.
        List<String> titles = new ArrayList<>();
        titles.add("个人设置");
        titles.add("团队设置");
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are built from the pager's pages and titles, so a pager with one page produces
        // a single tab.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Myapplication) getContext().getApplicationContext();
        userCompany = app.getCompanyInfo();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_punch_set, container, false);
        initViews(); // 初始化视图控件
        return rootView;
    }

}
