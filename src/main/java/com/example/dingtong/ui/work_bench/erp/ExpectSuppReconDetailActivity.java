/*
 * Shows a paged, searchable list of purchase-warehouse records from the server, lets the user tick
 * records, and hands the ticked ones back to the caller as JSON. onCreate fills a shared query map
 * from intent extras and default dates, then initView wires the filter widgets, search box and
 * adapter before the first loadData. Every filter change, search or scroll to the end edits that
 * map and pageNum, then calls loadData, which appends each page and drops stale replies through
 * requestSeq. The complete button returns result 204 with the adapter's selected list.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.StateScreen;
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.ui.work_bench.apply.CusOrderActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.ExpectSuppReconAdapter;
import com.example.dingtong.ui.work_bench.erp.adapter.SelectExpectSuppReconAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpPuwarelist;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ItemClickListener;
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
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

/**
 * The activity serves as its own click handler, load-more listener and item listener for the
 * adapter, so taps inside the list come back to onItemClick here.
 */
public class ExpectSuppReconDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<ErpPuwarelist> {

    /* 单据类型标记 */
    public int type;
    /* 单据列表 */
    public RecyclerView recyclerView;
    public ExpectSuppReconAdapter adapter;
    /* 传递过的已选 */
    public List<ErpPuwarelist> passedList;
    /* 底部已选数量的布局 */
    public LinearLayout selectedLayout, selectedBottomLayout;
    /* 底部已选数量 */
    public TextView selectedCountView;
    /* 防止重复点击，onResume 时恢复 */
    public boolean clickEnabled;
    /**
     * Adapter position that is replaced when a result with code 201 arrives.
     */
    public int editPosition;
    /* 用于获取服务器数据 */
    public Map<String, String> params;
    /**
     * One-based page index; setting it to 1 makes loadData empty the list before fetching.
     */
    public int pageNum;
    /**
     * Bumped once per request and captured by its callbacks, so only the newest reply touches the
     * UI; e.g. if page 2 goes out as id 2 and a search then sends id 3, the late reply for id 2 is
     * ignored.
     */
    private int requestSeq;
    public List<ErpPuwarelist> dataList;
    /**
     * Row count reported by the server; shown in the title and used by onLoadMoreRequested to stop
     * paging.
     */
    public Long total;
    /**
     * Kept current by the text watcher but only sent when loadData next runs.
     */
    public String keyword;
    public FrameLayout loadingLayout;
    public String pageTitle;
    public String startTime, endTime;
    public TextView titleView;
    public TextView completeView;
    public ImageView backButton;
    public ImageView moreButton;
    public BottomSheetDialog screenDialog;
    /* 搜索关键字 */
    public EditText searchEdit;
    public TextView searchButton;
    public InputMethodManager inputMethodManager;
    public Myapplication app;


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
                // Trimmed, so spaces around the text do not change the query; typing alone never
                // starts a search.
                keyword = s.toString().trim();
            }
        });
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // A first page replaces the list: the loading overlay is shown, the search box loses focus
        // and touch focusability, and old rows are dropped so results are not appended to them.
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        // params is shared, so filters stored earlier by the screens stay in every request; only
        // the page, the keyword and contrast are rewritten here.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchValue", keyword);
        params.put("contrast", "0");
        // The adapter is given the keyword, or null when the box is empty.
        if (!StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);
        } else {
            adapter.setKeyword(null);
        }

        // Page and id are captured now because pageNum and requestSeq can change before the reply
        // arrives.
        final int requestPage = pageNum;
        final int requestId = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/puwarelist/getPuWareingList", params, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != requestSeq) {
                            return;
                        }
                        // A failed first page just hides the overlay; a failed later page rolls
                        // pageNum back so the next scroll asks for the same page again, e.g. page
                        // 3 fails, pageNum returns to 2, and the retry requests 3.
                        if (requestPage == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String res) {
                super.myRespones(res);
                // The reply is read as an object with a data array of records and a numeric total;
                // the array is turned into entities with Gson before switching to the UI thread.
                JSONObject jsonObject = JSON.parseObject(res);
                String data = jsonObject.getString("data");
                final Long newTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                final List<ErpPuwarelist> proList = gson.fromJson(data, new TypeToken<List<ErpPuwarelist>>() {
                }.getType());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != requestSeq) {
                            return;
                        }
                        total = newTotal;
                        // A missing data array adds no rows, but the total and title are still
                        // updated.
                        if (proList != null) {
                            dataList.addAll(proList);
                        }
                        // The caller's list is handed to the adapter again on every page, and the
                        // count shows that list's size.
                        if (passedList != null) {
                            adapter.setSelectedList(passedList);
                            selectedCountView.setText("已选：" + passedList.size());
                        }

                        titleView.setText(pageTitle + "（" + total + "）");
                        // The whole accumulated list is set each time rather than only the new
                        // page.
                        adapter.setNewData(dataList);
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });

    }

    /**
     * 隐藏键盘
     */

    public void hideKeyboard() {
        // Clearing focus fires the focus listener, which calls this method again; the second call
        // ends because the box no longer has focus.
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * Called by the adapter after a row tap; the count is read back from the adapter rather than
     * tracked here.
     */
    @Override
    public void onItemClick(View view, int position, ErpPuwarelist data) {
        /* 更新已选数量 */
        int selectCount = adapter.getSelectedCount();
        selectedCountView.setText("已选：" + selectCount);
    }

    /**
     * 展示键盘
     */
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }


    /**
     * 显示已选单据
     */
    public final void showSelectedDialog(List<ErpPuwarelist> proList) {
        View parent = View.inflate(this, R.layout.dialog_list, null);
        ImageView closeView = parent.findViewById(R.id.dialog_close);
        RecyclerView rootList = parent.findViewById(R.id.recy_list);
        TextView titleView = parent.findViewById(R.id.tv_title);
        titleView.setText("已选待出库");

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        dialog.setContentView(parent);
        dialog.setCanceledOnTouchOutside(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rootList.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<ErpPuwarelist, BaseViewHolder> dialogAdapter = new SelectExpectSuppReconAdapter(new ItemClickListener<ErpPuwarelist>() {
            @Override
            public void onItemClick(View view, int position, ErpPuwarelist data) {
                adapter.notifyDataSetChanged();
                selectedCountView.setText("已选：" + adapter.getSelectedCount());
            }
        });
        View emptyView = View.inflate(this, R.layout.null_view, null);

        dialogAdapter.setEmptyView(emptyView);
        rootList.setAdapter(dialogAdapter);
        // An empty list shows the null_view placeholder.
        dialogAdapter.setNewData(proList);
        dialog.show();
    }

    /**
     * Looks up and wires every view, creates the adapter, starts the first load, then sets up
     * keyboard and focus handling.
     */
    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        // The state filter is hidden on this screen.
        stateScreen.setVisibility(View.GONE);
        UserCompanyScreen saleScreen = findViewById(R.id.saleScreen);

        // A new time range is stored in params and reloads from the first page.
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String startTime, String endTime) {
                ExpectSuppReconDetailActivity.this.startTime = startTime;
                ExpectSuppReconDetailActivity.this.endTime = endTime;
                pageNum = 1;
                params.put("startTime", ExpectSuppReconDetailActivity.this.startTime);
                params.put("endTime", ExpectSuppReconDetailActivity.this.endTime);
                loadData();
            }
        });
        // Sort choices are sent as the selected index and reload from page 1.
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int select) {
                params.put("sort", String.valueOf(select));
                pageNum = 1;
                loadData();

            }
        });

        List<String> sortData = Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序");
        sortScreen.setDataList(sortData);

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int select) {
                // Selection 0 stores a null value under requid; any other selection sends the
                // number as text.
                if (select == 0) {
                    params.put("requid", null);
                } else {
                    params.put("requid", String.valueOf(select));
                }
                pageNum = 1;
                loadData();
            }
        });

        moreButton = findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);

        loadingLayout = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(pageTitle);

        searchEdit = findViewById(R.id.et_content);
        // The box opens the keyboard through onClick, because page-1 loads turn off its
        // focusability in touch mode.
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("流水号、产品名称/编号");

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        completeView = findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);

        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);

        selectedBottomLayout = findViewById(R.id.ll_selected_bottom);
        // The bottom selection bar appears only when type is not 0.
        selectedBottomLayout.setVisibility(type != 0 ? View.VISIBLE : View.GONE);

        selectedCountView = findViewById(R.id.tv_number);

        recyclerView = findViewById(R.id.rc_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpectSuppReconAdapter(this, type, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(this, recyclerView);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);

        // loadData needs params, the adapter and the title, loading and search views, so it runs
        // only after they are set up.
        loadData();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The search button is visible only while the box has focus; losing focus also hides the
        // keyboard.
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
        // Touching the list hides the keyboard; returning false lets the touch go on to scroll the
        // list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        /* 软键盘收起时清除焦点 */
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed, so focus is dropped too.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 reloads from the first page; code 201 carries one record as JSON under
        // cusorderlist, which replaces the row at editPosition.
        if (resultCode == 200) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        } else if (resultCode == 201) {
            String cusOrder = data.getStringExtra("cusorderlist");
            Gson gson = new Gson();
            ErpPuwarelist newItem = gson.fromJson(cusOrder, ErpPuwarelist.class);
            adapter.setData(editPosition, newItem);
            adapter.notifyItemChanged(editPosition);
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
            // Focusability is restored before requesting focus, since loadData turned it off.
            case R.id.et_content:
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            // A search always starts again from page 1 with the current keyword.
            case R.id.tv_search:
                pageNum = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.ll_selected:
                showSelectedDialog(adapter.getSelectedList());
                break;
            case R.id.more:
                // Blocks a second tap from opening another screen until onResume sets the flag
                // again.
                if (!clickEnabled) {
                    return;
                }
                clickEnabled = false;
                Intent intent = new Intent(this, CusOrderActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_complete:
                // The caller receives result 204 with the selected records as a JSON array under
                // proList.
                List<ErpPuwarelist> proList = adapter.getSelectedList();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("proList", new Gson().toJson(proList));
                setResult(204, resultIntent);
                finish();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the fixed query before initView, because initView triggers the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        dataList = new ArrayList<>();
        pageNum = 1;

        params = new HashMap<>();
        // Page size 18 also drives paging: with total 40, pages of 18 give 18, 36, then 40 rows.
        params.put("pageSize", "18");
        // The default range runs from DateUtil.daysAgo(0) to DateUtil.currentDate().
        startTime = DateUtil.formatDate(DateUtil.daysAgo(0));
        endTime = DateUtil.currentDate();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        pageTitle = "待对账明细";
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);

        // Type 1 reads a supplier id and a JSON list of already chosen records; supid, restate 0
        // and exstate 2 then go with every request.
        if (type == 1) {
            String proList = intent.getStringExtra("puwarelists");
            // A missing supId extra gives 0, so supid is sent as "0".
            Long orgid = intent.getLongExtra("supId", 0);
            params.put("supid", orgid.toString());
            params.put("restate", "0");
            params.put("exstate", "2");
            List<ErpPuwarelist> list = new Gson().fromJson(proList,
                    new TypeToken<List<ErpPuwarelist>>() {
                    }.getType());
            passedList = list;
        }
        initView();
    }


    @Override
    public void onLoadMoreRequested() {
        // Paging ends once the loaded rows reach the server total; with total 40, the third page
        // brings 40 rows and the next scroll ends loading.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        pageNum++;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the guarded button once this screen is visible again.
        clickEnabled = true;
    }
}
