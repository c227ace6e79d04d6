/*
 * Runs a chat screen with an AI assistant. The user sends text, or holds a button to record voice.
 * Each sent message and a loading placeholder are inserted at index 0 of a reversed message list.
 * The streamed reply comes back through a Handler whose what codes 1, 14 and 15 append a chunk,
 * clear the list, or finish or extend the reply. A swipe-out drawer lists stored conversations
 * grouped by time, and the user can switch, rename or delete them there. The fields
 * conversationId, previousResponseId, isReplying and pendingMessage link sending, streaming and
 * saving. onCreate must fill app, loginUser and chatObject before initView runs.
 */
package com.example.dingtong.ui.home.assistant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TouchUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.dingtong.common.my_view.IconFontView;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.MsgEditText;
import com.example.dingtong.config.TopLinearSmoothScroller;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Conversation;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.ui.home.chat.forward.ForwardActivity;
import com.example.dingtong.ui.mail.CustomItemTimeDecoration;
import com.example.dingtong.utlis.EventStreamClient;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import callback.InputCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InputLengthFilter;
import app.view.KeyboardHeightHelper;

import app.util.AiAssistantKeyboard;
import app.util.AudioFocusHelper;
import app.util.ClipboardUtils;
import app.util.ConfirmCallback;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;
import app.util.VibratorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import listener.ProgressListener;

import listener.AiActionListener;

import pl.droidsonroids.gif.GifImageView;

import math.MathUtil;

/**
 * Serves as the adapter's AiActionListener, so message taps and long presses come back here. It
 * also handles every view click through onClick(View) and provides load-more paging for the
 * message list.
 */
