/*
 * Shows a paged, filterable list of picking records from the /erp/picking/getPickingList endpoint,
 * and lets the user open a record or start adding a new one. The filter widgets, the search button
 * and returned results all write into the shared queryParams map, set pageNum back to 1 and call
 * loadPickingList. On page 1, loadPickingList clears the list; on later pages it appends rows. The
 * adapter's load-more callback raises pageNum until the loaded count reaches the total the server
 * reports. clickEnabled lets only one detail or add screen start, until onResume runs again.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.AddPickingActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PickingAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPicking;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnTimeSelectListener2;
import listener.OnStateSelectListener;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * Also acts as the click listener for its own views and as the adapter's load-more listener.
 */
public class PickingActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public RecyclerView recyclerView;
    public PickingAdapter adapter;
    /**
     * The rows loaded so far, across all fetched pages, in fetch order. The adapter is handed this
     * same list on each response.
     */
    public  List<ErpPicking> pickingList  ;
    /**
     * One-based number of the page to request next. It is reset to 1 whenever the query changes.
     */
    public int pageNum ;
    public  String title;
    public  Myapplication app;
    /**
     * Filters sent with every request. Any filter set to null here is still a key in the map, and
     * is sent as a null value.
     */
    public  Map<String, String> queryParams ;

    public TextView titleView,searchButton;
    public EditText searchEditText;
    /**
     * Updated on every edit of the search box, but only used when the next load runs.
     */
    public String searchValue;
    public FrameLayout loadingLayout;

    public BottomSheetDialog screenDialog;
    public  InputMethodManager inputMethodManager;
    public ImageView backButton, moreButton;

    /**
     * False until the first onResume, so taps before that are ignored. It goes false again when a
     * screen is launched, so a double tap starts only one activity.
     */
    public boolean clickEnabled;
    /**
     * Total record count from the last response. It is null until the first response arrives.
     */
    public  Long total ;

    /**
     * Row that opened the detail screen; a result code of 201 replaces this row.
     */
    public  int selectedPosition  ;
    public String startTime,endTime;

    public  void  addSearchWatcher(){
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores only the trimmed text; starting a new search is left to the search
                // button.
                searchValue = editable.toString().trim();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_picking_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app=(Myapplication) getApplication();
        app.loadLoginUser();
        pickingList = new ArrayList<>();
        pageNum = 1;
        queryParams = new HashMap<>();
        // Page size 18: with 40 records in total, pages 1 to 3 bring back 18, 18 and 4 rows.
        queryParams.put("pageSize", "18");
        // The initial time range comes from DateUtil and matches what the timeScreen listener
        // would set.
        startTime = DateUtil.formatDate(DateUtil.offsetDays(0));
        endTime = DateUtil.currentDate();
        // 时间
        queryParams.put("startTime", startTime);
        queryParams.put("endTime", endTime);
        title = "生产领料";
        initView();
    }

    /**
     * Wires the four filter widgets, the toolbar, the list and the keyboard handling, then starts
     * the first load. It needs the fields that onCreate has already set.
     */
    public final void initView() {

        TimeScreen timeScreen= findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen= findViewById(R.id.stateScreen);
        UserCompanyScreen saleScreen= findViewById(R.id.saleScreen);
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                startTime = start;
                endTime = end;
                // A new time range makes the old pages stale, so the list restarts from page 1.
                pageNum =1;
                // 时间
                queryParams.put("startTime", startTime);
               queryParams.put("endTime", endTime);
                loadPickingList();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int which) {
                // The chosen index is sent as is: 0 for the first sort option and 1 for the
                // second.
                queryParams.put("sort",String.valueOf(which));
                pageNum =1;
                loadPickingList();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）","时间升序"));
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int one, int two) {

                // Index 0 clears the state filter; index n sends n-1, so picking index 2 sends
                // exstate "1".
                if(one == 0){
                    queryParams.put("exstate",null);
                }else {
                    queryParams.put("exstate",String.valueOf(one-1));
                }
                pageNum =1;
                loadPickingList();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int which) {
                // Index 0 clears the requid filter; any other index is sent unchanged.
                if(which == 0){
                    queryParams.put("requid",null);
                }else {
                    queryParams.put("requid",String.valueOf(which));
                }
                pageNum =1;
                loadPickingList();
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchEditText = findViewById(R.id.et_content);
        searchEditText.setOnClickListener(this);
        searchEditText.setHint("领料单号、订单编号");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);

        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickingAdapter(this);
        recyclerView.setAdapter(adapter);
        // Registers onLoadMoreRequested, which fires when the list scrolls to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);

        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (!clickEnabled) return;
                clickEnabled = false;
                // Saved so that onActivityResult knows which row to update when the detail screen
                // returns 201.
                selectedPosition = position;
                ErpPicking picking = PickingActivity.this.adapter.getItem(position);
                Intent intent = new Intent(PickingActivity.this, PickingDetailActivity.class);
                // The record is passed as a Gson JSON string, and an edited copy comes back the
                // same way under the same key.
                intent.putExtra("picking", new Gson().toJson(picking));
                startActivityForResult(intent, 200);
            }
        });
        // The first load runs here, once loadingLayout, searchEditText and adapter are set,
        // because loadPickingList uses them.
        loadPickingList();
        // 获取InputMethodManager对象
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The search button is visible only while the box has focus. Losing focus also closes the
        // keyboard.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 显示搜索按钮
                    searchButton.setVisibility(View.VISIBLE);

                } else {
                    // 隐藏搜索按钮
                    searchButton.setVisibility(View.GONE);
                    // 隐藏键盘
                    hideKeyboard();
                }
            }
        });

        addSearchWatcher();
        // 触摸列表时隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                hideKeyboard();
                return false; // 返回false表示将触摸事件继续传递给其他视图
            }
        });
        KeyboardUtils.registerSoftInputChangedListener( this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed. Clearing focus then also hides
                // the search button.
                if(height==0){
                    hideKeyboard();
                }
            }
        });
    }


    /**
     * Sends queryParams with the current pageNum and searchValue. The callback appends the parsed
     * rows and updates the title count.
     */
    public final void loadPickingList() {

        if (pageNum == 1)
        {
            loadingLayout.setVisibility(View.VISIBLE);
            // Stops the search box from taking focus by touch until it is tapped again, which
            // hides the search button during a fresh load.
            searchEditText.setFocusableInTouchMode(false);
            searchEditText.clearFocus();
            // Clears the list right away, so that rows from the old query never mix with the new
            // page 1.
            pickingList.clear();
            adapter.notifyDataSetChanged();
        }
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("searchValue", searchValue);
        // Passes the keyword to the adapter, or null when the search is blank.
        if(!StringUtils.isEmpty(searchValue)){
            adapter.setKeyword(searchValue);
        }
        else {
            adapter.setKeyword(null);
        }

        HttpUtils.getWithParamsSecure("/erp/picking/getPickingList", queryParams, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If page 1 fails, only the spinner is hidden and the list stays empty.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            // If a later page fails, pageNum goes back down, so the next load-more
                            // asks for the same page again.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });

            }

            @Override
            public void myRespones(String msg) {
                super.myRespones(msg);
                JSONObject jsonObject = JSON.parseObject(msg);
                String data = jsonObject.getString("data");
                // The total is read as a Long, so it can be null if the response has no total
                // field.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type1 = new TypeToken<List<ErpPicking>>() {
                }.getType();
                final List<ErpPicking> newRows = gson.fromJson(data, type1);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null rows are skipped, but the title and adapter still refresh with the
                        // new total.
                        if (newRows != null) {
                            pickingList.addAll(newRows);
                        }
                        titleView.setText(title + "（" + total + "）");
                        // The adapter gets the whole accumulated list, not just the new page.
                        adapter.setNewData(pickingList);
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }

                    }
                });

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 200 means the list changed, so it reloads from page 1. Code 201 brings back one
        // edited record to replace in place.
        if (resultCode == 200)
        {
            pickingList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadPickingList();
        } else if (resultCode == 201)
        {
            // Gets back the edited record that the detail screen sent as JSON.
            String pickingStr = data.getStringExtra("picking");
            ErpPicking picking = new Gson().fromJson(pickingStr, ErpPicking.class);
            adapter.setData(selectedPosition,picking);
            adapter.notifyItemChanged(selectedPosition);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Searching restarts paging with the searchValue that the text watcher last stored.
            case R.id.tv_search:
                pageNum = 1;
                pickingList.clear();
                adapter.notifyDataSetChanged();
                loadPickingList();
                break;
            case R.id.more:
                // This uses the same one-launch guard as the item click; the add screen's result
                // is handled in onActivityResult.
                if (!clickEnabled) return;
                clickEnabled = false;
                Intent intent = new Intent(this, AddPickingActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.et_content:
                // Turns touch focus back on, since a page-1 load turns it off.
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                showKeyboard();
                break;
            case  R.id.ll_screen:
                screenDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void hideKeyboard() {

        searchEditText.clearFocus();
        // Hides the keyboard by using the window token of the decor view, so it works whichever
        // view has focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEditText, 0);
    }

    @Override
    public void onLoadMoreRequested() {

        // Compares the loaded count with the server total. With total 40, 36 rows loaded asks for
        // the next page, while 40 rows ends load-more.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadPickingList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns clicks back on after returning from a launched screen, or after the activity first
        // becomes visible.
        clickEnabled = true;
    }

}
