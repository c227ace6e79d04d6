/*
 * Shows a paged list of purchase order rows waiting to be put into stock, loaded from the server
 * with a time range, sort order, company filter and keyword. In mode 1 the user can also tick rows
 * and send them back to the caller as JSON. onCreate fills queryParams with the page size, a
 * default time range and, in mode 1, the supplier, order number and preselected rows, then
 * initView wires the filters and makes the first loadData call. Each filter change or search
 * resets pageNum to 1 and reloads, while the adapter's load-more callback advances pageNum.
 * requestSeq makes sure only the newest request's reply changes the screen.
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
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ExpectPuWareingAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectExpectPuWareingAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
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
 * Also serves as the adapter's load-more listener and row-click listener, so onLoadMoreRequested
 * and onItemClick are called by ExpectPuWareingAdapter.
 */
public class ExpectPuWareingActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,ItemClickListener<ErpPuorderlist> {

    public ImageView moreButton;

    // 加载布局
    public FrameLayout loadingLayout;

    public ImageView backButton;

    public TextView searchButton;

    public EditText searchInput;

    // 标题
    public TextView titleView;

    // 标题
    public String title;

    public RecyclerView recyclerView;

    public ExpectPuWareingAdapter adapter;

    public BottomSheetDialog filterDialog;

    /**
     * Rows shown so far across all loaded pages. It is cleared whenever a load starts from page 1
     * and is appended to for each later page.
     */
    public List<ErpPuorderlist> dataList;

    /**
     * Request parameters that persist between calls, so filters set by the screens stay in force
     * when later pages are fetched. loadData overwrites pageNum, searchValue, contrast and state
     * on every call.
     */
    public Map<String,String> queryParams;

    public LinearLayout bottomLayout;

    // 搜索值
    public String searchValue;

    // 起始时间
    public String startTime;

    // 结束时间
    public String endTime;

    /**
     * Row count reported by the server in the last accepted reply. onLoadMoreRequested compares it
     * with the number of rows loaded to decide when paging ends.
     */
    public Long total;

    // 初始页码
    public int pageNum;
    /**
     * Counter raised once per request. Each callback keeps its own copy, and any reply whose copy
     * no longer matches is ignored, so an earlier, slower request cannot add rows to a newer list.
     */
    private int requestSeq;

    /**
     * Taken from the "type" extra: 0 hides the selection bar, and 1 shows it and also applies the
     * caller's supplier and order filters.
     */
    public int mode;

    public TextView completeButton;

    public LinearLayout selectedLayout;

    // 已选品数量
    public TextView selectedCountView;

    // 已选集合
    public List<ErpPuorderlist> preSelectedList;

    public Myapplication app;

    // 点击位置
    public int clickedPosition;

    // 点击
    public boolean clickEnabled;

    public InputMethodManager inputMethodManager;

