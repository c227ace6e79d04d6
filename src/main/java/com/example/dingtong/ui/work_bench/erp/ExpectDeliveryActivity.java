/*
 * Shows a paged, searchable and filterable list of sales orders waiting to ship, fetched from
 * /erp/cusorderlist/getCusOrderList. Every filter control, the search button and activity results
 * write into requestParams, reset pageNum to 1 and call loadData, which rebuilds the request and
 * appends parsed rows to selectedList. That list is the backing data for ExpectDeliveryAdapter,
 * and the load-more callback compares its size against the server total. When started with extra
 * "type" 1, the screen works as a picker: orders passed in are preselected, a bottom bar shows the
 * count, and the complete button returns the adapter's selection as JSON.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.SaleScreen;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ExpectDeliveryAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectExpectDeliveryAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ItemClickListener;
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

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * 销售待发货
 */
public class ExpectDeliveryActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<ErpCusorderlist> {
    /**
     * Holds the loaded rows and also tracks which rows are selected; selection counts and the
     * returned list are read from it.
     */
    public ExpectDeliveryAdapter adapter;
    /**
     * Despite its name, this accumulates every loaded page of orders and is handed to the adapter
     * as its data; page 1 loads clear it first.
     */
    public List<ErpCusorderlist> selectedList;
    /**
     * Page requested by the next loadData call; it is rolled back by one if a later page fails, so
     * a retry asks for the same page.
     */
    public int pageNum;
    public String startTime, endTime;
    public FrameLayout loadingLayout;
    public LinearLayout selectedLayout, selectedBottomLayout;
    public TextView titleView, searchButton, completeButton, selectedCount;
    public ImageView backButton, moreButton;
    public Myapplication app;
    public RecyclerView recyclerView;
    public EditText searchEdit;
    public InputMethodManager inputMethodManager;
    /**
     * Shared query map sent with every request; filters stay in it across reloads until a listener
     * overwrites them.
     */
    public Map<String, String> requestParams;
    public String pageTitle, keyword;
    public BottomSheetDialog filterDialog;
    public Long total;
    /**
     * 0 is plain browsing; 1 is picking mode, which shows the selection bottom bar and preselects
     * intentOrders.
     */
    public int listType;
    /**
     * Row index that a result with code 201 replaces in onActivityResult.
     */
    public int clickedPosition;

    /**
     * Orders preselected by the caller; they are reapplied to the adapter after every successful
     * response.
     */
    public List<ErpCusorderlist> intentOrders;

