/*
 * Shows a paged list of sales delivery records that can be filtered, sorted and searched, and lets
 * the user open a record's detail or add a new one. Every filter control writes into one shared
 * requestParams map, resets pageNum to 1 and calls loadDeliveryList, which adds the page number
 * and search keyword and sends the request. Scrolling to the end bumps pageNum and appends the
 * next page. A per-request serial number lets late responses from superseded requests be dropped.
 * Results from the detail and add screens either reload the list or replace the one row that was
 * tapped.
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
import com.example.dingtong.config.my_view.SaleScreen;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.ui.work_bench.apply.AddDeliveryActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.DeliveryAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpDelivery;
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

/**
 * Screen controller that acts both as the click handler for its header views and as the adapter's
 * load-more listener.
 */
public class DeliveryActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public DeliveryAdapter adapter;
    public RecyclerView rc_list;
    public ImageView iv_back, more;
    public TextView tv_search,titleView,tv_total_amount;
    public FrameLayout fl_view_load;
    public EditText et_content;
    public List<ErpDelivery> deliveryList;
    public Long total;
    public BottomSheetDialog dialog;
    /**
     * pageNum is the 1-based page to fetch next, and it is rolled back when a later page fails;
     * clickedPosition remembers the tapped row so a 201 result can replace that row.
     */
    public int pageNum,clickedPosition;
    /**
     * Incremented for each request; each response handler compares its captured value with this
     * field, so only the newest request may touch the UI.
     */
    private int requestSerial;
    /**
     * Reused for every request, so filters chosen earlier persist across pages and later filter
     * changes; a cleared filter is stored with a null value rather than removed.
     */
    public Map<String, String> requestParams;
    public String  startTime,endTime;//筛选参数
    public InputMethodManager imm;
    public Myapplication app;
    public String pageTitle; // 页面标题
    public String searchValue; // 搜索关键字
    /**
     * isResumed is set in onResume and cleared just before another screen is launched, so a second
     * tap before returning does nothing; hasPriceAuth decides whether amounts are shown.
     */
    public boolean isResumed,hasPriceAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_offer_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app=(Myapplication) getApplication();
        app.loadLoginUser();
        deliveryList=new ArrayList<>();
        pageNum=1;
        requestParams = new HashMap<>();
        // Page size is fixed at 18 rows, and onLoadMoreRequested relies on it only through the
        // server's total.
        requestParams.put("pageSize", "18");
        // The default range runs from the date DateUtil gives for day offset 0 up to the current
        // time, and these values go into the first request.
        startTime= DateUtil.formatDate(DateUtil.getDateByDayOffset(0));
        endTime= DateUtil.getNowTime();
        requestParams.put("startTime", startTime);
        requestParams.put("endTime", endTime);
        pageTitle="销售出库";
        initView();

    }


    public final void initView(){
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        TypeScreen orderType = findViewById(R.id.orderType);
        orderType.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int type) {
                // Type 0 means "all", so the type id is set to null; any other value is sent as
                // the id unchanged.
                if(type==0){
                    requestParams.put("typeid",null);
                }else{
                    requestParams.put("typeid",String.valueOf(type));
                }
                pageNum=1;
                loadDeliveryList();
            }
        });
        timeScreen.setListener(new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(String start, String end,int index) {
                // The selected index from the time screen is sent as dataInt; its options are the
                // two labels set just below.
                startTime=start;
                endTime=end;
                pageNum=1;
                requestParams.put("startTime",startTime);
                requestParams.put("endTime",endTime);
                requestParams.put("dataInt",String.valueOf(index));
                loadDeliveryList();
            }
        });
        timeScreen.setTimeType(Arrays.asList("出库日期","订单日期"));
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int type) {
                // The sort index is sent as-is, matching the order of the four labels given to
                // setDataList, e.g. 2 is "金额降序".
                requestParams.put("sort",String.valueOf(type));
                pageNum=1;
                loadDeliveryList();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）","时间升序", "金额降序","金额升序"));
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int exaS, int impS) {
                // Index 0 means no filter, and the other indices are shifted down by one, so
                // selection 2 is sent as "1".
                if(exaS==0){
                    requestParams.put("exastate",null);
                }else{
                    requestParams.put("exastate",String.valueOf(exaS-1));
                }

                if(impS==0){
                    requestParams.put("impstate",null);
                }else{
                    requestParams.put("impstate",String.valueOf(impS-1));
                }

                pageNum=1;
                loadDeliveryList();
            }
        });
        // With these labels, "全部" (0) clears impstate and "已生成对账" (2) sends "1".
        stateScreen.setImpList(Arrays.asList("全部","未生成对账","已生成对账","部分对账"));
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int type) {
                if(type==0){
                    requestParams.put("consigid",null);
                }else{
                    requestParams.put("consigid",String.valueOf(type));
                }
                pageNum=1;
                loadDeliveryList();
            }
        });

        // 初始化价格相关权限和控件
        hasPriceAuth = app.hasAllPermissions(new String[]{"system:managerdeliverylist:price", "system:managerdeliverylist:money"});
        // 根据价格权限设置金额显示
        if (hasPriceAuth) {
            ((LinearLayout) findViewById(R.id.ll_total)).setVisibility(View.VISIBLE);
            tv_total_amount=findViewById(R.id.tv_total_amount);
        }
        more=findViewById(R.id.more);
        more.setOnClickListener(this);
        fl_view_load=findViewById(R.id.fl_view_load);
        titleView=findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);
        et_content=findViewById(R.id.et_content);
        et_content.setOnClickListener(this);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_search=findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        rc_list=findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rc_list.setLayoutManager(layoutManager);
        // The adapter receives the same price flag, so its rows can hide amounts consistently with
        // the total.
        adapter = new DeliveryAdapter(this,hasPriceAuth);
        rc_list.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this,rc_list);
        View view1=View.inflate(this,R.layout.null_view,null);
        adapter.setEmptyView(view1);
        // Opens the detail screen with the row serialized as JSON; the result code it returns
        // decides between a full reload and a single-row update.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if(!isResumed){
                    return;
                }

                isResumed=false;
                clickedPosition=i;
                ErpDelivery delivery=adapter.getItem(i);

                // 传递数据到详情页面
                String json=new Gson().toJson(delivery);
                Intent intent=new Intent(DeliveryActivity.this, DeliveryDetailActivity.class);
                intent.putExtra("delivery", json);
                startActivityForResult(intent, 200);
            }
        });

        // This must run after fl_view_load, et_content and the adapter are set up above, because
        // the first-page branch uses all three.
        loadDeliveryList();

        // 初始化输入法管理器
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 设置搜索框焦点变化监听
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus also happens in hideKeyboard and loadDeliveryList through
                // clearFocus, so those paths hide the search button as well.
                if (hasFocus) {
                    // 获得焦点时显示搜索按钮
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    // 失去焦点时隐藏搜索按钮
                    tv_search.setVisibility(View.GONE);
                    // 隐藏键盘
                    hideKeyboard();
                }
            }
        });

        // 设置搜索框文本变化监听
        addSearchTextWatcher();

        // 设置RecyclerView触摸监听，当触摸列表时隐藏键盘
        rc_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles item taps.
                return false;
            }
        });

        // 使用软键盘监听工具监听键盘状态变化
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int keyboardHeight) {
                // A height of 0 means the keyboard closed; clearing focus here also hides the
                // search button.
                if (keyboardHeight == 0) {
                    // 键盘隐藏时的处理
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.more:
                if(!isResumed){
                    return;
                }

                isResumed=false;
                // Request code 200 is passed, but onActivityResult branches only on resultCode.
                startActivityForResult(new Intent(DeliveryActivity.this,AddDeliveryActivity.class),200);
                break;
            case R.id.et_content:
                // 点击搜索框时的处理
                et_content.setFocusableInTouchMode(true);
                et_content.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // searchValue has already been updated by the text watcher, so the search button
                // only restarts paging from page 1.
                pageNum=1;
                deliveryList.clear();
                adapter.notifyDataSetChanged();
                loadDeliveryList();
                break;
            case R.id.ll_screen:
                dialog.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed=true;
    }


    /**
     * Sends one page request; page 1 first shows the loading overlay, drops search focus and
     * clears the current rows, while later pages append.
     */
    public final void loadDeliveryList() {
        if(pageNum==1){
            fl_view_load.setVisibility(View.VISIBLE);
            // 设置搜索框失去焦点
            et_content.setFocusableInTouchMode(false);
            et_content.clearFocus();
            deliveryList.clear();
            adapter.notifyDataSetChanged();
        }
        
        // 添加分页和搜索关键字参数
        requestParams.put("pageNum",String.valueOf(pageNum));
        // A null or empty searchValue is still put into the map; the adapter keyword is cleared in
        // that case so no highlight remains from an earlier search.
        requestParams.put("searchValue",searchValue);
        if(!StringUtils.isEmpty(searchValue)){
            adapter.setKeyword(searchValue);
        }
        else {
            adapter.setKeyword(null);
        }
        // Captured before the call so both callbacks can tell whether a newer request has started
        // since.
        final int serial = ++requestSerial;
        HttpUtils.getWithParamsSecure("/erp/delivery/getDeliveryList", requestParams, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        // A failed first page only hides the overlay; a failed later page steps
                        // pageNum back, e.g. a failed page 3 leaves pageNum at 2, so the next
                        // load-more asks for page 3 again.
                        if(pageNum==1){
                            fl_view_load.setVisibility(View.GONE);
                        }else {
                            pageNum=pageNum-1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Parsing happens in the callback before switching threads; the payload has the
                // page rows in "data", the overall row count in "total" and the summed amount in
                // "totalAmount".
                JSONObject object=JSON.parseObject(response);
                String datas = object.getString("data");
                total = object.getLong("total");
                double totalAmount = object.getDouble("totalAmount");
                Type type = new TypeToken<List<ErpDelivery>>() {}.getType();
                Gson gson = new Gson();
                final List<ErpDelivery> pageRows = gson.fromJson(datas, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        // A null page leaves the list unchanged, but the title and total are still
                        // refreshed.
                        if(pageRows!=null) {
                            deliveryList.addAll(pageRows);
                        }
                        // 标题显示总条数
                        titleView.setText(pageTitle+"（"+total+"）");
                        // 更新总金额显示
                        if (tv_total_amount != null) {
                            tv_total_amount.setText("￥" + NumberFormatUtil.formatDouble(totalAmount));
                        }
                        // deliveryList holds every page loaded so far, so passing it again
                        // redisplays all accumulated rows.
                        adapter.setNewData(deliveryList);
                        if(pageNum==1){
                            fl_view_load.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 reloads from page 1 with the current filters; 201 carries the edited record as JSON
        // and replaces only the row at clickedPosition.
        if(resultCode==200){
            deliveryList.clear();
            adapter.notifyDataSetChanged();
            pageNum=1;
            loadDeliveryList();
        } else if (resultCode==201) {
            String dly = data.getStringExtra("delivery");
            Gson gson=new Gson();
            ErpDelivery delivery=gson.fromJson(dly,ErpDelivery.class);
            adapter.setData(clickedPosition,delivery);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Compares rows loaded with the server total, e.g. 18 loaded of 40 fetches page 2 and 36
        // of 40 fetches page 3; total comes from the last response.
        if (adapter.getData().size() >= total) {
            //数据全部加载完毕
            adapter.loadMoreEnd(false);
        } else {
            pageNum=pageNum+1;
            loadDeliveryList();
        }
    }

    /**
     * 添加搜索框文本变化监听
     */
    public void addSearchTextWatcher() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不需要处理
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 更新搜索值，但不触发搜索
                searchValue = s.toString().trim();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Clearing focus first runs the focus listener, which hides the search button, and then
        // the keyboard is closed using the window's token.
        et_content.clearFocus();
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // Works only after et_content has requested focus, which the search-box click does just
        // before calling this.
        imm.showSoftInput(et_content, 0);
    }



}
