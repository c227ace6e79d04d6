/*
 * Shows the current user's items in a two-page ViewPager linked to a TabLayout, with
 * SupplyFragment on page 0 and DemandMyFragment on page 1, and opens AddDemandActivity from the
 * add button. The starting page comes from the "position" intent extra. After that,
 * pageChangeListener keeps the position field in step with the selected page, so the add button
 * knows which page is showing. The resumed flag is cleared on an add tap and set again in
 * onResume, so only one add tap goes through each time the user returns to this screen. onCreate
 * stores the latest activity in the static instance before building the views.
 */
package com.example.dingtong.ui.find.finds.demand.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.finds.demand.AddDemandActivity;
import com.google.android.material.tabs.TabLayout;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.util.ArrayList;

public class MyDemandActivity extends AppCompatActivity {

    /**
     * Static handle to the latest MyDemandActivity, which getActivity() returns.
     */
    public static MyDemandActivity instance;
    /**
     * Index of the selected page: read from the intent, then written by pageChangeListener; 0
     * means the SupplyFragment page.
     */
    public int position;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public DemandMyFragment demandFragment;
    public SupplyFragment supplyFragment;
    public ImageView headerImage;
    /**
     * False from creation until onResume, and false again after an add tap until the next
     * onResume.
     */
    public boolean resumed;

    public static Activity getActivity(){
        return instance;
    }

    public void initView(){
        headerImage = findViewById(R.id.iv_add);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps until the activity is resumed again
                if (!checkResumed(MyDemandActivity.this)) return;
                setResumedFlag(MyDemandActivity.this,false);
                // On page 0 the new item is opened with type 1; on any other page no type extra is
                // sent.
                if (getPosition(MyDemandActivity.this) == 0){
                    Intent intent = new Intent(MyDemandActivity.this, AddDemandActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(MyDemandActivity.this, AddDemandActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The field is reused, so after initView it refers to the back button, not the add button.
        headerImage = findViewById(R.id.iv_back);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        supplyFragment = new SupplyFragment();
        demandFragment = new DemandMyFragment();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tablayout);
        // Fragments and titles are paired by index, so both lists must keep the same order and
        // length.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>() {{
            add(supplyFragment);
            add(demandFragment);
        }}, new ArrayList<String>() {{
            add("供应");
            add("需求");
        }});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // This is set before the listener is attached, so the jump does not go through
        // onPageSelected; position already holds the same value.
        viewPager.setCurrentItem(position);
        // With only two pages, a limit of 2 keeps both fragments and their loaded lists alive
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,R.color.light_gray);
        setContentView(R.layout.activity_my_demand);
        instance = this;
        position = getIntent().getIntExtra("position",0);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setPosition(MyDemandActivity.this,position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public static boolean checkResumed(MyDemandActivity activity) {
        return activity.resumed;
    }

    public static int getPosition(MyDemandActivity activity) {
        return activity.position;
    }

    public static void setResumedFlag(MyDemandActivity activity,boolean flag) {
        activity.resumed = flag;
    }

    public static void setPosition(MyDemandActivity activity,int position) {
        activity.position = position;
    }
}
