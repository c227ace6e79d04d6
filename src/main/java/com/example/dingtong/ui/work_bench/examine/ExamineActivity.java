/*
 * Hosts three approval lists, pending, handled and initiated, as fragments in a ViewPager linked
 * to a TabLayout. The pager opens on the pending tab. Selecting the second or third tab asks that
 * fragment to refresh, through initView or setupList respectively, while the first tab has no
 * extra action on selection.
 */
package com.example.dingtong.ui.work_bench.examine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.work_bench.examine.fragment.MyExFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.NotExFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.YesExFragment;
import com.google.android.material.tabs.TabLayout;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class ExamineActivity extends AppCompatActivity {
    private ImageView ivBack;

    //待审核、已处理、已发起
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NotExFragment notExFragment;//待审核列表
    private YesExFragment yesExFragment;//已处理列表
    private MyExFragment myExFragment;//我的发起列表

    /**
     * Holds the index of the last selected tab, written only by the page change listener.
     */
    private int currentPage;

    /**
     * Fragments and titles are added in the same order, so index 0, 1 and 2 in both lists pair
     * each tab label with its fragment and with the positions handled in onPageSelected.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each fragment is created with this activity passed in, before the lists are handed to
        // the adapter.
        notExFragment = NotExFragment.newInstance(this);
        yesExFragment = YesExFragment.newInstance(this);
        myExFragment = MyExFragment.newInstance(this);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(notExFragment);
        mFragments.add(yesExFragment);
        mFragments.add(myExFragment);
        List<String> mTitles = new ArrayList<>();
        mTitles.add("待审核");
        mTitles.add("已处理");
        mTitles.add("已发起");
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fm, mFragments, mTitles);
        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's titles, and tapping a tab moves the pager to that
        // page.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_examine);
        WatermarkHelper.getInstance().addWatermark(this);
        initView();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a tab records its index and refreshes that page's fragment; e.g. swiping
            // to the third tab stores 2 and calls myExFragment.setupList, while returning to the
            // first stores 0 and does nothing else.
            currentPage = position;
            switch (position) {
                case 0:
                    break;
                case 1:
                    yesExFragment.initView();
                    break;
                case 2:
                    myExFragment.setupList();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
