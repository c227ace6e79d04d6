/*
 * Shows a paged, filterable list of attendance reports fetched from the server and opens a detail
 * screen for a tapped row. The time, sort, type and user filter screens, and the search button,
 * each write into the shared params map, reset pageNum to 1 and call loadData. loadData adds the
 * page number and search text, sends the GET request, and on the UI thread appends the parsed rows
 * to reports, which is then handed to the adapter. A requestSeq counter drops responses from
 * requests that were superseded. Scrolling to the end fetches the next page until the loaded row
 * count reaches the server's total.
 */
package com.example.dingtong.ui.work_bench.punch;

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
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.punch.adapter.PunchReportAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkPunchReport;
import com.google.gson.Gson;

import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.IntSelectListener;
import listener.OnStateSelectListener;
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class PunchReportActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public Myapplication app;
    public PunchReportAdapter adapter;
    public ImageView backView;
    /**
     * Adapter position of the last opened row; onActivityResult writes the returned report back at
     * this index.
     */
    public int clickedPosition;
    public String endTime;
    /**
     * Fixed once in onCreate; when false, params carries the user's own id and the user filter is
     * hidden.
     */
    public boolean hasReportPermission;
    public FrameLayout loadingLayout;
    public InputMethodManager manager;
    /**
     * Query map shared by every filter listener and loadData; entries stay between requests, so
     * each filter keeps its value until its own listener overwrites it.
     */
    public Map<String, String> params;
    /**
     * One-based page number; the value 1 means a fresh query that clears the list and shows the
     * loading overlay.
     */
    public int pageNum;
    public List<WorkPunchReport> reports;
    /**
     * Click guard: cleared when a row opens the detail screen and set again in onResume, so a
     * double tap opens only one detail screen.
     */
    public boolean resumed;
    public RecyclerView rv;
    public String searchContent;
    public EditText searchTextView;
    public TextView searchView;
    public String startTime;
    /**
     * Total row count reported by the last accepted response; used by onLoadMoreRequested to
     * decide whether more pages exist.
     */
    public Long total;
    public TextView tv;
    public LoginUser user;
    /**
     * Incremented by every loadData call; each callback compares its captured value with this to
     * find out whether a newer request replaced it.
     */
    private int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_punch_report);

        WatermarkHelper.getInstance().addWatermark(this);

        Myapplication myapplication = (Myapplication) getApplication();
        this.app = myapplication;
        this.user = myapplication.loadLoginUser();
        this.pageNum = 1;
        this.params = new HashMap();
        // Page size is fixed at 18 rows, which the load-more arithmetic in onLoadMoreRequested
        // depends on.
        this.params.put("pageSize", "18");
        // The initial date range comes from DateUtil; both bounds go into params before the first
        // load.
        this.startTime = DateUtil.formatDate(DateUtil.getDateByOffset(0));
        String currentDate = DateUtil.getCurrentDate();
        this.endTime = currentDate;
        this.params.put("startTime", this.startTime);
        this.params.put("endTime", currentDate);
        // Without the list permission only the user's own reports are shown
        if (!this.app.hasPermission("system:report:list")) {
            // The logged-in user's id is sent as a string so the server returns only that user's
            // reports.
            this.params.put("userId", this.user.getId().toString());
            this.hasReportPermission = false;
        } else {
            this.hasReportPermission = true;
        }
        initView();
    }

    /**
     * Wires up the filter screens, the list, the search field and keyboard handling, then issues
     * the first load.
     */
    public final void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        UserCompanyScreen userCompanyScreen = findViewById(R.id.saleScreen);
        if (!this.hasReportPermission) {
            // Hiding the user filter keeps the own-reports restriction from being replaced.
            userCompanyScreen.setVisibility(View.GONE);
        }
        timeScreen.setListener(new OnTimeSelectListener2() {

            @Override // listener.OnTimeSelectListener2
            public void onSelect(String startTime, String endTime) {
                PunchReportActivity.this.startTime = startTime;
                PunchReportActivity.this.endTime = endTime;
                // Each filter change restarts from page 1 so loadData clears the old rows and
                // fetches the first page with the new filter.
                PunchReportActivity.this.pageNum = 1;
                PunchReportActivity.this.params.put("startTime", PunchReportActivity.this.startTime);
                PunchReportActivity.this.params.put("endTime", PunchReportActivity.this.endTime);
                PunchReportActivity.this.loadData();
            }
        });
        sortScreen.setListener(new IntSelectListener() {

            @Override // listener.IntSelectListener
            public void onSelect(int position) {
                // The sort value is the picked index: "0" for the first entry, "1" for the second.
                PunchReportActivity.this.params.put("sort", String.valueOf(position));
                PunchReportActivity.this.pageNum = 1;
                PunchReportActivity.this.loadData();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序"));
        stateScreen.setListener(new OnStateSelectListener() {

            @Override // listener.OnStateSelectListener
            public void onStateSelected(int typeIndex, int secondIndex) {
                // Index 0 means all types; the others map to the report type shifted by one
                if (typeIndex == 0) {
                    PunchReportActivity.this.params.put("type", null);
                } else {
                    // For example, typeIndex 1 (weekly) sends type "0" and typeIndex 2 (monthly)
                    // sends "1"; the detail screen also reads type 0 as weekly.
                    PunchReportActivity.this.params.put("type", String.valueOf(typeIndex - 1));
                }
                PunchReportActivity.this.pageNum = 1;
                PunchReportActivity.this.loadData();
            }
        });
        stateScreen.setExList(Arrays.asList("全部", "周报", "月报"));
        userCompanyScreen.setListener(new IntSelectListener() {

            @Override // listener.IntSelectListener
            public void onSelect(int userId) {
                // A userId of 0 clears the user filter by putting null in place of an id.
                if (userId == 0) {
                    PunchReportActivity.this.params.put("userId", null);
                } else {
                    PunchReportActivity.this.params.put("userId", String.valueOf(userId));
                }
                PunchReportActivity.this.pageNum = 1;
                PunchReportActivity.this.loadData();
            }
        });
        // reports, loadingLayout, searchTextView and adapter must all be assigned before the
        // loadData call below, because the first-page branch touches each of them.
        this.reports = new ArrayList();
        this.loadingLayout = findViewById(R.id.fl_view_load);
        this.tv = findViewById(R.id.tv_view_title);
        EditText editText = findViewById(R.id.et_content);
        this.searchTextView = editText;
        editText.setOnClickListener(this);
        this.searchTextView.setHint("标题、考勤组名称");
        ImageView imageView = findViewById(R.id.iv_back);
        this.backView = imageView;
        imageView.setOnClickListener(this);
        TextView textView = findViewById(R.id.tv_search);
        this.searchView = textView;
        textView.setOnClickListener(this);
        this.rv = findViewById(R.id.rc_list);
        this.rv.setLayoutManager(new LinearLayoutManager(this));
        PunchReportAdapter punchReportAdapter = new PunchReportAdapter(this);
        this.adapter = punchReportAdapter;
        this.rv.setAdapter(punchReportAdapter);
        // Binding to rv makes the adapter call onLoadMoreRequested when the list is scrolled to
        // its end.
        this.adapter.setOnLoadMoreListener(this, this.rv);
        this.adapter.setEmptyView(View.inflate(this, R.layout.null_view, null));
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignore further clicks until the activity is resumed again
                if (PunchReportActivity.this.resumed) {
                    PunchReportActivity.this.resumed = false;
                    PunchReportActivity punchReportActivity = PunchReportActivity.this;
                    punchReportActivity.clickedPosition = position;
                    WorkPunchReport item = punchReportActivity.adapter.getItem(position);
                    Intent intent = new Intent(PunchReportActivity.this, PunchReportDetailActivity.class);
                    // The whole row is sent as JSON under "punchReport", the same key the detail
                    // screen parses; 200 is the request code.
                    intent.putExtra("punchReport", new Gson().toJson(item));
                    PunchReportActivity.this.startActivityForResult(intent, 200);
                }
            }
        });
        loadData();
        this.manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.searchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the search field has focus; losing focus
                // also closes the keyboard.
                if (hasFocus) {
                    PunchReportActivity.this.searchView.setVisibility(View.VISIBLE);
                } else {
                    PunchReportActivity.this.searchView.setVisibility(View.GONE);
                    PunchReportActivity.this.hideKeyboard();
                }
            }
        });
        initSearchWatcher();
        // Touching the list closes the keyboard; returning false lets the touch still reach the
        // RecyclerView for scrolling.
        this.rv.setOnTouchListener(new View.OnTouchListener() {

            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                PunchReportActivity.this.hideKeyboard();
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {

            @Override // com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener
            public void onSoftInputChanged(int keyboardHeight) {
                // A height of 0 means the keyboard has closed, so focus is cleared too, which
                // hides the search button through the focus listener.
                if (keyboardHeight == 0) {
                    PunchReportActivity.this.hideKeyboard();
                }
            }
        });
    }

    public void initSearchWatcher() {
        this.searchTextView.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // Only stores the trimmed text; the query runs when loadData next reads
                // searchContent, for example after the search button is tapped.
                PunchReportActivity.this.searchContent = s.toString().trim();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 with data replaces only the row at clickedPosition with the returned
        // report, without refetching.
        if (resultCode == 200 && data != null) {
            WorkPunchReport report = new Gson().fromJson(data.getStringExtra("punchReport"), WorkPunchReport.class);
            this.adapter.setData(this.clickedPosition, report);
            this.adapter.notifyItemChanged(this.clickedPosition);
        } else if (resultCode == 201) {
            this.reports.clear();
            this.adapter.notifyDataSetChanged();
            this.pageNum = 1;
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the search field re-enables touch focus, which a first-page load turns off,
        // then focuses the field and shows the keyboard.
        if (id != R.id.et_content) {
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.tv_search) {
                // Search restarts at page 1 with the current searchContent and the other filters
                // left as they are.
                this.pageNum = 1;
                this.reports.clear();
                this.adapter.notifyDataSetChanged();
                loadData();
            }
        } else {
            this.searchTextView.setFocusableInTouchMode(true);
            this.searchTextView.requestFocus();
            showKeyboard();
        }
    }

    public void showKeyboard() {
        this.manager.showSoftInput(this.searchTextView, 0);
    }

    public void hideKeyboard() {
        this.searchTextView.clearFocus();
        // The decor view's window token is used, so the keyboard closes whichever view holds
        // focus.
        this.manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void loadData() {
        // The captured seq ties this request to its callbacks; any later loadData call makes it
        // stale.
        final int seq = ++this.requestSeq;
        // The first page shows the overlay, turns off touch focus on the search field (closing it)
        // and empties the list before the request goes out.
        if (this.pageNum == 1) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.searchTextView.setFocusableInTouchMode(false);
            this.searchTextView.clearFocus();
            this.reports.clear();
            this.adapter.notifyDataSetChanged();
        }
        // pageNum and searchContent are written on every call; searchContent is null until the
        // user has typed.
        this.params.put("pageNum", String.valueOf(this.pageNum));
        this.params.put("searchContent", this.searchContent);
        // The adapter gets the keyword only when the search text is not empty, and null otherwise.
        if (!StringUtils.isEmpty(this.searchContent)) {
            this.adapter.setKeyword(this.searchContent);
        } else {
            this.adapter.setKeyword(null);
        }
        // Rows are parsed inside the callback; reports, the adapter and views are touched only
        // inside runOnUiThread.
        HttpUtils.getWithParamsSecure("/system/punch-report/getPunchReportList", this.params, this, new ResponseCallback(this) {

            @Override // com.example.dingtong.utlis.ResponseCallback
            public void myRespones(String msg) {
                super.myRespones(msg);
                // The response is expected to carry a "data" array of reports and a numeric
                // "total".
                JSONObject parse = JSON.parseObject(msg);
                String string = parse.getString("data");
                final Long newTotal = parse.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkPunchReport>>() {
                }.getType();
                // Parsing runs in the callback before switching threads; a missing "data" gives a
                // null list, which the UI step skips.
                final List<WorkPunchReport> list = gson.fromJson(string, type);
                PunchReportActivity.this.runOnUiThread(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        // Example: a filter change (seq 3) followed quickly by a search (seq 4);
                        // if the seq 3 response arrives last, it is dropped here and its rows
                        // never mix with the search results.
                        if (seq != PunchReportActivity.this.requestSeq) {
                            return;
                        }
                        PunchReportActivity.this.total = newTotal;
                        if (list != null) {
                            PunchReportActivity.this.reports.addAll(list);
                        }
                        PunchReportActivity.this.tv.setText("考勤报告（" + PunchReportActivity.this.total + "）");
                        // setNewData runs only when rows exist; an empty first page relies on the
                        // clear done before the request.
                        if (PunchReportActivity.this.reports.size() > 0) {
                            PunchReportActivity.this.adapter.setNewData(PunchReportActivity.this.reports);
                        }
                        if (PunchReportActivity.this.pageNum == 1) {
                            PunchReportActivity.this.loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override // com.example.dingtong.utlis.ResponseCallback
            public void error() {
                super.error();
                PunchReportActivity.this.runOnUiThread(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        if (seq != PunchReportActivity.this.requestSeq) {
                            return;
                        }
                        if (PunchReportActivity.this.pageNum == 1) {
                            PunchReportActivity.this.loadingLayout.setVisibility(View.GONE);
                        } else {
                            // A failed later page undoes the increment, so the next load-more asks
                            // for the same page again, and the adapter shows its failed state.
                            PunchReportActivity.this.pageNum--;
                            PunchReportActivity.this.adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
    public void onLoadMoreRequested() {
        // Example: total 40 and 36 rows loaded (two pages of 18) fetches page 3; once 40 rows are
        // loaded, loadMoreEnd stops further requests.
        if (this.adapter.getData().size() >= this.total) {
            this.adapter.loadMoreEnd(false);
            return;
        }
        this.pageNum++;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }
}
