/*
 * Shows a paged list of reconciliation detail rows fetched from
 * /erp/suprecondetail/getReconDetailList with expectInvoice set to 1, filtered by time range, sort
 * order, a user id and a search keyword. onCreate fills one shared params map (page size, date
 * range and, in type 1 mode, supplier id, optional stnumber and a preselected list passed as
 * JSON). initView then wires the filter widgets, search box and list. Each filter change resets
 * pageNum to 1 and calls loadData, which sends the current params and applies the reply on the UI
 * thread only if no newer request has started. In type 1 mode the user picks rows, and tv_complete
 * returns them to the caller as JSON.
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
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ExpectPuInvoiceDetailAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectExpectPuInvoiceDetailAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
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
 * Acts as click handler for its own views, as load-more listener for the adapter, and as the
 * adapter's row-click callback, which only refreshes the selected count.
 */
public class ExpectPuInvoiceDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<ErpSuprecondetail> {

    public String title;
    public TextView titleView;
    public ImageView backView;
    public ImageView moreButton;
    public TextView searchButton;
    public TextView completeButton;

    public RecyclerView recyclerView;
    public ExpectPuInvoiceDetailAdapter adapter;
    /**
     * One-based page index. onLoadMoreRequested increments it, every filter or search change
     * resets it to 1, and a failed later page steps it back so the same page is asked for again.
     */
    public int pageNum;
    /**
     * Row count reported by the last accepted response. onLoadMoreRequested compares it with the
     * rows already loaded.
     */
    public Long total;
    public List<ErpSuprecondetail> dataList;

    public LinearLayout selectedLayout;
    public LinearLayout selectedBottomLayout;
    public TextView selectedCountView;

    /**
     * Taken from the "type" extra, defaulting to 0. Type 1 shows the bottom selection bar and
     * reads supplier filters and a preselected list from the intent.
     */
    public int sourceType;
    public List<ErpSuprecondetail> presetList;
    /**
     * Row index that a 201 result from a child screen replaces in the adapter.
     */
    public int clickedPosition;

    public FrameLayout loadingView;

    public EditText searchEdit;
    public String keyword;
    public BottomSheetDialog filterDialog;
    public String startDate;
    public String endDate;

    /**
     * Shared by every request, so keys persist between calls. A filter set once stays in force
     * until it is overwritten.
     */
    public Map<String, String> params;

