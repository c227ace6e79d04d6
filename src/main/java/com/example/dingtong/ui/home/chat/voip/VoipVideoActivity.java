/*
 * Runs one side of a one-to-one WebRTC video call: it plays the ringtone, gets microphone and
 * camera permissions, and builds a PeerConnectionManagers over a shared EglBase. It swaps offers,
 * answers, ICE candidates and hang-ups with the peer as Message objects, sent through
 * MainActivity's netty client and received through the handler it registers on Myapplication. With
 * type 1 it sends a call request to fromId, waits for an offer and gives up after a ring timer;
 * with type 0 it shows the ring layout and, on pickup, calls targetId. Incoming streams are drawn
 * into big and small FrameLayouts that the user can swap, and on finish a call record is returned
 * as JSON with result code 110.
 */
package com.example.dingtong.ui.home.chat.voip;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.config.webrtc.PeerConnectionManagers;
import com.example.dingtong.home.entity.LoginUser;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ConfirmCallback;
import app.util.DialogUtils;
import app.util.PermissionUtils;
import app.util.UuidUtils;

import app.util.ConfirmCallback;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.permission.PermissionResults;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * One click listener serves every button, keyed by view ID.
 */
public class VoipVideoActivity extends AppCompatActivity implements View.OnClickListener{
    /** The mark of a call picked up on VoipRingingActivity: this screen answers it at once. */
    public static final String EXTRA_KEY = "ringing";
    /**
     * Only when the intent's EXTRA_KEY extra equals this value, and startCall has already built
     * peerManagers, does initView press the pickup button by code.
     */
    public static final String EXTRA_VALUE = "picked_up";
    public MainActivity mainActivity;
    public LinearLayout callLayout;
    public LinearLayout ringLayout;
    public PeerConnectionManagers peerManagers;
    public ImageView micButton;
    public ImageView ringHangUpButton;
    public ImageView micHangOffButton;
    public ImageView ringPickupButton;
    public ImageView switchCameraButton;
    public SurfaceViewRenderer localRenderer;
    public SurfaceViewRenderer remoteRenderer;
    public EglBase eglBase;                      // EGL 渲染上下文（GPU 渲染视频帧用）
    public AudioManager audioManager;            // Android 音频系统控制（扬声器/麦克风）
    /**
     * Tracks which camera is active so the local preview is mirrored only for the front one; it
     * flips only after a switch reports success.
     */
    public boolean frontCamera = true;
    /**
     * Current mic state, kept in step with micButton's selected state and the peer's local audio.
     */
    public boolean micOn = true;
    public Chronometer timer;
    public TextView micTipsText;
    public TextView tipsText;
    public ImageLoader imageLoader;
    public TextView nameText;
    public RoundedImageView headImage;
    public String headImageUrl;
    public String name;
    public Myapplication myapplication;
    public LoginUser loginUser;
    /**
     * True while flBigWindowVideo holds the local renderer and false while it holds the remote
     * one; the fl_small click reads it to pick the swap direction.
     */
    public boolean isViewChanged;
    /**
     * Call side from the intent extra "type", default 0: 0 reads targetId and starts on the ring
     * layout, 1 reads fromId and sends a call request at once.
     */
    public int type;
    public RelativeLayout ringing;
    public Timer timer2;
    public TimerTask timerTask;
    /**
     * Ticks of the ring timer, one per millisecond; reset by stopRingTimer.
     */
    public int countRing;
    public FrameLayout flSmallWindowVideo;
    public FrameLayout flBigWindowVideo;
    public FrameLayout flContent;
    /**
     * Set only for type 0; the send methods fall back to fromId when it is null.
     */
    public Integer targetId;
    /**
     * Blocks a second camera switch from starting before the first one's callback arrives.
     */
    public boolean isSwitching;
    public Integer fromId;
    public Ringtone ringtone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 允许窗口布局延伸到屏幕之外
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_voip_video);
        // Kept for its nettyClient, which every send method dereferences.
        mainActivity = (MainActivity) MainActivity.getActivity();
        myapplication = (Myapplication) getApplication();
        // Routes incoming call messages to messageHandler; onDestroy clears it again.
        myapplication.setGroupHandler(messageHandler);
        imageLoader = new ImageLoader();
        loginUser = myapplication.loadLoginUser();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone plus communication mode sends call audio to the loudspeaker; onDestroy
        // restores both.
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
        // Rings on both call sides; stopped by pickup, by rendering the remote stream, or by
        // finishCall.
        ringtone.play();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // The peer ID lands in targetId or fromId by side, so exactly one of them is set for types
        // 0 and 1 and neither for other values.
        if(type == 0){
            targetId = intent.getIntExtra("targetId", 0);
        }else if(type == 1){
            fromId = intent.getIntExtra("fromId", 0);
        }
        headImageUrl = intent.getStringExtra("avatar");
        name = intent.getStringExtra("name");
        // Must run after type, name and avatar are read, since it branches on type and shows name
        // and avatar before starting the call.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a ring timer that may still be pending so it cannot hang up after the screen is
        // gone.
        stopRingTimer();
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        myapplication.setGroupHandler(null);
        myapplication.setInitialized(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the return from the app-details settings screen opened after a refused
        // permission; startCall re-checks both permissions and asks again if one is still missing.
        if(requestCode == 999){
            startCall();
        }
        if(requestCode == 2048){
            Settings.canDrawOverlays(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // startCall asks for one permission at a time, so a grant here re-enters it, which then
        // asks for the camera after the microphone, or starts the call once both are held.
        DialogUtils.dismissPermissionTips(permissions);
        if (PermissionResults.allGranted(grantResults)) {
            startCall(); // 权限通过，开始通话
        } else {
            // 权限被拒，提示跳转到设置页面
            DialogUtils.showConfirmDialog(
                    VoipVideoActivity.this,
                    "请求权限",
                    "需要获取麦克风和相机权限才能进行视频通话，是否立即获取",
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Comes back with request code 999, which onActivityResult answers by
                            // calling startCall again.
                            startActivityForResult(intent, 999);
                        }

                        @Override
                        public void onCancel() {
                            // Refusing ends the call: the peer gets a hang-up and finishCall(0)
                            // closes this screen.
                            sendHangUp();
                            finishCall(0);
                        }
                    });
        }
    }



    /**
     * Created on the thread that builds the activity, so it runs on that thread's looper. Only
     * what == 0 is handled, with msg.obj a Message whose type picks the step: answer, ICE
     * candidate, offer or hang-up.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                com.example.dingtong.home.entity.Message message = (com.example.dingtong.home.entity.Message) msg.obj;
                //收到视频通话回复
                if(message.getType().equals("video_call_res")){
                    applyAnswer(message.getFrom_id().toString(), message.getData());
                }
                if(message.getType().equals("video_call_ice")){
                    handleIceCandidate(message);
                }

                if(message.getType().equals("video_call_offer")){
                    // An offer means the peer picked up, so the no-answer timer stops before the
                    // offer is applied under fromId, which only the type 1 side has set.
                    stopRingTimer();
                    peerManagers.receiveOffer(fromId.toString(), message.getData());
                }

                if(message.getType().equals("video_call_hang_up")) {
                    // A remote hang-up finishes with state 1 and sends no hang-up back.
                    finishCall(1);
                }
            }
        }
    };

    /**
     * Hands the remote SDP answer to the peer manager under the sender's ID.
     */
    public void applyAnswer(String id, String data) {
        peerManagers.receiveAnswer(id, data);
    }

    public void handleIceCandidate(com.example.dingtong.home.entity.Message message) {
        // Reads the keys sendIceCandidate writes: id is the sdpMid, label the sdpMLineIndex and
        // candidate the SDP line.
        JSONObject data = JSON.parseObject(message.getData());
        IceCandidate iceCandidate = new IceCandidate(data.getString("id"), data.getInteger("label"), data.getString("candidate"));
        peerManagers.addRemoteIceCandidate(message.getFrom_id().toString(), iceCandidate);
    }

    /**
     * Checks microphone, then camera; on the first missing one it shows a tip, requests it and
     * returns, to run again from onRequestPermissionsResult. Only with both held does it build the
     * EGL context and peer manager and enable local video under the user's own ID.
     */
    public final void startCall(){
        if(!PermissionUtils.hasRecordAudioPermission(this)){
            DialogUtils.showPermissionTips(this,Manifest.permission.RECORD_AUDIO);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1092);
            return;
        }
        if (!PermissionUtils.hasCameraPermission(this)) {
            DialogUtils.showPermissionTips(this,Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1092);
            return;
        }
        eglBase = EglBase.create();
        peerManagers = new PeerConnectionManagers(this, eglBase);
        peerManagers.enableVideo(loginUser.getId().toString());

        // The type 1 side waits for an offer from fromId, asks it to call back with a
        // video_call_req message and starts the no-answer timer.
        if(type == 1){
            callLayout.setVisibility(View.VISIBLE);
            ringLayout.setVisibility(View.GONE);
            peerManagers.startReceiving(fromId.toString());
            sendCallRequest(this.fromId);
            startRingTimer();
        }
    }


    public void onLocalStream(MediaStream stream) {
        if (stream.videoTracks.size() > 0) {
            VideoTrack localVideoTrack = stream.videoTracks.get(0);
        }
        // Peer callbacks may arrive off the main thread, so view work is posted to the UI thread.
        runOnUiThread(() -> renderLocalStream(stream));
    }

    public void onRemoteStream(MediaStream stream) {
        runOnUiThread(() -> renderRemoteStream(stream));
    }



    /**
     * Shows the local preview full size before the peer connects; eglBase must already exist, so
     * this runs only after startCall built it.
     */
    public final void renderLocalStream(MediaStream stream) {
        localRenderer = new SurfaceViewRenderer(this);
        localRenderer.init(eglBase.getEglBaseContext(), null);
        localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localRenderer.setMirror(true); // 前置摄像头需要镜像
        if (stream.videoTracks.size() > 0) {
            stream.videoTracks.get(0).addSink(localRenderer);
        }
        flBigWindowVideo.removeAllViews(); // 清空旧内容
        flBigWindowVideo.addView(localRenderer);
        isViewChanged = true; // 标记主屏是本地预览
    }

    /**
     * Runs when the remote stream arrives: moves the local preview into the small window with
     * rounded corners, puts the remote video in the big one, starts the call clock and ends the
     * ringing UI. It reads localRenderer, so renderLocalStream must have run first.
     */
    public final void renderRemoteStream(MediaStream stream) {
        remoteRenderer = new SurfaceViewRenderer(this);
        remoteRenderer.init(eglBase.getEglBaseContext(), null);
        remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT); // 保持比例
        remoteRenderer.setMirror(false);
        if (stream.videoTracks.size() > 0) {
            stream.videoTracks.get(0).addSink(remoteRenderer);
        }
        localRenderer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline covers the view's visible size from its own origin; with zero
                // margins a visible 300 by 400 pixel area gives Rect(0, 0, 300, 400), rounded with
                // radius 22.
                final Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                final int leftMargin = 0;
                final int topMargin = 0;

                Rect selfRect = new Rect(leftMargin, topMargin,
                        rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);

                outline.setRoundRect(selfRect, 22); //设置view 圆角角度
            }
        });
        // 开启剪裁
        localRenderer.setClipToOutline(true);
        // Both containers are emptied before re-adding because a view that still has a parent
        // cannot be added to another; localRenderer still sits in the big window here.
        flBigWindowVideo.removeAllViews();
        flSmallWindowVideo.removeAllViews();
        flBigWindowVideo.addView(remoteRenderer); // 远端视频先放大窗
        flSmallWindowVideo.addView(localRenderer);
        isViewChanged = false; // 标记主屏是远端视频
        // The chronometer counts from the moment media connects; createCallRecord later reads its
        // text as the call length.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        timer.setVisibility(View.VISIBLE);
        ringing.setVisibility(View.GONE);

        // Swapping and control toggling are wired only once both renderers exist.
        flSmallWindowVideo.setOnClickListener(this);
        flContent.setOnClickListener(this);
        ringtone.stop();
    }






    /**
     * Binds views and listeners, then starts the call; on the type 0 side the controls start
     * hidden, the ring layout shown and the tip text gone.
     */
    public final void initView() {
        TextView networkTipsText = findViewById(R.id.tv_network_tips);
        flContent = findViewById(R.id.fl_content);
        micTipsText = findViewById(R.id.tv_mic_tips);
        micButton = findViewById(R.id.mic_btn);
        micButton.setOnClickListener(this);
        micButton.setSelected(micOn);
        switchCameraButton = findViewById(R.id.switch_camera);
        switchCameraButton.setOnClickListener(this);
        tipsText = findViewById(R.id.tv_tips);
        nameText = findViewById(com.kc.openset.R.id.tv_name);
        headImage = findViewById(R.id.head_img);
        ringing = findViewById(R.id.calling_view);
        ringHangUpButton = findViewById(R.id.ring_hangoff);
        ringHangUpButton.setOnClickListener(this);
        micHangOffButton = findViewById(R.id.talking_hangup);
        micHangOffButton.setOnClickListener(this);
        timer = findViewById(R.id.timer);
        callLayout = findViewById(R.id.ll_call_view);
        ringLayout = findViewById(R.id.ring_view);
        flSmallWindowVideo = findViewById(R.id.fl_small);
        flBigWindowVideo = findViewById(R.id.fl_big);
        ringPickupButton = findViewById(R.id.ring_pickup);
        ringPickupButton.setOnClickListener(this);
        if(type == 0){
            callLayout.setVisibility(View.INVISIBLE);
            ringLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
        }
        nameText.setText(name);
        imageLoader.load(headImage, headImageUrl);
        // startCall may return early to wait for permissions, which leaves peerManagers null and
        // skips the automatic pickup below.
        startCall();
        if (EXTRA_VALUE.equals(getIntent().getStringExtra(EXTRA_KEY)) && peerManagers != null) {
            onClick(ringPickupButton);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible chronometer marks a connected call, and only then does back ask to hang up;
        // super.onBackPressed is not called, so back does nothing before connection.
        if(timer.getVisibility() == View.VISIBLE){
            DialogUtils.showAlertDialog(this,"通话挂断","当前正在通话中，是否立即挂断", new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    sendHangUp();
                    finishCall(0);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mic_btn:
                micOn = !micOn;
                micButton.setSelected(micOn);
                micTipsText.setText(micOn ? "麦克风已开" : "麦克风已关");
                // Needs peerManagers, which exists only after startCall got both permissions.
                peerManagers.setLocalAudioEnabled(micOn);
                break;
            case R.id.talking_hangup:
            case R.id.ring_hangoff:
                sendHangUp();
                finishCall(0);
                break;
            case R.id.fl_small:
                // 点击切换大小窗口
                flBigWindowVideo.removeAllViews();
                flSmallWindowVideo.removeAllViews();

                // True means the big window holds the local view, so the remote one moves into it,
                // and the reverse otherwise.
                if (isViewChanged){
                    flBigWindowVideo.addView(remoteRenderer);
                    flSmallWindowVideo.addView(localRenderer);
                }else {
                    flBigWindowVideo.addView(localRenderer);
                    flSmallWindowVideo.addView(remoteRenderer);

                }
                isViewChanged = !isViewChanged;

                break;
            case R.id.fl_content:
                // Tapping the video area shows or hides the call controls.
                callLayout.setVisibility(callLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.ring_pickup:
                // The ringing side answers by starting the WebRTC call to targetId, which is set
                // only for type 0.
                peerManagers.call(targetId.toString());
                callLayout.setVisibility(View.VISIBLE);
                ringLayout.setVisibility(View.GONE);
                ringtone.stop();
                break;
            case R.id.switch_camera:
                // Returns rather than breaks, ignoring taps while a switch is in flight.
                if (isSwitching) return;
                isSwitching = true;
                peerManagers.switchCamera(frontCamera, new CameraVideoCapturer.CameraSwitchHandler() {
                    @Override
                    public void onCameraSwitchDone(boolean isFrontCamera) {
                        isSwitching = false;
                        // frontCamera flips only on success and drives mirroring, since only the
                        // front preview is mirrored.
                        frontCamera = !frontCamera;
                        localRenderer.setMirror(frontCamera);
                    }

                    @Override
                    public void onCameraSwitchError(String errorDescription) {
                        // A failed switch keeps the old camera and state but frees the guard.
                        isSwitching = false;
                    }
                });
                break;
        }
    }

    /**
     * state goes to createCallRecord: 0 for a local hang-up, 1 for a remote one, 3 for the ring
     * timeout. The record, null for type 0, is returned as JSON under "message" with result code
     * 110, and Gson writes null as the text null. Connection and renderers are released only when
     * peerManagers was built.
     */
    public void finishCall(int state) {
        ringtone.stop();
        com.example.dingtong.home.entity.Message m = createCallRecord(state);
        Intent result = new Intent();
        result.putExtra("message", new Gson().toJson(m));
        setResult(110, result);
        finish();
        if (peerManagers != null) {
            peerManagers.dispose();
            if (localRenderer != null) {
                localRenderer.release();
            }
            if (remoteRenderer != null) {
                remoteRenderer.release();
            }
        }
    }




    /**
     * Builds and sends a record only on the type 1 side; others get null. at_id starts at 1,
     * becomes 0 if the stopped chronometer shows more than 00:00, 2 if it shows 00:00 and action
     * is not 0, and 4 for action 2 whatever the time. Example: a timeout, finishCall(3), at 00:00
     * gives 2; a local hang-up at 01:05 gives 0.
     */
    public final com.example.dingtong.home.entity.Message createCallRecord(int action) {
        int at_id = 1;
        if (type != 1) return null;
        timer.stop();
        String duration = timer.getText().toString();
        if(duration.equals("00:00")){
            if (action != 0){
                at_id = 2;
            }
        }else {
            at_id = 0;
        }
        if(action == 2){
            at_id = 4;
        }
        com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
        m.setId(UuidUtils.generateUuid());
        // The ternary binds looser than the +, so action 2 stores only the interruption text and
        // every other action appends the chronometer text.
        m.setData(action == 2 ? "通话中断 " : "通话时长 " +timer.getText().toString());
        m.setType("video_call");
        // Addressed to whichever peer ID this side holds.
        m.setTo_id(targetId == null ? fromId : targetId);
        m.setTo_name(name);
        m.setTo_avater(headImageUrl);
        m.setFrom_id(loginUser.getId());
        m.setChat_type("user");
        m.setCreate_time(new Date().getTime());
        m.setFrom_avater(loginUser.getAvater());
        m.setAtId(at_id);
        mainActivity.nettyClient.send(m);
        return m;
    }

    /**
     * Tells the peer to end the call; the video_call_hang_up branch of messageHandler reacts with
     * finishCall(1).
     */
    public void sendHangUp() {
        com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
        m.setId(UuidUtils.generateUuid());
        m.setData("挂断");
        m.setType("video_call_hang_up");
        m.setTo_id(targetId == null ? fromId : targetId);
        m.setTo_name(name);
        m.setTo_avater(headImageUrl);
        m.setFrom_id(loginUser.getId());
        m.setChat_type("user");
        mainActivity.nettyClient.send(m);
    }

    /**
     * Packs the candidate as JSON under the keys handleIceCandidate reads back, so both must keep
     * these names in step.
     */
    public void sendIceCandidate(IceCandidate iceCandidate) {
        com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
        m.setId(UuidUtils.generateUuid());
        JSONObject data = new JSONObject();
        data.put("id",iceCandidate.sdpMid);
        data.put("label",iceCandidate.sdpMLineIndex);
        data.put("candidate",iceCandidate.sdp);
        m.setData(data.toJSONString());
        m.setType("video_call_ice");
        m.setTo_id(targetId == null ? fromId : targetId);
        m.setTo_name(name);
        m.setTo_avater(headImageUrl);
        m.setFrom_id(loginUser.getId());
        m.setChat_type("user");
        mainActivity.nettyClient.send(m);
    }

    /**
     * Sends the local SDP offer to targetId only, which suits the type 0 side that calls on
     * pickup; the receiver applies it in the video_call_offer branch.
     */
    public void sendOffer(String offer){
        com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
        m.setId(UuidUtils.generateUuid());
        m.setData(offer);
        m.setType("video_call_offer");
        m.setTo_id(targetId);
        m.setTo_name(name);
        m.setTo_avater(headImageUrl);
        m.setFrom_id(loginUser.getId());
        m.setChat_type("user");
        mainActivity.nettyClient.send(m);
    }

    /**
     * Carries the SDP answer back to fromId; the receiver feeds it to applyAnswer through the
     * video_call_res branch.
     */
    public void sendCallResponse(String sdp){
        com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
        m.setId(UuidUtils.generateUuid());
        m.setData(sdp);
        m.setType("video_call_res");
        m.setTo_id(fromId);
        m.setTo_name(name);
        m.setTo_avater(headImageUrl);
        m.setFrom_id(loginUser.getId());
        m.setChat_type("user");
        mainActivity.nettyClient.send(m);
    }

    /**
     * The parameter hides the targetId field, and startCall passes fromId; the sender's avatar is
     * included so the receiving side can show who is calling.
     */
    public void sendCallRequest(Integer targetId) {
        com.example.dingtong.home.entity.Message m = new com.example.dingtong.home.entity.Message();
        m.setId(UuidUtils.generateUuid());
        m.setType("video_call_req");
        m.setTo_id(targetId);
        m.setTo_name(name);
        m.setTo_avater(headImageUrl);
        m.setFrom_id(loginUser.getId());
        m.setFrom_avater(loginUser.getAvater());
        m.setChat_type("user");
        mainActivity.nettyClient.send(m);
    }

    /**
     * Ticks every millisecond after a one millisecond delay, so 15000 ticks is about 15 s and
     * 30000 about 30 s; Timer runs with fixed delay, so late ticks stretch these times. At 15000
     * it shows a try-later tip, at 30000 it hangs up and finishes with state 3.
     */
    public void startRingTimer() {
        timer2 = new Timer();
        countRing = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                countRing++;
                if (countRing == 15000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipsText.setText("暂时无法接通，建议稍后尝试...");
                        }
                    });
                }
                if (countRing == 30000) {
                    // Stopped first so no later tick can fire a second hang-up while the UI thread
                    // runs this one.
                    stopRingTimer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendHangUp();
                            finishCall(3);
                        }
                    });
                }
            }
        };
        timer2.schedule(timerTask, 1, 1);
    }

    /**
     * Only resets the count when no timer was started, so onDestroy can call it on either side.
     */
    public void stopRingTimer() {
        countRing = 0;
        if (timer2 != null) {
            timer2.cancel();
            timerTask.cancel();
        }
    }
}
