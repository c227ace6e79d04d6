/*
 * Shows a paged, searchable list of personnel so the user can pick people to push to, or remove
 * from, the face device identified by the "mac" extra. Every list request goes through
 * loadPersonnel with the shared params map. The search box, the bottom-sheet filter and the
 * load-more listener each change pageNum, keyword, sync status or department and then call it
 * again. Confirming the selection sends the chosen user ids to one of two device endpoints and
 * opens a blocking loading dialog. That dialog closes, and the screen finishes with result 199,
 * only when the handler registered on the application receives a message whose what is 1.
 */
package com.example.dingtong.ui.home.user_company;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.SysPersonnelFiles;
import com.example.dingtong.home.entity.WorkDept;
import com.example.dingtong.ui.home.user_company.adapter.SelectUserCompanyAdapter;
import com.example.dingtong.ui.home.user_company.adapter.UserCompanyListAdapter;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import app.adapter.WorkDeptAdapter;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import app.view.EmojiGridView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import filter.FilterTypeAdapter;

public class UserCompanyListActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<SysPersonnelFiles> {
    private TextView titleText;
    private ImageView backButton;
    private EditText searchInput;
    private LinearLayout screenLayout;
    private ImageView screenIcon;
    private TextView screenText;
    private TextView searchButton;
    private RecyclerView recyclerView;
    private FrameLayout loadLayout;
    private InputMethodManager inputMethodManager;
    private String searchKeyword;
    private UserCompanyListAdapter adapter;
    private BottomSheetDialog filterDialog;
    /**
     * A null value means "all", which the filter's first option sets; the intent can only supply a
     * number, defaulting to 0.
     */
    private Integer faceSearch;//0未同步 1已同步
    private WorkDeptAdapter deptAdapter;
    private WorkDept selectedDept;
    private FilterTypeAdapter typeAdapter;
    private LinearLayout typeListLayout;
    /**
     * One-based page index, reset to 1 by every new search or filter and rolled back by one when a
     * load-more request fails.
     */
    private int pageNum;
    /**
     * Reused for every list request, so each filter key must be overwritten, even with null, or an
     * old value would stay in the query.
     */
    private Map<String, String> params;
    /**
     * Total number of matching records from the last list response, compared with the loaded row
     * count to decide when paging stops.
     */
    private Long total;
    /**
     * Accumulates every page fetched since the last reset and is handed whole to the adapter after
     * each response.
     */
    private List<SysPersonnelFiles> personnelList;
    //已选
    private TextView selectedCountText;
    private LinearLayout selectedLayout;
    //完成
    private TextView completeText;
    private int syncType; //0同步 1删除
    private String mac;
    private Myapplication app;
    /**
     * Set to true in onResume and to false when a preview opens, so repeated taps cannot start the
     * image preview twice before the user returns.
     */
    private boolean canPreview;

