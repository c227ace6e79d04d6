/*
 * Central hub of a real-time audio/video client: static fields hold process-wide settings (capture
 * and encode sizes, bitrates, audio processing flags, camera options, probed SPS/PPS), and one
 * shared instance forwards media, rendering and call control to a StarSocket. Socket events enter
 * through SocketHandler.onSocketMessage and are posted to the Android Handler as
 * EventDispatchTask, which reads and replaces core state through the package-private static
 * accessors at the end. Before use, appContext and cropType must be set for initHardEncode, and
 * both codec enums for applyGlobalSetting, since each dereferences them. Calls are tracked in
 * activeCalls and several id-keyed maps; ending one goes through removeCall, setRoomState and
 * stopCall, which resets the statistics.
 */
package app.rtc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.socket.StarSocket;

import android.media.MediaCodecInfo;

import callback.BackfillCallback;
import callback.ReadyCallback;
import callback.SocketCallback;
import camera3.CameraFacade;
import encode.EncodeConstants;
import video.encode.HardEncoder;
import listener.CallEventListener;
import listener.ConnectionListener;
import listener.ChatRoomListener;
import listener.DataListener;
import listener.GroupListener;
import listener.RequestListener;
import listener.StreamListener;
import listener.VoipListener;
import logging.Logger;
import logging2.LogPrinter;
import message.ChatMessage;
import message.ChatMessageFactory;
import app.player.bridge.PlayerCallback;
import app.camera.PusherHolder;
import player.frame.FrameSink;
import server.ServerInfo;
import app.push.PushTarget;
import stream.RemoteStream;
import player.view.ScalableTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mixes two scopes: static fields are configuration shared by the whole process, while instance
 * fields hold the socket, listeners and per-session player maps of the instance returned by
 * getInstance.
 */
public class SelroBexCore {

    public String logTag = "SelroBexCore";
    /**
     * Needed by saveHardEncodeSetting, so it must be assigned before initHardEncode or
     * initVideoSize.
     */
    public static Context appContext;
    public static logging.Logger logger;
    /**
     * Set by initHardEncode and initVideoSize, and sent as 1 or 0 in applyGlobalSetting.
     */
    public static boolean hardEncode;
    public static boolean defaultOptionOn = true;
    public static boolean extraOptionOn;
    /**
     * Parameter sets copied from the probe encoders in initVideoSize; they are replaced only when
     * that probe passes, and set to null when software encoding is chosen.
     */
    public static byte[] landscapeSps;
    public static byte[] landscapePps;
    public static byte[] portraitSps;
    public static byte[] portraitPps;
    /**
     * initVideoSize sets this back to 2 each time its probe passes.
     */
    public static int encodeMode = 2;

    static {
        new LinkedBlockingQueue<>();
    }

    /**
     * The return value of the socket call is passed back unchanged; the log line shows the arrays'
     * identities, not their contents.
     */
    public int cropSmall(byte[] srcPlanarYuv, int width, int height ,byte[] roiPlanarYuv ,int roiwidth ,int roiheight, int threadnum) {
        Logger.debug(logTag, "interface_cropSmall:" + width+","+height +","+srcPlanarYuv+","+roiPlanarYuv+","+roiwidth+","+roiheight+","+threadnum);
        return this.socket.interface_cropSmall(width,height ,srcPlanarYuv,roiPlanarYuv,roiwidth,roiheight,threadnum);
    }

    /**
     * Stores the flag as 1 or 0 in the private "com.selrobex.sdk" preferences. commit() writes
     * synchronously. appContext must be set before the first call, and a null enable throws on
     * unboxing.
     */
    public static void saveHardEncodeSetting(String key, Boolean enable){
        SharedPreferences sp = appContext.getSharedPreferences("com.selrobex.sdk", Context.MODE_PRIVATE);
        sp.edit().putInt(key, enable?1:0).commit();
    }

    /**
     * initVideoSize probes with the big size already stored, and applyCropType runs only
     * afterwards, so the probe never sees the sizes this crop type would set. initVideoSize(false)
     * returns true without probing, so disabling takes the success path while hardEncodeAllowed is
     * true. A null cropType throws in the switch of applyCropType.
     */
    public static boolean initHardEncode(boolean enable){
        if (hardEncodeAllowed && initVideoSize(enable)){
            applyCropType(cropType);
            SelroBexCore.hardEncode = enable;
            saveHardEncodeSetting("HardEncode", SelroBexCore.hardEncode);
            return true;
        }
        // Both the failure path and the hardEncodeAllowed gate land here, forcing software
        // encoding and persisting 0 so the stored flag matches the field.
        SelroBexCore.hardEncode = false;
        saveHardEncodeSetting("HardEncode", false);
        return false;
    }

    /**
     * connected is written through setSocketOnline.
     */
    public Boolean isConnected() {
        return connected;
    }

    public static boolean isHardEncode(){
        return hardEncode;
    }

    /**
     * Receives callbacks from the StarSocket created in the socket field initializer, so one
     * handler exists per core instance.
     */
    public class SocketHandler implements SocketCallback {

        /**
         * Lets code that holds the handler reach the owning core instance.
         */
        public final SelroBexCore core = SelroBexCore.this;

        /**
         * Released together by stopHeartbeat; the task is cancelled apart from the timer.
         */
        public Timer heartbeatTimer;
        public TimerTask heartbeatTask;

        public SocketHandler() {
            new HashMap<>();
        }

        @Override
        public void onSocketMessage(String type, Object data) {
            Logger.info(logTag, "socketCallback " + type + " data:" + data);
            // When no handler has been set, the event is logged and then dropped; nothing queues
            // it for later.
            if (null != handler) {
                handler.post(new EventDispatchTask(this, type, data));
            }
        }

