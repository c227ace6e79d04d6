/*
 * Shows a paged, searchable list of WorkQualifiedSupplier rows fetched from one of two endpoints
 * chosen by the "type" extra: 0 uses getSupplierList, and 1 uses getWorkQualifiedSupplierList and
 * hides the add button. The three filter screens, the search button and a 200 result from a child
 * screen all reset page to 1 and call loadData, which dispatches by type. Reaching the end of the
 * list calls onLoadMoreRequested for the next page. The params map keeps pageSize, sort and filter
 * values across requests. The list field gathers rows across pages until a page-1 load clears it.
 * Tapping a row opens the detail screen, and its 201 result replaces that one row in place.
 */
package com.example.dingtong.ui.work_bench.crm;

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
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.company.SearchCompanyActivity;
import com.example.dingtong.ui.work_bench.crm.adapter.AutheCustomerAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.entity.WorkQualifiedSupplier;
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

import com.google.gson.reflect.TypeToken;

/**
 * 认证客户列表
 */
public class AutheCustomerActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<WorkQualifiedSupplier> {

    public ImageView backIv, moreIv;
    public TextView searchBtn, titleView;
    public EditText searchEt;
    public FrameLayout loadLayout;
    public RecyclerView recyclerView;

    public AutheCustomerAdapter adapter;
    public BottomSheetDialog screenDialog, phoneDialog;
    public InputMethodManager inputManager;

    /**
     * Row count reported by the server for the current query. Each response sets it, and
     * onLoadMoreRequested compares the loaded rows against it.
     */
    public Long total;
    /**
     * page is 1-based and is sent as pageNum on every request.
     */
    public int page, type; // 0-客户，1-供应商
    /**
     * keyword follows the search field on every edit but reaches the server only when loadData
     * next runs. title is the base text that the total count is appended to.
     */
    public String keyword, title;
    /**
     * Backing list handed to the adapter. Each page is appended, and a page-1 load clears it
     * first.
     */
    public List<WorkQualifiedSupplier> list;
    /**
     * Kept for the activity's lifetime, so a filter chosen once stays in every later request until
     * it is changed.
     */
    public Map<String, String> params;
    public Myapplication app;
    public LoginUser user;

