/*
 * Lets the user forward one or more chat messages to at most nine groups. onCreate decodes the
 * messages from a JSON intent extra and loads the groups for the type extra from the application.
 * initView hands the groups and a shared selection list to GroupChoiceAdapter, whose row clicks
 * come back to onItemClick. The confirm button opens a dialog that previews the content and the
 * chosen avatars and has a field for a note. Confirming calls sendMessages, which sends a copy of
 * each message to each group through the main activity's client and then closes with result code
 * 999.
 */
package com.example.dingtong.ui.mail.choice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.FlexBoxLayout;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.utlis.MyImageView;
import com.google.gson.Gson;

import app.util.ItemClickListener;
import app.util.ContentFormatter;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.DensityUtil;
import app.util.ToastUtils;
import app.util.UuidUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.google.gson.reflect.TypeToken;

public class GroupChoiceActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener<Group> {

    public LoginUser loginUser;
    public MainActivity mainActivity;
    public ImageView backButton;
    public GroupChoiceAdapter adapter;
    public RecyclerView recyclerView;
    public List<Group> groups;
    public Myapplication app;
    /**
     * This same list object is handed to the adapter in initView. So whatever is added or removed
     * here decides which rows the adapter draws as ticked.
     */
    public List<Group> selectedGroups;
    public ImageLoader imageLoader;
    public TextView confirmButton;
    public List<Message> messages;
    /**
     * Read from the intent's type extra, defaulting to 0, and passed to getGroupsByCompany to
     * choose which groups are offered.
     */
    public int type;
    /**
     * Assigned only when showForwardDialog inflates the dialog. sendMessages reads the note from
     * it, so sendMessages can only run after the dialog has been shown.
     */
    public EditText leavingEdit;
    @Override
    public void onItemClick(View v, int position, Group group) {
        if (v.getVisibility() == View.GONE && selectedGroups.size() >= 9) {
            ToastUtils.show(this, "最多选择9个联系人和群组");
            return;
        }
        // Any entry with this id is removed first. This drops a ticked group, and it also means an
        // unticked group can never be added twice.
        Iterator<Group> iterator = selectedGroups.iterator();
        while (iterator.hasNext()) {
            Group copyTarget = iterator.next();
            if (copyTarget.getId().equals(group.getId())) {
                iterator.remove();
            }
        }
        if (v.getVisibility() == View.GONE) {
            selectedGroups.add(group) ;
        }
        // The tick is flipped only after the list update, so the visibility checks above still see
        // the old state.
        v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (selectedGroups.size() > 0) {
            confirmButton.setText("完成(" + selectedGroups.size() + ")");
            confirmButton.setBackground(getDrawable(R.drawable.rounded_textview));
        } else {
            confirmButton.setText("完成");
            confirmButton.setBackground(getDrawable(R.drawable.audio_tips));
        }
    }

    /**
     * Sends one copy per group and per message, going group by group and then message by message.
     * With a note, each copy is followed by its own text message. For example, 2 groups and 3
     * messages give 6 sends without a note and 12 with one.
     */
    public void sendMessages() {
        for (Group selectedGroup : selectedGroups) {
            for (Message message : messages) {
                ChatObject chatObject = new ChatObject();
                chatObject.setUserId(loginUser.getId());
                chatObject.setChatId(selectedGroup.getId());
                chatObject.setAvater(selectedGroup.getAvater());
                chatObject.setChatType("group");
                chatObject.setName(selectedGroup.getName());
                chatObject.setLasTime(0L);
                // The id comes from the application's record of known chats. When it is null, the
                // recent-forward bookkeeping in sendMessage is skipped.
                chatObject.setId(app.findChatObjectId(chatObject));
                Message message1 = new Message();
                message1.setFrom_id(loginUser.getId());
                // Each copy gets a fresh UUID and the current time. The type, data, options and
                // at-id are taken from the original message.
                message1.setId(UuidUtils.generateUuid());
                message1.setTo_id(selectedGroup.getId());
                message1.setChat_type("group");
                message1.setTo_name(selectedGroup.getName());
                message1.setTo_avater(selectedGroup.getAvater());
                message1.setFrom_name(loginUser.getNickname());
                message1.setCreate_time(new Date().getTime());
                message1.setFrom_avater(loginUser.getAvater());
                message1.setType(message.getType());
                message1.setData(message.getData());
                message1.setOptions(message.getOptions());
                message1.setSendStatus("1");
                message1.setAtId(message.getAtId());
                sendMessage(message1, chatObject);
                if (!StringUtils.isEmpty(leavingEdit.getText().toString())) {
                    Message leavingMsg = new Message();
                    leavingMsg.setId(UuidUtils.generateUuid());
                    leavingMsg.setOptions(new MessageExt());
                    leavingMsg.setFrom_id(loginUser.getId());
                    leavingMsg.setData(leavingEdit.getText().toString());
                    leavingMsg.setType("text");
                    leavingMsg.setChat_type(chatObject.getChatType());
                    leavingMsg.setTo_id(chatObject.getChatId());
                    leavingMsg.setTo_avater(chatObject.getAvater());
                    leavingMsg.setTo_name(chatObject.getName());
                    leavingMsg.setFrom_avater(loginUser.getAvater());
                    leavingMsg.setFrom_name(loginUser.getNickname());
                    leavingMsg.setCreate_time(new Date().getTime());
                    sendMessage(leavingMsg, chatObject);
                }

            }
        }
        // Result code 999 is set before closing, so the caller can tell that a forward was sent.
        setResult(999);
        finish();
    }