        public final void startHeartbeat() {
            // Each call starts a fresh thread, so calling it twice starts two DelayedStartRunnable
            // instances.
            new Thread(new DelayedStartRunnable(this)).start();
        }

        /**
         * Each reference is nulled after cancelling, so a second call, or a call before any
         * heartbeat exists, does nothing.
         */
        public final void stopHeartbeat() {
            if (null != heartbeatTimer) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            if (null != heartbeatTask) {
                heartbeatTask.cancel();
                heartbeatTask = null;
            }
        }
    }

    public static SelroBexCore instance;
    /**
     * Lazily creates the shared instance on first call and returns it afterwards; creating it also
     * builds the StarSocket with a new SocketHandler.
     */
    public static SelroBexCore getInstance(){
        if(instance == null){
            instance = new SelroBexCore();
        }
        return instance;
    }


    /**
     * Sent as 1 or 0 by applyGlobalSetting; it also picks the FrameSink or ScalableTextureView
     * branch in setVideoView and setPreviewVideoView.
     */
    public static boolean openGlEnabled = true;
    public static boolean openslEnabled;
    public static boolean dynamicBitrateEnabled;
    public static boolean voipP2pEnabled;
    /**
     * Passed to the socket unchanged by applyGlobalSetting, so the default -1 reaches the Android
     * config call as is.
     */
    public static int aecConfigQuality = -1;
    public static int aecConfigDelay;
    public static boolean aecNativeSupport = true;
    public static boolean agcNativeSupport = true;
    /**
     * Sent as native NS only when rnnEnabled is false; see applyGlobalSetting.
     */
    public static boolean nsNativeSupport = true;
    public static boolean rnnEnabled;
    /**
     * applyGlobalSetting sends the ordinals of both codec enums, so they must be non-null, and
     * reordering enum constants changes the numbers sent.
     */
    public static XHConstants.XHAudioCodecConfigEnum audioCodecConfig;
    public static XHConstants.XHVideoCodecConfigEnum videoCodecConfig;
    /**
     * Read by initHardEncode and handed to applyCropType.
     */
    public static XHConstants.XHCropTypeEnum cropType;
    /**
     * These can only switch media off: applyGlobalSetting forces a flag to 0 when its field is
     * false, whatever the media type asks for.
     */
    public static boolean videoAllowed = true;
    public static boolean audioAllowed = true;
    public static int initialId = -1;
    public static int fallbackId = -1;
    /**
     * Used as the id of the PushTarget built in addPreviewPlayer.
     */
    public static int pushTargetId = -1;
    /**
     * Capture size: applyCropType overwrites it for each named crop type and reads it for the
     * no-crop type.
     */
    public static int captureW;
    public static int captureH;
    public static String encodeLogTag = EncodeConstants.TAG;
    public static int bigVideoW;
    public static int bigVideoH;
    /**
     * initVideoSize multiplies this by 1000 before it reaches HardEncoder, so 800 becomes 800000;
     * applyGlobalSetting sends it unscaled.
     */
    public static int bigBitRate = -1;
    public static int bigFps = -1;
    public static int timeoutMs = 30000;
    public static int smallVideoW;
    public static int smallVideoH;
    public static int smallBitRate = -1;
    public static int smallFps = -1;
    public static int defaultProfile = 21;

    /**
     * Snapshot of the big and small encode settings, copied by resetCurrentValue and by a passing
     * initVideoSize probe.
     */
    public static int savedBigVideoW ;
    public static int savedBigVideoH ;
    public static int savedBigBitRate;
    public static int savedBigFps ;
    public static int savedSmallVideoW ;
    public static int savedSmallVideoH;
    public static int savedSmallBitRate;
    public static int savedSmallFps;

