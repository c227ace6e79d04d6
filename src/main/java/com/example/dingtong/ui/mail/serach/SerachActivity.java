/*
 * A single search screen that runs in several modes, chosen by the "searchType" extra, and
 * relaunches itself in another mode to drill down. Every edit of the input box empties the result
 * lists, stores the text as the keyword and posts message 0 to the handler. The handler runs the
 * search for the current mode through the application object and shows or hides each result block.
 * Mode 0 shows short previews of friends, groups and chats plus a search-by-number row, modes 1 to
 * 3 page through one kind of result thirty at a time, and modes 4 and 5 search messages inside one
 * chat passed as JSON. A shared clickable flag, cleared on a tap and set again in onResume, stops
 * repeated taps from opening several screens.
 */
package com.example.dingtong.ui.mail.serach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面 可搜索好友、群组、聊天对象及其聊天记录。
 * 搜索条件由输入框中文字决定，随着用户输入变化会实时搜索相关内容。
 *
 * <p>设计要点：</p>
 * <ul>
 *     <li>四个区块（好友/群组/消息记录/聊天详情）展示不同类型数据；</li>
 *     <li>每类列表均支持“查看更多”跳转，跳更多页面时 searchType 改为相应搜索类型。</li>
 * </ul>
 */
public class SerachActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener<Friend> {
    /**
     * Application object through which every local search, the chat id lookup and the current-chat
     * setting go.
     */
    public Myapplication app;
    public RecyclerView userList;
    /** 输入框 */
    public EditText etContent;
    public ImageView ivBack;
    public TextView tvTitle;

    public LinearLayout llSearchUser;
    public LoginUser user;
    /**
     * Created with the activity on the main thread, so its searches and view changes run there. It
     * only acts on what == 0, which afterTextChanged posts after storing the keyword, so
     * getKeyword() is non-null when it runs.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //全部
                if (getKeyword().length() > 0 && getSearchType() == 0) {
                    llSearchDetail.setVisibility(View.GONE);
                    // The setters replace the list fields with the returned lists, so the adapters
                    // below receive those new instances.
                    setFriends(getApp().searchFriends(getKeyword(), 4));
                    setGroups(getApp().searchGroups(getKeyword(), 4));
                    setRecords(getApp().searchChatObjects(getKeyword(), 4));
                    if (getFriends().size() > 0) {
                        getFriendListLayout().setVisibility(View.VISIBLE);
                        getUserAdapter().setNewData(getFriends());
                    } else {
                        getFriendListLayout().setVisibility(View.GONE);
                    }
                    if (getGroups().size() > 0) {
                        getGroupLayout().setVisibility(View.VISIBLE);
                        groupAdapter.setNewData(getGroups());
                    } else {
                        getGroupLayout().setVisibility(View.GONE);
                    }
                    if (getRecords().size() > 0) {
                        getRecordLayout().setVisibility(View.VISIBLE);
                        getRecordAdapter().setNewData(getRecords());
                    } else {
                        getRecordLayout().setVisibility(View.GONE);
                    }
                    // isBlank is stricter than the length test above: a keyword of only spaces
                    // still runs the previews but hides the search-by-number row, whose tip
                    // repeats the keyword.
                    if (!StringUtils.isBlank(getKeyword())) {
                        getUserLayout().setVisibility(View.VISIBLE);
                        getSearchTip().setText(getKeyword());
                    } else {
                        getUserLayout().setVisibility(View.GONE);
                    }
                }
                //好友搜索
                else if (getSearchType() == 1) {
                    if (!StringUtils.isEmpty(getKeyword())) {
                        //搜索相关好友
                        userPage = 0;
                        loadFriendsPage();
                    } else {
                        getFriendListLayout().setVisibility(View.GONE);
                    }
                }
                //群聊搜索
                else if (getSearchType() == 2) {
                    if (!StringUtils.isEmpty(getKeyword())) {
                        groupPage = 0;
                        loadGroupsPage();
                    } else {
                        getGroupLayout().setVisibility(View.GONE);
                    }
                }
                //聊天记录搜索
                else if (getSearchType() == 3) {
                    if (!StringUtils.isEmpty(getKeyword())) {
                        recordPage = 0;
                        loadRecordsPage();
                    } else {
                        getRecordLayout().setVisibility(View.GONE);
                    }
                }
                //聊天对象详情
                else if ((getSearchType() == 4) || getSearchType() == 5) {
                    // The adapter receives the keyword even when it is empty, before any rows are
                    // loaded.
                    msgAdapter.setKeyword(getKeyword());
                    if (!StringUtils.isEmpty(getKeyword())) {
                        msgIndex = 0;
                        loadMessagesPage();
                    } else {
                        getMsgLayout().setVisibility(View.GONE);
                    }
                } else {
                    getUserLayout().setVisibility(View.GONE);
                    getSearchDetailLayout().setVisibility(View.VISIBLE);
                    getFriendListLayout().setVisibility(View.GONE);
                    getGroupLayout().setVisibility(View.GONE);
                    getRecordLayout().setVisibility(View.GONE);
                    getMsgLayout().setVisibility(View.GONE);
                    getFriends().clear();
                    getGroups().clear();
                    getRecords().clear();
                }
            }
        }
    };
    /**
     * 0 主搜索界面 1 搜索好友 2 搜索群聊 3 搜索聊天记录 4、5 搜索聊天记录详情
     */
    public int searchType;
    public TextView tvFriend;
    public TextView tvGroup;
    public TextView tvRecord;
    public InputMethodManager imm;
    public LinearLayout llSearchDetail;
    /**
     * 为 1 时标题显示为添加好友
     */
    public int type;
    /**
     * 搜索用户
     */
    public SearchUserAdapter userAdapter;
    /**
     * 群聊模块
     */
    public RecyclerView groupList;
    public SearchGroupAdapter groupAdapter;
    public RecyclerView msgList;
    public SearchMsgAdapter msgAdapter;
    public LinearLayout llMsg;
    public String keyword;
    public LinearLayout llChat;
    public TextView tvName;

