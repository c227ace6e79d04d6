/*
 * Shows a paged, searchable list of monitored accounts loaded through DouyinMonitorApi, with
 * pull-to-refresh, load-more, tap-to-open detail and long-press-to-delete. The fields page,
 * params, userList and total are shared state, and loadClues reads and updates them on every
 * request. Page 1 replaces the list. Later pages append, with the offset taken from how many rows
 * the adapter already holds. The item touch listener records each ACTION_DOWN position so the
 * long-press handler can place the delete popup near the finger. Screens opened from the "more"
 * popup are started for result, and a result code of 200 clears the search and reloads the first
 * page.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dingtong.common.my_view.CustomSearchEditText;
import com.example.dingtong.crawler.DouyinUserInfo;
import com.example.dingtong.ui.work_bench.crawler.adapter.ClueMonitorAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.crawler.DouyinMonitorApi;

import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class ClueMonitorActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleView;
    private InputMethodManager inputMethodManager;
    private ImageView backButton, moreButton;
    private PopupWindow filterPopup, newFriendPopup;
    private SmartRefreshLayout refreshLayout;
    private CustomSearchEditText searchEditText;
    private RecyclerView recyclerView;
    private ClueMonitorAdapter adapter;
    private View topView;

    /**
     * Request map reused for every call: pageSize is fixed at "20" in onCreate, while offset and
     * nickname are overwritten on each loadClues call.
     */
    private Map<String, String> params;
    /**
     * page is 1-based and mainly separates the first page from later ones. touchX/touchY hold the
     * last ACTION_DOWN position in RecyclerView coordinates. popupWidth/popupHeight are fixed
     * sizes used only to flip the delete popup.
     */
    private int page, selectedPosition, touchX, touchY, screenWidth, screenHeight, popupWidth, popupHeight;
    /**
     * Server-reported item count: it stops load-more once the adapter holds this many rows, and it
     * is decremented locally after a successful delete.
     */
    private long total;
    /**
     * The same instance is handed to the adapter through setNewData, so adapter positions index
     * straight into it.
     */
    private List<DouyinUserInfo> userList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, R.color.white);
        setContentView(R.layout.activity_clue_monitor);

        //各所需参数初始化
        params = new HashMap<>();
        params.put("pageSize", "20");
        page = 1;
        // Used to hide the soft keyboard after a search and whenever the list is touched.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    //初始化视图
    private void initView() {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        refreshLayout = findViewById(R.id.refreshLayout);
        titleView = findViewById(R.id.tv_title);

        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);

        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        searchEditText = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.rc_list);
        topView = findViewById(R.id.v_top);
        recyclerView.setLayoutManager(new LinearLayoutManager(ClueMonitorActivity.this));
        adapter = new ClueMonitorAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Later pages are requested only while fewer than total rows are shown, e.g. total
                // 45 with 40 rows loads page 3 at offset 40, while 45 rows ends load-more.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                } else {
                    page++;
                    loadClues(false);
                }
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Valid because userList is the list the adapter displays, so position maps to the
                // tapped row.
                DouyinUserInfo userInfo = userList.get(position);
                Intent intent = new Intent(ClueMonitorActivity.this, ClueMonitorDetailActivity.class);
                // The whole record travels as a JSON string under "userInfo", and
                // ClueMonitorDetailActivity parses it back into DouyinUserInfo.
                intent.putExtra("userInfo", JSON.toJSONString(userInfo));
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembered for the ll_ext branch of onClick, which deletes this row after
                // confirmation.
                selectedPosition = position;
                int x = touchX;
                // Flips the popup to the left of the finger in the right half of the screen, e.g.
                // width 1080 and touchX 800 gives x = 800 - popupWidth. The same rule puts it
                // above the finger in the lower half.
                if (touchX > screenWidth / 2) {
                    x = touchX - popupWidth;
                }
                int y = touchY;
                if (touchY > screenHeight / 2) {
                    y = touchY - popupHeight;
                }

                // showAsDropDown places the popup relative to the bottom-left of topView, shifted
                // by x and y.
                newFriendPopup.showAsDropDown(topView, x, y);
                VibrateUtils.vibrate(50L);
                return true;
            }
        });
        searchEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchEditorAction(textView, actionId, keyEvent));

        // Only observes touches: returning false leaves scrolling, clicks and long-presses to the
        // RecyclerView.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
                // Coordinates are captured on ACTION_DOWN because the long-click callback receives
                // no touch position.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(rv.getWindowToken(), 0);
                    //获取坐标值
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        //设置空布局
        View nullView = View.inflate(this, R.layout.null_view, null);
        // The adapter shows this view whenever it has no rows.
        adapter.setEmptyView(nullView);
        loadClues(true);
        initFilterPopup();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 without a dialog, so old rows stay visible until
                // onSuccess clears and replaces them.
                page = 1;
                loadClues(false);
            }
        });

        // Popup holding the single delete entry ll_ext, shown on long-press.
        @SuppressLint("InflateParams") View ExtView = getLayoutInflater().inflate(R.layout.ext_new_friend, null);
        ((LinearLayout) ExtView.findViewById(R.id.ll_ext)).setOnClickListener(this);

        newFriendPopup = new PopupWindow(ExtView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Fixed dp sizes converted to pixels, not measured from the layout. They only feed the
        // flip calculation.
        popupWidth = DensityUtil.dp2px(140.0F);
        popupHeight = DensityUtil.dp2px(45.0F);
    }

    //搜索框完成事件
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search IME action reloads. Returning false for other actions leaves them to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            loadClues(true);

            // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    //加载线索关注
    private void loadClues(boolean isShowDialog) {
        String keyword = searchEditText.getText().toString().trim();
        // Captured before the async call, so the callback acts on the page requested even if page
        // changes meanwhile.
        boolean isFirstPage = page == 1;
        // The offset comes from the number of rows already loaded, not page times pageSize, e.g.
        // 20 rows loaded gives offset "20".
        params.put("offset", page == 1 ? "0" : String.valueOf(adapter.getData().size()));
        params.put("nickname", keyword);
        // The adapter receives the same trimmed keyword that is sent as nickname.
        adapter.setKeyword(keyword);
        // Only dialog-backed first-page loads (initial, search, return from a result) blank the
        // list at once.
        if (page == 1 && isShowDialog) {
            userList.clear();
            adapter.notifyDataSetChanged();
            DialogUtils.showLoadingDialogWithStyle(ClueMonitorActivity.this, false);
        }
        DouyinMonitorApi.getMonitorList(params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                DialogUtils.dismissAlertDialog();
                JSONObject jsonObject = JSON.parseObject(data);
                // Updates the title count and the load-more limit from each response.
                total = jsonObject.getLong("total");
                titleView.setText("线索关注 (" + total + ")");

                List<DouyinUserInfo> clues = JSON.parseArray(jsonObject.getString("data"), DouyinUserInfo.class);
                // 第一页的数据替换旧列表
                if (isFirstPage) {
                    userList.clear();
                }
                userList.addAll(clues);
                // Handing over the same userList instance keeps adapter positions aligned with it.
                adapter.setNewData(userList);
                // Ends the refresh animation immediately, marked successful, without flagging
                // no-more-data.
                refreshLayout.finishRefresh(0, true, false);
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
                refreshLayout.finishRefresh(0, false, false);
                // A failed later page rolls page back and shows the load-more failure state, so a
                // retry asks for the same page. A failed first page only ends the refresh.
                if (!isFirstPage) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    //初始化过滤器弹窗
    private void initFilterPopup() {
        @SuppressLint("InflateParams") View contentView = getLayoutInflater().inflate(R.layout.ext_dialog_clue, null);
        filterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((LinearLayout) contentView.findViewById(R.id.ll_filter_rules)).setOnClickListener(this);
        ((LinearLayout) contentView.findViewById(R.id.ll_add_follow)).setOnClickListener(this);
        ((LinearLayout) contentView.findViewById(R.id.ll_copywriting)).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. All three launched screens use request code 200, and
        // any of them returning 200 triggers the reset.
        if (resultCode == 200) {
            page = 1;
            // Clears the search box so the reload below sends an empty nickname.
            searchEditText.setText("");
            userList.clear();
            loadClues(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.more:
                // Fixed pixel offsets shift the popup left of and just below the more button.
                filterPopup.showAsDropDown(moreButton, -330, 8);
                break;
            case R.id.ll_filter_rules:
                filterPopup.dismiss();
                Intent intent = new Intent(this, KeywordsActivity.class);
                // The "monitor" extra with value 1 is passed along to KeywordsActivity.
                intent.putExtra("monitor", 1);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_add_follow:
                filterPopup.dismiss();
                startActivityForResult(new Intent(this, AddMonitorActivity.class), 200);
                break;
            case R.id.ll_copywriting:
                filterPopup.dismiss();
                startActivityForResult(new Intent(this, GreetingMessageActivity.class), 200);
                break;
            case R.id.ll_ext:
                newFriendPopup.dismiss();
                DialogUtils.showAlertDialog(this, "删除关注", "是否删除当前关注？", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        DialogUtils.showLoadingDialog(ClueMonitorActivity.this);
                        // The sec uid of the long-pressed row identifies which monitored account
                        // the server removes.
                        DouyinMonitorApi.removeMonitor(adapter.getItem(selectedPosition).getSecUid(), new ApiCallback() {
                            @Override
                            public void onSuccess(String data) {
                                DialogUtils.dismissAlertDialog();
                                // The row is removed locally instead of reloading, and total is
                                // decremented so the title and the load-more limit stay
                                // consistent.
                                adapter.remove(selectedPosition);

                                total = total - 1;
                                titleView.setText("线索关注 (" + total + ")");
                            }

                            @Override
                            public void error() {
                                DialogUtils.dismissAlertDialog();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }
}
