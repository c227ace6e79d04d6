/*
 * Shows a paged, searchable and filterable list of suppliers from /erp/supp/getSuppList, plus a
 * bottom sheet that lists one supplier's contacts and can dial them. The sort, type and sales
 * filters write into the shared queryParams map. loadSupps adds pageNum and fullname to that map
 * and sends it. A page-1 load clears the list and shows a loader, while later pages append to the
 * list. Tapping a row does one of three things: in pick mode it returns the supplier to the
 * caller; on its phone area it opens the contacts sheet; anywhere else it opens the detail screen,
 * whose result replaces that row. The contacts sheet is built once by initContactsDialog, and
 * loadContacts then pages /erp/suppcontacts/getContactsList for the chosen supplierId.
 */
package com.example.dingtong.ui.work_bench.crm;

import android.annotation.SuppressLint;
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
import com.example.dingtong.config.my_view.SortScreen;
import com.example.dingtong.config.my_view.TypeScreen;
import com.example.dingtong.config.my_view.UserCompanyScreen;
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crm.adapter.SupContactsListAdapter;
import com.example.dingtong.ui.work_bench.crm.adapter.SuppAdapter;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;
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

import com.google.gson.reflect.TypeToken;

/**
 * Acts as its own click listener, as the load-more listener for the supplier list and as the item
 * listener handed to SuppAdapter, so all three kinds of event land in methods of this class.
 */
