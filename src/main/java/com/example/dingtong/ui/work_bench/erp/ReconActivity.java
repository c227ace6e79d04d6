/*
 * Shows a paged, filterable list of ErpRecon records fetched from /erp/recon/getReconList and,
 * depending on the launch extra, either opens a record's detail screen or returns the chosen
 * record to the caller. All queries go through the shared params map: the time, sort, state and
 * sales filters, the search button and activity results write into it, reset pageNum to 1 and call
 * loadReconList. The adapter's load-more callback advances pageNum instead. loadReconList appends
 * each page to reconList on the UI thread and uses requestSeq to discard replies to an earlier
 * query, while clickEnabled blocks repeated screen launches until onResume.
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
import android.widget.LinearLayout;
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
import com.example.dingtong.config.my_view.SaleScreen;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.ui.work_bench.apply.AddReconActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ReconAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpRecon;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.NumberFormatUtil;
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
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class ReconActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public Myapplication app;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public String viewTitle;
    public TextView titleView;
    public EditText searchEdit;
    public TextView searchButton;
    public ImageView moreButton;
    public ReconAdapter reconAdapter;
    public FrameLayout loadingLayout;
    public InputMethodManager inputMethodManager;
    public BottomSheetDialog filterDialog;
    public List<ErpRecon> reconList ;
    /**
     * Query sent with every list request; filters reset to "all" keep their key with a null value
     * rather than being removed.
     */
    public Map<String, String> params;
    /**
     * 1-based page number; every page-1 load clears the list and starts a new request sequence.
     */
    public int pageNum;
    /**
     * Bumped only on page-1 loads, so a query and its later load-more pages share one value and
     * any reply to an older query can be recognised.
     */
    private int requestSeq;
    public int type; //type = 1 时按客户(cusid)筛选，点击条目返回选中的对账单
    /**
     * Total row count from the last response; stays null until the first reply arrives.
     */
    public Long totalCount;
    /**
     * Trimmed text of the search field, kept current by the text watcher but sent only on the next
     * load.
     */
    public String searchValue;
    public String startTime;
    public String endTime;
    /**
     * Cleared when a screen is launched and set again in onResume, so a double tap cannot start
     * two activities.
     */
    public boolean clickEnabled;
    /**
     * Row whose detail screen was opened, replaced when that screen returns result 201.
     */
    public int clickedPosition;
    public TextView totalAmountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_delivery);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        reconList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Page size 18 also sets how many loads a list needs; for example, 40 rows arrive over
        // pages 1, 2 and 3.
        params.put("pageSize","18");
        startTime = DateUtil.formatDate(DateUtil.getDateByOffset(0));
        endTime = DateUtil.getToday();
        params.put("startTime",startTime);
        params.put("endTime", endTime);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // In type 1 the list is limited to one customer and "contrast" is fixed to "0"; a missing
        // cusid extra is sent as "0".
        if (type == 1){
            Long cusid = intent.getLongExtra("cusid", 0L);
            params.put("cusid", cusid.toString());
            params.put("contrast", "0");
        }
        viewTitle = "销售对账";

        initView();
    }

    //加载对账单列表
    public final void loadReconList(){
        // A first-page load shows the loading overlay, drops the old rows and starts a new
        // sequence before the request goes out.
        if (pageNum == 1){
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            reconList.clear();
            reconAdapter.notifyDataSetChanged();
            requestSeq++;
        }
        // Captured per request so its callbacks can tell whether a newer page-1 load has started
        // since.
        final int seq = requestSeq;
        params.put("pageNum", String.valueOf(pageNum));
        // Before anything is typed searchValue is null, and the key is then stored with a null
        // value.
        params.put("searchValue", searchValue);
        if (!StringUtils.isEmpty(searchValue)){
            reconAdapter.setKeyword(searchValue);
        }else {
            reconAdapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/erp/recon/getReconList", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject obj = JSON.parseObject(response);
                String data = obj.getString("data");
                final Long count = obj.getLong("total");
                Double totalAmount = obj.getDouble("totalAmount");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpRecon>>(){}.getType();
                final List<ErpRecon> rows = gson.fromJson(data, listType);
                // The list and views are changed through runOnUiThread, which posts the work when
                // the callback runs on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response sent before the last page-1 reset is dropped.
                        if (seq != requestSeq) {
                            return;
                        }
                        totalCount = count;
                        // Gson yields null when "data" is missing or null, so the append is
                        // skipped and the list keeps its rows.
                        if (rows != null) {
                            reconList.addAll(rows);
                        }
                        // The total is shown in full-width brackets after the title, e.g. a total
                        // of 40 gives the title followed by "（40）".
                        titleView.setText(viewTitle+"（"+totalCount+"）");
                        totalAmountView.setText("￥"+ NumberFormatUtil.formatDouble(totalAmount));
                        // The whole accumulated list is rebound each time, so page 2 shows rows
                        // 1–36 rather than only the new 18.
                        reconAdapter.setNewData(reconList);
                        if (pageNum == 1){
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (pageNum == 1){
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            // Rolling pageNum back lets the next load-more ask for the same page;
                            // a failed page 3 leaves pageNum at 2, and the retry raises it to 3
                            // again.
                            pageNum--;
                            reconAdapter.loadMoreFail();
                        }
                    }
                });
            }

        });
    }

    /**
     * Clearing focus also hides the search button through the focus listener.
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        //显示软键盘时调用该方法
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        // Each filter change below writes its value into params, returns to page 1 and reloads.
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTimeValue, String endTimeValue) {
                startTime = startTimeValue;
                endTime = endTimeValue;
                pageNum = 1;
                params.put("startTime",startTime);
                params.put("endTime", endTime);
                loadReconList();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // The selected index is sent unchanged, so the first entry of the list set below
                // is sent as "0".
                params.put("sort", String.valueOf(index));
                pageNum = 1;
                loadReconList();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));

        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int state1, int state2) {
                // Index 0 means no state filter; any other index is shifted down by one, e.g.
                // state1 = 2 sends exstate "1". state2 is not used.
                if (state1 == 0){
                    params.put("exstate", null);
                }else {
                    params.put("exstate", String.valueOf(state1-1));
                }
                pageNum = 1;
                loadReconList();
            }
        });

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // Index 0 clears the sales filter; any other index is sent as reuserid as it is.
                if (index == 0){
                    params.put("reuserid", null);
                }else {
                    params.put("reuserid", String.valueOf(index));
                }
                pageNum = 1;
                loadReconList();
            }
        });

        LinearLayout llTotal = findViewById(R.id.ll_total);
        llTotal.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        loadingLayout = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(viewTitle);

        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        reconAdapter = new ReconAdapter(this);
        recyclerView.setAdapter(reconAdapter);
        reconAdapter.setOnLoadMoreListener(this, recyclerView);

        View emptyView = View.inflate(this, R.layout.null_view, null);
        reconAdapter.setEmptyView(emptyView);
        reconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ErpRecon recon = reconAdapter.getItem(position);
                // Type 0 opens the detail screen for the tapped row; any other type hands the row
                // back as JSON with result code 204 and closes this screen.
                if (type == 0){
                    if (!clickEnabled) return;
                    clickEnabled = false;
                    clickedPosition = position;
                    Intent intent = new Intent(ReconActivity.this, ReconDetailActivity.class);
                    intent.putExtra("recon", new Gson().toJson(recon));
                    startActivityForResult(intent, 200);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("recon", new Gson().toJson(recon));
                    setResult(204,intent);
                    finish();
                }
            }
        });
        // The focus listener is attached only after this first load, so the clearFocus inside
        // loadReconList does not reach hideKeyboard while inputMethodManager is still unset.
        loadReconList();

//        获取input服务
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the field has focus.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        //监听内容变化
        addSearchWatcher();

        // Returning false leaves the touch to the list, so it still scrolls and rows still receive
        // taps.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        //软键盘收起时清除搜索框焦点
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed, so the field loses focus as
                // well.
                if (height == 0){
                    hideKeyboard();
                }
            }
        });
    }

    public void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the text; no request is made until the search button or another
                // reload.
                searchValue = s.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Restarts from page 1 so the current searchValue and filters are applied from the
                // top.
                pageNum = 1;
                reconList.clear();
                reconAdapter.notifyDataSetChanged();
                loadReconList();
                break;
            case R.id.et_content:
                // Page-1 loads make the field unfocusable in touch mode, so a tap has to enable
                // that again before it can take focus.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.ll_screen:
                filterDialog.show();
                break;
            case R.id.more:
                // Same double-tap guard as for opening a row; onResume re-arms it.
                if (!clickEnabled) return;
                clickEnabled = false;
                startActivityForResult(new Intent(this, AddReconActivity.class),200);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when this screen returns from any launched activity and re-enables row and add
        // clicks.
        clickEnabled = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the returned result code, not on the request code: 200 reloads the whole
        // list from page 1, while 201 replaces only the row that was opened.
        if (resultCode == 200){
            reconList.clear();
            reconAdapter.notifyDataSetChanged();
            pageNum = 1;
            loadReconList();
        }else if (resultCode == 201){
            String data1 = data.getStringExtra("recon");
            ErpRecon sendIin = new Gson().fromJson(data1, ErpRecon.class);
            // The returned JSON is parsed back into an ErpRecon and written over the row at
            // clickedPosition, so only that row is redrawn.
            reconAdapter.setData(clickedPosition,sendIin);
            reconAdapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops once the loaded rows reach the server total, e.g. 36 of 40 loads one more page,
        // but 40 of 40 ends load-more.
        if (reconAdapter.getData().size() >= totalCount){
            reconAdapter.loadMoreEnd(false);
            return;
        }
        pageNum++;
        loadReconList();
    }
}
