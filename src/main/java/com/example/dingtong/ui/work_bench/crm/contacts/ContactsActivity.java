/*
 * Shows a paged list of CRM contacts fetched from the server, with time, sort and salesperson
 * filters and a search box. Every filter is written into the shared params map. Each change resets
 * pageNum to 1 and calls loadContacts, which clears the list before it requests data. Scrolling to
 * the end raises pageNum until the list size reaches the server's total. With type 1 the screen
 * acts as a picker and returns the tapped contact. Otherwise it opens the detail or add screens
 * and uses their result codes to patch one row or reload everything.
 */
package com.example.dingtong.ui.work_bench.crm.contacts;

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
import com.example.dingtong.config.my_view.TimeScreen;
import com.example.dingtong.ui.work_bench.crm.AddCusContactsActivity;
import com.example.dingtong.ui.work_bench.crm.CusContactsDetailActivity;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.erp_entity.BusContacts;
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

import date.DateUtil;

public class ContactsActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    public ImageView backButton;
    public ImageView addButton;
    public ContactsAdapter adapter;
    /**
     * Read from the intent's "type" extra, default 0; when it is 1, params also carries the
     * "cusid" extra.
     */
    public int type; //1 时选择联系人后返回
    public RecyclerView recyclerView;
    public List<BusContacts> contactsList;
    public TextView titleView;
    /**
     * Filled from each response and compared with the loaded row count in onLoadMoreRequested.
     */
    public Long total; //总记录数
    public Myapplication app;
    public Map<String, String> params;
    /**
     * Page to request next. It is 1 after any reset, raised by load-more and lowered again when a
     * later page fails.
     */
    public int pageNum;//默认当前页
    /**
     * Set true in onResume and false when another screen is launched, so repeated taps before
     * returning cannot open it twice.
     */
    public boolean resumed;
    public EditText searchInput;
    /**
     * Kept up to date by the text watcher, but only copied into params when page 1 is requested.
     */
    public String searchContent;

    /**
     * 开始时间
     */
    public String startTime;

    /**
     * 结束时间
     */
    public String endTime;

    /**
     * InputMethodManager 控制键盘的显示隐藏、获取输入法数据
     */
    public InputMethodManager inputMethodManager;

    public void addSearchListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchContent = editable.toString().trim();
            }
        });
    }

    /**
     * 获取联系人列表
     */
    public final void loadContacts() {
        // A first page resets the screen: it shows the loading overlay, makes the search box
        // unfocusable so the keyboard closes, and empties the list.
        if (pageNum == 1) {
            loadView.setVisibility(View.VISIBLE);
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
            contactsList.clear();
            adapter.notifyDataSetChanged();
        }
        // Every filter lives in params, so each request carries the page, search text, time range,
        // sort and salesperson together. The search text is taken on page 1 and kept for later
        // pages.
        params.put("pageNum", String.valueOf(pageNum));
        if (pageNum == 1) {
            params.put("searchContent", searchContent);
        }
        // Reads the keyword back from params rather than from the field, so the highlight matches
        // what was actually sent even if the user typed more since.
        String searched = params.get("searchContent");

        if (!StringUtils.isEmpty(searched)) {
            adapter.setKeyword(searched);
        } else {
            adapter.setKeyword(null);
        }

        HttpUtils.getWithParamsSecure(
                "/crm/contacts/getContactsList",
                params, this,
                new ResponseCallback() {

                    @Override
                    public void error() {
                        super.error();
                        // The UI is updated through runOnUiThread, as the callback may arrive off
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed first page only hides the overlay. A failed later page
                                // moves pageNum back so the next load-more asks for the same page
                                // again, and the adapter shows its retry footer.
                                if (pageNum == 1) {
                                    loadView.setVisibility(View.GONE);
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

                        // total comes from fastjson while rows are parsed with Gson from the
                        // "data" string into a list of BusContacts.
                        JSONObject jsonObject = JSON.parseObject(response);

                        String dataStr = jsonObject.getString("data");

                        total = jsonObject.getLong("total");


                        Gson gson = new Gson();

                        Type listType = new TypeToken<List<BusContacts>>() {
                        }.getType();

                        final List<BusContacts> newRows = gson.fromJson(dataStr, listType);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null row list adds nothing, but the title count and overlay
                                // are still updated.
                                if (newRows != null) {
                                    contactsList.addAll(newRows);
                                }

                                titleView.setText("联系人列表（" + total + "）");
                                // The adapter is given the same accumulated list, so pages are
                                // appended rather than replaced.
                                adapter.setNewData(contactsList);

                                if (pageNum == 1) {
                                    loadView.setVisibility(View.GONE);
                                }
                            }
                        });


                    }
                });
    }

    /**
     * 隐藏键盘并清除焦点
     */
    public void hideKeyboard() {
        searchInput.clearFocus();
        // Uses the decor view's token, so the keyboard is hidden whichever view holds focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    public FrameLayout loadView;
    public TextView searchButton;
    public int clickedPosition;

    public final void initView() {

        TimeScreen timeScreen = findViewById(R.id.timeScreen);
        SortScreen sortScreen = findViewById(R.id.sortScreen);
        SaleScreen saleScreen = findViewById(R.id.saleScreen);

        // Stores the chosen range both in the fields and in params, then reloads from page 1.
        timeScreen.setListener(new OnTimeSelectListener2() {
            @Override
            public void onTimeSelect(String startTimes, String endTimes) {
                startTime = startTimes;
                endTime = endTimes;
                pageNum = 1;
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                loadContacts();
            }
        });

        sortScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // The index of the chosen label is sent as the sort value: 0 is time descending
                // (the default) through 3 for contact count ascending.
                params.put("sort", String.valueOf(position));
                pageNum = 1;
                loadContacts();
            }
        });

        sortScreen.setDataList(Arrays.asList(new String[]{"时间降序 （默认）", "时间升序", "联系次数降序", "联系次数升序"}));

        saleScreen.setListener(new IntSelectListener() {
            @Override
            public void onSelect(int position) {
                // Position 0 stores null under "coSalseid", replacing any earlier salesperson id;
                // any other position is sent as the id itself.
                if (position == 0) {
                    params.put("coSalseid", null);
                } else {
                    params.put("coSalseid", String.valueOf(position));

                }
                pageNum = 1;
                loadContacts();

            }
        });

        loadView = findViewById(R.id.fl_view_load);
        titleView = findViewById(R.id.tv_view_title);
        titleView.setText("联系人列表");

        LinearLayout ll_show_history = findViewById(R.id.ll_show_history);
        LinearLayout ll_history = findViewById(R.id.ll_history);

        searchInput = findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        addButton = findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ContactsAdapter(this, type);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        final View view = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(view);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BusContacts item = ContactsActivity.this.adapter.getItem(position);

                // In picker mode the tapped contact goes back as JSON under "contacts" with result
                // code 201 and the screen closes. Otherwise the detail screen opens and the
                // position is remembered for onActivityResult.
                if (type == 1) {
                    Intent intent = new Intent();
                    String contactsStr = new Gson().toJson(item);
                    intent.putExtra("contacts", contactsStr);
                    ContactsActivity.this.setResult(201, intent);
                    finish();
                } else {
                    if (!resumed) {
                        return;
                    }
                    resumed = false;
                    clickedPosition = position;
                    Intent intent = new Intent(ContactsActivity.this, CusContactsDetailActivity.class);
                    String contactsStr = new Gson().toJson(item);
                    intent.putExtra("contacts", contactsStr);
                    startActivityForResult(intent, CONTACTS_DETAIL);
                }
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search button is visible only while the input has focus. Losing focus also
                // hides the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });
        // Any touch on the list hides the keyboard. Returning false lets the list go on scrolling
        // and clicking as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        KeyboardUtils.registerSoftInputChangedListener(this, new
                KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        // When the keyboard closes by other means (height 0), focus is cleared
                        // too, which hides the search button through the focus listener.
                        if (height == 0) {
                            hideKeyboard();
                        }
                    }
                });
        addSearchListener();
        // Sets the time filter's initial selection. The list's first load comes from the filter
        // callbacks, since onCreate itself makes no request.
        timeScreen.setSelected(7);
    }


    //查看联系人
    public static final int CONTACTS_DETAIL = 201;

    public static final int ADD_CONTACTS = 200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode. 200 from the add screen reloads from page 1.
        // 201 from the detail screen puts the returned contact into the row stored in
        // clickedPosition.
        if (resultCode == ADD_CONTACTS) {
            contactsList.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadContacts();
        } else if (resultCode == CONTACTS_DETAIL) {
            if (data != null) {
                String contactsStr = data.getStringExtra("contacts");
                BusContacts busContacts = new Gson().fromJson(contactsStr, BusContacts.class);
                adapter.setData(clickedPosition, busContacts);
                adapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                if (!resumed) {
                    return;
                }
                resumed = false;
                Intent intent = new Intent(this, AddCusContactsActivity.class);
                startActivityForResult(intent, ADD_CONTACTS);
                break;
            case R.id.ll_screen:
                filterDialog.show();
                break;
            // loadContacts leaves the input unfocusable on page 1, so a tap must turn touch focus
            // back on before the keyboard can show.
            case R.id.et_content:
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                showKeyboard();
                break;
            case R.id.tv_search:
                // Starts a new search from page 1; loadContacts copies the current searchContent
                // into params.
                pageNum = 1;
                contactsList.clear();
                adapter.notifyDataSetChanged();
                loadContacts();
                break;
        }
    }

    public BottomSheetDialog filterDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_contacts);
        WatermarkHelper.getInstance().addWatermark(this);
        app = (Myapplication) getApplication();
        app.loadLoginUser();
        contactsList = new ArrayList<>();
        pageNum = 1;
        params = new HashMap<>();
        // Page size is fixed at 18 and is sent with every request, along with all the filters
        // added later.
        params.put("pageSize", "18");
        // startTime and endTime start as today and now, but they only reach params when the time
        // filter reports a selection.
        startTime = DateUtil.format(DateUtil.daysAgo(0));
        endTime = DateUtil.now();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            long cusid = intent.getLongExtra("cusid", 0L);
            params.put("cusid", String.valueOf(cusid));
        }
        initView();
    }

    @Override
    public void onLoadMoreRequested() {


        // Stops paging once the loaded rows reach the server total. For example, with a total of
        // 40 and 18 rows per page: 18 and 36 are below 40, so pages 2 and 3 load; after page 3 the
        // list reaches 40 and paging ends.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum += 1;
            loadContacts();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables opening the detail and add screens once this screen is in front again.
        resumed = true;
    }
}