    // Sets the big and small encode sizes and the capture size for a crop type.
    public static void applyCropType(XHConstants.XHCropTypeEnum cropType) {
        // Values not listed in the switch leave every field unchanged, and a null argument throws.
        // Capture sizes follow the big width: 320x240 for 176 and 240, 640x480 for 360 and 480,
        // 1280x720 for 640 and 720, 1920x1080 for 1080.
        switch (cropType) {
            // No-crop swaps the capture size into the big size and leaves capture alone: capture
            // 1280x720 gives big 720x1280. The small stream is 0x0, as in every SMALL_NONE case.
            case STAR_VIDEO_CONFIG_BIG_NOCROP_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = captureH;
                bigVideoH = captureW;
                break;
            // Named cases encode their sizes in the constant: 176BW_320BH_88SW_160SH sets big
            // 176x320, small 88x160 and capture 320x240, as the next case does.
            case STAR_VIDEO_CONFIG_176BW_320BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 176;
                bigVideoH = 320;
                captureW = 320;
                captureH = 240;
                break;
            case STAR_VIDEO_CONFIG_176BW_320BH_88SW_160SH:
                smallVideoW = 88;
                smallVideoH = 160;
                bigVideoW = 176;
                bigVideoH = 320;
                captureW = 320;
                captureH = 240;
                break;
            case STAR_VIDEO_CONFIG_240BW_320BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 240;
                bigVideoH = 320;
                captureW = 320;
                captureH = 240;
                break;
            case STAR_VIDEO_CONFIG_240BW_320BH_120SW_160SH:
                smallVideoW = 120;
                smallVideoH = 160;
                bigVideoW = 240;
                bigVideoH = 320;
                captureW = 320;
                captureH = 240;
                break;
            case STAR_VIDEO_CONFIG_480BW_480BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 480;
                bigVideoH = 480;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_480BW_480BH_120SW_120SH:
                smallVideoW = 120;
                smallVideoH = 120;
                bigVideoW = 480;
                bigVideoH = 480;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_480BW_480BH_240SW_240SH:
                smallVideoW = 240;
                smallVideoH = 240;
                bigVideoW = 480;
                bigVideoH = 480;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_360BW_640BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 360;
                bigVideoH = 640;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_360BW_640BH_90SW_160SH:
                smallVideoW = 90;
                smallVideoH = 160;
                bigVideoW = 360;
                bigVideoH = 640;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_360BW_640BH_180SW_320SH:
                smallVideoW = 180;
                smallVideoH = 320;
                bigVideoW = 360;
                bigVideoH = 640;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_480BW_640BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 480;
                bigVideoH = 640;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_480BW_640BH_120SW_160SH:
                smallVideoW = 120;
                smallVideoH = 160;
                bigVideoW = 480;
                bigVideoH = 640;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_480BW_640BH_240SW_320SH:
                smallVideoW = 240;
                smallVideoH = 320;
                bigVideoW = 480;
                bigVideoH = 640;
                captureW = 640;
                captureH = 480;
                break;
            case STAR_VIDEO_CONFIG_640BW_640BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 640;
                bigVideoH = 640;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_640BW_640BH_160SW_160SH:
                smallVideoW = 160;
                smallVideoH = 160;
                bigVideoW = 640;
                bigVideoH = 640;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_640BW_640BH_320SW_320SH:
                smallVideoW = 320;
                smallVideoH = 320;
                bigVideoW = 640;
                bigVideoH = 640;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_720BW_1280BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 720;
                bigVideoH = 1280;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_720BW_1280BH_90SW_160SH:
                smallVideoW = 90;
                smallVideoH = 160;
                bigVideoW = 720;
                bigVideoH = 1280;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_720BW_1280BH_180SW_320SH:
                smallVideoW = 180;
                smallVideoH = 320;
                bigVideoW = 720;
                bigVideoH = 1280;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_720BW_1280BH_360SW_640SH:
                smallVideoW = 360;
                smallVideoH = 640;
                bigVideoW = 720;
                bigVideoH = 1280;
                captureW = 1280;
                captureH = 720;
                break;
            case STAR_VIDEO_CONFIG_1080BW_1920BH_SMALL_NONE:
                smallVideoW = 0;
                smallVideoH = 0;
                bigVideoW = 1080;
                bigVideoH = 1920;
                captureW = 1920;
                captureH = 1080;
                break;
            case STAR_VIDEO_CONFIG_1080BW_1920BH_135SW_240SH:
                smallVideoW = 135;
                smallVideoH = 240;
                bigVideoW = 1080;
                bigVideoH = 1920;
                captureW = 1920;
                captureH = 1080;
                break;
            case STAR_VIDEO_CONFIG_1080BW_1920BH_270SW_480SH:
                smallVideoW = 270;
                smallVideoH = 480;
                bigVideoW = 1080;
                bigVideoH = 1920;
                captureW = 1920;
                captureH = 1080;
                break;
            case STAR_VIDEO_CONFIG_1080BW_1920BH_540SW_960SH:
                smallVideoW = 540;
                smallVideoH = 960;
                bigVideoW = 1080;
                bigVideoH = 1920;
                captureW = 1920;
                captureH = 1080;
                break;
        }
    }

    /**
     * Always -1; addPreviewPlayer passes it both to the player and to the RemoteStream it records.
     */
    public int getKeepWatchId() {
        return -1;
    }

    public static Boolean savedOption;
    public static Boolean savedExtraOption;

    /**
     * Per-call statistics; resetCurrentValue sets the state to 1 and every counter to 0.
     */
    public static int currentState;
    public static int currentVideoSendCount;
    public static int currentVideoRecvCount;
    public static int currentAudioSendCount;
    public static int currentAudioRecvCount;
    public static int currentVideoLossCount;
    public static int currentAudioLossCount;
    public static int currentFrameDropCount;
    public static int currentRetryCount;
    public static int currentDelayMs;

    /**
     * Gate checked first by initHardEncode; when false, hardware encoding is refused without
     * probing.
     */
    public static boolean hardEncodeAllowed = true;

    public static int callCounter = 0;
    public static int sessionCounter = 0;

    /**
     * Runs from stopCall at the end of each call, so besides zeroing the statistics it
     * re-snapshots the current sizes, fps and bitrates into the saved fields.
     */
    public static void resetCurrentValue(){
        currentState = 1;
        currentVideoSendCount = 0;
        currentVideoRecvCount = 0;
        currentAudioSendCount = 0;
        currentAudioRecvCount = 0;
        currentVideoLossCount = 0;
        currentAudioLossCount = 0;
        currentFrameDropCount = 0;
        currentRetryCount = 0;
        currentDelayMs = 0;

        savedBigVideoW = bigVideoW;
        savedBigVideoH = bigVideoH;
        savedBigFps = bigFps;
        savedBigBitRate = bigBitRate;
        savedSmallVideoW = smallVideoW;
        savedSmallVideoH = smallVideoH;
        savedSmallFps = smallFps;
        savedSmallBitRate = smallBitRate;
    }