    /**
     * Set in onResume and cleared before starting CusOrderActivity, so repeated taps start only
     * one screen until this one resumes again.
     */
    public boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_offer_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        selectedList = new ArrayList<>();
        pageNum = 1;
        requestParams = new HashMap<>();
        // Page size of 18 rows; onLoadMoreRequested relies on the server total, not on this
        // number, to stop paging.
        requestParams.put("pageSize", "18");
        // The default date range comes from DateUtil and is stored in both the fields and the
        // request map.
        startTime = DateUtil.formatDate(DateUtil.getDateOffset(0));
        endTime = DateUtil.getToday();
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        pageTitle = "销售待出库";
        Intent intent=getIntent();
         // The type extra defaults to 0, so callers that pass nothing get the plain list.
         listType = intent.getIntExtra("type", 0);
         if (listType==1){
            String cusorderlists = intent.getStringExtra("cusorderlists");
            String conumber = intent.getStringExtra("conumber");
            // A missing cusid extra becomes 0, and it is always sent as a filter in picking mode;
            // conumber is added only when present.
            Long cusid = intent.getLongExtra("cusid", 0);
            if (conumber!=null) requestParams.put("conumber",conumber);
            requestParams.put("cusid",cusid.toString());
             Type dataType = new TypeToken<List<ErpCusorderlist>>() {
             }.getType();
             // The caller's preselected orders arrive as a JSON array string and are parsed into
             // the same entity type the list uses.
             intentOrders = new Gson().fromJson(cusorderlists, dataType);

        }
        initView();

    }


    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        View vD1 = findViewById(R.id.v_d1);
        // The status filter and its divider are hidden on this screen.
        stateScreen.setVisibility(View.GONE);
        vD1.setVisibility(View.GONE);

        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        TypeScreen orderType = findViewById(R.id.orderType);
        orderType.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 clears the type filter by storing null under typeid; other positions
                // are sent as the number itself, e.g. position 2 sends typeid "2".
                if (position == 0) {
                    requestParams.put("typeid", null);
                } else {
                    requestParams.put("typeid", String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                startTime = start;
                endTime = end;
                pageNum = 1;
                requestParams.put("startTime", startTime);
                requestParams.put("endTime", endTime);
                loadData();
            }
        });


        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position indexes the labels set below: 0 time descending (default), 1 time
                // ascending, 2 amount descending, 3 amount ascending.
                requestParams.put("sort", String.valueOf(position));
                pageNum = 1;
                loadData();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Same pattern as the type filter: position 0 stores null, other positions are
                // sent as bidderid.
                if (position == 0) {
                    requestParams.put("bidderid", null);
                } else {
                    requestParams.put("bidderid", String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);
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
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        // The selected-count bar and complete button appear only in picking mode.
        selectedBottomLayout.setVisibility(listType == 0 ? View.GONE : View.VISIBLE);
        selectedCount = findViewById(R.id.tv_number);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpectDeliveryAdapter(this, listType, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        loadData();
        // hideKeyboard uses inputMethodManager, so it must be assigned before the focus, touch and
        // KeyboardUtils listeners below can call hideKeyboard.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        //EditText获取焦点关闭时控制键盘收回
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The search button is visible only while the search field has focus; losing focus
                // also hides the soft keyboard.
                if (b) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    //控制键盘收回
                    hideKeyboard();
                }
            }
        });
        bindSearchWatcher();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //控制键盘收回
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard is hidden.
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                // The library reports the soft input height; 0 means the keyboard closed, so focus
                // is cleared to match.
                if (i==0){
                    hideKeyboard();
                }
            }
        });
    }


    /*搜索框监听*/
    public void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the trimmed text; nothing is fetched until the search button or
                // another reload calls loadData.
                keyword = s.toString().trim();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the guard so the next tap on the more button can open CusOrderActivity again.
        resumed=true;
    }

    public final void loadData() {
        // A first-page load shows the loading overlay, makes the search field need a tap before it
        // takes focus again, and empties the old rows so new results replace them instead of
        // appending.
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            /*清除之前加载的列表数据*/
            selectedList.clear();
            adapter.notifyDataSetChanged();
        }
        // The page number and current keyword are written on every call, so a filter change also
        // keeps the last typed search text.
        requestParams.put("pageNum", String.valueOf(pageNum));
        requestParams.put("searchValue", keyword);
        requestParams.put("contrast", "0");
        // The adapter receives the keyword only when it is non-empty, otherwise null.
        if (!StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);
        } else {
            adapter.setKeyword(null);
        }
        // The callbacks run off the UI thread, which is why every view change below is posted with
        // runOnUiThread.
        HttpUtils.getWithParamsSecure("/erp/cusorderlist/getCusOrderList", requestParams, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure of page 1 only the overlay is hidden; for a later page, e.g.
                        // page 3, pageNum goes back to 2 and the adapter shows its retry state, so
                        // the next load-more asks for page 3 again.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            pageNum = pageNum - 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                JSONObject jsonObject = JSON.parseObject(data);
                String obj = jsonObject.getString("data");
                // The response is an object whose data field holds the row array and whose total
                // field holds the full match count used in the title and by load-more.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type dataType = new TypeToken<List<ErpCusorderlist>>() {
                }.getType();
                // A null or missing data array adds nothing, so the list keeps the rows already
                // loaded.
                if (gson.fromJson(obj, dataType) != null)
                    selectedList.addAll(gson.fromJson(obj, dataType));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reapplying the preselection on each response keeps the caller's orders
                        // selected and the count label in step as pages arrive.
                        if (intentOrders!=null) {
                            adapter.setSelectedItems(intentOrders);
                            selectedCount.setText("已选：" + intentOrders.size());
                        }
                        titleView.setText(pageTitle + "（" + total + "）");
                        // The same accumulated list is set again on each page, so the adapter
                        // always shows every page loaded so far.
                        adapter.setNewData(selectedList);

                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /*关闭键盘*/
    public void hideKeyboard() {
        // Clearing focus also hides the search button through the focus listener.
        searchEdit.clearFocus();
        //隐藏输入法
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /*打开键盘*/
    public void showKeyboard() {
        //打开输入法
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screen:
                filterDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_content:
                //Edittext获取焦点
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                //显示键盘
                showKeyboard();
                break;
            case R.id.more:
                // The guard drops taps made before onResume has run again.
                if (!resumed)return;
                resumed=false;
                startActivityForResult(new Intent(this,CusOrderActivity.class),200);
                break;
            case R.id.tv_search:
                // Forces a fresh first page using the keyword last captured by the text watcher.
                pageNum = 1;
                selectedList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.ll_selected:
                showSelectedDialog(adapter.getSelectedItems());
                break;
            /*完成*/
            case R.id.tv_complete:
                // The selection is returned as a JSON array under proList with result code 204,
                // and the screen closes.
                List<ErpCusorderlist> selectedItems = adapter.getSelectedItems();
                Intent intent = new Intent();
                String json = new Gson().toJson(selectedItems);
                intent.putExtra("proList", json);
                setResult(204, intent);
                finish();
                break;
        }

    }

    public final void showSelectedDialog(List<ErpCusorderlist> selectedItems) {
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView dialogClose = view.findViewById(R.id.dialog_close);
        RecyclerView recyList = view.findViewById(R.id.recy_list);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("已选待出库");
        // The bottom sheet lists the given selected orders and closes on the close icon or a tap
        // outside it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        recyList.setLayoutManager(new LinearLayoutManager(this));
        // Each click in the sheet redraws the whole main list and recounts the selection from the
        // main adapter, so both views stay in step.
        BaseQuickAdapter<ErpCusorderlist, BaseViewHolder> adapter2 = new SelectExpectDeliveryAdapter(new ItemClickListener<ErpCusorderlist>() {
            @Override
            public void onItemClick(View v, int i, ErpCusorderlist d) {
                adapter.notifyDataSetChanged();
                selectedCount.setText("已选：" + adapter.getSelectedCount());
            }
        });
        adapter2.setEmptyView(View.inflate(this, R.layout.null_view, null));
        recyList.setAdapter(adapter2);
        adapter2.setNewData(selectedItems);
        bottomSheetDialog.show();
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging stops once the loaded rows reach the server total; e.g. with 40 matches, pages 2
        // and 3 load at 18 and 36 rows, and at 40 rows load-more ends.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum = pageNum + 1;
            loadData();
        }

    }

    @Override
    public void onItemClick(View v, int i, ErpCusorderlist d) {
        // A row click in the main list only refreshes the count label; the selection itself is
        // held by the adapter.
        int selectedCount = adapter.getSelectedCount();
        this.selectedCount.setText("已选：" + selectedCount);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 reloads the list from page 1.
        if (resultCode==200){
            selectedList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        }
        // Result code 201 carries one updated order as JSON, which replaces the row at
        // clickedPosition and redraws only that row.
        if (resultCode==201){
            String erpProduct = data.getStringExtra("cusorderlist");
            Gson gson = new Gson();
            ErpCusorderlist cusorderlist = gson.fromJson(erpProduct, ErpCusorderlist.class);
            adapter.setData(clickedPosition,cusorderlist);
            adapter.notifyItemChanged(clickedPosition);
        }
    }
}
