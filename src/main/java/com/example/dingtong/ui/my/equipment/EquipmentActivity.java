/*
 * Lists the user's devices page by page, with sort, type and user filters and a keyword search. In
 * mode 0, tapping a device opens its detail screen. In mode 1, the screen is a picker: it starts
 * from the caller's "sList" selection, is limited to type id 2, and "完成" returns the chosen
 * devices as JSON with result code 204. Filters, search and paging all write into the one
 * queryParams map, and loadDevices sends it. A page-1 load clears the list and increments
 * requestSeq, so responses to earlier queries are dropped. More pages are fetched until the loaded
 * count reaches the server's total.
 */
package com.example.dingtong.ui.my.equipment;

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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.equipment.DeviceDetailActivity;
import com.example.dingtong.ui.work_bench.equipment.inkjet.adapter.SelectDeviceAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.BusDevice;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;

import com.google.gson.reflect.TypeToken;

/**
 * 我的设备更多
 */
public class EquipmentActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<BusDevice> {


    private ImageView backButton;   //返回按钮
    private Myapplication app;
    private TextView searchButton;  //搜索按钮
    private EditText searchEdit;  //编辑框
    /**
     * Accumulates every loaded page. Page-1 loads clear it, and after each response the adapter is
     * given the whole list again.
     */
    private List<BusDevice> devices;   //设备列表
    /**
     * Any filter change or search resets this to 1, which makes loadDevices start a new list.
     */
    private int pageNum;  //页码
    /**
     * This one map is sent on every load and is never rebuilt, so a key keeps its last value until
     * something overwrites it.
     */
    private Map<String, String> queryParams;  //查询参数
    private InputMethodManager inputMethodManager;
    private RecyclerView recyclerView;    //回收视图
    private EquipmentAdapter adapter;   //适配器
    private BottomSheetDialog screenDialog;  //筛选弹窗
    private FrameLayout loadingView;  //加载布局
    private String searchKeyword;
    /**
     * Taken from the latest response and compared with the number of loaded rows to decide whether
     * another page exists.
     */
    private Long totalCount;  //总数
    private TextView completeButton;  //完成按钮
    private TextView titleView;  //标题栏
    private int type;   //展示类型  0-普通模式  1-选择模式
    private LinearLayout selectedLayout;  //已选布局
    private TextView selectedCountView; //选择数量
    /**
     * Set only in mode 1, from the "sList" extra.
     */
    private List<BusDevice> selectedDevices;   //已选设备列表
    private LinearLayout selectedBottomLayout;  //已选底部布局
    /**
     * Set true by onResume and cleared when a detail screen is started, so at most one detail
     * screen opens per resume.
     */
    private boolean resumed;   //是否展示了
    /**
     * Incremented once per page-1 load; a response that carries an older value is ignored.
     */
    private int requestSeq;   //查询序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_equipment);
        app = ((Myapplication) getApplication());
        app.loadLoginUser();
        devices = new ArrayList<>();
        pageNum = 1;
        queryParams = new HashMap<>();
        queryParams.put("pageSize", String.valueOf(18));   //每页18条数据
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            // In mode 1 the caller passes the devices that are already selected as a JSON list
            // under "sList".
            String sList = intent.getStringExtra("sList");
            Type type1 = new TypeToken<List<BusDevice>>() {
            }.getType();
            Gson gson = new Gson();
            selectedDevices = gson.fromJson(sList, type1);
        }
        initView();

    }

    private void initView() {
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        UserCompanyScreen userCompanyScreen = findViewById(R.id.userCompanyScreen);
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                // The picked index is sent as sort: 0 for the first entry and 1 for the second.
                queryParams.put("sort", String.valueOf(index));
                pageNum = 1;
                loadDevices();
            }
        });
        List<String> sortList = Arrays.asList("创建时间降序 （默认）", "创建时间升序");
        sortScreen.setDataList(sortList);

        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {  //全部类型
                    // "All types" stores null under typeId instead of removing the key. Picking
                    // any type also replaces the typeId of 2 that mode 1 sets.
                    queryParams.put("typeId", null);
                } else {
                    queryParams.put("typeId", String.valueOf(index));
                }
                pageNum = 1;
                loadDevices();
            }
        });

        userCompanyScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int index) {
                if (index == 0) {
                    // Index 0 stores null for userId; any other index is sent as the user id.
                    queryParams.put("userId", null);
                } else {  //选中了具体某条数据
                    queryParams.put("userId", String.valueOf(index));
                }
                pageNum = 1;
                loadDevices();
            }
        });
        titleView = findViewById(R.id.tv_view_title);
        loadingView = findViewById(R.id.fl_view_load);
        completeButton = findViewById(R.id.tv_complete);  //完成按钮
        completeButton.setOnClickListener(this);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        selectedCountView = findViewById(R.id.tv_number);
        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EquipmentAdapter(this, type, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        addSearchWatcher();
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is shown only while the field has focus. Losing focus hides it
                // and the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the list still receive the touch, so scrolling continues
                // after the keyboard is hidden.
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed, so the field's focus is
                // cleared to match.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
        // Mode 1 limits the list to type id 2 before the first load and shows the bar with the
        // selected count.
        if (type == 1) {
            queryParams.put("typeId", "2");
            selectedBottomLayout.setVisibility(View.VISIBLE);
        }
        loadDevices();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // The search uses whatever text the watcher last stored in searchKeyword.
                pageNum = 1;
                devices.clear();
                adapter.notifyDataSetChanged();
                loadDevices();
                break;
            case R.id.ll_screen:   //筛选
                screenDialog.show();
                break;
            case R.id.et_content:
                // Page-1 loads turn off touch focus, so the field is made focusable again only
                // when it is tapped.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.ll_selected:
                showSelectedDialog(adapter.getSelectedDevices());
                break;
            case R.id.tv_complete:
                // The selected devices go back to the caller as JSON under "deviceList" with
                // result code 204.
                List<BusDevice> deviceList = adapter.getSelectedDevices();
                Intent intent = new Intent();
                Gson gson = new Gson();
                intent.putExtra("deviceList", gson.toJson(deviceList));
                setResult(204, intent);
                finish();
                break;
        }
    }

    /**
     * Lists the given devices in a bottom sheet. Tapping one there refreshes the main list and its
     * count. EquipmentActivity.this.adapter is used because the local adapter shadows the field.
     */
    private void showSelectedDialog(List<BusDevice> devices) {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = dialogView.findViewById(R.id.dialog_close);  //关闭
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);  //回收视图
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        titleView.setText("已选设备");
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<BusDevice, BaseViewHolder> adapter = new SelectDeviceAdapter(this, new ItemClickListener<BusDevice>() {
            @Override
            public void onItemClick(View view, int position, BusDevice item) {
                EquipmentActivity.this.adapter.notifyDataSetChanged();
                selectedCountView.setText("已选：" + EquipmentActivity.this.adapter.getSelectedCount());
            }
        });
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(devices);
        dialog.show();
    }

    /**
     * 加载设备列表
     */
    private void loadDevices() {
        // A page-1 load is a new query. It drops search focus, shows the loading view, increments
        // requestSeq and empties the list before the request goes out.
        if (pageNum == 1) {
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            loadingView.setVisibility(View.VISIBLE);
            requestSeq++;
            devices.clear();
            adapter.notifyDataSetChanged();
        }
        queryParams.put("pageNum", String.valueOf(pageNum));
        // Captured after any increment, so this request is tied to the query that was current when
        // it was sent.
        final int seq = requestSeq;
        // searchKeyword is null only until the text first changes. After that even "" is sent, so
        // clearing the field and searching replaces the old keyword with an empty one.
        if (searchKeyword != null) {
            queryParams.put("searchContent", searchKeyword);
            adapter.setKeyword(searchKeyword);
        } else {
            adapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/iot/device/getBusDeviceList", queryParams, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                JSONObject object = JSON.parseObject(respones);
                String data = object.getString("data");
                final Long total = object.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusDevice>>() {
                }.getType();
                List<BusDevice> item_devices = gson.fromJson(data, type);
                // Each page is appended to the shared list on the UI thread; setNewData then
                // shows the whole list.
                EquipmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: while pages are loading, a sort change raises requestSeq from 1
                        // to 2. A page-3 response captured with seq 1 then returns here without
                        // touching the new list.
                        if (seq != requestSeq) {
                            return;
                        }
                        totalCount = total;
                        devices.addAll(item_devices);
                        // The caller's selection is reapplied after every page so that newly
                        // loaded rows show as selected. The count shows the size of that list.
                        if (selectedDevices != null) {
                            adapter.setSelectedDevices(selectedDevices);
                            selectedCountView.setText("已选：" + selectedDevices.size());
                        }
                        titleView.setText("设备列表（" + totalCount + "）");
                        adapter.setNewData(devices);
                        // pageNum is read when the response arrives, so the loading view is hidden
                        // only if the current page is still 1.
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }

                    }
                });
            }

            @Override
            public void error() {
                super.error();
                EquipmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the page-1 loading view is hidden; the rows already
                        // loaded stay.
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 获取焦点 显示键盘
     */
    protected void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: the total is 40 and pages hold 18 rows. After two pages 36 rows are loaded, so
        // page 3 is requested. With 40 rows loaded, loadMoreEnd(false) ends paging and leaves the
        // end footer visible.
        if (adapter.getData().size() >= totalCount) {
            adapter.loadMoreEnd(false);
            return;
        }
        pageNum++;
        loadDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms detail navigation after the user returns from a detail screen.
        resumed = true;
    }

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
                // Typing only stores the trimmed text; no request is sent until the search button
                // or another page-1 load runs.
                searchKeyword = editable.toString().trim();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, BusDevice device) {
        // In mode 0, a quick second tap before this screen resumes is ignored because resumed is
        // already false. The device goes to the detail screen as JSON under "device".
        if (type == 0) {
            if (resumed) {
                resumed = false;
                Intent deviceIntent = new Intent(EquipmentActivity.this, DeviceDetailActivity.class);
                Gson gson = new Gson();
                deviceIntent.putExtra("device", gson.toJson(device));
                startActivity(deviceIntent);
            }
        } else {
            // In mode 1, the row and the "已选" count are refreshed from the adapter's current
            // selection.
            adapter.notifyDataSetChanged();
            selectedCountView.setText("已选：" + adapter.getSelectedCount());
        }
    }


}
