/*
 * Shows a paged, filterable list of purchase warehousing records fetched from the server. The
 * type, date, sort, state and user filters, plus the search button, all write into one shared
 * queryParams map, reset pageNum to 1 and call requestList. requestList sends the whole map and
 * appends each returned page to dataList. Every page-1 request clears the list and bumps
 * requestSeq, so responses that arrive late for an earlier query are dropped on the UI thread.
 * Tapping a row or the add button opens another screen for a result, and the canClick flag,
 * restored in onResume, blocks a second launch until this screen resumes.
 */
package com.example.dingtong.ui.work_bench.erp;

import android.content.Context;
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
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.AddPuWareingActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PuWareingAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuwareing;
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
import listener.OnTimeSelectListener;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class PuWareingActivity extends AppCompatActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 1-based page index sent as "pageNum". Every filter change and search resets it to 1; only
     * onLoadMoreRequested increments it.
     */
    public int pageNum;
    /**
     * Row count reported by the last accepted response. It is compared with the adapter size to
     * stop paging and is shown in the title.
     */
    public Long total;
    public TextView titleView;
    public ImageView backView, moreView;
    public TextView searchButton,totalAmountView;
    public EditText searchEdit;
    public String title;
    public BottomSheetDialog screenDialog;
    public String searchValue;
    public FrameLayout loadLayout;
    /**
     * Accumulates every page of the current query and is handed back to the adapter with
     * setNewData after each response.
     */
    public List<ErpPuwareing> dataList;
    /**
     * Parameters shared by all filter listeners and sent whole with each request. A filter set to
     * its first option stores null under its key, which HashMap permits.
     */
    public Map<String, String> queryParams;
    public RecyclerView recyclerView;
    public PuWareingAdapter adapter;
    /**
     * Adapter position of the row last opened, used when a 201 result replaces just that row.
     */
    public int clickedPosition;
    /**
     * Incremented only by page-1 requests; each response compares it with the value captured when
     * the request was sent.
     */
    private int requestSeq;
    /**
     * Set false when another screen is launched and true again in onResume, so a double tap opens
     * only one screen.
     */
    public boolean canClick;
    public Myapplication app;

    /**
     * Mirrors the date range most recently put into queryParams.
     */
    public String startTime;
    public String endTime;

    public InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_wareing_list);
        WatermarkHelper waterAdd = WatermarkHelper.getInstance();
        waterAdd.addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        dataList = new ArrayList<>();
        pageNum = 1;
        queryParams = new HashMap();
        // Each page request asks for 18 rows, which is also the step onLoadMoreRequested relies on
        // when comparing loaded rows with total.
        queryParams.put("pageSize", "18");

        startTime = DateUtil.formatDate(DateUtil.offsetDate(0));
        endTime = DateUtil.todayString();

        queryParams.put("startTime", startTime);
        queryParams.put("endTime", endTime);

        title = "采购入库";
        initView();
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        UserCompanyScreen userScreen = findViewById(R.id.saleScreen);
        TypeScreen typeScreen = findViewById(R.id.orderType);

        // Position 0 clears typeid; any other position is sent as its index, so position 2 sends
        // "2".
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if(position == 0){
                    queryParams.put("typeid",null);
                }else{
                    queryParams.put("typeid",String.valueOf(position));
                }
                pageNum = 1;
                requestList();
            }
        });

        timeScreen.setListener(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String startTime, String endTime, int state) {
                PuWareingActivity.this.startTime = startTime;
                PuWareingActivity.this.endTime = endTime;

                pageNum = 1;
                queryParams.put("startTime", PuWareingActivity.this.startTime);
                queryParams.put("endTime", PuWareingActivity.this.endTime);
                // The state value reported by the time screen is sent as a string along with the
                // new range, and paging restarts at 1.
                queryParams.put("dataInt", String.valueOf(state));

                requestList();

            }
        });

        timeScreen.setTimeType(Arrays.asList("入库日期", "订单日期"));

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The selected index is sent unchanged, so the first label sends "0" and the
                // fourth sends "3".
                queryParams.put("sort", String.valueOf(position));
                pageNum = 1;
                requestList();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));

        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int exIndex, int impIndex) {
                // Both indexes are shifted down by one because index 0 means no filter and clears
                // the key. For example, impIndex 2 sends impstate "1".
                if(exIndex == 0){
                    queryParams.put("exstate",null);
                }else{
                    queryParams.put("exstate",String.valueOf(exIndex-1));
                }
                if(impIndex == 0){
                    queryParams.put("impstate",null);
                }else{
                    queryParams.put("impstate",String.valueOf(impIndex-1));
                }
                pageNum = 1;
                requestList();
            }
        });
        stateScreen.setImpList(Arrays.asList("全部", "未对账", "已对账", "部分对账"));

        userScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 clears receuid; any other position is sent as the index itself.
                if(position == 0){
                    queryParams.put("receuid",null);
                }else{
                    queryParams.put("receuid",String.valueOf(position));
                }
                pageNum = 1;
                requestList();
            }
        });

        // canSeeAmount decides whether the total row is shown and is passed into the adapter.
        boolean canSeeAmount = app.hasAllPermissions(new String[]{
            "system:managerpuwarelist:price",
            "system:managerpuwarelist:money"
        });

        if(canSeeAmount){
            LinearLayout ll_total = findViewById(R.id.ll_total);
            ll_total.setVisibility(View.VISIBLE);

            // Without the permissions this view stays null, which the response handler checks
            // before writing the amount.
            totalAmountView = findViewById(R.id.tv_total_amount);
        }

        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);

        loadLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);

        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);

        searchEdit.setHint("供应商名称、流水号");

        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PuWareingAdapter(this,canSeeAmount);
        recyclerView.setAdapter(adapter);

        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);

        View noDataView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(noDataView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps until onResume sets canClick back to true after the detail screen.
                if (!canClick) {
                    return;
                }
                canClick = false;
                clickedPosition = position;
                ErpPuwareing puWareing = PuWareingActivity.this.adapter.getItem(position);
                Intent intent = new Intent(PuWareingActivity.this, PuWareingDetailActivity.class);
                // The record travels as Gson JSON under "puwareing"; onActivityResult reads the
                // same key back for a 201 result.
                intent.putExtra("puwareing", new Gson().toJson(puWareing));
                startActivityForResult(intent, 200);
            }
        });

        requestList();

        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // The search button is visible only while the box has focus.
                if(focus){
                    // 获得了焦点
                    searchButton.setVisibility(View.VISIBLE);
                }else{
                    // 失去焦点
                    searchButton.setVisibility(View.GONE);
                    // Losing focus also hides the soft keyboard.
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the RecyclerView still receive the touch, so scrolling
                // works while the keyboard is dismissed.
                hideKeyboard();
                return false;
            }
        });
        // Drop the search focus once the soft keyboard has closed
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard closed. hideKeyboard then clears focus,
                // which hides the search button through the focus listener.
                if(height==0){
                    hideKeyboard();
                }
            }
        });
    }

    public void addSearchWatcher(){
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is only stored here. It is sent by the next requestList, whether that
                // comes from the search button, a filter change or a load-more.
                searchValue = editable.toString().trim();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables row and add-button taps after returning from a launched screen.
        canClick = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned resultCode, not the requestCode, picks the action. A code of 200 reloads
        // from page 1, while 201 carries an updated record that replaces only the clicked row
        // without refetching.
        if (resultCode == 200) {
            dataList.clear();
            adapter.notifyDataSetChanged();

            pageNum = 1;
            requestList();
        }else if(resultCode == 201){
            String puwareingJson = data.getStringExtra("puwareing");
            ErpPuwareing puwareing = new Gson().fromJson(puwareingJson, ErpPuwareing.class);
            adapter.setData(clickedPosition, puwareing);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.more:
                if (!canClick) {
                    return;
                }
                canClick = false;

                Intent intent = new Intent(PuWareingActivity.this, AddPuWareingActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.et_content:
                // requestList makes the box non-focusable on page 1, so a tap must restore touch
                // focus before focus can be requested.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // Restarts the query from page 1 with the current searchValue.
                pageNum = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                requestList();
                break;
            default:
                break;
        }
    }

    public final void requestList() {

        // Page-1 side effects: the loading overlay is shown, the search box loses focus, the list
        // is emptied and requestSeq moves on, which invalidates any response still in flight.
        if (pageNum == 1) {
            loadLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();

            dataList.clear();
            adapter.notifyDataSetChanged();
            requestSeq++;
        }
        // Load-more requests reuse the current sequence, so their responses are accepted unless a
        // page-1 reset happens first.
        final int seq = requestSeq;
        queryParams.put("pageNum", String.valueOf(pageNum));
        // The search text is sent on every page, so load-more keeps the same search.
        queryParams.put("searchValue", searchValue);
        if(!StringUtils.isEmpty(searchValue)){
            // The adapter gets the trimmed search text, or null when it is empty.
            adapter.setKeyword(searchValue);
        }else{
            adapter.setKeyword(null);
        }


        HttpUtils.getWithParamsSecure("/erp/puwareing/getPuWareingList", queryParams, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The response holds the row array under "data", the row count under "total" and
                // the amount sum under "totalAmount".
                JSONObject jsonObject = JSON.parseObject(response);
                String tempList = jsonObject.getString("data");
                final Long rowTotal = jsonObject.getLong("total");
                Double totalAmount = jsonObject.getDouble("totalAmount");

                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPuwareing>>() {
                }.getType();
                final List<ErpPuwareing> rows = gson.fromJson(tempList, type);
                // The list and view updates are posted to the UI thread, whichever thread delivers
                // the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response sent before the last page-1 reset is dropped.
                        if (seq != requestSeq) {
                            // Stale pages are skipped before they can be appended to the new
                            // query's list.
                            return;
                        }
                        total = rowTotal;
                        // A null row list leaves dataList unchanged, but total and the title still
                        // update.
                        if (rows != null) {
                            dataList.addAll(rows);
                        }

                        // With a total of 25 the title reads "采购入库（25）".
                        titleView.setText(title + "（" + total + "）");

                        if(totalAmountView != null){
                            totalAmountView.setText("￥"+ NumberFormatUtil.formatDouble(totalAmount));
                        }

                        // The adapter is given the whole accumulated list each time, not only the
                        // new page.
                        adapter.setNewData(dataList);
                        // Only page-1 requests showed the overlay, so only they hide it.
                        if (pageNum == 1) {
                            loadLayout.setVisibility(View.GONE);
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
                        // A failed page-1 request still removes the overlay, leaving the emptied
                        // list in place.
                        if (pageNum == 1) {
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging stops once the adapter holds total rows. For example, with total 40 and 36 rows
        // loaded (two pages of 18), page 3 is requested; after it returns 4 more rows, 40 >= 40
        // ends loading.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum ++;
            requestList();
        }
    }

    public void hideKeyboard(){
        searchEdit.clearFocus();
        // Uses the decor view's window token, so the keyboard closes regardless of which view
        // holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard(){
        // Asks for the keyboard on the search box, which has just requested focus in onClick.
        inputMethodManager.showSoftInput(searchEdit,0);
    }
}
