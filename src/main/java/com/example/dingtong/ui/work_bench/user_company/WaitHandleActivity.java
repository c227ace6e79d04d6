/*
 * Shows to-do items in three tabbed pages, each a WaitHandleFragment for one status (0 to-do, 1
 * done, 2 later), with a shared search box. Typing only stores the trimmed keyword; pressing
 * search hands it to the current tab's fragment and refreshes that fragment. Switching tabs clears
 * the box and the keywords of the first two fragments. updateHandleStatus moves an item into the
 * done or later fragment, and updatePageTitle passes new tab titles to the pager adapter.
 */
package com.example.dingtong.ui.work_bench.user_company;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.example.dingtong.home.entity.WorkWaitHandle;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.work_bench.user_company.fragment.WaitHandleFragment;
import com.google.android.material.tabs.TabLayout;

import app.util.StatusBarUtil;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事项
 */

public class WaitHandleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * keyboardState holds the last value from the soft-input listener; currentTab is the selected
     * page index, used to route searches.
     */
    public int keyboardState, currentTab;
    public ImageView backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public EditText searckEdit;
    public TextView searchButton;
    public InputMethodManager inputMethodManager;
    public WaitHandleFragment pendingFragment, handledFragment, postponedFragment;
    public MyFragmentPagerAdapter pagerAdapter;
    /**
     * Last trimmed search text; it reaches a fragment only when the search button is pressed.
     */
    public String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        // The tabs are rebuilt below and held in the fields, so saved fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_wait_handle);
        WatermarkHelper.getInstance().addWatermark(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * 0 移入已办，其他移入稍后处理
     */
    public void updateHandleStatus(int i, WorkWaitHandle workWaitHandle) {
        // 0 sets status 1 and adds the item to the done tab; any other value sets status 2 and
        // adds it to the later tab.
        if (i == 0) {
            workWaitHandle.setStatus(1);
            handledFragment.addHandle(workWaitHandle);
            return;
        }
        workWaitHandle.setStatus(2);
        postponedFragment.addHandle(workWaitHandle);
    }

    public final void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.tablayout);
        searckEdit = findViewById(R.id.et_content);
        viewPager = findViewById(R.id.viewPager);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        // The constructor numbers 0, 1, 2 match the tab order and titles below.
        pendingFragment = new WaitHandleFragment(0, this);
        handledFragment = new WaitHandleFragment(1, this);
        postponedFragment = new WaitHandleFragment(2, this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(pendingFragment);
        fragments.add(handledFragment);
        fragments.add(postponedFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add("待办");
        titleList.add("已办");
        titleList.add("稍后处理");
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleList);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 2 keeps every page alive from any tab, so the three
        // fragment fields refer to live pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
                // setText(null) fires afterTextChanged, so keyword becomes an empty string, not
                // null.
                searckEdit.setText(null);
                // Only the first two fragments have their keyword reset, matching the two tabs
                // that search reaches.
                pendingFragment.setKeyword(null);
                handledFragment.setKeyword(null);
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                keyboardState = i;
                // A value of 0 means the keyboard closed; clearing focus then also hides the
                // search button.
                if (i == 0) {
                    hideKeyboard();
                }
            }
        });
        searckEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The search button is visible only while the field has focus.
                searchButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        bindSearchWatcher();
    }

    public void bindSearchWatcher() {
        searckEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString().trim();
            }
        });
    }

    public void hideKeyboard() {
        // Clearing focus first also hides the search button through the focus listener.
        searckEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Only tabs 0 and 1 are searched; on the later tab the button does nothing.
                switch (currentTab) {
                    case 0:
                        pendingFragment.setKeyword(keyword);
                        pendingFragment.refresh();
                        break;
                    case 1:
                        handledFragment.setKeyword(keyword);
                        handledFragment.refresh();
                        break;
                }
                break;
        }
    }

    public void updatePageTitle(int i, String s) {
        // i is the tab index, passed unchanged to the adapter.
        pagerAdapter.updateTitle(i, s);
    }
}