    public List<Friend> friends = new ArrayList<>();
    public List<com.example.dingtong.mail.entity.Group> groups = new ArrayList<>();
    public List<ChatObject> records = new ArrayList<>();
    /**
     * Size of the most recent friend page, not of the whole list; the load-more callback stops
     * paging when it is below 30.
     */
    public int userCount;
    /**
     * Zero-based friend page index; loadFriendsPage reads from offset 30 * userPage.
     */
    public int userPage;
    public LinearLayout llFriendList;
    public LinearLayout llGroup;
    public LinearLayout llRecord;
    public RecyclerView recordList;
    public SearchRecordAdapter recordAdapter;
    /**
     * Tap guard shared by all rows and shortcuts: a tap clears it before starting another screen,
     * and only onResume sets it back to true.
     */
    public boolean clickable;
    public MyImageView ivAvatar;
    public TextView tvSearchTip;
    /**
     * The chat being searched in modes 4 and 5, parsed from the "chatObject" extra; it stays null
     * in other modes.
     */
    public ChatObject chatObject;
    public int msgIndex;
    public int recordPage;
    public ImageLoader imageLoader;
    public Intent searchIntent;

    /**
     * Size of the last chat page loaded, compared with 30 to end paging in mode 3.
     */
    public int recordCount;

    /**
     * Size of the last group page loaded, compared with 30 to end paging in mode 2.
     */
    public int groupCount;
    public int groupPage;

    //摘要消息列表

    public List<com.example.dingtong.home.entity.Message> messages = new ArrayList<>();

