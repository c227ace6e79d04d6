/*
 * Shows a paged, searchable and filterable list of CRM customers from the server; in selection
 * mode it returns a tapped customer to the caller instead. The sort, type and salesperson screens
 * and the search button all write into the shared queryParams map, set customerPage back to 1 and
 * call loadCustomers. loadCustomers fetches one page of 18 rows, appends it to customerList and
 * gives the whole list to the adapter, and the adapter's load-more callback moves to the next page
 * until the loaded count reaches the server total. Tapping a row's phone area opens a bottom sheet
 * that pages through that customer's contacts the same way and dials the chosen number. Other taps
 * open the detail screen, and results from the detail or add screen update one row or reload the
 * list.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.content.Intent;
import android.net.Uri;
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
import com.example.dingtong.ui.work_bench.crm.adapter.BusContactsListAdapter;
import com.example.dingtong.ui.work_bench.crm.adapter.CustomerAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.BusContacts;
import com.example.dingtong.work.erp_entity.BusCustomer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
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

public class CustomerActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<BusCustomer> {
    /**
     * Read from the launching intent's "type" extra, which defaults to 0; when it is 1,
     * onItemClick returns the tapped customer instead of opening its detail.
     */
    private int type;      //0代表crm，1代表选择客户
    private RecyclerView recyclerView;
    private CustomerAdapter customerAdapter;
    private ImageView backButton;
    private ImageView moreButton;
    private FrameLayout viewLoadLayout;
    private EditText searchInput;
    private TextView customerTitle;
    private TextView contactsTitle;
    private TextView searchButton;
    private String searchKeyword;
    /**
     * Set from the "total" field of each customer response; onLoadMoreRequested compares the
     * loaded row count against it.
     */
    private Long customerTotal;
    private Long customerId;
    private long contactsTotal;
    private int customerPage;
    private int contactsPage;
    private List<BusCustomer> customerList;
    /**
     * Set true in onResume and false when the detail or add screen is launched, so repeated taps
     * ignore each other until this activity resumes.
     */
    private boolean canClick;
    /**
     * Remembers which row opened the detail screen, so a result with code 201 replaces that same
     * row.
     */
    private int clickedPosition;
    private Map<String, String> queryParams;
    private Myapplication app;
    private LoginUser loginUser;
    private BottomSheetDialog screenDialog;
    private InputMethodManager inputMethodManager;
    private BottomSheetDialog contactsDialog;
    private List<BusContacts> contactsList;
    private BusContactsListAdapter contactsAdapter;
    private FrameLayout contactsLoadLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_customer);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        loginUser = app.loadLoginUser();
        customerList = new ArrayList<>();
        // Page 1 is treated by loadCustomers as a fresh load that clears the list and shows the
        // loading overlay.
        customerPage = 1;
        queryParams = new HashMap<>();
        // Every customer request reuses this one map, so sort, filter and keyword entries stay in
        // place across pages until something replaces them.
        queryParams.put("pageSize", "18");
        type = getIntent().getIntExtra("type", 0);
        initView();
    }
    private void initView() {
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        TypeScreen typeScreen = findViewById(R.id.typeScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);
        // The chosen index is sent as the sort value, so picking the third label (index 2) sends
        // sort=2; the page goes back to 1 so the list reloads from the start.
        sortScreen.setListener((IntSelectListener) position -> {
            queryParams.put("sort", String.valueOf(position));
            customerPage=1;
            loadCustomers();
        });
        sortScreen.setDataList(Arrays.asList("创建时间降序 （默认）",
                "创建时间升序",
                "下单时间降序",
                "下单时间升序"));
        typeScreen.setListener((IntSelectListener) position -> {
            // Position 0 stores null for the key, which replaces any earlier type choice; any
            // other position is sent as the id itself.
            if (position==0){
                queryParams.put("custtypeid", null);
            }else {
                queryParams.put("custtypeid", String.valueOf(position));
            }
            customerPage=1;
            loadCustomers();
        });
        saleScreen.setListener((IntSelectListener) position -> {
            if (position==0){
                // Same rule as the type filter: position 0 clears the salesperson value and any
                // other position is sent as the id.
                queryParams.put("coSalseid", null);
            }else {
                queryParams.put("coSalseid", String.valueOf(position));
            }
            customerPage=1;
            loadCustomers();
        });
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        viewLoadLayout = findViewById(R.id.fl_view_load);
        customerTitle = findViewById(R.id.tv_view_title);
        LinearLayout showHistoryLayout = findViewById(R.id.ll_show_history);
        LinearLayout historyLayout = findViewById(R.id.ll_history);
        searchInput = findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the mode and this activity as its item listener, so every row tap
        // comes back to onItemClick.
        customerAdapter = new CustomerAdapter(this, type, this);
        recyclerView.setAdapter(customerAdapter);
        customerAdapter.setOnLoadMoreListener(this, recyclerView);
        View view = View.inflate(this, R.layout.null_view, null);
        // This view is shown by the adapter while it holds no rows.
        customerAdapter.setEmptyView(view);
        // The first page loads here, before the focus and keyboard listeners below are attached.
        loadCustomers();
        inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The search button is visible only while the input has focus; losing focus hides
                // both the button and the keyboard.
                if (hasFocus){
                    searchButton.setVisibility(View.VISIBLE);
                }else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        setupSearchListener();
        initContactsDialog();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the RecyclerView, so scrolling and row taps
                // still work after the keyboard closes.
                hideKeyboard();
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int i) {
                // A height of 0 means the soft keyboard has closed; clearing focus then also hides
                // the search button.
                if (i==0){
                    hideKeyboard();
                }
            }
        });
    }
    /**
     * clearFocus fires the focus listener, which calls back into this method; on that second call
     * focus is already cleared, so the loop stops there.
     */
    public void hideKeyboard(){
        searchInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    public void showKeyboard(){
        // This only opens the keyboard once the et_content click has made the field focusable and
        // given it focus.
        inputMethodManager.showSoftInput(searchInput, 0);
    }
    /**
     * The sheet is built once and reused for every customer; onItemClick resets its page and list
     * before each show.
     */
    private void initContactsDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView dialogClose = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);
        contactsLoadLayout = dialogView.findViewById(R.id.fl_load);
        contactsTitle = dialogView.findViewById(R.id.tv_title);
        contactsTitle.setText("联系人列表");
        //初始化Dialog控件
        contactsDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        //设置弹出窗口的视图
        contactsDialog.setContentView(dialogView);
        //设置点击外部可取消弹出窗口
        contactsDialog.setCanceledOnTouchOutside(true);
        //点击关闭按钮，取消弹出窗口
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactsDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactsAdapter = new BusContactsListAdapter(this);
        recyclerView.setAdapter(contactsAdapter);
        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusContacts busContacts = contactsAdapter.getItem(position);
                String phone = null;
                //打开拨号界面，输入并显示当前联系人电话
                if (!StringUtils.isEmpty(busContacts.getTelephone())) {
                    phone = busContacts.getTelephone();
                } else if (!StringUtils.isEmpty(busContacts.getPhone())) {
                    phone = busContacts.getPhone();
                } else {
                    ToastUtils.show(CustomerActivity.this, "电话为空");
                    return;
                }
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                contactsDialog.dismiss();
            }
        });
        contactsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With a total of 40 and pages of 18, load-more asks for page 3 once 36 rows are
                // shown, and ends after all 40 are loaded.
                if (contactsAdapter.getData().size() >= contactsTotal) {
                    contactsAdapter.loadMoreEnd(false);
                } else {
                    contactsPage += 1;
                    loadContacts();
                }
            }
        }, recyclerView);
    }
    /**
     * Depends on customerId and contactsList being set by onItemClick; page 1 resets the title and
     * total and shows the sheet's loading overlay.
     */
    public void loadContacts() {
        if (contactsPage == 1) {
            contactsTitle.setText("联系人列表");
            contactsTotal = 0L;
            contactsLoadLayout.setVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(contactsPage));
        params.put("pageSize", "18");
        params.put("cusid", customerId.toString());
        HttpUtils.getWithParamsSecure("/crm/contacts/getContactsList", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // Only the first page has an overlay to hide; a failed later page leaves
                // contactsPage unchanged.
                if (contactsPage == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contactsLoadLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("data");
                contactsTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<BusContacts>>(){}.getType();
                if (gson.fromJson(data, type) != null) {
                    // contactsList collects the rows of every page, and the whole list is handed
                    // to the adapter each time.
                    contactsList.addAll(gson.fromJson(data, type));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contactsList.size() > 0) {
                            contactsAdapter.setNewData(contactsList);
                        }
                        // The title shows the server total, not the number of rows loaded so far.
                        contactsTitle.setText("联系人列表（" + contactsTotal + "）");
                        if (contactsPage == 1) {
                            contactsLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
    /**
     * Typing only stores the keyword; a search runs when tv_search is clicked or a filter changes,
     * and loadCustomers reads the keyword on page 1.
     */
    public void setupSearchListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming turns "  abc " into "abc", and input of only spaces becomes empty,
                // which counts as no keyword.
                searchKeyword = s.toString().trim();
            }
        });
    }
    private void loadCustomers() {
        if (customerPage == 1) {
            viewLoadLayout.setVisibility(View.VISIBLE);
            // On a fresh load the input stops being focusable by touch and loses focus, which
            // closes the search field; the et_content click turns this back on.
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            customerList.clear();
            customerAdapter.notifyDataSetChanged();
        }
        queryParams.put("pageNum", String.valueOf(customerPage));
        // The keyword is taken on the first page and kept for later pages, so paging keeps the
        // same search; it is null until something has been typed.
        if (customerPage == 1) {
            queryParams.put("fullname", searchKeyword);
        }
        // Reading the keyword back from the map means later pages use the page-1 keyword even if
        // the text has changed since.
        String keyword = queryParams.get("fullname");

        if (!StringUtils.isEmpty(keyword)) {
            // The keyword goes to the adapter and is saved as search history of type 9 for the
            // logged-in user; this also happens on every later page of the same search.
            customerAdapter.setKeyword(keyword);
            DemandSearchHistory demandSearchHistory = new DemandSearchHistory();
            demandSearchHistory.setUserId(loginUser.getId());
            demandSearchHistory.setContent(keyword);
            demandSearchHistory.setType(9); //搜索客户历史
            app.saveSearchHistory(demandSearchHistory);
        } else {
            customerAdapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/crm/customer/getCustomerList", queryParams, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed later page moves customerPage back by one, so the next
                        // load-more asks for the same page again, and loadMoreFail shows the
                        // adapter's failed state.
                        if (customerPage == 1) {
                            viewLoadLayout.setVisibility(View.GONE);
                        } else {
                            customerPage -= 1;
                            customerAdapter.loadMoreFail();
                        }
                    }
                });
            }

            @Override
            public void myRespones(String result) {
                super.myRespones(result);
                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("data");
                customerTotal = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<BusCustomer>>() {
                }.getType();
                // Parsed on the callback thread; the list and views are only touched inside
                // runOnUiThread below.
                final List<BusCustomer> rows = gson.fromJson(data, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rows != null) {
                            // New rows are appended to customerList, which holds every loaded
                            // page, and the whole list is set on the adapter.
                            customerList.addAll(rows);
                        }
                        customerTitle.setText("客户列表（" + customerTotal + "）");
                        if (customerList.size() > 0) {
                            customerAdapter.setNewData(customerList);
                        }
                        if (customerPage == 1) {
                            viewLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
    @Override
    public void onItemClick(View view, int position, BusCustomer busCustomer) {
        // In selection mode any tap on the row, whatever view it hit, returns the customer as JSON
        // with result code 200 and closes this screen.
        if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("customer", new Gson().toJson(busCustomer));
            setResult(200, intent);
            finish();
            return;
        }
        switch (view.getId()) {
            case R.id.fl_phone:
                //弹出联系人列表，选择联系人拨打电话
                contactsPage = 1;
                contactsDialog.show();
                contactsList = new ArrayList<>();
                customerId = busCustomer.getId();
                loadContacts();
                break;
            default:
                // Once set false, further taps are ignored until onResume runs after the detail
                // screen has been shown.
                if (!canClick) {
                    return;
                }
                canClick = false;
                clickedPosition = position;
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                intent.putExtra("customer", new Gson().toJson(busCustomer));
                startActivityForResult(intent, 201);
                break;
        }
    }
    @Override
    public void onLoadMoreRequested() {
        // With a total of 50, pages 1 to 3 give 54 requested slots, but after page 3 the count of
        // 50 reaches the total and loading ends.
        if (customerAdapter.getData().size() >= customerTotal) {
            customerAdapter.loadMoreEnd(false);
        } else {
            customerPage += 1;
            loadCustomers();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        canClick = true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These branches check the result code, not the request code: 200 reloads the list from
        // page 1, and 201 reads the "customer" extra and replaces the row at clickedPosition.
        if (resultCode == 200) {
            customerPage = 1;
            loadCustomers();
        }
        if (resultCode == 201) {
            String json = data.getStringExtra("customer");
            BusCustomer customer = new Gson().fromJson(json, BusCustomer.class);
            customerAdapter.setData(clickedPosition, customer);
            customerAdapter.notifyItemChanged(clickedPosition);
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
            case R.id.tv_search:
                // The list is cleared here; loadCustomers then reads the current searchKeyword
                // because the page is 1.
                customerPage = 1;
                customerList.clear();
                customerAdapter.notifyDataSetChanged();
                loadCustomers();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
            case R.id.et_content:
                // This undoes the focus lock set by loadCustomers; requesting focus also shows the
                // search button through the focus listener.
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                showKeyboard();
                break;
            case R.id.more:
                // The add screen is opened with request code 200 and is guarded by the same
                // canClick flag as the detail screen.
                if (!canClick) {
                    return;
                }
                canClick = false;
                startActivityForResult(new Intent(this, AddCustomerActivity.class), 200);
                break;
        }
    }
}
