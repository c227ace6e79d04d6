/*
 * Hosts a three-page tabbed approval list with one search box above it. initViews builds three
 * ExamineFragment pages for indices 0, 1 and 2, binds them to the ViewPager and TabLayout, and
 * sets up the input so typing only records a trimmed keyword in a field. Pressing the search
 * button passes that keyword to the page that currentTab names and reloads that page. Changing
 * pages clears the box and every page's keyword, then hides the keyboard. The search button shows
 * only while the input has focus, and focus is dropped when the soft keyboard closes.
 */
package com.example.dingtong.ui.work_bench.examine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.List;

public class ExamineListFragment extends Fragment implements View.OnClickListener {

    /**
     * Pages for tab indices 0, 1 and 2. The same order is used for the pager list, the tab titles
     * and the switch in onClick.
     */
    public ExamineFragment pendingFragment,doneFragment,launchedFragment;
    public int currentTab;  //当前选中的tab下标
    public View rootView;
    public TabLayout tabLayout;
    public TextView searchButton;
    public EditText searchInput;
    public ViewPager viewPager;
    public InputMethodManager inputMethodManager;
    public int keyboardState;
    public MyFragmentPagerAdapter pagerAdapter;
    /**
     * Trimmed text of searchInput, refreshed on every edit. It is null until the first edit and
     * becomes "" after onPageSelected clears the input.
     */
    public String keyword;


    public static ExamineListFragment newInstance() {
        return new ExamineListFragment();
    }



    @Override
    public void onClick(View view) {
        // Only the current page gets the keyword and reloads. The other pages keep their keyword,
        // which onPageSelected has already reset to null. A currentTab outside 0..2 matches no
        // case and does nothing.
        if (view.getId() == R.id.tv_search) {
            switch (currentTab) {
                case 0:
                    pendingFragment.setSearchKeyword(keyword);
                    pendingFragment.reload();
                    break;
                case 1:
                    doneFragment.setSearchKeyword(keyword);
                    doneFragment.reload();
                    break;
                case 2:
                    launchedFragment.setSearchKeyword(keyword);
                    launchedFragment.reload();
                    break;
            }


        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_examine_list, container, false);
        // The manager is obtained before initViews so that hideKeyboard has it when the listeners
        // registered there fire.
        inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initViews, so the keyboard callback stops once this
        // fragment's views are destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        super.onDestroyView();
    }

    public void setupSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only stores the text. No search runs until the search button is pressed.
                keyword=editable.toString().trim();
            }
        });

    }

    public void hideKeyboard() {
        // Clearing focus also fires the focus listener set in initViews, which hides the search
        // button.
        searchInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),0); //隐藏键盘
    }

    public final void initViews() {
        tabLayout =  rootView.findViewById(R.id.tablayout);
        searchInput=rootView.findViewById(R.id.et_content);
        viewPager=rootView.findViewById(R.id.viewPager);
        searchButton =  rootView.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        pendingFragment=new ExamineFragment(0,this);
        doneFragment=new ExamineFragment(1,this);
        launchedFragment=new ExamineFragment(2,this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(pendingFragment);
        fragments.add(doneFragment);
        fragments.add(launchedFragment);

        List<String> pageTitles = new ArrayList<>();
        pageTitles.add("待办");
        pageTitles.add("已办");
        pageTitles.add("已发起");

        pagerAdapter=new MyFragmentPagerAdapter(getChildFragmentManager(),fragments,pageTitles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 2 keeps both neighbours of any selected page alive. All
        // three fragments therefore stay created and keep their lists while tabs switch.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setText(null) runs afterTextChanged and leaves keyword as "". The three
                // setSearchKeyword(null) calls then reset every page, so a later reload is
                // unfiltered unless a new keyword is searched.
                currentTab=position;
                searchInput.setText(null);
                pendingFragment.setSearchKeyword(null);
                doneFragment.setSearchKeyword(null);
                launchedFragment.setSearchKeyword(null);
                hideKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // blankj's KeyboardUtils reports the soft keyboard height. A value of 0 means the keyboard
        // has closed, for example through the back key, and focus is then dropped so the search
        // button hides as well.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int state) {
                keyboardState = state;
                if (state == 0) {
                    hideKeyboard();
                }
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == true) {
                    searchButton.setVisibility(View.VISIBLE);
                }else {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
        setupSearchWatcher();

    }

    /**
     * position follows the 0..2 page order from initViews. The adapter performs the title change.
     */
    public void updateTabBadge(int position, String newTitle) {
        pagerAdapter.updateTitle(position,newTitle);
    }
}