    // Probes hardware encoders in both orientations and keeps their SPS/PPS.
    public static boolean initVideoSize(boolean hardEncodeNew) {
        // Stays true when hardEncodeNew is false: no probe runs, the locals stay null, and the
        // stored SPS/PPS are overwritten with null.
        boolean validateSpsPps = true;
        HardEncoder hardEncoderLandscape = null;
        HardEncoder hardEncoderPortrait = null;
        if (hardEncodeNew) {
            try {

                // The landscape probe receives the big size's dimensions in swapped order, the
                // portrait probe in stored order, so a 360x640 big size gives (640, 360) and (360,
                // 640).
                hardEncoderLandscape = new HardEncoder(bigVideoH, bigVideoW, bigFps, bigBitRate * 1000, new BackfillDataLogger());
                hardEncoderPortrait = new HardEncoder(bigVideoW, bigVideoH, bigFps, bigBitRate * 1000, new BackfillDataLoggerTwo());

            } catch (Exception e) {
                // If either constructor throws, a landscape encoder already built is stopped and
                // both are dropped; the portrait reference can only have been set if its
                // constructor returned, so nulling it is enough. The SPS/PPS check below then
                // fails.
                e.printStackTrace();
                Logger.error("Exception", e.getMessage());
                if (hardEncoderLandscape != null) {
                    hardEncoderLandscape.stop();
                    hardEncoderLandscape = null;
                }
                hardEncoderPortrait = null;
            }
        }
        byte[] landscapeSps = null;
        byte[] landscapePps = null;
        // Parameter sets are copied first, then each probe encoder is stopped at once so neither
        // stays open past this method.
        if (hardEncoderLandscape != null) {
            landscapeSps = hardEncoderLandscape.copySps();
            landscapePps = hardEncoderLandscape.copyPps();
            hardEncoderLandscape.stop();
        }
        byte[] portraitSPS = null;
        byte[] portraitPPS = null;
        if (hardEncoderPortrait != null) {
            portraitSPS = hardEncoderPortrait.copySps();
            portraitPPS = hardEncoderPortrait.copyPps();
            hardEncoderPortrait.stop();
        }
        // A hardware request passes only when all four arrays came back non-null; one missing
        // array fails it.
        if (hardEncodeNew) {
            if (landscapeSps == null || landscapePps == null || portraitSPS == null || portraitPPS == null){
                validateSpsPps = false;
            }
        }

        // On failure nothing below runs, so the previous SPS/PPS, sizes and hardEncode stay as
        // they were; initHardEncode then forces software.
        if (validateSpsPps){
            savedBigVideoW = bigVideoW;
            savedBigVideoH = bigVideoH;
            savedBigFps = bigFps;
            savedBigBitRate = bigBitRate;
            savedSmallVideoW = smallVideoW;
            savedSmallVideoH = smallVideoH;
            savedSmallFps = smallFps;
            savedSmallBitRate = smallBitRate;

            SelroBexCore.landscapeSps = landscapeSps;
            SelroBexCore.landscapePps = landscapePps;
            SelroBexCore.portraitSps = portraitSPS;
            SelroBexCore.portraitPps = portraitPPS;

            encodeMode = 2;
            SelroBexCore.hardEncode = hardEncodeNew;
            saveHardEncodeSetting("HardEncode", hardEncodeNew);
        }

        // Concatenating arrays logs their references, not their bytes.
        Logger.info("SPSPPS", "initVideoSize Landscape  sps=" + SelroBexCore.landscapeSps + "|pps=" + SelroBexCore.landscapePps);
        Logger.info("SPSPPS", "initVideoSize Portrait  sps=" + SelroBexCore.portraitSps + "|pps=" + SelroBexCore.portraitPps);
        Logger.info("SPSPPS", "====================================================================================");

        return validateSpsPps;
    }

    /**
     * A null media type throws in the switch. The default branch covers every other value,
     * enabling both.
     */
    public void applyGlobalSetting(XHConstants.XHRtcMediaTypeEnum stringVideo){
        int videoEnable;
        int audioEnable;
        switch (stringVideo) {
            case STAR_RTC_MEDIA_TYPE_AUDIO_ONLY:
                videoEnable = 0;
                audioEnable = 1;
                break;
            case STAR_RTC_MEDIA_TYPE_VIDEO_ONLY:
                audioEnable = 0;
                videoEnable = 1;
                break;
            default:
                videoEnable = 1;
                audioEnable = 1;
                break;
        }
        // Applied after the switch, so VIDEO_ONLY with videoAllowed false sends 0 for both video
        // and audio.
        if (!audioAllowed) audioEnable = 0;
        if(!videoAllowed) videoEnable = 0;
        Logger.info(logTag, "interface_doGlobalSetting:" +
                "videoEnable=" + videoEnable + " " +
                "audioEnable=" + audioEnable + " " +
                "hardEncode=" + hardEncode + " " +
                "bigVideoW=" + bigVideoW + " " +
                "bigVideoH=" + bigVideoH + " " +
                "fpsBig=" + bigFps + " " +
                "bitRateBig=" + bigBitRate + " " +
                "smallVideoW=" + smallVideoW + " " +
                "smallVideoH=" + smallVideoH + " " +
                "fpsSmall=" + smallFps + " " +
                "bitRateSmall=" + smallBitRate + " " +
                "openGLESEnable=" + openGlEnabled + " " +
                "dynamicBitrateAndFpsEnable=" + dynamicBitrateEnabled + " " +
                "VoipP2PEnable=" + voipP2pEnabled + " " +
                "AudioCodecType=" + audioCodecConfig + " " +
                "VideoCodecType=" + videoCodecConfig + " " +
                "RnnEnable=" + rnnEnabled
        );
        // Booleans travel as 1 or 0 and codec enums as ordinals; the global setting is sent before
        // the Android audio config.
        socket.interface_doGlobalSetting(
                videoEnable,audioEnable,hardEncode?1:0,bigVideoW,bigVideoH,bigFps,bigBitRate,
                smallVideoW,smallVideoH,smallFps,smallBitRate,openGlEnabled?1:0,
                dynamicBitrateEnabled?1:0,voipP2pEnabled?1:0,audioCodecConfig.ordinal(),
                videoCodecConfig.ordinal(),rnnEnabled?1:0);
        Logger.info(logTag, "interface_doAndroidConfig: " +
                "AECConfigQulity=" + aecConfigQuality + " " +
                "AECNativeSuport=" + aecNativeSupport + " " +
                "AGCNativeSuport=" + agcNativeSupport + " " +
                "NSNativeSuport=" + ((rnnEnabled || !nsNativeSupport) ? 0 : 1) + " " +
                "AECConfigDelay=" + aecConfigDelay + " " +
                "OpenslEnable=" + openslEnabled);
        // Native NS is sent as 0 whenever RNN is on or native NS is unsupported: rnnEnabled true
        // with nsNativeSupport true still sends 0.
        socket.interface_doAndroidConfig(
                aecConfigQuality,aecNativeSupport?1:0,agcNativeSupport?1:0,
                (rnnEnabled || !nsNativeSupport)?0:1 ,aecConfigDelay,openslEnabled?1:0);
    }

