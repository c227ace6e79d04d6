/*
 * Lets the user forward one chat message or a list of messages to chat targets, picked one at a
 * time or several at once. onCreate decodes the payload from the launching intent as JSON and
 * loads the login user and their recent forward targets. initView then fills a RecyclerView of
 * chat objects whose header holds a search box and a grid of recent-target tiles. The selection
 * state in selectMode and selectedChats is shared by the tile clicks, the list callbacks, the
 * send-button label and the confirm dialog, and both click paths keep tile check marks and list
 * selection flags in step. Confirming the dialog builds fresh Message copies per target and hands
 * each to sendMessage, which pushes them through the main activity's network client.
 */
package com.example.dingtong.ui.home.chat.forward;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ContentFormatter;
import app.util.DensityUtil;
import app.util.ItemClickListener;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.FlexBoxLayout;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.utlis.MyImageView;
import com.google.gson.Gson;
import com.kwad.sdk.R;

import image.ImageLoader;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Serves as its own click listener for the mail title, back, send and mode buttons, and as a
 * scroll-change listener that shows or hides the pinned title bar.
 */
public class ForwardActivity extends AppCompatActivity implements View.OnScrollChangeListener, View.OnClickListener {
    /**
     * Filled from the "messageList" extra only when forwardType is 1, and null otherwise.
     */
    private List<Message> messageList;
    /**
     * Read from the "type" extra with a default of 0, and any value other than 1 takes the
     * single-message path.
     */
    private int forwardType;// 0转发单条消息   1转发多条消息

    private TextView mailTitleButton;
    private ImageView backButton;
    private TextView sendButton;
    private RecyclerView listView;
    private ForwardObjectAdapter adapter;
    /**
     * Decoded from the "message" extra when forwardType is not 1, and null when that extra is
     * absent; openMailChoice uses its nullness to pick which payload to pass on.
     */
    private Message singleMessage;
    private LoginUser currentUser;
    /**
     * leavingMessageInput is repointed each time showDialog inflates a dialog, so sendMessages
     * reads the note typed into the most recent dialog.
     */
    private EditText leavingMessageInput, contentInput;
    private TextView choiceButton;
    private LinearLayout moveAreaLayout, hideTitleLayout, lateLayout, lateForwardLayout;
    /**
     * Running vertical scroll distance kept by onScrollChange and compared against the height of
     * moveAreaLayout.
     */
    private float scrollOffset;


