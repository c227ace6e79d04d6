/*
 * Shows a paged, filterable list of engineering orders fetched from
 * "/erp/engorder/getEngorderList". The time, sort, state and company screens, the search box and
 * list results all write into one shared params map, reset pageNum to 1 and call loadEngorders. A
 * page-1 load clears the list and bumps loadSeq, and every response compares its captured sequence
 * so that replies from an older query are dropped. Scrolling to the end asks for the next page
 * until the loaded count reaches the server total. With type 1 or 2 the screen also works as a
 * picker that returns the adapter's selected order to its caller with result code 204.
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
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.AddEngorderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.EngorderAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import date.DateUtils;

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

/**
 * Serves as its own click listener for the back, search, search-box and add buttons, and as the
 * adapter's load-more listener.
 */
public class EngorderActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public RecyclerView recyclerView;
    public EngorderAdapter adapter;
    public Myapplication app;
    /**
     * Order handed in through the "engorder" extra when type is 1, used as the initial selection;
     * it stays null for other types.
     */
    public ErpEngorder pendingEngorder;
    public FrameLayout loadView;
    public List<ErpEngorder> engorderList;

    /**
     * One-based page to request; the value 1 means a fresh query that empties the list first.
     */
    public int pageNum;
    /**
     * Query sent with every request; filter values persist across loads until changed, and a null
     * value stands for no filter.
     */
    public Map<String, String> params;
    /**
     * Server-side row count from the latest accepted response, compared with the loaded size to
     * decide whether more pages exist.
     */
    public Long total;
    public TextView titleView;
    public String title;
    /**
     * Screen mode from the intent: 1 adds expect=1 and a different title, 2 adds getCusorder=1,
     * and both show the selection bar.
     */
    public int type;
    public TextView searchView;
    public EditText searchEdit;
    public String startTime;
    public String endTime;
    public InputMethodManager inputMethodManager;
    /**
     * Guard against launching two child screens from repeated taps; cleared on launch and set
     * again in onResume.
     */
    public boolean canAdd;
    public ImageView moreButton;
    public BottomSheetDialog bottomDialog;
    public ImageView backView;
    /**
     * Trimmed search text, only sent when the next load runs.
     */
    public String searchValue;
    public LinearLayout bottomLayout;
    /**
     * Row opened in the detail screen, which a 201 result replaces in place.
     */
    public int selectedPosition;
    /**
     * Generation counter for page-1 loads; callbacks carrying an older value are ignored.
     */
    private int loadSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_eng_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = ((Myapplication) getApplication());
        app.loadLoginUser();
        engorderList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Page size also drives paging: with total 40, pages of 18 give 18, 36, then 40 rows.
        params.put("pageSize", "18");
        // The initial time window is sent with the first request and kept until the time screen
        // reports another range.
        startTime = DateUtils.formatDate(DateUtils.getDateOffset(0));
        endTime = DateUtils.getCurrentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        title = "工程指令单";
        Intent i = getIntent();
        type = i.getIntExtra("type", 0);
        if (type == 1) {
            title = "待生产入库";
            params.put("expect", "1");
            // Gson turns the JSON extra back into an ErpEngorder for preselection.
            pendingEngorder = new Gson().fromJson(i.getStringExtra("engorder"), ErpEngorder.class);
        } else if (type == 2) {
            params.put("getCusorder", "1");
        }
        initView();
    }

    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        UserCompanyScreen saleScreen = findViewById(R.id.saleScreen);

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String start, String end) {
                // A new range restarts from page 1 so the list is replaced rather than appended
                // to.
                startTime = start;
                endTime = end;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);

                loadEngorders();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The sort code is the list position below, so "金额升序" at position 3 sends sort
                // "3".
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadEngorders();
            }
        });

        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));

        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int exIndex, int impIndex) {
                // Index 0 is "全部" and sends null, so no filter is applied. Other indices shift
                // down by one; for example, the sixth import option (impIndex = 5, "部分入库") sends
                // impstate "4".
                if (exIndex == 0)
                    params.put("exstate", null);
                else params.put("exstate", String.valueOf(exIndex - 1));
                if (impIndex == 0)
                    params.put("impstate", null);
                else params.put("impstate", String.valueOf(impIndex - 1));
                pageNum = 1;
                loadEngorders();
            }
        });

        stateScreen.setImpList(Arrays.asList("全部", "未投产", "已投产", "已完成", "入库中", "部分入库"));

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Unlike the state filters, bearid gets the index itself, not position - 1.
                if (position == 0)
                    params.put("bearid", null);
                else params.put("bearid", String.valueOf(position));

                pageNum = 1;
                loadEngorders();
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        bottomLayout = findViewById(R.id.ll_selected_bottom);
        loadView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("流水号、产品名称/编号");
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EngorderAdapter(this, type);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Shown by the adapter whenever the list has no rows.
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps until onResume re-enables them, so only one detail screen opens.
                if (!canAdd)
                    return;
                canAdd = false;
                selectedPosition = position;
                ErpEngorder engorder = EngorderActivity.this.adapter.getItem(position);

                Intent intent = new Intent(EngorderActivity.this, EngorderDetailActivity.class);
                intent.putExtra("engorder", new Gson().toJson(engorder));
                // onActivityResult acts on the result code only, so the 200 request code here
                // plays no part there.
                startActivityForResult(intent, 200);
            }
        });

        // Picker mode: the bottom bar is shown and the preselected order is marked in the adapter.
        if (type == 1 || type == 2) {
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.setSelectedItem(pendingEngorder);
            TextView completeView = findViewById(R.id.tv_complete);
            completeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Returns whatever the adapter currently holds as selected, serialized as
                    // JSON, under result code 204.
                    intent.putExtra("engorder", new Gson().toJson(EngorderActivity.this.adapter.getSelectedItem()));
                    EngorderActivity.this.setResult(204, intent);
                    EngorderActivity.this.finish();
                }
            });
        }
        // The first load needs the adapter and loadView bound above, since it clears the list and
        // shows the loader.
        loadEngorders();

        // Assigned before the focus listener is added, because losing focus calls hideKeyboard,
        // which uses this manager.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the box is being edited.
                if (hasFocus) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        addSearchTextWatcher();
        // Touching the list closes the keyboard; returning false lets the touch still scroll or
        // click.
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
                if (height == 0) {
                    //隐藏键盘时候的回调
                    hideKeyboard();
                }
            }
        });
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
                // Only records the text; no request is made until search is pressed or another
                // reload runs.
                searchValue = s.toString().trim();
            }
        });
    }

    public final void loadEngorders() {
        // A fresh query bumps loadSeq so in-flight replies are discarded, shows the loader, blocks
        // focus on the search box until it is tapped, and empties the list.
        if (pageNum == 1) {
            loadSeq++;
            loadView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            engorderList.clear();
            adapter.notifyDataSetChanged();
        }
        // Captured so each callback can tell whether a newer page-1 load has started since it was
        // sent.
        final int seq = loadSeq;
        params.put("pageNum", String.valueOf(pageNum));
        // The search value goes with every page, so later pages stay on the same query; it is null
        // before anything is typed.
        params.put("searchValue", searchValue);
        if (!StringUtils.isEmpty(searchValue))
            adapter.setKeyword(searchValue);
        else adapter.setKeyword(null);
        HttpUtils.getWithParamsSecure("/erp/engorder/getEngorderList", params, EngorderActivity.this, new ResponseCallback(EngorderActivity.this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for a superseded query must not touch the loader or paging
                        // state.
                        if (seq != loadSeq)
                            return;
                        if (pageNum == 1) {
                            loadView.setVisibility(View.GONE);
                        } else {
                            // Rolls back the increment from onLoadMoreRequested so a retry asks
                            // for the same page: a failed page 3 leaves pageNum at 2.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                // The body holds the rows as a JSON string under "data" and the full match count
                // under "total"; Gson maps the rows to ErpEngorder.
                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("data");
                final Long count = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpEngorder>>() {
                }.getType();
                final List<ErpEngorder> rows = gson.fromJson(data, listType);
                // Parsing happens in the callback, while list and view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != loadSeq)
                            return;
                        total = count;
                        if (rows != null) {
                            // Rows are appended, so later pages extend page 1; a null row list
                            // leaves the list as it was.
                            engorderList.addAll(rows);
                        }
                        // The title shows the server total, for example "工程指令单（40）".
                        titleView.setText(title + "（" + total + "）");
                        adapter.setNewData(engorderList);
                        // The loader is only shown for page 1, so only that case hides it.
                        if (pageNum == 1) {
                            loadView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 reloads from page 1 with the current filters, and result 201 swaps the
        // returned order into the row that was opened.
        if (resultCode == 200) {
            engorderList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadEngorders();
        } else if (resultCode == 201) {
            // Only a 201 result reads data here, where the returned order is expected in the
            // "engorder" extra.
            String json = data.getStringExtra("engorder");
            ErpEngorder engorder = new Gson().fromJson(json, ErpEngorder.class);
            adapter.setData(selectedPosition, engorder);
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_content:
                // loadEngorders turns off touch focus, so a tap must enable it again before
                // focusing the box and opening the keyboard.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();

                showKeyboard();
                break;
            case R.id.tv_search:
                // Search restarts paging with the latest searchValue, which loadEngorders adds to
                // params.
                pageNum = 1;
                engorderList.clear();
                adapter.notifyDataSetChanged();
                loadEngorders();
                break;
            case R.id.more:
                // Uses the same one-launch guard as item taps; a 200 result from the add screen
                // reloads the list.
                if (!canAdd)
                    return;
                canAdd = false;
                Intent intent = new Intent(EngorderActivity.this, AddEngorderActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_screen:
                bottomDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables item taps and the add button once this screen is in front again.
        canAdd = true;
    }

    public void hideKeyboard() {
        searchEdit.clearFocus();
        // Clearing focus also hides the search button through the focus listener before the
        // keyboard is closed.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops paging once the loaded count reaches total: with total 40 and 36 rows loaded, page
        // 3 is fetched, and at 40 rows the adapter is told loading has ended.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadEngorders();
        }
    }
}