    public BackfillCallback backfillCallback;
    /**
     * Must be set for socket events to be dispatched; onSocketMessage drops events while it is
     * null.
     */
    public Handler handler;
    /**
     * Raw maps; the accessors at the end cast them to typed maps, so entries put here must match
     * those types.
     */
    public Map extraMap = new HashMap<>();
    /**
     * Filled by setPreviewVideoView keyed by preview id; index 0 goes to the primary map, any
     * other index to this one.
     */
    public Map previewPlayersSecondary = new HashMap<>();
    public Map previewPlayersPrimary = new HashMap<>();
    /**
     * Keyed by the screenWidth id of setSplitVideoViews and holding its second player, which may
     * be null.
     */
    public Map splitPlayers = new HashMap<>();
    /**
     * Keyed by the screenWidth id: true for sessions started by startFarVoipCall or startP2pVoip,
     * false for startP2pCall.
     */
    public Map farVoipState = new HashMap<>();
    /**
     * Lists of RemoteStream keyed by the preview index from BusinessIndexUtils; addPreviewPlayer
     * creates a list on first use.
     */
    public Map previewLists = new HashMap<>();
    public Map sessionMap = new HashMap<>();

    /**
     * screenWidth serves as the session id throughout. Order: drop the holder from activeCalls
     * (which stops it), stop voip on the socket, stop and drop voipCall, stop the codec with state
     * 1, remove the split player, then stopCall clears previews, the GL surface and the
     * statistics.
     */
    public void endCall(final int screenWidth, final boolean stopRecording, PusherHolder v){
        if(null != v) {
            removeCall(v);
        }
        socket.stopStarVoip2(stopRecording ? 1 : 0);
        if(this.voipCall!=null){
            this.voipCall.stop();
            this.voipCall = null;
        }
        SelroBexCore.getInstance().setRoomState(1,screenWidth);
        splitPlayers.remove(screenWidth);
        stopCall(screenWidth);
    }

    public final void sendVoipMessage(String toId, int type, Object param) {
        // selfId is the sender, so it must be set before any voip message goes out.
        final ChatMessage chatMessage = ChatMessageFactory.create(selfId, toId, type, param);
        Logger.info(logTag, "sendVoipMessage:" + chatMessage.toJson());
        socket.sendMessageToChatRoom(chatMessage);

    }

    /**
     * Notifies the peer first, then tears down the local session through endCall with
     * stopRecording true.
     */
    public void startVoipCall(final int screenWidth, String who, PusherHolder holder) {
        sendVoipMessage(who, 1001, null);
        endCall(screenWidth,true, holder);
    }

    /**
     * Same shape as startVoipCall with a different message type: notify, then tear down through
     * endCall.
     */
    public void acceptVoipCall(final int screenWidth, String who, PusherHolder holder){
        sendVoipMessage(who, 1002, null);
        endCall(screenWidth,true, holder);
    }

    public void setAudioEnable(final int screenWidth) {
        this.socket.interface_setRuntimeAudioEnable(screenWidth);
    }

    public void setVideoEnable(final int screenWidth) {
        this.socket.interface_setRuntimeVideoEnable(screenWidth);
    }

    /**
     * Unlike startFarVoipCall, the holder is kept only as voipCall and not added to activeCalls,
     * so removeCall will not find it; endCall still stops it through voipCall.
     */
    public void startP2pCall(final int screenWidth, String who, final PusherHolder holder) {
        callActive.set(true);
        farVoipState.put(screenWidth,false);
        this.voipCall = holder;
        this.socket.doVoipResponse(who);
        sendVoipMessage(who, 1004, null);
    }

    /**
     * The holder goes into activeCalls, and who is passed on as the host for connectFarVoip.
     */
    public void startFarVoipCall(final int screenWidth, String who, final PusherHolder holder) {
        callActive.set(true);
        farVoipState.put(screenWidth,true);
        this.farVoipTarget = who;
        this.voipCall = holder;
        addCall(this.voipCall);
        connectFarVoip(who);
    }

    public void sendEncodedFrame(Boolean isPreview, byte[] nfnData, int length, int flag) {
        this.socket.pushVideoRaw(isPreview, nfnData, length, flag);
    }

    public void sendVideoData(byte[] data, int length) {
        this.socket.pushVideoNalu(data, length);
    }

    /**
     * The string is forwarded unchanged to setScheduleConfig; startVoipSchedule2 and writeLogDebug
     * get the same treatment below.
     */
    public void applySocketSetting(String value) {
        this.socket.setScheduleConfig(value);
    }

    public void sendSocketCommand(String value) {
        this.socket.startVoipSchedule2(value);
    }

    public void updateSocketState(String value) {
        this.socket.writeLogDebug(value);
    }

