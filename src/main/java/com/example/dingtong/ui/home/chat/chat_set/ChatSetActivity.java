/*
 * Builds and drives the settings screen for one chat, which is either a one-to-one chat, a group
 * chat or, when the "type" extra is not 0, a system friend. onCreate parses the "chatObject" extra
 * and picks one of three paths. For a group it calls loadGroupDetail, whose server reply reaches
 * initView through updateHandler. For a user it reads the friend from the app cache and calls
 * initView directly. For a system friend it calls loadSystemFriend, which calls initView on the UI
 * thread. initView binds every row and switch, builds the member avatar grid and decides what the
 * owner, members and company chats may see. Two shared flags order the user actions: clickable is
 * cleared before opening another screen and set again in onResume, and busy blocks the silence
 * switch until a server update answers. Results go back to the caller through resultIntent with
 * result code 99, or with 100 when the chat is gone.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.ui.home.complaint.ComplainActivity;
import com.example.dingtong.ui.mail.choice.DeleteGroupUserActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.serach.SerachActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.HttpUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import dingtong.saichuang.R;

import com.google.gson.reflect.TypeToken;
import image.ImageLoader;
import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.StatusBarUtil;
import util.StringChecks;
import app.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Handles its own clicks through the shared onClick switch, so each row registered in initView
 * with setOnClickListener(this) needs a matching case there.
 */
