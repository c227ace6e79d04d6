/*
 * Runs the screen for one conversation. It reads the chat object from the launching intent, loads
 * its stored messages from the application object into a reversed list, and lets the user write
 * text, voice, image, video, file, location and call messages. Outgoing messages are inserted
 * locally and saved first; media is uploaded through HttpUtils, and the finished message reaches
 * MainActivity's socket client through this screen's Handler. That Handler is registered with the
 * application in initChatData and also receives incoming messages, status changes, scroll requests
 * and reloads, each picked by an integer code. The static accessors at the end let helper
 * callbacks in this package reach the screen's fields.
 */
package com.example.dingtong.ui.home.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.MsgEditText;
import com.example.dingtong.config.MyLinearLayoutManager;
import com.example.dingtong.config.my_view.RecommendReplyView;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.Location;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.ui.home.chat.adapter.ChatListAdapter;
import com.example.dingtong.ui.home.chat.chat_set.ChatSetActivity;
import com.example.dingtong.ui.home.chat.chat_set.GroupNoticeActivity;
import com.example.dingtong.ui.home.chat.forward.ForwardActivity;
import com.example.dingtong.ui.home.chat.voip.VoipAudioActivity;
import com.example.dingtong.ui.home.chat.voip.VoipVideoActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;
import com.example.dingtong.ui.tiktok.video_edit.AlbumSelectionActivity;
import com.example.dingtong.ui.tiktok.video_edit.EditorActivity;
import com.example.dingtong.ui.tiktok.video_edit.RecordActivity;
import com.example.dingtong.ui.tiktok.video_edit.entity.MediaItem;
import com.example.dingtong.utlis.FastIndexView;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.utlis.VideoFrameHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import dingtong.saichuang.R;

import app.util.AudioFocusHelper;
import app.util.ClipboardUtils;
import app.util.ConfirmCallback;
import app.util.ContentFormatter;
import app.util.DensityUtil;
import app.util.DialogUtils;
import app.util.EmotionKeyboard;
import app.util.FaceInputHelper;
import app.util.FileDownloader;
import app.util.FileUtils;
import app.util.ItemClickListener;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;
import util.StringUtils;
import app.util.ToastUtils;
import app.util.UuidUtils;
import app.util.VibratorUtils;
import app.util.VideoUtils;
import app.util.WatermarkHelper;

import app.view.InputLengthFilter;
import app.view.KeyboardHeightHelper;
import widget.VideoCompressor;

import compress.CompressListener;

import listener.DownloadListener;
import listener.ProgressListener;

import listener.AiActionListener;

import listener.StringListener;

import network.NetworkUtils;

import math.MathUtil;

import app.permission.GrantUtils;

