/*
 * Shows a paged, filterable list of delivery-detail records from the ERP endpoint. It runs either
 * as a plain list (mode 0) or as a picker (mode 1) that returns the chosen records to the caller.
 * Every filter widget, the search button and load-more write into the shared params map and
 * pageNum, then call loadData. loadData clears the list when pageNum is 1 and appends the page
 * otherwise. requestSeq tags each request so that only the newest response or error touches the
 * UI. In mode 1 the caller's earlier selection arrives as JSON in the intent and is reapplied to
 * the adapter on each response, and the complete button sends the adapter's selection back with
 * result code 204.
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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ExpectReconAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectExpectReconAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpDeliverylist;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import date.DateUtil;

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

/**
 * Acts as its own click handler, load-more listener and row-tap listener, so all list events come
 * back through the methods below.
 */
public class ExpectReconDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<ErpDeliverylist> {
    /**
     * Read from the "type" intent extra, defaulting to 0. It decides whether the bottom selection
     * bar is shown and is passed to the adapter.
     */
    private int mode; //0列表  1选择
    private String title;
    private  EditText searchEdit;
    private ImageView backIcon;
    private ImageView moreButton;
    private BottomSheetDialog screenDialog;
    private RecyclerView recyclerView;
    private TextView searchButton;
    private LinearLayout selectedBottomLayout,selectedLayout;
    private TextView selectedCountView;
    private TextView titleView;
    private TextView completeView;
    private FrameLayout loadingLayout;
    private Myapplication app;
    private ExpectReconAdapter adapter;
    /**
     * dataList gathers rows across every loaded page and is the list given to the adapter.
     * selectedList is only filled in picker mode and otherwise stays null.
     */
    private List<ErpDeliverylist> dataList,selectedList;
    /**
     * Page to request, counted from 1. The value 1 means start over: loadData clears the rows and
     * shows the loading overlay.
     */
    private int pageNum;
    /**
     * Incremented by each loadData call. Each callback compares its captured copy with this value
     * and drops itself if a newer request has started.
     */
    private int requestSeq;
    /**
     * Query parameters kept between calls, so a filter set earlier stays applied when another
     * filter or page changes.
     */
    private Map<String, String> params;
    /**
     * Row count reported by the server in the last response. onLoadMoreRequested compares the
     * loaded row count with it.
     */
    private Long total;
    private InputMethodManager inputMethodManager;
    /**
     * Updated on every edit by the text watcher, but only sent on the next loadData, so typing
     * alone does not start a search.
     */
    private String searchValue;
    private String startTime,endTime;
    /**
     * Blocks a second launch of the order screen until this activity resumes again.
     */
    private boolean canOpenOrder;
    /**
     * Row that onActivityResult replaces when result code 201 comes back.
     */
    private int clickedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_offer_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        dataList=new ArrayList<>();
        pageNum=1;

        params=new HashMap<>();
        // Each request asks for 18 rows, so load-more advances in steps of 18.
        params.put("pageSize", "18");

        // The start and end times are kept both in fields and in params, so the time filter and
        // the first request use the same range.
        startTime = DateUtil.format(DateUtil.getDateOffset(0));
        endTime= DateUtil.getToday();
        params.put("startTime",startTime);
        params.put("endTime",endTime);

        title="待对账明细";
        Intent intent = getIntent();
        mode=intent.getIntExtra("type",0);
        // Picker mode limits the query to one customer (cusId defaults to 0 when the extra is
        // missing) and fixes restate to "0" and exstate to "2".
        if(mode==1){
            String json=intent.getStringExtra("deliverylists");
            Long cusId=intent.getLongExtra("cusId", 0L);
            params.put("cusId",cusId.toString());
            params.put("restate","0");
            params.put("exstate","2");
            Type listType = new TypeToken<List<ErpDeliverylist>>() {
            }.getType();
            // Records the caller had already picked. This stays null if the "deliverylists" extra
            // is absent.
            selectedList=new Gson().fromJson(json, listType);
        }

