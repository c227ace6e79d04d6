/*
 * Lists the user's contact tags page by page with a search filter, and either opens a tag for
 * editing or, in selection mode, returns its member ids. Pages come from a POST endpoint using one
 * shared parameter map that holds the limit, the page and the search text. A sequence number drops
 * responses that belong to an older search. Creating and editing both go through
 * TagFriendActivity, whose result codes 998 and 999 append or replace entries here. A long press
 * shows a popup near the touch point, and its action removes that tag from the list.
 */
package com.example.dingtong.ui.mail.tag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Tag;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import app.util.ItemActionListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.DensityUtil;

import dingtong.saichuang.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 标签管理页面
 */
public class TagManagerActivity extends AppCompatActivity implements ItemActionListener<Tag>, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backButton, createTagButton;
    private TagAdapter adapter;
    private List<Tag> tags;
    /**
     * Request body reused for every page: limit stays at 30, while page and content are rewritten
     * before each call.
     */
    private Map<String, Object> requestParams;
    private int page;
    /**
     * Total tag count reported by the server for the current query; onLoadMoreRequested compares
     * it with the loaded count to stop paging.
     */
    private long total;
    //弹框
    private int screenWidth, screenHeight;
    private View popupContentView;
    private PopupWindow popupWindow;
    private int popupOffsetX, popupOffsetY;
    /**
     * Index of the last clicked or long-pressed tag; both the edit result and the popup removal
     * act on this position.
     */
    private int selectedPosition;
    private FrameLayout emptyView;
    //触摸位置
    private int touchX, touchY;
    /**
     * Bumped on every search change; loadTags captures it so that late answers from an earlier
     * query are ignored.
     */
    private int searchSeq;
    private EditText searchEdit;
    private boolean clickable;
    /**
     * 打开类型 0管理，1选择
     */
    private int mode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, com.kwad.sdk.R.color.white);
        setContentView(R.layout.activity_tag_manager);
        tags = new ArrayList<>();
        mode = getIntent().getIntExtra("type", 0);
        initView();
    }

    /**
     * 初始化搜索处理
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
                // A new query invalidates pending responses, empties the list and restarts from
                // page 1, filtering by the text or sending null content for an empty box.
                searchSeq++;
                tags.clear();
                adapter.notifyDataSetChanged();
                if (!StringUtils.isEmpty(s.toString())) {
                    requestParams.put("content", s.toString());
                } else {
                    requestParams.put("content", null);
                }
                page = 1;
                loadTags();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_create_tag:
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(this, TagFriendActivity.class);
                // type 1 puts TagFriendActivity into create mode, and it answers with 998.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 998);
                break;
            case R.id.ll_ext:
                popupWindow.dismiss();
                // Removes the long-pressed tag from the list. An empty list is redrawn whole and
                // shows the empty view; otherwise only that row is animated out.
                tags.remove(selectedPosition);
                if (tags.size() == 0) {
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter.notifyItemRemoved(selectedPosition);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 999 && data != null) {
            String tagJson = data.getStringExtra("tag");
            Tag tag = new Gson().fromJson(tagJson, Tag.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 999 comes from editing the tag at selectedPosition, so the returned tag
                    // replaces that entry in place.
                    tags.set(selectedPosition, tag);
                    adapter.notifyItemChanged(selectedPosition);
                }
            });
        }
        if (resultCode == 998 && data != null) {
            String tagJson = data.getStringExtra("tag");
            Tag tag = new Gson().fromJson(tagJson, Tag.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 998 means a newly created tag; it is appended at the end and the empty view
                    // is hidden.
                    tags.add(tag);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops once everything counted by total is loaded. With total 45 and limit 30, page 1
        // loads 30, page 2 is requested for the remaining 15, and then 45 >= 45 ends loading.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(false);
            return;
        }
        page++;
        loadTags();
    }

    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }

    /**
     * 加载标签
     */
    private void loadTags() {
        // Snapshot of the search generation at request time, compared on the UI thread when the
        // answer arrives.
        final int seq = searchSeq;
        requestParams.put("page", page);
        HttpUtils.postJsonObjects("/mail/tag/tagListByPage", requestParams, this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // The body carries the page under "data", which Gson turns into tags, and the
                // overall count under "total", which fastjson reads.
                JSONObject jsonObject = JSON.parseObject(response);
                String dataJson = jsonObject.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Tag>>() {
                }.getType();
                final List<Tag> result = gson.fromJson(dataJson, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != searchSeq) {
                            return;
                        }
                        total = jsonObject.getLong("total");
                        // Pages accumulate in tags, and setNewData is given that same list, so the
                        // adapter shows everything loaded so far.
                        tags.addAll(result);
                        if (tags.size() > 0) {
                            adapter.setNewData(tags);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemTouch(View v, int position, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the press position is kept; onItemLongClick uses it to place the popup.
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
    }

    @Override
    public void onItemClick(View v, int position, Tag obj) {
        // Recorded before the clickable check, so onActivityResult can still locate the row being
        // edited.
        selectedPosition = position;
        if (!clickable) {
            return;
        }
        clickable = false;
        // Manage mode opens the editor without a type extra, which TagFriendActivity reads as 0,
        // its edit mode.
        if (mode == 0) {
            Intent intent = new Intent(this, TagFriendActivity.class);
            intent.putExtra("tag", new Gson().toJson(obj));
            startActivityForResult(intent, 999);
        } else {
            // Selection mode returns the member ids as a JSON array with result 99. For example,
            // members 4 and 7 give [4,7], and a tag with no members gives [].
            List<Integer> ids = new ArrayList<>();
            if (obj.getFriendList() != null && obj.getFriendList().size() > 0) {
                for (Friend friend : obj.getFriendList()) {
                    ids.add(friend.getFriendId());
                }
            }
            Intent intent = new Intent();
            intent.putExtra("ids", new Gson().toJson(ids));
            setResult(99, intent);
            finish();
        }
    }

    @Override
    public void onItemLongClick(View v, int position, Tag obj) {
        selectedPosition = position;
        //最终的横坐标
        int popupX = touchX;
        // A touch in the right half of the screen shifts the popup left by 140dp.
        if (touchX > screenWidth / 2) {
            popupX = touchX - popupOffsetX;
        }
        //整个item的高度
        int itemHeight = v.getHeight();
        //基础偏移量
        int popupY = 0 - (itemHeight - touchY);
        // A touch in the lower half of the screen moves the popup up a further 180dp.
        if (touchY > screenHeight / 2) {
            popupY = popupY - popupOffsetY;
        }
        popupWindow.showAsDropDown(v, popupX, popupY);
        VibrateUtils.vibrate(50L);
    }

    /**
     * 初始化View
     */
    private void initView() {
        emptyView = findViewById(R.id.fl_null);
        createTagButton = findViewById(R.id.tv_create_tag);
        createTagButton.setOnClickListener(this);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        searchEdit = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TagAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        requestParams = new HashMap<>();
        page = 1;
        requestParams.put("limit", 30);
        // The first page is requested here, before the search watcher is attached, so adding the
        // watcher does not trigger a second load.
        loadTags();
        //长按弹框
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        popupContentView = getLayoutInflater().inflate(R.layout.ext_new_friend, null);
        LinearLayout extLayout = popupContentView.findViewById(R.id.ll_ext);
        extLayout.setOnClickListener(this);
        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupOffsetX = DensityUtil.dp2px(140f);
        popupOffsetY = DensityUtil.dp2px(180f);
        //监听搜索关键字
        initSearchWatcher();
    }
}
