/*
 * Shows a paged, filterable list of purchase requests loaded from "/erp/pureq/getPuReqList".
 * onCreate fills the shared params map (page size 18 and a default time range) and sets pageNum to
 * 1, then initView wires the filter views, search box and adapter and starts the first load. Each
 * filter change, search or refresh sets pageNum to 1 and calls loadData, which clears the list and
 * bumps requestSeq; scrolling to the end raises pageNum and appends the next page. Replies are
 * applied on the UI thread only while their captured sequence still equals requestSeq, so a page-1
 * reset drops replies still in flight. Detail and create screens open for a result, and
 * canStartNew, reset in onResume, blocks a second launch before the user comes back.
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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.PuReqActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.PureqAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPureq;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import date.DateUtil;

public class PureqListActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Shows pureqList itself once setNewData has been called, so changes to the list and to the
     * adapter data go together.
     */
    public PureqAdapter adapter;
    public List<ErpPureq> pureqList;//整个订单数据
    /**
     * Shared query map: filters write into it and their values stay, so every request carries all
     * current filters plus pageNum and searchContent.
     */
    public Map<String, String> params;//请求参数
    /**
     * 1-based; the value 1 makes loadData reset the list, and higher values append.
     */
    public int pageNum; //请求的页数
    /**
     * Set to false when a child screen is launched and back to true in onResume, so only one
     * launch can happen per visit.
     */
    public boolean canStartNew; //是否可以跳转下个页面
    public InputMethodManager inputMethodManager;
    /**
     * Read by onActivityResult for result 201 to replace that row in place.
     */
    public int clickedPosition; //点击的item下标
    public BottomSheetDialog filterDialog;//筛选器
    public EditText searchEdit;
    public TextView titleView,searchButton;
    public FrameLayout loadingView;
    public ImageView backIcon,moreButton;
    public RecyclerView recyclerView;
    public String searchContent,pageTitle,startTime,endTime;
    /**
     * Null until the first reply arrives; each reply overwrites it with the server's overall
     * count, not the page size.
     */
    public Long total;//数据总数量
    public Myapplication app;
    /**
     * Raised only by page-1 loads; each request captures it so replies that belong to an older
     * listing can be recognised.
     */
    private int requestSeq; //第1页请求序号

    //设置搜索框监听文本
    public void addSearchTextWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Only stores the trimmed text; nothing is sent until loadData runs from the
                // search button or a filter change.
                searchContent = editable.toString().trim();
            }
        });
    }
    public final void loadData() {
        // Page 1 starts a fresh listing: show the loader, lock the search box, and empty the rows;
        // later pages skip this block and append.
        if (pageNum == 1) {
            // After this increment, any callback still pending from an earlier listing holds an
            // older seq and gets ignored.
            requestSeq++;
            loadingView.setVisibility(View.VISIBLE); //设置加载动画
            searchEdit.setFocusableInTouchMode(false);//输入框不可编辑
            searchEdit.clearFocus(); //清除焦点
            pureqList.clear();//清空data
            adapter.notifyDataSetChanged();//通知更新视图
        }
        params.put("pageNum", String.valueOf(pageNum));
        // Before the user has typed, searchContent is still null, and that null is what goes into
        // the map.
        params.put("searchContent",searchContent); //采购申请搜索
        // Blank input, which the watcher has already trimmed to empty, passes null to the adapter
        // instead of an empty keyword.
        if (!StringUtils.isEmpty(searchContent)) {
            adapter.setKeyword(searchContent); //设置关键字
        }else {
            adapter.setKeyword(null);
        }
        // Example: a page-1 load captures seq 3, the user changes a filter so requestSeq becomes
        // 4, and when the first reply arrives 3 != 4, so it is dropped.
        final int seq = requestSeq;
        HttpUtils.getWithParamsSecure("/erp/pureq/getPuReqList", params, PureqListActivity.this, new ResponseCallback(PureqListActivity.this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject jsonObject = JSON.parseObject(respones);
                // The reply holds the rows as a JSON array under "data" and the overall count
                // under "total"; Gson turns the array into ErpPureq objects.
                String puResJson = jsonObject.getString("data");
                final Long newTotal = jsonObject.getLong("total"); //获取采购申请数量
                Gson gson = new Gson();
                Type type = new TypeToken<List<ErpPureq>>() {}.getType();
                // rows is null when "data" is missing, which is why it is checked before addAll.
                final List<ErpPureq> rows = gson.fromJson(puResJson, type);
                // The response may arrive off the main thread, so the list, title, adapter and
                // loader updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response sent before the last page-1 reset is dropped.
                        if (seq != requestSeq) {
                            return;
                        }
                        total = newTotal;
                        if (rows != null) {
                            pureqList.addAll(rows);
                        }
                        // The title shows the base title with the overall count in brackets, e.g.
                        // "采购申请（40）".
                        titleView.setText(pageTitle+"（" + total + "）");
                        // The same list instance is passed every time, so the adapter shows every
                        // page gathered so far.
                        adapter.setNewData(pureqList); //设置数据
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);//隐藏加载动画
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
                        // Only a page-1 load shows the full-screen loader, so only a page-1
                        // failure needs to hide it.
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
    //隐藏键盘
    public void hideKeyboard(){
        // Clearing focus fires the focus listener, which hides the search button and calls
        // hideKeyboard again; that second call finds no focus, so the cycle stops.
        searchEdit.clearFocus();
        // Uses the decor view's window token, so the keyboard closes whichever view owned it.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //隐藏键盘
    }
    //显示键盘
    public void showKeyboard(){
        inputMethodManager.showSoftInput(searchEdit,0); //显示键盘
    }
    /**
     * Needs setContentView already done and params, pageNum and pureqList already set up, because
     * it ends by calling loadData.
     */
    public final void initView() {
        //页面筛选
        TimeScreen timeScreen = findViewById(R.id.timeScreen); //时间
        SortScreen sortScreen = findViewById(R.id.sortScreen); //排序
        StateScreen stateScreen = findViewById(R.id.stateScreen); //状态
        UserCompanyScreen userCompanyScreen = findViewById(R.id.saleScreen); //用户+客户
        TypeScreen typeScreen = findViewById(R.id.orderType); //采购申请类型
        //采购申请类型
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 means all, so the key is mapped to null rather than removed; any
                // other position is sent as the typeid.
                if (position == 0) { //全部
                    params.put("typeid",null);
                }else {
                    params.put("typeid",String.valueOf(position)); //请求参数
                }
                pageNum = 1;
                loadData();
            }
        });
        //时间
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String startTimeParam, String endTimeParam) {
                // Both ends are stored and also written into params, replacing the default range
                // set in onCreate.
                startTime=startTimeParam;
                endTime=endTimeParam;
                pageNum=1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadData();
            }
        });
        //排序
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The position is sent as is: 0 for the descending label and 1 for the ascending
                // one in the list below.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadData();
            }
        });
        //排序
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序"));
        //状态
        stateScreen.setListener(new OnStateSelectListener() { //状态选择监听
            //exState代表审核状态   puState代表订单状态
            @Override
            public void onStateSelected(int exState, int puState) {
                // Both pickers are shifted down by one because index 0 means all; e.g. exState 2
                // sends exstate "1".
                if (exState == 0) { //全部
                    params.put("exstate",null);
                }else {
                    params.put("exstate",String.valueOf(exState-1));
                }
                if (puState == 0) { //全部
                    params.put("pustate",null);
                }else {
                    params.put("pustate",String.valueOf(puState-1));
                }
                pageNum = 1;
                loadData();
            }
        });
        //状态参数
        stateScreen.setImpList(Arrays.asList("全部", "未生成采购","已生成采购", "部分生成采购"));
        //用户
        userCompanyScreen.setListener(new IntSelectListener() { //选择采购人员
            @Override
            public void onSelect(int position) {
                if (position == 0) { //全部
                    // The picked position is sent directly as requid.
                    params.put("requid",null);
                } else {
                    params.put("requid",String.valueOf(position));
                }
                pageNum = 1;
                loadData();
            }
        });
        //更多按钮
        moreButton = findViewById(R.id.more);
        // Clicks go to onClick, which opens the create screen with request code 200.
        moreButton.setOnClickListener(this);
        //采购申请列表页面
        loadingView = findViewById(R.id.fl_view_load); //加载页面
        titleView = findViewById(R.id.tv_view_title); //页面标题
        titleView.setText(pageTitle); //设置页面标题
        searchEdit = findViewById(R.id.et_content); //搜索框
        // A tap makes the field editable again through onClick, undoing the lock that page-1 loads
        // apply.
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("请购、订单编号");
        backIcon = findViewById(R.id.iv_back); //返回箭头
        backIcon.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search); //搜索按钮
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list); //recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(PureqListActivity.this));
        adapter = new PureqAdapter(PureqListActivity.this);
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list calls onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(PureqListActivity.this, recyclerView);
        View view = View.inflate(PureqListActivity.this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        //设置item的点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Blocks double taps from opening two detail screens before onResume runs again.
                if (!canStartNew) {
                    return;
                }
                canStartNew = false;
                clickedPosition = position; //记录点击item的下标
                ErpPureq item = PureqListActivity.this.adapter.getItem(position); //获取item
                Intent intent = new Intent(PureqListActivity.this, PureqDetailActivity.class);
                // The item travels as JSON under "pureq"; a result of 200 or 201 comes back to
                // onActivityResult.
                intent.putExtra("pureq", new Gson().toJson(item));
                startActivityForResult(intent, 200);
            }
        });
        // First load, using pageNum 1 and the default time range set in onCreate.
        loadData(); //加载数据
        //获取系统键盘
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //设置焦点监听
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The search button is visible only while the field has focus.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE); //显示搜索按钮
                }else {
                    searchButton.setVisibility(View.GONE); //隐藏搜索按钮
                   hideKeyboard();
                }
            }
        });
        //设置搜索框监听文本
        addSearchTextWatcher();
        //recyclerView触控监听
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                hideKeyboard();
                // Returning false leaves the touch to the RecyclerView, so scrolling and item
                // clicks still work.
                return false;
            }
        });
        //键盘隐藏监听
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // 高度为0时键盘已隐藏
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the child's result code, not on the request code, so both child screens
        // share the same codes.
        if (resultCode == 200) {
            pureqList.clear();
            adapter.notifyDataSetChanged();//通知更新视图
            pageNum = 1;
            // A full reload from page 1; loadData clears the list again itself.
            loadData();
        }else if (resultCode == 201) { //修改采购申请返回
            // Code 201 brings the edited record back as JSON under "pureq"; only the row at
            // clickedPosition is replaced and redrawn.
            ErpPureq pureq = new Gson().fromJson(data.getStringExtra("pureq"), ErpPureq.class);
            adapter.setData(clickedPosition, pureq);
            adapter.notifyItemChanged(clickedPosition); //只刷新这个position
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screen:filterDialog.show();break; //显示弹窗筛选
            case R.id.more:
                // Same one-launch guard as the item click.
                if (!canStartNew) {
                    return;
                }
                canStartNew = false;
                Intent intent = new Intent(this, PuReqActivity.class);
                startActivityForResult(intent, 200);
                break; //点击跳转到添加采购申请页面
            case R.id.iv_back:finish();break;//退出
            case R.id.et_content://获取焦点
                // Undoes setFocusableInTouchMode(false) from loadData so the field can take focus
                // and open the keyboard.
                searchEdit.setFocusableInTouchMode(true); //输入框可编辑
                searchEdit.requestFocus(); //获取焦点
                showKeyboard(); //显示键盘
                break;
            case R.id.tv_search: //搜索按钮点击事件
                // Starts a new search from page 1 using the current searchContent and all stored
                // filters.
                pageNum = 1;
                pureqList.clear();
                adapter.notifyDataSetChanged(); //清空数据
                loadData();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Allows a new launch once this screen is in the foreground again.
        canStartNew = true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pureq_list);
        WatermarkHelper.getInstance().addWatermark(this); //添加水印
        app = (Myapplication) getApplication(); //app
        app.loadLoginUser(); //加载用户
        pureqList= new ArrayList<>(); //订单数据列表
        pageNum=1; //请求页数
        params=new HashMap<>(); //请求参数
        // Every page asks for 18 rows.
        params.put("pageSize","18");
        //开始时间和结束时间
        startTime= DateUtil.formatDate(DateUtil.getStartDate(0)); //开始时间
        endTime=DateUtil.getEndDate(); //结束时间
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The base title; loadData appends the count after each reply.
        pageTitle = "采购申请";
        initView();
    }
    @Override
    public void onLoadMoreRequested() {
        // Example: with total 40 and 18 per page, after two pages 36 < 40, so page 3 is fetched;
        // after it, 40 >= 40 and loadMoreEnd(false) keeps the end-of-list footer shown.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // Moves to the next page; loadData appends it without clearing because pageNum is no
        // longer 1.
        pageNum++;
        loadData();
    }
}
