/*
 * Shows a paged, searchable list of greeting messages from GreetingMessageApi, with a button to
 * add one and a long-press popup to edit or delete an entry. onCreate prepares the shared request
 * map and page counter, then initView wires up the list, the popup and the load-more listener, and
 * starts the first loadMessages. Each load sends the search text and an offset, appends the
 * returned page to messages and refreshes the total shown in the title. Adding and editing go
 * through AddGreetingMessageActivity, and onActivityResult either reloads from page 1 or replaces
 * the edited row at selectedPosition. A touch listener records where each press lands so the
 * long-press handler can place the popup next to it.
 */
package com.example.dingtong.ui.work_bench.crawler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.example.dingtong.crawler.DtGreetingMessage;
import com.example.dingtong.ui.work_bench.crawler.adapter.GreetingMessageAdapter;

import app.crawler.GreetingMessageApi;

import app.util.StatusBarUtil;
import app.util.DialogUtils;
import app.util.DensityUtil;
import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

public class GreetingMessageActivity extends AppCompatActivity implements View.OnClickListener {

    public CustomSearchEditText searchEdit;

    public GreetingMessageAdapter adapter;

    public RecyclerView recyclerView;

    public InputMethodManager inputMethodManager;

    public PopupWindow popupWindow;

    public TextView titleText;

    /**
     * One-based page counter; page 1 makes loadMessages send offset 0. A failed load-more
     * decrements it again.
     */
    public int page;

    public int popupWidth;

    public int popupHeight;

    /**
     * Last ACTION_DOWN coordinates in the RecyclerView, recorded by the item touch listener and
     * read by the long-press handler to place the popup.
     */
    public int touchX;

    public int touchY;

    public int screenWidth;

    public int screenHeight;

    /**
     * Adapter position of the last long-pressed row; the edit, delete and result handlers all act
     * on this index.
     */
    public int selectedPosition;

    /**
     * Reused for every request: pageSize stays fixed at 20, while offset and content are
     * overwritten on each load.
     */
    public Map<String, String> requestParams;

    /**
     * Server-reported number of matching messages; compared with the adapter size to stop paging,
     * and decremented after a local delete.
     */
    public long total;

    public View topView;

    public ImageView backIcon;

    public ImageView moreIcon;