    // 设置搜索业务逻辑
    public void setupSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // EditText文本变化之后执行的操作
                searchValue = s.toString().trim();
            }
        });
    }

    public final void loadData(){
        // Page 1 means a fresh query. The old rows are removed and the loader is shown, and the
        // search box is made unfocusable by touch until the user taps it again in onClick.
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();


            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        queryParams.put("pageNum", String.valueOf(pageNum));
        queryParams.put("searchValue", searchValue);
        queryParams.put("contrast", "0");
        queryParams.put("state", "2");
        // An empty or blank search clears the adapter keyword by passing null instead of an empty
        // string.
        if (!StringUtils.isEmpty(searchValue)){
            adapter.setKeyword(searchValue);
        }else {
            adapter.setKeyword(null);
        }

        // This request's number is stored before sending so both callbacks can check they still
        // belong to the latest request.
        final int seq = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/puorderlist/getPuorderLists", queryParams,this, new ResponseCallback(this) {
            @Override
            public void error(){
                super.error();

                // The loader was shown only for page 1, so only page 1 hides it. A failed later
                // page leaves the rows already shown and lets the footer ask for it again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) return;
                        if (pageNum == 1 ){
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            // onLoadMoreRequested had already advanced the page. Stepping back
                            // means a retry asks for the same page: if page 3 fails, pageNum
                            // returns to 2 and the next load-more requests 3 again.
                            pageNum = pageNum - 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }


            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The envelope is read with fastjson, and its "data" array is then turned into
                // typed rows by Gson.
                JSONObject temp = JSON.parseObject(response);
                String data = temp.getString("data");

                final Long pageTotal = temp.getLong("total");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpPuorderlist>>(){}.getType();
                final List<ErpPuorderlist> rows = gson.fromJson(data, listType);



                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        // A response to an older request is dropped.
                        if (seq != requestSeq) return;
                        total = pageTotal;
                        // Gson returns null for missing or null "data", so nothing is appended then.
                        if (rows != null) {
                            dataList.addAll(rows);
                        }

                        // The caller's choices are applied again after each page so that newly
                        // loaded rows can show as selected, and the counter is set to the
                        // preselected count.
                        if (preSelectedList != null){
                            adapter.setSelectedList(preSelectedList);

                            selectedCountView.setText("已选：" + preSelectedList.size());
                        }

                        titleView.setText(title + "（" + total +  "）");
                        // The same accumulated list is given back to the adapter each time, so the
                        // view always shows every page loaded so far.
                        adapter.setNewData(dataList);

                        if (pageNum == 1 ){
                            loadingLayout.setVisibility(View.GONE);
                        }

                    }
                });

            }
        });
    }


    // 显示已选列表弹窗
    public final void  showSelectedDialog(List<ErpPuorderlist> mylist){
        View contentView = LinearLayout.inflate(this, R.layout.dialog_list,null);
        ImageView closeView = contentView.findViewById(R.id.dialog_close);
        RecyclerView rc_list = contentView.findViewById(R.id.recy_list);
        TextView textView = contentView.findViewById(R.id.tv_title);

        textView.setText("已选待出库");

        BottomSheetDialog dialog = new BottomSheetDialog(this,R.style.GroupListTheme);

        // 设置具体的弹窗布局
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);  // 允许点击外部关闭弹窗

        // 关闭弹窗
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rc_list.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<ErpPuorderlist,BaseViewHolder> selectAdapter = new SelectExpectPuWareingAdapter(new ItemClickListener<ErpPuorderlist>() {
            @Override
            public void onItemClick(View view, int position, ErpPuorderlist puorderlist) {
                adapter.notifyDataSetChanged();

                selectedCountView.setText("已选：" +  adapter.getSelectedCount());

            }
        });
        selectAdapter.setEmptyView(View.inflate(this,R.layout.null_view,null));
        rc_list.setAdapter(selectAdapter);

        selectAdapter.setNewData(mylist);
        dialog.show();
    }

    /**
     * Binds the views and filter widgets and calls loadData for the first time. It depends on
     * onCreate having already set mode, title and queryParams.
     */
    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        stateScreen.setVisibility(View.GONE);
        UserCompanyScreen companyScreen = findViewById(R.id.saleScreen);



        // Choosing a time range saves it in the fields and in queryParams, then restarts paging
        // from page 1.
        timeScreen.setListener(new OnTimeSelectListener2() {

            @Override
            public  void  onTimeSelect(String starttime,String endTime){
                ExpectPuWareingActivity.this.startTime = starttime;
                ExpectPuWareingActivity.this.endTime =endTime;


                pageNum = 1;
                queryParams.put("startTime",ExpectPuWareingActivity.this.startTime);
                queryParams.put("endTime",ExpectPuWareingActivity.this.endTime);
                loadData();
            }
        });






        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The sort index is sent as is: 0 to 3 follow the order of the labels set below.
                queryParams.put("sort", String.valueOf( position));

                pageNum = 1;
                loadData();
            }
        });


        List<String> dataList = Arrays.asList("时间降序 （默认）","时间升序","金额降序","金额升序");

        sortScreen.setDataList(dataList);


        companyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores a null "puid" value, which HashMap allows, to remove the
                // company filter. Any other position sends its list index as the id.
                if (position == 0) {
                    queryParams.put("puid",  null);
                }else {
                    queryParams.put("puid",  String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });





        moreButton = findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);







        loadingLayout = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);

        searchInput = findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        searchInput.setHint("流水号、产品名称/编号");

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);

        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);

        bottomLayout = findViewById(R.id.ll_selected_bottom);
        // The selection bar with its count and confirm button appears only in selection mode.
        if (mode == 0){
            bottomLayout.setVisibility(View.GONE);
        }else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        selectedCountView = findViewById(R.id.tv_number);

        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed in as the click listener, so ticking a row calls onItemClick,
        // which updates the count.
        adapter = new ExpectPuWareingAdapter(this,mode,this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        View empty_view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(empty_view);

        // The first load starts here, before the focus listener below is added, so the clearFocus
        // inside loadData does not fire it.
        loadData();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The search button is visible only while the box has focus. Losing focus also hides the
        // keyboard.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

        setupSearchWatcher();

        // 给RecyclerView设置触摸监听器
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the touch continue, so the list still scrolls while the
            // keyboard is closed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                hideKeyboard();
                // 返回false让事件继续传递
                return false;
            }
        });

        // 监听软件盘弹出状态
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override
            public void onSoftInputChanged(int height) {
                //状态为关闭
                if (height == 0){
                    hideKeyboard();
                }
            }
        });
    }

    public void hideKeyboard(){
        // 隐藏软件盘
        searchInput.clearFocus();

        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard(){
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 需要刷新单据
        if (resultCode == 200){
            dataList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        }else if (resultCode == 201){
            // 更新返回的单据
            String dataJson = data.getStringExtra("cusorderlist");
            ErpPuorderlist cusOrderlist = new Gson().fromJson(dataJson,ErpPuorderlist.class);

            adapter.setData(clickedPosition,cusOrderlist);

            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    //控件的点击事件
    @Override
    public  void onClick(View view){
        int id = view.getId();


        if (id == R.id.et_content){                // 搜索输入框
            // This re-enables touch focus, which loadData turns off on every page-1 load, so the
            // keyboard can open.
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();

            inputMethodManager.showSoftInput(searchInput, 0);

        }else if (id == R.id.iv_back) {              // 返回
            finish();


        }else if (id == R.id.ll_screen) {

            filterDialog.show();


        }else if (id == R.id.ll_selected){           // 查看已选
            showSelectedDialog(adapter.getSelectedList());

        }else if (id == R.id.tv_complete){            // 确认
            List<ErpPuorderlist> selectedList = adapter.getSelectedList();
            Intent intent = new Intent();

            // The selected rows go back to the caller as a JSON list under "proList" with result
            // code 204.
            String selectedListJson = new Gson().toJson(selectedList);
            intent.putExtra("proList", selectedListJson);
            setResult(204, intent);
            finish();
        }else if (id == R.id.tv_search){
            // searchValue was already updated by the text watcher, so a new query simply restarts
            // from page 1.
            pageNum = 1;
            dataList.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }else if (id == R.id.more){
            if (!clickEnabled){
                return;
            }
            clickEnabled = false;
            Intent intent = new Intent(this, CusOrderActivity.class);
            startActivityForResult(intent, 200);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBar(this,true,com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication)getApplication();
        app.loadLoginUser();



        dataList = new ArrayList<>();

        pageNum = 1;

        queryParams = new HashMap<>();

        // Each request asks for 18 rows per page, which is the step used by load-more.
        queryParams.put("pageSize","18");

        // 开始时间
        startTime = DateUtil.formatDate(DateUtil.offsetDays(0));

        // 结束时间
        endTime = DateUtil.getCurrentTime();
        queryParams.put("startTime",startTime);
        queryParams.put("endTime",endTime);



        //标题
        title = "采购待入库";


        Intent intent = getIntent();

        // A missing "type" extra gives mode 0, a browse-only list. Only mode 1 reads the extras
        // below.
        mode = intent.getIntExtra("type",0);
        if (mode == 1){
            String puorderlistString = intent.getStringExtra("puorderlists");
            // A missing "supid" extra defaults to 0, which is then sent as "0".
            Long supId = intent.getLongExtra("supid",0L);
            String ponumber = intent.getStringExtra("ponumber");
            if (ponumber != null ){
                // The caller's order number is sent under the key "conumber".
                queryParams.put("conumber",ponumber );
            }

            queryParams.put("supid",supId.toString() );

            // 解析已选列表
            Type listType = new TypeToken<List<ErpPuorderlist>>() {
            }.getType();

            preSelectedList = new Gson().fromJson( puorderlistString,listType);

        }

        // initView must come last because it reads mode and title and starts the first request
        // with the parameters built above.
        initView();
    }

    // 加载更多
    @Override
    public void onLoadMoreRequested(){
        // Paging ends once the loaded rows reach the server total. With a total of 40 and 18 per
        // page, pages 1 to 3 hold 18, 36 and then 40 rows, so the next callback sees 40 >= 40 and
        // ends.
        if ( adapter.getData().size() >= total) {
            //数据全部加载完毕
            adapter.loadMoreEnd(false);
        } else {
            pageNum = pageNum + 1;

            loadData();
        }
    }

    /**
     * Called by the adapter after a row's selection changes, and it only refreshes the count shown
     * in the bottom bar.
     */
    @Override
    public void onItemClick(View view, int position,ErpPuorderlist entity ){
        int selectCount = adapter.getSelectedCount();

        selectedCountView.setText("已选：" + selectCount);


    }

    @Override
    public void  onResume(){
        super.onResume();

        // Returning to this screen allows the more button to start another launch.
        clickEnabled = true;

    }

}
