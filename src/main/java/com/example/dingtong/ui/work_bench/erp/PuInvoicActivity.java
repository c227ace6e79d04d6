/*
 * Shows a paged, filterable list of purchase invoicing records fetched from the server, with the
 * summed invoice amount and tax above it. The filter screens and the search button all write into
 * one shared requestParams map, reset pageNum to 1 and call loadInvoices, which sends the whole
 * map as the query. A sequence number lets only the latest request's callbacks touch the UI, so a
 * slow earlier reply cannot overwrite newer results. Tapping a row opens a detail screen and the
 * add button opens a create screen, both with request code 200; onActivityResult then either
 * reloads from page 1 or replaces the tapped row.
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
import com.example.dingtong.ui.work_bench.apply.AddPuInvoicingActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PuInvoicingAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuInvoicing;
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

public class PuInvoicActivity extends AppCompatActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Set true in onResume and false when a row or the add button launches another screen, so
     * repeated taps before the new screen appears start only one activity.
     */
    private boolean clickEnabled;
    private FrameLayout loadingView;
    private List<ErpPuInvoicing>invoices;
    private RecyclerView recyclerView;
    private PuInvoicingAdapter adapter;
    private Myapplication app;
    /**
     * pageNum is the page the next request fetches, starting at 1; clickedPosition remembers the
     * row opened in the detail screen so a returned record can replace it.
     */
    private int pageNum,clickedPosition;
    /**
     * Incremented for each request; callbacks compare their captured copy against it and drop
     * themselves if a newer request has started since.
     */
    private int requestSeq;
    /**
     * Total row count from the last accepted response; onLoadMoreRequested compares the loaded
     * rows against it to decide whether more pages exist.
     */
    private Long total;
    /**
     * Shared by every request: each filter updates only its own keys and leaves the others, so the
     * time range, sort, state, drawer and search combine.
     */
    private Map<String,String>requestParams;
    private TextView titleView,searchButton,invoiceAmountView,
            invoiceTaxView;
    private ImageView backIcon,moreButton;
    private BottomSheetDialog bottomDialog;
    /**
     * searchValue holds the trimmed search text, updated on every edit but only sent when
     * loadInvoices next runs.
     */
    private String title,startTime,endTime,searchValue;
    private EditText searchInput;
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_invoice_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app= (Myapplication)getApplication();
        app.loadLoginUser();
        invoices=new ArrayList<>();
        pageNum=1;
        requestParams=new HashMap<>();
        // Pages hold 18 rows, and the first load covers the range from the formatted
        // getOffsetDate(0) value up to the current time.
        requestParams.put("pageSize","18");
        startTime= DateUtil.formatDate(DateUtil.getOffsetDate(0));
        endTime=DateUtil.getCurrentTime();
        requestParams.put("startTime",startTime);
        requestParams.put("endTime",endTime);
        title="采购开票";
        initView();
    }

    private void initView(){
        TimeScreen timeScreen=findViewById(R.id.timeScreen);
        SortScreen sortScreen=findViewById(R.id.sortScreen);
        StateScreen stateScreen=findViewById(R.id.stateScreen);
        UserCompanyScreen saleScreen=findViewById(R.id.saleScreen);
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                // A new range restarts at page 1, which makes loadInvoices clear the old rows
                // before fetching.
                startTime=start;
                endTime=end;
                pageNum=1;
                requestParams.put("startTime",startTime);
                requestParams.put("endTime",endTime);
                loadInvoices();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The index from the sort list below is sent unchanged: 0 for the first entry
                // through 3 for the last.
                requestParams.put("sort",String.valueOf(position));
                pageNum=1;
                loadInvoices();
            }
        });
        List<String> sortList= Arrays.asList("时间降序 （默认）","时间升序","金额降序","金额升序");
        sortScreen.setDataList(sortList);
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int parentPosition, int childPosition) {
                // The first state entry stores null under exstate instead of a number; any other
                // entry is shifted down by one, so parentPosition 3 sends exstate 2. childPosition
                // is not used.
                if(parentPosition==0) {
                    requestParams.put("exstate",null);
                } else{
                    requestParams.put("exstate",String.valueOf(parentPosition-1));
                }
                pageNum=1;
                loadInvoices();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores null for drawerId; any other position is sent directly as the
                // id, so position 5 sends drawerId 5.
                if(position==0) {
                    requestParams.put("drawerId",null);
                }else {
                    requestParams.put("drawerId", String.valueOf(position));
                }
                pageNum=1;
                loadInvoices();
            }
        });
        invoiceAmountView=findViewById(R.id.tv_invoice_amount);
        invoiceTaxView=findViewById(R.id.tv_invoice_tax);
        moreButton=findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        loadingView=findViewById(R.id.fl_view_load);
        titleView=findViewById(R.id.tv_view_title);
        titleView.setText(title);
        // 查询输入框
        searchInput=findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        searchInput.setHint("供应商名称、发票单号");
        // 返回
        backIcon=findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        // 查询按钮
        searchButton=findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView=findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new PuInvoicingAdapter(this);
        recyclerView.setAdapter(adapter);
        // Scrolling to the end of the list calls onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(this,recyclerView);
        View view=View.inflate(this, R.layout.null_view,null);
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignore taps until onResume re-enables clicks, so a double tap cannot open two
                // detail screens.
                if(!clickEnabled) return;
                clickEnabled=false;
                clickedPosition=position;
                ErpPuInvoicing puInvoicing=PuInvoicActivity.this.adapter.getItem(position);
                Intent toDetail=new Intent(PuInvoicActivity.this,PuInvoiceDetailActivity.class);
                // The row travels to the detail screen as JSON; its outcome returns through
                // onActivityResult.
                toDetail.putExtra("puInvoicing",new Gson().toJson(puInvoicing));
                startActivityForResult(toDetail,200);
            }
        });
        loadInvoices();
        // 输入法
        inputManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The search button is visible only while the input has focus; losing focus hides it and
        // the keyboard together.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();
        // Returning false lets the list still receive the touch and scroll after the keyboard is
        // hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // 监听是否弹出键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int visibility) {
                // When the reported value is 0, hideKeyboard clears the input's focus, which also
                // hides the search button through the focus listener.
                if(visibility==0) {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Fetches page pageNum with the current filters and appends the rows to invoices.
     */
    private void loadInvoices(){
        // Page 1 means a fresh query: show the loading overlay, take focus away from the search
        // box and empty the list before the request goes out.
        if(pageNum==1){
            loadingView.setVisibility(View.VISIBLE);
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            invoices.clear();
            adapter.notifyDataSetChanged();
        }
        requestParams.put("pageNum",String.valueOf(pageNum));
        // searchValue is null until the user types; the adapter gets a keyword only for non-empty
        // text and is cleared otherwise.
        requestParams.put("searchValue",searchValue);
        if(!StringUtils.isEmpty(searchValue)) {
            adapter.setKeyword(searchValue);
        }else{
            adapter.setKeyword(null);
        }
        // Each call takes a new number; the UI callbacks below act only if it is still the latest.
        // For example, if a filter changes while page 3 is loading, the page 3 reply is dropped.
        final int seq=++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/puinvoicing/getPuInvoiceList", requestParams, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The reply carries data (the row array), totalInvoice (one record holding the
                // summed amount and tax) and total (the row count used for paging).
                JSONObject object= JSON.parseObject(response);
                String data=object.getString("data");
                String totalInvoiceJson=object.getString("totalInvoice");
                Gson gson2=new Gson();
                ErpPuInvoicing totalInvoice=gson2.fromJson(totalInvoiceJson,ErpPuInvoicing.class);
                final Long pageTotal=object.getLong("total");
                Gson gson=new Gson();
                Type type=new TypeToken<List<ErpPuInvoicing>>(){}.getType();
                final List<ErpPuInvoicing> rows=gson.fromJson(data,type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(seq!=requestSeq) return;
                        total=pageTotal;
                        // Rows are appended, so load-more grows the list, while a page 1 load
                        // starts from the list emptied before the request.
                        if(rows!=null) invoices.addAll(rows);
                        titleView.setText(title+"（"+total+"）");
                        invoiceAmountView.setText(totalInvoice.getInvoiceMoney());
                        invoiceTaxView.setText(totalInvoice.getInvoiceTax());
                        adapter.setNewData(invoices);
                        if(pageNum==1){
                            // The overlay was shown only for page 1 loads, so only those hide it.
                            loadingView.setVisibility(View.GONE);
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
                        if(seq!=requestSeq) return;
                        // When a later page fails, pageNum steps back so the next load-more
                        // retries that page. For example, a failed page 3 leaves pageNum at 2.
                        if(pageNum==1){
                            loadingView.setVisibility(View.GONE);
                        } else {
                            pageNum=pageNum-1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    private void addSearchWatcher(){
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the text; the query runs when the search button is pressed.
                searchValue=s.toString().trim();
            }
        });
    }

    // 隐藏键盘
    public void hideKeyboard(){
        // Clearing focus also triggers the focus listener, which hides the search button.
        searchInput.clearFocus();
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }

    public void showKeyboard(){
        inputManager.showSoftInput(searchInput,0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.more:
                // Same one-launch guard as row taps; onResume re-enables it.
                if(!clickEnabled) return;
                clickEnabled=false;
                startActivityForResult(new Intent(this,AddPuInvoicingActivity.class),200);
                break;
            case R.id.ll_screen:
                bottomDialog.show();
                break;
            case R.id.tv_search:
                // 查询事件
                pageNum=1;
                invoices.clear();
                adapter.notifyDataSetChanged();
                loadInvoices();
                break;
            case R.id.et_content:
                // 获取焦点显示键盘
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                showKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 from either child screen reloads from page 1; result 201 brings back an
        // updated record that replaces the row at clickedPosition without a new request.
        if(resultCode==200){
            invoices.clear();
            adapter.notifyDataSetChanged();
            pageNum=1;
            loadInvoices();
        } else if(resultCode==201){
            String json=data.getStringExtra("puInvoicing");
            Gson gson=new Gson();
            ErpPuInvoicing delInvoice=gson.fromJson(json,ErpPuInvoicing.class);
            adapter.setData(clickedPosition,delInvoice);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoadMoreRequested() {
        // When the loaded rows reach total, the adapter shows the end of the list; otherwise the
        // next page is fetched. For example, 36 loaded rows out of 40 fetches page 3.
        if(adapter.getData().size() >= total){
            adapter.loadMoreEnd(false);
        } else {
            pageNum=pageNum+1;
            loadInvoices();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables row and add-button taps each time this screen becomes visible again,
        // including on return from a child screen.
        clickEnabled=true;
    }
}
