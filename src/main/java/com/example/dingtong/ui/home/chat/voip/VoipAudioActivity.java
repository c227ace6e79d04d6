/*
 * Runs a one-to-one audio call screen over WebRTC and uses the app's chat socket for signaling.
 * onCreate reads the call details from the intent, switches audio to in-communication speakerphone
 * mode and starts the ringtone. It then calls initView, which calls startCall, and startCall
 * builds the PeerConnectionManager only once microphone permission is held. Incoming signaling
 * reaches messageHandler, which is registered on the application object, and outgoing signaling
 * leaves through the send methods, each wrapping a Message. Every hang-up path ends in endCall,
 * which stops the ringtone, may send a call record, returns that record as the activity result and
 * closes the peer connection.
 */
package com.example.dingtong.ui.home.chat.voip;

import android.Manifest;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.webrtc.PeerConnectionManager;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;

import app.permission.GrantResults;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.UuidUtils;

public class VoipAudioActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Counts timer ticks at one per millisecond, not seconds, so the 15 * 1000 and 30 * 1000
     * checks in startCallTimeout mean about 15 s and 30 s.
     */
    public int elapsedSeconds;
    public LinearLayout callView;
    public RoundedImageView headImage;

    public LinearLayout ringView;
    public ImageView ringHangoffButton;
    public ImageView ringPickupButton;

    public TextView nameText;
    public TextView tipsText;
    public Chronometer callTimer;

    public ImageView micButton;
    public TextView micTipsText;
    public ImageView talkingHangupButton;
    public ImageView speakerButton;
    public TextView speakerTipsText;

    public PeerConnectionManager peerConnectionManager;
    public EglBase eglBase;
    public Myapplication app;
    public MainActivity mainActivity;
    public LoginUser loginUser;
    /**
     * Comes from the "type" extra and defaults to 0. Under 0 the ring view with a pickup button is
     * shown and targetId is filled. Under 1 the call view is shown after permission, fromId is
     * filled, a request goes out and the timeout starts. Only callType 1 produces a call record.
     */
    public int callType;
    /**
     * Only one of targetId and fromId is set, depending on callType. Most send methods use
     * targetId when it is non-null and fall back to fromId, but sendOffer uses only targetId and
     * sendCallResponse uses only fromId.
     */
    public Integer targetId;
    public String userName;
    public String avatarUrl;
    public Integer fromId;

    public Timer timer;
    public TimerTask timerTask;

    //是否开启麦克风
    public boolean micOn = true;
    //是否开启扬声器
    public boolean speakerOn = true;

    public ImageLoader avatarLoader;
    public AudioManager audioManager;
    /**
     * Handles only what == 0 with a Message in obj, and only after onCreate registers it through
     * setGroupHandler. The type checks are separate ifs, but one string matches at most one of
     * them.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) return;
            Message message = (Message) msg.obj;
            //转发视频通话应答
            if (message.getType().equals("video_call_res"))
                applyAnswer(message.getFrom_id().toString(), message.getData());
            //转发ICE信令
            if (message.getType().equals("video_call_ice"))
                handleIceCandidate(message);
            //通话发起信令
            if (message.getType().equals("video_call_offer")) {
                // An offer cancels the no-answer timer first, so a slow peer is not hung up on
                // while the offer is handled.
                stopCallTimeout();
                // Answers on behalf of fromId, the field that is set only when callType is 1,
                // rather than on behalf of the message's from_id.
                peerConnectionManager.handleOffer(fromId.toString(), message.getData());
            }
            //通话中断信令
            if (message.getType().equals("video_call_hang_up")) {
                // A remote hang-up sends no signal back and passes code 1, which sendCallRecord
                // maps to status 2 while the chronometer still reads 00:00.
                endCall(1);
            }
        }
    };


    /**
     * The default ringtone, started in onCreate for both call types. It is stopped on pickup, when
     * the remote stream arrives, or in endCall.
     */
    public Ringtone ringtone;

    /**
     * Needs userName, avatarUrl and callType from onCreate before it runs. Under callType 0 the
     * ring view replaces the call view. Under callType 1 the layout defaults stay here, and
     * startCall makes the call view visible. It always ends by calling startCall.
     */
    public final void initView() {
        callView = findViewById(R.id.ll_call_view);
        headImage = findViewById(R.id.head_img);
        nameText = findViewById(R.id.tv_name);

        tipsText = findViewById(R.id.tv_tips);
        callTimer = findViewById(R.id.timer);

        micButton = findViewById(R.id.mic_btn);
        micButton.setOnClickListener(this);
        // The selected state starts equal to micOn, so the first tap and the button stay in step.
        micButton.setSelected(micOn);
        micTipsText = findViewById(R.id.tv_mic_tips);

        talkingHangupButton = findViewById(R.id.talking_hangup);
        talkingHangupButton.setOnClickListener(this);

        speakerButton = findViewById(R.id.switch_speaker);
        speakerButton.setOnClickListener(this);
        speakerButton.setSelected(speakerOn);
        speakerTipsText = findViewById(R.id.tv_speaker_tips);

        ringView = findViewById(R.id.ring_view);
        ringHangoffButton = findViewById(R.id.ring_hangoff);
        ringHangoffButton.setOnClickListener(this);
        ringPickupButton = findViewById(R.id.ring_pickup_audio);
        ringPickupButton.setOnClickListener(this);

        nameText.setText(userName);

        avatarLoader.loadImage(headImage, avatarUrl);


        if (callType == 0) {
            callView.setVisibility(View.INVISIBLE);
            ringView.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
        }

        startCall();
    }

    /**
     * Can run more than once: from initView, after a permission grant, and again after returning
     * from the settings page. Without RECORD_AUDIO it only prompts and returns, and it builds
     * nothing. With the permission it creates a fresh EglBase and PeerConnectionManager and
     * prepares the local side under the logged-in user's id.
     */
    public final void startCall() {
        if (!PermissionUtils.hasRecordAudioPermission(this)) {
            //权限提示
            DialogUtils.showPermissionTips(this, Manifest.permission.RECORD_AUDIO);
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1091);
            // Returning here leaves peerConnectionManager null, and the mic and pickup buttons
            // call it without a check.
            return;
        }

        eglBase = EglBase.create();
        peerConnectionManager = new PeerConnectionManager(this, eglBase);
        peerConnectionManager.prepareCall(loginUser.getId().toString());
        // Under callType 1 the remote side is prepared from fromId, a call request is sent, and
        // the 30 s no-answer timer starts. Under callType 0 the screen waits for the pickup
        // button.
        if (callType == 1) {
            callView.setVisibility(View.VISIBLE);
            ringView.setVisibility(View.GONE);
            peerConnectionManager.prepareReceiver(fromId.toString());
            sendCallRequest(fromId);
            startCallTimeout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从应用设置页返回后重新检查权限
        if (requestCode == 999) {
            // startCall checks the permission again and prompts again if it is still missing.
            startCall();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局
        setContentView(R.layout.activity_voip_audio);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //应用上下文,获取登录用户
        this.mainActivity = (MainActivity) MainActivity.getActivity();
        app = (Myapplication) getApplication();
        // Registers the handler before any signaling can arrive for this screen. onDestroy clears
        // it.
        app.setGroupHandler(messageHandler);
        avatarLoader = new ImageLoader();
        loginUser = app.loadLoginUser();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        //设置为扬声器模式
        audioManager.setSpeakerphoneOn(true);
        //设置为通话模式
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
        ringtone.play();

        //接收外部传参
        Intent intent = getIntent();
        // The targetId and fromId extras each default to 0. The avatar and name extras must be
        // read before initView uses them.
        callType = intent.getIntExtra("type", 0);
        if (callType == 0) {
            targetId = intent.getIntExtra("targetId", 0);
        } else if (callType == 1) {
            fromId = intent.getIntExtra("fromId", 0);
        }
        avatarUrl = intent.getStringExtra("avatar");
        userName = intent.getStringExtra("name");

        initView();
    }

    @Override
    public void onBackPressed() {
        // The chronometer becomes visible only in onRemoteStream, so the dialog appears only once
        // audio is flowing. Before that, back presses do nothing, because super is not called.
        if (callTimer.getVisibility() == View.VISIBLE) {
            DialogUtils.showAlertDialog(this, "通话挂断", "当前正在通话中，是否立即挂断", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    sendHangUpSignal();
                    endCall(0);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the no-answer timer so it cannot run endCall after the screen is gone. It then
        // restores normal audio routing and unregisters the handler.
        stopCallTimeout();
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        app.setGroupHandler(null);
        app.setInitialized(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs for any request code, so every permission result is treated as the microphone
        // request from startCall.
        DialogUtils.dismissPermissionTips(permissions);
        if (!GrantResults.allGranted(grantResults)) {
            // A denial offers the app's settings page, and the result code 999 reruns startCall.
            // Cancel instead sends a hang-up and ends the call with code 0.
            DialogUtils.showConfirmDialog(this, "请求权限", "需要获取麦克风权限才能进行语音通话，是否立即获取", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 999);
                }

                @Override
                public void onCancel() {
                    sendHangUpSignal();
                    endCall(0);
                }
            });
        } else {
            startCall();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开启麦克风
            case R.id.mic_btn:
                micOn = !micOn;
                micButton.setSelected(micOn);
                micTipsText.setText(micOn ? "麦克风已开" : "麦克风已关");
                // Requires peerConnectionManager, which exists only once startCall got past the
                // permission check.
                peerConnectionManager.setAudioEnabled(micOn);
                break;
            //响铃中挂断
            case R.id.ring_hangoff:
                sendHangUpSignal();
                endCall(0);
                break;
            //通话中挂断
            case R.id.talking_hangup:
                sendHangUpSignal();
                endCall(0);
                break;
            //扬声器模式切换
            case R.id.switch_speaker:
                speakerOn = !speakerOn;
                speakerButton.setSelected(speakerOn);
                speakerTipsText.setText(speakerOn ? "扬声器已开" : "扬声器已关");
                // Both branches reapply MODE_IN_COMMUNICATION; only the speakerphone flag differs.
                if(speakerOn) {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }else {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                break;
            //接听
            case R.id.ring_pickup_audio:
                // Dials targetId, which is set only for callType 0, the only case in which the
                // ring view is shown.
                peerConnectionManager.call(targetId.toString());
                callView.setVisibility(View.VISIBLE);
                ringView.setVisibility(View.GONE);
                ringtone.stop();
                break;
        }
    }

    /**
     * atId is the end reason passed to sendCallRecord: callers here pass 0 for a local hang-up, 1
     * for a remote hang-up and 3 for the timeout. Under callType 0 the record is null, and Gson
     * writes it as the text null. The caller gets it as the "message" extra with result code 110.
     */
    public void endCall(int atId) {
        ringtone.stop();
        Message record = sendCallRecord(atId);
        Intent intent = new Intent();
        intent.putExtra("message", new Gson().toJson(record));
        setResult(110, intent);
        finish();
        // finish() only schedules teardown, so the peer connection is still closed in this same
        // call.
        if (peerConnectionManager != null)
            peerConnectionManager.close();
    }

    /**
     * Posts its work to the UI thread, so it can be called from any thread. Setting the base to
     * now starts the chronometer at 00:00, and sendCallRecord later reads that text to decide
     * whether the call connected.
     */
    public void onRemoteStream(MediaStream stream) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipsText.setVisibility(View.GONE);
                callTimer.setBase(SystemClock.elapsedRealtime());
                callTimer.start();
                callTimer.setVisibility(View.VISIBLE);
                ringtone.stop();
            }
        });
    }

    public final void applyAnswer(String fromId, String sdpJson) {
        peerConnectionManager.handleAnswer(fromId, sdpJson);
    }

    public final void handleIceCandidate(Message message) {
        // Reads the JSON written by sendIceCandidate: id holds sdpMid, label holds sdpMLineIndex
        // and candidate holds the sdp line.
        JSONObject json = JSON.parseObject(message.getData());
        IceCandidate candidate = new IceCandidate(json.getString("id"), json.getInteger("label"), json.getString("candidate"));
        peerConnectionManager.addRemoteIceCandidate(message.getFrom_id().toString(), candidate);
    }

    /**
     * Sends a local SDP as video_call_res to fromId. messageHandler routes that same type to
     * applyAnswer.
     */
    public void sendCallResponse(String sdpJson) {
        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setData(sdpJson);
        message.setType("video_call_res");

        message.setTo_id(fromId);
        message.setTo_name(userName);
        message.setTo_avater(avatarUrl);
        message.setFrom_id(loginUser.getId());
        message.setChat_type("user");
        mainActivity.nettyClient.sendMessage(message);
    }

    public final Message sendCallRecord(int atId) {
        // Under any callType other than 1 it returns null without stopping the chronometer or
        // sending anything.
        if (callType != 1) return null;
        callTimer.stop();

        // Any duration on the chronometer gives status 0. At 00:00 the status is 1 for atId 0 and
        // 2 for any other atId, and then atId 3 or 2 overrides it to 3 or 4. Example: the timeout
        // passes atId 3 and gives status 3. A remote hang-up before audio passes atId 1 with text
        // 00:00 and gives status 2.
        int status = 1;
        if (!callTimer.getText().toString().equals("00:00")) {
            status = 0;
        } else if (atId != 0) {
            status = 2;
        }

        if (atId == 3)
            status = 3;
        else if (atId == 2)
            status = 4;

        // The ternary binds more loosely than +, so atId 2 gives only the interruption text. Every
        // other case appends the chronometer text, for example 通话时长 01:25.
        String data = atId == 2 ? "通话中断 " : "通话时长 " + callTimer.getText().toString();

        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setData(data);
        message.setType("audio_call");

        // Falls back to fromId because targetId is null under callType 1.
        message.setTo_id(targetId == null ? fromId : targetId);
        message.setTo_name(userName);
        message.setTo_avater(avatarUrl);
        message.setFrom_id(loginUser.getId());
        message.setChat_type("user");
        message.setCreate_time(new Date().getTime());

        message.setFrom_avater(loginUser.getAvater());
        message.setAtId(status);
        mainActivity.nettyClient.sendMessage(message);
        return message;
    }

    /**
     * Sends the type that messageHandler treats as a remote hang-up. Local hang-ups and the
     * timeout send it before endCall, but a hang-up that came from the peer does not.
     */
    public void sendHangUpSignal() {

        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setData("挂断");
        message.setType("video_call_hang_up");

        message.setTo_id(targetId == null ? fromId : targetId);
        message.setTo_name(userName);
        message.setTo_avater(avatarUrl);
        message.setFrom_id(loginUser.getId());
        message.setChat_type("user");
        mainActivity.nettyClient.sendMessage(message);
    }

    /**
     * Writes a local candidate under the same three keys that handleIceCandidate reads back.
     */
    public void sendIceCandidate(IceCandidate candidate) {
        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        JSONObject json = new JSONObject();
        json.put("id", candidate.sdpMid);
        json.put("label", candidate.sdpMLineIndex);
        json.put("candidate", candidate.sdp);
        message.setData(json.toJSONString());
        message.setType("video_call_ice");

        message.setTo_id(targetId == null ? fromId : targetId);
        message.setTo_name(userName);
        message.setTo_avater(avatarUrl);
        message.setFrom_id(loginUser.getId());
        message.setChat_type("user");
        mainActivity.nettyClient.sendMessage(message);
    }

    public void sendOffer(String sdpJson) {
        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setData(sdpJson);
        message.setType("video_call_offer");

        // Uses targetId only, which is set only under callType 0.
        message.setTo_id(targetId);
        message.setTo_name(userName);
        message.setTo_avater(avatarUrl);
        message.setFrom_id(loginUser.getId());
        message.setChat_type("user");
        mainActivity.nettyClient.sendMessage(message);
    }

    /**
     * Carries no data, only the caller's id and avatar with atId 0. The parameter shadows the
     * targetId field, and startCall passes fromId.
     */
    public void sendCallRequest(Integer targetId) {
        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setType("video_call_req");

        message.setTo_id(targetId);
        message.setTo_name(userName);
        message.setTo_avater(avatarUrl);
        message.setFrom_id(loginUser.getId());
        message.setFrom_avater(loginUser.getAvater());
        message.setChat_type("user");
        message.setAtId(0);
        mainActivity.nettyClient.sendMessage(message);
    }

    /**
     * Schedules a task every millisecond. At 15 000 ticks it shows a hint, and at 30 000 ticks it
     * cancels itself, then hangs up and ends the call with code 3 on the UI thread. Ticks are
     * counted rather than clock time, and Timer delays each run from the previous one, so late
     * ticks stretch the wait.
     */
    public void startCallTimeout() {
        timer = new Timer();
        elapsedSeconds = 0;
        //每毫秒计数一次
        timerTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                if (elapsedSeconds == 15 * 1000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipsText.setText("暂时无法接通，建议稍后尝试...");
                        }
                    });
                };
                if (elapsedSeconds == 30 * 1000) {
                    // Cancelling from inside the task is allowed: the current run finishes, and no
                    // more runs follow.
                    stopCallTimeout();
                    //自动挂断
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendHangUpSignal();
                            endCall(3);
                        }
                    });

                }
            }
        };
        timer.schedule(timerTask, 1, 1);
    }

    /**
     * Called when an offer arrives and in onDestroy. Before startCallTimeout runs, timer is null,
     * so only the count is reset. startCallTimeout sets timer and timerTask together, so checking
     * timer covers both.
     */
    public void stopCallTimeout() {
        elapsedSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
    }
}