    /**
     * Target for single-select mode, set by a tile click or a list click just before showDialog;
     * the single-select branches of showDialog and sendMessages read it.
     */
    private ChatObject targetChat;
    private Myapplication app;
    /**
     * Flipped by the choice button; 1 turns on the multi-select paths in the tile handler, the
     * list handler, showDialog and sendMessages.
     */
    private int selectMode = 0;//0单选   1多选
    /**
     * Targets picked in multi-select mode, capped at 9 by both click handlers; entries are matched
     * and removed by id, not by reference.
     */
    private List<ChatObject> selectedChats = new ArrayList<>();
    private MainActivity mainActivity;
    /**
     * Recent forward targets for the current user; buildAvatarGrid makes a tile only for entries
     * with an avatar, so a tile's index can differ from its entry's index here.
     */
    private List<ChatObject> recentChats;
    private ImageLoader imageLoader = new ImageLoader();
    /**
     * The list currently handed to the adapter: every chat object, or those matching the search
     * text, in sorted order.
     */
    private List<ChatObject> searchResults;
    /**
     * Set true in onResume and cleared when MailChoiceActivity is started, so repeated taps before
     * the screen resumes launch it only once.
     */
    private boolean canOpenMailChoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_forward);
        Intent intent = getIntent();
        // The extra "type" decides how the payload is read: 1 means a JSON array under
        // "messageList", anything else a single JSON object under "message".
        forwardType = intent.getIntExtra("type", 0);
        if (forwardType == 1) {
            //转发多条消息
            String messages = intent.getStringExtra("messageList");
            // The anonymous TypeToken subclass keeps the generic List<Message> type at runtime, so
            // Gson builds Message elements rather than plain maps.
            Type listType = new TypeToken<List<Message>>() {
            }.getType();
            messageList = new Gson().fromJson(messages, listType);
        } else {
            String message = intent.getStringExtra("message");
            if (message != null) {
                singleMessage = new Gson().fromJson(message, Message.class);
            }
        }
        app = (Myapplication) getApplication();
        // The login user has to be loaded first because the recent-target lookup below is keyed by
        // the user's id.
        currentUser = app.loadLoginUser();
        // Keeps the instance returned by MainActivity.getActivity(); sendMessage sends through its
        // nettyClient field.
        mainActivity = (MainActivity) MainActivity.getActivity();
        recentChats = app.getLateForwardChats(currentUser.getId());
        // initView runs last because it reads app, recentChats and the decoded payload state to
        // build the screen.
        initView();
    }


    /**
     * Rebuilds the row of recent-target tiles from scratch, so onClick calls it again after every
     * mode change to show or hide each tile's check-mark overlay. With no recent targets the
     * section is hidden and nothing is built. Entries with an empty avatar get no tile, so a
     * target's tile index counts only avatar-bearing entries, the same counting the list click
     * handler uses to find a tile.
     */
    @SuppressLint("ResourceAsColor")
    public void buildAvatarGrid() {
        // Clearing first keeps a rebuild from stacking a second set of tiles onto the old ones.
        lateForwardLayout.removeAllViews();
        if (recentChats.size() == 0) {
            lateLayout.setVisibility(View.GONE);
            return;
        }
        for (ChatObject chatObject : recentChats) {
            if (StringUtils.isEmpty(chatObject.getAvater())) {
                continue;
            }
            RelativeLayout itemLayout = new RelativeLayout(this);
            // Tiles take a fifth of the width from ScreenUtils.getScreenWidth() minus 30dp. For example, if that
            // difference is 990 px, each tile is 198 px wide.
            int width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(30);
            LinearLayout.LayoutParams itemParms = new LinearLayout.LayoutParams(width / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.setLayoutParams(itemParms);
            itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);


            MyImageView imageView = new MyImageView(this);
            // The fixed id is the anchor for the RelativeLayout rules of the label and check mark
            // below; those rules resolve among siblings inside the same tile.
            imageView.setId(999);
            imageView.setCornerRadius(10);
            imageView.setRoundCorners(true, true, true, true);

            RelativeLayout.LayoutParams imageParms = new RelativeLayout.LayoutParams(DensityUtil.dp2px(47), DensityUtil.dp2px(47));
            imageView.setLayoutParams(imageParms);

            imageLoader.load(imageView, chatObject.getAvater());

            TextView fillView = new TextView(this);
            LinearLayout.LayoutParams fillParms = new LinearLayout.LayoutParams(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
            fillView.setBackground(getDrawable(R.color.white));
            fillView.setLayoutParams(fillParms);


            // The check-mark overlay comes from the item_checkbox layout, is pinned to the image's
            // right edge, and is hidden entirely in single-select mode. In multi-select mode the
            // tile handler treats the visibility of im_selected as the tile's selected state. A
            // rebuild re-inflates the overlay, so earlier check marks are not carried over, while
            // selectedChats keeps its entries.
            View itemView = View.inflate(this, dingtong.saichuang.R.layout.item_checkbox, null);
            RelativeLayout.LayoutParams checkBoxParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBoxParms.setMargins(0, DensityUtil.dp2px(2), DensityUtil.dp2px(2), 0);
            checkBoxParms.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
            itemView.setLayoutParams(checkBoxParms);
            ImageView checkBox = itemView.findViewById(dingtong.saichuang.R.id.im_selected);
            if (selectMode == 0) {
                itemView.setVisibility(View.GONE);
            }

            TextView textView = new TextView(this);
            textView.setText(chatObject.getName());
            textView.setTextColor(getColor(R.color.black));
            // Names wrap to at most two lines within the 47dp width and are cut with an ellipsis
            // at the end.
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(47), ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.BELOW, imageView.getId());
            textParams.setMargins(0, DensityUtil.dp2px(10), 0, 0);
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(10);

            // The label and check mark are placed by rules that point at the image's id, so the
            // image is added as the first child of the tile.
            itemLayout.addView(imageView);
            itemLayout.addView(textView);
            itemLayout.addView(itemView);
            lateForwardLayout.addView(itemLayout);

            // In single-select mode a tap opens the confirm dialog for this target at once. In
            // multi-select mode it toggles the target in selectedChats and mirrors the change onto
            // the matching list row.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode == 0) {//单选
                        targetChat = chatObject;
                        showDialog();
                    } else {
                        // Finds where this target sits in searchResults so that row's selected
                        // flag can be updated. The scan runs to the end, so the last matching
                        // index wins. If the current search filters the target out, only the tile
                        // and selectedChats change.
                        int recentchatIndex = -1;
                        //首先把应该去掉的角标算出来
                        for (int i = 0; i < searchResults.size(); i++) {
                            if (chatObject.getId().equals(searchResults.get(i).getId())) {
                                recentchatIndex = i;
                            }
                        }
                        // A hidden check mark means the tile is unselected, so this branch selects
                        // it, and the cap is checked before anything changes. For example, with 9
                        // targets already chosen, a tenth tap only shows a toast.
                        if (checkBox.getVisibility() == View.GONE) {
                            //去选择
                            if (selectedChats.size() == 9) {
                                ToastUtils.show(ForwardActivity.this, "最多选择9个联系人和群组");
                                return;
                            }
                            checkBox.setVisibility(View.VISIBLE);
                            selectedChats.add(chatObject);
                            if (recentchatIndex != -1) {
                                chatObject.setSelected(true);
                                adapter.setData(recentchatIndex, chatObject);
                            }
                        } else {
                            //去掉
                            checkBox.setVisibility(View.GONE);
                            // Removal goes through the iterator, which drops every entry with this
                            // id without a ConcurrentModificationException.
                            for (Iterator<ChatObject> it = selectedChats.iterator(); it.hasNext(); ) {
                                if (Objects.equals(chatObject.getId(), it.next().getId())) {
                                    it.remove();
                                }
                            }
                            if (recentchatIndex != -1) {
                                chatObject.setSelected(false);
                                adapter.setData(recentchatIndex, chatObject);
                            }
                        }
                        // After each toggle, the send button's count is refreshed, or the mode
                        // button comes back when nothing is left.
                        updateSendButton();
                    }
                }
            });
        }
    }

    /**
     * Re-queries the chat objects after each edit of the search box: non-empty text searches by
     * name, and empty text restores the full list. Results are sorted, and in multi-select mode
     * any result whose id is already in selectedChats is flagged selected before the adapter
     * receives the list, so earlier picks still show as selected after a new query.
     */
    public void addSearchWatcher() {
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                if (inputText.length() > 0) {
                    searchResults = app.searchChatObjectsByName(s.toString());
                } else {
                    searchResults = app.getChatObjects(true);
                }
                // Collections.sort needs ChatObject to be Comparable and sorts searchResults in
                // place, which is the same list then given to the adapter.
                Collections.sort(searchResults);
                if (selectMode == 1) {
                    for (ChatObject chatObject : searchResults) {
                        for (ChatObject chatObjectSelect : selectedChats) {
                            if (chatObject.getId().equals(chatObjectSelect.getId())) {
                                chatObject.setSelected(true);
                                break;
                            }
                        }
                    }
                }
                adapter.setNewData(searchResults);
            }
        });
    }

    /**
     * Swaps the mode button for the send button once anything is selected and puts the count in
     * its label; for example, 3 targets give "发送(3)". With zero selected, the mode button returns
     * and the send button hides.
     */
    public void updateSendButton() {
        if (selectedChats.size() > 0) {
            choiceButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setText("发送(" + selectedChats.size() + ")");
        } else {
            choiceButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends copies of the forwarded content for each mode and payload pair: one target or each
     * selected target, times singleMessage or each message in messageList. Each copy gets a fresh
     * UUID, the current user's sender fields, the target's address fields, and the source
     * message's type, data and options. When the dialog's note box is non-empty, a plain text
     * message carrying that note follows the forwarded content for each target.
     */
    public void sendMessages() {
        if (selectMode == 0) {//单选 发送给一个目标
            if (forwardType == 0) {
                //单条消息
                Message sendMessage = new Message();
                sendMessage.setFrom_id(currentUser.getId());
                sendMessage.setId(UuidUtils.generateUuid());
                sendMessage.setTo_id(targetChat.getChatId());
                sendMessage.setChat_type(targetChat.getChatType());
                sendMessage.setTo_name(targetChat.getName());
                sendMessage.setTo_avater(targetChat.getAvater());
                sendMessage.setFrom_name(currentUser.getNickname());
                sendMessage.setCreate_time(System.currentTimeMillis());
                sendMessage.setChatObjId(targetChat.getId());
                sendMessage.setFrom_avater(currentUser.getAvater());
                // Only the type, data and options come from the source message; ids, sender, time
                // and addressing are all written fresh for the new chat.
                sendMessage.setType(singleMessage.getType());
                sendMessage.setData(singleMessage.getData());
                sendMessage.setSendStatus("1");
                sendMessage.setOptions(singleMessage.getOptions());
                sendMessage(sendMessage, targetChat);

                // The note is read from the dialog input at send time and sent as its own text
                // message after the forwarded content; blank input adds nothing.
                if (!StringUtils.isEmpty(leavingMessageInput.getText().toString())) {
                    Message leavingmessage = new Message();
                    leavingmessage.setId(UuidUtils.generateUuid());
                    // The note gets a new empty MessageExt as its options instead of a copy of the
                    // source message's options.
                    leavingmessage.setOptions(new MessageExt());
                    leavingmessage.setFrom_id(currentUser.getId());
                    leavingmessage.setData(leavingMessageInput.getText().toString());
                    leavingmessage.setType("text");
                    leavingmessage.setChat_type(targetChat.getChatType());
                    leavingmessage.setTo_id(targetChat.getChatId());
                    leavingmessage.setTo_avater(targetChat.getAvater());
                    leavingmessage.setTo_name(targetChat.getName());
                    leavingmessage.setFrom_avater(currentUser.getAvater());
                    leavingmessage.setFrom_name(currentUser.getNickname());
                    leavingmessage.setCreate_time(System.currentTimeMillis());
                    sendMessage(leavingmessage, targetChat);
                }
            } else {
                //多条消息
                Message sendMessage;
                // Each message in messageList becomes its own outgoing message, sent in list
                // order, so a forward of 3 messages makes 3 sends, plus the note if one was typed.
                for (Message message : messageList) {
                    sendMessage = new Message();
                    sendMessage.setFrom_id(currentUser.getId());
                    sendMessage.setId(UuidUtils.generateUuid());
                    sendMessage.setTo_id(targetChat.getChatId());
                    sendMessage.setChat_type(targetChat.getChatType());
                    sendMessage.setTo_name(targetChat.getName());
                    sendMessage.setTo_avater(targetChat.getAvater());
                    sendMessage.setFrom_name(currentUser.getNickname());
                    sendMessage.setCreate_time(new Date().getTime());
                    sendMessage.setChatObjId(targetChat.getId());
                    sendMessage.setFrom_avater(currentUser.getAvater());
                    sendMessage.setType(message.getType());
                    sendMessage.setData(message.getData());
                    sendMessage.setOptions(message.getOptions());
                    sendMessage.setSendStatus("1");
                    sendMessage(sendMessage, targetChat);
                }
                if (!StringUtils.isEmpty(leavingMessageInput.getText().toString())) {
                    Message leavingmessage = new Message();
                    leavingmessage.setId(UuidUtils.generateUuid());
                    leavingmessage.setOptions(new MessageExt());
                    leavingmessage.setFrom_id(currentUser.getId());
                    leavingmessage.setData(leavingMessageInput.getText().toString());
                    leavingmessage.setType("text");
                    leavingmessage.setChat_type(targetChat.getChatType());
                    leavingmessage.setTo_id(targetChat.getChatId());
                    leavingmessage.setTo_avater(targetChat.getAvater());
                    leavingmessage.setTo_name(targetChat.getName());
                    leavingmessage.setFrom_avater(currentUser.getAvater());
                    leavingmessage.setFrom_name(currentUser.getNickname());
                    leavingmessage.setCreate_time(new Date().getTime());
                    sendMessage(leavingmessage, targetChat);
                }
            }
        } else {//多选
            if (forwardType == 0) {
                //单条消息
                Message sendMessage;
                // Each selected target gets one copy of singleMessage and then the note if one is
                // present; for example, 4 targets with a note make 8 sends.
                for (ChatObject chatObject : selectedChats) {
                    sendMessage = new Message();
                    sendMessage.setFrom_id(currentUser.getId());
                    sendMessage.setId(UuidUtils.generateUuid());
                    sendMessage.setTo_id(chatObject.getChatId());
                    sendMessage.setChat_type(chatObject.getChatType());
                    sendMessage.setTo_name(chatObject.getName());
                    sendMessage.setFrom_name(currentUser.getNickname());
                    sendMessage.setTo_avater(chatObject.getAvater());
                    sendMessage.setCreate_time(new Date().getTime());
                    sendMessage.setChatObjId(chatObject.getId());
                    sendMessage.setFrom_avater(currentUser.getAvater());
                    sendMessage.setType(singleMessage.getType());
                    sendMessage.setData(singleMessage.getData());
                    sendMessage.setOptions(singleMessage.getOptions());
                    sendMessage(sendMessage, chatObject);

                    if (!StringUtils.isEmpty(leavingMessageInput.getText().toString())) {
                        Message leavingmessage = new Message();
                        leavingmessage.setId(UuidUtils.generateUuid());
                        leavingmessage.setOptions(new MessageExt());
                        leavingmessage.setFrom_id(currentUser.getId());
                        leavingmessage.setData(leavingMessageInput.getText().toString());
                        leavingmessage.setType("text");
                        leavingmessage.setChat_type(chatObject.getChatType());
                        leavingmessage.setTo_id(chatObject.getChatId());
                        leavingmessage.setTo_avater(chatObject.getAvater());
                        leavingmessage.setTo_name(chatObject.getName());
                        leavingmessage.setFrom_avater(currentUser.getAvater());
                        leavingmessage.setFrom_name(currentUser.getNickname());
                        leavingmessage.setCreate_time(new Date().getTime());
                        sendMessage(leavingmessage, chatObject);
                    }
                }
            } else {
                // The nested loops send every message to one target before moving on to the next;
                // for example, 2 messages to 3 targets with a note give 3 × (2 + 1) = 9 sends.
                for (ChatObject chatObject : selectedChats) {
                    Message sendMessage;
                    for (Message message : messageList) {
                        sendMessage = new Message();
                        sendMessage.setFrom_id(currentUser.getId());
                        sendMessage.setId(UuidUtils.generateUuid());
                        sendMessage.setTo_id(chatObject.getChatId());
                        sendMessage.setChat_type(chatObject.getChatType());
                        sendMessage.setTo_name(chatObject.getName());
                        sendMessage.setTo_avater(chatObject.getAvater());
                        sendMessage.setFrom_name(currentUser.getNickname());
                        sendMessage.setCreate_time(new Date().getTime());
                        sendMessage.setChatObjId(chatObject.getId());
                        sendMessage.setFrom_avater(currentUser.getAvater());
                        sendMessage.setType(message.getType());
                        sendMessage.setData(message.getData());
                        sendMessage.setOptions(message.getOptions());
                        sendMessage(sendMessage, chatObject);
                    }
                    if (!StringUtils.isEmpty(leavingMessageInput.getText().toString())) {
                        Message leavingmessage = new Message();
                        leavingmessage.setId(UuidUtils.generateUuid());
                        leavingmessage.setOptions(new MessageExt());
                        leavingmessage.setFrom_id(currentUser.getId());
                        leavingmessage.setData(leavingMessageInput.getText().toString());
                        leavingmessage.setType("text");
                        leavingmessage.setChat_type(chatObject.getChatType());
                        leavingmessage.setTo_id(chatObject.getChatId());
                        leavingmessage.setTo_avater(chatObject.getAvater());
                        leavingmessage.setTo_name(chatObject.getName());
                        leavingmessage.setFrom_avater(currentUser.getAvater());
                        leavingmessage.setFrom_name(currentUser.getNickname());
                        leavingmessage.setCreate_time(new Date().getTime());
                        sendMessage(leavingmessage, chatObject);
                    }
                }
            }
        }
    }

    /**
     * Sends one prepared message and records its target as a recent forward. A group message whose
     * group is not found by to_id is skipped with a toast and is neither sent nor recorded. If the
     * chat the user has open is the target, the message is also posted to the application's main
     * handler with what = 1. Each message that is sent reaches finish(), which only schedules the
     * activity to close, so the loops in sendMessages carry on to the end.
     */
    public void sendMessage(Message newMessage, ChatObject targetChatObject) {
        String chatType = newMessage.getChat_type();
        // A switch on a String throws NullPointerException when chat_type is null; only "group" is
        // checked, and every other type goes straight to sending.
        switch (chatType) {
            case "group": {
                if (app.getGroupById(newMessage.getTo_id()) == null) {
                    //跳过
                    ToastUtils.show(this, "不存在或退出的群聊已跳过！");
                    return;
                }
                break;
            }
        }
        mainActivity.nettyClient.sendMessage(newMessage);
        // The target is recorded only after the send call. The open-chat check then compares ids
        // with Objects.equals, so a null id on either side does not throw.
        app.saveLateForward(currentUser.getId(), targetChatObject.getId());
        //看下如果是在目标聊天框 就把消息写进去
        if (app.getCurrentChatObject() != null && Objects.equals(app.getCurrentChatObject().getId(), targetChatObject.getId())) {
            Handler mainHandler = app.getMainHandler();
            // The full name is needed here because the imported Message is the app's own chat
            // entity, not the Android handler message.
            android.os.Message handlerMessage = new android.os.Message();
            handlerMessage.obj = newMessage;
            handlerMessage.what = 1;
            mainHandler.sendMessage(handlerMessage);
        }
        finish();
    }

    /**
     * Opens MailChoiceActivity with type 3 and the forwarded content as a JSON array, using
     * request code 999. A single message is wrapped in a one-element list so the receiver always
     * gets an array. The canOpenMailChoice flag blocks a second launch until onResume sets it
     * again.
     */
    public final void openMailChoice() {
        if (!canOpenMailChoice) {
            return;
        }
        canOpenMailChoice = false;
        Intent intent = new Intent(this, MailChoiceActivity.class);
        intent.putExtra("type", 3);
        if (singleMessage != null) {
            intent.putExtra("messages", new Gson().toJson(Arrays.asList(singleMessage)));
        } else {
            intent.putExtra("messages", new Gson().toJson(messageList));
        }
        startActivityForResult(intent, 999);
    }

    /**
     * Binds views from both the activity layout and the inflated header, loads the full sorted
     * chat list, installs the search watcher and builds the recent tiles, then creates the adapter
     * with the header and the list. The watcher and tiles are set up before the adapter exists,
     * but they only touch it from later user events.
     */
    public void initView() {
        // Views inside topView must be found on topView itself, because it is not yet part of the
        // activity's view tree; it becomes the adapter's header further down.
        View topView = View.inflate(this, dingtong.saichuang.R.layout.cus_forward_top_view, null);
        listView = findViewById(dingtong.saichuang.R.id.rc_list);
        mailTitleButton = findViewById(dingtong.saichuang.R.id.tv_mail_t);
        mailTitleButton.setOnClickListener(this);
        backButton = findViewById(dingtong.saichuang.R.id.im_back);
        backButton.setOnClickListener(this);
        sendButton = findViewById(dingtong.saichuang.R.id.tv_send);
        sendButton.setOnClickListener(this);
        TextView headTitle = findViewById(dingtong.saichuang.R.id.tv_title);
        moveAreaLayout = topView.findViewById(dingtong.saichuang.R.id.move_area);
        hideTitleLayout = findViewById(dingtong.saichuang.R.id.hide_title);
        lateLayout = topView.findViewById(dingtong.saichuang.R.id.ll_late);
        choiceButton = findViewById(dingtong.saichuang.R.id.choice);
        choiceButton.setOnClickListener(this);
        contentInput = topView.findViewById(dingtong.saichuang.R.id.et_content);
        lateForwardLayout = topView.findViewById(dingtong.saichuang.R.id.late_forward);


        // searchResults has to be filled before the tiles can be clicked, since their handler
        // scans it, and before the adapter receives it.
        searchResults = app.getChatObjects(true);
        Collections.sort(searchResults);
        addSearchWatcher();

        //构建最近转发记录
        buildAvatarGrid();
        final LinearLayoutManager layout = new LinearLayoutManager(this);
        listView.setLayoutManager(layout);
        adapter = new ForwardObjectAdapter(new ItemClickListener<ChatObject>() {
            @Override
            public void onItemClick(View v, int position, ChatObject data) {

                // A tap on a row's tv_mail view opens the mail picker, and a tap on any other view
                // in the row counts as choosing that chat.
                if (v.getId() != dingtong.saichuang.R.id.tv_mail) {
                    // targetChat is set in both modes, though only the single-select paths read
                    // it.
                    targetChat = data;
                    if (selectMode == 0) {
                        showDialog();
                    } else {
                        int recentchatIndex = -1;
                        //首先把应该去掉的角标算出来
                        int tileIndex = 0;
                        for (int i = 0; i < recentChats.size(); i++) {
                            if (StringUtils.isEmpty(recentChats.get(i).getAvater())) {
                                continue;
                            }
                            if (data.getId().equals(recentChats.get(i).getId())) {
                                recentchatIndex = tileIndex;
                            }
                            tileIndex++;
                        }

                        // getChildAt returns null for an index of -1, so a chat with no tile just
                        // skips the check-mark update.
                        View view = lateForwardLayout.getChildAt(recentchatIndex);
                        ImageView checkBox = null;
                        if (view != null) {
                            checkBox = view.findViewById(dingtong.saichuang.R.id.im_selected);
                        }
                        // The add-or-remove choice follows data.isSelected() as it stands when the
                        // adapter calls back. When it is true, the chat is added, subject to the
                        // 9-target cap; when it is false, every entry with the chat's id is
                        // removed.
                        if (data.isSelected()) {//去选择
                            if (selectedChats.size() == 9) {
                                ToastUtils.show(ForwardActivity.this, "最多选择9个联系人和群组");
                                return;
                            }
                            selectedChats.add(data);
                            if (checkBox != null) {
                                checkBox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //去掉
                            for (Iterator<ChatObject> it = selectedChats.iterator(); it.hasNext(); ) {
                                if (Objects.equals(data.getId(), it.next().getId())) {
                                    it.remove();
                                }
                            }
                            if (checkBox != null) {
                                checkBox.setVisibility(View.GONE);
                            }

                        }
                        updateSendButton();
                    }

                } else {
                    openMailChoice();
                }
            }
        });
        listView.setAdapter(adapter);
        // With no item animator, row updates from setData and setNewData redraw without animation.
        listView.setItemAnimator(null);
        // The header goes in before the data, so it takes position 0 above the chat rows, which
        // the scroll listener relies on.
        adapter.addHeaderView(topView);
        adapter.setNewData(searchResults);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 is the header, so a first visible position above 0 means it has
                // scrolled fully out of view and the pinned title is shown.
                int position = layout.findFirstVisibleItemPosition();
                if (position > 0) {
                    hideTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    hideTitleLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * The check is on resultCode, not requestCode: a result of 999 from any activity started here
     * closes this screen as well, and other results leave it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 999:
                finish();
                break;
        }
    }

    /**
     * Handles the four buttons wired in initView. The mode button flips selectMode, relabels
     * itself with the other mode's name, tells the adapter, and rebuilds the tiles so their
     * overlays appear or vanish; selectedChats is left unchanged. The send button opens the
     * confirm dialog for the current selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case dingtong.saichuang.R.id.tv_mail_t:
                openMailChoice();
                break;
            case dingtong.saichuang.R.id.im_back:
                finish();
                break;
            case dingtong.saichuang.R.id.choice:
                if (selectMode == 0) {
                    selectMode = 1;
                    choiceButton.setText("单选");
                } else {
                    selectMode = 0;
                    choiceButton.setText("多选");
                }
                adapter.setMode(selectMode);
                buildAvatarGrid();
                break;
            case dingtong.saichuang.R.id.tv_send:
                showDialog();
                break;
        }
    }

    /**
     * Re-arms the mail picker guard each time the screen comes to the front again, including when
     * MailChoiceActivity returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        canOpenMailChoice = true;
    }

    /**
     * Shows the pinned title once scrollOffset passes the height of moveAreaLayout. A negative
     * position is clamped to 0 and resets the offset. A reported position at or above the view's
     * current scroll is replaced by it, and the offset is set to that scroll. The difference
     * scrollY - oldScrollY is then added. For example, with a current scroll of 120, scrollY 120
     * and oldScrollY 100, the offset becomes 120 + 20 = 140.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (oldScrollY <= 0) {
            scrollOffset = 0;
            oldScrollY = 0;
        }
        if (scrollY <= 0) {
            scrollOffset = 0;
            scrollY = 0;
        }
        if (oldScrollY >= v.getScrollY()) {
            oldScrollY = v.getScrollY();
            scrollOffset = v.getScrollY();
        }
        if (scrollY >= v.getScrollY()) {
            scrollY = v.getScrollY();
            scrollOffset = v.getScrollY();
        }
        scrollOffset = scrollOffset + (scrollY - oldScrollY);
        if (scrollOffset > moveAreaLayout.getHeight()) {
            hideTitleLayout.setVisibility(View.VISIBLE);
        } else {
            hideTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a confirm dialog that previews the forwarded content and its targets, and sends only
     * when confirm is tapped. A forward of several messages shows a count, so 5 messages give
     * "[逐条转发]共5条消息", while a list of exactly one message shows that message's own display text.
     * Single-select shows the target's avatar and name; multi-select shows one avatar per selected
     * chat, without names.
     */
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, dingtong.saichuang.R.layout.dialog_froward, null);
        FlexBoxLayout avaterFlexLayout = dialogView.findViewById(dingtong.saichuang.R.id.fbl_avatar);
        avaterFlexLayout.setHorizontalSpace(10);
        avaterFlexLayout.setVerticalSpace(10);
        TextView dataTextView = dialogView.findViewById(dingtong.saichuang.R.id.tv_data);
        // The field is repointed at this dialog's input so that sendMessages reads the note typed
        // here.
        leavingMessageInput = dialogView.findViewById(dingtong.saichuang.R.id.et_leaving);
        TextView cancelButton = dialogView.findViewById(dingtong.saichuang.R.id.tv_cancel);
        TextView confirmButton = dialogView.findViewById(dingtong.saichuang.R.id.tv_confirm);

        String data ;
        if (forwardType == 1) {
            data = "[逐条转发]共"+messageList.size()+"条消息";
            if (messageList.size()==1){
                data = app.getMessageDisplayText(messageList.get(0));
            }
        } else {
            data = app.getMessageDisplayText(singleMessage);
        }
        // When the display text is null, the preview keeps whatever its layout sets.
        if (data != null) {
            dataTextView.setText(ContentFormatter.format(this, dataTextView, data));
        }
        if (selectMode == 0) {
            MyImageView imageView = new MyImageView(this);
            imageView.setCornerRadius(10);
            imageView.setRoundCorners(true, true, true, true);
            RelativeLayout.LayoutParams imageParms = new RelativeLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40));
            imageView.setLayoutParams(imageParms);
            imageLoader.load(imageView, targetChat.getAvater());
            avaterFlexLayout.addView(imageView);

            TextView textView = new TextView(this);
            textView.setText(targetChat.getName());
            textView.setTextColor(getColor(R.color.black));
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(40));
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            avaterFlexLayout.addView(textView);
        } else {
            for (ChatObject chatObject : selectedChats) {
                MyImageView imageView = new MyImageView(this);
                imageView.setCornerRadius(10);
                imageView.setRoundCorners(true, true, true, true);
                RelativeLayout.LayoutParams imageParms = new RelativeLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40));
                imageView.setLayoutParams(imageParms);
                imageLoader.load(imageView, chatObject.getAvater());
                avaterFlexLayout.addView(imageView);
            }
        }

        builder.setView(dialogView);
        // show() both creates and displays the dialog; the button listeners are attached
        // afterwards and capture it so they can dismiss it.
        AlertDialog dialog = builder.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All sends are issued before the dialog is dismissed. If every target is a group
                // that cannot be found, no send reaches finish() and the screen stays open.
                sendMessages();
                dialog.dismiss();
            }
        });
    }
}
