/*
 * Runs a search screen. While the edit box has focus it shows the user's saved search history. A
 * search saves the query, hides the history and keyboard, then resets and reloads three result
 * pages (video, user, demand) held in a tabbed ViewPager. History is read from and written to the
 * application object, keyed by the logged-in user's id and by the search type taken from the
 * launching intent. historyLimit caps how many rows are shown: the clear button first raises it
 * from 3 to 10, and after that it opens a clear-all confirmation. onCreate must set app,
 * loginUser, inputMethodManager and searchType before initView runs, because initView can call
 * doSearch at once.
 */
package com.example.dingtong.ui.find.finds.demand;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.dingtong.Myapplication;
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.MyFragmentPagerAdapter;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SDemandFragment;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SUserFragment;
import com.example.dingtong.ui.find.finds.demand.searchFragment.SVideoFragment;
import com.google.android.material.tabs.TabLayout;

import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemandSearchActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView searchButton;
    public EditText searchEdit;
    public LinearLayout contentLayout;
    public LinearLayout historyLayout;
    public LinearLayout historyContainer;
    public TextView clearAllButton;
    /**
     * False until the first tap on the clear-history label. It decides whether the next tap
     * expands the list or opens the confirmation dialog.
     */
    public boolean historyExpanded;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Map<String, Object> params;
    public SVideoFragment videoFragment;
    public SUserFragment userFragment;
    public SDemandFragment demandFragment;

    /**
     * 显示的搜索记录条数
     */
    public int historyLimit = 3;
    public LoginUser loginUser;
    public Myapplication app;
    public List<DemandSearchHistory> histories;
    public InputMethodManager inputMethodManager;
    /**
     * Index of the tab the user last moved to. Only pageChangeListener sets it, and that listener
     * is attached after the initial setCurrentItem, so the starting tab is not recorded here.
     */
    public int currentPage;
    public String initialText;
    /**
     * Read from the intent extra "type", defaulting to 0. It keys every history query, save and
     * delete, and it picks the tab the pager opens on.
     */
    public int searchType;//搜索类型


    public DemandSearchActivity() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The pages are rebuilt through their newInstance, so saved fragments are not restored.
        super.onCreate(null);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_demand_search);
        app = Myapplication.getInstance();
        loginUser = app.loadLoginUser();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        ImageLoader imageLoader = new ImageLoader();
        params = new HashMap<>();
        params.put("limit", 18);

        Intent intent = getIntent();
        searchType = intent.getIntExtra("type", 0);//搜索类型

        initialText = intent.getStringExtra("etContent");//初始化内容如果有数据 进行搜索
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新搜索记录
     */
    public void refreshHistory() {

        // The whole stored list is fetched, but only the first historyLimit entries get a row. For
        // example, 5 entries with the default limit of 3 show the section with 3 rows, and an
        // empty list hides the section.
        histories = app.queryDemandSearchHistory(loginUser.getId(), searchType);

        if (histories.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // Old rows are removed first, so repeated calls from focus, delete or expand never
        // duplicate entries.
        historyContainer.removeAllViews();
        for (int i = 0; i < histories.size(); i++) {
            // Entries beyond the limit are skipped rather than ending the loop, so the loop still
            // walks the whole list.
            if (i < historyLimit) {
                DemandSearchHistory history = histories.get(i);
                View view = View.inflate(this, R.layout.item_search_history, null);
                TextView viewById = view.findViewById(R.id.tv_content);
                ImageView imageView = view.findViewById(R.id.iv_del);
                viewById.setText(history.getContent());
                historyContainer.addView(view);

                //搜索记录的点击事件
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text has to be set before doSearch, because doSearch reads the query
                        // from the edit box and not from the history entry.
                        searchEdit.setText(history.getContent());
                        doSearch();
                    }
                });

                //搜素记录删除
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by this entry's id and then rebuilds, so the row disappears and
                        // the next stored entry, if there is one, moves up within the limit.
                        app.deleteDemandSearchHistory(history.getId(), loginUser.getId(), searchType);
                        refreshHistory();
                    }
                });
            }
        }

    }

    /**
     * 监听输入框的变化
     */
    public void bindTextWatcher() {
        // Every callback is empty, so typing starts no search by itself. doSearch is reached only
        // from the search button, a history row, or the initial text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {


            }

        });
    }

    public final void doSearch() {

        // A zero-length query does nothing: nothing is saved and the results stay as they were. A
        // query made only of spaces has a length above 0 and is searched.
        String content = searchEdit.getText().toString();
        if (content.length() > 0) {
            DemandSearchHistory history = new DemandSearchHistory();
            history.setUserId(loginUser.getId());
            history.setContent(content);
            history.setType(searchType);
            // The query is stored before the pages reload, so it appears the next time the box
            // gains focus and refreshHistory runs.
            app.saveSearchHistory(history);
            historyLayout.setVisibility(View.GONE);
            // Hiding the keyboard and clearing focus lets the focus listener in initView fire
            // again later. A later tap on the box then regains focus and switches the screen back
            // from results to history.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            searchEdit.clearFocus();
            contentLayout.setVisibility(View.VISIBLE);
            // All three reset calls run before any load call. The user page also receives the
            // query through setNickname before searchUsers.
            videoFragment.reset();
            demandFragment.resetList();
            userFragment.clearList();
            videoFragment.loadVideos(content);
            demandFragment.loadDemands(content);
            userFragment.setNickname(content);
            userFragment.searchUsers(content);
        }

    }

    public final void initView() {
        contentLayout = findViewById(R.id.ll_content);
        historyContainer = findViewById(R.id.ll_show_history);
        clearAllButton = findViewById(R.id.tv_all_history);
        clearAllButton.setOnClickListener(this);
        historyLayout = findViewById(R.id.ll_history);
        searchEdit = findViewById(R.id.et_content);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        bindTextWatcher();

        // Gaining focus reloads history and hides the results. Losing focus does nothing here,
        // because doSearch hides the history section itself.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    refreshHistory();
                    contentLayout.setVisibility(View.GONE);
                }
            }
        });
        // If the box takes focus here, the listener above runs refreshHistory immediately, which
        // is why app, loginUser and searchType must already be set when initView is called.
        searchEdit.requestFocus();

        // The pages are created before the adapter and before any search. doSearch calls methods
        // on these three fields, so it cannot run earlier in this method.
        videoFragment = SVideoFragment.newInstance(this);
        userFragment = SUserFragment.newInstance(this);
        demandFragment = SDemandFragment.newInstance(this);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tablayout);
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = new ArrayList<>();
        // List order sets tab order: 0 is video, 1 is user, 2 is demand. It must match the titles
        // below and the indices passed to setCurrentItem.
        fragments.add(videoFragment);
        fragments.add(userFragment);
        fragments.add(demandFragment);
        List<String> titles = new ArrayList<>();
        titles.add("视频");
        titles.add("用户");
        titles.add("供需");
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(manager, fragments, titles);
        // The saved fragments are not restored (see onCreate), so the pager must not restore its
        // pages either.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (searchType == 0) {//类型为 0 时默认显示供需页面 0 是视频  2 是供需
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }

        // Attached after setCurrentItem, so currentPage stays 0 even when the pager opens on tab
        // 2, until the user changes tab.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // With three pages, a limit of 3 keeps every page alive while another is shown, so each
        // page keeps its loaded results when swiped away.
        viewPager.setOffscreenPageLimit(3);//进行缓存

        // This runs last because doSearch needs the fragments and pager set up above. A non-empty
        // initial text fills the box and searches at once, which also saves it to history.
        if (!StringUtils.isEmpty(initialText)) {
            searchEdit.setText(initialText);
            doSearch();
        }

    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_search://搜索按钮点击
                doSearch();
                break;
            case R.id.tv_all_history://点击显示全部记录
                // The first tap raises the shown rows from 3 to 10 and relabels the button. Every
                // later tap asks for confirmation to clear everything.
                if (historyExpanded) {
                    showDialog();
                } else {
                    historyExpanded = true;
                    clearAllButton.setText("清除全部搜索记录");
                    historyLimit = 10;
                    refreshHistory();
                }
                break;
        }
    }

    public void showDialog() {
        //dialog参数设置
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器
        View view = View.inflate(this, R.layout.alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfrim = view.findViewById(R.id.tv_confirm);
        tvTitle.setText("清除记录");
        tvContent.setText("历史记录清除后无法恢复，是否清除全部记录");

        builder.setView(view);

        // builder.show() both creates and shows the dialog, and the width is applied after that.
        // The button listeners are attached afterwards through the inflated view.
        Dialog dialog = builder.show();
        DialogUtils.setDialogWidth(dialog, this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This path passes a null entry id together with the same user id and search type.
                // refreshHistory then hides the section if no entries remain.
                app.deleteDemandSearchHistory(null, loginUser.getId(), searchType);
                refreshHistory();
            }
        });

    }

}