public class SuppActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ItemClickListener<ErpSupp> {
    private Myapplication app;
    private RecyclerView recyclerView;
    private FrameLayout viewLoadLayout;
    private FrameLayout contactsLoadLayout;
    private ImageView moreButton;
    private ImageView backButton;
    private TextView searchButton;
    private SuppAdapter suppAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * 1-based page of the supplier list; loadSupps treats 1 as a fresh query and anything higher
     * as an append.
     */
    private int pageNum;
    /**
     * Read from the "type" extra; 1 turns row taps into picking a supplier for the caller, and any
     * other value (0 when absent) only browses.
     */
    private int pickMode;
    /**
     * Latest trimmed search text from the watcher; it reaches the request only when a page-1 load
     * copies it into queryParams.
     */
    private String keyword;
    private EditText searchEdit;
    private List<ErpSupp> suppList;
    /**
     * Shared request parameters: the filters and sort write into it, loadSupps adds pageNum and
     * fullname, and pageSize stays at 18 from onCreate.
     */
    private Map<String,String> queryParams;
    private BottomSheetDialog screenDialog;
    private LoginUser loginUser;
    private Long supplierId;
    private List<ErpSuppcontacts> contactsList;
    private long contactsTotal;
    /**
     * Stops quick repeated taps from launching the add or detail screen twice; it is cleared on
     * launch and set again in onResume once this screen is back in front.
     */
    private boolean clickEnabled;
    /**
     * Row opened in the detail screen, reused when its result comes back to replace that row.
     */
    private int clickedPosition;
    private int contactsPage;
    private TextView viewTitle;
    /**
     * Server total from the last supplier response; it stays null until the first response
     * arrives.
     */
    private Long totalSupp;
    private TextView contactsTitle;
    private SupContactsListAdapter contactsAdapter;
    private BottomSheetDialog contactsDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_supp);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication)getApplication();
        loginUser=app.loadLoginUser();
        suppList=new ArrayList<>();
        pageNum=1;
        queryParams=new HashMap<>();
        // Each page asks for 18 rows, which the load-more check below relies on when comparing
        // against totalSupp.
        queryParams.put("pageSize","18");
        pickMode=getIntent().getIntExtra("type",0);
        initView();
    }
    @Override
    public void onLoadMoreRequested() {
        // Compares the rows held with the server total; e.g. with a total of 40 at 18 rows per
        // page, load-more at 18 and 36 rows fetches pages 2 and 3, and at 40 rows the adapter is
        // told there is nothing more.
        if (suppAdapter.getData().size() >= totalSupp) {
            suppAdapter.loadMoreEnd(false);
        } else {
            pageNum++;
            loadSupps();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms taps once a launched child screen has closed and this one is visible again.
        clickEnabled=true;

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.more:
                if (!clickEnabled){
                    return;
                }
                clickEnabled=false;
                // Uses request code 200; the reload in onActivityResult checks the result code,
                // not this request code.
                startActivityForResult(new Intent(this, AddSuppActivity.class),200);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_content:
                //获取焦点
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                //显示键盘
                showKeyboard();
                break;
            case R.id.tv_search:
                // A new search restarts at page 1, so that loadSupps copies the current keyword
                // into the query.
                pageNum=1;
                suppList.clear();
                suppAdapter.notifyDataSetChanged();
                loadSupps();
                break;
            case R.id.ll_screen:
                screenDialog.show();
                break;
        }
    }
    /**
     * 显示键盘
     */
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchEdit, 0);
    }
    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        //取消焦点
        searchEdit.clearFocus();
        // Hides the keyboard through the decor view's window token, so no particular view has to
        // be the one holding focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    private void initView(){
        SortScreen sortScreen=findViewById(R.id.sortScreen);
        TypeScreen typeScreen=findViewById(R.id.typeScreen);
        UserCompanyScreen saleScreen=findViewById(R.id.saleScreen);
        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectIndex) {
                // The selected index is sent directly as the sort code, so the index order must
                // match the order of the labels set below.
                queryParams.put("sort",String.valueOf(selectIndex));
                pageNum=1;
                loadSupps();
            }
        });
        // Four labels with indexes 0 to 3; index 0 is the default ordering.
        sortScreen.setDataList(Arrays.asList(new String[]{"创建时间降序 （默认）", "创建时间升序", "下单时间降序", "下单时间升序"}));
        typeScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectIndex) {
                if (selectIndex==0){
                    // Index 0 means no type filter, so the key keeps a null value instead of a
                    // number.
                    queryParams.put("custtypeid",null);
                }else {
                    queryParams.put("custtypeid",String.valueOf(selectIndex));
                }

                pageNum=1;
                loadSupps();
            }
        });
        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int selectIndex) {
                if (selectIndex==0){
                    // Works like the type filter: index 0 clears the key, and any other index is
                    // sent as the id.
                    queryParams.put("coSalseid",null);
                }else {
                    queryParams.put("coSalseid",String.valueOf(selectIndex));
                }

                pageNum=1;
                loadSupps();
            }
        });
        moreButton=findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        viewLoadLayout = findViewById(R.id.fl_view_load);
        viewTitle = findViewById(R.id.tv_view_title);
        LinearLayout linearLayout = findViewById(R.id.ll_show_history);
        LinearLayout history = findViewById(R.id.ll_history);
        searchEdit = findViewById(R.id.et_content);
        searchEdit.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives pickMode and this activity as its item listener, so row taps come
        // back to onItemClick.
        suppAdapter = new SuppAdapter(this,pickMode,this);
        recyclerView.setAdapter(suppAdapter);
        suppAdapter.setOnLoadMoreListener(this, recyclerView);
        View emptyViewSupp = View.inflate(this, R.layout.null_view, null);
        suppAdapter.setEmptyView(emptyViewSupp);
        // The first page is requested as soon as the list and its adapter exist.
        loadSupps();
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the search button. Losing focus, including through the
                // clearFocus in loadSupps, hides the button and the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        addSearchWatcher();
        initContactsDialog();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returns false so the list still receives the touch and can scroll.
                return false;
            }
        });
        KeyboardUtils.registerSoftInputChangedListener(this, state -> {
            // A reported state of 0 means the soft keyboard has closed, so focus is dropped as
            // well and the search button hides.
            if (state == 0) {
                hideKeyboard();
            }
        });
    }
    private void loadSupps() {
        if (pageNum==1){
            // A page-1 load is a fresh query: it shows the loader, takes focus off the search box
            // and empties the list before any response arrives.
            viewLoadLayout.setVisibility(View.VISIBLE);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.clearFocus();
            suppList.clear();
            suppAdapter.notifyDataSetChanged();
        }
        queryParams.put("pageNum",String.valueOf(pageNum));
        // fullname is put on the first page, so an empty search sends a null value, the same as a
        // cleared filter; later pages keep it, so paging keeps the same search.
        if (pageNum==1){
            queryParams.put("fullname",keyword);
        }
        // Read back from the map so that later pages still use the search sent with page 1.
        String searched=queryParams.get("fullname");
        if (!StringChecks.isEmpty(searched)){
            suppAdapter.setKeyword(searched);
            // Each load with a non-empty search, later pages included, stores a history entry of
            // type 9 for the logged-in user.
            DemandSearchHistory demandSearchHistory=new DemandSearchHistory();
            demandSearchHistory.setUserId(loginUser.getId());
            demandSearchHistory.setContent(searched);
            demandSearchHistory.setType(9);
            app.saveSearchHistory(demandSearchHistory);
        }else {
            suppAdapter.setKeyword(null);
        }
        HttpUtils.getWithParamsSecure("/erp/supp/getSuppList", queryParams, this, new ResponseCallback(this) {
            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    // A failed first page only hides the loader. A failed later page steps pageNum
                    // back so the next load-more asks for the same page; e.g. a failure on page 3
                    // resets pageNum to 2, and the retry increments it to request page 3 again.
                    if (pageNum==1){
                        viewLoadLayout.setVisibility(View.GONE);
                    }else {
                        pageNum--;
                        suppAdapter.loadMoreFail();
                    }
                    }
                });
            }

            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                JSONObject object= JSON.parseObject(body);
                String data=object.getString("data");
                // The total is stored before the switch to the UI thread, and the next load-more
                // check compares against it.
                totalSupp =object.getLong("total");
                Gson gson=new Gson();
                Type collectionType=new TypeToken<List<ErpSupp>>(){}.getType();
                // Parses the data array into suppliers; a null result adds nothing to the list.
                final List<ErpSupp> myModelList=gson.fromJson(data , collectionType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myModelList!=null){
                            suppList.addAll(myModelList);
                        }
                        viewTitle.setText("供应商列表（"+ totalSupp +"）");
                        // The whole accumulated list goes back to the adapter. A page-1 load
                        // therefore starts from the list emptied above, and a later page shows the
                        // old rows plus the new ones.
                        suppAdapter.setNewData(suppList);
                        if (pageNum==1){
                            viewLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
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
                // Only stores the text; nothing loads until the search button is pressed or
                // another page-1 load runs.
                keyword=s.toString().trim();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position, ErpSupp erpSupp) {
        // In pick mode the supplier goes back to the caller as JSON under "supp" with result code
        // 200, and this screen closes.
        if (pickMode ==1){
            Intent intent=new Intent();
            intent.putExtra("supp",new Gson().toJson(erpSupp));
            setResult(200,intent);
            finish();
            return;
        }
        // A tap on the row's phone area opens the contacts sheet instead of the detail screen,
        // starting again at contacts page 1 with a new list.
        if (view.getId()== R.id.fl_phone){
            contactsPage=1;
            contactsDialog.show();
            contactsList=new ArrayList<>();
            // supplierId and contactsList must both be set before loadContacts runs, because it
            // reads both.
            supplierId=erpSupp.getId();
            loadContacts();
        }else {
            if (!clickEnabled){
                return;
            }
            clickEnabled=false;
            clickedPosition=position;
            Intent intent= new Intent(this, SuppDetailActivity.class);
            intent.putExtra("supp",new Gson().toJson(erpSupp));
            startActivityForResult(intent,201);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code decides what happens: 200 reloads the list from page 1, and 201 carries
        // an edited supplier as JSON in "supp" that replaces the row at clickedPosition.
        if (resultCode==200){
            pageNum=1;
            loadSupps();
        }
        if (resultCode==201){
            String supplierJson=data.getStringExtra("supp");
            ErpSupp jsonResult= new Gson().fromJson(supplierJson, ErpSupp.class);
            suppAdapter.setData(clickedPosition,jsonResult);
            suppAdapter.notifyItemChanged(clickedPosition);
        }

    }
    /**
     * Builds the contacts bottom sheet once. Its adapter dials a contact when tapped and loads
     * more pages while fewer than contactsTotal contacts are shown.
     */
    private void initContactsDialog() {
        contactsDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        @SuppressLint("InflateParams") View dialogView = View.inflate(this, R.layout.dialog_list, null);
        ImageView imageView = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recy_list);
        contactsLoadLayout = dialogView.findViewById(R.id.fl_load);
        contactsTitle = dialogView.findViewById(R.id.tv_title);
        contactsTitle.setText("联系人列表");
        contactsDialog.setContentView(dialogView);
        contactsDialog.setCanceledOnTouchOutside(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsDialog.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactsAdapter = new SupContactsListAdapter(this);
        recyclerView.setAdapter(contactsAdapter);
        contactsAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ErpSuppcontacts contacts = contactsAdapter.getItem(position);
                String phoneNumber = null;
                // The telephone field wins over the phone field; if both are empty a toast is
                // shown and nothing is dialed.
                if (!StringChecks.isEmpty(contacts.getTelephone())) {
                    phoneNumber = contacts.getTelephone();
                } else if (!StringChecks.isEmpty(contacts.getPhone())) {
                    phoneNumber = contacts.getPhone();
                } else {
                    ToastUtils.show(SuppActivity.this, "电话为空");
                    return;
                }
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
                contactsDialog.dismiss();
            }
        });
        contactsAdapter.setOnLoadMoreListener( new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the same paging rule as the supplier list, with contactsTotal and 18 rows
                // per page.
                if (contactsAdapter.getData().size() >=contactsTotal ) {
                    contactsAdapter.loadMoreEnd(false);
                } else {
                    contactsPage++;
                    loadContacts();
                }
            }
        },recyclerView);
    }
    /**
     * Requests one page of contacts for supplierId and appends them to contactsList; a page-1
     * request also resets the title and total and shows the sheet's loader.
     */
    public void loadContacts() {
        if (contactsPage == 1) {
            contactsTitle.setText("联系人列表");
            // Reset for the newly chosen supplier; the response sets it again before the title
            // shows it.
            contactsTotal = 0;
            contactsLoadLayout.setVisibility(View.VISIBLE);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(contactsPage));
        map.put("pageSize", "18");
        // Built as a separate map rather than queryParams, so the supplier filters and search are
        // not sent with the contacts request.
        map.put("suid", supplierId.toString());
        HttpUtils.getWithParamsSecure("/erp/suppcontacts/getContactsList", map, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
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
            public void myRespones(String body) {
                super.myRespones(body);
                JSONObject object = JSON.parseObject(body);
                String data = object.getString("data");
                contactsTotal = object.getLong("total");
                Gson gson = new Gson();
                Type collectionType = new TypeToken<List<ErpSuppcontacts>>() {
                }.getType();
                List<ErpSuppcontacts> myModelList;
                // The data is parsed twice: once to check for null, and again to get the list that
                // is appended.
                if (gson.fromJson(data, collectionType) != null) {
                    myModelList = gson.fromJson(data, collectionType);
                    contactsList.addAll(myModelList);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter's current rows in place instead of
                        // setting an empty list.
                        if (contactsList.size() > 0) {
                            contactsAdapter.setNewData(contactsList);
                        }
                        contactsTitle.setText("联系人列表（" + contactsTotal + "）");
                        if (contactsPage == 1) {
                            contactsLoadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