    /**
     * Arguments are forwarded in the same order and the socket's result is returned; the parameter
     * order must match the socket method exactly.
     */
    public int rotateAndCropToNV12(int bigBitRate, int smallVideoW, byte[] nv21RotatedData, int rotatedLength, byte[] roiNv12Big, int bigLength, byte[] roiNv12BigU, int bigULength, byte[] roiNv12BigV, int bigVLength, int roiWidth, int roiHeight, int threadNum) {
        return  this.socket.interface_rotateAndCropToNV12(bigBitRate,smallVideoW,nv21RotatedData,rotatedLength,roiNv12Big,bigLength,roiNv12BigU,bigULength,roiNv12BigV,bigVLength,roiWidth,roiHeight,threadNum);
    }

    public int rotateAndCropVideoRawToNV12(int bigBitRate, int smallVideoW, byte[] nv21RotatedData, byte[] nv21data, int dataLength, byte[] roiNv12Big, int bigLength, byte[] roiNv12BigU, int bigULength, byte[] roiNv12BigV, int bigVLength, int roiWidth, int roiHeight, int threadNum) {
        return  this.socket.interface_rotateAndCropVideoRawToNV12(bigBitRate,smallVideoW,nv21RotatedData,nv21data,dataLength,roiNv12Big,bigLength,roiNv12BigU,bigULength,roiNv12BigV,bigVLength,roiWidth,roiHeight,threadNum);
    }

    public int encodeVideoFrame(PushTarget scaledYPlane, byte[] croppedUData, int croppedULength, byte[] croppedVData, int croppedVLength, byte[] outputData, int stride, byte[] orientation, int sliceHeight, String frameNumber, int width, int rotation) {
        return  this.socket.startPusherEncoder(scaledYPlane,croppedUData,croppedULength,croppedVData,croppedVLength,outputData,stride,orientation,sliceHeight,frameNumber,width,rotation);
    }

    /**
     * waitCount is 1 only when a player exists, and PreviewStartTask is registered as its
     * callback. A RemoteStream is appended to the preview list even when player is null.
     */
    public void addPreviewPlayer(Context context, StarPlayer player) {
        PushTarget scaledYPlane = new PushTarget(pushTargetId);
        int waitCount;
        if (null != player) {
            player.setKeepWatchId(getKeepWatchId());
            waitCount = 1;
        } else {
            waitCount = 0;
        }
        PreviewStartTask listener = new PreviewStartTask(this, waitCount, player, context, scaledYPlane);
        if (null != player) {
            player.addCallback(listener);
        }
        // The list under the preview index is created on first use, so later players for the same
        // index share it.
        if (!previewLists.containsKey(BusinessIndexUtils.getIndex("preview"))) {
            previewLists.put(BusinessIndexUtils.getIndex("preview"), new ArrayList<>());
        }
        RemoteStream remoteStream = new RemoteStream();
        remoteStream.keepWatchId = getKeepWatchId();
        remoteStream.player = player;
        ((List) previewLists.get(BusinessIndexUtils.getIndex("preview"))).add(remoteStream);
    }

    /**
     * The index is released only after setRoomState and stopCall have used it, so both act on the
     * same preview id.
     */
    public void stopPreview() {
        if (null != previewCall) {
            ((List) previewLists.get(previewCall.getCameraId())).clear();
            // removeCall stops the holder only if it is in activeCalls; the explicit stop that
            // follows covers the case where it is not.
            removeCall(previewCall);
            previewCall.stop();
            previewCall = null;
        }
        setRoomState(1,BusinessIndexUtils.getIndex("preview"));
        stopCall(BusinessIndexUtils.getIndex("preview"));
        BusinessIndexUtils.removeIndex("preview");
    }


    public ArrayList pendingSessions;
    public ArrayList pendingTasks;
    /**
     * Holds every pusher added through addCall or setActivePusher; removeCall matches entries by
     * reference.
     */
    public ArrayList activeCalls = new ArrayList<>();
    /**
     * Static, so the flag is shared by all instances; each call-starting method sets it to true.
     */
    public static AtomicBoolean callActive = new AtomicBoolean(false);

    public AtomicBoolean startedFlag = new AtomicBoolean(false);

    /**
     * Built when the instance is constructed, with a SocketHandler bound to this instance; every
     * native media and signalling call goes through it.
     */
    public StarSocket socket = new StarSocket(new SocketHandler());
    public String selfId;
    public boolean p2pServer;

    public LogPrinter printerSend;
    public LogPrinter printerRecv;
    public LogPrinter printerEvent;
    public LogPrinter printerSocket;
    public LogPrinter printerCall;

    public CallEventListener callEventListener;
    public StreamListener streamListener;
    public DataListener dataListener;
    public VoipListener voipListener;
    public ConnectionListener connectionListener;
    public boolean connected = false;
    public ServerInfo serverInfo;

    public PusherHolder pendingCall;
    public PusherHolder voipCall;
    public PusherHolder incomingCall;
    public PusherHolder previewCall;

