/*
 * Shows a paged, filterable list of supplier payments loaded from the
 * "/erp/suppayment/getSuppPaymentList" endpoint. All filter widgets, the search box and paging
 * write into one shared params map, reset pageNum to 1 where a fresh list is wanted, and then call
 * loadPayments. loadPayments clears the list on page 1 and bumps a generation counter, so replies
 * to superseded requests are dropped. Load-more raises pageNum until the adapter holds the
 * server's total. Taps on rows or the add button start child activities with request code 200, and
 * their result codes decide whether to reload everything or patch one row.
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
import com.example.dingtong.ui.work_bench.apply.AddSuppPaymentActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.SuppPaymentAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSupPayment;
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

public class SuppPaymentActivity extends AppCompatActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private EditText searchEdit;
    private InputMethodManager inputMethodManager;
    private ImageView backView;
    private TextView titleView;
    private TextView searchView;
    private TextView totalAmountView;
    private FrameLayout loadView;
    private ImageView moreView;

    private RecyclerView recyclerView;
    private SuppPaymentAdapter adapter;
    /**
     * Accumulates the rows of every page loaded so far in the current generation; it is cleared
     * whenever page 1 is requested and is handed to the adapter whole after each reply.
     */
    private List<ErpSupPayment> payments;
    /**
     * One-based page to request next; loadPayments reads it, and a failed later page sets it back
     * to the last page that loaded.
     */
    private int pageNum;
    /**
     * Raised only when page 1 starts loading; each callback captures the value it started with and
     * does nothing if a newer page-1 load has begun since.
     */
    private int loadGeneration;
    private String pageTitle;

    /**
     * Server-reported total row count from the latest accepted reply, used to decide when
     * load-more ends.
     */
    private Long totalCount;
    /**
     * Query parameters reused across every request, so a filter set once stays in force for later
     * pages and later searches until it is changed.
     */
    private Map<String, String> params;
    private BottomSheetDialog screenDialog;

    private Myapplication app;
    /**
     * Blocks a second child activity from being started by quick repeated taps; cleared on launch
     * and set again in onResume.
     */
    private boolean clickEnabled;

    /**
     * Row index of the payment opened in the detail screen, used to replace that row when the
     * detail returns result 201.
     */
    private int selectedPosition;
    /**
     * Latest trimmed search text; typing only stores it, and it reaches the server on the next
     * loadPayments call.
     */
    private String searchValue;

    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_pu_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) this.getApplication();
        app.loadLoginUser();

        payments = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // With 18 rows per page, a total of 40 is fetched as pages of 18, 18 and 4.
        params.put("pageSize","18");

        // The default date range goes into params before the first load, so the initial list is
        // already limited to it.
        startTime = DateUtil.formatDate(DateUtil.getStartDate(0));
        endTime = DateUtil.getEndDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        pageTitle = "采购付款";
        initView();
    }

    /**
     * Wires the filter bars, search box, list and keyboard handling, then starts the first page-1
     * load once the adapter exists.
     */
    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        UserCompanyScreen saleScreen = findViewById(R.id.saleScreen);
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                SuppPaymentActivity.this.startTime=startTime;
                SuppPaymentActivity.this.endTime=endTime;
                pageNum = 1;
                params.put("startTime", SuppPaymentActivity.this.startTime);
                params.put("endTime", SuppPaymentActivity.this.endTime);
                loadPayments();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The selected index is sent as is; index 0 is the first label shown, creation
                // time descending.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadPayments();
            }
        });
        sortScreen.setDataList(Arrays.asList("创建时间降序 （默认）", "创建时间升序", "金额降序", "金额升序"));

        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int purIndex, int saleIndex) {
                // Index 0 means no state filter; any other index is shifted down by one, so index
                // 1 sends "0" and index 3 sends "2".
                if (purIndex == 0) {
                    params.put("exstate", null);
                } else {
                    params.put("exstate", String.valueOf(purIndex - 1));
                }
                pageNum = 1;
                loadPayments();
            }
        });

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 clears the filter by storing null; position 2, for example, sends
                // "2".
                if (position == 0) {
                    params.put("ppid", null);
                } else {
                    params.put("ppid", String.valueOf(position));
                }
                pageNum = 1;
                loadPayments();
            }
        });

        findViewById(R.id.ll_total).setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);

        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);

        loadView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);

        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("供应商名称、付款/对账单号");
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SuppPaymentAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Ignores the tap if a child activity is already being opened from this screen.
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                selectedPosition = i;
                ErpSupPayment erpSupPayment = adapter.getItem(i);
                Intent intent = new Intent(SuppPaymentActivity.this,SuppPaymentDetailActivity.class);
                // The whole row is passed as a JSON string under "supPayment", the same key the
                // 201 result is read back from.
                intent.putExtra("supPayment",new Gson().toJson(erpSupPayment));
                startActivityForResult(intent,200);
            }
        });

        loadPayments();

        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the touch, so scrolling works while
                // the keyboard closes.
                hideKeyboard();
                return false;
            }
        });

        // Clear the search focus once the soft keyboard has been closed
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                // A reported soft-input height of 0 is taken as the keyboard having closed.
                if(i==0){
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Only records the text; no request is sent until the search button or another load runs.
     */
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
                searchValue = editable.toString().trim();
            }
        });
    }

    /**
     * Sends the current params for pageNum and merges the reply on the UI thread; page 1 replaces
     * the list, later pages append to it.
     */
    private void loadPayments() {
        if (pageNum == 1) {
            loadGeneration++;
            loadView.setVisibility(View.VISIBLE);
            // Dropping touch-focusability here means the search box only takes focus again through
            // its own click handler, which turns it back on.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            payments.clear();
            adapter.notifyDataSetChanged();
        }
        // Captured so both callbacks can tell whether their reply still belongs to the current
        // load and which page it was for.
        final int generation = loadGeneration;
        final int requestedPage = pageNum;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", searchValue);
        // The adapter receives the keyword only when it is non-empty, otherwise null, while params
        // always carries the raw searchValue.
        if(!StringUtils.isEmpty(searchValue)){
            adapter.setKeyword(searchValue);
        }else{
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/erp/suppayment/getSuppPaymentList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply from an older generation is discarded so it cannot touch a list
                        // rebuilt since.
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (requestedPage == 1) {
                            loadView.setVisibility(View.GONE);
                        } else {
                            // Steps pageNum back so the next load-more asks for the same page
                            // again; if page 3 fails, pageNum becomes 2 and the next request goes
                            // back to 3.
                            pageNum = requestedPage - 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                // JSON parsing happens before switching to the UI thread, and only plain results
                // cross into the Runnable.
                JSONObject jsonObject = JSON.parseObject(data);
                String list = jsonObject.getString("data");
                final Long total = jsonObject.getLong("total");
                Double totalAmount = jsonObject.getDouble("totalAmount");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpSupPayment>>() {}.getType();
                final List<ErpSupPayment> pageRows = gson.fromJson(list, listType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        totalCount = total;
                        // A reply with no "data" array adds nothing, but still updates the count
                        // and amount shown.
                        if (pageRows != null) {
                            payments.addAll(pageRows);
                        }
                        titleView.setText(pageTitle+ "（"+totalCount+"）");
                        totalAmountView.setText("￥"+NumberFormatUtil.formatDouble(totalAmount));
                        // The full accumulated list is set on each reply, so the adapter always
                        // shows every page loaded so far.
                        adapter.setNewData(payments);
                        if (pageNum == 1) {
                            loadView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops paging once the rows held reach the server total; with a total of 40, paging ends
        // after 18, 36 and then 40 rows.
        if (adapter.getData().size() >= totalCount) {
            adapter.loadMoreEnd(false);
            return;
        }
        pageNum++;
        loadPayments();
    }

    /**
     * Re-enables row and add-button taps when returning from a child screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickEnabled = true;
    }

    /**
     * Only the result code is checked, so the detail and add screens, both started with request
     * 200, share this handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 rebuilds the list from page 1 with the current filters.
        if(resultCode==200){
            payments.clear();
            adapter.notifyDataSetChanged();
            pageNum=1;
            loadPayments();
        }else if(resultCode==201) {
            // Result 201 carries the edited payment as JSON under "supPayment" and replaces only
            // the row at selectedPosition, without a new request.
            String sup = data.getStringExtra("supPayment");
            ErpSupPayment erpSupPayment = new Gson().fromJson(sup, ErpSupPayment.class);
            adapter.setData(selectedPosition, erpSupPayment);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The search button restarts from page 1 with the stored searchValue and all current filters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                pageNum = 1;
                payments.clear();
                adapter.notifyDataSetChanged();
                loadPayments();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.et_content:
                // Turns touch-focus back on, which loadPayments turned off, before asking for the
                // keyboard.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.more:
                // Same double-launch guard as the row click, for opening the add-payment screen.
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                Intent intent = new Intent(SuppPaymentActivity.this, AddSuppPaymentActivity.class);
                startActivityForResult(intent, 200);
                break;
        }
    }

    /**
     * Clearing focus calls the focus listener, which hides the search button and calls this method
     * again; that second call stops there because the box no longer has focus.
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }
}
