/*
 * Shows a paged, searchable list of production warehousing records and lets the user open a
 * record's detail or add a new one. Every filter control (time range, sort, state, warehouser) and
 * the search box write into the shared params map, reset pageNum to 1 and call loadList, which
 * fetches one page and appends it to list. requestSeq marks each request so that only the newest
 * response updates the screen. Detail and add screens are started for a result: result 200 reloads
 * from page one, and 201 replaces the row that was tapped.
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
import com.example.dingtong.ui.work_bench.apply.AddProwarehouseActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ProwarehouseAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpProwarehouse;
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
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class ProwarehouseActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Blocks a second tap from opening another screen before the first one returns; it is set
     * false on launch and set true again in onResume.
     */
    private boolean canClick;
    private BottomSheetDialog screenDialog;
    private EditText searchEdit;
    private FrameLayout loadingLayout;
    private TextView searchButton;
    private ImageView backButton, moreButton;
    private RecyclerView recyclerView;
    private ProwarehouseAdapter adapter;
    private InputMethodManager inputMethodManager;
    private String pageTitle;
    private TextView titleView;
    /**
     * searchValue tracks the search box text but only takes effect on the next loadList; startTime
     * and endTime hold the current time filter.
     */
    private String searchValue, startTime, endTime;
    /**
     * Query parameters sent with every list request; filters stay in it across pages, so only
     * pageNum changes while paging.
     */
    private Map<String, String> params;
    private List<ErpProwarehouse> list;
    /**
     * clickedPosition remembers the row sent to the detail screen so a 201 result can update that
     * row in place.
     */
    private int pageNum, clickedPosition;
    /**
     * Total record count from the last response; onLoadMoreRequested compares it with the loaded
     * row count.
     */
    private Long total;
    private Myapplication app;
    /**
     * Goes up by one per request; each callback compares its own seq with it and ignores the
     * response if a newer request started meanwhile.
     */
    private int requestSeq;

    public void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so a query of only spaces is sent as an empty search and clears the
                // keyword highlight.
                searchValue = editable.toString().trim();
            }
        });
    }

    /**
     * Fetches page pageNum with the current params. Page 1 first clears the list and shows the
     * loader, so a new filter never mixes with old rows; later pages append.
     */
    private void loadList() {
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Turning off touch focus makes the next tap on the box go to onClick, which turns it
            // back on and opens the keyboard.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            /*清空数据*/
            list.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", pageNum + "");
        params.put("searchValue", searchValue);
        // The adapter highlights the keyword in rows only when a non-empty search is active.
        if (!StringUtils.isEmpty(this.searchValue))
            adapter.setKeyword(searchValue);
        else adapter.setKeyword(null);
        // Captured as final so the callbacks can tell whether they still belong to the newest
        // request.
        final int seq = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/prowarehouse/getProwareList", params, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale failure changes nothing, so pageNum is not decremented for a
                        // request that has already been replaced.
                        if (seq != requestSeq) return;
                        if (pageNum == 1)
                            loadingLayout.setVisibility(View.GONE);
                        else {
                            // Undoes the increment from onLoadMoreRequested so the next load-more
                            // asks for the same page again.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String message) {
                super.myRespones(message);
                // Parsing runs in the callback before the switch to the UI thread; only the
                // results are handed to the Runnable.
                JSONObject jsonObject = JSON.parseObject(message);
                String date = jsonObject.getString("data");
                final Long pageTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpProwarehouse>>() {
                }.getType();
                final List<ErpProwarehouse> pageData = gson.fromJson(date, listType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) return;
                        total = pageTotal;
                        // A null or missing data array leaves the list as is, but total and the
                        // title still update.
                        if (pageData != null) {
                            list.addAll(pageData);
                        }
                        titleView.setText(pageTitle + "（" + total + "）");
                        // Passes the whole accumulated list, not just this page, so the adapter
                        // always shows every page loaded so far.
                        adapter.setNewData(list);
                        if (pageNum == 1)
                            loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        UserCompanyScreen saleScreen = findViewById(R.id.saleScreen);
        // A time selection replaces both ends of the range and restarts at page 1.
        timeScreen.setListener(new OnTimeSelectListener2(){
            @Override
            public void onTimeSelect(String startTime1, String endTime1) {
                startTime = startTime1;
                endTime = endTime1;
                pageNum = 1;
                params.put("startTime",startTime);
                params.put("endTime",endTime);
                loadList();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int sort) {
                // Sends the option index: 0 for newest first (the default), 1 for oldest first.
                params.put("sort", sort + "");
                pageNum = 1;
                loadList();
            }
        });
        List<String> sort = Arrays.asList("时间降序 （默认）", "时间升序");
        sortScreen.setDataList(sort);
        stateScreen.setListener(new OnStateSelectListener() {

            @Override
            public void onStateSelected(int exstate, int state) {
                // State 0 means no filter and stores null; other choices are shifted down by one,
                // so selection 2 sends "1". The second argument is not used.
                if (exstate == 0) params.put("exstate", null);
                else
                    params.put("exstate", (exstate - 1) + "");
                pageNum = 1;
                loadList();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int id) {
                // Id 0 means any warehouser and stores null; any other id is sent as is.
                if (id == 0) params.put("warehouserId", null);
                else
                    params.put("warehouserId", id + "");
                pageNum = 1;
                loadList();
            }
        });
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("流水号、产品名称/编号");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ProwarehouseAdapter(this);
        recyclerView.setAdapter(adapter);
        // Load-more runs when the list is scrolled to its end and calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!canClick) {
                    return;
                }
                canClick = false;
                clickedPosition = position;
                // Uses the activity's adapter field, not the callback parameter, to read the
                // tapped record.
                ErpProwarehouse prowarehouse = ProwarehouseActivity.this.adapter.getItem(position);
                Intent intent = new Intent(ProwarehouseActivity.this, ProwarehouseDetailActivity.class);
                // The record goes to the detail screen as JSON; a 201 result sends it back in the
                // same form.
                intent.putExtra("prowarehouse", new Gson().toJson(prowarehouse));
                startActivityForResult(intent, 200);
            }
        });
        // First load runs before inputMethodManager is set; loadList only clears focus and does
        // not use the keyboard manager.
        loadList();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    /*获得焦点显示*/
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    /*隐藏*/
                    searchButton.setVisibility(View.GONE);
                    // Losing focus hides the search button and the keyboard, so the button is
                    // shown only while the user is typing.
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the RecyclerView still scrolls and handles item clicks after
                // the keyboard is hidden.
                hideKeyboard();
                return false;
            }
        });
        /*获取键盘高度*/
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                // A height of 0 means the keyboard has closed, e.g. dismissed with the system back
                // key; clearing focus then keeps the search button state in step.
                if (i == 0) {
                    /*键盘收起*/
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode only, so a 200 from either the detail screen or the add screen
        // reloads the list from page 1.
        if (resultCode == 200) {
            /*清空数据*/
            list.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadList();
        } else if (resultCode == 201) {
            /*更新条目状态*/
            String date = data.getStringExtra("prowarehouse");
            ErpProwarehouse prowarehouse = new Gson().fromJson(date, ErpProwarehouse.class);
            adapter.setData(clickedPosition, prowarehouse);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_screen:
                /*筛选*/
                screenDialog.show();
                break;
            case R.id.et_content:
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // A new search restarts paging with the latest searchValue from the text watcher.
                pageNum = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadList();
                break;
            case R.id.more:
                if (!canClick) {
                    return;
                }
                canClick = false;
                // Request code 200 is the same as for the detail screen; onActivityResult acts on
                // the result code.
                startActivityForResult(new Intent(this, AddProwarehouseActivity.class), 200);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(ProwarehouseActivity.this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pro_warehouse_list);
        /*添加水印*/
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        // Loads the logged-in user into the application object before any request is made.
        app.loadLoginUser();
        list = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Page size is fixed at 18 rows.
        params.put("pageSize", 18 + "");
        // The default time range comes from DateUtil and is put into params so the first request
        // is already filtered by it.
        startTime = DateUtil.formatDate(DateUtil.getDateOffset(0));
        endTime = DateUtil.getCurrentDate();
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        pageTitle = "生产入库";
        initView();
    }

    @Override
    public void onLoadMoreRequested() {
        // All rows are loaded once the adapter holds at least total rows; loadMoreEnd(false) then
        // shows the end-of-list footer.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set true on every return to this screen, including the first start, so a list tap or the
        // add button works again.
        canClick = true;
    }

}