    public InputMethodManager inputMethodManager;
    public Myapplication app;
    /**
     * Blocks a second launch of CusOrderActivity before this screen resumes again. onResume sets
     * it back to true.
     */
    public boolean canClickMore;
    /**
     * Bumped by each loadData call. Callbacks compare it with their captured value and drop
     * replies from superseded requests, for example a page 2 reply arriving after the sort was
     * changed.
     */
    private int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_delivery);
        WatermarkHelper.getInstance().addWatermark(this);

        app = (Myapplication) getApplication();
        app.loadLoginUser();

        dataList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Page size is sent as a string like every other param.
        params.put("pageSize", "18");
        // Initial range sent as startTime/endTime until the time filter replaces both values.
        startDate = DateUtil.formatDate(DateUtil.getDateOffset(0));
        endDate = DateUtil.getCurrentDate();
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        title = "采购待开票明细";

        Intent intent = getIntent();
        sourceType = intent.getIntExtra("type", 0);
        // supid falls back to 0 and is still sent as "0" when the extra is missing. stnumber is
        // only added when present.
        if (sourceType == 1) {
            String recondetailListStr = intent.getStringExtra("recondetailList");
            String stnumber = intent.getStringExtra("stnumber");
            Long supid = intent.getLongExtra("supid", 0L);
            if (stnumber != null) params.put("stnumber", stnumber);
            params.put("supid", supid.toString());
            Type type = new TypeToken<List<ErpSuprecondetail>>() {
            }.getType();
            Gson gson = new Gson();
            // In type 0 this stays null, so loadData skips preselection. In type 1 it is
            // re-applied to the adapter after every response.
            presetList = gson.fromJson(recondetailListStr, type);
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        canClickMore = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 reloads from page 1. Code 201 carries one edited row as JSON that replaces the
        // row at clickedPosition without a reload.
        if (resultCode == 200) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            String cusorderlist = data.getStringExtra("cusorderlist");
            Gson gson = new Gson();
            ErpSuprecondetail newCusorder = gson.fromJson(cusorderlist, ErpSuprecondetail.class);
            adapter.setData(clickedPosition, newCusorder);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        // State filtering is not offered on this screen.
        stateScreen.setVisibility(View.GONE);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                startDate = startTime;
                endDate = endTime;
                pageNum = 1;
                params.put("startTime", startDate);
                params.put("endTime", endDate);
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int pos) {
                // The index 0–3 matches the four sort labels set below and is sent as is.
                params.put("sort", String.valueOf(pos));
                pageNum = 1;
                loadData();
            }
        });

        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int pos) {
                // Position 0 stores null under reuserid to clear that filter. Any other position
                // is sent as the reuserid value itself.
                if (pos == 0) {
                    params.put("reuserid", null);
                } else {
                    params.put("reuserid", String.valueOf(pos));
                }
                pageNum = 1;
                loadData();
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);
        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("对账单号、产品名称/编号");
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        // The selection bar with its count and complete button is only shown in type 1.
        selectedBottomLayout.setVisibility(sourceType == 0 ? View.GONE : View.VISIBLE);
        selectedCountView = findViewById(R.id.tv_number);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpectPuInvoiceDetailAdapter(this, sourceType, this);
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        // The first request must follow adapter creation, because loadData touches the adapter,
        // loadingView and searchEdit.
        loadData();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The search button is only visible while the box has focus. Losing focus also
                // hides the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        addSearchTextWatcher();
        // Touching the list closes the keyboard. Returning false lets the list still handle the
        // touch and scroll.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the keyboard was closed, so focus is cleared to hide the
                // search button as well.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

    }

    public final void loadData() {
        // Only a first-page load shows the spinner, takes focus away from the search box and
        // empties the list. Later pages append.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // keyword is null until something is typed, and its text only reaches the request here.
        params.put("searchValue", keyword);
        params.put("expectInvoice", "1");
        if (!StringUtils.isEmpty(keyword)) {
            // The adapter receives the keyword only when it is non-blank, otherwise null.
            adapter.setKeyword(keyword);
        } else {
            adapter.setKeyword(null);
        }
        // Captured per request so both callbacks can tell whether a newer loadData call has
        // started since.
        final int seq = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/suprecondetail/getReconDetailList", params, ExpectPuInvoiceDetailActivity.this, new ResponseCallback(ExpectPuInvoiceDetailActivity.this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale failure is ignored. On page 1 the spinner is hidden. On a later
                        // page pageNum is rolled back: page 3 failing leaves pageNum at 2, so the
                        // next load-more asks for page 3 again.
                        if (seq != requestSeq) return;
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                // Parsing runs in the callback before switching threads. "data" holds the JSON
                // array of rows and "total" the full match count.
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");
                final Long rowsTotal = jsonObject.getLong("total");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpSuprecondetail>>() {
                }.getType();
                final List<ErpSuprecondetail> rows = gson.fromJson(data, listType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) return;
                        total = rowsTotal;
                        // A null row list leaves the accumulated rows unchanged.
                        if (rows != null) {
                            dataList.addAll(rows);
                        }
                        if (presetList != null) {
                            adapter.setSelectedList(presetList);
                            selectedCountView.setText("已选：" + presetList.size());
                        }
                        titleView.setText(title + "（" + total + "）");
                        // The whole accumulated list is handed to the adapter on every page, not
                        // just the new rows.
                        adapter.setNewData(dataList);
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content:
                // The box is made focusable only on an explicit tap, because loadData turns touch
                // focus off for page-1 loads.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.more:
                // This branch is unreachable while the more button stays hidden. Once launched, a
                // 200 result triggers a full reload in onActivityResult.
                if (!canClickMore) return;
                canClickMore = false;
                Intent intent2 = new Intent(this, CusOrderActivity.class);
                startActivityForResult(intent2, 200);
                break;
            case R.id.ll_screen:
                filterDialog.show();
                break;
            case R.id.tv_search:
                // Search reuses the keyword kept by the text watcher and restarts from page 1 with
                // all other filters kept.
                pageNum = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.tv_complete:
                // The current selection is returned under "proList" with result code 204, then the
                // screen closes.
                List<ErpSuprecondetail> list = adapter.getSelectedList();
                Intent resultIntent = new Intent();
                Gson gson = new Gson();
                resultIntent.putExtra("proList", gson.toJson(list));
                setResult(204, resultIntent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_selected:
                showSelectedDialog(adapter.getSelectedList());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, ErpSuprecondetail cusorder) {
        int selectedCount = adapter.getSelectedCount();
        selectedCountView.setText("已选：" + selectedCount);
    }

    /**
     * Lists the given selection in a bottom sheet. The local adapter, recyclerView and titleView
     * shadow the fields, so the main list is reached through the qualified this. A tap in the
     * sheet refreshes the main list and the count label.
     */
    public final void showSelectedDialog(List<ErpSuprecondetail> selectedList) {
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText("已选待出库");
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(ExpectPuInvoiceDetailActivity.this));
        BaseQuickAdapter<ErpSuprecondetail, BaseViewHolder> adapter = new SelectExpectPuInvoiceDetailAdapter(new ItemClickListener<ErpSuprecondetail>() {
            @Override
            public void onItemClick(View view, int position, ErpSuprecondetail cusorder) {
                ExpectPuInvoiceDetailActivity.this.adapter.notifyDataSetChanged();
                int selectedCount = ExpectPuInvoiceDetailActivity.this.adapter.getSelectedCount();
                selectedCountView.setText("已选：" + selectedCount);
            }
        });


        adapter.setEmptyView(View.inflate(this, R.layout.null_view, null));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(selectedList);
        dialog.show();
    }

    @Override
    public void onLoadMoreRequested() {
        // Loading stops once the loaded rows reach total. With total 40 and pages of 18, the loads
        // give 18, 36, then 40, and the next request ends loading.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        pageNum++;
        loadData();
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public void hideKeyboard() {
        // Clearing focus also fires the focus listener, which hides the search button.
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void addSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is only stored. It takes effect on the next search tap or page
                // load.
                keyword = s.toString().trim();
            }
        });
    }
}
