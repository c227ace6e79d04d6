/*
 * Lists face devices from the server 18 at a time, with sort, type filter and keyword search, each
 * of which reloads from page 1. loadFaceDevices builds each request from the shared params map and
 * pageNum. Every request takes a new serial, and results or errors from older requests are
 * dropped, so only the latest one changes the list. Each loaded page is appended to devices;
 * load-more stops once the adapter holds total rows. Tapping a row opens a detail screen, and the
 * device returned from it replaces that row in place.
 */
package com.example.dingtong.ui.work_bench.equipment.face_device;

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
import com.example.dingtong.ui.work_bench.equipment.face_device.adapter.FaceDeviceAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.BusFaceDevice;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnStateSelectListener;

import com.google.gson.reflect.TypeToken;

public class FaceDeviceActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public FaceDeviceAdapter adapter;
    public FrameLayout loadingView;
    public List<BusFaceDevice> devices;
    /**
     * One-based page number; page 1 means a fresh load that clears the list and shows the loading
     * overlay.
     */
    public int pageNum;
    /**
     * Incremented once per request; a callback applies its result only if its captured serial
     * still equals this value.
     */
    private int requestSerial;
    /**
     * Trimmed text of the search box; it changes on every edit but reaches the server only when a
     * load runs.
     */
    public String searchContent;
    public Myapplication app;
    /**
     * Reused for every request, so sort, type and keyword persist between loads until they are
     * changed.
     */
    public Map<String, String> params;
    /**
     * Server-reported row count from the latest response; null until the first response arrives.
     */
    public Long total;
    /**
     * Set in onResume and cleared on a row tap, so further taps are ignored until this screen
     * resumes.
     */
    public boolean resumed;
    public TextView searchButton;
    public EditText searchEdit;
    public InputMethodManager inputMethodManager;
    public TextView titleView;
    /**
     * Row index to replace with the device returned from the detail screen.
     */
    public int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(FaceDeviceActivity.this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_face_device);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        devices = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        params.put("pageSize", "18");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public void initView() {
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                //排序类别[0=创建时间降序, 1=创建时间升序]
                params.put("sort", String.valueOf(position));
                // A new sort must start from the first page, so the page number is reset before
                // loading.
                pageNum = 1;
                loadFaceDevices();
            }
        });
        sortScreen.setDataList(Arrays.asList("创建时间降序 （默认）", "创建时间升序"));
        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int position, int subPosition) {
                //设备类型[0=考勤机, 1=门禁设备 ] 为空时查询全部
                if (position == 0) {
                    // Choice 0 ("all") sends a null type; the other choices shift down by one, so
                    // choice 1 sends "0" and choice 2 sends "1".
                    params.put("type", null);
                } else {
                    params.put("type", String.valueOf(position - 1));
                }
                pageNum = 1;
                loadFaceDevices();
            }
        });
        stateScreen.setExList(Arrays.asList("全部", "考勤机", "门禁设备"));

        loadingView = findViewById(R.id.fl_view_load); //加载界面界面
        titleView = findViewById(R.id.tv_view_title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FaceDeviceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View v, int position) {
                if (!resumed) {
                    return;
                }
                resumed = false;
                selectedPosition = position;
                BusFaceDevice faceDevice = adapter.getItem(position);
                Intent intent = new Intent(FaceDeviceActivity.this, FaceDeviceDetailActivity.class);
                intent.putExtra("faceDevice", new Gson().toJson(faceDevice));
                // Request code 200 is the one onActivityResult matches.
                startActivityForResult(intent, 200);
            }
        });
        loadFaceDevices();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE); //编辑框具备焦点
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed; clearing focus then hides the
                // search button through the focus listener.
                if (height == 0) {
                    FaceDeviceActivity.this.hideKeyboard();
                }
            }
        });
        bindSearchWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_content:
                // Page-1 loads turn off touch focus for the box, so it is turned back on before
                // focus and the keyboard are requested.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                pageNum = 1;
                // The list is emptied at once so old rows don't stay visible while the new search
                // loads page 1 with the current searchContent.
                devices.clear();
                adapter.notifyDataSetChanged();
                loadFaceDevices();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null ) {
            String faceDeviceStr = data.getStringExtra("faceDevice");
            BusFaceDevice faceDevice = new Gson().fromJson(faceDeviceStr, BusFaceDevice.class);
            // Any result that carries data replaces the row at selectedPosition with the device
            // parsed from its "faceDevice" extra.
            adapter.setData(selectedPosition, faceDevice);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With a total of 40, two pages give 36 rows, so page 3 is requested; after it arrives, 40
        // rows meet the total and load-more ends.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // Incremented before the request; the error handler decrements it again, so a retry asks
        // for the same page.
        pageNum++;
        loadFaceDevices();
    }

    public void loadFaceDevices() {
        // A first-page load shows the overlay, takes focus from the search box and empties the
        // list before the request goes out.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            devices.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchContent", searchContent);
        if (!StringUtils.isEmpty(searchContent)) {
            // A non-empty search term is passed to the adapter as its keyword; an empty or null
            // one clears the keyword.
            adapter.setKeyword(searchContent);
        } else {
            adapter.setKeyword(null);
        }
        // Captures this request's serial for both callbacks to compare against.
        final int serial = ++requestSerial;
        HttpUtils.getWithParams("/iot/facedevice/getFaceDeviceList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer request has started since this one, so this error is ignored.
                        if (serial != requestSerial) {
                            return;
                        }
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            // Rolls back the page increment and marks the load-more footer as
                            // failed.
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String params) {
                super.myRespones(params);
                JSONObject result = JSON.parseObject(params);
                String data = result.getString("data");
                total = result.getLong("total");
                Gson gson = new Gson();
                final List<BusFaceDevice> pageDevices = gson.fromJson(data, new TypeToken<List<BusFaceDevice>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != requestSerial) {
                            return;
                        }
                        // A null data field adds no rows, but the title and the adapter are still
                        // refreshed.
                        if (pageDevices != null) {
                            devices.addAll(pageDevices);
                        }
                        titleView.setText("人脸设备列表（" + total + "）");
                        // The adapter receives the whole accumulated list each time, not only the
                        // newest page.
                        adapter.setNewData(devices);
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    public void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the text; a search runs when the search button is tapped or another
                // load happens.
                searchContent = s.toString().trim();
            }
        });
    }

    public void hideKeyboard() {

        // Clearing focus makes the focus listener hide the search button.
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

}
