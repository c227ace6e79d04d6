/*
 * Searches companies by keyword and shows the results in a paged list of 18 per page, fetching
 * more as the user scrolls. A search needs at least two characters; it resets the page to 1,
 * clears the accumulated list and calls requestSearch. Each reply is appended to companies, and
 * the adapter is given that list again. The adapter's load-more callback compares the loaded count
 * with the server total to decide whether to fetch the next page. Tapping a company turns it into
 * a WorkQualifiedSupplier passed as JSON to the detail screen. A result code of 200 from that
 * screen is passed back, and this screen closes.
 */
package com.example.dingtong.ui.work_bench.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.ui.work_bench.company.adapter.CompanyListAdapter;
import com.example.dingtong.ui.work_bench.crm.AutheCustomerDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.Company;
import com.example.dingtong.work.entity.WorkQualifiedSupplier;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.DialogUtils;
import statusbar.StatusBarHelper;
import app.toast.ToastHelper;
import app.util.WatermarkHelper;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SearchCompanyActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText searchEdit;
    private String keyword;
    private TextView searchView;
    private RecyclerView recyclerView;
    private CompanyListAdapter adapter;
    private ImageView backView;
    /**
     * Holds every page loaded so far; it is cleared when a new search starts and passed whole to
     * the adapter after each page.
     */
    private List<Company> companies;
    private InputMethodManager inputManager;
    private boolean clickable;
    /**
     * Page number, starting at 1; load-more increments it before the request, and a failed
     * load-more request decrements it.
     */
    private int pageIndex;
    /**
     * Total matches reported by the server, compared with the number of loaded items to stop
     * paging.
     */
    private long totalCount;
    /**
     * Reused for every request: pageSize is set once in onCreate, while searchValue and pageNum
     * are overwritten on each call.
     */
    private Map<String, String> requestParams;

    //隐藏键盘
    public void hideKeyboard() {
        searchEdit.clearFocus();
        //隐藏键盘
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    //显示键盘
    public void showKeyboard() {
        //显示键盘
        inputManager.showSoftInput(searchEdit, 0);
    }

    //向服务器申请搜索
    private void requestSearch() {
        requestParams.put("searchValue", keyword);
        requestParams.put("pageNum", String.valueOf(pageIndex));
        adapter.setKeyword(keyword);
        // The full-screen loading dialog is used only for the first page; later pages rely on the
        // adapter's load-more footer.
        if (pageIndex == 1) {
            DialogUtils.showLoading(this);
        }
        // The page number is captured so the error handler can tell whether pageIndex has moved
        // since this request was sent.
        final int requestedPage = pageIndex;
        HttpUtils.query("/system/company/searchCompanyList", requestParams, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String string) {
                super.myRespones(string);
                DialogUtils.dismissLoading();
                JSONObject json = JSON.parseObject(string);
                String dataString = json.getString("data");
                totalCount = json.getLong("total");
                Type listType = new TypeToken<List<Company>>() {
                }.getType();
                final List<Company> page = new Gson().fromJson(dataString, listType);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends the new page instead of replacing the list, so earlier pages
                        // stay visible.
                        companies.addAll(page);
                        adapter.setNewData(companies);
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back only a failed load-more request whose page is still current.
                        // For example, if page 3 fails, pageIndex returns to 2, and the next
                        // scroll asks for page 3 again. If a new search has meanwhile reset
                        // pageIndex to 1, nothing changes.
                        if (requestedPage > 1 && pageIndex == requestedPage) {
                            pageIndex--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        companies = new ArrayList<>();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompanyListAdapter(new ItemClickListener<Company>() {
            @Override
            public void onItemClick(View view, int pos, Company data) {
                if (!clickable) {
                    return;
                }
                // Cleared so repeated taps open only one detail screen; onResume sets it again.
                clickable = false;
                // Copies the fields the detail screen needs from Company into a
                // WorkQualifiedSupplier, which is then sent as a JSON extra.
                WorkQualifiedSupplier info = new WorkQualifiedSupplier();
                info.setCompanyId(data.getId().longValue());
                info.setCompanyName(data.getName());
                info.setUscc(data.getUscCode());
                info.setCreateTime(data.getCreateTime());
                info.setState(-1);
                info.setAddress(data.getAddress());
                info.setExpireTime(data.getExpireTime());
                info.setIntroduction(data.getIntroduction());
                info.setLegalPerson(data.getLegalPerson());
                // The state ends up as the company's autheCusState value.
                info.setState(data.getAutheCusState());

                Intent intent = new Intent(SearchCompanyActivity.this, AutheCustomerDetailActivity.class);

                String supplierJson = new Gson().toJson(info);
                intent.putExtra("supplier", supplierJson);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);

            }
        }, this);
        recyclerView.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with a total of 40, two pages give 36 items, so page 3 is requested and
                // brings 4 more. The next request sees 40 >= 40 and ends paging.
                if (adapter.getData().size() >= totalCount) {
                    adapter.loadMoreEnd(false);
                } else {
                    pageIndex++;
                    requestSearch();
                }
            }
        }, recyclerView);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //隐藏键盘
                hideKeyboard();
                //返回false就不拦截事件
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored without trimming, so spaces count toward the two-character minimum.
                keyword = editable.toString();
            }
        });

        //获取焦点时显示搜索按钮
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果码为200时把结果传回并关闭界面
        if (resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // keyword stays null until the user first types, so both cases show the same
                // toast.
                if (keyword == null || keyword.length() < 2) {
                    ToastHelper.show(this, "最少两个关键字");
                    return;
                }
                // Making the field non-focusable on touch means the next tap fires onClick for
                // et_content, which makes it focusable again and opens the keyboard.
                searchEdit.setFocusableInTouchMode(false);
                searchEdit.clearFocus();
                // The adapter, page number and list are all reset before the first page of the new
                // search is requested.
                adapter.setNewData(new ArrayList<>());
                pageIndex = 1;
                companies.clear();
                requestSearch();
                break;
            case R.id.et_content:
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                showKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);  //白色状态栏
        setContentView(R.layout.activity_search_company);
        WatermarkHelper.getInstance().addWatermark(this);
        pageIndex = 1;
        requestParams = new HashMap<>();
        requestParams.put("pageSize", "18");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Allows item taps again when returning from the detail screen.
        clickable = true;
    }
}