public class AiAssistantActivity extends AppCompatActivity implements AiActionListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Key-value store holding the isDeepThinking flag. initView reads it with a default of true,
     * and updateDeepThinkingView writes it back on every change.
     */
    private SPUtils preferences;

    // 会话记录
    private SwipeLayout swipeLayout;
    /**
     * Tapping this opens the conversation drawer through swipeLayout.open().
     */
    private LinearLayout chatListLayout;
    private RecyclerView conversationList;
    private View titleView;
    /**
     * Rename/delete popup for a conversation row. initTitleMenu fixes its size at 90 dp by 180 dp,
     * and the long-click handler uses those values to place it beside the touch point.
     */
    private PopupWindow titleMenu;
    private int titleMenuWidth;
    private int titleMenuHeight;
    /**
     * Dimming overlay over the chat. Its alpha follows the drawer offset in onUpdate, and it is
     * hidden on close or when a stream chunk arrives.
     */
    private FrameLayout maskLayout;

    // 标题菜单
    private List<Conversation> conversations;
    private ConversationAdapter conversationAdapter;
    /**
     * Coordinates of the last ACTION_DOWN inside conversationList, in that list's own pixel space.
     * They are captured before the long press fires so the title menu can be placed at the finger.
     */
    private int touchX;
    private int touchY;
    /**
     * Adapter position of the long-pressed conversation. The rename and delete actions use it to
     * update or remove that row.
     */
    private int selectedChatIndex;  // 选中的index
    private Conversation selectedConversation;  // 选中的会话

    // 聊天消息数据
    private List<Message> messages = new ArrayList<>();
    private AiAssistantAdapter messageAdapter;
    private RecyclerView messageList;
    private LinearLayoutManager layoutManager;
    /**
     * Page requested from app.getConversationMessages. It is reset to 0 when the conversation
     * changes and increased by one on each load-more.
     */
    private int pageIndex;  // 页号

    // 输入栏组件
    private LinearLayout actionLayout;  // 动作面板
    /**
     * Send button. The text watcher shows it only while the input is non-empty, swapping it with
     * actionVoiceLayout.
     */
    private FrameLayout sendLayout;
    private MsgEditText inputEdit;
    private String inputText;
    private String inputMode = "text";  // text-文字， action-动作， audio-语音
    private TextView audioText;
    private IconFontView moreIcon;
    private ImageView audioIcon;
    private TextView tipsText;
    private LinearLayout audioTipsLayout;
    private IconFontView audioModeIcon;
    private AiAssistantKeyboard inputPanel;
    private RelativeLayout contentView;
    private ImageView actionIcon;
    private LinearLayout actionVoiceLayout; // 动作面板和语音输入布局
    private ImageView backIcon;

    /**
     * Deep-thinking toggle. Its colours reflect the deepThinking flag, which is copied into each
     * outgoing message.
     */
    private LinearLayout deepThinkingLayout;
    private IconFontView deepThinkingIcon;
    private TextView deepThinkingText;


    // 消息菜单
    private FlexboxLayout menuFlexLayout;
    private LinearLayout copyLayout;  // 复制
    private LinearLayout forwardLayout; // 转发
    private LinearLayout replyLayout; // 回复
    private LinearLayout removeLayout; // 撤回
    private LinearLayout deleteLayout; // 删除
    private LinearLayout choiceLayout; // 多选
    private LinearLayout toTextLayout;  // 转文字
    /**
     * Long-press menu for a message bubble. It is built once in initMessageMenu and re-laid out by
     * showMessageMenu on each use.
     */
    private PopupWindow messageMenu;
    private ImageView toTopIcon;
    private ImageView toDownIcon;   // 气泡指引
    private View popupView;
    /**
     * Menu height in dp picked by computeMenuColumns, used to lift the popup above the bubble.
     */
    private int popupHeight;
    /**
     * Message the open menu acts on. showMessageMenu sets it before computeMenuColumns reads its
     * options.
     */
    private Message selectedMessage;
    /**
     * Adapter position of selectedMessage, stored by onMessageLongClick for the remove, delete and
     * to-text actions.
     */
    private int selectedPosition;
    /**
     * Set to true again in onResume, so only one ForwardActivity launch happens per return to this
     * screen.
     */
    private boolean canForward;  // 禁止连续点转发按钮
    private boolean willSend = true; // 是否发送（松开手指在按钮上面）

    // 录音计时器
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Number of timer ticks, one per millisecond, since recording began. 0 means no tick has been
     * counted yet.
     */
    private int recordDuration = 0;

    // 音频播放
    private GifImageView playingView;
    private MediaRecorder recorder;
    /**
     * Absolute path of the current recording file. It is deleted on cancel or after a successful
     * upload.
     */
    private String recordPath = null;
    private MediaPlayer mediaPlayer;
    /**
     * Path currently playing. togglePlayback compares it to decide whether a tap stops playback or
     * switches clips.
     */
    private String playingPath;
    private boolean isPlaying;

    private LoginUser loginUser;
    private ChatObject chatObject;
    /**
     * Id under which messages and the conversation row are stored. initView, the drawer and the
     * new-session button replace it.
     */
    private String conversationId = "";
    /**
     * Sent with each user message to continue the remote thread. A message_end event replaces it
     * with the event's conversation_id.
     */
    private String previousResponseId;
    /**
     * Main-thread Handler created in initView and passed both to the application and to
     * EventStreamClient, so stream events reach the UI here.
     */
    private Handler handler;
    /**
     * Set when the 60-second cap stops a recording, so finishRecording sends the clip even if the
     * finger had slid into the cancel zone.
     */
    private boolean maxDurationReached;
    private InputMethodManager inputMethodManager;
    private Myapplication app;
    private AudioFocusHelper audioHelper;    // 音频录制播放焦点
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private SensorEventListener proximityListener;
    private boolean speakerOn;      // 扬声器（接近传感器会改变该值）
    private MainActivity mainActivity;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Deep-thinking on/off state. The toggle flips it, and each outgoing message carries it.
     */
    private boolean deepThinking;
    /**
     * Last user message built by sendMessage. requestDoubaoResult posts this field from a worker
     * thread, so it must be assigned before that thread starts.
     */
    private Message pendingMessage;
    /**
     * Blocks a second send while a reply is in progress. Besides the paths listed at its
     * assignment, the new-session button also clears it.
     */
    private boolean isReplying;
    /**
     * Holds the value of ScreenUtils.getScreenHeight(). The conversation long-press compares
     * touchY against half of it.
     */
    private int screenWidth;

    /**
     * 初始化视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Scroller reused by appendStreamMessage to glide to position 0 whenever a chunk arrives.
        smoothScroller = new TopLinearSmoothScroller(this);
        // 聊天消息，分页，默认第一页
        conversationId = chatObject.getConversationId();
        previousResponseId = chatObject.getPreviousResponseId();
        if (chatObject.getConversationId() != null) {
            messages = app.getConversationMessages(chatObject.getConversationId(), pageIndex);
        } else {
            conversationId = UuidUtils.generateUuid();
            messages = new ArrayList<>();
        }

        // The adapter gets the login user's id to tell the user's own bubbles apart from the
        // assistant's.
        messageAdapter = new AiAssistantAdapter(this, this, loginUser.getId());
        messageAdapter.setNewData(messages);

        // Defaults to on when the preference has never been written.
        deepThinking = preferences.getBoolean("isDeepThinking", true);
        // 会话记录
        maskLayout = findViewById(R.id.fl_mask);
        chatListLayout = findViewById(R.id.ll_chat_list);
        chatListLayout.setOnClickListener(this);
        swipeLayout = findViewById(R.id.swipe);

        deepThinkingLayout = findViewById(R.id.ll_deep_thinking);
        deepThinkingLayout.setOnClickListener(this);
        deepThinkingIcon = findViewById(R.id.ic_deep_thinking);
        deepThinkingText = findViewById(R.id.tv_deep_thinking);


        audioModeIcon = findViewById(R.id.ic_audio);
        tipsText = findViewById(R.id.tv_tips);

        audioTipsLayout = findViewById(R.id.audio_tips);
        actionVoiceLayout = findViewById(R.id.ll_action_v);

        actionLayout = findViewById(R.id.ll_action);
        actionLayout.setOnClickListener(this);

        contentView = findViewById(R.id.content_view);
        inputEdit = findViewById(R.id.et_content);
        inputEdit.setOnClickListener(this);
        actionIcon = findViewById(R.id.im_action);
        actionIcon.setOnClickListener(this);
        sendLayout = findViewById(R.id.fl_send);
        sendLayout.setOnClickListener(this);
        audioText = findViewById(R.id.tv_audio);
        audioText.setOnClickListener(this);
        moreIcon = findViewById(R.id.im_more);
        moreIcon.setOnClickListener(this);
        audioIcon = findViewById(R.id.im_audio);
        audioIcon.setOnClickListener(this);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);

        messageList = findViewById(R.id.recy_list);
        layoutManager = new LinearLayoutManager(this);
        // stackFromEnd together with reverseLayout draws index 0 at the bottom. Position 0 is
        // therefore the newest message, and scrollToPosition(0) shows the latest item.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        // Item animations are removed so the frequent setData calls during streaming redraw the
        // bubble in place instead of flashing.
        messageList.setAnimation(null);
        messageList.setItemAnimator(null);
        messageAdapter.setOnLoadMoreListener(this, messageList);
        // Paging is switched off here, so onLoadMoreRequested only runs if load-more is enabled
        // again.
        messageAdapter.setEnableLoadMore(false);
        View nullView = View.inflate(this, R.layout.ai_message_null_view, null);
        messageAdapter.setEmptyView(nullView);
        // Posted so the scroll happens after the first layout pass has measured the items.
        messageList.post(this::scrollMessagesToBottom);

        // Any press or drag on the message list closes the soft keyboard. Every callback returns
        // false, so the list still scrolls normally.
        messageList.setOnTouchListener(new TouchUtils.OnTouchUtilsListener() {
            @Override
            public boolean onDown(View v, int downX, int downY, MotionEvent event) {
                hideKeyboard();
                return false;
            }

            @Override
            public boolean onMove(View v, int downX, int downY, int currentX, int currentY, int startX, int startY, int distanceX, MotionEvent event) {
                hideKeyboard();
                return false;
            }

            @Override
            public boolean onStop(View v, int downX, int downY, int currentX, int currentY, int startX, int startY, int distanceX, MotionEvent event) {
                return false;
            }
        });

        // Limits the input to 200 characters through InputLengthFilter.
        inputEdit.setFilters(new InputFilter[]{new InputLengthFilter(200, this)});
        // Whenever the keyboard appears, the list is scrolled back to the newest message so it is
        // not hidden behind the keyboard.
        new KeyboardHeightHelper(this, new KeyboardHeightHelper.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                scheduleScrollToBottom();
            }

            @Override
            public void onKeyboardHidden(int height) {

            }
        });

        // Receives events posted by the stream client. What 1 carries a Message chunk to merge.
        // What 14 clears the list. What 15 carries a JSON object: a message_end event stores the
        // returned conversation_id and saves the newest item, and any other event is turned into a
        // reply message and merged like a chunk.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        Message message = (Message) msg.obj;
                        appendStreamMessage(message);
                        break;
                    case 14:
                        messages.clear();
                        messageAdapter.notifyDataSetChanged();
                        break;
                    case 15:
                        JSONObject endResult = (JSONObject) msg.obj;
                        // On message_end, the merged reply at index 0 is saved as the final
                        // answer, and isReplying is cleared so the next send is allowed.
                        if ("message_end".equals(endResult.getString("event"))) {
                            isReplying = false;
                            previousResponseId = endResult.getString("conversation_id");
                            saveConversation(messageAdapter.getData().get(0));
                        } else {
                            Message receiveMessage = buildResponseMessage(endResult);
                            appendStreamMessage(receiveMessage);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registers this handler with the application so code holding the app can post events to
        // this screen.
        app.setMainHandler(handler);

        // 初始化事件
        addInputTextWatcher();
        initInputPanel();
        // Press-and-hold on the voice label drives recording. See VoiceTouchListener.
        audioText.setOnTouchListener(new VoiceTouchListener());

        // 初始化菜单
        initMessageMenu();

        // 初始先选择状态
        updateDeepThinkingView();

        //设置滑动监听
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // The overlay only becomes tappable once the drawer is open. A tap then closes the
                // drawer and hides the overlay.
                maskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSwipeMask();
                    }
                });
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                hideKeyboard();
                // 关闭录音
                releaseRecorder();
                // Overlay alpha grows linearly with the drawer offset up to 400 px, reaching at
                // most 0.6. For example, an offset of -200 gives 200 / 400 × 0.6 = 0.3, and any
                // offset beyond 400 px stays at 0.6.
                int distance = Math.abs(leftOffset);
                if (distance <= 400) {
                    distance = Math.abs(leftOffset);
                } else {
                    distance = 400;
                }
                float alpha = (float) (distance / 400.0F * 0.6);
                maskLayout.setAlpha(alpha);
                if (distance > 0) {
                    maskLayout.setVisibility(View.VISIBLE);
                } else {
                    maskLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                maskLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }
        });

        // 初始化会话记录
        conversationList = findViewById(R.id.conversation_list);
        conversationList.setLayoutManager(new LinearLayoutManager(this));
        conversationAdapter = new ConversationAdapter();
        conversationList.setAdapter(conversationAdapter);
        // Only records where the finger went down. Returning false lets the list and its click
        // handlers keep processing the touch.
        conversationList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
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

        // Switching conversation loads page 0 of the chosen id, stores both ids in chatObject so
        // later saves go to the right record, and then closes the drawer.
        conversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Conversation conversation = conversationAdapter.getItem(position);
                conversationId = conversation.getId();
                previousResponseId = conversation.getPreviousResponseId();
                chatObject.setConversationId(conversationId);
                chatObject.setPreviousResponseId(previousResponseId);
                pageIndex = 0;
                messages = app.getConversationMessages(chatObject.getConversationId(), pageIndex);
                messageAdapter.setNewData(messages);
                hideSwipeMask();
                scheduleScrollToBottom();
            }
        });

        // Places the title menu at the touch point relative to the first visible row. x moves left
        // by the menu width when the touch lies past half of 250 dp. y starts at -(rowHeight -
        // touchY) - 50, for example a 150 px row touched at 100 gives -100. When touchY passes
        // half of screenWidth, y is set to titleMenuHeight instead.
        conversationAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                int x = touchX;
                // 如果长按的内容超过新窗口的宽度
                if (touchX > DensityUtil.dp2px(250) / 2) {
                    x = touchX - titleMenuWidth;
                }

                int y = 0 - (view.getHeight() - touchY) - 50;
                if (touchY > screenWidth / 2) {
                    y = titleMenuHeight;
                }
                titleMenu.showAsDropDown(conversationList.getChildAt(0), x, y);
                selectedConversation = conversationAdapter.getItem(position);
                selectedChatIndex = position;
                return true;
            }
        });

        reloadConversations();

        // 吸顶悬浮
        conversationList.addItemDecoration(new CustomItemTimeDecoration(this, new CustomItemTimeDecoration.TimeHeaderProvider() {
            @Override
            public String getHeader(int position) {
                try {
                    if (conversations.size() > 0) {
                        return conversations.get(position).getTimeGroup();
                    }
                } catch (Exception e) {
                }

                return "";
            }

            @Override
            public String getGroupId(int position) {
                try {
                    if (conversations.size() > 0) {
                        return conversations.get(position).getTimeGroup();
                    }
                } catch (Exception e) {
                }
                return "";
            }
        }));

        // 初始会话记录菜单
        initTitleMenu();
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view currently holds
     * focus.
     */
    public void hideKeyboard() {
        // 隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(
                this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Posts the scroll so it runs after pending layout, for example after new items are inserted
     * or the keyboard resizes the window.
     */
    public void scheduleScrollToBottom() {
        messageList.post(this::scrollMessagesToBottomDelayed);
    }


    private void scrollMessagesToBottom() {
        messageList.scrollToPosition(0);
    }

    private void scrollMessagesToBottomDelayed() {
        messageList.scrollToPosition(0);
    }

    /**
     * Switches the input bar between typing, the action panel and voice. Only text mode opens the
     * keyboard. Audio mode hides the editor and the send button and shows the hold-to-talk label.
     */
    public void setInputMode(String mode) {
        inputMode = mode;
        switch (mode) {
            case "text":
                audioIcon.setImageDrawable(getDrawable(R.mipmap.adiuo));
                audioText.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                inputEdit.setFocusable(true);
                // Panel index 0 with false collapses any open panel of AiAssistantKeyboard before
                // the keyboard is shown.
                inputPanel.switchPanel(0, false);
                showKeyboard();
                break;
            case "action":
                audioModeIcon.setText(getString(R.string.audio));
                audioText.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                hideKeyboard();
                break;
            case "audio":
                audioIcon.setImageDrawable(getDrawable(R.mipmap.keyboard));
                audioText.setVisibility(View.VISIBLE);
                sendLayout.setVisibility(View.GONE);
                inputEdit.setVisibility(View.GONE);
                hideKeyboard();
                inputPanel.switchPanel(0, false);
                break;
        }
    }

    /**
     * Restyles the toggle from the deepThinking flag and saves the flag, so the choice survives
     * the next launch.
     */
    private void updateDeepThinkingView() {
        if (deepThinking) {
            deepThinkingLayout.setBackground(getDrawable(R.drawable.round_ai_deep_seek_selected));
            deepThinkingIcon.setTextColor(getColor(R.color.main));
            deepThinkingText.setTextColor(getColor(R.color.main));
        } else {
            deepThinkingLayout.setBackground(getDrawable(R.drawable.round_ai_deep_seek));
            deepThinkingIcon.setTextColor(getColor(R.color.text_color));
            deepThinkingText.setTextColor(getColor(R.color.text_color));

        }
        preferences.put("isDeepThinking", deepThinking);
    }


    /**
     * 显示键盘
     */
    public void showKeyboard() {
        inputMethodManager.showSoftInput(inputEdit, 0);
    }

    /**
     * 添加文字监听事件
     */
    public void addInputTextWatcher() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The non-empty check uses the raw text. A run of spaces still shows the send
                // button, and the send click trims the text to reject it.
                inputText = s.toString();
                if (inputText.length() > 0) {
                    actionVoiceLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                } else {
                    sendLayout.setVisibility(View.GONE);
                    actionVoiceLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Connects the editor, the action panel and the action icon to AiAssistantKeyboard, which
     * handles switching between the keyboard and the panel inside contentView.
     */
    public void initInputPanel() {
        inputPanel = AiAssistantKeyboard.attach(this)
                .setFaceView(findViewById(R.id.ll_action))
                .init(contentView, this)
                .bindEditText(inputEdit)
                .bindEmptyClick(actionIcon)
                .setup();
    }


    /**
     * Hold-to-talk gesture. Down checks the microphone permission and starts recording. Move
     * tracks whether the finger has slid up far enough to cancel. Up finishes the recording, and
     * finishRecording reads willSend to decide between sending and deleting.
     */
    public class VoiceTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 权限处理
                    if (!PermissionUtils.hasRecordAudioPermission(AiAssistantActivity.this)) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                AiAssistantActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            DialogUtils.showPermissionTips(AiAssistantActivity.this, Manifest.permission.RECORD_AUDIO);     // 显示权限说明
                            ActivityCompat.requestPermissions(AiAssistantActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 200); // 请求权限
                        } else {
                            new AlertDialog.Builder(AiAssistantActivity.this)
                                    .setTitle("请求麦克风权限")
                                    .setMessage("我们需要访问您的麦克风以进行录音，请允许访问！")
                                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(AiAssistantActivity.this, "您拒绝了访问麦克风的权限！", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .show();
                        }

                        return true;
                    }

                    // 说明有权限了，启动录音
                    VibratorUtils.vibrate2(AiAssistantActivity.this, 50L);
                    audioText.setText("松开 结束");
                    audioTipsLayout.setVisibility(View.VISIBLE);
                    willSend = true;
                    startRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println(event.getY());
                    // event.getY() is relative to the label, so values below -400 mean the finger
                    // has moved more than 400 px above its top edge, which marks the clip for
                    // cancel.
                    if (event.getY() > -400) {
                        tipsText.setText("手指上滑，取消发送");
                        willSend = true;
                    } else {
                        tipsText.setText("松开手指，取消发送");
                        willSend = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //判断用户触摸时长
                    if (recordDuration == 0) return true;
                    finishRecording();
                    break;
            }
            return true;
        }
    }

    /**
     * A tap on a voice bubble starts playback when idle. When something is playing, the tap stops
     * it and starts the tapped clip only if its path differs, so tapping the playing clip again
     * just stops it.
     */
    public void togglePlayback(String path, GifImageView playView, int position) {
        if (!isPlaying) {
            // 开始播放
            startPlayback(path, playView);
        } else {
            // 停止当前播放
            stopPlayback();
            // 检查是否需要开始新的播放（如果路径不同）
            if (!playingPath.equals(path)) {
                startPlayback(path, playView);
            }
        }
    }

    /**
     * Plays through the voice-call stream after taking audio focus. Completion or a preparation
     * error resets the bubble icon and gives focus back.
     */
    public void startPlayback(String path, GifImageView playView) {
        audioHelper.requestAudioFocus();
        // 记录正在动画的图标
        playingView = playView;
        playingPath = path;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mediaPlayer.setOnCompletionListener(mp -> {
            setPlayingState(false);  // 音频播放完成时恢复状态

            audioHelper.abandonAudioFocus();
        });

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            setPlayingState(true);
        } catch (IOException e) {
            setPlayingState(false);  // 如果播放失败，也恢复状态
            audioHelper.abandonAudioFocus();
        }
    }

    public void stopPlayback() {
        audioHelper.abandonAudioFocus();
        // Returns before touching the bubble icon when nothing has been played, so the call is
        // harmless even while playingView is still unset.
        if (mediaPlayer == null) return;

        mediaPlayer.release();
        mediaPlayer = null;
        setPlayingState(false);
    }

    public void setPlayingState(boolean playing) {
        isPlaying = playing;
        if (playing) {
            // 开始播放动画
            playingView.setImageResource(R.drawable.play);
        } else {
            // 停止播放动画
            playingView.setImageResource(R.drawable.audio3);
        }
    }

    /**
     * Records mono AAC at 44.1 kHz and 128 kbps into an MPEG-4 container, writing a file named
     * after the current epoch milliseconds in the public Documents folder. The tick timer starts
     * after prepare/start whether or not they succeeded.
     */
    private void startRecording() {
        stopPlayback();     // 进行播放之前，先停止播放
        audioHelper.requestAudioFocus();

        recorder = new MediaRecorder(); // 创建录音对象
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置音频源为麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 设置输出格式为MP4，MP4是一个容器格式，它支持多种音频和视频编码格式，包括AAC音频编码。
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置音频编码器为AAC
        recorder.setAudioChannels(1); // 设置音频通道数为单声道
        recorder.setAudioEncodingBitRate(128000); // 设置编码比特率为128kbps
        recorder.setAudioSamplingRate(44100); // 设置音频采样率为44.1kHz

        recordPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
        recordPath += "/" + new Date().getTime() + ".mp3";
        recorder.setOutputFile(recordPath); // 设置输出文件路径
        try {
            recorder.prepare();
            recorder.start(); // 开始录音
        } catch (IOException e) {
            e.printStackTrace();
            audioHelper.abandonAudioFocus();
        }
        startRecordTimer();
    }

    /**
     * Gives up audio focus and frees the recorder. Later calls do nothing, because recorder is set
     * to null after release.
     */
    private void releaseRecorder() {
        audioHelper.abandonAudioFocus();
        if (recorder != null) {
            try {
                // stop can throw if called too soon after start. The same instance is then
                // released below.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            recorder.release();
            recorder = null;
        }
    }

    // 创建计时器
    public void startRecordTimer() {
        // Ticks every millisecond on the Timer's own thread, so recordDuration is about the
        // elapsed time in ms. At 59800 ticks (about 59.8 s) it stops the timer and finishes the
        // recording on the UI thread, which keeps clips under the 60-second limit shown in the
        // toast.
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                recordDuration++;
                if (recordDuration == 59800) {
                    cancelRecordTimer();
                    AiAssistantActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showToast(AiAssistantActivity.this, "最多录制60s的音频");
                            maxDurationReached = true;
                            finishRecording();
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, 1, 1);
    }

    // 取消计时器
    public void cancelRecordTimer() {
        // Both the Timer and its task are cancelled. A cancelled Timer cannot be scheduled again,
        // which is why startRecordTimer creates a new one each time.
        timer.cancel();
        timerTask.cancel();
    }

    /**
     * Resets the hold-to-talk UI, stops the timer and the recorder, and then decides the clip's
     * fate. Under 300 ticks (about 0.3 s) it is rejected as too short. A cancel without the cap
     * deletes the file. Otherwise the clip is sent as an audio message with its length in whole
     * seconds.
     */
    private void finishRecording() {
        audioText.setText("按住 说话");
        audioTipsLayout.setVisibility(View.GONE);
        tipsText.setText("手指上滑，取消发送");
        cancelRecordTimer();
        releaseRecorder();      // 录制完停止录制

        if (recordDuration < 300) {
            recordDuration = 0;
            ToastUtils.showToast(this, "说话时间太短！");
            releaseRecorder();      // 录制完停止录制
            return;
        }

        if (!willSend && !maxDurationReached) {
            FileUtils.delete(recordPath);     // 如果选择取消，删除录音文件
        } else {
            // 计算时长
            int recordTime = (int) Math.ceil(MathUtil.divide(recordDuration, 1000.0));
            MessageExt messageExt = new MessageExt();
            messageExt.setTime(recordTime);
            sendMessage("audio", recordPath, messageExt);
        }

        // Both counters are cleared only on the send/cancel path. The too-short path resets
        // recordDuration itself before it returns.
        recordDuration = 0;
        maxDurationReached = false;
    }

    /**
     * Merges a streamed chunk into the newest item. If index 0 is still the loading placeholder,
     * it is replaced by the chunk. Otherwise the chunk text is concatenated onto the existing
     * reply, for example "Hel" + "lo" gives "Hello". If the list is empty, as after a new session,
     * the stream reader is closed instead.
     */
    public void appendStreamMessage(Message message) {
        message.setCreate_time(System.currentTimeMillis());
        List<Message> data = messageAdapter.getData();
        if (messageAdapter != null && data.size() > 0) {
            Message latestMessage = data.get(0);
            if (latestMessage.isLoad()) {   // 首次加载
                messageAdapter.remove(0);
                messageAdapter.addData(0, message);
            } else {
                String currentData = latestMessage.getData();
                String newData = message.getData();
                latestMessage.setData(currentData + newData);

                messageAdapter.setData(0, latestMessage);
            }

            smoothScroller.setTargetPosition(0);
            messageList.getLayoutManager().startSmoothScroll(smoothScroller);
            maskLayout.setVisibility(View.GONE);
        } else {
            EventStreamClient.closeReader();
        }
    }

    /**
     * Turns a non-final stream event into an assistant text message stamped with the current
     * conversation ids. A missing created_at becomes 0.
     */
    private Message buildResponseMessage(JSONObject jsonObject) {
        Long createdAt = jsonObject.getLong("created_at");
        if (createdAt == null) {
            createdAt = 0L;
        }

        // The last element is the oldest loaded message. If it still has no conversation id, it is
        // given the current one and saved, so the conversation record exists before the reply is
        // stored.
        int messageCount = messageAdapter.getData().size();
        if (messageCount > 0) {
            Message lastMessage = messageAdapter.getData().get(messageCount - 1);
            if (StringUtils.isEmpty(lastMessage.getConversationId())) {
                lastMessage.setConversationId(conversationId);
                saveConversation(lastMessage);
            }
        }

        String content = jsonObject.getString("content");
        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setFrom_id(6);
        message.setFrom_name("示例AI助手");
        message.setFrom_avater(chatObject.getAvater());
        message.setChat_type("user");
        message.setType("text");
        message.setData(content);
        message.setCreate_time(createdAt);
        message.setRemove(0);
        message.setTo_name(loginUser.getUsername());
        message.setTo_avater(loginUser.getAvater());
        message.setConversationId(conversationId);
        message.setPreviousResponseId(previousResponseId);
        return message;
    }

    /**
     * Persists one message and refreshes everything derived from it. It updates and saves
     * chatObject, with the last-message preview stripped of think blocks, tells the notify handler
     * the chat id with what 1, stores the message, upserts the conversation row, and reloads the
     * drawer. Messages without a conversation id are skipped.
     */
    private void saveConversation(Message message) {
        if (StringUtils.isEmpty(message.getConversationId())) return;

        chatObject.setConversationId(message.getConversationId());
        chatObject.setPreviousResponseId(message.getPreviousResponseId());
        chatObject.setLasTime(message.getCreate_time());

        String lastMsg = app.getMessageDisplayText(message);
        lastMsg = cleanMessage(lastMsg);
        chatObject.setLastMsg(lastMsg);
        // The preview is marked "send" when the message's sender is the logged-in user, and "from"
        // otherwise.
        String sendFlag = "from";
        if (message.getFrom_id() != null && message.getFrom_id().equals(app.loadLoginUser().getId())) {
            sendFlag = "send";
        }
        int chatId = app.saveChatObject(chatObject, sendFlag);

        Handler updateHandler = app.getNotifyHandler();
        android.os.Message udpateMsg = new android.os.Message();
        udpateMsg.what = 1;
        udpateMsg.obj = chatId;
        updateHandler.sendMessage(udpateMsg);

        app.saveMessage(message);

        Conversation conversation = new Conversation();
        conversation.setId(conversationId);
        // The title comes from the last element of messages, which with newest-first order is the
        // oldest loaded message.
        conversation.setTitle(app.getMessageDisplayText(messages.get(messages.size() - 1)));
        conversation.setLastTime(System.currentTimeMillis());
        app.insertConversation(conversation);
        reloadConversations();
    }

    /// 处理发送
    public void sendMessage(String msgType, String msgBody, MessageExt extBody) {
        if (isReplying) {
            ToastUtils.showToast(this, "正在回复中， 请耐心等待");
            return;
        }

        // nextId is shared by the pending message and the placeholder created below, linking the
        // request to the bubble that will show its reply.
        String nextId = UuidUtils.generateUuid();
        Long now = System.currentTimeMillis();
        pendingMessage = new Message();
        pendingMessage.setId(UuidUtils.generateUuid());
        pendingMessage.setFrom_id(loginUser.getId());
        pendingMessage.setData(msgBody);
        pendingMessage.setType(msgType);
        pendingMessage.setOptions(extBody);
        pendingMessage.setChat_type(chatObject.getChatType());
        pendingMessage.setTo_id(chatObject.getChatId());
        pendingMessage.setTo_avater(chatObject.getAvater());
        pendingMessage.setTo_name(chatObject.getName());

        pendingMessage.setFrom_avater(loginUser.getAvater());
        pendingMessage.setFrom_name(loginUser.getNickname());
        pendingMessage.setCreate_time(now);
        pendingMessage.setNextId(nextId);
        pendingMessage.setConversationId(conversationId);
        pendingMessage.setPreviousResponseId(previousResponseId);
        pendingMessage.setDeepThinking(deepThinking);
        boolean update = false;
        // Set before the request starts. It is cleared only when message_end arrives, a new
        // session is started, the audio upload fails, or sendMessage is blocked by the guard above.
        isReplying = true;
        // Voice messages go through upload first. Their reply request is started from the upload
        // callback with the uploaded URL. Text requests are started on a worker thread right after
        // the bubble is added.
        if (pendingMessage.getType().equals("audio")) {
            pendingMessage.setSendStatus("0");   // 0未发送，1已经发送

            if (pendingMessage.getType().equals("image")) {
                Bitmap bitmap = BitmapFactory.decodeFile(pendingMessage.getData());
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    pendingMessage.getOptions().setWidth(1);
                }
            }

            // The data still holds the local file path at this point. uploadChatFile replaces it
            // with the server path on success.
            File file = new File(pendingMessage.getData());
            uploadChatFile(file, pendingMessage);
            update = true;
        }
        // 更新聊天页面，展示刚刚发送的消息
        messageAdapter.addData(0, pendingMessage);

        if (!update) {
            new Thread(() -> {
                requestDoubaoResult();
            }).start();
        }

        // Placeholder marked with setLoad(true) and inserted above the user's message.
        // appendStreamMessage swaps it for the first reply chunk.
        Message message = new Message();
        message.setId(nextId);
        message.setLoad(true);
        message.setFrom_avater(chatObject.getAvater());
        message.setCreate_time(new Date().getTime());
        message.setFrom_id(chatObject.getChatId());
        messageAdapter.addData(0, message);

        // Saves the user's own message right away, before any reply arrives.
        saveConversation(pendingMessage);

        scheduleScrollToBottom();
    }

    /**
     * Posts the current pendingMessage to the streaming endpoint. Events come back through handler
     * as what 1, 14 or 15.
     */
    private void requestDoubaoResult() {
        EventStreamClient.postEventStream("/ai-assistant/getDoubaoResult", pendingMessage, handler);
    }

    /**
     * Uploads a file together with its message. On success it stores the returned filePath as the
     * message data, marks it sent ("1"), starts the reply stream on a worker thread, and removes
     * the local recording for audio. An error response or an IOException clears isReplying so the
     * user can send again.
     */
    public void uploadChatFile(File file, Message message) {
        try {
            HttpUtils.uploadFileWithMessage("/file-manager/uploadChatFile", file, message, this, new ProgressListener() {
                @Override
                public void onProgress(long currentBytes, long contentLength, boolean done, Message message) {

                }
            }, new ResponseCallback(this) {
                @Override
                public void myRespones(String res) {
                    JSONObject resObj = JSON.parseObject(res);

                    String url = resObj.getString("filePath");
                    message.setData(url);
                    message.setSendStatus("1");
                    new Thread(() -> {
                        sendDoubaoRequest(message);
                    }).start();

                    if (message.getType().equals("audio")) {
                        FileUtils.delete(recordPath);     // 如果成功发送了，就删除录音文件
                    }
                }

                @Override
                public void error() {
                    super.error();
                    isReplying = false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            isReplying = false;
        }
    }

    /**
     * Same endpoint as requestDoubaoResult, but it posts the given message, which now carries the
     * uploaded URL, instead of pendingMessage.
     */
    private void sendDoubaoRequest(Message message) {
        EventStreamClient.postEventStream("/ai-assistant/getDoubaoResult", message, handler);
    }


    /**
     * Reloads every stored conversation and rebinds the drawer, which also refreshes the sticky
     * headers that read conversations.
     */
    private void reloadConversations() {
        conversations = app.getConversations();
        conversationAdapter.setNewData(conversations);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the input bar, header and message-menu buttons by view id. The message-menu
        // cases act on selectedMessage and selectedPosition from the last long press.
        switch (v.getId()) {
            case R.id.et_content:
                setInputMode("text");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.im_more:
                // 开始新的会话
                conversationId = UuidUtils.generateUuid();
                messages.clear();
                isReplying = false;
                messageAdapter.setNewData(messages);
                EventStreamClient.closeReader();
                break;
            case R.id.ll_chat_list:
                swipeLayout.open();
                break;
            case R.id.fl_send:
                // Whitespace-only input is rejected, but non-empty text is sent untrimmed.
                if (inputEdit.getText().toString().trim().length() > 0) {
                    sendMessage("text", inputEdit.getText().toString(), null);
                    inputEdit.setText("");
                } else {
                    ToastUtils.showToast(this, "发送内容不能为空");
                }
                break;
            case R.id.im_audio:
                String newMode = inputMode.equals("audio") ? "text" : "audio";
                setInputMode(newMode);
                break;
            case R.id.ll_action:
                setInputMode("action");
                break;
            case R.id.ll_deep_thinking:
                deepThinking = !deepThinking;
                updateDeepThinkingView();
                break;
            case R.id.ll_copy:
                ClipboardUtils.copyText(this, selectedMessage.getData());
                messageMenu.dismiss();
            case R.id.ll_to_text:
                messageMenu.dismiss();
                // Only messages that carry options can show a transcript. Once shown, the flag
                // stays set, and the server is asked only when no transcript is stored yet.
                if (selectedMessage.getOptions() == null) return;

                selectedMessage.getOptions().setShowToText(true);
                if (StringUtils.isEmpty(selectedMessage.getOptions().getToText())) {     // 如果没有转过文字，去点击展示转文字按钮
                    convertToText(selectedMessage, selectedPosition);
                }

                messageAdapter.setData(selectedPosition, selectedMessage);
                // For the newest bubble, scrolls with a 1000 px offset so the expanded transcript
                // area stays visible.
                if (selectedPosition == 0) {
                    layoutManager.scrollToPositionWithOffset(0, 1000);
                }

                break;
            case R.id.ll_forward:
                // canForward stays false until onResume, so repeated taps before the forward
                // screen opens do nothing.
                if (canForward) {
                    canForward = false;
                    Intent myIntent = new Intent(this, ForwardActivity.class);
                    myIntent.putExtra("message", new Gson().toJson(selectedMessage));
                    startActivity(myIntent);
                    messageMenu.dismiss();
                }
                break;
            case R.id.ll_remove:
                // 撤回消息
                messageAdapter.remove(selectedPosition);
                selectedMessage.setRemove(1);
                mainActivity.nettyClient.updateMessage(selectedMessage);
                messageMenu.dismiss();
                break;
            case R.id.ll_delete:
                // 在聊天页面删除消息
                messageAdapter.remove(selectedPosition);
                app.deleteMessage(selectedMessage.getId());
                updateChatLastMessage();
                messageMenu.dismiss();
                break;
        }
    }

    // 转文字
    private void convertToText(Message msg, int writePosition) {
        Map<String, String> formData = new HashMap<>();
        formData.put("url", msg.getData());
        HttpUtils.postForm("/ai-assistant/toText", formData, this, new ResponseCallback() {
            @Override
            public void myRespones(String res) {
                super.myRespones(res);

                JSONObject jsonObject = JSON.parseObject(res);
                String resData = jsonObject.getString("data");

                // 通过 runOnUiThread 回到主线程更新 UI 或执行其他操作
                if (messages.get(writePosition).getId().equals(msg.getId())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msg.getOptions().setToText(resData);
                            messageAdapter.setData(writePosition, msg);
                            // 更新本地消息
                            app.updateMessage(msg);

                            if (writePosition == 0) {
                                layoutManager.scrollToPositionWithOffset(0, -1000);
                            }
                        }
                    });
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initMessageMenu() {
        popupView = getLayoutInflater().inflate(R.layout.ext_msg_dialog, null);
        menuFlexLayout = popupView.findViewById(R.id.ll_ext);
        messageMenu = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        messageMenu.setOutsideTouchable(true);
        toTopIcon = popupView.findViewById(R.id.to_top);
        toDownIcon = popupView.findViewById(R.id.to_down);

        copyLayout = popupView.findViewById(R.id.ll_copy);
        copyLayout.setOnClickListener(this);

        choiceLayout = popupView.findViewById(R.id.ll_choice);
        choiceLayout.setOnClickListener(this);

        forwardLayout = popupView.findViewById(R.id.ll_forward);
        forwardLayout.setOnClickListener(this);

        replyLayout = popupView.findViewById(R.id.ll_reply);
        replyLayout.setOnClickListener(this);

        removeLayout = popupView.findViewById(R.id.ll_remove);
        removeLayout.setOnClickListener(this);

        deleteLayout = popupView.findViewById(R.id.ll_delete);
        deleteLayout.setOnClickListener(this);

        toTextLayout = popupView.findViewById(R.id.ll_to_text);
        toTextLayout.setOnClickListener(this);


        FlexboxLayout.LayoutParams itemParam = (FlexboxLayout.LayoutParams) copyLayout.getLayoutParams();
        itemParam.width = ConvertUtils.dp2px(55f);
        itemParam.height = ConvertUtils.dp2px(55f);
        copyLayout.setLayoutParams(itemParam);
        choiceLayout.setLayoutParams(itemParam);
        forwardLayout.setLayoutParams(itemParam);
        removeLayout.setLayoutParams(itemParam);
        deleteLayout.setLayoutParams(itemParam);
        replyLayout.setLayoutParams(itemParam);
        toTextLayout.setLayoutParams(itemParam);
    }

    /**
     * Decides which menu buttons are visible for a message type and returns the column count,
     * which is 1, 2 or 3 in every branch. Forward and delete start visible. Text-like types add
     * copy. Audio adds to-text until a transcript is shown. It reads selectedMessage, so
     * showMessageMenu must set it first.
     */
    public int computeMenuColumns(Message message) {
        // 要展示的按钮数
        int lineViewCount = 3;

        // 初始状态：只显示转发和删除
        replyLayout.setVisibility(View.GONE);
        toTextLayout.setVisibility(View.GONE);
        choiceLayout.setVisibility(View.GONE);
        copyLayout.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.VISIBLE);
        removeLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);

        switch (message.getType()) {
            case "card":
                forwardLayout.setVisibility(View.GONE);
                lineViewCount = 1;
                break;
            case "audio":
                forwardLayout.setVisibility(View.GONE);

                if (selectedMessage.getOptions().isShowToText()) {
                    lineViewCount = 1;
                } else {
                    lineViewCount = 2;
                    toTextLayout.setVisibility(View.VISIBLE);
                }
                break;
            case "agree_friend":
            case "text":
            case "group_notice":    // 群公告
                copyLayout.setVisibility(View.VISIBLE);
                break;
            case "invite_join_company":
                forwardLayout.setVisibility(View.GONE);
                lineViewCount = 1;
                break;
            default:
                lineViewCount = 2;
                break;
        }

        // With the counts returned here the value never exceeds 4, so the height stays at 76 dp.
        popupHeight = 76;
        if (lineViewCount > 4)
            popupHeight = 132;
        return lineViewCount;
    }

    /**
     * Places the menu over or under the pressed bubble. Bubbles with a screen y under 650 px get
     * the menu below with an upward pointer, and the others get it above. The pointer margin
     * (moveLeft) and the effective width are adjusted per sender and type, so the pointer lands on
     * the bubble.
     */
    private void showMessageMenu(Message message, View view) {
        selectedMessage = message;

        int popupWidth = 60;
        int lineViewCount = computeMenuColumns(message);
        if (lineViewCount != 3) {
            popupWidth = 117;
        }

        // 指针图标布局
        RelativeLayout.LayoutParams toTopLayout = (RelativeLayout.LayoutParams) toTopIcon.getLayoutParams();
        RelativeLayout.LayoutParams toDownLayout = (RelativeLayout.LayoutParams) toDownIcon.getLayoutParams();
        // 获取 View 在屏幕上的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 转换坐标
        int viewY = location[1];
        int viewWidth = view.getWidth();
        // Negative y lifts the popup above the anchor by the bubble height, the menu height in px
        // and 150 px more.
        int popupY = -(view.getHeight() + DensityUtil.dp2px(popupHeight) + 150);

        int moveLeft = 0;
        if (viewY < 650) {      // 如果消息靠上，则popup在下，需要让指针向上去
            toDownIcon.setVisibility(View.GONE);
            toTopIcon.setVisibility(View.VISIBLE);

            popupY = 0;
        } else {
            toTopIcon.setVisibility(View.GONE);
            toDownIcon.setVisibility(View.VISIBLE);
        }

        if (message.getFrom_id().equals(loginUser.getId())) {
            // Narrow bubbles with a three-column menu shift the pointer by the width difference:
            // to the left for the user's own messages, to the right for received ones.
            if (viewWidth < DensityUtil.dp2px(popupWidth) && lineViewCount >= 3) {
                moveLeft = -(view.getWidth() - DensityUtil.dp2px(popupWidth));
            }

            switch (message.getType()) {
                case "audio":
                    if (moveLeft != 0) {
                        moveLeft = moveLeft + DensityUtil.dp2px(11);
                    }

                    viewWidth = view.getWidth() - DensityUtil.dp2px(28);        // 小三角指向我发送的音频，所以需要往左移动一些
                    break;
                case "text":
                    viewWidth = view.getWidth() - DensityUtil.dp2px(23);
                    break;
                case "image":
                case "video":
                    if (moveLeft != 0) {
                        moveLeft += DensityUtil.dp2px(6);
                    }
                    viewWidth = view.getWidth() - DensityUtil.dp2px(20);
                    break;
                case "card":
                case "invite_join_company":
                    viewWidth = view.getWidth() - DensityUtil.dp2px(30);
                    break;
            }
        } else {    // 我收到的消息
            if (viewWidth < DensityUtil.dp2px(popupWidth) && lineViewCount >= 3) {
                moveLeft = view.getWidth() - DensityUtil.dp2px(popupWidth);
            }
            switch (message.getType()) {
                case "audio":
                    if (moveLeft != 0) {
                        moveLeft = moveLeft - DensityUtil.dp2px(11);
                    }
                    viewWidth = view.getWidth() - DensityUtil.dp2px(13);
                    break;
                case "text":
                case "agree_friend":
                    viewWidth = view.getWidth() - DensityUtil.dp2px(23);
                    break;
                case "image":
                    viewWidth = view.getWidth() - DensityUtil.dp2px(22);
                    break;
                case "card":
                case "invite_join_company":
                    viewWidth = view.getWidth() - DensityUtil.dp2px(14);
                    break;
            }
        }

        if (lineViewCount >= 5) {
            lineViewCount = 4;
        }

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) menuFlexLayout.getLayoutParams();
        linearParams.width = ConvertUtils.dp2px(55f * lineViewCount);
        // Centres the menu over the effective width. For example, a 600 px width, 2 columns and a
        // density of 3 give (600 - 330) / 2 = 135 px.
        int popupX = (viewWidth - DensityUtil.dp2px(55f * lineViewCount)) / 2;

        toTopLayout.setMargins(moveLeft, 0, 0, 0);
        toDownLayout.setMargins(moveLeft, -35, 0, 0);
        messageMenu.showAsDropDown(view, popupX, popupY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The application, services and sensor come first, then loginUser and
        // chatObject, because initView reads all of them. The "chatObject" extra must hold valid
        // JSON, since initView dereferences the parsed object.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, true, com.kwad.sdk.R.color.white);
        this.setContentView(R.layout.activity_ai_assistant);
        preferences = SPUtils.getInstance();
        new ImageLoader();
        mainActivity = (MainActivity) MainActivity.getActivity();

        app = (Myapplication) this.getApplication();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        audioHelper = new AudioFocusHelper(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        screenWidth = ScreenUtils.getScreenHeight();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Near readings (below the sensor's maximum range) route audio to the earpiece in call
        // mode. Far readings return to the speaker. speakerOn starts false, so the first far
        // reading switches to speaker. On each switch, a playing clip is rewound one second, for
        // example 4500 ms to 3500 ms, or 700 ms to 0.
        proximityListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.values[0] < proximitySensor.getMaximumRange()) {
                    if (speakerOn) {
                        speakerOn = false;
                        //切换成听筒模式
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);

                        if (mediaPlayer != null) {
                            // 获取当前播放位置
                            int position = mediaPlayer.getCurrentPosition();

                            // 向前回退1秒，不小于0
                            if (position > 1000) {
                                position = position - 1000;
                            } else {
                                position = 0;
                            }
                            mediaPlayer.seekTo(position);
                        }
                    }
                } else {
                    if (!speakerOn) {
                        speakerOn = true;
                        //切换成扬声器模式
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_NORMAL);

                        if (mediaPlayer != null) {
                            // 获取当前播放位置
                            int position = mediaPlayer.getCurrentPosition();

                            // 向前回退1秒，不小于0
                            if (position > 1000) {
                                position = position - 1000;
                            } else {
                                position = 0;
                            }
                            mediaPlayer.seekTo(position);
                        }
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                //不关心这个
            }
        };
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        loginUser = app.loadLoginUser();
        pageIndex = 0;
        String jsonChat = getIntent().getStringExtra("chatObject");
        chatObject = new Gson().fromJson(jsonChat, ChatObject.class);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops proximity updates, clears the application's session state, and closes any open
        // reply stream.
        sensorManager.unregisterListener(proximityListener);
        app.clearSession();
        EventStreamClient.closeReader();
    }

    @Override
    public void onMessageClick(View view, int position, Message message) {
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        List<Message> messageList = app.getConversationMessages(conversationId, pageIndex);
        if (messageList.size() == 0) {
            messageAdapter.loadMoreEnd(false);
            return;
        }

        messages.addAll(messageList);
        messageAdapter.setNewData(messages);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Dismisses the rationale tips shown by the hold-to-talk handler once the user answers the
        // system prompt.
        DialogUtils.dismissPermissionTips(permissions);
    }

    @Override
    public void onResume() {
        super.onResume();
        canForward = true;
    }

    @Override
    public void onMessageLongClick(View view, int position, Message message) {
        selectedPosition = position;
        showMessageMenu(message, view);
    }

    // 初始标题菜单
    private void initTitleMenu() {
        titleView = getLayoutInflater().inflate(R.layout.ext_ai_title, null);
        TextView updateTitle = titleView.findViewById(R.id.tv_update_title);
        TextView deleteChat = titleView.findViewById(R.id.tv_delete_chat);
        titleMenuWidth = DensityUtil.dp2px(90);
        titleMenuHeight = DensityUtil.dp2px(180);
        titleMenu = new PopupWindow(titleView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        updateTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleMenu.dismiss();
                if (selectedConversation == null) return;

                // Renaming updates the stored title and the drawer row at selectedChatIndex.
                DialogUtils.showEditDialog(AiAssistantActivity.this, "修改会话名", selectedConversation.getTitle(), new InputCallback() {
                    @Override
                    public void onInput(String input) {
                        selectedConversation.setTitle(input);
                        app.updateConversationTitle(selectedConversation);
                        conversationAdapter.setData(selectedChatIndex, selectedConversation);
                        hideSwipeMask();
                    }
                });
            }
        });

        deleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleMenu.dismiss();
                if (selectedConversation == null) return;

                DialogUtils.showAlertDialog(AiAssistantActivity.this, "删除会话", "是否删除该对话记录", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        app.deleteConversation(selectedConversation.getId());
                        conversationAdapter.remove(selectedChatIndex);
                        // Deleting the open conversation also empties the chat and starts a new
                        // id, so later sends do not write to the deleted record.
                        if (selectedConversation.getId().equals(conversationId)) {
                            messages = new ArrayList<>();
                            messageAdapter.setNewData(messages);
                            pageIndex = 0;
                            conversationId = UuidUtils.generateUuid();
                        }

                        hideSwipeMask();
                    }
                });
            }
        });
    }

    private void hideSwipeMask() {
        maskLayout.setVisibility(View.GONE);
        swipeLayout.close();
    }

    /**
     * (?s) lets . match line breaks, and the lazy .*? removes each think block on its own. For
     * example, "<think>a\nb</think> Hi" becomes "Hi".
     */
    private String cleanMessage(String input) {
        // 正则表达式，用于匹配 <think> 和 </think> 之间的内容
        String regex = "(?s)<think>.*?</think>";
        // 使用 replaceAll 将匹配到的内容替换为空字符串
        return input.replaceAll(regex, "").trim(); // trim() 用于去除字符串首尾的空白字符
    }

    /**
     * Updates the home screen's preview from the current newest message, or an empty string when
     * the list is empty.
     */
    private void updateChatLastMessage() {
        String lastMsg = "";
        if (messages.size() > 0) {
            lastMsg = app.getMessageDisplayText(messages.get(0));
        }
        chatObject.setLastMsg(lastMsg);
        mainActivity.updateHomeChat(chatObject);
    }
}