    /**
     * setupFilterDialog runs before initView because it reads the initial faceSearch to choose the
     * preselected status. initView then fires the first list request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_user_company_list);
        app = (Myapplication) getApplication();
        // Lets the application deliver device results to this screen's handler; onDestroy clears
        // it again.
        app.setCallHandler(handler);
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        syncType = intent.getIntExtra("type", 0);
        faceSearch = intent.getIntExtra("faceDeviceUserSearch", 0);
        //参数设置
        pageNum = 1;
        params = new HashMap<>();
        // Fixed page size of 18; with a total of 40, pages 1 to 3 load 18, 36 and 40 rows, and the
        // next load-more request then ends paging.
        params.put("pageSize", "18");
        params.put("mac", mac);
        personnelList = new ArrayList<>();
        setupFilterDialog();
        initView();
    }

    /**
     * Binds the views and click targets, wires up the list adapter with empty view and load-more,
     * and starts loading the first page.
     */
    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchInput = findViewById(R.id.et_content);
        searchInput.setOnClickListener(this);
        titleText = findViewById(R.id.tv_view_title);
        screenLayout = findViewById(R.id.ll_screen);
        screenLayout.setOnClickListener(this);
        screenIcon = findViewById(R.id.iv_screen);
        screenText = findViewById(R.id.tv_screen);
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rc_list);
        loadLayout = findViewById(R.id.fl_load);
        //已选
        selectedCountText = findViewById(R.id.tv_number);
        selectedLayout = findViewById(R.id.ll_selected);
        selectedLayout.setOnClickListener(this);
        //完成
        completeText = findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);
        //搜索框
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the search box has focus the search button replaces the filter entry;
                // losing focus swaps them back and hides the keyboard.
                if (hasFocus) {
                    searchButton.setVisibility(View.VISIBLE);
                    screenLayout.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    screenLayout.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
            }
        });
        //触摸监听
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the RecyclerView, so scrolling still works
                // while the keyboard is dismissed.
                hideKeyboard();
                return false;
            }
        });
        //初始化适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the context and the item click listener, which receives selection
        // toggles and photo taps.
        adapter = new UserCompanyListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter's row count is compared with total from the previous response; when
                // every record is loaded the footer is ended instead of requesting another page.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                } else {
                    pageNum++;
                    loadPersonnel();
                }
            }
        }, recyclerView);
        loadPersonnel();
        // The filter entry starts in the highlight colour because the default filter is the
        // non-null sync status taken from the intent.
        screenText.setTextColor(ColorUtils.getColor(R.color.main));
        screenIcon.setColorFilter(ColorUtils.getColor(R.color.main));
        //输入框文字
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the stored keyword changes while typing; nothing is requested until the
                // search button or the filter's confirm button is pressed.
                searchKeyword = s.toString().trim();
            }
        });
    }

    /**
     * 申请数据
     */
    private void loadPersonnel() {
        // Builds the query from the current page, keyword, sync status and department, then
        // appends the returned rows to personnelList.
        params.put("pageNum", String.valueOf(pageNum));
        // 姓名
        params.put("name", searchKeyword);
        // The adapter gets the keyword for highlighting only when it is non-blank, and gets null
        // otherwise.
        if (!StringUtils.isEmpty(searchKeyword)) {
            adapter.setKeyword(searchKeyword);
        } else {
            adapter.setKeyword(null);
        }
        // 是否已同步
        if (faceSearch != null) {
            params.put("faceDeviceUserSearch", String.valueOf(faceSearch));
        } else {
            // Writing null, rather than removing the key, still replaces any earlier value in the
            // shared map.
            params.put("faceDeviceUserSearch", null);
        }
        // 加载动画
        if (pageNum == 1) {
            loadLayout.setVisibility(View.VISIBLE);
            // Disabling touch focus on a first-page load keeps the search box from taking focus
            // again; tapping the box turns it back on.
            searchInput.setFocusableInTouchMode(false);
            searchInput.clearFocus();
        }
        // 部门
        if (selectedDept != null && selectedDept.getId() != null) {
            params.put("deptId", selectedDept.getId().toString());
        } else {
            // A null id, as on the prepended "全部" entry, clears the department filter.
            params.put("deptId", null);
        }

        // Both callbacks switch to the UI thread with runOnUiThread before touching views.
        HttpUtils.getWithParamsSecure("/system/personnelfiles/getUserCompanyList", params, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respons) {
                super.myRespones(respons);
                JSONObject jsonObject = JSON.parseObject(respons);
                String data = jsonObject.getString("data");
                // total is refreshed on every page, so the title and the load-more check use the
                // latest count.
                total = jsonObject.getLong("total");
                Gson gson = new Gson();
                Type type = new TypeToken<List<SysPersonnelFiles>>() {
                }.getType();
                // The data string is parsed twice, once for the null check and once for the rows
                // that are appended.
                if (gson.fromJson(data, type) != null) {
                    personnelList.addAll(gson.fromJson(data, type));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //更新标题
                        titleText.setText("员工列表（" + total + "）");
                        if (personnelList.size() > 0) {
                            // The full accumulated list is set each time, not just the new page;
                            // when it is empty the adapter keeps its current data and its empty
                            // view.
                            adapter.setNewData(personnelList);
                        }
                        if (pageNum == 1) {
                            loadLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void error() {
                super.error();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed first page only hides the overlay. A failed later page takes
                        // back the increment made by the load-more listener, so a retry asks for
                        // the same page.
                        if (pageNum == 1) {
                            loadLayout.setVisibility(View.GONE);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * 筛选弹框
     */
    private void setupFilterDialog() {
        // Builds the filter bottom sheet once per activity, with an optional sync-status grid and
        // a department grid that is added when the department request returns.
        View view = View.inflate(this, R.layout.dialog_ex_types, null);
        LinearLayout statusLayout = view.findViewById(R.id.ll_status);
        LinearLayout statusListLayout = view.findViewById(R.id.ll_status_list);
        typeListLayout = view.findViewById(R.id.ll_type_list);
        ImageView cancelButton = view.findViewById(R.id.iv_cancel);
        TextView submitButton = view.findViewById(R.id.tv_submit);
        TextView resetButton = view.findViewById(R.id.tv_resetting);
        TextView stateText = view.findViewById(R.id.tv_state);
        TextView typeNameText = view.findViewById(R.id.tv_type_name);
        stateText.setText("同步状态");
        typeNameText.setText("部门列表");
        filterDialog = new BottomSheetDialog(this, R.style.dialog_bg);
        filterDialog.setContentView(view);
        filterDialog.setCanceledOnTouchOutside(true);
        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
            }
        });
        // 重置
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择“全部”
                deptAdapter.setSelectedIndex(0);
                // Reset only changes the highlighted options and the chosen department; faceSearch
                // keeps its old value until confirm maps the status index again.
                selectedDept = null;
                // typeAdapter stays null when the status section is hidden, which happens when the
                // screen starts with status 1.
                if (typeAdapter != null) {
                    typeAdapter.setSelectedIndex(0);
                }
            }
        });
        // 确定
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.dismiss();
                if (typeAdapter != null) {
                    // Grid index maps to status: 0 gives null for all, 1 gives 0, 2 gives 1.
                    int pos = typeAdapter.getSelectedIndex();
                    switch (pos) {
                        case 0:
                            //全部
                            faceSearch = null;
                            break;
                        case 1:
                            //未同步
                            faceSearch = 0;
                            break;
                        case 2:
                            //已同步
                            faceSearch = 1;
                            break;
                    }
                }
                //初始化
                hideKeyboard();
                // Paging restarts from page 1 and the old rows are cleared before the new request,
                // otherwise the results of the new filter would be appended to the old list.
                pageNum = 1;
                personnelList.clear();
                adapter.notifyDataSetChanged();
                //设置颜色
                if (faceSearch != null) {
                    screenText.setTextColor(ColorUtils.getColor(R.color.main));
                    screenIcon.setColorFilter(ColorUtils.getColor(R.color.main));
                } else {
                    // With no status filter, the entry is highlighted when a department is chosen
                    // whose id is null, and shown in the normal colour otherwise.
                    if (selectedDept != null && selectedDept.getId() == null) {
                        screenText.setTextColor(ColorUtils.getColor(R.color.main));
                        screenIcon.setColorFilter(ColorUtils.getColor(R.color.main));
                    } else {
                        screenText.setTextColor(ColorUtils.getColor(R.color.text_color));
                        screenIcon.setColorFilter(ColorUtils.getColor(R.color.text_color));
                    }
                }
                // Sends the new filter as a fresh first-page request.
                loadPersonnel();
            }
        });
        //同步列表
        if (faceSearch != null && faceSearch == 1) {
            // When the screen starts with status 1 the status options are not built, so
            // typeAdapter remains null and confirm never changes faceSearch.
            statusLayout.setVisibility(View.GONE);
        } else {
            List<String> statusList = Arrays.asList("全部", "未同步", "已同步");
            statusListLayout.addView(buildTypeGridView(statusList));
            // Preselects the option that matches the starting status, using the reverse of the
            // mapping applied on confirm.
            if (faceSearch == null) {
                typeAdapter.setSelectedIndex(0);
            } else if (faceSearch == 0) {
                typeAdapter.setSelectedIndex(1);
            } else {
                typeAdapter.setSelectedIndex(2);
            }
        }
        //部门弹框
        loadDeptList();
    }

    /**
     * Lays out the given labels three per row and keeps the adapter in typeAdapter. A tap only
     * moves the highlight; the choice takes effect on confirm.
     */
    private EmojiGridView buildTypeGridView(List<String> list) {
        EmojiGridView gridView = new EmojiGridView(this);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(3);
        typeAdapter = new FilterTypeAdapter(this);
        typeAdapter.setItems(list);
        gridView.setAdapter(typeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeAdapter.setSelectedIndex(i);
            }
        });
        return gridView;
    }

    /**
     * 部门列表
     */
    private void loadDeptList() {
        // Fetches all departments with no query parameters and adds their grid to the filter sheet
        // on the UI thread when the response arrives.
        HttpUtils.getWithParamsSecure("/system/dept/getDeptList", null, this, new ResponseCallback(this) {
            @Override
            public void myRespones(String respons) {
                super.myRespones(respons);
                JSONObject jsonObject = JSON.parseObject(respons);
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                // The list object built here becomes the department grid's backing list and is
                // also read when an item is tapped.
                List<WorkDept> deptList = gson.fromJson(data, new TypeToken<List<WorkDept>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EmojiGridView deptGridView = buildDeptGridView(deptList);
                        typeListLayout.addView(deptGridView);
                    }
                });
            }
        });
    }

    /**
     * Puts a "全部" entry with only its title set at index 0 of the fetched list itself, so grid
     * positions and list indexes stay aligned. It shows the departments in two columns.
     */
    private EmojiGridView buildDeptGridView(List<WorkDept> list) {
        WorkDept workDept = new WorkDept();
        workDept.setTitle("全部");
        list.add(0, workDept);
        EmojiGridView gridView = new EmojiGridView(this);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(2);
        deptAdapter = new WorkDeptAdapter(this);
        deptAdapter.addWorkDepts(list);
        gridView.setAdapter(deptAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                deptAdapter.setSelectedIndex(i);
                // Tapping index 0 stores the "全部" entry, which loadPersonnel treats as no
                // department.
                selectedDept = list.get(i);
            }
        });
        return gridView;
    }

    /**
     * Opens the soft keyboard for the search box.
     */
    public void showKeyboard() {
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    /**
     * Hides the keyboard for the window and clears focus, which also fires the focus listener that
     * brings back the filter entry.
     */
    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        searchInput.clearFocus();
    }

    @Override
    public void onItemClick(View view, int pos, SysPersonnelFiles data) {
        // A tap on the photo opens a preview when the record has a photo and no preview has been
        // opened since the last resume; any other row tap refreshes the selected count.
        if (view.getId() == R.id.iv_image) {
            if (canPreview && !StringUtils.isEmpty(data.getPhoto())) {
                canPreview = false;
                ImagePreview.getInstance().setContext(this).setIndex(0).setImage(data.getPhoto()).setEnableClickClose(true).setEnableDragClose(true).start();
            }
        } else {
            selectedCountText.setText("已选：" + adapter.getSelectedCount());
        }
    }

    /**
     * Handles the screen's buttons: back, filter, search, focusing the search box, viewing the
     * selection and confirming it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_screen:
                filterDialog.show();
                break;
            case R.id.tv_search:
                // Search uses the same reset sequence as the filter's confirm: first page, empty
                // list, then a new request.
                pageNum = 1;
                personnelList.clear();
                adapter.notifyDataSetChanged();
                loadPersonnel();
                break;
            case R.id.et_content:
                //可获取焦点
                searchInput.setFocusableInTouchMode(true);
                // Touch focus is turned back on here because a first-page load turns it off.
                searchInput.requestFocus();
                showKeyboard();
                break;
            case R.id.ll_selected:
                List<SysPersonnelFiles> selectedList = adapter.getSelectedItems();
                showSelectedDialog(selectedList);
                break;
            case R.id.tv_complete:
                List<SysPersonnelFiles> list = adapter.getSelectedItems();
                // The empty check returns early, so the later trimming of the id string always has
                // at least one id.
                if (list.size() == 0) {
                    ToastUtils.show(this, "请选择人员");
                    return;
                }
                DialogUtils.showConfirmDialog(this, "用户" + (syncType == 0 ? "同步" : "删除"), "是否确认" + (syncType == 0 ? "同步" : "删除") + "所选择的" + list.size() + "人", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Joins the user ids with commas and drops the trailing one; ids 5 and 9
                        // give "5,9," and then "5,9".
                        String ids = "";
                        for (SysPersonnelFiles files : list) {
                            ids = ids + files.getUserId() + ",";
                        }
                        ids = ids.substring(0, ids.length() - 1);
                        // syncType 0 sends the ids to the sync endpoint, and any other value sends
                        // them to the removal endpoint.
                        if (syncType == 0) {
                            syncFacePersons(mac, ids);
                        } else {
                            removeFaceUsers(mac, ids);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 选择列表
     */
    private void showSelectedDialog(List<SysPersonnelFiles> selectedList) {
        // Lists the currently selected people in a bottom sheet whose local adapter shadows the
        // activity's list adapter, so the list is reached through UserCompanyListActivity.this.
        View view = View.inflate(this, R.layout.dialog_list, null);
        ImageView cancelButton = view.findViewById(R.id.dialog_close);
        RecyclerView recycleView = view.findViewById(R.id.recy_list);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText("已选人员");
        BottomSheetDialog addDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        addDialog.setContentView(view);
        addDialog.setCanceledOnTouchOutside(true);
        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<SysPersonnelFiles, BaseViewHolder> adapter = new SelectUserCompanyAdapter(this, new ItemClickListener<SysPersonnelFiles>() {
            @Override
            public void onItemClick(View view, int pos, SysPersonnelFiles data) {
                // After an action in the dialog, the main list is redrawn and its selected count
                // recomputed, so both reflect the change.
                UserCompanyListActivity.this.adapter.notifyDataSetChanged();
                selectedCountText.setText("已选：" + UserCompanyListActivity.this.adapter.getSelectedCount());
            }
        });
        View nullView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(nullView);
        recycleView.setAdapter(adapter);
        adapter.setNewData(selectedList);
        addDialog.show();
    }

    /**
     * Opens the loading dialog and asks the server to push the given comma-separated user ids to
     * the device.
     */
    private void syncFacePersons(String mac, String ids) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        // 人员id(多个逗号隔开)
        map.put("ids", ids);
        HttpUtils.getWithParamsSecure("/iot/face-device/imSyncPerson", map, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                // Only a failed request closes the loading dialog here; a successful reply leaves
                // it open, waiting for the handler message.
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respons) {
                super.myRespones(respons);
                if (loadingTips != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tip text is changed on the UI thread because the callback may
                            // run on another thread.
                            loadingTips.setText("等待同步结果");
                        }
                    });
                }
            }
        });
    }

    /**
     * Receives results through the application. what 1 closes the loading dialog if one exists,
     * returns result 199 to the caller and closes the screen; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(loadingDialog!=null) {
                        loadingDialog.dismiss();
                    }
                    setResult(199);
                    finish();
                    break;
            }
        }
    };
    /**
     * Holds the most recently shown loading dialog; showLoadingDialog replaces it on each call.
     */
    private AlertDialog loadingDialog;
    /**
     * Tip text of the current loading dialog, changed once the server accepts a sync or removal
     * request.
     */
    private TextView loadingTips;

    /**
     * Shows a 140 by 140 dp dialog that the user cannot cancel and that has no window background,
     * so it stays until the code dismisses it.
     */
    @SuppressLint("ResourceAsColor")
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 自定义布局
        View view = View.inflate(this, R.layout.load_dialog, null);
        loadingTips = view.findViewById(R.id.tv_tips);
        builder.setCancelable(false);
        builder.setView(view);
        loadingDialog = builder.show();
        Window dialogWindow = loadingDialog.getWindow();
        // The size is set on the window after show() because the builder only creates the dialog
        // window at that point.
        dialogWindow.setLayout(DensityUtil.dp2px(140), DensityUtil.dp2px(140));
        dialogWindow.setBackgroundDrawable(null);
    }

    /**
     * Same flow as syncFacePersons but aimed at the removal endpoint, and it sets the same waiting
     * text on success.
     */
    private void removeFaceUsers(String mac, String ids) {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        // 人员id(多个逗号隔开)
        map.put("ids", ids);
        HttpUtils.getWithParamsSecure("/iot/facedeviceuser/removeFaceUser", map, this, new ResponseCallback(this) {

            @Override
            public void error() {
                super.error();
                loadingDialog.dismiss();
            }

            @Override
            public void myRespones(String respons) {
                super.myRespones(respons);
                if (loadingTips != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingTips.setText("等待同步结果");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application from sending messages to a handler whose activity has been
        // destroyed.
        app.setCallHandler(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows one photo preview again after returning from a preview or from any other screen.
        canPreview = true;
    }
}