        // Must run last, because initView calls loadData, which needs dataList and params to be
        // ready.
        initView();
    }
    private void initView(){
        TimeScreen timeScreen=findViewById(R.id.timeScreen);
        SortScreen sortScreen=findViewById(R.id.sortScreen);
        StateScreen stateScreen=findViewById(R.id.stateScreen);
        View stateView=findViewById(R.id.v_d1);
        // The state filter and its divider are hidden, so this screen offers only the type, time,
        // sort and salesperson filters.
        stateScreen.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        SaleScreen saleScreen=findViewById(R.id.saleScreen);
        TypeScreen orderType=findViewById(R.id.orderType);

        orderType.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores null to drop the type condition. Any other position is sent as
                // the id, so position 3 sends "3". Resetting pageNum to 1 makes loadData clear the
                // old rows.
                if(position==0)
                    params.put("typeid",null);
                else params.put("typeid",String.valueOf(position));
                pageNum=1;
                loadData();
            }
        });


        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String start, String end) {
                // The new range replaces both the fields and the params entries, then the list
                // restarts from page 1.
                startTime=start;
                endTime=end;
                pageNum=1;
                params.put("startTime",startTime);
                params.put("endTime",endTime);
                loadData();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position is sent unchanged, so its meaning follows the label order set just
                // below: 0 time descending (default), 1 time ascending, 2 amount descending, 3
                // amount ascending.
                params.put("sort",String.valueOf(position));
                pageNum=1;
                loadData();
            }
        });

        List<String> typeList= Arrays.asList("时间降序 （默认）","时间升序","金额降序","金额升序");
        sortScreen.setDataList(typeList);

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Same rule as the type filter: position 0 clears consigid, and any other position
                // is sent as the id.
                if(position==0)
                    params.put("consigid",null);
                else params.put("consigid",String.valueOf(position));
                pageNum=1;
                loadData();
            }
        });

        moreButton=findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView =  findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchEdit=findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("流水号、产品名称/编号");

        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        searchButton= findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        completeView=findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);
        selectedLayout= findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        selectedBottomLayout=findViewById(R.id.ll_selected_bottom);
        // The bar with the selected count and the complete button is shown only in picker mode.
        selectedBottomLayout.setVisibility(mode==0?View.GONE:View.VISIBLE);
        selectedCountView=findViewById(R.id.tv_number);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the listener routes row taps to onItemClick, which refreshes the
        // selected count.
        adapter = new ExpectReconAdapter(this,mode,this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        loadData();
        inputMethodManager=(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // The search button is visible only while the search field has focus. Losing focus also
        // closes the keyboard.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();
//隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ExpectReconDetailActivity.this.hideKeyboard();
                // Returning false lets the list still scroll; the touch only closes the keyboard.
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int type) {
                // A value of 0 means the soft keyboard has closed, so the field's focus is cleared
                // to match.
                if(type==0){
                    hideKeyboard();
                }
            }
        });
    }

    public void hideKeyboard() {
        //隐藏键盘
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }
    public void showKeyboard(){
        inputMethodManager.showSoftInput(searchEdit, 0);
    }
    private void loadData() {
        if(pageNum==1){
            loadingLayout.setVisibility(View.VISIBLE);
            // On a fresh load the field is made non-focusable in touch mode. A tap then goes
            // through onClick for et_content, which turns focusing back on and opens the keyboard.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // pageNum, searchValue and contrast are rewritten on every call, so they never carry stale
        // values from the previous request.
        params.put("pageNum",String.valueOf(pageNum));
        params.put("searchValue",searchValue);
        params.put("contrast","0"); //未对账明细
        // The adapter gets the keyword when the search text is non-empty and null otherwise.
        if(!StringUtils.isEmpty(searchValue))
            adapter.setKeyword(searchValue);
        else adapter.setKeyword(null);
        // Captured before the request so both callbacks can tell whether they still belong to the
        // newest load.
        final int seq=++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/deliverylist/getDeliveryLists",params, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(seq!=requestSeq) return;
                        // A failed first page just hides the overlay. A failed later page rolls
                        // pageNum back, so the next load-more asks for the same page again.
                        if(pageNum==1)
                            loadingLayout.setVisibility(View.GONE);
                        else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Parsing happens in the callback before switching to the UI thread. Only the list
                // update runs on the main thread.
                JSONObject jsonObject= JSON.parseObject(response);
                String data=jsonObject.getString("data");
                final Long pageTotal=jsonObject.getLong("total");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpDeliverylist>>() {
                }.getType();
                final List<ErpDeliverylist> pageList = gson.fromJson(data, listType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(seq!=requestSeq) return;
                        total=pageTotal;
                        // A missing "data" array adds nothing, but total and the title are still
                        // updated.
                        if(pageList!=null)dataList.addAll(pageList);
                        // The caller's earlier selection is pushed to the adapter after every
                        // page, so newly loaded rows can show as selected.
                        if(selectedList!=null){
                            adapter.setSelectedList(selectedList);
                            selectedCountView.setText("已选：" + selectedList.size());
                        }
                        // The title shows the server total, not the number of rows loaded.
                        titleView.setText(title+"（"+total+"）");
                        adapter.setNewData(dataList);
                        if(pageNum==1)
                            loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 200 reloads from page 1.
        if (resultCode == 200) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            // Result 201 carries the changed record as JSON under "cusorderlist". Only that row is
            // replaced and redrawn, without reloading.
            String clickedOrderString = data.getStringExtra("cusorderlist");
            ErpDeliverylist updatedOrder = new Gson().fromJson(clickedOrderString, ErpDeliverylist.class);
            adapter.setData(clickedPosition, updatedOrder);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void addSearchWatcher(){
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Only the trimmed final text is kept. Leading and trailing spaces never reach the
                // query.
                searchValue=editable.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.et_content:
                // Undoes the non-focusable state set by loadData, so the field can be typed into
                // again.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.more:
                // The flag is cleared before launching, so quick repeated taps open only one order
                // screen.
                if(!canOpenOrder) break;
                canOpenOrder=false;
                startActivityForResult(new Intent(this, CusOrderActivity.class),200);
                break;
            case R.id.tv_search:
                // Restarts from page 1 with whatever searchValue the watcher last stored.
                pageNum = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.tv_complete:
                // The adapter's selection is returned as JSON under "proList" with result code
                // 204, then the screen closes.
                List<ErpDeliverylist> completeList = adapter.getSelectedList();
                Intent pi=new Intent();
                pi.putExtra("proList",new Gson().toJson(completeList));
                setResult(204,pi);
                finish();
                break;
            case R.id.ll_selected:
                List<ErpDeliverylist> list=adapter.getSelectedList();
                showSelectedDialog(list);
            default:
                break;
        }
    }
    @Override
    public void onLoadMoreRequested() {
        // Once the loaded rows reach total, loading stops and the adapter shows its end-of-list
        // footer.
        if(adapter.getData().size()>=total){
            adapter.loadMoreEnd(false);
            return;
        }
        // For example, with 18 rows loaded and a total of 40, pageNum becomes 2 and the next 18
        // rows are appended.
        pageNum++;
        loadData();
    }

    @Override
    public void onItemClick(View view, int position,ErpDeliverylist kdl) {
        // The count is read from the adapter after each tap, so it reflects the adapter's
        // selection state.
        int count = adapter.getSelectedCount();
        selectedCountView.setText("已选：" + count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the order screen is allowed again each time this activity returns to the
        // foreground.
        canOpenOrder=true;
    }
    /**
     * The parameter shadows the selectedList field. The sheet shows the list passed in, which
     * onClick takes from the adapter.
     */
    private void showSelectedDialog(List<ErpDeliverylist> selectedList){
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView cancelimageview=view.findViewById(R.id.dialog_close);
        RecyclerView recyclerView=view.findViewById(R.id.recy_list);
        TextView titleTextView=view.findViewById(R.id.tv_title) ;
        titleTextView.setText("已选待出库");
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        cancelimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SelectExpectReconAdapter selectExpectReconAdapter=new SelectExpectReconAdapter(new ItemClickListener<ErpDeliverylist>() {
            @Override
            public void onItemClick(View view, int position, ErpDeliverylist item) {
                // Tapping a row in the sheet redraws the main list and recounts the selection from
                // the main adapter, so the bottom bar stays in step.
                adapter.notifyDataSetChanged();
                selectedCountView.setText("已选：" + adapter.getSelectedCount());
            }
        });

        View emptyView = View.inflate(this, R.layout.null_view, null);
        selectExpectReconAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(selectExpectReconAdapter);
        // The passed list is handed over as it is. An empty selection shows the empty view
        // inflated above.
        selectExpectReconAdapter.setNewData(selectedList);
        dialog.show();
    }
}
