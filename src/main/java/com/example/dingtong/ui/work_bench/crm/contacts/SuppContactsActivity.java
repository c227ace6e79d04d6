/*
 * Shows a paged, filterable list of supplier contacts fetched from
 * /erp/suppcontacts/getContactsList, and lets the user open, add or pick one. The shared params
 * map carries the time range, sort, sales owner, search text, supplier id, page size and page
 * number. Each filter listener updates params, resets pageNum to 1 and calls loadContacts, which
 * clears the list on page 1 and otherwise appends the returned page. With type 1 a tapped contact
 * goes back to the caller as JSON; otherwise it opens a detail screen whose result replaces that
 * row in place.
 */
package com.example.dingtong.ui.work_bench.crm.contacts;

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
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crm.AddSuppContactsActivity;
import com.example.dingtong.ui.work_bench.crm.SuppContactsDetailActivity;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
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
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

public class SuppContactsActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    public Myapplication app;
    public LoginUser loginUser;
    public ImageView backButton, moreButton;
    public TextView titleView;
    public RecyclerView recyclerView;
    /**
     * The activity owns this backing list: each page is appended here, and this same list is
     * handed to the adapter through setNewData.
     */
    public List<ErpSuppcontacts> contactsList;
    /**
     * Set from the total field of each response and compared with the adapter's item count to
     * decide whether another page exists.
     */
    public Long totalCount; //列表总数量
    public SuppContactsAdapter adapter;
    public BottomSheetDialog filterDialog;
    public Map<String, String> params;
    /**
     * One-based page to request next. Filters and searches reset it to 1, load-more increments it,
     * and a failed load-more decrements it again.
     */
    public int pageNum;
    public int type;   //1供应商选择联系人
    public FrameLayout loadingView;
    public EditText searchEdit;
    public InputMethodManager inputMethodManager;
    public TextView searchButton;
    public String keyword, startTime, endTime;
    /**
     * Index of the row opened in the detail screen, so a 201 result replaces the item at this
     * position.
     */
    public int clickedPosition;
    /**
     * Blocks a second screen from opening on rapid taps; it is cleared before starting a screen
     * and set back to true in onResume.
     */
    public boolean canClick;

    public final void initView() {

        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        UserCompanyScreen saleScreen = findViewById(R.id.saleScreen);

        stateScreen.setVisibility(View.GONE);

        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelected(String start, String end) {
                startTime = start;
                endTime = end;
                // Resetting to page 1 before loading makes the request start a fresh list instead
                // of appending to the old one.
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadContacts();
            }
        });

        //排序
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadContacts();
            }
        });
        // The selected position is sent as sort, so the order of these labels fixes the values 0
        // to 3 that the request carries.
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "联系次数降序", "联系次数升序"));

        //所属员工
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int saleId) {
                // saleId 0 stores a null value under coSalseid instead of removing the key, while
                // any other id is sent as text.
                if (saleId == 0) {
                    params.put("coSalseid", null);
                } else {
                    params.put("coSalseid", String.valueOf(saleId));
                }
                pageNum = 1;
                loadContacts();
            }
        });

        loadingView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText("联系人列表");
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        searchEdit.setHint("供应商名称、姓名、电话");
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // type must already hold the intent value here, which is why onCreate reads it before
        // calling initView.
        adapter = new SuppContactsAdapter(this, type);

        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ErpSuppcontacts contacts = SuppContactsActivity.this.adapter.getItem(position);
                // With type 1 the picked contact returns as JSON with result code 201 and the
                // activity finishes, so the canClick guard is not used on this path.
                if (type == 1) {
                    //供应商选择联系人
                    Intent intent = new Intent();
                    intent.putExtra("contacts", new Gson().toJson(contacts));
                    setResult(201, intent);
                    finish();
                } else {
                    //普通进入详情
                    if (!canClick) return;
                    canClick = false;
                    clickedPosition = position;
                    Intent intent = new Intent(SuppContactsActivity.this, SuppContactsDetailActivity.class);
                    intent.putExtra("contacts", new Gson().toJson(contacts));
                    // The detail screen may come back with result 201 and updated JSON, which
                    // onActivityResult applies to clickedPosition.
                    startActivityForResult(intent, 201);
                }

            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the box has focus, and losing focus also
                // hides the soft keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        //滑动收起键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the RecyclerView still handle the touch, so scrolling works
                // while the keyboard closes.
                return false;
            }
        });

        //收键盘
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft keyboard has closed, for example through the back
                // key; clearing focus then hides the search button as well.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });

        addSearchListener(); //关键字搜索

        //筛选
        timeScreen.setSelected(7);

    }

    //添加搜索输入框监听
    public void addSearchListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the trimmed text, which nothing sends until a search or any other
                // page-1 load copies it into params.
                keyword = s.toString().trim();
            }
        });

    }

    public void hideKeyboard() {
        // Clearing focus fires the focus listener, which hides the search button; hiding through
        // the decor view's window token works whichever view holds the input.
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    /**
     * Requests page pageNum with the current params, so callers set pageNum and the filters first.
     * On page 1 it shows the loading overlay, empties the list and turns off touch focus on the
     * search box, so a later tap goes through onClick, which turns it back on.
     */
    public final void loadContacts() {

        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            contactsList.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        // The key is taken on the first page and kept, so load-more pages keep the same filter.
        // The value is null when nothing was typed.
        if (pageNum == 1) {
            params.put("searchContent", keyword);
        }
        // A non-empty term sets the adapter highlight and saves a search-history entry. This runs
        // on every page of that search, load-more pages included.
        String searched = params.get("searchContent");
        if (!StringUtils.isEmpty(searched)) {
            adapter.setKeyword(searched);
            DemandSearchHistory searchHistory = new DemandSearchHistory();
            searchHistory.setUserId(loginUser.getId());
            searchHistory.setContent(searched);
            searchHistory.setType(2);  //2为联系人
            app.saveSearchHistory(searchHistory);
        } else {
            adapter.setKeyword(null);
        }


        // Every view and list change in both callbacks is posted through runOnUiThread.
        HttpUtils.getWithParamsSecure("/erp/suppcontacts/getContactsList", params, this, new ResponseCallback() {

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            // Undoing the increment from onLoadMoreRequested makes the next
                            // load-more ask for the same page again, and loadMoreFail marks that
                            // attempt as failed on the adapter.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);

                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");

                // total is the full count of matches, not the size of this page; with a total of
                // 40 the title reads 联系人列表（40）.
                totalCount = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ErpSuppcontacts>>() {
                }.getType();
                // A missing or null data field leaves dLists null, and the list then stays
                // unchanged.
                final List<ErpSuppcontacts> dLists = gson.fromJson(data, listType);
                //更新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dLists != null) {
                            contactsList.addAll(dLists);
                        }
                        titleView.setText("联系人列表（" + totalCount + "）");
                        // The adapter receives the activity's own list, so it shows every page
                        // collected so far.
                        adapter.setNewData(contactsList);
                        if (pageNum == 1) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on the result code, not the request code. Result 200 reloads from
        // page 1, and 201 with data replaces the row at clickedPosition.
        if (resultCode == 200) {
            //新增联系人
            contactsList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadContacts();
        } else if (resultCode == 201 && data != null) {
            //修改列表
            String json = data.getStringExtra("contacts");
            ErpSuppcontacts supcontacts =new Gson().fromJson(json, ErpSuppcontacts.class);
            adapter.setData(clickedPosition,supcontacts);
            adapter.notifyItemChanged(clickedPosition);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_screen:
                filterDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.more:
                // This uses the same guard as row taps, and the add screen starts with request
                // code 200.
                if (!canClick) return;
                canClick = false;
                Intent supCIntent = new Intent(this, AddSuppContactsActivity.class);
                this.startActivityForResult(supCIntent, 200);
                break;
            case R.id.tv_search:
                // keyword is null before any typing and an empty string once the box is cleared,
                // and both values skip the history entry and the highlight.
                pageNum = 1;
                contactsList.clear();
                adapter.notifyDataSetChanged();
                loadContacts();
                break;
            case R.id.et_content:
                // Each page-1 load turns off touch focus, so tapping the box turns it back on here
                // before requesting focus.
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_pu_order_list);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        contactsList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Fixed page size of 18, so each page adds at most 18 rows to the list.
        params.put("pageSize", "18");

        Intent intent = getIntent();
        // Type 1 restricts the list to one supplier through suid, and a missing supId is sent as
        // 0.
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            long supId = intent.getLongExtra("supId", 0);
            params.put("suid", String.valueOf(supId));
        }
        // params, contactsList and type must be set before this call, because the listeners and
        // the adapter created in initView use them.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns row and add taps back on each time the screen returns to the foreground, for
        // example after the detail or add screen closes.
        canClick=true;
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops once the adapter holds totalCount items. With a total of 40, pages 1, 2 and 3
        // bring 18, 18 and 4 rows, and the next request reaches 40 >= 40 and ends loading.
        if (adapter.getData().size() >= totalCount) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadContacts();
        }
    }

}