    /**
     * The renderer type must match openGlEnabled, FrameSink when on and ScalableTextureView when
     * off, or the cast throws. The destroy callback receives the same id, type and player.
     */
    public void setVideoView(int id, int type, StarPlayer player) {
        Logger.info("StarPlayer", "setVideoView "+" oid "+id+" | "+type);
        if (openGlEnabled) {
            this.socket.setGLSurfaceView(id, type, (FrameSink) player.renderer);
            ((FrameSink) player.renderer).setDestroyCallback(new PlayerEndTask(this, id, type, player));
        } else {
            this.socket.setSurfaceView(id, type, ((ScalableTextureView) player.renderer).getSurface());
            ((ScalableTextureView) player.renderer).setDestroyCallback(new VideoSizeTask(this, id, type, player));
        }
    }
    /**
     * The player is stored before the surface is bound, so stopCall can later remove it by
     * previewId.
     */
    public void setPreviewVideoView(int previewId, int playIndex, StarPlayer player) {
        Logger.info("StarPlayer", "setPreviewVideoView "+playIndex);
        Map previewPlayers;
        if (0 == playIndex) {
            previewPlayers = this.previewPlayersPrimary;
        } else {
            previewPlayers = this.previewPlayersSecondary;
        }
        previewPlayers.put(previewId, player);
        if (openGlEnabled) {
            this.socket.setPreviewGLSurfaceView(previewId, playIndex, (FrameSink) player.renderer);
            ((FrameSink) player.renderer).setDestroyCallback(new PlayerRenderTask(this, previewId, playIndex, player));
        } else {
            this.socket.setPreviewSurfaceView(previewId, playIndex, ((ScalableTextureView) player.renderer).getSurface());
            ((ScalableTextureView) player.renderer).setDestroyCallback(new PlayerInitTask(this, previewId, playIndex, player));
        }
    }

    /**
     * pairSize counts the non-null players; with none, onCreated runs at once, otherwise the task
     * is registered on each player present. rawSmall is stored even when null.
     */
    public void setSplitVideoViews(final int screenWidth, final StarPlayer screenHeightvu,final StarPlayer rawSmall ) {
        int pairSize = 0;
        if (null != screenHeightvu) pairSize++;
        if (null != rawSmall) pairSize++;
        callActive.set(true);
        splitPlayers.put(screenWidth,rawSmall);
        PlayerCallback playerPairStartTask = new PlayerPairStartTask(this, pairSize, screenHeightvu, screenWidth, rawSmall);
        if (pairSize == 0) {
            playerPairStartTask.onCreated();
        } else {
            if (null != screenHeightvu) {
                screenHeightvu.addCallback(playerPairStartTask);
            }
            if (null != rawSmall) {
                rawSmall.addCallback(playerPairStartTask);
            }
        }
    }

    /**
     * Used with state 1 by endCall and stopPreview.
     */
    public void setRoomState(final int state, int id){
        socket.stopCodec(state,id);
    }

    /**
     * Peer of the latest far or P2P voip session, set by the starting methods and by
     * setVoipStatus.
     */
    public String farVoipTarget = "";

    /**
     * Same bookkeeping as startFarVoipCall, but the session starts through startP2pSession instead
     * of connectFarVoip.
     */
    public void startP2pVoip(final int screenWidth, String val, final PusherHolder holder) {
        callActive.set(true);
        farVoipState.put(screenWidth,true);
        this.farVoipTarget = val;
        this.voipCall = holder;
        addCall(this.voipCall);
        startP2pSession(val);

    }

    public final void startP2pSession(String who) {
        // Sets the flag again so this method also works when called directly.
        callActive.set(true);
        farVoipTarget = who;

        this.socket.doVoipCalling(who);
    }
    public void connectFarVoip(String host) {
        Logger.info("VOIP P2P", "=====VOIP P2P:connectFarVoip=====");
        this.socket.interface_connectFarVoip(host);
    }
    /**
     * Duplicates are allowed; removeCall removes only the first match.
     */
    public final void addCall(PusherHolder holder) {
        activeCalls.add(holder);
    }
    /**
     * A holder not in the list is neither stopped nor removed. The loop breaks right after the
     * removal, so the iterator is not advanced over a modified list.
     */
    public final void removeCall(PusherHolder holder) {
        Iterator iter = activeCalls.iterator();
        while (iter.hasNext()) {
            final PusherHolder item = (PusherHolder) iter.next();
            if (holder == item) {
                holder.stop();
                activeCalls.remove(holder);
                break;
            }
        }
    }

    public void clearGLSurfaceView(int id) {
        this.socket.clearGLSurfaceView(id);
    }

    /**
     * Removes the id from both preview maps, clears its GL surface, then resetCurrentValue zeroes
     * the statistics and re-snapshots the sizes.
     */
    public final void stopCall(int id) {
        if (previewPlayersSecondary.containsKey(id)) {
            previewPlayersSecondary.remove(Integer.valueOf(id));
        }
        if (previewPlayersPrimary.containsKey(id)) {
            previewPlayersPrimary.remove(Integer.valueOf(id));
        }
        Logger.info("", "stop clearGLSurfaceView");
        clearGLSurfaceView(id);
        Logger.info("", "stop resetCurrentValue");
        resetCurrentValue();
    }

    /**
     * The audio bytes are handed to the socket's pushVideoPreview together with type, sendInSecond
     * and cameraId.
     */
    public void sendAudioFrame(final int type, int sendInSecond, int cameraId, byte[] audioData, int length) {
        this.socket.pushVideoPreview(type, sendInSecond, cameraId, audioData, length);
    }

    /**
     * Delegates to switchCamera on the shared CameraFacade.
     */
    public void releaseCapture() {
        CameraFacade.getInstance().switchCamera();
    }

    // What the capture pipeline (camera3, app/camera, HardEncoder), the render views and the
    // socket's events (EventDispatchTask) read of the core.
    /** Camera to open; -1 picks the second camera when there are two. */
    public static int cameraIndex = -1;
    /** Facing reported instead of the open camera's; -1 for none. */
    public static int cameraFacingOverride = -1;
    public static boolean useCamera2;
    public static boolean autoFocusEnabled;
    public static int cameraCropLeft;
    /** Whether the camera re-delivers its last frame on a timer (CameraSource.start). */
    public static boolean cameraMode;
    public static boolean encoderCallbackEnabled;
    /**
     * MIME type of H.264 video for MediaCodec.
     */
    public static String videoMimeType = "video/avc";
    /**
     * Semi-planar YUV 4:2:0 input: a Y plane followed by interleaved chroma.
     */
    public static int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    public static int keepWatchId = -1;
    public static int frameCount;
    public static int refreshCountUpId = -1;
    public static int refreshCount;
    public static boolean ready;