public class ChatSetActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout silenceLayout;
    public LinearLayout groupCodeLayout;
    public LinearLayout groupNoticeLayout;
    public LinearLayout groupSetLayout;
    public LinearLayout quitGroupLayout;
    public LinearLayout groupNicknameLayout;
    public LinearLayout groupNameLayout;
    public LinearLayout userAvatarLayout;
    /**
     * Row views start out null and are only looked up in initView, so any code that touches them
     * must run after initView.
     */
    public LinearLayout findRecordLayout; //查找聊天记录的 layout


    public FlexboxLayout avatarFlexbox;
    public TextView groupNameText;
    public TextView nicknameText;
    public TextView noticeText;   //群公告
    public ImageView backButton;
    public MyImageView avatarView;
    public TextView nameText;
    public LinearLayout groupManagerLayout; //群管理
    public LinearLayout complaintLayout; //投诉
    public LinearLayout deleteMsgRecordLayout;//删除聊天记录


    public Switch showNicknameSwitch;
    public Switch topSwitch;
    public TextView quitText;
    public View addUserView;   //添加用户的view
    public View subUserView;   //删除用户的view

    /**
     * Position of the logged-in user in groupUsers, and also in avatarFlexbox, because the member
     * tiles are added first and in list order; -1 means the user was not found, and the nickname
     * and show-nickname handlers then skip the row update and the server call.
     */
    public int selfIndex = -1;

    public TextView titleText;   //标题
    public Switch silenceSwitch;

    /**
     * Reused by several onClick branches; the complaint branch and onCreate declare a local
     * variable with the same name that hides this field.
     */
    public Intent intent;
    public ChatObject chatObject;

    /**
     * Reached through the static MainActivity.getActivity(); its homeFragment is told to reload or
     * re-sort the chat list after every local change made here.
     */
    public MainActivity mainActivity;

    public Myapplication app;
    public LoginUser loginUser;

    /**
     * The application's main handler; this screen sends it what=10 with the new group name and
     * what=11 with the group after a show-nickname change.
     */
    public Handler chatHandler;


    //聊群信息
    public Group group;

    //列表项
    public List<GroupUser> groupUsers;

    //自己详情
    public GroupUser selfGroupUser;

    //存储 result intent
    public Intent resultIntent;

    //加载图像
    public ImageLoader imageLoader;

    //类型
    public int type;

    //是否点击
    public boolean clickable;

    //是否群主
    public boolean isOwner;

    //是否当前设置状态.
    public boolean busy = false;

    //Chat好友
    public Friend friend;

    /**
     * Text for the confirmation dialog in showDialog; initView sets it for group chats and uses
     * the dissolve wording when the user owns the group.
     */
    public String quitTitle;
    public String quitMessage;

    //从其他页面回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99 comes from the add and remove member screens, 98 from the notice screen and
        // 100 from the group manager screen; the result code is checked separately, so one return
        // can match more than one branch.
        super.onActivityResult(requestCode, resultCode, data);

        // Fetching the detail again rebuilds the whole grid through updateHandler and initView, so
        // new or removed members show up.
        if (requestCode == 99) {
            //如果是动态增加群成员返回刷新群聊信息.
            loadGroupDetail();
        }

        // The notice screen returns the edited group as JSON under "group"; it replaces the field,
        // and the notice row shows the remark or the placeholder when the remark is empty.
        if (requestCode == 98 && data != null) {
            String temp = data.getStringExtra("group");
            group = new Gson().fromJson(temp, Group.class);
            if (!StringChecks.isEmpty(group.getRemark())) {
                noticeText.setText(group.getRemark());
            } else {
                noticeText.setText("未设置");
            }
        }

        // Copies the returned group JSON into resultIntent and reports 99 so the caller can
        // refresh; only when the request was 100, from the group manager, does this screen also
        // close.
        if (resultCode == 100 || requestCode == 101) {
            //更新当前数据
            String temp = data.getStringExtra("group");
            resultIntent.putExtra("group", temp);
            group = JSON.parseObject(temp, Group.class);
            setResult(99, resultIntent);
            if (requestCode == 100) {
                finish();
            }
        } else if (resultCode == 102) {
            setResult(100);
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        // Each branch that opens another screen clears clickable first, and onResume sets it
        // again, so a second tap before the new screen appears does not start it twice.
        switch (view.getId()) {
            case R.id.im_back: //退出按钮
                finish();
                break;
            case R.id.ll_group_manager: //群管理. 跳转到群管理界面.
                if (!clickable) {
                    return;
                }

                clickable = false;
                intent = new Intent(ChatSetActivity.this, ChatGroupMgrActivity.class);
                intent.putExtra("group", new Gson().toJson(group));
                startActivityForResult(intent, 100);

                break;
            case R.id.ll_complaint: //投诉，跳转到投诉界面
                if (!clickable) {
                    return;
                }

                // With neither group nor friend set, nothing is launched and clickable stays true.
                // Group takes precedence and sends type 1 with the group id; a friend sends type 0
                // with the friend id.
                Intent intent = new Intent(ChatSetActivity.this, ComplainActivity.class);

                if (group != null) {
                    clickable = false;
                    intent.putExtra("groupId", group.getId());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (friend != null) {
                    clickable = false;
                    intent.putExtra("userId", friend.getFriendId());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.ll_delete_msg_record: //删除消息记录
                showDeleteRecordDialog();
                break;
            case R.id.ll_find_record: //跳转到查找界面
                if (!clickable) {
                    return;
                }

                clickable = false;
                this.intent = new Intent(ChatSetActivity.this, SerachActivity.class);
                this.intent.putExtra("searchType", 4);
                this.intent.putExtra("chatObject", new Gson().toJson(chatObject));
                startActivity(this.intent);

                break;
            case R.id.iv_avatar: //跳转到个人空间
                // Chat id 6 is the same special id that onCreate gives a made-up Friend and
                // initView strips of its silence row; for it, and for system friends, tapping the
                // avatar opens nothing.
                if (!clickable || chatObject.getChatId() == 6) {
                    return;
                }

                if (type == 0) {
                    clickable = false;
                    this.intent = new Intent(ChatSetActivity.this, UserBaseActivity.class);
                    this.intent.putExtra("userId", chatObject.getChatId());
                    startActivity(this.intent);
                }

                break;
            case R.id.ll_group_notice: //群公告
                if (!clickable) {
                    return;
                }

                clickable = false;
                this.intent = new Intent(ChatSetActivity.this, GroupNoticeActivity.class);
                this.intent.putExtra("group", new Gson().toJson(group));
                startActivityForResult(this.intent, 98);
                break;
            case R.id.ll_group_code: //群二维码
                if (!clickable) {
                    return;
                }

                clickable = false;
                // The group avatar and name are copied into selfGroupUser so the QR screen gets
                // everything in one serialized object; selfGroupUser is only set by initView's
                // member loop.
                selfGroupUser.setGroupAvatar(group.getAvater());
                selfGroupUser.setGroupName(group.getName());
                this.intent = new Intent(ChatSetActivity.this, GroupQrCodeActivity.class);
                this.intent.putExtra("groupUser", new Gson().toJson(selfGroupUser));
                startActivity(this.intent);
                break;
            case R.id.ll_group_name: //群聊名称
                // The owner may always rename; other members may only when managerUpdateGroupName
                // is 0, the value loadGroupDetail stores from the server. isOwner is false until
                // initView has run for a group.
                if (isOwner || group.getManagerUpdateGroupName() == 0) {
                    showEditDialog("updateGroupName");
                    return;
                }

                // The alert only informs; its confirm callback does nothing.
                DialogUtils.showAlertDialog(ChatSetActivity.this, "修改限制", "当前群聊仅群主可修改群聊名称", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }
                });

                break;
            case R.id.ll_group_nickname: //群聊昵称
                // Nickname editing opens a dialog, not a screen, so it has no clickable guard.
                showEditDialog("updateNickname");
                break;
            case R.id.ll_quit_group: //退出群聊
                showDialog();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_chat_set);

        Intent intent = getIntent();
        resultIntent = new Intent();

        //聊天对象
        String temp = intent.getStringExtra("chatObject"); //如果type不为0 的话，聊天对象是系统好友
        // 0 means an ordinary user or group chat; any other value treats the chat object as a
        // system friend.
        type = intent.getIntExtra("type", 0);

        // The chat object arrives as JSON; a missing chat id ends the screen before any view or
        // service is used.
        chatObject = new Gson().fromJson(temp, ChatObject.class);

        if (chatObject.getChatId() == null) {
            ToastUtils.show(ChatSetActivity.this, "传参错误");
            finish();
            return;
        }

        imageLoader = new ImageLoader();

        // These must be set before initView, because the switch handlers use app, mainActivity and
        // chatHandler.
        mainActivity = (MainActivity) MainActivity.getActivity();
        app = (Myapplication) getApplication();
        chatHandler = app.getMainHandler();

        loginUser = app.loadLoginUser();

        // Only the user branch builds the screen here; the group and system-friend branches build
        // it later from a server reply.
        if (type == 0) { //如果不是系统好友.
            //判断是否是群
            if (chatObject.getChatType().equals("group")) {
                // The group is read from the app's local cache; loadGroupDetail reads its id, so
                // the cache must already hold the group.
                group = app.getGroupById(chatObject.getChatId()); //获取群
                loadGroupDetail();
            } else {
                //判断是否是好友
                friend = app.getFriendById(chatObject.getChatId());

                // Chat id 6 gets a new Friend that carries only the top flag, so it passes the
                // friend check below even though the cache lookup returned none.
                if (chatObject.getChatId() == 6) {
                    friend = new Friend();
                    friend.setTop(chatObject.getTop());
                }

                if (friend == null) {
                    ToastUtils.show(ChatSetActivity.this, "您与该用户不是好友关系");
                    finish();
                    return;
                }

                //加载界面
                initView();
            }
        } else {
            loadSystemFriend();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after onCreate, which is what first allows taps, and again whenever a screen
        // opened from here returns.
        clickable = true;
    }

    //退出聊聊
    public final void exitChat() {
        //删除群
        app.deleteGroup(group.getId());

        //删除chat聊天对象.
        app.clearChatObject(chatObject.getId(), true);

        //刷新列表
        mainActivity.homeFragment.reloadChats();

        // The local group and chat rows are removed and the list refreshed before the server
        // request, which is sent without waiting for its reply; owner and member use the same
        // call.
        requestDeleteOrQuitGroup();

        // Result 100 tells the caller that this chat no longer exists.
        setResult(100);
        finish();
    }

    //退出确认弹框
    public void showDialog() {
        // Title and message come from quitTitle and quitMessage, which initView sets, so the
        // wording matches whether the user leaves or dissolves the group.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);         //提示的弹出框
        View dialogView = View.inflate(ChatSetActivity.this, R.layout.alert_dialog, null);
        TextView title = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmText = dialogView.findViewById(R.id.tv_confirm);
        title.setText(quitTitle);
        contentText.setText(quitMessage);

        builder1.setView(dialogView);
        Dialog dialog = builder1.show();

        DialogUtils.setDialogWidth(dialog, ChatSetActivity.this);

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before exitChat, which finishes the activity.
                exitChat();
            }
        });

    }

    //加载群聊基本详情
    public void loadGroupDetail() {

        Map<String, String> params = new HashMap<>();
        // group comes from the cache in onCreate; this method reads its id and does not check for
        // null.
        params.put("id", group.getId().toString());

        // The loading dialog is closed in both error and myRespones.
        DialogUtils.showLoadingDialogWithStyle(ChatSetActivity.this, false);

        HttpUtils.getWithParams("/mail/group/getGroupDetail", params, ChatSetActivity.this, new ResponseCallback(ChatSetActivity.this) {

            @Override
            public void error() {
                super.error();
                DialogUtils.dismissAlertDialog();
            }

            @Override
            public void myRespones(String response) {
                DialogUtils.dismissAlertDialog();
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");

                // managerUpdateGroupName is read from the top level of the response, beside
                // "data", not from inside it, and is unboxed to int.
                int managerUpdateGroupName = jsonObject.getInteger("managerUpdateGroupName");
                group.setManagerUpdateGroupName(managerUpdateGroupName);
                //更新
                app.updateGroupField(group.getId(), "manager_update_group_name", String.valueOf(group.getManagerUpdateGroupName()));

                Gson gson2 = new Gson();
                Type listType2 = new TypeToken<List<GroupUser>>() {
                }.getType();
                // "data" holds the member list, parsed with a Gson TypeToken into GroupUser
                // objects.
                groupUsers = gson2.fromJson(data, listType2);


                // Only a non-empty list leads to initView; an empty one leaves the screen as it
                // was.
                if (groupUsers.size() > 0) {
                    Message message = new Message();
                    message.what = 1;
                    // updateHandler was created on the activity's thread, so initView runs there
                    // whichever thread delivers this response.
                    updateHandler.sendMessage(message);
                }
            }
        });
    }

    //更新handler
    public Handler updateHandler = new Handler() {
        // what=1 is the only message handled: it rebuilds the screen from group and groupUsers.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                initView();
            }
        }
    };

    //加载系统好友
    public final void loadSystemFriend() {
        Map<String, String> params = new HashMap<>();
        // The chat id is sent as noticeId to fetch the system friend.
        params.put("noticeId", chatObject.getChatId().toString());
        HttpUtils.getWithParams("/mail/friend/getSysFriend", params, ChatSetActivity.this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String data = jsonObject.getString("data");

                // The server friend replaces the field, and the top switch and silence handlers
                // then read and change it.
                friend = new Gson().fromJson(data, Friend.class);
                // initView touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });

            }
        });
    }

    //编辑
    public void showEditDialog(String action) {

        // An action other than the two cases leaves title, content and prefill empty.
        String title = "";
        String content = "";
        String etContent = "";
        switch (action) {
            case "updateGroupName":
                title = "修改群聊名称";
                content = "修改群名称后，将会通知其他群成员";
                // The name is prefilled from chatObject, while the nickname comes from group.
                etContent = chatObject.getName();
                break;
            case "updateNickname":
                title = "我在群里的昵称";
                content = "昵称修改后，只会在此群显示";
                etContent = group.getNickname();
                break;
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatSetActivity.this);         //提示的弹出框
        View dialogView = View.inflate(ChatSetActivity.this, R.layout.alert_edit_dialog, null);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        EditText editText = dialogView.findViewById(R.id.et_content);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmText = dialogView.findViewById(R.id.tv_confirm);
        titleText.setText(title);
        contentText.setText(content);
        editText.setText(etContent);

        builder1.setView(dialogView);
        Dialog dialog = builder1.show();

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All line breaks and spaces are removed, not only the outer ones; "my group"
                // becomes "mygroup", and input of only spaces becomes empty and is rejected.
                String str = editText.getText().toString().replace("\n", "");
                str = str.replace(" ", "");

                if (action.equals("updateGroupName")) {
                    if (str.length() > 0) {
                        group.setName(str);
                        groupNameText.setText(group.getName());

                        //更新本地数据
                        app.updateGroupField(group.getId(), "name", group.getName());
                        //刷新列表
                        mainActivity.homeFragment.reloadChats();

                        if (chatHandler != null) {
                            Message message = new Message();
                            message.what = 10;
                            message.obj = group.getName();
                            chatHandler.sendMessage(message);
                        }

                        //更新服务器聊天信息
                        updateGroupInfo();


                    } else {
                        ToastUtils.show(ChatSetActivity.this, "群聊名称不能为空");
                    }
                } else if (action.equals("updateNickname")) {
                    if (str.length() > 0) {
                        //更新本地群昵称信息
                        group.setNickname(str);
                        nicknameText.setText(group.getNickname());
                        //更新本地群冗余字段.

                        app.updateGroupField(group.getId(), "nickname", group.getNickname());

                        // With selfIndex at -1 the local group and store still change, but the
                        // grid label, the member's server row and the what=12 message are skipped.
                        if (selfIndex != -1) {
                            //更新界面的群昵称.
                            TextView textView = avatarFlexbox.getChildAt(selfIndex).findViewById(R.id.tv_name);
                            textView.setText(group.getNickname());

                            groupUsers.get(selfIndex).setNickname(group.getNickname());
                            // The member row is sent with every field, so its show-nickname and
                            // silence values go too.
                            updateGroupUser(groupUsers.get(selfIndex));

                            //更新列表的昵称.
                            Handler handler = app.getMainHandler();
                            if (handler != null) {
                                Message message = new Message();
                                message.what = 12;
                                message.obj = group;
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        ToastUtils.show(ChatSetActivity.this, "群昵称不能为空");
                    }
                }

                // Closes the dialog in every case, including after the empty-input toast.
                dialog.dismiss();
            }
        });
    }

    //初始化界面
    public void initView() {

        // initView can run more than once, because each loadGroupDetail reply rebuilds the screen,
        // so views are looked up and listeners attached again each time.
        groupManagerLayout = findViewById(R.id.ll_group_manager);
        groupManagerLayout.setOnClickListener(this);

        complaintLayout = findViewById(R.id.ll_complaint);
        complaintLayout.setOnClickListener(this);

        deleteMsgRecordLayout = findViewById(R.id.ll_delete_msg_record);
        deleteMsgRecordLayout.setOnClickListener(this);

        groupCodeLayout = findViewById(R.id.ll_group_code);
        groupCodeLayout.setOnClickListener(this);

        findRecordLayout = findViewById(R.id.ll_find_record);
        findRecordLayout.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);

        //公告动态绑定
        noticeText = findViewById(R.id.notice_null);
        groupNoticeLayout = findViewById(R.id.ll_group_notice);
        groupNoticeLayout.setOnClickListener(this);

        avatarFlexbox = findViewById(R.id.fbl_group_avatar);

        userAvatarLayout = findViewById(R.id.ll_user_avatar);
        groupNameText = findViewById(R.id.tv_group_name);
        nicknameText = findViewById(R.id.tv_nickname);
        showNicknameSwitch = findViewById(R.id.sw_show_nickname);
        silenceSwitch = findViewById(R.id.sw_silence);
        quitText = findViewById(R.id.tv_quit);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        groupNicknameLayout = findViewById(R.id.ll_group_nickname);
        groupNicknameLayout.setOnClickListener(this);
        groupNameLayout = findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);
        quitGroupLayout = findViewById(R.id.ll_quit_group);
        quitGroupLayout.setOnClickListener(this);
        groupSetLayout = findViewById(R.id.group_set);
        groupSetLayout.setOnClickListener(this);
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nameText = findViewById(R.id.tv_name);

        silenceLayout = findViewById(R.id.ll_silence);
        topSwitch = findViewById(R.id.sw_top);

        // Set before this build's listener is attached, so on the first build showing the saved
        // state writes nothing.
        topSwitch.setChecked(chatObject.getTop() == 1);

        // System friends have no record search or complaint, and the title shows the chat name.
        if (type != 0) {
            findRecordLayout.setVisibility(View.GONE);
            complaintLayout.setVisibility(View.GONE);
            titleText.setText(chatObject.getName());
        }

        topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A chat object without a local id has no chat row to update, so only the
                // in-memory objects change.
                if (chatObject.getId() != null) {
                    app.updateChatTop(chatObject.getId(), isChecked ? 1 : 0);
                }

                // Ordinary chats re-sort the home list and return the changed chat object with
                // code 99; system friends save the flag on the server through updateSystemFriend
                // instead.
                if (type == 0) {
                    chatObject.setTop(isChecked ? 1 : 0);

                    mainActivity.homeFragment.updateTop(isChecked ? 1 : 0, chatObject);

                    resultIntent.putExtra("chatObject", new Gson().toJson(chatObject));
                    setResult(99, resultIntent);
                } else {
                    friend.setTop(isChecked ? 1 : 0);
                    chatObject.setTop(isChecked ? 1 : 0);
                    updateSystemFriend();
                }

                mainActivity.homeFragment.reloadChats();


            }
        });

        // Chat id 6 gets no silence row and no silence listener.
        if (chatObject.getChatId() == 6) {
            silenceLayout.setVisibility(View.GONE);
        } else {
            // Removing the listener first lets setChecked show the saved state without running the
            // update code below.
            silenceSwitch.setOnCheckedChangeListener(null);
            if (chatObject.getChatType().equals("group")) {
                silenceSwitch.setChecked(group.getNormal() == 1);

                // With no remark the notice row stays only for the owner, who can still add one;
                // non-empty remarks are shown to everyone.
                if (StringChecks.isEmpty(group.getRemark())) {
                    if (!Objects.equals(group.getUserId(), loginUser.getId())) {
                        groupNoticeLayout.setVisibility(View.GONE);
                    }
                } else {
                    noticeText.setText(group.getRemark());
                }

            } else {
                silenceSwitch.setChecked(friend.getNormal() == 1);
            }

            silenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Rejects a change while an earlier silence update is still waiting for the
                    // server.
                    if (busy) {
                        silenceSwitch.setChecked(!isChecked);
                        ToastUtils.show(ChatSetActivity.this, "点击的太快啦");
                        return;
                    }

                    // Cleared by the callbacks of updateGroupUser, updateFriend and
                    // updateSystemFriend, or right away when there is no own member row to update.
                    busy = true;

                    chatObject.setNormal(isChecked ? 1 : 0);

                    if (type == 0) {
                        if (chatObject.getChatType().equals("group")) {

                            // selfGroupUser is set by initView's member loop; without it nothing
                            // goes to the server, but the chat object below still changes.
                            if (selfGroupUser != null) {
                                selfGroupUser.setNormal(isChecked ? 1 : 0);
                                updateGroupUser(selfGroupUser);

                                app.updateGroupField(group.getId(), "normal", String.valueOf(isChecked ? 1 : 0));
                                group.setNormal(isChecked ? 1 : 0);
                            } else {
                                busy = false;
                            }

                        } else {
                            friend.setNormal(isChecked ? 1 : 0);
                            updateFriend(friend);
                        }
                    } else {
                        friend.setNormal(isChecked ? 1 : 0);
                        updateSystemFriend();
                    }

                    // The flag is written to the chat row too, and the home list reloads,
                    // whichever branch ran above.
                    if (chatObject.getId() != null) {
                        app.updateChatObjectField(chatObject.getId(), "normal", isChecked ? 1 : 0);
                    }

                    mainActivity.homeFragment.reloadChats();

                }
            });
        }

        // A user chat shows one avatar and name; every other chat type takes the group layout and
        // reads group and groupUsers.
        if (chatObject.getChatType().equals("user")) {
            imageLoader.display(avatarView, chatObject.getAvater());
            nameText.setText(chatObject.getName());
        } else {

            showNicknameSwitch.setChecked(group.getShowNickname() == 1);

            groupSetLayout.setVisibility(View.VISIBLE);
            quitGroupLayout.setVisibility(View.VISIBLE);
            groupNameText.setText(chatObject.getName());
            userAvatarLayout.setVisibility(View.GONE);
            avatarFlexbox.setVisibility(View.VISIBLE);
            //设置昵称
            nicknameText.setText(group.getNickname());

            //加载群聊详情
            avatarFlexbox.removeAllViews();

            // The member count is shown in the title and returned to the caller as "count" with
            // code 99.
            titleText.setText("聊天信息(" + groupUsers.size() + ")");
            resultIntent.putExtra("count", groupUsers.size());
            setResult(99, resultIntent);

            // One tile per member, each sized to a fifth of the usable width.
            for (int i = 0; i < groupUsers.size(); i++) {
                View memLayout = getLayoutInflater().inflate(R.layout.group_avater, null);
                MyImageView avatarImage = memLayout.findViewById(R.id.iv_avatar);
                //设置layout 大小
                RelativeLayout linearLayout1 = memLayout.findViewById(R.id.rl_avatar);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) linearLayout1.getLayoutParams();
                // Five tiles per row. For a ScreenUtils.getScreenWidth() value of 1080 and 10dp = 30px, each tile is
                // (1080 - 30) / 5 = 210px wide; integer division drops any remainder.
                int width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(10.0F);
                params.width = width / 5;

                TextView nicknameText = memLayout.findViewById(R.id.tv_name);
                imageLoader.display(avatarImage, groupUsers.get(i).getAvater());
                // Shows the user's own remark for that member when there is one, else the member's
                // group nickname.
                nicknameText.setText(StringChecks.isEmpty(groupUsers.get(i).getFriendRemark()) ? groupUsers.get(i).getNickname() : groupUsers.get(i).getFriendRemark());
                avatarFlexbox.addView(memLayout);

                GroupUser groupUser = groupUsers.get(i);

                // Finding the logged-in user sets selfGroupUser and selfIndex, which the nickname,
                // silence and show-nickname handlers need.
                if (loginUser.getId().equals(groupUser.getUserId())) {
                    selfGroupUser = groupUsers.get(i);
                    selfIndex = i;
                }

                // The id is copied into a final local so each tile's listener opens its own
                // member.
                final int userId = groupUser.getUserId();

                // Shares the clickable guard with onClick, so member profiles open only once per
                // resume.
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!clickable) {
                            return;
                        }

                        clickable = false;
                        Intent intent = new Intent(ChatSetActivity.this, UserBaseActivity.class);
                        intent.putExtra("addType", 2);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    }
                });


            }

            //添加
            addUserView = getLayoutInflater().inflate(R.layout.group_add_and_sub, null);
            // The add tile is placed after all members, so members keep indexes 0 to size-1 in the
            // grid.
            MyImageView addImageView = addUserView.findViewById(R.id.iv_avatar);
            addImageView.setImageDrawable(getDrawable(R.mipmap.add_user));

            //获取布局，动态调整大小
            RelativeLayout layout2 = addUserView.findViewById(R.id.rl_avatar);
            // Same fifth-of-width sizing as the member tiles.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layout2.getLayoutParams();
            int width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(10.0F);
            params.width = width / 5;

            avatarFlexbox.addView(addUserView);

            addUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openAddMember applies the clickable guard itself.
                    openAddMember();
                }
            });

            // Only the owner gets the remove tile, placed after the add tile.
            if (group.getUserId().equals(loginUser.getId())) {

                subUserView = getLayoutInflater().inflate(R.layout.group_add_and_sub, null);
                MyImageView subImageView = subUserView.findViewById(R.id.iv_avatar);
                subImageView.setImageDrawable(getDrawable(R.mipmap.sub_user));
                // Sets the add tile's image and width again, the same values as above.
                addImageView.setImageDrawable(getDrawable(R.mipmap.add_user));
                RelativeLayout layout = addUserView.findViewById(R.id.rl_avatar);
                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) layout.getLayoutParams(); //调整布局大小
                int width1 = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(10.0F);
                params2.width = width1 / 5;
                avatarFlexbox.addView(subUserView);

                subUserView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRemoveMember();
                    }
                });
            }

            // Saves the flag on the group and in the local store, updates the user's own member
            // row on the server when found, and sends the group to the open chat screen as
            // what=11.
            showNicknameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    group.setShowNickname(isChecked ? 1 : 0);
                    app.updateGroupField(group.getId(), "showNickname", group.getShowNickname().toString());

                    if (selfIndex != -1) {
                        groupUsers.get(selfIndex).setShowNickname(group.getShowNickname());
                        updateGroupUser(groupUsers.get(selfIndex));
                    }

                    Message message = new Message();
                    message.what = 11;
                    message.obj = group;
                    chatHandler.sendMessage(message);
                }
            });

            quitTitle = "退出群聊";
            quitMessage = "退出群聊，将同时删除该群聊天记录。";
            // onClick's rename check reads this, so its value exists only after a group build of
            // initView.
            isOwner = group.getUserId().equals(loginUser.getId());
            if (isOwner) {
                quitTitle = "解散群聊";
                quitMessage = "解散群聊，将同时删除该群聊天记录。";
                quitText.setText("解散群聊");
                groupManagerLayout.setVisibility(View.VISIBLE);
            }
        }

        // For company chats (companyId set and not 0) members can't add or remove people, leave,
        // or share a QR code.
        if (chatObject.getCompanyId() != null && chatObject.getCompanyId() != 0) {

            if (addUserView != null) {
                addUserView.setVisibility(View.GONE);
            }

            if (subUserView != null) {
                subUserView.setVisibility(View.GONE);
            }
            quitGroupLayout.setVisibility(View.GONE);
            groupCodeLayout.setVisibility(View.GONE);
        }

    }

    //添加群成员.
    public void openAddMember() {

        // The member list is passed along so the choice screen knows who is already in the group;
        // request 99 reloads the detail on return.
        if (!clickable) {
            return;
        }

        clickable = false;

        Intent intent = new Intent(ChatSetActivity.this, MailChoiceActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("groupId", group.getId());
        intent.putExtra("groupUserList", new Gson().toJson(groupUsers));
        startActivityForResult(intent, 99);

    }

    //删除群成员
    public void openRemoveMember() {

        if (!clickable) {
            return;
        }

        clickable = false;
        // Gets the group and the member list; on return, request 99 makes onActivityResult fetch
        // the detail again.
        Intent intent = new Intent(ChatSetActivity.this, DeleteGroupUserActivity.class);
        intent.putExtra("group", new Gson().toJson(group));
        intent.putExtra("groupUserList", new Gson().toJson(groupUsers));
        startActivityForResult(intent, 99);
    }

    //退出群聊.
    public void requestDeleteOrQuitGroup() {
        // Sent with the default callback; exitChat has already removed the local data whether or
        // not this succeeds.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", group.getId().toString());
        params.put("userId", loginUser.getId().toString());
        HttpUtils.postJson("/mail/group/deleteOrQuitGroup", params, ChatSetActivity.this, new ResponseCallback(ChatSetActivity.this) {
        });
    }

    //修改好友
    public final void updateFriend(Friend friend2) {
        // The local friend is saved only after the server accepts the change; busy is cleared on
        // success and on error.
        String json = new Gson().toJson(friend2);
        HttpUtils.postJsonString("/mail/friend/updateFriend", json, ChatSetActivity.this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                busy = false;
                app.updateFriend(friend2);
            }

            @Override
            public void error() {
                super.error();
                busy = false;
            }
        });
    }

    //修改系统好友
    public final void updateSystemFriend() {
        // Only the server is updated; unlike updateFriend, nothing is written to the local store.
        HttpUtils.postJsonString("/mail/friend/updateSysFriend", new Gson().toJson(friend), ChatSetActivity.this, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                busy = false;

            }

            @Override
            public void error() {
                super.error();
                busy = false;
            }
        });
    }

    public void updateGroupInfo() {
        // Serializes the whole group and posts it with the default callback.
        String json = new Gson().toJson(group);
        HttpUtils.postJsonString("/mail/group/updateGroup", json, ChatSetActivity.this, new ResponseCallback(ChatSetActivity.this) {
        });
    }

    //更新用户昵称
    public void updateGroupUser(GroupUser groupUser2) {

        // Every field of the member row is sent, so the server gets its nickname, show-nickname
        // and silence values together.
        Map<String, String> params = new HashMap<>();

        params.put("id", groupUser2.getId().toString());
        params.put("nickname", groupUser2.getNickname());
        params.put("groupId", groupUser2.getGroupId().toString());
        params.put("userId", groupUser2.getUserId().toString());
        params.put("showNickname", groupUser2.getShowNickname().toString());
        params.put("normal", groupUser2.getNormal().toString());

        HttpUtils.postJson("/mail/group/updateGroupUserNickname", params, ChatSetActivity.this, new ResponseCallback(ChatSetActivity.this) {
            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                // Clears busy for the silence switch; the nickname and show-nickname handlers
                // never set busy.
                busy = false;
            }

            @Override
            public void error() {
                super.error();
                busy = false;
            }
        });
    }

    //清空所有聊天记录
    public void showDeleteRecordDialog() {
        // Asks for confirmation before deleting the local message history of this chat.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatSetActivity.this);         //提示的弹出框
        View dialogView = View.inflate(ChatSetActivity.this, R.layout.alert_dialog, null);
        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmText = dialogView.findViewById(R.id.tv_confirm);
        titleText.setText("删除聊天记录");
        contentText.setText("删除后聊天记录将无法找回,是否确认？");

        builder1.setView(dialogView);
        Dialog dialog = builder1.show();

        DialogUtils.setDialogWidth(dialog, ChatSetActivity.this);

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Deletes the local messages of this chat object; no server request is made.
                app.deleteMessagesByChatObj(chatObject.getId());

                Handler handler = app.getMainHandler();

                // what=14 goes to the main handler after the delete; when the handler is null the
                // messages are still deleted.
                if (handler != null) {
                    Message message = new Message();
                    message.what = 14;
                    handler.sendMessage(message);
                }

            }
        });
    }
}