import pl.droidsonroids.gif.GifImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, touch, playback-completion, upload-progress and load-more
 * listener, so many views and the adapter call back into this one object. onClick tells the
 * sources apart by view id, and onTouch by the motion action.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, ProgressListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Members ticked while the member sheet is in multi-select mode. A new list is created each
     * time multi-select is entered, and the list is cleared when the sheet is dismissed, so the
     * field stays null until multi-select is first used.
     */
    public List<GroupUser> selectedGroupUsers;
    public LinearLayout inputLayout;
    public LinearLayout choiceLayout;
    public LinearLayout functionLayout;
    public LinearLayout replyLayout;
    public TextView replyContentText;
    public ImageView deleteReplyButton;
    public ImageView moreButton;
    public LinearLayout newInputLayout;
    public ImageView backButton;
    public ImageView faceButton;
    public ImageView faceAltButton;
    public ImageView actionButton;
    public ImageView actionAltButton;
    public TextView sendText;
    public ImageView audioButton;
    public ImageView audioAltButton;
    public TextView audioText;
    public TextView editTextView;
    public LinearLayout cardButton;
    public LinearLayout photoButton;
    public LinearLayout voiceCallButton;
    public LinearLayout locationButton;
    public LinearLayout cameraButton;
    public LinearLayout fileButton;
    public LinearLayout msgForwardButton;
    public LinearLayout msgDeleteButton;
    public LinearLayout noticeLayout;
    public TextView titleText;
    public TextView groupUserCountView;
    public TextView noticeText;
    public MsgEditText messageInput;
    /**
     * Mirror of the input box, refreshed by the text watcher after every edit. The @ detection
     * compares the new length against it before it is updated, the send button sends it, and
     * onPause stores it as the draft.
     */
    public String inputText = "";
    /**
     * Path of the voice file being recorded. startRecording sets it, and finishVoiceRecording
     * either sends it as an audio message or deletes it.
     */
    public String recordFilePath = null;
    public TextView tipsText;
    public LinearLayout audioTipsLayout;
    public Intent intent;
    public FrameLayout loadingLayout;
    public FrameLayout titleLayout;
    public RecyclerView recyclerView;
    public ChatObject chatObject;
    /**
     * Adapter position of the row whose menu was last opened by a long press. The to-text action
     * uses it to redraw that row and to pass the row to ToTextCallback.
     */
    public int clickedPosition;      //菜单选择的条目
    public MainActivity mainActivity;
    public Message selectedMessage;        //选中的消息条目
    public List<Message> selectedMessages;
    public List<Message> messages;
    public LoginUser loginUser;
    public ChatListAdapter chatAdapter;
    public RelativeLayout contentView;
    //线性弹出框
    public View popupView;
    public LinearLayout copyButton;
    public LinearLayout toTextButton;
    public LinearLayout editButton;
    public LinearLayout replyButton;
    public LinearLayout removeButton;
    public LinearLayout deleteButton;
    public LinearLayout forwardButton;
    public LinearLayout choiceButton;
    public LinearLayout downloadButton;
    public LinearLayout aiButton;
    public ImageView toTopView;
    public ImageView toDownView;
    public FlexboxLayout extLayout;
    public LinearLayout inputArea;
    public PopupWindow menuPopup;
    public EmotionKeyboard emotionKeyboard;
    public LinearLayoutManager layoutManager;
    public Handler handler;
    public Myapplication app;
    /**
     * Page counter for history paging. The offset passed to getChatMessagesPaged is pageIndex * 40
     * + unreadOffset. initMessageList and handler code 217 pass pageIndex itself, which is 0 at
     * those points.
     */
    public int pageIndex = 0;

    /**
     * Height in dp of the message popup from the last computeMenuItemCount call: 76 when at most
     * four entries show, and 132 when more entries make the row wrap. showMessageMenu uses it to
     * lift the popup above a bubble low on the screen.
     */
    public int menuHeight;
    public boolean canLoadMore = true;   //是否可以加载更多消息
    //text表示输入文字，action表示功能面板，face表示表情面板，audio表示语音
    public String inputMode = "text";
    public boolean hasPendingSend = false;
    public SharedPreferences preferences;
    public String draftKey;             //聊天输入缓存的key
    /**
     * replyContent, replyMsgId, replyFromId and replyFromName are set together by the reply
     * action. sendMessage2 copies them into the next text or call message and resets them to null,
     * and the close button of the reply bar resets them too.
     */
    public Integer replyFromId;
    public InputMethodManager inputMethodManager;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public EmotiomComplateFragment emotionFragment;
    /**
     * Gate for startActivityForResult. It is cleared when a screen is launched and set again in
     * onResume, so a second launch requested before this screen returns to the foreground is
     * dropped, for example from a double tap.
     */
    public boolean canStartActivity;
    public FrameLayout allLayout;
    public FrameLayout companyLayout;   //底部组织
    public TextView companyNameText;           //公司群名称
    public BottomSheetDialog groupListDialog;  //群成员列表界面
    public String replyContent;
    public String replyMsgId;
    /**
     * Message passed in the intent under "message". When it is present, the whole history is
     * loaded instead of the first page, and the list is scrolled to that message.
     */
    public Message anchorMessage;
    public String replyFromName;
    /**
     * Becomes false while the finger is slid far enough up during recording. finishVoiceRecording
     * then deletes the file instead of sending it, unless pendingTooShort forces the send.
     */
    public boolean recordingAccepted = true;
    /**
     * Count of ticks from the recording timer, which fires every millisecond, so it roughly tracks
     * milliseconds recorded. A value of 0 also means no recording is running, which the touch-up
     * check relies on.
     */
    public int recordElapsed = 0;

    //录音计时需要的参数
    public Timer recordTimer;
    public TimerTask recordTimerTask;
    /**
     * Set when the 59800-tick limit ends a recording. It forces finishVoiceRecording to send even
     * when the finger is in the cancel zone, and it is reset after every finish.
     */
    public boolean pendingTooShort;
    public MediaRecorder mediaRecorder;
    public AudioFocusHelper audioFocusHelper;
    public AudioManager audioManager;
    public MediaPlayer mediaPlayer;
    /**
     * Audio route last chosen by the proximity sensor. It starts false, and the sensor listener
     * changes the route only when the reading crosses to the other side, so repeated readings on
     * the same side do nothing.
     */
    public boolean speakerOn;
    /**
     * True from onPrepared until playback is stopped, fails or completes. playAudioMessage uses it
     * together with playingPath to toggle or switch clips.
     */
    public boolean audioPlaying = false;
    public String playingPath;
    public GifImageView playingView;
    /**
     * A value of -1 makes onCompletion stop without asking the adapter to continue.
     * addMessageToList compares the entry at this index with a recalled message, so that it can
     * stop the clip if that message is the one playing.
     */
    public int audioPosition;   //当前播放位置
    /**
     * Example: with pageIndex 2 and three messages sent since the screen opened, the next page
     * starts at offset 2 * 40 + 3 = 83, so rows pushed down by the new messages are not loaded a
     * second time. Deletions lower it by one each.
     */
    public int unreadOffset = 0;       //本地增减消息的偏移量
    /**
     * Group record of a group chat. It is null for one-to-one chats and when the user is not a
     * member, and in that case sending and opening chat settings are refused for group chats.
     */
    public Group group;
    public FaceInputHelper faceInputHelper;
    /**
     * Place last opened from a location message. It is kept in a field so that the map can still
     * be opened once the location permission request with code 201 returns.
     */
    public Location sharedLocation;
    private SensorManager sensorManager;
    private SensorEventListener proximitySensorListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, R.color.status);
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        preferences = getSharedPreferences("data", MODE_PRIVATE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        app = (Myapplication) getApplication();
        audioFocusHelper = new AudioFocusHelper(this);
        loginUser = app.loadLoginUser();
        setContentView(R.layout.activity_chat);
        //水印
        WatermarkHelper.getInstance().addWatermark(this);
        audioFocusHelper = new AudioFocusHelper(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //获取距离传感器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The proximity listener is registered at the end of this block and unregistered only in
        // onDestroy, so it keeps switching the audio route while the screen is stopped but not yet
        // destroyed.
        Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        //实现距离传感器监听器
        proximitySensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // A reading below the sensor's maximum range counts as near, and routes playback
                // to the earpiece in communication mode. A reading at the maximum counts as far,
                // and switches back to the speaker in normal mode. Each branch acts only when
                // speakerOn actually changes.
                if (sensorEvent.values[0] < proximitySensor.getMaximumRange()) {
                    //靠近手机时关闭扬声器，改用听筒
                    if (speakerOn) {
                        speakerOn = false;
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        if (mediaPlayer != null) {
                            // After the route changes, the playing clip is moved back one second,
                            // so the part played during the switch is heard again; clips less than
                            // a second in restart from 0. Example: at 3500 ms it seeks to 2500 ms,
                            // and at 700 ms it seeks to 0.
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            if (currentPosition > 1000) {
                                currentPosition = currentPosition - 1000;
                            } else {
                                currentPosition = 0;
                            }
                            mediaPlayer.seekTo(currentPosition);
                        }
                    }
                } else {
                    //远离手机时打开扬声器
                    if (!speakerOn) {
                        speakerOn = true;
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        if (mediaPlayer != null) {
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            if (currentPosition > 1000) {
                                currentPosition = currentPosition - 1000;
                            } else {
                                currentPosition = 0;
                            }
                            mediaPlayer.seekTo(currentPosition);
                        }
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        //注册距离传感器监听
        sensorManager.registerListener(proximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        recommendReplyView = findViewById(R.id.recommendReplyView);
        // Picking a suggested reply replaces the input text, switches to text mode so the keyboard
        // opens, puts the cursor at the end and hides the suggestion strip.
        recommendReplyView.setStringListener(new StringListener() {
            @Override
            public void onSelected(String body) {
                messageInput.setText(body);
                switchInputMode("text");
                messageInput.setSelection(body.length());
                recommendReplyView.setVisibility(View.GONE);
            }
        });
        newInputLayout = findViewById(R.id.ll_new_input);
        editTextView = findViewById(R.id.tv_edit);
        editTextView.setOnClickListener(this);
        companyNameText = findViewById(R.id.tv_company_name);
        noticeText = findViewById(R.id.tv_notice);
        noticeLayout = findViewById(R.id.ll_notice);
        noticeLayout.setOnClickListener(this);
        inputLayout = findViewById(R.id.ll_et_area);
        choiceLayout = findViewById(R.id.ll_choice_area);
        functionLayout = findViewById(R.id.ll_function_area);
        //回复栏
        replyLayout = findViewById(R.id.ll_reply_area);
        replyContentText = findViewById(R.id.tv_reply_content);
        deleteReplyButton = findViewById(R.id.iv_del_reply);
        deleteReplyButton.setOnClickListener(this);
        backButton = findViewById(R.id.im_back);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.im_more);
        moreButton.setOnClickListener(this);
        actionButton = findViewById(R.id.im_action);
        actionButton.setOnClickListener(this);
        actionAltButton = findViewById(R.id.im_action_1);
        actionAltButton.setOnClickListener(this);
        sendText = findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
        faceButton = findViewById(R.id.im_face);
        faceButton.setOnClickListener(this);
        faceAltButton = findViewById(R.id.im_face_1);
        faceAltButton.setOnClickListener(this);
        audioButton = findViewById(R.id.im_audio);
        audioButton.setOnClickListener(this);
        audioAltButton = findViewById(R.id.im_audio_1);
        audioAltButton.setOnClickListener(this);
        audioText = findViewById(R.id.tv_audio);
        // A view holds only one touch listener, so this listener is replaced further down in
        // onCreate by RecordTouchListener, which does the hold-to-talk handling.
        audioText.setOnTouchListener(this);
        cardButton = findViewById(R.id.ll_card);
        cardButton.setOnClickListener(this);
        audioTipsLayout = findViewById(R.id.audio_tips);
        messageInput = findViewById(R.id.et_content);
        messageInput.setOnClickListener(this);
        photoButton = findViewById(R.id.ll_photo);
        photoButton.setOnClickListener(this);
        voiceCallButton = findViewById(R.id.ll_voice_call);
        voiceCallButton.setOnClickListener(this);
        locationButton = findViewById(R.id.ll_location);
        locationButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.ll_camera);
        cameraButton.setOnClickListener(this);
        fileButton = findViewById(R.id.ll_file);
        fileButton.setOnClickListener(this);
        msgForwardButton = findViewById(R.id.msg_forward);
        msgForwardButton.setOnClickListener(this);
        msgDeleteButton = findViewById(R.id.msg_delete);
        msgDeleteButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        groupUserCountView = findViewById(R.id.tv_group_user_count);
        companyLayout = findViewById(R.id.ll_inside);
        allLayout = findViewById(R.id.ll_all);
        loadingLayout = findViewById(R.id.fl_load);
        // Input length is limited through an InputLengthFilter built with 600 and this activity.
        messageInput.setFilters(new InputFilter[]{new InputLengthFilter(600, this)});
        titleLayout = findViewById(butterknife.R.id.title);
        recyclerView  = findViewById(R.id.recy_list);
        //这里传0，0表示复用池中Type为0的缓存，缓存数量取决于第二个参数
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        // Touches on the message list go to onTouch, which closes the keyboard and the emotion and
        // action panels.
        recyclerView.setOnTouchListener(this);
        // Without an item animator, inserts and status updates coming from the handler redraw at
        // once with no animation.
        recyclerView.setItemAnimator(null);
        tipsText = findViewById(R.id.tv_tips);
        inputArea = findViewById(R.id.input_area);

        // The emoji fragment writes into messageInput and is attached to the emo container with a
        // single committed transaction.
        emotionFragment = new EmotiomComplateFragment(this, messageInput);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.emo, emotionFragment);
        transaction.commit();
        contentView = findViewById(R.id.content_view);
        DensityUtil.dp2px(44.0F);
        DensityUtil.dp2px(50.0F);

        // The order of the steps below matters. The watcher reads chatObject, which initChatData
        // sets. initChatData also creates the handler that initMessageList, scrolling and sending
        // rely on. The draft key needs chatObject, so the draft is restored only after both have
        // run.
        setupInputWatcher();
        initChatData();
        // When the application reports ready, a loading overlay is shown. Handler code 217 later
        // hides it and reloads the list.
        if (app.isReady()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        initMessageList();

        //获取聊天草稿
        draftKey = "chatDraft_" + chatObject.getChatId() + "_" + chatObject.getChatType();
        // A local variable here shadows the inputText field. The field is updated anyway, because
        // setText fires the text watcher.
        String inputText = preferences.getString(draftKey, null);
        if (inputText != null) {
            messageInput.setText(inputText);
            messageInput.setSelection(inputText.length());
        }
        // Replaces the activity's own touch listener set earlier on the same view.
        audioText.setOnTouchListener(new RecordTouchListener());
        // Each time the soft keyboard appears, the list scrolls to the newest message.
        new KeyboardHeightHelper(this, new KeyboardHeightHelper.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                scrollToBottom();
            }

            @Override
            public void onKeyboardHidden(int height) {
            }
        });
        // The face input helper is bound to messageInput here, and bound again in onResume when
        // the screen is not in multi-select mode.
        faceInputHelper = FaceInputHelper.getInstance(this);
        faceInputHelper.setEditText(messageInput);
        // 初始化表情面板
        initEmotionPanel();

    }

    /**
     * Adds one watcher to the input box. The watcher opens the member picker when @ is typed in a
     * group chat, and swaps the send button in for the action button while there is text.
     */
    public void setupInputWatcher() {
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // The picker opens only when the text got longer and ends with @. Example: going from
            // "hi" to "hi@" opens it, but deleting from "hi@x" back to "hi@" does not, because the
            // new length is smaller than inputText. The check runs before inputText is updated.
            @Override
            public void afterTextChanged(Editable editable) {
                //当前为群聊并且是键盘输入@时打开群聊成员列表界面
                if (chatObject.getChatType().equals("group") && editable.toString().length() > 0 && editable.toString().length() > inputText.length() && editable.toString().substring(editable.toString().length() - 1).equals("@")) {
                    //切换为键盘模式，隐藏键盘弹出备选面板
                    if (emotionKeyboard != null) {
                        // The picker opens only once the emotion keyboard exists. Panel mode 0 and
                        // hiding the keyboard clear the bottom area before the member sheet shows.
                        emotionKeyboard.setPanelMode(0);
                        //隐藏键盘
                        hideKeyboard();
                        showGroupPicker();
                    }
                }
                // Updated after the @ check, so the next edit compares against this text.
                inputText = editable.toString();
                //切换发送按钮
                if (inputText.length() > 0) {
                    actionAltButton.setVisibility(View.GONE);
                    sendText.setVisibility(View.VISIBLE);
                    // editTextView is the collapsed input bar. It shows the typed text in black,
                    // or a placeholder in the regular text colour when the box is empty.
                    editTextView.setText(inputText);
                    editTextView.setTextColor(com.blankj.utilcode.util.ColorUtils.getColor(com.kwad.sdk.R.color.black));
                } else {
                    sendText.setVisibility(View.GONE);
                    actionAltButton.setVisibility(View.VISIBLE);
                    editTextView.setText("请输入..");
                    editTextView.setTextColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_color));
                }
            }
        });
    }

    /**
     * Sets the text and switches to text mode, then sets the text again through
     * ContentFormatter.formatEmoji so that emoji codes render. The cursor is placed at the length
     * of the raw text.
     */
    public void setInputText(String text) {
        messageInput.setText(text);
        switchInputMode("text");
        //解析emoji
        messageInput.setText(ContentFormatter.formatEmoji(0, this, messageInput, text));
        messageInput.setSelection(text.length());
    }

    /**
     * 播放音频信息
     *
     * @param filePath
     * @param audioView
     * @param position
     */
    public void playAudioMessage(String filePath, GifImageView audioView, int position) {
        // Toggles playback. When nothing is playing, it starts filePath. When something is
        // playing, it stops it first and starts filePath only if that is a different file.
        // Example: tapping the clip that is playing stops it, and tapping another clip switches to
        // it. position is stored for onCompletion.
        this.audioPosition = position;
        if (!audioPlaying) {
            playAudio(filePath, audioView);
        } else {
            stopAudioPlayback();
            if (!playingPath.equals(filePath)) {
                playAudio(filePath, audioView);
            }
        }
    }

    /**
     * 播放音频文件
     *
     * @param mp3    音频文件的路径
     * @param gifImageView
     */
    public void playAudio(final String mp3, final GifImageView gifImageView) {
        // Creates a new MediaPlayer on the voice-call stream and prepares it asynchronously, so
        // playback starts later in onPrepared. playingView and playingPath are recorded first so
        // the icon and toggle logic follow this clip.
        audioFocusHelper.requestAudioFocus();
        playingView = gifImageView;
        playingPath = mp3;
        mediaPlayer = new MediaPlayer();
        //语音不受静音模式影响
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The null check is needed because stopAudioPlayback can release the player and
                // clear the field before preparation finishes; in that case nothing starts.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    setPlaybackState(true);
                }
            }
        });
        try {
            // setDataSource accepts a local path or a URL. An IOException resets the bubble icon
            // and releases the audio focus requested above.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mp3);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            setPlaybackState(false);
            System.out.println(e);
            audioFocusHelper.abandonAudioFocus();
        }
    }

    /**
     * 开始录音
     */
    public final void startRecording() {
        // 释放媒体播放器并开始录音
        stopAudioPlayback();
        // Any playback is stopped before the microphone is taken. The recording is mono AAC in an
        // MPEG-4 container at 128 kbps and 44.1 kHz. It goes into a new .m4a file in the public
        // Documents directory, named with a fresh UUID so recordings never overwrite each other.
        // The tick timer starts even when prepare or start throws.
        audioFocusHelper.requestAudioFocus();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioEncodingBitRate(128 * 1000); //比特率
        mediaRecorder.setAudioSamplingRate(44100);          //文件采样
        //录音文件保存目录
        String sdcardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString();
        recordFilePath = sdcardPath + "/" + UuidUtils.generateUuid() + ".m4a";
        mediaRecorder.setOutputFile(recordFilePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            audioFocusHelper.abandonAudioFocus();
        }
        //开始计时器
        startRecordTimer();
    }

    /**
     * Schedules a task that increments recordElapsed every millisecond. At 59800 ticks it cancels
     * itself and, on the UI thread, shows the 60-second notice, sets pendingTooShort and finishes
     * the recording so it is sent. Timer tasks run on the timer's own thread, which is why that UI
     * work goes through runOnUiThread.
     */
    public void startRecordTimer() {
        recordTimer = new Timer();
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                recordElapsed++;
                if (recordElapsed == 59800) {
                    //关闭计时器
                    cancelRecordTimer();
                    //达到最长时长，停止录音并发送
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.show(ChatActivity.this, "最多录制60s的音频");
                            pendingTooShort = true;
                            finishVoiceRecording();
                        }
                    });
                }
            }
        };
        // First run after 1 ms, then every 1 ms.
        recordTimer.schedule(recordTimerTask, 1, 1);
    }

    /**
     * 停止播放音频
     */
    public void stopAudioPlayback() {
        // 如果音频媒体播放器处于活动状态，立即释放它
        audioFocusHelper.abandonAudioFocus();
        // Audio focus is released before the null check, so calling this with no player only
        // releases focus. With a player, it releases the player, clears the field and resets the
        // bubble icon.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
        mediaPlayer = null;
        setPlaybackState(false);
    }

    /**
     * 取消计时器
     */
    public void cancelRecordTimer() {
        // Both fields are used directly, so startRecordTimer must have run before this is called.
        recordTimer.cancel();
        recordTimerTask.cancel();
    }

    /**
     * Checks the adapter's current selection. An empty selection returns false for either key. For
     * forward, it returns false at the first audio, card, company-invite or work-report message.
     * For delete, it only opens the confirm dialog and returns true at once; the deletion runs
     * later on confirm.
     */
    public boolean handleBatchAction(String key) {
        //获取选中的消息
        selectedMessages = chatAdapter.getSelectedMessages();
        //获取被选中的数量
        if (selectedMessages.size() == 0) {
            ToastUtils.show(this, "请先选择消息！");
            return false;
        }
        if (key.equals("forward")) {
            for (Message selectedMessage : selectedMessages) {
                if (selectedMessage.getType().equals("audio")) {
                    ToastUtils.show(this, "语音不能转发");
                    return false;
                } else if (selectedMessage.getType().equals("card")) {
                    ToastUtils.show(this, "名片不能转发");
                    return false;
                } else if (selectedMessage.getType().equals("invite_join_company")) {
                    ToastUtils.show(this, "邀请加入不能转发");
                    return false;
                } else if (selectedMessage.getType().equals("work_report")) {
                    ToastUtils.show(this, "工作汇报不能转发");
                    return false;
                }
            }

        } else if (key.equals("delete")) {
            DialogUtils.showConfirmDialog(this, "消息删除", "是否确认删除?", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Each deleted row lowers unreadOffset, so later page offsets stay aligned
                    // with storage. After the loop, the conversation summary is rebuilt from the
                    // remaining list and multi-select ends.
                    for (Message selectedMessage : selectedMessages) {
                        chatAdapter.delete(selectedMessage.getId());
                        //偏移
                        unreadOffset--;
                        app.deleteMessage(selectedMessage.getId());
                    }
                    updateChatObjectLastMessage();
                    exitSelectionMode();
                }
            });
        }
        return true;
    }

    /**
     * 更新会话列表的最后一条消息
     */
    public final void updateChatObjectLastMessage() {
        // Rebuilds the conversation summary from messages[0], which is the newest entry.
        // readStatus becomes 1 only when that message is the user's own, has sendStatus "3" and is
        // not recalled; otherwise it is 2. An empty list gives 0 and empty text. Example: an own
        // message with status "1" gives 2. MainActivity then refreshes its home list.
        if (messages.size() > 0) {
            Message lastMessage = messages.get(0);
            //更新会话列表内容
            String msgText = app.getMessageDisplayText(lastMessage);
            chatObject.setLastMsg(msgText);
            chatObject.setLastMsgId(lastMessage.getId());
            chatObject.setLasTime(lastMessage.getCreate_time());
            int status = 2;
            if (lastMessage.getFrom_id().equals(loginUser.getId()) && lastMessage.getSendStatus().equals("3") && lastMessage.getRemove() == 0) {
                status = 1;
            }
            chatObject.setReadStatus(status);
        } else {
            chatObject.setLastMsg("");
            chatObject.setReadStatus(0);
            chatObject.setLastMsgId("");
        }
        //更新首页会话列表
        mainActivity.updateHomeChat(chatObject);
    }

    /**
     * Reverses setInputAreaVisible(true): hides the collapsed bar and shows the full input area.
     * It is only reached through the delayed post in setInputAreaVisible(false).
     */
    private void showInputArea() {
        newInputLayout.setVisibility(View.GONE);
        inputArea.setVisibility(View.VISIBLE);
    }

    /**
     * 将内容上传至服务器
     *
     * @param file
     * @param message
     */
    public void uploadChatFile(File file, Message message) {
        // Posts the file to the chat upload endpoint with the application's shared progress
        // listener. An IOException from building the request is only printed, and the row keeps
        // its current status.
        try {
            HttpUtils.uploadFile("/file-manager/uploadChatFile", file, message, this, Myapplication.progressListener, new ResponseCallback(this) {
                @Override
                public void myRespones(String body) {
                    //返回文件上传路径以及构建消息
                    String filePath = JSON.parseObject(body).getString("filePath");
                    // On success, the local path in data is replaced by the server path and the
                    // status becomes "1". The message is then queued for the socket with code 20,
                    // stored, and passed to addMessageToList through code 2, which updates the
                    // existing row for media this user sent. Voice files are deleted once
                    // uploaded.
                    message.setData(filePath);
                    message.setSendStatus("1");
                    android.os.Message newMessage = new android.os.Message();
                    newMessage.obj = message;
                    newMessage.what = 2;
                    notifyNewMessage(message);
                    //更新本地消息
                    app.updateMessage(message);
                    handler.sendMessage(newMessage);
                    if (message.getType().equals("audio")) {
                        com.blankj.utilcode.util.FileUtils.delete(file);
                    }
                }

                @Override
                public void error() {
                    // On failure, status "2" marks the row as failed. The adapter registered with
                    // the application and the stored copy are updated on the UI thread.
                    super.error();
                    message.setSendStatus("2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (app.getChatListAdapter() != null) {
                                app.getChatListAdapter().update(message);
                            }
                            //更新本地消息
                            app.updateMessage(message);

                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩并且发送视频
     *
     * @param message
     */
    private void compressAndSend(Message message) {
        // Runs on the background thread started by sendMessage2 for video messages.
        compressAndSendVideo(message);
    }

    /**
     * Gets the width, height and an output path from VideoUtils.getVideoInfo, compresses to that
     * path with the bitrate argument 720 * 1000 = 720000, then uploads. When no info comes back,
     * the row is removed and unreadOffset lowered, because sendMessage2 had already counted it.
     */
    public final void compressAndSendVideo(Message message) {
        Map<String, Object> video = VideoUtils.getVideoInfo(message.getData());
        if (video != null) {
            int width = (Integer) video.get("w");
            int height = (Integer) video.get("h");
            final String outputPath = (String) video.get("outputPath");
            VideoCompressor.compress(message.getData(), outputPath, width, height, 720 * 1000, new CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(boolean success) {
                    //有网络时上传视频
                    if (NetworkUtils.isConnected(ChatActivity.this)) {
                        // With a connection, the status goes from "-1" to "0" as the upload
                        // begins. Without one, the message is stored and shown as failed ("2")
                        // instead of being uploaded.
                        message.setSendStatus("0");
                        String videoPath;
                        // A successful compression uploads the smaller file, with a poster taken
                        // from it. A failed one uploads the original file and deletes the partial
                        // output.
                        if (success) {
                            videoPath = outputPath;
                            String poster = VideoFrameHelper.extractVideoPoster(videoPath);
                            message.getOptions().setPoster(poster);
                        } else {
                            videoPath = message.getData();
                            com.blankj.utilcode.util.FileUtils.delete(outputPath);
                        }
                        File file = new File(videoPath);
                        uploadVideoFile(file, message, outputPath);
                    } else {
                        message.setSendStatus("2");
                        app.updateMessage(message);
                        if (chatAdapter != null) {
                            chatAdapter.update(message);
                        }
                    }
                }

                @Override
                public void onProgress(float v) {

                }
            });
        } else {
            chatAdapter.delete(message.getId());
            unreadOffset--;
        }
    }

    /**
     * Uploads the video with its own progress listener. On success, data is replaced with the
     * server path, the poster is uploaded through uploadImage, and the compressed file at
     * outputPath is deleted. A failure marks status "2" the same way uploadChatFile does.
     */
    public void uploadVideoFile(File file, Message message, String outputPath) {

        try {
            HttpUtils.uploadFile("/file-manager/uploadVideo", file, message, this, new ProgressListener() {
                @Override
                public void onProgress(long currentBytes, long contentLength, boolean done, Message msg) {
                    if (contentLength > 0) {
                        // Progress is a percentage rounded up with Math.ceil. When the percentage
                        // has not changed, the method returns early, so at most one handler
                        // message with code 17 goes out per percent step.
                        if (msg.getOptions().getProgress() == (int) Math.ceil(MathUtil.divide(currentBytes, contentLength) * 100)) {
                            return;
                        }
                        msg.getOptions().setProgress((int) Math.ceil(MathUtil.divide(currentBytes, contentLength) * 100));
                        android.os.Message newMessage = new android.os.Message();
                        newMessage.what = 17;
                        newMessage.obj = msg;
                        handler.sendMessage(newMessage);
                    }
                }
            }, new ResponseCallback(this) {
                @Override
                public void myRespones(String body) {
                    //返回文件上传路径以及构建消息
                    String filePath = JSON.parseObject(body).getString("filePath");
                    // The socket send does not happen here; this branch continues with the poster
                    // upload, handled by PosterUploadCallback.
                    message.setData(filePath);
                    uploadImage(message);
                    com.blankj.utilcode.util.FileUtils.delete(outputPath);
                }

                @Override
                public void error() {
                    message.setSendStatus("2");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (app.getChatListAdapter() != null) {
                                app.getChatListAdapter().update(message);
                            }
                            //更新本地消息
                            app.updateMessage(message);

                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for file messages. The local path comes from options.toText, which the file-picker
     * result filled in, and FileUploadCallback handles the server response.
     */
    public void uploadFileByPath(String filePath, Message message) {
        try {
            HttpUtils.uploadFile("/file-manager/uploadChatFile", new File(filePath), message, this, Myapplication.progressListener, new FileUploadCallback(this, this, message));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传视频封面图像
     *
     * @param message
     */
    public final void uploadImage(Message message) {
        // Second step of a video send: uploads the poster image at options.poster, and
        // PosterUploadCallback continues with the same message object.
        HttpUtils.uploadImageFile("/file-manager/uploadImage", new File(message.getOptions().getPoster()), this, new PosterUploadCallback(this, message));
    }

    /**
     * Sends the audio message's URL to the to-text endpoint. ToTextCallback gets the clicked
     * position so it can update that row with the transcript.
     */
    public final void convertAudioToText(Message message, int clickedPosition) {
        Map<String, String> params = new HashMap<>();

        params.put("url", message.getData());
        HttpUtils.post("/ai-assistant/toText", params, this, new ToTextCallback(this, clickedPosition, message));

    }

    /**
     * Hides the multi-select bar, restores the function bar and turns selection off in the
     * adapter, which is how back, the back button, onResume and batch delete leave multi-select.
     */
    public void exitSelectionMode() {
        choiceLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.VISIBLE);
        chatAdapter.setSelectMode(false);
    }

    /**
     * Attaches the emotion keyboard to the content view and the input box, with the emoji view and
     * the action view as its two panels.
     */
    public void initEmotionPanel() {
        emotionKeyboard = EmotionKeyboard.attach(this)
                .setFaceView(findViewById(R.id.emo_layout))
                .setActionView(findViewById(R.id.ll_action))
                .init(contentView, this)
                .bindEditText(messageInput)
                // EmotionKeyboard's bindFaceButtons opens the action panel and bindActionButtons
                // the face panel, so each pair of buttons goes to the one that opens its panel.
                .bindFaceButtons(actionButton, actionAltButton)
                .bindActionButtons(faceButton, faceAltButton)
                .setup();
    }

    /**
     * Stores the state and, if a bubble icon is attached, shows the play drawable while playing
     * and the idle drawable otherwise. With a null icon, as in reply playback, only the flag
     * changes.
     */
    public void setPlaybackState(boolean audioState) {
        audioPlaying = audioState;

        if (playingView == null) {
            return;
        }
        if (audioPlaying) {
            playingView.setImageResource(R.drawable.play);
        } else {
            playingView.setImageResource(R.drawable.audio3);
        }
    }

    /**
     * Tests result codes 101, 100, 99 and 67 first, then request code 97, request code 96 with
     * RESULT_OK or result code 96, result code 110, and request codes 180 and 182. The first match
     * wins, so a result code listed earlier takes precedence over any request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One MessageExt is created per result. Picks of several images or videos (96, 97) give
        // each message its own.
        final MessageExt options = new MessageExt();
        if (resultCode == 101) {
            if (data == null) {
                return;
            }
            //界面上传至服务器 并且构建消息
            runOnUiThread(new Runnable() {
                public void run() {
                    // The picked place arrives as JSON. Its poster, title, address and coordinates
                    // go into options, and the message text is the title with a location tag in
                    // front.
                    String locationString = data.getStringExtra("location");
                    Location location = new Gson().fromJson(locationString, Location.class);
                    options.setPoster(location.getPoster());
                    options.setLocationTitle(location.getTitle());
                    options.setLocationDetail(location.getDetail());
                    options.setLatitude(location.getLatitude());
                    options.setLongitude(location.getLongitude());
                    sendMessage2("location", "[位置]" + location.getTitle(), options);
                }
            });
        } else if (resultCode == 100) {
            //清除用户会话
            app.clearSession();
            finish();
        } else if (resultCode == 99) {
            if (data != null) {
                // The settings screen may return a changed chat object, group and member count.
                // Each replaces the current value only when present, and the count label appears
                // only for a count above zero.
                String chatObjectString = data.getStringExtra("chatObject");
                String groupString = data.getStringExtra("group");
                if (chatObjectString != null) {
                    chatObject = new Gson().fromJson(chatObjectString, ChatObject.class);
                }
                if (groupString != null) {
                    group = JSON.parseObject(groupString, Group.class);
                }
                int count = data.getIntExtra("count", 0);
                if (count > 0) {
                    groupUserCountView.setText("(" + count + ")");
                    groupUserCountView.setVisibility(View.VISIBLE);
                }
            }
        } else if (resultCode == 67 && data != null) {
            String type = data.getStringExtra("type");
            if (type == null) {
                return;
            }
            // res is the edited file's path. A video result also carries its poster path under
            // "bitmap".
            if (type.equals("image")) {
                sendMessage2("image", data.getStringExtra("res"), options);
            }
            if (type.equals("video")) {
                String res = data.getStringExtra("res");
                options.setPoster(data.getStringExtra("bitmap"));
                sendMessage2("video", res, options);
            }

        } else if (requestCode == 97 && data != null) {
            final ArrayList<String> selected = data.getStringArrayListExtra("select_result");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each selected path becomes its own image message with its own new
                        // MessageExt.
                        for (String url : selected) {
                            sendMessage2("image", url, new MessageExt());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            data.getBooleanExtra("is_camera_image", false);
        } else if ((requestCode == 96 && resultCode == RESULT_OK) || resultCode == 96) {
            String str = data.getStringExtra("data");
            Type type = new com.google.gson.reflect.TypeToken<List<MediaItem>>() {
            }.getType();
            // The album returns a JSON list of MediaItem, and the type is matched by substring, so
            // a value like "image/jpeg" counts as an image. Items that match neither image nor
            // video are skipped.
            List<MediaItem> res = new Gson().fromJson(str, type);
            for (MediaItem mediaItem : res) {
                String path = mediaItem.getPath();
                MessageExt itemOptions = new MessageExt();
                //文件路径为图片url
                if (mediaItem.getType().contains("image")) {
                    sendMessage2("image", mediaItem.getPath(), itemOptions);
                } else if (mediaItem.getType().contains("video")) {
                    String poster = VideoFrameHelper.extractVideoPoster(path);
                    itemOptions.setPoster(poster);
                    sendMessage2("video", path, itemOptions);
                }
            }

        } else if (resultCode == 110) {
            String messageString = data.getStringExtra("message");
            if (this.chatAdapter != null) {
                // The call screen hands back a message, which is inserted at the newest position
                // and scrolled to.
                this.chatAdapter.addData(0, new Gson().fromJson(messageString, Message.class));
                scrollToBottom();
            }
        } else if (requestCode == 180 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri;
                if (data.getData() != null) {
                    uri = data.getData();
                    final String fileName = FileUtils.getDisplayName(uri, this);
                    // The picked URI is first copied to a local file. Files over 200 * 1024 * 1024
                    // = 209715200 bytes are refused with a toast.
                    final File file = FileUtils.copyToFile(uri, FileUtils.getFilePath(uri, this), this);
                    //大小不能超过200M
                    if (file.length() > 200 * 1024 * 1024) {
                        ToastUtils.show(this, "最大发送200M的文件");
                        return;
                    }
                    MessageExt messageExt = new MessageExt();
                    // For file messages, the extension fields carry the formatted size
                    // (description), the display name (deviceName) and the path of the local copy
                    // (toText). The data field holds the name until the upload.
                    messageExt.setDescription(FileUtils.formatFileSize(file));
                    messageExt.setDeviceName(fileName);
                    messageExt.setToText(file.getPath());
                    sendMessage2("file", fileName, messageExt);
                }
            }
        } else if (requestCode == 182 && data != null) {
            String messageString = data.getStringExtra("message");
            Message message = new Gson().fromJson(messageString, Message.class);
            // The file screen's result message replaces its row in the adapter.
            chatAdapter.update(message);
        }
    }

    /**
     * Applies one sent or received message to the list. Group create and dissolve messages change
     * group. Recalls mark the row and stop its clip if it is the one playing. Media sent by this
     * user update the placeholder row. Everything else is inserted as newest and counted in
     * unreadOffset.
     */
    public void addMessageToList(Message message, boolean self) {
        if (message.getType().equals("remove_group")) {
            //删除群聊
            group = null;
        }
        // add_group rows are inserted without changing unreadOffset. A remove_group message clears
        // group above and then continues down this chain like any other message.
        if (message.getType().equals("add_group")) {
            group = message.getOptions().getGroup();
            //添加至聊天列表
            chatAdapter.addData(0, message);
        } else if (message.getRemove() == 1) {
            // Playback stops only when the recalled id matches the entry at audioPosition, after
            // checking that the index lies inside messages.
            if (audioPosition >= 0 && audioPosition < messages.size() && messages.get(audioPosition) != null && messages.get(audioPosition).getId().equals(message.getId())) {
                stopAudioPlayback();
            }
            this.chatAdapter.markMessageRecalled(message.getId());
        } else if ((message.getType().equals("video") || message.getType().equals("image") || message.getType().equals("audio")) && self) {
            this.chatAdapter.update(message);
        } else {
            unreadOffset++;
            this.chatAdapter.addData(0, message);
        }
        //滚动到选中的消息处
        if (selectedMessage != null) {
            // If a message menu was opened earlier, the list is moved back to that message. The
            // loop keeps going after a match, so the last matching index wins.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equals(selectedMessage.getId())) {
                    recyclerView.scrollToPosition(i);
                }
            }
        }
        // A received message triggers a read receipt, while an own message scrolls the list to the
        // newest row.
        if (!self) {
            notifyMessageRead();
        } else {
            scrollToBottom();
        }
    }

    /**
     * Fetches the member count from the server. A positive count is shown on the UI thread as
     * "(n)", for example 12 gives "(12)". A null id does nothing, and a zero count leaves the
     * label as it is.
     */
    public final void loadGroupUserCount(Integer groupId) {
        if (groupId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId.toString());
        HttpUtils.get("/mail/group/getGroupUserCount", params, this, new ResponseCallback() {
            @Override
            public void myRespones(String body) {
                super.myRespones(body);
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(body);
                int count = object.getInteger("data");
                if (count > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupUserCountView.setText("(" + count + ")");
                            groupUserCountView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新界面
     *
     * @param message
     */
    public void notifyNewMessage(Message message) {
        // Queues code 20, which sends the message through MainActivity's socket client and then
        // scrolls down. Nothing is sent when MainActivity or its client is missing.
        android.os.Message newMessage = new android.os.Message();
        newMessage.what = 20;
        newMessage.obj = message;
        handler.sendMessage(newMessage);
    }

    /**
     * 通知发送消息已读
     */
    public void notifyMessageRead() {
        // Queues code 18, which builds a message_read message for this chat and sends it over the
        // socket.
        android.os.Message newMessage = new android.os.Message();
        newMessage.what = 18;
        handler.sendMessage(newMessage);
    }

    /**
     * Returns the title only for one-to-one chats, and null for groups or while chatObject is not
     * set.
     */
    public String getTargetName() {
        if (chatObject != null && chatObject.getChatType().equals("user")) {
            return this.titleText.getText().toString();
        }
        return null;
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus.
     */
    public void hideKeyboard() {
        //隐藏键盘
        System.out.println("aaaaa 隐藏键盘");
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 初始化消息处理器，初始化标题名称
     */
    public void initChatData() {
        // Sets result 99 as the default, parses the optional anchor message and the chat object
        // from the intent, and resolves the local chat object id. It then adjusts the call,
        // company and notice views, creates the handler, registers it with the application and
        // builds the long-press menu. A group chat with no local group record shows a toast and
        // finishes.
        setResult(99);
        //从消息那接收过来
        Intent intent = this.getIntent();
        String messageJson = intent.getStringExtra("message");
        if (messageJson != null) {
            anchorMessage = new Gson().fromJson(messageJson, Message.class);
        }

        String chatJson = intent.getStringExtra("chatObject");
        chatObject = new Gson().fromJson(chatJson, ChatObject.class);
        //还原@的id位置
        chatObject.setAt(0);
        // getOrCreateChatObjectId with "send" gives the local id that message loading, notice
        // counts and read receipts use for this chat.
        chatObject.setId(app.getOrCreateChatObjectId(this.chatObject, "send"));
        //群聊隐藏语音和视频通话
        if (chatObject.getChatType().equals("group")) {
            voiceCallButton.setVisibility(View.GONE);
        }
        if (chatObject.getCompanyId() != null && chatObject.getCompanyId() != 0) {
            companyLayout.setVisibility(View.VISIBLE);
        } else {
            companyLayout.setVisibility(View.GONE);
        }
        // The all-members bar shows only for a company chat whose department id is exactly 0.
        if (chatObject.getDeptId() != null && chatObject.getDeptId() == 0 && chatObject.getCompanyId() != null && chatObject.getCompanyId() != 0) {
            allLayout.setVisibility(View.VISIBLE);
        } else {
            allLayout.setVisibility(View.GONE);
        }
        if (chatObject.getChatType().equals("group")) {
            group = this.app.getGroupById(chatObject.getChatId());
            if (group != null) {
                // Builds the member sheet now, which also starts fetching the member list for the
                // @ picker.
                showGroupUserPicker();
                int size = app.getGroupNoticeCount(chatObject.getId());
                // The notice bar appears only when the group has a remark and at least one unread
                // notice is counted, and the notice is marked read at once.
                if (!StringUtils.isEmpty(group.getRemark()) && size > 0) {
                    //显示群公告并标记已读
                    this.noticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(group.getRemark());
                    app.markGroupNoticeRead(chatObject.getId());
                }
                //加载群聊人数
                loadGroupUserCount(group.getId());
            } else {
                ToastUtils.show(this, "你不是该群聊成员，或群聊不存在");
                finish();
            }
        }
        titleText.setText(chatObject.getName());
        mainActivity = (MainActivity) MainActivity.getActivity();
        // Runs on the main thread and dispatches on msg.what: 10 rename, 11 and 12 replace group,
        // 13 close, 217 reload, 15 resend, 16 next page, 1 incoming message, 2 own sent message, 3
        // row update, 4 bulk status change, 17 upload progress, 18 read receipt, 19 scroll to
        // newest, 20 socket send, 21 and 22 open the image or video editor.
        handler = new android.os.Handler() {
            private void scrollToTop() {
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            @SuppressLint("HandlerLeak")
            public void handleMessage(@NonNull android.os.Message msg) {
                switch (msg.what) {
                    case 10:
                        titleText.setText((String) msg.obj);
                        chatObject.setName((String) msg.obj);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 11:
                        group = (Group) msg.obj;
                        break;
                    case 12:
                        group = (Group) msg.obj;
                        break;
                    case 13:
                        finish();
                        break;
                    // Reload once the application is ready: clears the ready flag, hides the
                    // overlay, and loads either the whole history (when there is an anchor) or the
                    // first page, replacing the adapter data.
                    case 217:
                        app.setReady(false);
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        if (chatObject.getId() != null) {
                            if (anchorMessage != null) {
                                messages = app.getChatMessages(chatObject.getId().toString());
                            } else {
                                pageIndex = 0;
                                messages = app.getChatMessagesPaged(chatObject.getId().toString(), pageIndex);
                            }
                        } else {
                            messages = new ArrayList<>();
                        }
                        chatAdapter.setNewData(messages);
                        break;
                    //重新发送消息
                    case 15: {
                        Message message = (Message) msg.obj;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Waits 300 ms, then sendMessage2 builds a new message with a
                                    // new id from the old type, data and options, and sends it
                                    // like a fresh one.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                }
                                sendMessage2(message.getType(), message.getData(), message.getOptions());
                            }
                        });
                        break;
                    }
                    case 16: {
                        // Loads at offset pageIndex * 40 + unreadOffset, with pageIndex already
                        // raised by onLoadMoreRequested. An empty page turns load-more off, and a
                        // non-empty page is appended after the loaded messages.
                        List<Message> moreMessages = app.getChatMessagesPaged(chatObject.getId().toString(), pageIndex * 40 + unreadOffset);
                        //至少为1才可以加载更多
                        if (moreMessages.size() == 0) {
                            chatAdapter.setEnableLoadMore(false);
                            break;
                        }
                        messages.addAll(moreMessages);
                        chatAdapter.setNewData(messages);
                        break;
                    }
                    case 1: {
                        Message postMessage = (Message) msg.obj;
                        // A call message sent by this user that is not a win message is not added
                        // again; instead, its row changes from failed "2" to "1". Other messages
                        // go to addMessageToList, where self means from_id equals the login user's
                        // id.
                        if (postMessage.isSendCall() && !postMessage.isWinMessage()) {
                            if (chatAdapter != null) {
                                for (Message oldMessage : chatAdapter.getData()) {
                                    if (oldMessage.getId().equals(postMessage.getId()) && oldMessage.getSendStatus().equals("2")) {
                                        oldMessage.setSendStatus("1");
                                        break;
                                    }
                                }
                                chatAdapter.notifyDataSetChanged();
                            }
                        } else {
                            addMessageToList(postMessage, postMessage.getFrom_id() != null && postMessage.getFrom_id().equals(loginUser.getId()));
                            // A group notice updates the remark and, when it is not empty, shows
                            // the notice bar and marks it read.
                            if (postMessage.getType().equals("group_notice")) {
                                group.setRemark(postMessage.getData());
                                if (!StringUtils.isEmpty(group.getRemark())) {
                                    //显示群公告并标记已读
                                    noticeLayout.setVisibility(View.VISIBLE);
                                    noticeText.setText(group.getRemark());
                                    app.markGroupNoticeRead(chatObject.getId());
                                }
                            }
                        }

                        break;
                    }
                    case 2: {
                        Message sentMessage = (Message) msg.obj;
                        addMessageToList(sentMessage, true);
                        break;
                    }
                    case 3: {
                        Message ackMessage = (Message) msg.obj;
                        if (chatAdapter != null) {
                            chatAdapter.update(ackMessage);
                        }
                        break;
                    }
                    case 4:
                        if (chatAdapter != null) {
                            // Every row with a null status or "1" becomes "3", and rows with other
                            // statuses such as "2" keep theirs.
                            for (Message ackMsg : chatAdapter.getData()) {
                                if (ackMsg.getSendStatus() == null || ackMsg.getSendStatus().equals("1")) {
                                    ackMsg.setSendStatus("3");
                                }
                            }
                            chatAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 17:
                        if (app.getChatListAdapter() != null) {
                            Message item = (Message) msg.obj;
                            app.getChatListAdapter().update(item);
                        }
                        break;
                    //消息已读
                    case 18: {
                        Long now = System.currentTimeMillis();
                        Message readMessage = new Message();
                        readMessage.setId(UuidUtils.generateUuid());
                        readMessage.setFrom_id(loginUser.getId());
                        readMessage.setType("message_read");
                        readMessage.setChat_type(chatObject.getChatType());
                        readMessage.setTo_id(chatObject.getChatId());
                        readMessage.setTo_avater(chatObject.getAvater());
                        readMessage.setTo_name(chatObject.getName());
                        readMessage.setFrom_avater(loginUser.getAvater());
                        // In groups, the sender name is the user's nickname within the group.
                        readMessage.setFrom_name(group == null ? loginUser.getNickname() : group.getNickname());
                        readMessage.setCreate_time(now);
                        readMessage.setChatObjId(chatObject.getId());
                        // Without a socket client, the method returns without sending; with one,
                        // the break ends the switch as usual.
                        if (mainActivity != null && mainActivity.nettyClient != null) {
                            mainActivity.nettyClient.send(readMessage);
                            break;
                        }
                        return;
                    }
                    case 19:
                        // Position 0 is the newest message, drawn at the bottom because the layout
                        // is reversed. Posting to the list waits until its pending layout has run.
                        recyclerView.post(() -> scrollToTop());
                        break;
                    case 20:
                        if (mainActivity != null && mainActivity.nettyClient != null) {
                            Message newMessage = (Message) msg.obj;
                            mainActivity.nettyClient.send(newMessage);
                            scrollToBottom();
                        }
                        break;
                    case 21: {
                        String imagePath = (String) msg.obj;
                        // 调用开源的图片编辑activity进行图形编辑
                        EditImageActivity.start(ChatActivity.this, imagePath, 67);
                        break;
                    }
                    case 22: {
                        String videoPath = (String) msg.obj;
                        //编辑视频
                        Intent editIntent = new Intent(ChatActivity.this, EditorActivity.class);
                        editIntent.putExtra("videoPath", videoPath);
                        startActivityForResult(editIntent, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        //告诉其他手机已经收到消息了
        this.notifyMessageRead();
        // The app posts incoming messages to this handler until onDestroy unregisters it.
        app.setMainHandler(handler);
        popupView = getLayoutInflater().inflate(R.layout.ext_msg_dialog, null);
        extLayout = popupView.findViewById(R.id.ll_ext);
        // 定义PopupWindow，并且将盛载线性布局的popupView传入构造参数中
        menuPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        menuPopup.setOutsideTouchable(true);
        //指示箭头
        toTopView = popupView.findViewById(R.id.to_top);
        toDownView = popupView.findViewById(R.id.to_down);
        copyButton = popupView.findViewById(R.id.ll_copy);
        copyButton.setOnClickListener(this);
        toTextButton = popupView.findViewById(R.id.ll_to_text);
        toTextButton.setOnClickListener(this);
        choiceButton = (LinearLayout) popupView.findViewById(R.id.ll_choice);
        choiceButton.setOnClickListener(this);
        forwardButton = popupView.findViewById(R.id.ll_forward);
        forwardButton.setOnClickListener(this);
        replyButton = popupView.findViewById(R.id.ll_reply);
        replyButton.setOnClickListener(this);
        editButton = popupView.findViewById(R.id.ll_edit);
        editButton.setOnClickListener(this);
        removeButton = popupView.findViewById(R.id.ll_remove);
        removeButton.setOnClickListener(this);
        deleteButton = popupView.findViewById(R.id.ll_delete);
        deleteButton.setOnClickListener(this);
        downloadButton = popupView.findViewById(R.id.ll_download);
        downloadButton.setOnClickListener(this);
        aiButton = popupView.findViewById(R.id.ll_ai);
        aiButton.setOnClickListener(this);
        // All menu buttons share one 55 × 55 dp layout params object, which matches the 55 dp per
        // item used in showMessageMenu to size the menu row.
        ViewGroup.MarginLayoutParams extParams = (FlexboxLayout.LayoutParams) copyButton.getLayoutParams();
        extParams.width = ConvertUtils.dp2px(55.0F);
        extParams.height = ConvertUtils.dp2px(55.0F);
        copyButton.setLayoutParams(extParams);
        choiceButton.setLayoutParams(extParams);
        forwardButton.setLayoutParams(extParams);
        removeButton.setLayoutParams(extParams);
        deleteButton.setLayoutParams(extParams);
        replyButton.setLayoutParams(extParams);
        editButton.setLayoutParams(extParams);
        toTextButton.setLayoutParams(extParams);
        // The company name shows only in one-to-one chats that carry a non-empty company name.
        if (StringUtils.isEmpty(chatObject.getCompanyName()) || chatObject.getChatType() == null || !chatObject.getChatType().equals("user")) {
            companyNameText.setVisibility(View.GONE);
        } else {
            companyNameText.setText(chatObject.getCompanyName());
        }
    }

    public RecommendReplyView recommendReplyView;

    /**
     * 计算消息菜单的条目数和弹窗高度
     */
    public int computeMenuItemCount(Message msg) {

        // Hides every optional entry, then shows the entries for this message and counts them from
        // a base of 4. Own messages younger than 180000 ms (3 minutes) add recall. Example: an own
        // text sent a minute ago counts 4 + recall + AI + copy = 7, giving menuHeight 132; a
        // received card counts 3 and gets 76. The audio branch reads selectedMessage, so
        // showMessageMenu must set it first.
        copyButton.setVisibility(View.GONE);
        toTextButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        aiButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        int count = 4;
        //发送超过三分钟不能撤回
        if (msg.getFrom_id().equals(loginUser.getId()) && (new Date().getTime() - msg.getCreate_time()) < 180000L) {
            removeButton.setVisibility(View.VISIBLE);
            count++;
        }
        switch (msg.getType()) {
            case "text":
                //人工智能
                aiButton.setVisibility(View.VISIBLE);
                count++;
                copyButton.setVisibility(View.VISIBLE);
                count++;
                break;
            case "image":
                editButton.setVisibility(View.VISIBLE);
                count++;
                break;
            case "agree_friend":
            case "group_notice":
                copyButton.setVisibility(View.VISIBLE);
                count++;
                break;
            case "audio":
                forwardButton.setVisibility(View.GONE);
                // Audio hides forward. If its transcript is already shown, to-text stays hidden
                // and the count drops to 3; otherwise to-text replaces forward and the count stays
                // 4.
                if (selectedMessage.getOptions().isShowToText()) {
                    count--;
                } else {
                    toTextButton.setVisibility(View.VISIBLE);
                }
                break;
            case "file":
                downloadButton.setVisibility(View.VISIBLE);
                count++;
                break;
            case "card":
            case "work_report":
            case "invite_join_company":
                forwardButton.setVisibility(View.GONE);
                count--;
                break;
        }
        menuHeight = 76;
        // More than four entries wrap onto a second row, so the taller height is used.
        if (count > 4) {
            menuHeight = 132;
        }
        return count;

    }

    /**
     * 根据消息类型弹出菜单
     * v 弹出控件中点
     */
    public final void showMessageMenu(Message message, View v) {
        // Stores the message for the menu actions, then places the popup relative to the bubble v.
        // A bubble whose top is above screen y = 650 px gets the menu below it with the up arrow.
        // A lower bubble gets it above, moved up by the bubble height plus menuHeight dp, with the
        // down arrow.
        selectedMessage = message;
        //每一行显示4个
        int count = computeMenuItemCount(message);
        RelativeLayout.LayoutParams toTopViewParams = (RelativeLayout.LayoutParams) toTopView.getLayoutParams();
        RelativeLayout.LayoutParams toDownViewParams = (RelativeLayout.LayoutParams) toDownView.getLayoutParams();

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int y = location[1];
        // x starts as the bubble width and is trimmed per message type and side before centring. w
        // is the arrow's left margin; it changes only when the bubble is narrower than i dp (117,
        // or 60 for a three-entry menu) and the menu has at least three entries.
        int x = v.getWidth();
        int i = 117;
        if (count == 3) {
            i = 60;
        }
        int h = -1 * (v.getHeight() + DensityUtil.dp2px(menuHeight));
        if (y < 650) {
            toDownView.setVisibility(View.GONE);
            toTopView.setVisibility(View.VISIBLE);
            h = 0;
        } else {
            toTopView.setVisibility(View.GONE);
            toDownView.setVisibility(View.VISIBLE);
        }

        int w = 0;
        // For the user's own bubbles the arrow margin is negative, and for received bubbles it is
        // positive. Image, video and audio bubbles get small extra dp corrections on top of that.
        if (message.getFrom_id().equals(loginUser.getId())) {
            if (x < DensityUtil.dp2px(i) && count >= 3) {
                w = -1 * (v.getWidth() - DensityUtil.dp2px(i));
            }
            switch (message.getType()) {
                case "text":
                    x = v.getWidth() - DensityUtil.dp2px(23);
                    break;
                case "invite_join_company":
                case "file":
                case "card":
                    x = v.getWidth() - DensityUtil.dp2px(30);
                    break;
                case "video":
                case "image":
                    if (w != 0) {
                        w = w + DensityUtil.dp2px(6);
                    }
                    x = v.getWidth() - DensityUtil.dp2px(20);
                    break;
                case "audio":
                    if (w != 0) {
                        w = w + DensityUtil.dp2px(11);
                    }
                    x = v.getWidth() - DensityUtil.dp2px(28);
                    break;
            }
        } else {
            if (x < DensityUtil.dp2px(i) && count >= 3) {
                w = v.getWidth() - DensityUtil.dp2px(i);
            }
            switch (message.getType()) {
                case "text":
                case "agree_friend":
                    x = v.getWidth() - DensityUtil.dp2px(23);
                    break;
                case "image":
                    x = v.getWidth() - DensityUtil.dp2px(22);
                    break;
                case "invite_join_company":
                case "file":
                case "card":
                    x = v.getWidth() - DensityUtil.dp2px(14);
                    break;
                case "audio":
                    if (w != 0) {
                        w = w - DensityUtil.dp2px(11);
                    }
                    x = v.getWidth() - DensityUtil.dp2px(13);
                    break;
            }
        }
        //超过4个时自动换行，每行最多4个
        if (count >= 5) {
            count = 4;
        }
        // The menu row is as wide as its entries, at most four of 55 dp each, so 220 dp when it
        // wraps.
        RelativeLayout.LayoutParams extLayoutParams = (RelativeLayout.LayoutParams) extLayout.getLayoutParams();
        extLayoutParams.width = ConvertUtils.dp2px(count * 55);
        //控件居中，(v宽 - 界面宽)/2
        x = (x - DensityUtil.dp2px(count * 55)) / 2;
        // Centring example where 1 dp equals 1 px: an own text bubble 300 wide gives x = 300 − 23
        // = 277, and with count 4 the menu is 220 wide, so the horizontal offset is (277 − 220) /
        // 2 = 28.
        toTopViewParams.setMargins(w, 0, 0, 0);
        toDownViewParams.setMargins(w, -35, 0, 0);
        menuPopup.showAsDropDown(v, x, h);
    }

    /**
     * Back first closes an open emotion or action panel, then leaves multi-select, and only then
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (emotionKeyboard.handleBackPressed()) {
            setInputAreaVisible(false);
        } else {
            //取消多选模式
            if (choiceLayout.getVisibility() == View.VISIBLE) {
                exitSelectionMode();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id for the input bar, the attachment panel, the message menu and the
        // multi-select bar. A launch that needs a permission shows a tip, requests it and stops;
        // onRequestPermissionsResult continues with the same request code.
        switch (v.getId()) {
            case R.id.im_audio:
            case R.id.im_audio_1: {
                // The voice button toggles between voice mode and text mode.
                String mode = inputMode.equals("audio") ? "text" : "audio";
                switchInputMode(mode);
                break;
            }
            case R.id.et_content:
            case R.id.tv_edit:
                switchInputMode("text");
                break;
            case R.id.ll_photo: {
                if (!PermissionUtils.hasStoragePermissions(this)) {
                    DialogUtils.showPermissionTip(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Request code 193 makes the permission result open the album.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 193);
                    return;
                }
                Intent imageIntent = new Intent(this, AlbumSelectionActivity.class);
                startActivityForResult(imageIntent, 96);
                overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
            }
            break;
            case R.id.ll_voice_call:
                showCallDialog();
                break;
            case R.id.ll_file: {
                if (!PermissionUtils.hasStoragePermissions(this)) {
                    DialogUtils.showPermissionTip(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 180);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any file type may be picked, and the result arrives with request code 180.
                startActivityForResult(intent, 180);
            }
            break;
            case R.id.ll_camera: {
                if (!PermissionUtils.hasCameraPermission(this) || !PermissionUtils.hasRecordAudioPermission(this)) {
                    DialogUtils.showPermissionTipsWithText(this, Manifest.permission.CAMERA, "相机/麦克风使用说明", "用于发送语音消息、拍摄视频、语音/视频通话时使用");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 192);
                    return;
                }
                Intent intent = new Intent(this, RecordActivity.class);
                intent.putExtra("takingPhoto", true);
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
            }
            break;
            case R.id.ll_location: {
                if (!PermissionUtils.hasLocationPermissions(this)) {
                    requestLocationPermission(200);
                    return;
                }
                Intent locationIntent = new Intent(ChatActivity.this, LocationActivity.class);
                startActivityForResult(locationIntent, 101);
            }
            break;
            case R.id.ll_card: {
                Intent cardIntent = new Intent(ChatActivity.this, MailChoiceActivity.class);
                cardIntent.putExtra("type", 2);
                startActivity(cardIntent);
            }
            break;
            case R.id.ll_copy:
                ClipboardUtils.copyText(this, selectedMessage.getData());
                menuPopup.dismiss();
                break;
            case R.id.ll_remove:
                // Recall updates the row at once, sets remove to 1 and queues the same message for
                // the socket, so the server receives the recalled state.
                this.chatAdapter.markMessageRecalled(selectedMessage.getId());
                //更新为撤回成功
                selectedMessage.setRemove(1);
                notifyNewMessage(selectedMessage);
                menuPopup.dismiss();
                break;
            case R.id.ll_delete: {
                menuPopup.dismiss();
                // Single delete follows the same steps as batch delete: remove the row, lower
                // unreadOffset, delete the stored copy and refresh the summary.
                DialogUtils.showConfirmDialog(this, "消息删除", "是否确认删除?", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        chatAdapter.delete(selectedMessage.getId());
                        //偏移
                        unreadOffset--;
                        app.deleteMessage(selectedMessage.getId());
                        updateChatObjectLastMessage();
                    }
                });
            }
            break;
            case R.id.msg_forward:
                // The selected messages go to the forward screen as JSON, with type 1 meaning
                // several messages.
                if (handleBatchAction("forward")) {
                    intent = new Intent(this, ForwardActivity.class);
                    //多选转发
                    intent.putExtra("type", 1);
                    intent.putExtra("messageList", new Gson().toJson(selectedMessages));
                    startActivity(intent);
                }
                break;
            case R.id.msg_delete:
                handleBatchAction("delete");

                break;
            case R.id.ll_notice: {
                noticeLayout.setVisibility(View.GONE);
                //跳转公告
                Intent noticeIntent = new Intent(ChatActivity.this, GroupNoticeActivity.class);
                noticeIntent.putExtra("group", new Gson().toJson(group));
                startActivityForResult(noticeIntent, 999);
            }
            break;
            case R.id.im_back:
                //结束音频播放
                stopAudioPlayback();
                if (choiceLayout.getVisibility() == View.VISIBLE) {
                    exitSelectionMode();
                } else {
                    finish();
                }
                break;
            case R.id.im_more:
                // Chat settings are refused for a group the user is not a member of.
                if (group == null && chatObject.getChatType().equals("group")) {
                    ToastUtils.show(this, "你不是该群聊成员，或群聊不存在");
                    return;
                }
                intent = new Intent(this, ChatSetActivity.class);
                intent.putExtra("chatObject", new Gson().toJson(chatObject));
                startActivityForResult(intent, 99);
                break;
            case R.id.im_action:
                switchInputMode("action");
                break;
            case R.id.tv_send:
                // Sends the text mirrored in inputText. options is null here because sendMessage2
                // builds its own for text.
                sendMessage2("text", inputText, null);
                break;
            case R.id.im_face:
                switchInputMode("face");
                break;
            case R.id.im_face_1:
                switchInputMode("face");
                break;
            case R.id.ll_choice:
                chatAdapter.setSelectMode(true);
                functionLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                emotionKeyboard.switchPanel(0, false);
                menuPopup.dismiss();
                break;
            case R.id.ll_to_text:
                menuPopup.dismiss();
                // Marks the transcript as shown, fetches it only when none is cached, sets audio
                // status 1 and redraws the row. For the newest row, the list is also moved by 1000
                // px so that the taller bubble stays in view.
                selectedMessage.getOptions().setShowToText(true);
                if (StringUtils.isEmpty(selectedMessage.getOptions().getToText())) {
                    convertAudioToText(selectedMessage, clickedPosition);
                }
                selectedMessage.getOptions().setAudioStatus(1);
                chatAdapter.setData(clickedPosition, selectedMessage);
                chatAdapter.notifyItemChanged(clickedPosition);
                if (clickedPosition == 0) {
                    layoutManager.scrollToPositionWithOffset(0, 1000);
                }
                break;
            case R.id.ll_forward: {
                Intent forwardIntent = new Intent(this, ForwardActivity.class);
                forwardIntent.putExtra("message", new Gson().toJson(selectedMessage));
                startActivity(forwardIntent);
                menuPopup.dismiss();
            }
            break;
            case R.id.ll_reply: {
                menuPopup.dismiss();
                if (selectedMessage == null) {
                    return;
                }
                // Reply state is copied from the selected message and previewed as sender name
                // plus text. sendMessage2 attaches it to the next text or call message.
                replyContent = app.getMessageDisplayText(selectedMessage);
                replyMsgId = selectedMessage.getId();
                replyFromId = selectedMessage.getFrom_id();
                replyFromName = selectedMessage.getFrom_name();
                replyLayout.setVisibility(View.VISIBLE);
                replyContentText.setText(selectedMessage.getFrom_name() + "：" + replyContent);
                switchInputMode("text");
            }
            break;
            case R.id.ll_edit:
                menuPopup.dismiss();
                if (selectedMessage == null) {
                    return;
                }
                //跳转图片编辑
                Intent i = new Intent(this, EditImageActivity.class);
                // Image editing gets the message and the login token, with request code 68.
                i.putExtra("type", 2);
                i.putExtra("message", new Gson().toJson(selectedMessage));
                i.putExtra("token", this.app.getToken());
                startActivityForResult(i, 68);
                break;
            case R.id.ll_download: {
                menuPopup.dismiss();
                // The storage check and request go through MainActivity, so the permission result
                // is delivered to that activity rather than to this one.
                if (!PermissionUtils.hasStoragePermissions(this.mainActivity)) {
                    //不存在权限
                    DialogUtils.showPermissionTips(this.mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(this.mainActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 181);
                    return;
                }
                this.saveFileToAlbum(selectedMessage);
            }
            break;
            case R.id.ll_ai:
                menuPopup.dismiss();
                // Shows the suggestion strip and asks it for replies to the selected message's
                // text.
                recommendReplyView.setVisibility(View.VISIBLE);
                recommendReplyView.requestReplies(selectedMessage.getData());
                break;
            case R.id.iv_del_reply:
                replyLayout.setVisibility(View.GONE);
                replyContent = null;
                replyMsgId = null;
                replyFromId = null;
                replyFromName = null;
                break;
        }
    }

    /**
     * Downloads a file message, where state 100 means finished. Videos are announced to the media
     * scanner so the gallery lists them; other files show the saved path. The message then records
     * exId 1 and the local path in subName, and is updated in the list on the UI thread and in
     * storage. Other message types only show a toast.
     */
    public final void saveFileToAlbum(Message message) {
        if (message.getType().equals("file")) {
            Toast.makeText(ChatActivity.this, "正在保存", Toast.LENGTH_SHORT).show();
            String fileName = null;
            if (message.getOptions() != null) {
                fileName = message.getOptions().getDeviceName();
            }
            FileDownloader.download(mainActivity, message.getData(), fileName, new DownloadListener() {
                @Override
                public void onDownloadState(int state, String path) {
                    if (state == 100) {
                        // If the callback thread has no Looper, one is prepared, because Toast
                        // needs one.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        boolean mp4 = FileDownloader.isVideo(path);
                        if (mp4) {
                            Toast.makeText(ChatActivity.this, "已保存到系统相册", Toast.LENGTH_SHORT).show();
                            //使用广播将视频更新到系统相册
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(path));
                            intent.setData(uri);
                            sendBroadcast(intent);
                        } else {
                            Toast.makeText(ChatActivity.this, "已保存到" + path, Toast.LENGTH_SHORT).show();
                        }
                        message.getOptions().setExId(1);
                        message.getOptions().setSubName(path);
                        if (chatAdapter != null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    chatAdapter.update(message);
                                }
                            });
                        }
                        app.updateMessage(message);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }

                }
            });
        } else {
            Toast.makeText(ChatActivity.this, "消息不属于文件类型", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a bottom dialog offering a video call or a voice call. Each choice starts that call
     * and closes the dialog, and cancel only closes it.
     */
    public final void showCallDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_voip, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_video_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoipVideoCall();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_voice_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoipAudioCall();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the violation notice and stops when the user's realConfine is 1. Otherwise it asks for
     * the microphone with code 1091 if needed, or starts the voice call screen for this chat's
     * peer with type 1 and request code 110.
     */
    public void startVoipAudioCall() {
        if (app.loadLoginUser().getRealConfine() == 1) {
            DialogUtils.showViolationNotice(this);
            return;
        }
        if (!PermissionUtils.hasRecordAudioPermission(this)) {
            DialogUtils.showPermissionTip(this, Manifest.permission.RECORD_AUDIO);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1091);
            return;
        }
        Intent intent = new Intent(this, VoipAudioActivity.class);

        intent.putExtra("fromId", chatObject.getChatId());
        intent.putExtra("avatar", chatObject.getAvater());
        intent.putExtra("name", chatObject.getName());
        intent.putExtra("type", 1);

        startActivityForResult(intent, 110);
    }

    /**
     * Same checks as the voice call, plus the camera. Both permission requests use code 1092, so
     * granting one calls this method again, which then asks for the other.
     */
    public void startVoipVideoCall() {
        if (app.loadLoginUser().getRealConfine() == 1) {
            DialogUtils.showViolationNotice(this);
            return;
        }
        if (!PermissionUtils.hasRecordAudioPermission(this)) {
            DialogUtils.showPermissionTip(this, Manifest.permission.RECORD_AUDIO);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1092);
            return;
        }
        if (!PermissionUtils.hasCameraPermission(this)) {
            DialogUtils.showPermissionTip(this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1092);
            return;
        }
        Intent intent = new Intent(this, VoipVideoActivity.class);

        intent.putExtra("fromId", chatObject.getChatId());
        intent.putExtra("avatar", chatObject.getAvater());
        intent.putExtra("name", chatObject.getName());
        intent.putExtra("type", 1);

        startActivityForResult(intent, 110);

    }

    /**
     * Used for the message list. A press hides the keyboard and panels and consumes the down
     * event, and a drag also collapses the input area.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //隐藏键盘
                hideKeyboard();
                emotionKeyboard.switchPanel(0, false);
                return true;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                hideKeyboard();
                emotionKeyboard.switchPanel(0, false);
                setInputAreaVisible(false);
                break;
        }
        return false;
    }

    /**
     * Completion only resets the icon and releases focus; the player object is kept until the next
     * stopAudioPlayback. With any position other than -1, the adapter is asked to continue from
     * audioPosition.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //释放语音控件即可，并没有结束mediaplay
        setPlaybackState(false);
        audioFocusHelper.abandonAudioFocus();
        if (audioPosition == -1) {
            return;
        }
        //将当前播放完的信息置为已读
        chatAdapter.autoPlayAudio(audioPosition, recyclerView);
    }

    /**
     * 结束录音
     */
    public final void stopVideoRecording() {
        // Releases audio focus, then stops and releases the recorder. Afterwards mediaRecorder is
        // null whether or not stop succeeded.
        audioFocusHelper.abandonAudioFocus();
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();  // stop the recording
            } catch (Exception e) {
                // MediaRecorder.stop() throws when nothing usable was recorded, for example on a
                // very short press. The failed one is released, and a fresh recorder is put in its
                // place so that the release() below still has an object to release.
                mediaRecorder.release();
                mediaRecorder = new MediaRecorder();
            }
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
        }
    }

    /**
     * Builds and sends one outgoing message. Sending is refused for restricted users, for groups
     * with no local group record, and before the adapter exists. Each message gets a new UUID,
     * sender and target fields, the current time and status "0". Audio, image, video and file
     * messages are saved and reach the server only after their upload; text, call and other types
     * go to the socket at once.
     */
    public void sendMessage2(String type, String content, final MessageExt options) {
        if (app.loadLoginUser().getRealConfine() == 1) {
            DialogUtils.showViolationNotice(this);
            return;
        }
        if (this.chatObject.getChatType().equals("group")) {
            if (group == null) {
                ToastUtils.show(this, "你不是该群聊成员，或群聊不存在");
                return;
            }
        }
        if (chatAdapter == null) {
            return;
        }
        Long currentTime = System.currentTimeMillis();
        final Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setOptions(options);
        message.setFrom_id(this.loginUser.getId());
        message.setData(content);
        message.setType(type);
        message.setChat_type(this.chatObject.getChatType());
        message.setTo_id(chatObject.getChatId());
        message.setTo_avater(chatObject.getAvater());
        message.setTo_name(chatObject.getName());
        message.setFrom_avater(this.loginUser.getAvater());
        message.setFrom_name(group == null ? loginUser.getNickname() : group.getNickname());
        message.setCreate_time(currentTime);
        message.setSendStatus("0");
        message.setChatObjId(chatObject.getId());
        //上传文件类消息在上传成功后才通知服务器
        boolean notifyServer = false;
        switch (type) {
            case "audio":
            case "image":
                File file;
                if (message.getType().equals("image")) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(message.getData());
                        // An image wider than it is tall sets options width to 1, so callers must
                        // pass non-null options for images. The compressed copy is capped at the
                        // original size divided by 1.5, rounded, at quality 80. Example: a 3000 ×
                        // 2000 photo gets caps of 2000 × 1333.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            //标记为横图
                            message.getOptions().setWidth(1);
                        }
                        file = new id.zelory.compressor.Compressor(this).setMaxWidth((int) Math.round(bitmap.getWidth() / 1.5)).setMaxHeight((int) Math.round(bitmap.getHeight() / 1.5)).setQuality(80).compressToFile(new File(message.getData()));
                    } catch (IOException e) {
                        // If compression throws an IOException, the original file is uploaded
                        // instead.
                        file = new File(message.getData());
                    }
                } else {
                    file = new File(message.getData());
                }
                //通知保存队列，如果是保存了，则退出队列之后不用删除文件
                message.setSaved(true);
                if (NetworkUtils.isConnected(this)) {
                    //更新列表并且上传文件
                    app.saveMessage(message);
                    uploadChatFile(file, message);
                } else {
                    message.setSendStatus("2");
                    app.saveMessage(message);
                }
                break;
            case "video":
                //无网络情况下发送不了
                if (NetworkUtils.isConnected(this)) {
                    // Videos start at status "-1" and are compressed on a new thread, so the UI
                    // thread is free during compression. compressAndSendVideo switches the status
                    // to "0" when the upload begins.
                    message.setSendStatus("-1");
                    app.saveMessage(message);
                    //通知保存队列，如果是保存了，则退出队列之后不用删除文件
                    message.setSaved(true);
                    new Thread(() -> compressAndSend(message)).start();
                } else {
                    message.setSendStatus("2");
                    app.saveMessage(message);
                }
                break;
            case "file": {
                if (NetworkUtils.isConnected(this)) {
                    //设置发送中状态
                    message.setSendStatus("0");
                    app.saveMessage(message);
                    // The local path was put in options.toText by the file-picker result.
                    uploadFileByPath(options.getToText(), message);
                } else {
                    message.setSendStatus("2");
                    app.saveMessage(message);
                }
                break;
            }
            case "video_call":
            case "audio_call":
            case "text":
                //@的用户
                Set<Integer> userIdSet = messageInput.getUserIdString();
                // Mention ids come from the mentions inserted in the input box. The content was
                // already copied into data, so clearing the box below is fine; clearing also fires
                // the watcher, which resets inputText.
                if (userIdSet.size() > 0) {
                    //发送给@的人
                    message.setAtIds(userIdSet);
                }
                //输入区域清空
                messageInput.setText("");
                //设置回复内容
                message.setReplyContent(replyContent);
                message.setReplyMsgId(replyMsgId);
                //回复人信息
                MessageExt opt = new MessageExt();
                opt.setId(replyFromId);

                opt.setSubName(replyFromName);
                // Options are replaced here, so any options passed in for text or call types are
                // dropped. The new one carries the replied-to sender's id and name, both null when
                // there is no reply.
                message.setOptions(opt);
                //重置
                replyContent = null;
                replyMsgId = null;
                replyFromId = null;
                replyFromName = null;
                //隐藏回复栏
                replyLayout.setVisibility(View.GONE);
                notifyServer = true;
                break;
            default:
                notifyServer = true;
                break;
        }

        // The offset rises for every message inserted here, including uploads that later fail.
        // Deletions and dropped videos lower it again.
        unreadOffset++;
        chatAdapter.addData(0, message);
        if (notifyServer) {
            notifyNewMessage(message);
        }
        //跳到底部
        scrollToBottom();
    }

    /**
     * Only this two-argument form is gated by canStartActivity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!this.canStartActivity) {
            return;
        }
        this.canStartActivity = false;
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Member sheet state: allGroupUsers holds the full list, filteredGroupUsers the list shown
     * under the current search, and both are filled by GroupUserLoadCallback through the static
     * setters.
     */
    public GroupListAdapter groupListAdapter;
    public List<GroupUser> allGroupUsers = new ArrayList<>();
    public List<GroupUser> filteredGroupUsers = new ArrayList<>();

    /**
     * Builds the member bottom sheet with a searchable list. In single-tap mode a tap inserts one
     * mention; in multi-select mode the complete button inserts all ticked members. The list is
     * fetched from the server for the current group, so group must not be null.
     */
    public final void showGroupUserPicker() {

        View view = View.inflate(this, R.layout.item_group_list, null);
        ImageView cancelButton = view.findViewById(R.id.iv_cancel);
        TextView choiceButton = view.findViewById(R.id.tv_choice);
        TextView completeButton = view.findViewById(R.id.tv_complete);
        TextView cancelChoiceButton = view.findViewById(R.id.tv_cancel_choice);
        EditText et_search_content = view.findViewById(R.id.et_search_content);
        groupListDialog = new BottomSheetDialog(this, R.style.GroupListTheme);
        groupListDialog.setContentView(view);

        groupListDialog.setCanceledOnTouchOutside(true);
        // Dismissal restores the layout weights, shows the input and keyboard again after 100 ms,
        // and resets the selections, search text and buttons so that the next opening starts from
        // the full list.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //恢复高度大小
                emotionKeyboard.resetLayoutWeight();
                groupListAdapter.setEditMode(false);
                //当群聊列表被关闭时，激活键盘显示
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInputAreaVisible(true);
                        messageInput.requestFocus();
                        showSoftInput();

                    }
                }, 100);
                if(selectedGroupUsers != null){
                    selectedGroupUsers.clear();
                }
                for(GroupUser user : allGroupUsers){
                    user.setSelected(false);
                }
                filteredGroupUsers.clear();
                filteredGroupUsers.addAll(allGroupUsers);
                groupListAdapter.setEditMode(false);
                completeButton.setVisibility(View.GONE);
                completeButton.setBackground(getDrawable(R.drawable.round_tag_gray));
                completeButton.setText("完成");
                choiceButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelChoiceButton.setVisibility(View.GONE);
                groupListAdapter.setNewData(filteredGroupUsers);
                et_search_content.setText("");
            }
        };
        groupListDialog.setOnDismissListener(onDismissListener);
        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Search filters filteredGroupUsers in place by nickname substring, so each extra
                // character narrows the list currently shown. An empty box restores every member
                // from allGroupUsers.
                if (filteredGroupUsers != null) {
                    String searchText = editable.toString();
                    if (!searchText.isEmpty()) {
                        Iterator<GroupUser> iterator = filteredGroupUsers.iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().getNickname().contains(searchText)) {
                                iterator.remove();
                            }
                        }
                    } else {
                        filteredGroupUsers.clear();
                        filteredGroupUsers.addAll(allGroupUsers);
                    }
                    groupListAdapter.setNewData(filteredGroupUsers);
                }
            }
        });
        RecyclerView friendRecycler = view.findViewById(R.id.recy_list);
        friendRecycler.setItemAnimator(null);
        FastIndexView fastIndexView = view.findViewById(R.id.fastIndexView);
        friendRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        groupListAdapter = new GroupListAdapter(new ItemClickListener<GroupUser>() {
            @Override
            public void onItemClick(View view, int position, GroupUser ts) {
                // In multi-select mode a tap toggles the member and updates the complete button;
                // for example, three ticked members show the count 3 on it. In single-tap mode the
                // typed @ is deleted with a DEL key event, the member is inserted as a mention
                // with their user id, and the sheet closes.
                if (groupListAdapter.isEditMode()) {
                    if (ts.isSelected()) {
                        selectedGroupUsers.remove(ts);
                        ts.setSelected(false);
                    } else {
                        ts.setSelected(true);
                        selectedGroupUsers.add(ts);
                    }
                    filteredGroupUsers.set(position, ts);
                    groupListAdapter.notifyItemChanged(position);
                    if (selectedGroupUsers.size() > 0) {
                        completeButton.setBackground(getDrawable(R.drawable.round_tag_main));
                        completeButton.setText("完成(" + selectedGroupUsers.size() + ")");
                    } else {
                        completeButton.setBackground(getDrawable(R.drawable.round_tag_gray));
                        completeButton.setText("完成");
                    }
                } else {
                    //删除@用户之前的键盘符号
                    messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    messageInput.insertMention("@" + ts.getNickname(), "", ts.getUserId().toString());
                    groupListDialog.dismiss();
                }
            }
        });

        View emptyView = View.inflate(this, R.layout.null_view, null);
        groupListAdapter.setEmptyView(emptyView);
        friendRecycler.setAdapter(groupListAdapter);

        Map<String, String> params = new HashMap<>();
        params.put("groupId", group.getId().toString());
        HttpUtils.get("/mail/group-user/getGroupUserList", params, this, new GroupUserLoadCallback(this, fastIndexView, friendRecycler));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupListDialog.dismiss();
            }
        });
        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new selection list is created every time multi-select starts.
                selectedGroupUsers = new ArrayList<>();
                groupListAdapter.setEditMode(true);
                completeButton.setVisibility(View.VISIBLE);
                choiceButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                cancelChoiceButton.setVisibility(View.VISIBLE);
            }
        });
        cancelChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupListAdapter.setEditMode(false);
                completeButton.setVisibility(View.GONE);
                choiceButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelChoiceButton.setVisibility(View.GONE);
            }
        });
        // Completing with nobody ticked does nothing. Otherwise one DEL removes the typed @ before
        // all selected members are inserted in tick order.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入框添加数据
                if (selectedGroupUsers.size() > 0) {
                    //删除键盘上一个@的字符
                    messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    for (GroupUser groupUser : selectedGroupUsers) {

                        messageInput.insertMention("@" + groupUser.getNickname(), "", groupUser.getUserId().toString());
                    }
                    groupListDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the sheet when it already exists, and builds it otherwise.
     */
    public final void showGroupPicker() {
        if (groupListDialog == null) {
            showGroupUserPicker();
        } else {
            groupListDialog.show();
        }
    }


    /**
     * 界面切换，同时调整输入高度
     * text表示输入文字，action表示功能面板，face表示表情面板，audio表示语音
     *
     * @param mode
     */
    public void switchInputMode(String mode) {
        // Audio mode shows the hold-to-talk button, hides the keyboard and panels and collapses
        // the input area. Face and action modes keep the input box focused but hide the keyboard
        // so the panel can take its place. Text mode restores the keyboard, and the send button
        // when there is text.
        this.inputMode = mode;
        switch (mode) {
            case "audio":
                audioButton.setImageResource(R.mipmap.keyboard);
                hideKeyboard();
                audioText.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                sendText.setVisibility(View.GONE);
                actionAltButton.setVisibility(View.VISIBLE);
                onInputModeSwitched();
                emotionKeyboard.switchPanel(0, false);
                setInputAreaVisible(false);
                break;
            case "face":
            case "action":
                audioButton.setImageResource(R.mipmap.adiuo);
                audioText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                messageInput.requestFocus();
                hideKeyboard();
                setInputAreaVisible(true);
                break;
            case "text":
                audioButton.setImageResource(R.mipmap.adiuo);
                audioText.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                messageInput.requestFocus();
                if (inputText.length() > 0) {
                    sendText.setVisibility(View.VISIBLE);
                    actionAltButton.setVisibility(View.GONE);
                }
                setInputAreaVisible(true);
                showSoftInput();
                onInputModeSwitched();
                break;

        }
    }

    /**
     * Asks the emoji fragment to refresh its faces.
     */
    public void hideEmotionPanel() {
        emotionFragment.refreshFaces();
    }

    public void onInputModeSwitched() {
    }

    /**
     * Loads the next page at offset pageIndex * 40 + unreadOffset, sorts it in Message's natural
     * order, inserts it at the head of messages and posts code 9 with the page. canLoadMore is
     * cleared during the load and set again only when the page was not empty.
     */
    public void loadMoreHistory() {
        if (canLoadMore && chatObject.getId() != null) {
            recyclerView.setItemAnimator(null);
            canLoadMore = false;
            pageIndex++;
            List<Message> msgs = app.getChatMessagesPaged(chatObject.getId().toString(), pageIndex * 40 + unreadOffset);
            Collections.sort(msgs);
            messages.addAll(0, msgs);
            android.os.Message message = new android.os.Message();
            message.what = 9;
            message.obj = msgs;
            handler.sendMessage(message);


            if (msgs.size() > 0) {
                canLoadMore = true;
            }
        }
    }

    /**
     * Same paging as loadMoreHistory without the handler message. Returns true only when a
     * non-empty page was added.
     */
    public boolean loadMoreHistoryFlag() {
        if (canLoadMore && chatObject.getId() != null) {
            recyclerView.setItemAnimator(null);
            canLoadMore = false;
            pageIndex++;
            List<Message> msgs = app.getChatMessagesPaged(chatObject.getId().toString(), pageIndex * 40 + unreadOffset);
            Collections.sort(msgs);
            messages.addAll(0, msgs);
            //如果没有新消息则返回false
            if (msgs.size() > 0) {
                canLoadMore = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Raises pageIndex here, and handler code 16 then loads and appends that page.
     */
    @Override
    public void onLoadMoreRequested() {
        //此方法是适配器提供的加载更多的方式
        pageIndex++;
        android.os.Message message = new android.os.Message();
        message.what = 16;
        handler.sendMessage(message);
    }

    /**
     * 切换输入区域的显示
     */
    public void setInputAreaVisible(boolean visible) {
        // true shows newInputLayout and hides inputArea at once. false switches back through
        // showInputArea 100 ms later on the handler.
        if (visible) {
            this.newInputLayout.setVisibility(View.VISIBLE);
            this.inputArea.setVisibility(View.GONE);
        } else {
            handler.postDelayed(() -> showInputArea(), 100);
        }
    }

    /**
     * Hold-to-talk on the voice button: pressing starts recording, releasing sends it, and sliding
     * far enough up marks it to be deleted instead.
     */
    public class RecordTouchListener implements View.OnTouchListener {
        public RecordTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without microphone permission, the press only starts the request (code 1090)
                    // and is consumed, so no recording begins.
                    if (!PermissionUtils.hasRecordAudioPermission(ChatActivity.this)) {
                        DialogUtils.showPermissionTip(ChatActivity.this, Manifest.permission.RECORD_AUDIO);
                        ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1090);
                        return true;
                    }
                    VibratorUtils.vibrate2(ChatActivity.this, 50L);
                    audioText.setText("松开 结束");
                    audioTipsLayout.setVisibility(View.VISIBLE);
                    recordingAccepted = true;
                    startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                    //未开始计时则忽略
                    if (recordElapsed == 0) {
                        // Zero means no tick has run yet, or the recording already ended at the
                        // time limit, so this release does nothing.
                        return true;
                    }
                    finishVoiceRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println(event.getY());
                    // getY is relative to the button, so a finger more than 400 px above it enters
                    // the cancel zone. Example: y = −450 cancels, and y = −100 keeps the
                    // recording.
                    if (event.getY() > -400) {
                        tipsText.setText("手指上滑，取消发送");
                        recordingAccepted = true;
                    } else {
                        tipsText.setText("松开手指，取消发送");
                        recordingAccepted = false;
                    }
                    break;
            }
            // Every event is consumed, so the button keeps receiving the rest of the gesture after
            // the down event.
            return true;
        }
    }

    /**
     * Resets the voice UI, stops the timer and the recorder, then decides from recordElapsed.
     * Below 300 ticks it only warns and resets. Otherwise it sends when the recording was accepted
     * or forced by the limit, and deletes the file when it was not.
     */
    public final void finishVoiceRecording() {
        audioText.setText("按住 说话");
        audioTipsLayout.setVisibility(View.GONE);
        tipsText.setText("手指上滑，取消发送");
        cancelRecordTimer();
        stopVideoRecording();
        if (recordElapsed < 300) {
            recordElapsed = 0;
            ToastUtils.show((ChatActivity.this), "说话时间太短！");
            return;
        }
        // The duration is MathUtil.divide(recordElapsed, 1000.0) rounded up with Math.ceil and
        // stored as the message time.
        if (recordingAccepted || pendingTooShort) {
            int time = (int) Math.ceil(MathUtil.divide(recordElapsed, 1000.0));
            MessageExt options = new MessageExt();
            options.setTime(time);
            sendMessage2("audio", recordFilePath, options);
        } else {
            com.blankj.utilcode.util.FileUtils.delete(recordFilePath);
        }

        recordElapsed = 0;
        pendingTooShort = false;
    }

    /**
     * Shows the location tip and requests coarse and fine location with the caller's code: 200 to
     * pick a place to send, 201 to open sharedLocation on the map.
     */
    public final void requestLocationPermission(int requestCode) {
        DialogUtils.showPermissionTips(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    /**
     * Closes the tip dialogs, then resumes the action that asked, keyed by request code. A denial
     * opens a settings dialog, except for the call codes 1091 and 1092, where a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //关闭对应的弹窗
        DialogUtils.dismissPermissionTips(permissions);
        if (requestCode == 200) {
            // 定位权限
            if (GrantUtils.allGranted(grantResults)) {
                Intent locationIntent = new Intent(this, LocationActivity.class);
                startActivityForResult(locationIntent, 101);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求定位权限", "我们需要使用定位权限查看地址，请允许访问！");
            }
        } else if (requestCode == 201) {
            // 定位权限
            if (GrantUtils.allGranted(grantResults)) {
                Intent intent = new Intent(this, AmapActivity.class);
                intent.putExtra("location", new Gson().toJson(sharedLocation));
                startActivity(intent);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求定位权限", "我们需要使用定位权限查看地址，请允许访问！");
            }
        } else if (requestCode == 192) {
            if (GrantUtils.allGranted(grantResults)) {
                //视频录制或者拍照
                Intent intent = new Intent(this, RecordActivity.class);
                intent.putExtra("takingPhoto", true);
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求相机权限", "我们需要使用相机权限以拍摄照片，请允许访问！");
            }
        } else if (requestCode == 193) {
            if (GrantUtils.allGranted(grantResults)) {
                intent = new Intent(this, AlbumSelectionActivity.class);
                startActivityForResult(intent, 96);
                overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求相册权限", "我们需要访问您的相册以选择内容，请允许访问！");
            }
        } else if (requestCode == 180) {
            if (GrantUtils.allGranted(grantResults)) {
                //文件管理器事件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 180);
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限",
                        "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        } else if (requestCode == 181) {
            if (GrantUtils.allGranted(grantResults)) {
                //下载文件
                FileDownloader.downloadFile(mainActivity, selectedMessage.getData());
            } else {
                DialogUtils.showPermissionSettingsDialog(this, "请求存储权限",
                        "用于在添加、制作、上传、发布、分享、下载、识别图片和视频等场景中读取和写入相册和文件内");
            }
        } else if (requestCode == 1090) {
            if (!GrantUtils.allGranted(grantResults)) {
                DialogUtils.showPermissionSettingsDialog(this, "请求录音权限",
                        "用于发送语音消息、拍摄视频时使用");
            }
        } else if (requestCode == 1091) {
            if (GrantUtils.allGranted(grantResults)) {
                startVoipAudioCall();
            }
        } else if (requestCode == 1092) {
            if (GrantUtils.allGranted(grantResults)) {
                startVoipVideoCall();
            }
        }
    }


    /**
     * Allows launches again. When multi-select was left on, it leaves it; otherwise it binds the
     * face helper to this input box again.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.canStartActivity = true;
        //退出多选模式
        if (choiceLayout.getVisibility() == View.VISIBLE) {
            exitSelectionMode();
        }else if(messageInput != null && faceInputHelper != null){
            faceInputHelper.setEditText(messageInput);
        }
    }

    /**
     * Playback stops whenever the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopAudioPlayback();
    }

    /**
     * Loads the anchor's full history or the first page, builds the adapter with its click and
     * long-press handling, and sets up a reversed layout stacked from the end. It then scrolls to
     * the newest message or to the anchor, and listens for the keyboard closing.
     */
    public final void initMessageList() {
        if (chatObject.getId() != null) {
            if (anchorMessage != null) {
                messages = app.getChatMessages(chatObject.getId().toString());
            } else {
                messages = app.getChatMessagesPaged(chatObject.getId().toString(), pageIndex);
            }
        } else {
            messages = new ArrayList<>();
        }
        // For the user chat whose chat id is 7, the settings button is hidden, and an empty
        // history gets a greeting message created through the application.
        if (chatObject.getChatId() == 7 && chatObject.getChatType().equals("user")) {
            moreButton.setVisibility(View.GONE);
            if (messages.size() == 0) {
                User fromUser = new User();
                fromUser.setId(7);
                fromUser.setNickname("示例客服");
                fromUser.setAvater(chatObject.getAvater());
                this.app.createMessage(loginUser, fromUser, "您好，请问有什么可以帮助你的么？", "text");
            }
        }
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        boolean showNickname = false;
        if (group != null) {
            showNickname = group.getShowNickname() == 1;
        }
        chatAdapter = new ChatListAdapter(this, loginUser, app, new AiActionListener() {
            @Override
            public void onMessageLongClick(View v, int position, Message message) {
                // Long-pressing a sender's avatar in a group inserts an @ mention and opens text
                // mode. Any other long press records the position and opens the message menu.
                if (v.getId() == R.id.left_avatar) {
                    ChatObject curChatObject = ChatActivity.this.chatObject;
                    if (curChatObject != null && curChatObject.getChatType().equals("group")) {
                        messageInput.insertMention("@" + message.getFrom_name(), "", message.getFrom_id().toString());
                        switchInputMode("text");
                    }
                } else {
                    clickedPosition = position;
                    //弹出菜单
                    showMessageMenu(message, v);
                }
            }

            @Override
            public void onMessageClick(View v, int position, Message message) {
                if (message.getType().equals("audio_call")) {
                    startVoipAudioCall();
                } else if (message.getType().equals("video_call")) {
                    startVoipVideoCall();
                } else if (v.getId() == R.id.iv_send_fail) {
                    chatAdapter.remove(position);
                    app.deleteMessage(message.getId());
                    android.os.Message newMessage = new android.os.Message();
                    newMessage.obj = message;
                    newMessage.what = 15;
                    handler.sendMessage(newMessage);
                } else if (v.getId() == R.id.left_im_msg || v.getId() == R.id.right_im_msg || v.getId() == R.id.right_fl_video || v.getId() == R.id.left_fl_video) {
                    // Image and video bubbles open the preview screen for this chat, starting at
                    // the tapped message, with request code 439.
                    if (chatObject.getId() != null) {
                        Intent intent = new Intent(ChatActivity.this, MessageImageAndVideoPreviewActivity.class);
                        intent.putExtra("chatObjId", chatObject.getId().toString());
                        intent.putExtra("messageId", message.getId());
                        startActivityForResult(intent, 439);
                    }
                } else if (v.getId() == R.id.right_location || v.getId() == R.id.left_location) {
                    MessageExt options = message.getOptions();
                    if (options == null) {
                        return;
                    }
                    sharedLocation = new Location();
                    sharedLocation.setTitle(options.getLocationTitle());
                    sharedLocation.setDetail(options.getLocationDetail());
                    sharedLocation.setLatitude(options.getLatitude());
                    sharedLocation.setLongitude(options.getLongitude());
                    if (!PermissionUtils.hasLocationPermissions(ChatActivity.this)) {
                        requestLocationPermission(201);
                        return;
                    }
                    Intent intent = new Intent(ChatActivity.this, AmapActivity.class);
                    intent.putExtra("location", new Gson().toJson(sharedLocation));
                    startActivity(intent);
                } else if (v.getId() == R.id.ll_left_reply_content || v.getId() == R.id.ll_right_reply_content) {
                    Message replyMsg = message.getReplyMsg();
                    if (replyMsg == null) {
                        return;
                    }
                    // Tapping a quoted reply opens its original by type. Audio plays through
                    // playAudioMessage with no bubble icon and position 0.
                    switch (replyMsg.getType()) {
                        case "image":
                            ImagePreview.getInstance()
                                    .setContext(ChatActivity.this)
                                    .setImage(replyMsg.getData())
                                    .setEnableClickClose(true)
                                    .setEnableDragClose(true)
                                    .start();
                            break;
                        case "video":
                            if (replyMsg.getOptions() == null) {
                                return;
                            }
                            Intent videoIntent = new Intent(ChatActivity.this, VideoPlayActivity.class);
                            videoIntent.putExtra("videoPath", replyMsg.getData());
                            videoIntent.putExtra("poster", replyMsg.getOptions().getPoster());
                            startActivity(videoIntent);
                            break;
                        case "audio":
                            playAudioMessage(replyMsg.getData(), null, 0);
                            break;
                        case "card":
                            if (replyMsg.getOptions() == null) {
                                return;
                            }
                            Intent cardIntent = new Intent(ChatActivity.this, UserBaseActivity.class);
                            cardIntent.putExtra("userId", replyMsg.getOptions().getId());
                            cardIntent.putExtra("type", 2);
                            startActivity(cardIntent);
                            break;
                        case "location":
                            if (replyMsg.getOptions() == null) {
                                return;
                            }
                            MessageExt options = replyMsg.getOptions();
                            if (options == null) {
                                return;
                            }
                            sharedLocation = new Location();
                            sharedLocation.setTitle(options.getLocationTitle());
                            sharedLocation.setDetail(options.getLocationDetail());
                            sharedLocation.setLatitude(options.getLatitude());
                            sharedLocation.setLongitude(options.getLongitude());
                            if (!PermissionUtils.hasLocationPermissions(ChatActivity.this)) {
                                requestLocationPermission(201);
                                return;
                            }
                            Intent locationIntent = new Intent(ChatActivity.this, AmapActivity.class);
                            locationIntent.putExtra("location", new Gson().toJson(sharedLocation));
                            startActivity(locationIntent);
                            break;
                    }
                    return;
                } else if (v.getId() == R.id.ll_left_file || v.getId() == R.id.ll_right_file) {
                    // A file message whose path is an image or a video is previewed directly.
                    // Other files open the file screen, whose result with request code 182 updates
                    // the row.
                    if (FileDownloader.isImage(message.getData())) {
                        ImagePreview.getInstance()
                                .setContext(ChatActivity.this)
                                .setImage(message.getData())
                                .setEnableClickClose(true)
                                .setEnableDragClose(true)
                                .start();
                        return;
                    } else if (FileDownloader.isVideo(message.getData())) {
                        Intent videoIntent = new Intent(ChatActivity.this, VideoPlayActivity.class);
                        videoIntent.putExtra("videoPath", message.getData());
                        startActivity(videoIntent);
                        return;
                    }
                    Intent intent1 = new Intent(ChatActivity.this, ChatFileActivity.class);
                    intent1.putExtra("message", new Gson().toJson(message));
                    startActivityForResult(intent1, 182);
                } else if (message.getType().equals("text")) {
                    // A text that StringUtils treats as a phone number offers to call or copy it.
                    if (StringUtils.isPhoneNumber(message.getData())) {
                        showUserCardDialog(message);
                    }
                }
            }

        });
        // Load-more is registered with the adapter but starts disabled.
        chatAdapter.setOnLoadMoreListener(this, recyclerView);
        chatAdapter.setEnableLoadMore(false);
        //设置弹出菜单监听器
        app.setChatListAdapter(chatAdapter);
        chatAdapter.setNewData(messages);
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        recyclerView.getItemAnimator();
        recyclerView.setAdapter(chatAdapter);
        // Reverse layout with stack-from-end makes adapter index 0 the bottom row. That is why new
        // messages are added at 0 and scrolling to the newest targets position 0.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        chatAdapter.setShowNickname(showNickname);
        if (anchorMessage == null) {
            recyclerView.scrollToPosition(0);
        } else {
            // The loop continues after a match, so the last matching index is the one scrolled to.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equals(anchorMessage.getId())) {
                    recyclerView.scrollToPosition(i);
                }
            }
        }
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(this, new com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // When the keyboard closes, the input area follows inputMode: action and face keep
                // it shown for their panels, and other modes collapse it.
                if (height == 0) {
                    //激活聊天表情列表弹出，否则隐藏
                    boolean show = inputMode.equals("action") || inputMode.equals("face");
                    setInputAreaVisible(show);
                }
            }
        });
    }

    public void showSoftInput() {
        inputMethodManager.showSoftInput(messageInput, 0);
    }

    /**
     * Bottom dialog for a phone-number text. Call opens the dialer prefilled with a tel: URI, copy
     * puts the number on the clipboard, and each choice closes the dialog.
     */
    public void showUserCardDialog(Message message) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle);  //添加动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView tv_call = dialog.findViewById(R.id.tv_call);
        TextView tv_copy = dialog.findViewById(R.id.tv_copy);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + message.getData()));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(ChatActivity.this, message.getData());
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Drops the handler's pending messages, removes the adapter registration and stops the
     * proximity listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        app.setChatListAdapter(null);
        sensorManager.unregisterListener(proximitySensorListener);
        // The chat is no longer open, unless another chat screen has taken over since.
        if (app.getMainHandler() == handler) {
            app.clearSession();
        }
    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom() {
        // Queues code 19 instead of scrolling directly, so the scroll runs after handler messages
        // that were queued earlier.
        android.os.Message newMessage = new android.os.Message();
        newMessage.what = 19;
        handler.sendMessage(newMessage);
    }

    /**
     * The activity's own progress callback does nothing; video uploads pass their own listener.
     */
    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done, Message message) {

    }

    /**
     * 滚动到特定聊天记录
     */
    public void scrollToPosition(int index) {
        // Scrolls so that item index sits with a 200 px offset from the list's start edge.
        if (recyclerView != null) {
            layoutManager.scrollToPositionWithOffset(index, 200);
        }
    }

    /**
     * Saves the draft under draftKey with commit, which writes synchronously; the saved text is
     * empty when nothing is typed. It then sets result 201.
     */
    @Override
    public void onPause() {
        super.onPause();
        //保存草稿
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(draftKey, inputText);
        editor.commit();
        setResult(201);
    }

    // The upload, to-text and member-list callbacks of this package reach the screen's state
    // through these.
    public static ChatListAdapter getMessageAdapter(ChatActivity activity) {
        // Each accessor returns or replaces the live field, so a caller that changes the returned
        // list or adapter changes the screen's state directly.
        return activity.chatAdapter;
    }

    public static List<Message> getMessageList(ChatActivity activity) {
        return activity.messages;
    }

    public static LinearLayoutManager getLayoutManager(ChatActivity activity) {
        return activity.layoutManager;
    }

    /**
     * A new ChatManager is created on every call.
     */
    public static ChatManager getChatManager(ChatActivity activity) {
        return new ChatManager(activity);
    }

    public static GroupListAdapter getGroupUserAdapter(ChatActivity activity) {
        return activity.groupListAdapter;
    }

    public static List<GroupUser> getAllGroupUsers(ChatActivity activity) {
        return activity.allGroupUsers;
    }

    public static void setAllGroupUsers(ChatActivity activity, List<GroupUser> groupUsers) {
        activity.allGroupUsers = groupUsers;
    }

    public static List<GroupUser> getGroupUserList(ChatActivity activity) {
        return activity.filteredGroupUsers;
    }

    public static void setGroupUserList(ChatActivity activity, List<GroupUser> groupUsers) {
        activity.filteredGroupUsers = groupUsers;
    }

    public static Group getGroup(ChatActivity activity) {
        return activity.group;
    }

    public static LoginUser getCurrentUser(ChatActivity activity) {
        return activity.loginUser;
    }
}
