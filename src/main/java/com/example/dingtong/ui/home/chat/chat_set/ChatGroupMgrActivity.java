/*
 * Group settings screen: it changes a per-group flag through a switch, hands the group to another
 * member, or dissolves the group. onCreate reads the group as JSON from the intent, and initView
 * wires the views and builds the member picker at once, which starts the member list request.
 * GroupUserListCallback fills groupUsers and filteredUsers, and its helper classes add letter
 * headers and index scrolling to the list. Each action reports back to the caller with its own
 * result code: 100 for a new owner, 101 for a changed setting and 102 for a dissolved group.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.MyLinearLayoutManager;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.ui.home.chat.GroupListAdapter;
import com.example.dingtong.utlis.FastIndexView;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.ItemClickListener;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatGroupMgrActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parsed from the intent in onCreate and changed in place by the switch and the picker. It is
     * sent to the server and returned to the caller as JSON.
     */
    public Group group;
    public Switch updateNameSwitch;
    public ImageView backButton;
    public LinearLayout quitGroupLayout;
    public LinearLayout updateManagerLayout;
    public Myapplication app;
    public MainActivity mainActivity;
    /**
     * The full member list, sorted by GroupUserListCallback; it stays null until that response
     * arrives.
     */
    public List<GroupUser> groupUsers;
    /**
     * The list the picker adapter shows. The callback replaces it with a new list, the search
     * narrows it, and dismissing the sheet resets it.
     */
    public List<GroupUser> filteredUsers = new ArrayList<>();
    public GroupListAdapter groupListAdapter;
    public BottomSheetDialog bottomSheet;
    /**
     * Posts the group id together with the userId currently stored on the group; the callback adds
     * no handling of its own for the response.
     */
    public void quitGroup(){
        Map<String,String> requestData = new HashMap<>();
        requestData.put("groupId",group.getId().toString());
        requestData.put("userId", group.getUserId().toString());
        HttpUtils.postJson("/mail/group/deleteOrQuitGroup", requestData, this, new ResponseCallback(this) {
        });
    }
    /**
     * Local data is removed first (group record, chat entry, home chat list) and then the server
     * request is sent. The activity finishes with result 102 without waiting for the response.
     */
    public final void dissolveGroup(){
            app.deleteGroup(group.getId());
            ChatObject chat = new ChatObject();
            chat.setUserId(app.loadLoginUser().getId());
            chat.setChatId(group.getId());
            chat.setChatType("group");
            // The chat entry is found by the login user's id, the group id and the type "group".
            app.clearChatObject(app.findChatObjectId(chat), true);
            MainActivity.homeFragment.reloadChats();
            quitGroup();
            setResult(102);
            finish();
    }


    /**
     * Called once, from initView, so the sheet and its adapter exist before the manager row can be
     * clicked. The member request starts here, not when the sheet is first shown.
     */
    public final void showGroupManagerPicker(){
        View view_group = View.inflate(this, R.layout.item_group_list, null);
        ImageView cancelButton = view_group.findViewById(R.id.iv_cancel);
        TextView choice = view_group.findViewById(R.id.tv_choice);
        choice.setVisibility(View.GONE);
        EditText search = view_group.findViewById(R.id.et_search_content);
        ((TextView)view_group.findViewById(R.id.tv_title)).setText("选择新群主");
        //底部弹框
        bottomSheet = new BottomSheetDialog(this, R.style.GroupListTheme);
        bottomSheet.setContentView(view_group);
        bottomSheet.setCanceledOnTouchOutside(true);
        // Closing the sheet brings back the full member list for the next time it opens. The text
        // in the search box is not cleared.
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                filteredUsers.clear();
                if (groupUsers != null) {
                    filteredUsers.addAll(groupUsers);
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (filteredUsers != null) {
                    String searchText = s.toString();
                    // Each query filters a fresh copy of groupUsers, so a shorter query brings
                    // back members that a longer one removed.
                    if(!searchText.isEmpty()) {
                        filteredUsers.clear();
                        if (groupUsers != null) {
                            filteredUsers.addAll(groupUsers);
                        }
                        Iterator<GroupUser> iterator = filteredUsers.iterator();
                        while (iterator.hasNext()) {
                            GroupUser element = iterator.next();
                            // The match is a case-sensitive substring test on the nickname: the
                            // query "an" keeps "Zhang" but drops "ZHANG".
                            if (!element.getNickname().contains(searchText)) {
                                iterator.remove();
                            }
                        }
                    }else{
                        // An empty query shows the full member list again.
                        filteredUsers.clear();
                        filteredUsers.addAll(groupUsers);
                    }
                    // The adapter gets the same list object that the search has just refilled.
                    groupListAdapter.setNewData(filteredUsers);
                }
            }
        });

        RecyclerView recy_list = view_group.findViewById(R.id.recy_list);
        recy_list.setItemAnimator(null);
        FastIndexView indexView = view_group.findViewById(R.id.fastIndexView);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        recy_list.setLayoutManager(layoutManager);
        groupListAdapter = new GroupListAdapter(new ItemClickListener<GroupUser>() {
            @Override
            public void onItemClick(View v, int position, GroupUser groupUser) {
                    // On confirm the new owner's nickname and userId are written into group before
                    // updateGroupManager serializes it.
                    DialogUtils.showAlertDialog(ChatGroupMgrActivity.this, "群主更换", "确定选择" + groupUser.getNickname() + "为新群主，你将自动放弃群主身份", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            //确定选择
                            group.setNickname( groupUser.getNickname());
                            group.setUserId(groupUser.getUserId());
                            updateGroupManager();
                        }
                    });
                    // The sheet is closed as soon as the confirm dialog opens, whether or not the
                    // user confirms.
                    bottomSheet.dismiss();
            }
        });
        // The empty view stays on screen until the member list arrives, and also when the group
        // has no members.
        View emptyStateView = View.inflate(this,R.layout.null_view,null);
        groupListAdapter.setEmptyView(emptyStateView);
        recy_list.setAdapter(groupListAdapter);
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("groupId", group.getId().toString());
        HttpUtils.getWithParams("/mail/group-user/getGroupUserList", requestData, this, new GroupUserListCallback(this,indexView,layoutManager,recy_list));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
    }

    /**
     * Sends the whole group with its new owner. On success it updates the local userId field,
     * returns the group JSON with result 100 and finishes. On error it only dismisses the dialog
     * and stays open.
     */
    public final void updateGroupManager(){
        DialogUtils.showLoadingDialog(this);
        HttpUtils.postJsonString("/mail/group/updateGroupManagerUser", JSON.toJSONString(group), this, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                DialogUtils.dismissAlertDialog();
                app.updateGroupField(group.getId(),"userId",group.getUserId().toString());
                Intent intent = new Intent();
                intent.putExtra("group",JSON.toJSONString(group));
                setResult(100,intent);
                finish();
            }
        });
    }
    /**
     * On success this stores the flag locally and sets result 101 with the group JSON, but it does
     * not finish. A later setResult, for example from a change of owner, replaces that result.
     */
    public final void updateGroupSettings(){
        HttpUtils.postJsonString("/mail/group/updateGroupSet", JSON.toJSONString(group), this, new ResponseCallback() {
            @Override
            public void myRespones(String data) {
                super.myRespones(data);
                // The flag is stored as the string form of 0 or 1.
                app.updateGroupField(group.getId(),"manager_update_group_name",String.valueOf(group.getManagerUpdateGroupName()));
                Intent intent = new Intent();
                intent.putExtra("group", JSON.toJSONString(group));
                setResult(101, intent);
            }
        });
    }
    public final void initView(){
        updateNameSwitch = findViewById(dingtong.saichuang.R.id.sw_update_group_name);
        // The initial state is set before the listener is attached, so loading the screen does not
        // send an update request.
        updateNameSwitch.setChecked(group.getManagerUpdateGroupName() == 1);
        backButton = findViewById(dingtong.saichuang.R.id.im_back);
        backButton.setOnClickListener(this);
        updateManagerLayout = findViewById(dingtong.saichuang.R.id.ll_update_manager_user);
        updateManagerLayout.setOnClickListener(this);
        quitGroupLayout = findViewById(dingtong.saichuang.R.id.ll_quit_group);
        quitGroupLayout.setOnClickListener(this);
        updateNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                group.setManagerUpdateGroupName(isChecked?1:0);
                updateGroupSettings();
            }
        });
        //初始化群主更换的底部弹框
        showGroupManagerPicker();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dingtong.saichuang.R.layout.activity_chat_group_mgr);
        // group must be parsed before initView, which reads it right away to set the switch.
        group = JSON.parseObject(getIntent().getStringExtra("group"), Group.class);
        app = (Myapplication) getApplication();
        mainActivity = (MainActivity) MainActivity.getActivity();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case dingtong.saichuang.R.id.im_back:
                finish();
                break;
            case dingtong.saichuang.R.id.ll_quit_group:
                DialogUtils.showAlertDialog(this, "解散群聊", "解散群聊将同时删除该群聊天记录", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                            dissolveGroup();
                    }
                });
                break;
            case R.id.ll_update_manager_user:
                // The sheet already exists and may already hold the member list, because initView
                // built it when the screen was created.
                bottomSheet.show();

                break;
        }
    }
}
