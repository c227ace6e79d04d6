/*
 * Shows a paged, searchable list of supplier reconciliation records from the server, with a row
 * count in the title and a total amount bar. The time, sort, state and user filters and the search
 * button all write into one shared params map, set pageNum back to 1 and call loadData, which
 * appends each page to dataList. Every request carries a sequence number, so only the newest
 * response may touch the views. With type 0, tapping a row opens a detail screen whose result
 * either reloads the list or replaces that row; with type 1, tapping returns the row as JSON to
 * the caller and closes the screen. A clickable flag, reset in onResume, blocks a second tap from
 * starting another screen.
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
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.AddSuppReconActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.SuppReconAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSuprecon;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * Serves as its own click listener for the back icon, search box, search button and add button,
 * and as the adapter's load-more listener.
 */
public class SuppReconActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public RecyclerView recyclerView;
    public ImageView backView;
    /**
     * Gate against double taps on rows and the add button; each accepted tap sets it false and
     * onResume sets it true again.
     */
    public boolean clickable;
    public SuppReconAdapter adapter;
    /**
     * One-based page index sent as "pageNum"; page 1 means a fresh list, while higher pages append
     * to it.
     */
    public int pageNum;
    /**
     * Query map shared by every filter; each listener overwrites only its own key, so the filters
     * combine across requests.
     */
    public Map<String, String> params;
    /**
     * Row count reported by the server; onLoadMoreRequested compares it with the rows already
     * loaded.
     */
    public Long total;
    public EditText searchEdit;
    public List<ErpSuprecon> dataList;
    public InputMethodManager inputMethodManager;
    public TextView searchView;
    public Myapplication application;
    /**
     * Trimmed text of the search box; typing only stores it, and it is sent on the next loadData.
     */
    public String searchValue;
    public TextView titleView;
    public FrameLayout loadingView;
    public BottomSheetDialog screenDialog;
    public ImageView moreView;
    /**
     * Adapter index of the row opened in the detail screen, so a 201 result can replace exactly
     * that row.
     */
    public int clickedPosition;

    public String titleText;
    public String startTime;
    public String endTime;
    public TextView totalAmountView;
    /**
     * Read from the "type" intent extra; 1 fixes the supplier filter in onCreate and makes a row
     * tap return that row instead of opening details.
     */
    public int type;
    /**
     * Increased on every loadData; callbacks compare their captured value with it and drop stale
     * replies, e.g. page 3 arriving after a new search has already asked for page 1.
     */
    private int requestSeq;

    /**
     * The watcher never starts a request; the search button does, using the value stored here.
     */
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
                //记录输入框内容，点击搜索时使用
                searchValue = s.toString().trim();
            }
        });
    }


    /**
     * 分页加载对账列表
     */
    public final void loadData() {
        // A first-page load shows the spinner and empties the list before the request, so rows
        // from the old filter do not stay visible.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            // Turning off focus-in-touch-mode stops the box from grabbing focus again; onClick
            // turns it back on when the box is tapped.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // The search text goes out with every page, so later pages match the same query as page 1.
        params.put("searchValue", searchValue);
        // A blank search clears the adapter's keyword instead of keeping the previous one.
        if (!StringUtils.isEmpty(searchValue)) {
            adapter.setKeyword(searchValue);
        }else {
            adapter.setKeyword(null);
        }
        // Captured per request so both callbacks can tell whether a newer request has started
        // since.
        final int seq = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/suprecon/getReconList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                SuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stale failures are ignored so they cannot hide the spinner or roll back
                        // the page of a newer load.
                        if (seq != requestSeq) {
                            return;
                        }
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
                // The reply carries "data" (the row array), "total" and "totalAmount"; parsing
                // happens in the callback and only the view updates are posted to the UI thread.
                JSONObject jsonObject = JSON.parseObject(response);
                String rows = jsonObject.getString("data");
                final Long rowTotal = jsonObject.getLong("total");
                Double totalAmount = jsonObject.getDouble("totalAmount");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpSuprecon>>() {
                }.getType();
                final List<ErpSuprecon> parsed = gson.fromJson(rows, listType);
                SuppReconActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Applied only after the stale check, so total always belongs to the
                        // current filter set.
                        total = rowTotal;
                        if (parsed != null) {
                            dataList.addAll((Collection<? extends ErpSuprecon>) parsed);
                        }
                        // For example, a total of 42 shows the title as 采购对账（42）.
                        titleView.setText(titleText + "（" + total + "）");
                        totalAmountView.setText("￥" + NumberFormatUtil.formatDouble(totalAmount));
                        // dataList holds every page loaded so far, so handing it back to the
                        // adapter shows all of them.
                        adapter.setNewData(dataList);
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Clearing focus fires the focus listener, which hides the search button and calls this once
     * more; that call ends at once because the box no longer has focus.
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    public final void initView() {

        TimeScreen time = findViewById(R.id.timeScreen);
        SortScreen sort = findViewById(R.id.sortScreen);
        StateScreen state = findViewById(R.id.stateScreen);
        UserCompanyScreen userCompanyScreen = findViewById(R.id.saleScreen);

        // A new date range replaces both bounds and reloads from page 1.
        time.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String start, String end) {
                startTime = start;
                endTime = end;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadData();
            }
        });

        sort.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The index follows the list below: 0 time descending (default), 1 time ascending,
                // 2 amount descending, 3 amount ascending.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadData();
            }
        });
        List<String> sorts = Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序");
        sort.setDataList(sorts);

        state.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int status, int position) {
                // Status 0 puts a null value to drop the filter; the others shift down by one,
                // e.g. status 3 sends exstate "2".
                if (status == 0) {
                    params.put("exstate", null);
                } else {
                    params.put("exstate", String.valueOf(status - 1));
                }
                pageNum = 1;
                loadData();
            }
        });

        userCompanyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 drops the filter; any other position is sent as the reuserid value
                // itself.
                if (position == 0) {
                    params.put("reuserid", null);
                } else {
                    params.put("reuserid", String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });


        // The layout is shared with other lists, so the total amount bar is switched on here.
        LinearLayout ll_total = findViewById(R.id.ll_total);
        ll_total.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);
        //加载圈
        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(titleText);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("供应商名称、流水号");
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SuppReconAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (!clickable) {
                    //防止重复点击
                    return;
                }
                clickable = false;
                ErpSuprecon recon = adapter.getItem(position);
                // Browse mode remembers the position and opens the detail screen with the row as
                // JSON, expecting a result.
                if (type == 0) {
                    clickedPosition = position;
                    Intent intent = new Intent(SuppReconActivity.this, SuppReconDetailActivity.class);
                    intent.putExtra("recon", new Gson().toJson(recon));
                    startActivityForResult(intent, 200);
                }else {
                    // Pick mode hands the row back to the caller with result code 204 and closes
                    // this screen.
                    Intent intent = new Intent();
                    intent.putExtra("recon", new Gson().toJson(recon));
                    setResult(204, intent);
                    finish();
                }
            }
        });

        // The first load uses the default date range and any pick-mode filters set in onCreate.
        loadData();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //对输入框设置焦点改变监听事件
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();
        // Returning false lets scrolling and row taps still reach the list after the keyboard is
        // hidden.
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
                // A height of 0 means the keyboard has closed, e.g. by the back key; clearing
                // focus then also hides the search button.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 200 (from the detail or add screen) reloads everything,
        // and 201 replaces the single row at clickedPosition with the returned JSON.
        if (resultCode == 200) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        }else if (resultCode == 201) {
            String recon1 = data.getStringExtra("recon");
            ErpSuprecon suprcon = new Gson().fromJson(recon1, ErpSuprecon.class);
            adapter.setData(clickedPosition, suprcon);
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
            case R.id.et_content:
                // Re-enables what loadData switched off so the box can take focus and show the
                // keyboard.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // The search button starts over from page 1 with the stored search text.
                pageNum = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.more:
                // Same double-tap guard as the rows; onResume opens it again after the add screen
                // returns.
                if (!clickable) {
                    //防止重复点击
                    return;
                }
                clickable = false;
                startActivityForResult(new Intent(SuppReconActivity.this, AddSuppReconActivity.class), 200);
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        application = (Myapplication) getApplication();
        application.loadLoginUser();
        dataList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Each page asks for 18 rows.
        params.put("pageSize", "18");
        startTime = DateUtil.formatDate(DateUtil.dateOffset(0));
        endTime = DateUtil.currentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        titleText = "采购对账";
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Pick mode pins the supplier from the "supid" extra (0 when missing) and presets contrast
        // 0 and exstate 2; the state filter can later overwrite exstate.
        if (type == 1) {
            Long supId = intent.getLongExtra("supid", 0);
            params.put("supid", supId.toString());
            params.put("contrast", "0");
            params.put("exstate", "2");
        }
        initView();
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, with total 40 pages bring 18, 36, then 40 rows, and the next request ends
        // load-more instead of asking for page 4.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            //数据全部加载完毕
        } else {
            //加载下一页
            pageNum++;
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any started screen makes rows and the add button tappable again.
        clickable = true;
    }


}