    /**
     * Accumulates every loaded page, and the same list is passed to adapter.setNewData after each
     * load.
     */
    public List<DtGreetingMessage> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_greeting_message);
        // Starting at page 1 makes the first load use offset 0 and clear any previous rows.
        requestParams = new HashMap<>();
        requestParams.put("pageSize", "20");
        page = 1;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    public final void initView() {
        // Screen size is read once; its halves decide which side of the touch point the popup
        // opens on.
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        titleText = findViewById(R.id.tv_title);
        topView = findViewById(R.id.v_top);
        backIcon = findViewById(R.id.im_back);
        backIcon.setOnClickListener(this);
        moreIcon = findViewById(R.id.more);
        moreIcon.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GreetingMessageAdapter();
        recyclerView.setAdapter(adapter);
        View view = View.inflate(this, R.layout.null_view, null);
        // Shown by the adapter whenever it has no rows.
        adapter.setEmptyView(view);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                // Keep the popup on screen by flipping it to the other side of the touch point
                int xoffInPx = touchX;
                // For example, with screenWidth 1080 and touchX 800, 800 > 540, so the popup is
                // offset to 800 - popupWidth and ends at the touch point instead of running off
                // the right edge.
                if (touchX > screenWidth / 2) {
                    xoffInPx = touchX - popupWidth;
                }
                int yoffInPx = touchY;
                if (touchY > screenHeight / 2) {
                    yoffInPx = touchY - popupHeight;
                }
                popupWindow.showAsDropDown(topView, xoffInPx, yoffInPx);
                VibrateUtils.vibrate(50);
                return false;
            }
        });
        loadMessages(true);
        // The popup's update and remove entries both route to this activity's onClick, which acts
        // on selectedPosition.
        View viewPopup = getLayoutInflater().inflate(R.layout.ext_new_friend, null);
        TextView updateView = viewPopup.findViewById(R.id.tv_update);
        updateView.setOnClickListener(this);
        updateView.setVisibility(View.VISIBLE);
        TextView removeView = viewPopup.findViewById(R.id.tv_remove);
        removeView.setOnClickListener(this);
        popupWindow = new PopupWindow(viewPopup, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // These fixed dp sizes are used only for the flip offsets; the PopupWindow itself wraps
        // its content.
        popupWidth = DensityUtil.dp2px(140f);
        popupHeight = DensityUtil.dp2px(90f);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                // Only the initial press matters: it hides the keyboard and records the touch
                // point. Returning false leaves scrolling and item clicks to the list.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                    touchX = (int) e.getX();
                    touchY = (int) e.getY();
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
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the adapter holds total rows. Otherwise the page is advanced,
                // and the next load uses the current row count as its offset.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd(false);
                    return;
                }
                page++;
                loadMessages(false);
            }
        }, recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: 200 reloads the whole list from page 1, and 201
        // replaces the selected row with the JSON returned under "greetingMessage".
        if (resultCode == 200) {
            page = 1;
            loadMessages(true);
        } else if (resultCode == 201) {
            String dto = data.getStringExtra("greetingMessage");
            messages.set(selectedPosition, JSON.parseObject(dto, DtGreetingMessage.class));
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    public final void loadMessages(boolean remove) {
        // The trimmed search text is both sent to the server and handed to the adapter through
        // setKeyword.
        String content = searchEdit.getText().toString().trim();
        // Page 1 sends offset "0"; later pages send the number of rows already shown, e.g. "40"
        // after two pages of 20.
        requestParams.put("offset", page == 1 ? "0" : String.valueOf(adapter.getData().size()));
        requestParams.put("content", content);
        adapter.setKeyword(content);
        // Only a fresh load clears the list and shows the loading dialog; load-more appends
        // silently.
        if (page == 1 && remove) {
            messages.clear();
            adapter.notifyDataSetChanged();
            DialogUtils.showLoadingDialogWithStyle(this, false);
        }
        GreetingMessageApi.getGreetingList(requestParams, new ApiCallback() {
            @Override
            public void onSuccess(String callback) {
                DialogUtils.dismissAlertDialog();
                // The response is read as an object with a numeric "total" and a "data" array of
                // messages.
                JSONObject jsonObject = JSON.parseObject(callback);
                total = jsonObject.getLong("total");
                List<DtGreetingMessage> greetingMessages = JSON.parseArray(jsonObject.getString("data"),
                    DtGreetingMessage.class);
                updateTitle();
                // New rows are appended to messages, and the whole list is then set on the adapter
                // again.
                messages.addAll(greetingMessages);
                adapter.setNewData(messages);
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
                // When a load-more fails, the page++ from the listener is undone, so a retry asks
                // for the same page. A failed fresh load only closes the dialog.
                if (!remove) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

    public final void deleteMessage() {
        DialogUtils.showLoadingDialog(this);
        // The id is taken from the row selected before the confirm dialog. selectedPosition must
        // still point at that row when onSuccess removes it.
        Long id = adapter.getItem(selectedPosition).getId();
        GreetingMessageApi.removeGreetingMessage(id, new ApiCallback() {
            @Override
            public void onSuccess(String callback) {
                // The row is removed locally and total is decremented, so the title updates
                // without reloading the list.
                adapter.remove(selectedPosition);
                DialogUtils.dismissAlertDialog();
                total--;
                updateTitle();
            }

            @Override
            public void error() {
                DialogUtils.dismissAlertDialog();
            }
        });
    }

    public final void updateTitle() {
        // The count is appended to the title only when it is positive.
        if (total > 0) {
            titleText.setText("文案管理" + " (" + total + ")");
        } else {
            titleText.setText("文案管理");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.more:
                // 添加文案
                Intent addIntent = new Intent(this, AddGreetingMessageActivity.class);
                // Type 0 is sent when adding. Request code 200 is passed, but onActivityResult
                // looks only at the result code.
                addIntent.putExtra("type", 0);
                startActivityForResult(addIntent, 200);
                break;
            case R.id.tv_update:
                // 修改文案
                Intent updateIntent = new Intent(this, AddGreetingMessageActivity.class);
                updateIntent.putExtra("type", 1);
                // The selected message is passed as JSON under "greetingMessage", the same key
                // onActivityResult reads back for result 201.
                updateIntent.putExtra("greetingMessage", JSON.toJSONString(messages.get(selectedPosition)));
                startActivityForResult(updateIntent, 201);
                popupWindow.dismiss();
                break;
            case R.id.tv_remove:
                popupWindow.dismiss();
                // Deletion runs only after the user confirms in this dialog.
                DialogUtils.showAlertDialog(this, "删除文案", "是否确认删除该文案", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteMessage();
                    }
                });
                break;
            default:
                break;
        }
    }

}