    /**
     * For a group chat, the target must still be known to the application. Otherwise a toast is
     * shown and only this message is skipped; sendMessages carries on with the rest.
     */
    public void sendMessage(Message message, ChatObject chatObject) {
        switch (message.getChat_type()) {
            case "group":
                Group group = app.getGroupById(message.getTo_id());
                if (group == null) {
                    ToastUtils.show(this, "不存在或退出的群聊已跳过！");
                    return ;
                }
        }
        mainActivity.nettyClient.send(message);
        // Records the chat as a recent forward target, but only when it is a chat the application
        // already knows.
        if (chatObject.getId() != null) {
            app.saveLateForward(loginUser.getId(), chatObject.getId());
        }
        // Push the message to the chat that is currently open
        if (app.getCurrentChatObject() != null && Objects.equals(app.getCurrentChatObject().getId(), chatObject.getId())) {
            // The message is posted to the application's main handler as obj, with what set to 1.
            Handler handler = app.getMainHandler();
            android.os.Message handlerMsg = new android.os.Message();
            handlerMsg.obj = message;
            handlerMsg.what = 1;
            handler.sendMessage(handlerMsg);
        }
    }

    /**
     * Does nothing when no group is ticked.
     */
    public void onConfirm() {
        if (selectedGroups.size() > 0) {
            showForwardDialog();
        }
    }

    @SuppressLint("ResourceAsColor")
    public void showForwardDialog() {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_froward, null);
        FlexBoxLayout ll_folder = dialogView.findViewById(R.id.fbl_avatar);
        ll_folder.setHorizontalSpace(10);
        ll_folder.setVerticalSpace(10);
        TextView textView = dialogView.findViewById(R.id.tv_data);
        leavingEdit = dialogView.findViewById(R.id.et_leaving);
        TextView cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = dialogView.findViewById(R.id.tv_confirm);
        // A single message is previewed by its display text, while several are summarised by
        // count. For example, 4 messages give [逐条转发]共4条消息.
        String content = null;
        if (messages.size() == 1) {
            Message message = messages.get(0);
            content = app.getMessageDisplayText(message);
        } else {
            content = "[逐条转发]共" +  messages.size() + "条消息";
        }
        if (content != null) {
            textView.setText(ContentFormatter.format(this, textView, content));
        }
        // Adds one 40dp rounded avatar to the preview for each chosen group.
        for (Group group : selectedGroups) {
            MyImageView mImageView = new MyImageView(this);
            mImageView.setCornerRadius(10);
            mImageView.setRoundedCorners(true, true, true,true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(40f),DensityUtil.dp2px(40f));
            mImageView.setLayoutParams(layoutParams);
            imageLoader.load(mImageView, group.getAvater());
            ll_folder.addView(mImageView);
        }
        dialog_builder.setView(dialogView);
        // show both builds and displays the dialog. The dialog it returns is the one the two
        // buttons dismiss.
        AlertDialog dialog = dialog_builder.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendMessages reads the note from leavingEdit and finishes the activity. The
                // dialog is dismissed after that.
                sendMessages();
                dialog.dismiss();
            }
        });
    }
    public final void initView() {
        confirmButton = findViewById(R.id.tv_create);
        confirmButton.setOnClickListener(this);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recy_list);
        // The selection list is created here and shared with the adapter before setNewData, so it
        // exists before any row is drawn.
        selectedGroups = new ArrayList<>();
        adapter = new GroupChoiceAdapter(this);
        adapter.selectedGroups = selectedGroups;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setAnimation(null);
        adapter.setNewData(groups);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_create:
                onConfirm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(R.layout.activity_group_choice);
        app = (Myapplication) getApplication();
        mainActivity = (MainActivity) MainActivity.getActivity();
        loginUser = app.loadLoginUser();
        imageLoader = new ImageLoader();
        Intent intent= getIntent();
        String json = intent.getStringExtra("messages");
        Type type = new TypeToken<List<Message>>(){}.getType();
        messages = new Gson().fromJson(json, type);
        this.type = intent.getIntExtra("type", 0);
        // The groups must be loaded before initView, which hands them to the adapter.
        groups = app.getGroupsByCompany(this.type);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