    public LinearLayout llMsgList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_serach);
        imageLoader = new ImageLoader();
        app = (Myapplication) getApplication();
        Intent intent = getIntent();
        user = app.loadLoginUser();
        // Defaults to 0, the main search screen, when the extra is absent.
        searchType = intent.getIntExtra("searchType", 0);
        type = intent.getIntExtra("type", 0);
        if (searchType != 0) {
            // Only drill-down launches carry a keyword. It is put into the box at the end of
            // initView, and that starts the first search.
            keyword = intent.getStringExtra("inputContent");
        }
        // The chat object is parsed in modes 4 and 5, the modes that search inside one chat.
        if (searchType == 4 || searchType == 5) {
            String chatObjectJson = intent.getStringExtra("chatObject");
            chatObject = new Gson().fromJson(chatObjectJson, ChatObject.class);
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The box is not refocused when a keyword is already set, whether it was passed in or
        // typed before leaving.
        if (StringUtils.isEmpty(keyword)) {
            etContent.requestFocus();
        }
        // Returning to this screen is what releases the tap guard set when another screen was
        // started from here.
        clickable = true;
    }

    public void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        etContent = findViewById(R.id.et_content);
        tvTitle = findViewById(R.id.tv_view_title);
        // type 1 only changes the title; the search mode still comes from searchType.
        if (type == 1) {
            tvTitle.setText("添加好友");
        }
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        llSearchDetail = findViewById(R.id.ll_search_detail);
        llMsg = findViewById(R.id.ll_msg);
        tvFriend = findViewById(R.id.tv_friend);
        tvFriend.setOnClickListener(this);
        tvGroup = findViewById(R.id.tv_group);
        tvGroup.setOnClickListener(this);
        tvRecord = findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(this);
        groupList = findViewById(R.id.lv_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(SerachActivity.this));
        // Group rows open that group's chat. The "more" row relaunches this screen in mode 2 with
        // the current keyword.
        groupAdapter = new SearchGroupAdapter(new ItemClickListener<Group>() {
            @Override
            public void onItemClick(View view, int position, Group group) {
                if (!clickable) {
                    return;
                }
                clickable = false;
                if (view.getId() == R.id.friend) {
                    ChatObject chatObject = new ChatObject();
                    chatObject.setUserId(getLoginUser().getId());
                    chatObject.setChatId(group.getId());
                    chatObject.setAvater(group.getAvater());
                    chatObject.setLasTime(0L);
                    chatObject.setChatType("group");
                    chatObject.setName(group.getName());
                    chatObject.setTop(group.getTop());
                    // The lookup receives the object built so far, so it runs after the user id,
                    // chat id and chat type are filled in. The object is made the current chat
                    // before ChatActivity starts.
                    chatObject.setId(getApp().findChatObjectId(chatObject));
                    chatObject.setDeptId(group.getDeptId());
                    chatObject.setCompanyId(group.getCompanyId());
                    getApp().setCurrentChat(chatObject);
                    Intent intent = new Intent(SerachActivity.this, ChatActivity.class);
                    intent.putExtra("chatObject", new Gson().toJson(chatObject));
                    startActivity(intent);
                } else if (view.getId() == R.id.ll_more) {
                    Intent intent = new Intent(SerachActivity.this, SerachActivity.class);
                    intent.putExtra("searchType", 2);
                    intent.putExtra("inputContent", getKeyword());
                    startActivity(intent);
                }
                // The keyboard is hidden after any tap that passes the guard, including taps on
                // views other than the two handled.
                getImm().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        // Each adapter is told the mode. Only the matching single-category mode registers a
        // load-more listener, so the mode 0 previews never page.
        groupAdapter.setType(searchType);
        if (searchType == 2) {
            groupAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Example: page 0 returns 30 groups, so the next request loads offset 30. If
                    // that returns 12, groupCount becomes 12 and the request after it ends
                    // loading.
                    if (groupCount < 30) {
                        getGroupAdapter().loadMoreEnd(false);
                    } else {
                        groupPage++;
                        loadGroupsPage();
                    }
                }
            }, groupList);
        }
        groupList.setAdapter(groupAdapter);
        msgList = findViewById(R.id.lv_msg_list);
        msgList.setLayoutManager(new LinearLayoutManager(SerachActivity.this));
        // Message rows open the searched chat, with the tapped message added as a second JSON
        // extra.
        msgAdapter = new SearchMsgAdapter(this, new ItemClickListener<com.example.dingtong.home.entity.Message>() {
            @Override
            public void onItemClick(View view, int position, com.example.dingtong.home.entity.Message message) {
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(SerachActivity.this, ChatActivity.class);
                intent.putExtra("chatObject", new Gson().toJson(getChatObject()));
                intent.putExtra("message", new Gson().toJson(message));
                startActivity(intent);
            }
        });
        msgList.setAdapter(msgAdapter);
        recordList = findViewById(R.id.lv_record_list);
        recordList.setLayoutManager(new LinearLayoutManager(SerachActivity.this));
        // A chat row drills into mode 4 for that chat and carries the keyword, so the new screen
        // searches that chat's messages at once. The "more" row opens mode 3.
        recordAdapter = new SearchRecordAdapter(new ItemClickListener<ChatObject>() {
            @Override
            public void onItemClick(View view, int position, ChatObject chatObject) {
                if (!clickable) {
                    return;
                }
                clickable = false;
                if (view.getId() == R.id.chat_item) {
                    Intent intent = new Intent(SerachActivity.this, SerachActivity.class);
                    intent.putExtra("searchType", 4);
                    intent.putExtra("chatObject", new Gson().toJson(chatObject));
                    intent.putExtra("inputContent", getKeyword());
                    startActivity(intent);
                } else if (view.getId() == R.id.ll_more) {
                    Intent intent = new Intent(SerachActivity.this, SerachActivity.class);
                    intent.putExtra("searchType", 3);
                    intent.putExtra("inputContent", getKeyword());
                    startActivity(intent);
                }
                getImm().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        recordAdapter.setType(searchType);
        if (searchType == 3) {
            recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (recordCount < 30) {
                        getRecordAdapter().loadMoreEnd(false);
                    } else {
                        recordPage++;
                        loadRecordsPage();
                    }
                }
            }, recordList);
        }
        recordList.setAdapter(recordAdapter);
        userList = findViewById(R.id.lv_user_list);
        userList.setLayoutManager(new LinearLayoutManager(SerachActivity.this));
        // The activity, which implements ItemClickListener<Friend>, is passed to the adapter;
        // friend taps are handled in onItemClick(View, int, Friend) below.
        userAdapter = new SearchUserAdapter(SerachActivity.this);
        userAdapter.setType(searchType);
        if (searchType == 1) {
            userAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (userCount < 30) {
                        getUserAdapter().loadMoreEnd(false);
                    } else {
                        userPage++;
                        loadFriendsPage();
                    }
                }
            }, userList);
        }
        userList.setAdapter(userAdapter);
        tvName = findViewById(R.id.tv_name);
        llChat = findViewById(R.id.ll_chat);
        llFriendList = findViewById(R.id.ll_friend_list);
        ivAvatar = findViewById(R.id.iv_avatar);
        llSearchUser = findViewById(R.id.ll_search_user);
        llMsgList = findViewById(R.id.ll_msg_list);
        llSearchUser.setOnClickListener(this);
        tvSearchTip = findViewById(R.id.tv_search_tip);
        llRecord = findViewById(R.id.ll_record_list);
        llGroup = findViewById(R.id.ll_group_list);
        // The watcher is attached before setText at the end of this method, so putting the passed
        // keyword into the box triggers the first search.
        setupSearchWatcher();
        if (searchType == 1) {
            llSearchDetail.setVisibility(View.GONE);
            etContent.setHint("查找联系人");
        }
        if (searchType == 2) {
            llSearchDetail.setVisibility(View.GONE);
            etContent.setHint("查找群聊");
        }
        if (searchType == 3) {
            llSearchDetail.setVisibility(View.GONE);
            etContent.setHint("查找聊天记录");
        }
        // Modes 4 and 5 both show the message block. Only mode 4 fills the chat header from
        // chatObject, and mode 5 hides that header.
        if (searchType == 4 || searchType == 5) {
            llSearchDetail.setVisibility(View.GONE);
            etContent.setHint("查找聊天记录");
            llMsgList.setVisibility(View.VISIBLE);
            if (searchType == 4) {
                imageLoader.load(ivAvatar, chatObject.getAvater());
                tvName.setText(chatObject.getName());
            }
            if (searchType == 5) {
                llChat.setVisibility(View.GONE);
            }
        }
        // setText fires afterTextChanged, which posts the search for this mode.
        if (keyword != null) {
            etContent.setText(keyword);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The search-by-number row, made visible by the handler only when the keyword is not
            // blank.
            case R.id.ll_search_user:
                searchUserById();
                break;
            case R.id.tv_friend:
                if (!clickable) {
                    return;
                }
                clickable = false;
                // The shortcuts open their mode without a keyword, so the new screen starts empty
                // and focuses the input in onResume.
                searchIntent = new Intent(SerachActivity.this, SerachActivity.class);
                searchIntent.putExtra("searchType", 1);
                startActivity(searchIntent);
                break;
            case R.id.tv_group:
                if (!clickable) {
                    return;
                }
                clickable = false;
                searchIntent = new Intent(SerachActivity.this, SerachActivity.class);
                searchIntent.putExtra("searchType", 2);
                startActivity(searchIntent);
                break;
            case R.id.tv_record:
                if (!clickable) {
                    return;
                }
                clickable = false;
                searchIntent = new Intent(SerachActivity.this, SerachActivity.class);
                searchIntent.putExtra("searchType", 3);
                startActivity(searchIntent);
                break;
        }
    }

    /**
     * 根据搜索文本变化实时刷新列表
     */
    public void setupSearchWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every list is emptied and its adapter refreshed before the new text is stored,
                // so results for the old keyword never mix with the pages the handler loads next.
                getFriends().clear();
                getGroups().clear();
                getRecords().clear();
                getMessages().clear();
                userAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
                recordAdapter.notifyDataSetChanged();
                msgAdapter.notifyDataSetChanged();
                setKeyword(s.toString());
                // The search is posted rather than run inline; the handler reads the keyword
                // stored just above.
                Message message = new Message();
                message.what = 0;
                getHandler().sendMessage(message);
            }
        });
    }

    /**
     * 加载下一页好友
     */
    public final void loadFriendsPage() {
        // Fetches 30 friends from offset 30 * userPage; for example, page 2 asks for rows 60 to
        // 89. The page is appended to friends and the whole list is given to the adapter, while
        // userCount keeps only this page's size for the load-more check.
        List<Friend> friendList = getApp().searchFriendsPaged(keyword, 30, 30 * userPage);
        userCount = friendList.size();
        friends.addAll(friendList);
        userAdapter.setNewData(friends);
        // Visibility follows the total list size, so an empty later page still leaves earlier
        // results shown.
        if (getFriends().size() > 0) {
            getFriendListLayout().setVisibility(View.VISIBLE);
        } else {
            getFriendListLayout().setVisibility(View.GONE);
        }
    }

    public final void loadGroupsPage() {
        // Same paging as friends: 30 groups from offset 30 * groupPage, appended to groups.
        List<Group> groupList = getApp().searchGroupsPaged(keyword, 30, 30 * groupPage);
        groupCount = groupList.size();
        groups.addAll(groupList);
        groupAdapter.setNewData(groups);
        if (getGroups().size() > 0) {
            getGroupLayout().setVisibility(View.VISIBLE);
        } else {
            getGroupLayout().setVisibility(View.GONE);
        }
    }

    public final void loadMessagesPage() {
        // Without a chat or its id there is nothing to search, so the message block is hidden and
        // the list is left unchanged.
        if (chatObject == null || chatObject.getId() == null) {
            getMsgLayout().setVisibility(View.GONE);
            return;
        }
        List<com.example.dingtong.home.entity.Message> messageList = getApp().searchMessages(chatObject.getId().toString(), keyword, recordPage * 30);
        int count = messageList.size();
        // Results are appended to messages, which afterTextChanged empties on every edit, so each
        // keystroke shows one fresh set.
        messages.addAll(messageList);
        msgAdapter.setNewData(messages);
        if (getMessages().size() > 0) {
            getMsgLayout().setVisibility(View.VISIBLE);
        } else {
            getMsgLayout().setVisibility(View.GONE);
        }
    }

    public final void loadRecordsPage() {
        // Chats are paged like friends and groups: 30 from offset recordPage * 30, appended to
        // records.
        List<ChatObject> recordList = getApp().searchChatObjectsPaged(keyword, 30, recordPage * 30);
        recordCount = recordList.size();
        records.addAll(recordList);
        recordAdapter.setNewData(records);
        if (getRecords().size() > 0) {
            getRecordLayout().setVisibility(View.VISIBLE);
        } else {
            getRecordLayout().setVisibility(View.GONE);
        }
    }

    /**
     * 根据手机号或号码查找用户
     */
    public void searchUserById() {
        // Sends the keyword as "num" to the user lookup endpoint. On error, a no-result toast is
        // shown and nothing opens.
        Map<String, String> params = new HashMap<>();
        params.put("num", keyword);
        HttpUtils.getWithParams("/sys/user/findIdByPhoneOrNum", params, this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                ToastUtils.show(SerachActivity.this, "暂无结果");
            }

            @Override
            public void myRespones(String result) {
                // The response is expected to hold "id" and "dtNum". addType is 1 when the keyword
                // exactly equals the returned dtNum, otherwise 0, and both values go to the user
                // profile screen.
                JSONObject jsonObject = JSON.parseObject(result);
                Integer id = jsonObject.getInteger("id");
                String dtNum = jsonObject.getString("dtNum");
                Intent intent = new Intent(SerachActivity.this, UserBaseActivity.class);
                intent.putExtra("userId", id);
                intent.putExtra("addType",keyword.equals(dtNum)?1:0);
                startActivity(intent);
            }
        });
    }

    /* ---------------------------- Getter & Setter ---------------------------- */
    public LoginUser getLoginUser() {
        return user;
    }

    public Myapplication getApp() {
        return app;
    }

    public InputMethodManager getImm() {
        return imm;
    }

    public LinearLayout getSearchDetailLayout() {
        return llSearchDetail;
    }

    public LinearLayout getUserLayout() {
        return llSearchUser;
    }

    public TextView getSearchTip() {
        return tvSearchTip;
    }

    public SearchRecordAdapter getRecordAdapter() {
        return recordAdapter;
    }

    public SearchUserAdapter getUserAdapter() {
        return userAdapter;
    }

    public SearchGroupAdapter getGroupAdapter() {
        return groupAdapter;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<ChatObject> getRecords() {
        return records;
    }

    public LinearLayout getFriendListLayout() {
        return llFriendList;
    }

    public LinearLayout getGroupLayout() {
        return llGroup;
    }

    /**
     * These setters replace the list reference. An adapter given the old list keeps showing it
     * until setNewData is called again, which the handler does right after.
     */
    public void setRecords(List<ChatObject> records) {
        this.records = records;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public void setGroups(List<com.example.dingtong.mail.entity.Group> groups) {
        this.groups = groups;
    }

    public LinearLayout getRecordLayout() {
        return llRecord;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<com.example.dingtong.home.entity.Message> getMessages() {
        return messages;
    }

    public LinearLayout getMsgLayout() {
        return llMsg;
    }

    public int getSearchType() {
        return searchType;
    }

    public ChatObject getChatObject() {
        return chatObject;
    }

    /**
     * A friend row opens a one-to-one chat named with the friend's remark. The "more" row
     * relaunches this screen in mode 1 with the keyword.
     */
    @Override
    public void onItemClick(View view, int position, Friend friend) {
        if (!clickable) {
            return;
        }
        clickable = false;
        if (view.getId() == R.id.friend) {
            ChatObject chatObject = new ChatObject();
            chatObject.setUserId(user.getId());
            chatObject.setChatId(friend.getFriendId());
            chatObject.setAvater(friend.getFriendAvater());
            chatObject.setLasTime(0L);
            chatObject.setChatType("user");
            chatObject.setName(friend.getRemark());
            chatObject.setCompanyName(friend.getCompanyName());
            chatObject.setId(app.findChatObjectId(chatObject));
            app.setCurrentChat(chatObject);
            Intent intent = new Intent(SerachActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", new Gson().toJson(chatObject));
            startActivity(intent);
        } else if (view.getId() == R.id.ll_more) {
            Intent intent = new Intent(SerachActivity.this, SerachActivity.class);
            intent.putExtra("searchType", 1);
            intent.putExtra("inputContent", keyword);
            startActivity(intent);
        }
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Acts only when the parent view's id is lv_user_list. It rebuilds the friend chat like the
     * method above but reloads the login user and sets the last time to null instead of 0. The
     * position indexes friends, so it must match the list the adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_user_list) {
            Friend friend = friends.get(position);
            LoginUser user = app.loadLoginUser();
            ChatObject chatObject = new ChatObject();
            chatObject.setUserId(user.getId());
            chatObject.setChatId(friend.getFriendId());
            chatObject.setAvater(friend.getFriendAvater());
            chatObject.setChatType("user");
            chatObject.setLasTime(null);
            chatObject.setName(friend.getRemark());
            chatObject.setId(app.findChatObjectId(chatObject));
            app.setCurrentChat(chatObject);
            Intent intent = new Intent(SerachActivity.this, ChatActivity.class);
            intent.putExtra("chatObject", new Gson().toJson(chatObject));
            startActivity(intent);
        }
    }


}
