/*
 * Shows crawler records from CrawlerApi as a paged list, with keyword search, platform filters,
 * pull-to-refresh, load-more and a personal mode that shows counters and lets records be deleted.
 * Every entry point (start-up, search, filter tap, refresh, return from the create screen) first
 * sets pageNum and then calls loadData. loadData writes the page, keywords and vip flag into the
 * shared params map and merges the response into records. The filters in selected() change the
 * other keys of params. The list rows store selectedRecord and selectedPosition, which the detail
 * screen and the delete menu then use.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dingtong.common.my_view.CustomSearchEditText;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.my_view.ClueScreen;
import com.example.dingtong.crawler.DtRecord;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crawler.adapter.DtRecordAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.DialogUtils;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import app.crawler.CrawlerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;
import listener.ClueListener;

/**
 * Receives clicks on the back and submit buttons directly, and taps on the five ClueScreen filters
 * through the ClueListener callback selected().
 */
public class CusClueActivity extends AppCompatActivity implements ClueListener, View.OnClickListener {

    /**
     * Query map kept for the life of the activity, so each key set by selected() stays in force
     * for every later page and search until it is overwritten.
     */
    public Map<String, String> params;
    public int pageNum;
    public LoginUser loginUser;
    public Myapplication app;
    public GridLayoutManager layoutManager;
    public List<DtRecord> records;
    public ImageView backButton;
    public ClueScreen douyinScreen;
    public ClueScreen kuaishouScreen;
    public ClueScreen xiaohongshuScreen;
    public ClueScreen tiebaScreen;
    public ClueScreen myScreen;
    public TextView submitButton;
    public RecyclerView recyclerView;
    public DtRecordAdapter adapter;
    public CustomSearchEditText searchEdit;
    public InputMethodManager inputMethodManager;
    public SmartRefreshLayout refreshLayout;
    public TextView countText;
    public TextView completeCountText;
    public TextView countTipsText;
    public LinearLayout countTipsLayout;
    /**
     * Total record count from the last successful response, compared with the adapter size to stop
     * load-more.
     */
    public long total;
    /**
     * Set by item and child clicks; deleteRecord works on this record and removes the row at
     * selectedPosition.
     */
    public DtRecord selectedRecord;
    public int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_cus_clue);

        params = new HashMap<>();
        // Page size is fixed at 18, so page n covers items 18*(n-1)+1 to 18*n.
        params.put("pageSize", "18");

        pageNum = 1;

        records = new ArrayList<>();
        app = (Myapplication) this.getApplication();
        // The stored user supplies the vip flag sent with each request and chooses the counter
        // wording.
        loginUser = app.loadLoginUser();

        initView();
    }

    public final void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        countTipsLayout = findViewById(R.id.ll_count_tips);
        refreshLayout = findViewById(R.id.refreshLayout);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        countTipsText = findViewById(R.id.tv_count_tips);
        completeCountText = findViewById(R.id.tv_complete_count);
        countText = findViewById(R.id.tv_count);
        searchEdit = findViewById(R.id.et_content);
        douyinScreen = findViewById(R.id.cs_dy);
        douyinScreen.setListener(this);
        kuaishouScreen = findViewById(R.id.cs_ks);
        kuaishouScreen.setListener(this);
        xiaohongshuScreen = findViewById(R.id.cs_xhs);
        xiaohongshuScreen.setListener(this);
        tiebaScreen = findViewById(R.id.cs_teiba);
        tiebaScreen.setListener(this);
        myScreen = findViewById(R.id.cs_my);
        myScreen.setListener(this);
        recyclerView = findViewById(R.id.rc_list);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        // Two columns by default; selected() switches to one column in personal mode and back to
        // two otherwise.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DtRecordAdapter(this);
        View emptyView = View.inflate(this, R.layout.null_view, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends load-more once every record is shown, e.g. total 40: pages give 18, then
                // 36, then 40 items, and the next request sees 40 >= 40 and stops.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                    return;
                }
                // If this page fails, error() decrements pageNum again so that the next attempt
                // asks for the same page.
                pageNum++;
                loadData(true);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is named explicitly because the callback parameter of
                // the same name hides it.
                selectedRecord = CusClueActivity.this.adapter.getItem(position);
                selectedPosition = position;
                Intent intent = new Intent(CusClueActivity.this, CusClueDetailActivity.class);
                // The record goes to the detail screen as a fastjson string, not as a Parcelable.
                intent.putExtra("dtRecord", JSON.toJSONString(selectedRecord));
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedRecord = CusClueActivity.this.adapter.getItem(position);
                selectedPosition = position;
                showRecordMenu();
            }
        });

        // Runs a search from the keyboard's search action; see handleEditorAction.
        searchEdit.setOnEditorActionListener(this::handleEditorAction);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 在触摸时关闭软键盘
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false; // 返回 false，表示事件不被消费
            }
        });

        // Pull-to-refresh restarts from page 1 without the loading dialog, because the refresh
        // header already shows progress.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData(false);
            }
        });

        // First load with a loading dialog, before any filter has set platform or searchMy.
        loadData(true);
    }

    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; any other action returns false so the system
        // handles it as usual.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageNum = 1;
            loadData(true);
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    public final void loadData(boolean showDialog) {
        // Page 1 starts a fresh list, so results from an earlier search or filter are dropped
        // rather than appended.
        if (pageNum == 1) {
            records = new ArrayList<>();
            // The user is reloaded so that a vip change made elsewhere applies to the next query.
            loginUser = app.loadLoginUser();
        }
        // The loading dialog is only ever shown for the first page; load-more relies on the
        // adapter's footer instead.
        if (pageNum == 1 && showDialog) {
            DialogUtils.showLoadingDialogWithStyle(this, false);
        }
        params.put("pageNum", String.valueOf(pageNum));
        params.put("keywords", searchEdit.getText().toString());
        // These three keys are rewritten on every call, while platform, searchMy and userId keep
        // whatever selected() last set.
        params.put("vip", String.valueOf(loginUser.isVip()));

        CrawlerApi.getRecords(params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissAlertDialog();
                JSONObject object = JSON.parseObject(response);
                // getLong unboxes into the long field, so the response is expected to contain
                // total.
                total = object.getLong("total");
                String data = object.getString("data");
                try {
                    // Counters update only for page 1 in personal mode. The catch also covers a
                    // missing searchMy key or missing count fields, in which case the counters
                    // keep their old values.
                    if (pageNum == 1 && params.get("searchMy").equals("1")) {
                        int completeCount = object.getInteger("completeCount");
                        int count = object.getInteger("count");
                        // VIP users see a count for today, other users an overall count.
                        countTipsText.setText(loginUser.isVip() ? "今日已创建 " : "已创建 ");
                        completeCountText.setText(completeCount + "");
                        countText.setText(count + "");
                    }
                } catch (Exception e) {

                }
                List<DtRecord> list = JSON.parseArray(data, DtRecord.class);
                records.addAll(list);
                // The whole accumulated list is handed back to the adapter, so the grid shows
                // every loaded page.
                adapter.setNewData(records);
                // Ends the pull-to-refresh animation immediately and marks it successful; the
                // third argument does not mark the data as finished.
                refreshLayout.finishRefresh(0, true, false);
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
                refreshLayout.finishRefresh(0, false, false);
                // Only load-more failures roll back the page and show the adapter's retry state; a
                // page-1 failure just ends the refresh.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    public final void deleteRecord() {
        // Nothing happens when no row has been chosen yet.
        if (selectedRecord != null) {
            DialogUtils.showLoadingDialog(this);
            CrawlerApi.deleteRecord(selectedRecord.getId(), new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    // The row is removed locally by position after the server confirms; total is
                    // not changed here.
                    adapter.remove(selectedPosition);
                    DialogUtils.dismissAlertDialog();
                }

                @Override
                public void error() {
                    DialogUtils.dismissAlertDialog();
                }
            });
        }
    }

    public final void showRecordMenu() {
        // Bottom sheet that uses the shared dialog layout, full width and wrapping its height.
        final Dialog dialog = new Dialog(CusClueActivity.this, R.style.DialogTheme);
        View view = View.inflate(CusClueActivity.this, R.layout.dialog, null);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The generic call button is relabelled as delete; the copy button is hidden because this
        // menu has no use for it.
        TextView call = dialog.findViewById(R.id.tv_call);
        call.setText("删除任务");
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord();
                dialog.dismiss();
            }
        });
        View copy = dialog.findViewById(R.id.tv_copy);
        copy.setVisibility(View.GONE);
        View cancel = dialog.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the create screen counts, and the list reloads only while the
        // personal filter is checked.
        if (resultCode == 200 && myScreen.isChecked()) {
            pageNum = 1;
            loadData(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back: {
                this.finish();
                break;
            }
            case R.id.tv_submit: {
                // Opens record creation; onActivityResult checks the result code, not this request
                // code.
                startActivityForResult(new Intent(this, CreateDtRecordActivity.class), 200);
                break;
            }
        }
    }

    @Override
    public void selected(View view) {
        // Any filter tap restarts paging from the first page.
        pageNum = 1;
        int id = view.getId();
        // Each filter is passed the id of the tapped view, so all five are updated together on
        // every tap.
        douyinScreen.updateState(false, id);
        kuaishouScreen.updateState(false, id);
        xiaohongshuScreen.updateState(false, id);
        tiebaScreen.updateState(false, id);
        myScreen.updateState(false, id);

        // Personal-mode settings are reset first; the switch below turns them on again only when
        // the personal filter is the one checked.
        params.put("userId", "");
        params.put("searchMy", "0");
        adapter.setEditMode(false);
        layoutManager.setSpanCount(2);
        recyclerView.setBackgroundColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
        countTipsLayout.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.cs_dy: {
                // A checked platform filter sends its platform code; unchecking it sends an empty
                // platform.
                params.put("platform", douyinScreen.isChecked() ? "dy" : "");
                break;
            }
            case R.id.cs_ks: {
                params.put("platform", kuaishouScreen.isChecked() ? "ks" : "");
                break;
            }

            case R.id.cs_xhs: {
                params.put("platform", xiaohongshuScreen.isChecked() ? "xhs" : "");
                break;
            }
            case R.id.cs_teiba: {
                params.put("platform", tiebaScreen.isChecked() ? "tieba" : "");
                break;
            }
            // Personal mode clears platform, sets searchMy to 1, enables edit mode in the adapter,
            // uses one column on a gray background and shows the counters.
            case R.id.cs_my: {
                if (myScreen.isChecked()) {
                    countTipsLayout.setVisibility(View.VISIBLE);
                    params.put("platform", "");
                    params.put("searchMy", "1");
                    adapter.setEditMode(true);
                    layoutManager.setSpanCount(1);
                    recyclerView.setBackgroundColor(ColorUtils.getColor(R.color.light_gray));
                }
                break;
            }
        }
        // Reloads with the new filter and a loading dialog.
        loadData(true);
    }
}