    public Thread socketThread;
    public ReadyCallback readyCallback;
    public RequestListener aliveUserNumCallback;
    public RequestListener aliveUserListCallback;
    public RequestListener saveListCallback;
    public RequestListener deleteListCallback;
    public RequestListener queryAllListCallback;
    public GroupListener groupListener;
    public PusherHolder liveCall;
    /**
     * Null until assigned; the accessors return them as they are.
     */
    public List<StreamListener> liveListeners;
    public List<ChatRoomListener> chatRoomListeners;

    /**
     * Each clear* method assigns the listener it is given, so passing null clears that slot.
     */
    static RequestListener getAliveUserNumCallback(SelroBexCore c) { return c.aliveUserNumCallback; }
    static void clearAliveUserNumCallback(SelroBexCore c, RequestListener l) { c.aliveUserNumCallback = l; }
    static RequestListener getAliveUserListCallback(SelroBexCore c) { return c.aliveUserListCallback; }
    static void clearAliveUserListCallback(SelroBexCore c, RequestListener l) { c.aliveUserListCallback = l; }
    static RequestListener getSaveListCallback(SelroBexCore c) { return c.saveListCallback; }
    static void clearSaveListCallback(SelroBexCore c, RequestListener l) { c.saveListCallback = l; }
    static RequestListener getDeleteListCallback(SelroBexCore c) { return c.deleteListCallback; }
    static void clearDeleteListCallback(SelroBexCore c, RequestListener l) { c.deleteListCallback = l; }
    static RequestListener getQueryAllListCallback(SelroBexCore c) { return c.queryAllListCallback; }
    static void clearQueryAllListCallback(SelroBexCore c, RequestListener l) { c.queryAllListCallback = l; }
    static DataListener getMessageCallback(SelroBexCore c) { return c.dataListener; }
    static GroupListener getGroupCallback(SelroBexCore c) { return c.groupListener; }
    static VoipListener getVoipCallback(SelroBexCore c) { return c.voipListener; }
    static PusherHolder getVoipCodec(SelroBexCore c) { return c.voipCall; }
    static PusherHolder getLiveCodec(SelroBexCore c) { return c.liveCall; }
    static void clearLiveSrcCallback(SelroBexCore c, PusherHolder h) { c.liveCall = h; }
    /** Preview players: index 1 shows the big stream, index 0 the small one (setPreviewVideoView). */
    static Map<Integer, StarPlayer> getBigPlayers(SelroBexCore c) { return c.previewPlayersSecondary; }
    /**
     * Typed views over raw maps; a wrongly typed entry fails only when it is read.
     */
    static Map<Integer, StarPlayer> getSmallPlayers(SelroBexCore c) { return c.previewPlayersPrimary; }
    /**
     * splitPlayers, keyed by the screenWidth id of setSplitVideoViews.
     */
    static Map<Integer, StarPlayer> getRemotePlayers(SelroBexCore c) { return c.splitPlayers; }
    static Map<Integer, List<RemoteStream>> getRemoteStreamMap(SelroBexCore c) { return c.previewLists; }
    static Map getLiveStreamMap(SelroBexCore c) { return c.sessionMap; }
    static Map getLiveUpIdMap(SelroBexCore c) { return c.extraMap; }
    /**
     * Exposes startedFlag, shared by reference so callers can change it atomically.
     */
    static AtomicBoolean getP2pActive(SelroBexCore c) { return c.startedFlag; }
    static void setVoipStatus(SelroBexCore c, String target) { c.farVoipTarget = target; }
    static ServerInfo getServerInfo(SelroBexCore c) { return c.serverInfo; }
    static void setServerInfo(SelroBexCore c, ServerInfo info) { c.serverInfo = info; }
    static CallEventListener getP2pCallback(SelroBexCore c) { return c.callEventListener; }
    /**
     * Writes p2pServer; the flag shares no state with connected.
     */
    static void setP2pConnected(SelroBexCore c, boolean connected) { c.p2pServer = connected; }
    static List<StreamListener> getLiveCallbacks(SelroBexCore c) { return c.liveListeners; }
    static BackfillCallback getEchoCallback(SelroBexCore c) { return c.backfillCallback; }
    static List<ChatRoomListener> getChatRoomListeners(SelroBexCore c) { return c.chatRoomListeners; }
    static ConnectionListener getSocketListener(SelroBexCore c) { return c.connectionListener; }
    /**
     * The value isConnected returns.
     */
    static void setSocketOnline(SelroBexCore c, boolean online) { c.connected = online; }
    static ReadyCallback getReadyCallback(SelroBexCore c) { return c.readyCallback; }
    static StreamListener getVideoViewCallback(SelroBexCore c) { return c.streamListener; }
    /**
     * Returns the same readyCallback as getReadyCallback.
     */
    static ReadyCallback getVideoRenderCallback(SelroBexCore c) { return c.readyCallback; }
    static Handler getHandler(SelroBexCore c) { return c.handler; }
    static PusherHolder getPusher(SelroBexCore c) { return c.previewCall; }
    static void setPusher(SelroBexCore c, PusherHolder h) { c.previewCall = h; }
    /**
     * Appends to activeCalls through addCall; previewCall is not changed.
     */
    static void setActivePusher(SelroBexCore c, PusherHolder h) { c.addCall(h); }
}