    /**
     * Row index saved when the detail screen opens, so its 201 result updates the right row.
     */
    public int clickPosition;
    /**
     * Set in onResume and cleared when a child screen is launched, so repeated taps open only one
     * screen.
     */
    public boolean clickable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_customer);
        WatermarkHelper.getInstance().addWatermark(this);

        app = (Myapplication) getApplication();
        user = app.loadLoginUser();

        list = new ArrayList<>();
        page = 1;
        params = new HashMap<String, String>();
        // The page size is fixed at 18. With a total of 40, pages 1, 2 and 3 load 18 + 18 + 4
        // rows, and the next load-more request ends the list.
        params.put("pageSize", "18");

        type = getIntent().getIntExtra("type", 0);
        title = "认证客户列表";
        if (type == 1) {
            title = "合格供应商列表";
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }

    public final void initView() {
        ((LinearLayout) findViewById(R.id.ll_down_pop)).setVisibility(View.GONE);

        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The chosen index 0 to 3 is sent as "sort", in the same order as the labels
                // below.
                params.put("sort", String.valueOf(position));
                page = 1;
                loadData();
            }
        });
        sortScreen.setDataList(Arrays.asList("创建时间降序 （默认）,创建时间升序,下单时间降序,下单时间升序".split(",")));
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores a null value under the key instead of an index; other
                // positions are sent as their index. Both paths restart from page 1.
                if (position == 0) {
                    params.put("custtypeid", null);
                } else {
                    params.put("custtypeid", String.valueOf(position));
                }
                page = 1;
                loadData();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                if (position == 0) {
                    params.put("coSalseid", null);
                } else {
                    params.put("coSalseid", String.valueOf(position));
                }

                page = 1;
                loadData();
            }
        });

        moreIv = findViewById(R.id.more);
        moreIv.setOnClickListener(this);
        // In supplier mode the button that opens SearchCompanyActivity is hidden.
        if (type == 1) {
            moreIv.setVisibility(View.GONE);
        }

        loadLayout = findViewById(R.id.fl_view_load);

        titleView = findViewById(R.id.tv_view_title);
        titleView.setText(title);

        LinearLayout showLayout = findViewById(R.id.ll_show_history);
        LinearLayout historyLayout = findViewById(R.id.ll_history);

        searchEt = findViewById(R.id.et_content);
        searchEt.setOnClickListener(this);
        searchEt.setHint("客户名称、信用代码");
        backIv = findViewById(R.id.iv_back);
        backIv.setOnClickListener(this);
        searchBtn = findViewById(R.id.tv_search);
        searchBtn.setOnClickListener(this);

        recyclerView = findViewById(R.id.rc_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the mode and this activity as its item click listener, which routes
        // row taps to onItemClick.
        adapter = new AutheCustomerAdapter(this, type, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);

        // The first page loads only after the adapter, loadLayout and searchEt exist, because
        // loadData uses all three.
        loadData();

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search button shows only while the field has focus. Losing focus hides it and the
        // keyboard.
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        bindSearchWatcher();

        // Touching the list dismisses the keyboard. Returning false lets the list still handle the
        // touch for scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });

        // A soft-input height of 0 means the keyboard closed, so the field's focus is cleared as
        // well.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                if (i == 0) {
                    hideKeyboard();
                }
            }
        });
    }

    public void bindSearchWatcher() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only stored here; searches run from the search button, filters or paging.
                keyword = editable.toString().trim();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored. Result 200 reloads from page 1. Result 201 from the detail
        // screen carries the edited row under "customer" and replaces only the item at
        // clickPosition.
        if (resultCode == 200) {
            page = 1;
            loadData();
        }
        if (resultCode == 201) {
            String dataStr = data.getStringExtra("customer");
            WorkQualifiedSupplier customer = new Gson().fromJson(dataStr, WorkQualifiedSupplier.class);
            adapter.setData(clickPosition, customer);
            adapter.notifyItemChanged(clickPosition);
        }
    }

    /**
     * 弹起键盘
     */
    public void showKeyboard() {
        //弹起键盘
        inputManager.showSoftInput(searchEt, 0);
    }

    public void hideKeyboard() {
        // Clearing focus first triggers the focus listener, which also hides the search button.
        searchEt.clearFocus();
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public final void loadData() {
        // type 0 goes to getSupplierList, and any other value goes to the qualified-supplier
        // endpoint.
        if (type == 0) {
            loadSupplierList();
            return;
        }

        loadWorkQualifiedList();
    }

    public final void loadSupplierList() {
        // A first-page load shows the loading overlay and empties the list. It also makes the
        // search field untouchable for focus until the user taps it again in onClick.
        if (page == 1) {
            loadLayout.setVisibility(View.VISIBLE);
            searchEt.setFocusableInTouchMode(false);
            searchEt.clearFocus();
            list.clear();
            adapter.notifyDataSetChanged();
        }

        // Both keys are rewritten on every call, so a cleared search sends a null searchValue
        // instead of the previous keyword.
        params.put("pageNum", String.valueOf(page));
        params.put("searchValue", keyword);

        // A non-empty keyword is highlighted by the adapter and saved to the search history under
        // type 9 for the current user. An empty one clears the highlight.
        if (!StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);

            DemandSearchHistory demandSearchHistory = new DemandSearchHistory();
            demandSearchHistory.setUserId(user.getId());
            demandSearchHistory.setContent(keyword);
            demandSearchHistory.setType(9);
            app.saveSearchHistory(demandSearchHistory);
        } else {
            adapter.setKeyword(null);
        }

        HttpUtils.getWithParamsSecure("/system/supplier/getSupplierList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed first page only hides the overlay. A failed later page rolls
                        // page back so the next load-more asks for the same page again; for
                        // example, a failure on page 3 sets page to 2, and the retry requests 3.
                        if (page == 1) {
                            loadLayout.setVisibility(View.GONE);
                        } else {
                            page -= 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The response carries the rows as a "data" array and the total count. rows is
                // null when the array is absent, and then nothing is appended.
                JSONObject json = JSON.parseObject(response);
                String data = json.getString("data");
                total = json.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkQualifiedSupplier>>() {
                }.getType();
                final List<WorkQualifiedSupplier> rows = gson.fromJson(data, type);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null)
                            list.addAll(rows);
                        // The title shows the total, for example the base title followed by
                        // "（40）".
                        titleView.setText(title + "（" + total + "）");
                        // An empty list skips setNewData, so the adapter's empty view stays
                        // visible.
                        if (list.size() > 0) {
                            adapter.setNewData(list);
                        }
                        if (page == 1) {
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same paging, search and history steps as loadSupplierList but calls the
     * qualified-supplier endpoint. A change to one usually needs to be made in the other too.
     */
    public final void loadWorkQualifiedList() {
        if (page == 1) {
            loadLayout.setVisibility(View.VISIBLE);
            searchEt.setFocusableInTouchMode(false);
            searchEt.clearFocus();
            list.clear();
            adapter.notifyDataSetChanged();
        }

        params.put("pageNum", String.valueOf(page));
        params.put("searchValue", keyword);

        if (!StringUtils.isEmpty(keyword)) {
            adapter.setKeyword(keyword);

            DemandSearchHistory demandSearchHistory = new DemandSearchHistory();
            demandSearchHistory.setUserId(user.getId());
            demandSearchHistory.setContent(keyword);
            demandSearchHistory.setType(9);
            app.saveSearchHistory(demandSearchHistory);
        } else {
            adapter.setKeyword(null);
        }

        HttpUtils.getWithParamsSecure("/system/supplier/getWorkQualifiedSupplierList", params, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            loadLayout.setVisibility(View.GONE);
                        } else {
                            page -= 1;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject json = JSON.parseObject(response);
                String data = json.getString("data");
                // The total is stored on the background callback and read by onLoadMoreRequested
                // to decide when paging ends.
                total = json.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WorkQualifiedSupplier>>() {
                }.getType();
                final List<WorkQualifiedSupplier> rows = gson.fromJson(data, type);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null)
                            list.addAll(rows);
                        titleView.setText(title + "（" + total + "）");
                        if (list.size() > 0) {
                            adapter.setNewData(list);
                        }
                        if (page == 1) {
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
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
                // Makes the field focusable by touch again, since a page-1 load turns that off,
                // then focuses it and opens the keyboard.
                searchEt.setFocusableInTouchMode(true);
                searchEt.requestFocus();
                showKeyboard();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.more:
                if (!clickable) return;
                clickable = false;
                Intent intent = new Intent(this, SearchCompanyActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_search:
                // Restarts from page 1 with the keyword that was last typed.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging stops once the loaded rows reach total; with 40 rows loaded and a total of 40 the
        // list is marked as ended and no request is made.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        // The page advances before the request, and the error callback rolls it back if the
        // request fails.
        page++;
        loadData();
    }

    @Override
    public void onItemClick(View view, int position, WorkQualifiedSupplier publish) {
        switch (view.getId()) {
            case R.id.fl_phone:
                phoneDialog.show();
                publish.getId();
                break;
            default:
                if (!clickable) return;
                clickable = false;
                // Position is stored only on the path that opens the detail screen, which is the
                // one whose result uses it.
                clickPosition = position;
                Intent intent = new Intent(this, AutheCustomerDetailActivity.class);
                intent.putExtra("supplier", new Gson().toJson(publish));
                // The detail screen gets type 2 for the qualified-supplier list and 0 for the
                // customer list. A 201 result from it replaces this row.
                intent.putExtra("type", type == 1 ? 2 : 0);
                startActivityForResult(intent, 201);
                break;
        }
    }
}
