/*
 * Shows a paged, filterable list of ERP offers fetched from the server, with a running count and
 * total amount. Each filter widget, the search button and the return from a child screen write
 * into the shared params map, set pageNum back to 1 and call loadOffers. Scrolling to the end
 * raises pageNum and appends the next page. A request counter drops responses that arrive after a
 * newer request, and the ready flag stops a second child screen from opening until onResume runs
 * again.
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
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.apply.OfferActivity;
import com.example.dingtong.ui.work_bench.erp.adapter.OfferAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpOffer;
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
import listener.OnTimeSelectListener2;

import com.google.gson.reflect.TypeToken;

import date.DateUtil;

public class OfferListActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView searchView;
    private String keyword;
    private EditText searchEdit;
    private ImageView backView;
    private TextView titleView;
    /**
     * One-based page index sent as pageNum; raised by load-more and lowered again when that page
     * fails.
     */
    private int pageNum;
    /**
     * Item count reported by the last accepted response; onLoadMoreRequested compares the loaded
     * rows against it.
     */
    private Long total;
    private OfferAdapter adapter;
    private RecyclerView recyclerView;
    private List<ErpOffer> offers;
    private Myapplication app;
    private LoginUser user;
    /**
     * Set false when a detail or create screen is launched and true again in onResume, so a quick
     * double tap opens only one screen.
     */
    private boolean ready;
    private BottomSheetDialog screenDialog;
    /**
     * Query parameters kept across requests, so each filter stays applied until it is changed;
     * loadOffers overwrites only pageNum and searchContent.
     */
    private Map<String, String> params;
    private String startTime;
    private String endTime;
    /**
     * Adapter row of the offer opened in the detail screen, used to replace that row when the
     * result comes back.
     */
    private int position;
    private InputMethodManager inputMethodManager;
    private ImageView moreView;
    private FrameLayout loadingLayout;
    private TextView totalAmountView;
    /**
     * Incremented for each request; callbacks compare their captured number with it to tell
     * whether they are still the latest.
     */
    private int requestSeq;

    /**
     * Only records the typed text; no request is sent until the search button or another reload
     * calls loadOffers.
     */
    public void initSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
            }
        });
    }

    /**
     * Fetches page pageNum with the current params and keyword and appends it to offers on the UI
     * thread; page 1 starts from an empty list.
     */
    private void loadOffers() {
        if (pageNum == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Turning off touch focus on the search field while page 1 loads keeps the keyboard
            // from reopening; a tap on the field turns it back on in onClick.
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            offers.clear();
            adapter.notifyDataSetChanged();
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("searchContent", keyword);
        // A non-empty keyword is highlighted in rows and saved to search history; an empty one
        // clears the highlight.
        if (!StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);
            DemandSearchHistory searchHistory = new DemandSearchHistory();
            searchHistory.setUserId(user.getId());
            searchHistory.setContent(keyword);
            searchHistory.setType(9);
            app.saveSearchHistory(searchHistory);

        } else {
            adapter.setKeyword(null);
        }
        // Captured by both callbacks. Example: page 1 is requested as number 3, then the user
        // changes the sort, which sends number 4; when number 3 answers, 3 != 4, so its result is
        // ignored.
        final int requestNo = ++requestSeq;
        HttpUtils.getWithParamsSecure("/erp/offer/getOfferList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestNo != requestSeq) {
                            return;
                        }
                        // A failed first page only hides the overlay; a failed later page rolls
                        // pageNum back, so if page 3 fails, pageNum returns to 2 and the next
                        // load-more asks for page 3 again.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            pageNum -= 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The body is parsed on the callback thread before switching to the UI thread; it
                // reads the list from data plus the total and totalAmount fields.
                JSONObject jsonObject = JSON.parseObject(response);
                String listJson = jsonObject.getString("data");
                Long responseTotal = jsonObject.getLong("total");
                Double totalAmount = jsonObject.getDouble("totalAmount");
                Type type = new TypeToken<List<ErpOffer>>() {
                }.getType();
                Gson gson = new Gson();
                List<ErpOffer> list = gson.fromJson(listJson, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestNo != requestSeq) {
                            return;
                        }
                        total = responseTotal;
                        // Pages are appended in order, since page 1 emptied offers before the
                        // request went out.
                        if (list != null) {
                            offers.addAll(list);
                        }
                        titleView.setText("报价列表（" + total + "）");
                        // The amount label keeps its old text when the response has no
                        // totalAmount.
                        if (totalAmount != null) {
                            totalAmountView.setText("￥" + NumberFormatUtil.formatDouble(totalAmount));
                        }
                        adapter.setNewData(offers);
                        // The overlay is shown only for page 1, so only then is there one to hide.
                        if (pageNum == 1) {
                            loadingLayout.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Clearing focus also fires the focus listener, which hides the search button.
     */
    public void hideKeyboard() {
        searchEdit.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    /**
     * Binds views and wires each filter so that a choice writes its key into params, resets to
     * page 1 and reloads; it finishes by sending the first request.
     */
    private void initView() {
        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        StateScreen stateScreen = findViewById(R.id.stateScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        TypeScreen typeScreen = findViewById(R.id.orderType);
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectNum) {
                // Choice 0 stores null for typeid rather than a number; any other choice is sent
                // as is.
                if (selectNum == 0) {
                    params.put("typeid", null);
                } else {
                    params.put("typeid", String.valueOf(selectNum));
                }
                pageNum = 1;
                loadOffers();
            }
        });
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String startTime, String endTime) {
                OfferListActivity.this.startTime = startTime;
                OfferListActivity.this.endTime = endTime;
                pageNum = 1;
                params.put("startTime", OfferListActivity.this.startTime);
                params.put("endTime", OfferListActivity.this.endTime);
                loadOffers();
            }
        });
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectNum) {
                // The index is sent unchanged, so it must follow the order of the labels set just
                // below.
                params.put("sort", String.valueOf(selectNum));
                pageNum = 1;
                loadOffers();
            }
        });
        sortScreen.setDataList(Arrays.asList("时间降序 （默认）", "时间升序", "金额降序", "金额升序"));

        stateScreen.setListener(new OnStateSelectListener() {
            @Override
            public void onStateSelected(int firstCheckNum, int secondCheckNum) {
                // Index 0 is the all entry and stores null; the rest shift down by one, so the
                // in-review entry at 1 sends state 0 and the failed entry at 4 sends 3.
                if (firstCheckNum == 0) {
                    params.put("state", null);
                } else {
                    params.put("state", String.valueOf(firstCheckNum - 1));
                }
                pageNum = 1;
                loadOffers();
            }
        });
        stateScreen.setExList(Arrays.asList("全部", "审核中", "已审核", "已生成", "审核失败"));

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectNum) {
                // Choice 0 clears salesmanid with null; other choices send the selected number.
                if (selectNum == 0) {
                    params.put("salesmanid", null);
                } else {
                    params.put("salesmanid", String.valueOf(selectNum));
                }
                pageNum = 1;
                loadOffers();
            }
        });
        LinearLayout totalLayout = findViewById(R.id.ll_total);
        totalLayout.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.tv_total_amount);
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);
        loadingLayout = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(OfferListActivity.this));
        adapter = new OfferAdapter(OfferListActivity.this);
        recyclerView.setAdapter(adapter);
        // Load-more is bound to the list so that reaching its end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(OfferListActivity.this, recyclerView);
        View view = View.inflate(OfferListActivity.this, R.layout.null_view, null);
        adapter.setEmptyView(view);
        // Opens the detail screen with the tapped offer as JSON under request code 200, after
        // saving its row for onActivityResult.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ready) {
                    return;
                }
                ready = false;
                OfferListActivity.this.position = position;
                ErpOffer offer = OfferListActivity.this.adapter.getItem(position);
                Intent intent = new Intent(OfferListActivity.this, OfferDetailActivity.class);
                intent.putExtra("offer", new Gson().toJson(offer));
                startActivityForResult(intent, 200);
            }
        });
        // The first load uses the defaults built in onCreate; loadOffers does not use
        // inputMethodManager, so assigning it afterwards is fine.
        loadOffers();
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the field is being edited.
                if (hasFocus) {
                    searchView.setVisibility(View.VISIBLE);

                } else {
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        initSearchWatcher();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll after the keyboard is hidden.
                hideKeyboard();
                return false;
            }
        });
        // Hide the keyboard state once the soft input is closed
        KeyboardUtils.registerSoftInputChangedListener(OfferListActivity.this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 means the soft input has closed, so focus is cleared to match.
                if (height == 0) {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Branches on resultCode alone, not requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 with data puts the returned offer into the saved row and redraws only that
        // row.
        if (resultCode == 200 && data != null) {
            String offerJson = data.getStringExtra("offer");
            ErpOffer offer = new Gson().fromJson(offerJson, ErpOffer.class);
            adapter.setData(position, offer);
            adapter.notifyItemChanged(position);
        } else if (resultCode == 201) {
            offers.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadOffers();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.ll_screen: {
                screenDialog.show();
                break;
            }
            // Turns back on the touch focus that loadOffers turned off, then opens the keyboard.
            case R.id.et_content: {
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            }
            // Opens the create screen under request code 201, guarded by ready like row taps.
            case R.id.more: {
                if (!ready) {
                    return;
                }
                ready = false;
                startActivityForResult(new Intent(OfferListActivity.this, OfferActivity.class), 201);
                break;
            }
            // Runs a fresh search from page 1 with the keyword the text watcher last stored.
            case R.id.tv_search: {
                pageNum = 1;
                offers.clear();
                adapter.notifyDataSetChanged();
                loadOffers();
                break;
            }
        }
    }

    /**
     * params must hold the page size and time range before initView, because initView sends the
     * first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_offer_list);
        WatermarkHelper.getInstance().addWatermark(OfferListActivity.this);
        app = (Myapplication) getApplication();
        user = app.loadLoginUser();
        offers = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Page size is fixed at 18 rows, which sets how many pages load-more needs.
        params.put("pageSize", "18");
        // Default range runs from the offset-0 date of DateUtil to the current time, and the time
        // filter can replace it later.
        startTime = DateUtil.formatDate(DateUtil.getDateOffset(0));
        endTime = DateUtil.getCurrentTime();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        initView();
    }

    /**
     * Requests the next page while fewer rows are loaded than total. Example: total 40 with 18 per
     * page gives 18 < 40, then page 2 gives 36 < 40, then page 3 gives 40 >= 40, so load-more
     * ends.
     */
    @Override
    public void onLoadMoreRequested() {
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum += 1;
            loadOffers();
        }
    }

    /**
     * Arms ready again after a child screen returns, allowing the next row tap or create click.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ready = true;
    }
}
