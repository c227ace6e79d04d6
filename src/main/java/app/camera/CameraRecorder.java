/*
 * Captures camera frames, converts each to NV12 at a big size and an optional small size, hands
 * them to SelroBexCore.sendAudioFrame, and pushes them either raw or through a hardware encoder.
 * init fixes the configuration. For video media types with hardware encoding, init also builds a
 * HardEncoder sized for the current rotation. start then launches the camera and a
 * VideoCodecThread, which read and write one shared FrameQueues. With hardware encoding,
 * EncodeStarter adds an InputThread that feeds queued frames to the encoder and an OutputThread
 * that sends encoded output through sendVideoData. Each worker loop checks the running flag on
 * every pass, a zero-length array from its source also ends it, and stop tears down queues,
 * encoders, camera and timer once per init.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;

import app.rtc.SelroBexCore;
import logging.Logger;
import beauty.BeautyFrame;
import beauty.BeautyManager;
import beauty.BeautyProcessor;
import camera3.CameraFacade;
import camera3.PreviewSize;
import com.selrobex.starrtcsdk.api.XHConstants.XHCropTypeEnum;
import com.selrobex.starrtcsdk.api.XHConstants.XHRtcMediaTypeEnum;
import app.push.PushTarget;
import video.encode.EncoderListener;
import video.encode.HardEncoder;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Expected call order is init, then start, then stop; init clears the stop and run flags so the
 * same object can be started again after stop.
 */
public class CameraRecorder implements VideoPusher {

    public Context context;
    /**
     * True from start until stop; every worker loop checks it at the top of each pass and calls
     * stop and exits once it reads false.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Guards stop so its teardown runs at most once per init; later calls return at once.
     */
    public AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Set by start and cleared by stop; while false, VideoCodecThread still converts frames and
     * hands them to sendAudioFrame but skips every push path.
     */
    public AtomicBoolean pushEnabled = new AtomicBoolean(false);
    public PushTarget pushTarget;
    public int fps;
    public int bitrate;
    public Timer fpsTimer;
    public HardEncoder hardEncoder;
    public HardEncoder hardEncoderSmall;
    public XHCropTypeEnum cropType;
    public String pushType;
    public String TAG = "XHCameraRecorder" + this;
    /**
     * Computed in init only when hardware encoding is on, otherwise left at 0; it picks the
     * encoder's width/height order and, in EncodeStarter, which parameter sets are sent.
     */
    public int rotation = 0;
    /**
     * Created anew by each startEncoding and shared by the camera, VideoCodecThread and
     * InputThread; stop resets it.
     */
    public FrameQueues shareObject;
    /**
     * Last big NV12 frame produced without a beauty processor; it refers to VideoCodecThread's own
     * output buffer, which is rewritten on every frame.
     */
    public byte[] preViewFrame;
    /**
     * Small counterpart of preViewFrame, set to null for SMALL_NONE crop types or when no small
     * buffer exists.
     */
    public byte[] preViewSmallFrame;
    /**
     * Counts packets converted by VideoCodecThread in its non-beauty and beauty branches alike.
     */
    public int frameCount = 0;
    /**
     * Counts encoded frames handed to sendVideoData by OutputThread.
     */
    public int uploadCount = 0;
    public XHRtcMediaTypeEnum mAVMediaType;
    /**
     * Passed with every SelroBexCore call that sends data or sets room state; -1 until init stores
     * the caller's value.
     */
    public int oid = -1;

    public EncoderListener encoderListener;
    /**
     * Set by stop so VideoCodecThread drops its output buffers on its next non-beauty frame; init
     * clears it again.
     */
    public boolean previewReset = false;

    public CameraRecorder() {

    }

    @Override
    public void init(Context context, PushTarget pushTarget, XHCropTypeEnum cropType, String pushType
            , XHRtcMediaTypeEnum AVMediaType, int oid) {
        Logger.info(TAG, " init:" + cropType + "|" + pushType);
        this.pushType = pushType;
        this.mAVMediaType = AVMediaType;
        // The application context is kept rather than the caller's, which may be shorter-lived
        // than this recorder.
        this.context = context.getApplicationContext();
        this.pushTarget = pushTarget;
        this.cropType = cropType;
        // Frame rate and bitrate come from the core's big-stream settings; the bitrate is
        // multiplied by 1000 when handed to the encoder.
        fps = SelroBexCore.bigFps;
        bitrate = SelroBexCore.bigBitRate;
        this.oid = oid;
        // The flags are cleared so that a recorder stopped earlier can be initialised and started
        // again.
        stopped.set(false);
        running.set(false);
        previewReset = false;
        // A new Timer is made on every init; FpsTimerTask first runs after 1000 ms and then every
        // 1000 ms until stop cancels the timer.
        fpsTimer = new Timer();
        fpsTimer.schedule(new FpsTimerTask(this), 1000, 1000);
        if (mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY
                || mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO) {
            try {
                // The encoder is built here only for video media types with hardware encoding on
                // and video allowed; in other cases this method creates none.
                if (SelroBexCore.isHardEncode()) {
                    rotation = CameraFacade.getInstance().computeRotation(this.context);
                    Logger.info("StarVideoPusher"," neetRotation:" + rotation);
                    if (SelroBexCore.videoAllowed) {
                        // Width and height are ordered by rotation: at 0 or 180 the larger side is
                        // the width, otherwise the smaller. With bigVideoW 720, bigVideoH 1280 and
                        // rotation 90 the encoder is 720 wide and 1280 high; at rotation 0 it is
                        // 1280 by 720.
                        hardEncoder = rotation % 180 == 0
                                ? new HardEncoder(Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), fps, bitrate * 1000, SelroBexCore.encodeMode)
                                : new HardEncoder(Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), fps, bitrate * 1000, SelroBexCore.encodeMode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "HardEncoderBig error need stop!" + e.getMessage());
                // Any exception here calls initHardEncode(false), then stops and clears an encoder
                // already built, leaving hardEncoder null.
                SelroBexCore.initHardEncode(false);
                if (hardEncoder != null) {
                    hardEncoder.stop();
                    hardEncoder = null;
                }
            }
        }
    }

    /**
     * Called from start after running and pushEnabled are set; each call makes a new queue set,
     * and threads from an earlier run keep their reference to the old one.
     */
    public final void startEncoding() {
        shareObject = new FrameQueues();

        if ((mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY
                || mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO)
                && SelroBexCore.videoAllowed) {
            Logger.info(TAG, "VideoCodecThread start!");
            PreviewSize previewSize = new PreviewSize();
            previewSize.width = SelroBexCore.captureW;
            previewSize.height = SelroBexCore.captureH;
            previewSize.cropLeft = SelroBexCore.cameraCropLeft;
            // cropTop receives 1000 / fps in integer division: fps 15 gives 66, fps 30 gives 33,
            // and an fps of 0 would throw ArithmeticException here.
            previewSize.cropTop = 1000 / fps;
            // The camera gets the same FrameQueues that VideoCodecThread reads, which is how
            // captured packets reach the conversion loop.
            CameraFacade.getInstance().start(context, shareObject, previewSize, SelroBexCore.cameraMode);
            new Thread(new VideoCodecThread(shareObject)).start();
        }

        // With hardware encoding, the encoder threads and the parameter-set call run on a separate
        // thread. Otherwise encodeVideoFrame is called here once, with no parameter sets and a
        // freshly computed rotation.
        if (SelroBexCore.isHardEncode()) {
            new Thread(new EncodeStarter(shareObject)).start();
        } else {
            // This local shadows the rotation field, which keeps the value set in init; it stays 0
            // for non-video media types.
            int rotation = 0;
            if (mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY
                    || mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO) {
                rotation = CameraFacade.getInstance().computeRotation(context);
            }
            SelroBexCore.getInstance().encodeVideoFrame(pushTarget, null, 0, null, 0, null, 0, null, 0, pushType, rotation, this.oid);
        }
    }

    @Override
    public void start() {
        Logger.info(TAG, "start!!!!!!!");
        // running must be true before the worker threads start, because each one exits on its
        // first pass if it reads false.
        running.set(true);
        pushEnabled.set(true);
        startEncoding();
    }

    @SuppressLint("NewApi")
    @Override
    public void stop() {
        Logger.info(TAG, "stop !!!!!!!");
        Logger.info(TAG, "hasStoped !!!!!!!" + stopped);
        // Returns at once on any later call, including the calls worker threads make after they
        // see running false.
        if (stopped.get()) {
            return;
        }
        stopped.set(true);
        if (pushEnabled.get()) {
            pushEnabled.set(false);
        }

        // shareObject is still null if stop runs before start, so the reset is skipped then.
        if (shareObject != null) {
            shareObject.reset();
            Logger.info(TAG, "stop shareObject");
        }
        if (hardEncoder != null) {
            hardEncoder.stop();
            hardEncoder = null;
            Logger.info(TAG, "stop hardEncoder");
        }
        if (hardEncoderSmall != null) {
            hardEncoderSmall.stop();
            hardEncoderSmall = null;
            Logger.info(TAG, "stop hardEncoderSmall");
        }
        // Tells VideoCodecThread to drop its output buffers; running is cleared right after, so
        // every worker loop leaves on its next check.
        previewReset = true;
        running.set(false);
        if (mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY
                || mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO) {
            // The camera is stopped only for the media types for which startEncoding may have
            // started it.
            CameraFacade.getInstance().stop(shareObject);
            Logger.info(TAG, "stop stopCamera");
        }
        if (fpsTimer != null) {
            Logger.info(TAG, "stop fpsTimer");
            fpsTimer.cancel();
        }
        // The room state for this oid is set to 0 as the last teardown step.
        SelroBexCore.getInstance().setRoomState(0, oid);
        Logger.info(TAG, "stop OK");
    }

    /**
     * Feeds frames queued by VideoCodecThread into the hardware encoder; only EncodeStarter starts
     * it.
     */
    public class InputThread implements Runnable {
        public FrameQueues frameBuffer;

        public InputThread(FrameQueues buffer) {
            this.frameBuffer = buffer;
        }

        @Override
        public void run() {
            Logger.info(TAG, "MediaCodecInputThread start!");
            while (true) {
                if (!running.get()) {
                    Logger.info(TAG, "MediaCodecInputThread need stop!");
                    stop();
                    break;
                }
                // Data and index come from two queues that VideoCodecThread fills in step, so the
                // n-th data taken goes with the n-th index.
                byte[] data = frameBuffer.takeWaitEncodeData();
                int frameIndex = frameBuffer.takeEncodeFrameIndex();
                // The field is read once into a local because stop may set it to null on another
                // thread between the check and the call.
                HardEncoder encoder = hardEncoder;
                if (encoder != null) {
                    encoder.encodeFrame(data, frameIndex);
                }
                // A zero-length array ends the loop; it is still passed to the encoder before this
                // check, and the thread leaves without calling stop.
                if (data.length == 0) {
                    Logger.info(TAG, "MediaCodecInputThread need stop!");
                    break;
                }
            }
            Logger.info(TAG, "MediaCodecInputThread stop!!!!");
        }

    }

    /**
     * Drains the hardware encoder's output and sends each non-empty piece through sendVideoData
     * for this oid.
     */
    public class OutputThread implements Runnable {

        public OutputThread(FrameQueues buffer) {
        }

        @Override
        public void run() {
            Logger.info(TAG, "MediaCodecOutputThread start!");

            while (true) {
                if (!running.get()) {
                    Logger.info(TAG, "MediaCodecOutputThread need stop!");
                    stop();
                    break;
                }

                HardEncoder encoder = hardEncoder;
                // Without an encoder, for example when init's build failed or stop has already
                // cleared it, the thread ends at once.
                if (encoder == null) {
                    break;
                }
                byte[] data = encoder.takeEncodedFrame();

                if (data.length == 0) {
                    Logger.info(TAG, "MediaCodecOutputThread need stop!");
                    break;
                }
                int inputTag = 0;
                try {
                    // One input tag is taken per encoded frame to keep inputTags in step with the
                    // output; if interrupted, the tag stays 0 and the frame is still sent.
                    inputTag = encoder.inputTags.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (SelroBexCore.encoderCallbackEnabled) {
                    EncoderListener listener = encoderListener;
                }

                if (data.length > 0) {
                    uploadCount++;
                    Logger.debug("INSERT_VIDEO", "upload naluData , dataLen=" + data.length);
                    SelroBexCore.getInstance().sendVideoData(data, oid);
                }
            }
            Logger.info(TAG, "MediaCodecOutputThread  stop!!!!");
        }

    }


    /**
     * Converts each camera packet to NV12, optionally through a beauty processor, hands the result
     * to sendAudioFrame, and pushes it by the configured path.
     */
    public class VideoCodecThread implements Runnable {

        public FrameQueues frameBuffer;

        public VideoCodecThread(FrameQueues buffer) {
            this.frameBuffer = buffer;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            byte[] outPutSmall = null;
            if (SelroBexCore.smallVideoH != 0 && SelroBexCore.smallVideoW != 0) {
                // NV12 takes width*height*3/2 bytes, so a 640x360 small size gives 345600; a zero
                // width or height leaves the buffer null.
                outPutSmall = new byte[SelroBexCore.smallVideoH * SelroBexCore.smallVideoW * 3 / 2];
            }

            byte[] outPutVideo = null;
            if (SelroBexCore.bigVideoH != 0 && SelroBexCore.bigVideoW != 0) {
                outPutVideo = new byte[SelroBexCore.bigVideoH * SelroBexCore.bigVideoW * 3 / 2];
            }

            // The processor is fetched once per thread, so whether it is null decides the branch
            // taken below for the thread's whole life.
            BeautyProcessor bp = BeautyManager.getInstance().getProcessor();
            long beautyIndex = 0;

            while (true) {
                if (!running.get()) {
                    stop();
                    break;
                }
                Logger.debug(TAG, "takeWaitRotationData!");
                FrameQueues.Packet packet = frameBuffer.takeWaitRotationData();
                // A zero-length frame is the end signal from the queue and ends the thread without
                // calling stop.
                if (packet.getFrameData().length == 0) {
                    break;
                }
                // With neither output buffer, because both sizes are zero or because previewReset
                // dropped them, the thread returns after taking one packet.
                if (outPutSmall == null && outPutVideo == null) {
                    return;
                }

                // The camera frame index is taken right after its packet; in the non-beauty branch
                // it is later queued with the big frame for the encoder.
                int cameraFrameIndex = frameBuffer.takeCameraFrameIndex();

                // Rotation and facing are read again for every packet, so any change they report
                // applies from the next frame.
                int rotation = CameraFacade.getInstance().getCameraRotation(context);
                Logger.info(TAG, "VideoCodecThread roation " + rotation);
                int frontCameraRotate = CameraFacade.getInstance().getFacing();

                byte[] frameData = packet.getFrameData();
                byte[] sideData = packet.getSideData();
                byte[] extraData = packet.getExtraData();

                // Missing planes count as length 0 in the native calls below.
                int frameDataLen = 0;
                if (frameData == null) {
                    frameDataLen = 0;
                } else {
                    frameDataLen = frameData.length;
                }

                int sideDataLen = 0;
                if (sideData == null) {
                    sideDataLen = 0;
                } else {
                    sideDataLen = sideData.length;
                }

                int extraDataLen = 0;
                if (extraData == null) {
                    extraDataLen = 0;
                } else {
                    extraDataLen = extraData.length;
                }

                // 固定数据类型：0, 一片nv12;1,二片NV12和VUVU;2,三片NV12、UU、VV

                int dataType = 0;
                // Trace: a frameDataLen of 921600 gives a threshold of 345600, so a sideDataLen of
                // 230400 picks type 1 and 460800 picks type 2. A lone frame plane with no other
                // planes picks 0.
                if (frameData != null && sideData == null && extraData == null) {
                    dataType = 0;
                } else if (frameDataLen * 3 / 8 > sideDataLen) {
                    dataType = 1;
                } else {
                    dataType = 2;
                }

                frameCount++;
                // Without a beauty processor, the native call fills both the big and the small
                // buffers in one pass.
                if (bp == null) {
                    Logger.debug("rotateAndCropVideoRawoNV12",
                            CameraFacade.getInstance().getPreviewSize().width + " " +
                                    CameraFacade.getInstance().getPreviewSize().height + " " +
                                    outPutVideo.length + " " +
                                    outPutSmall + " " +
                                    dataType + " " +
                                    frameData + " " +
                                    frameDataLen + " " +
                                    sideData + " " +
                                    sideDataLen + " " +
                                    extraData + " " +
                                    extraDataLen + " " +
                                    cropType.ordinal() + " " +
                                    rotation + " " +
                                    frontCameraRotate);
                    SelroBexCore.getInstance().rotateAndCropVideoRawToNV12(
                            CameraFacade.getInstance().getPreviewSize().width,
                            CameraFacade.getInstance().getPreviewSize().height,
                            outPutVideo,
                            outPutSmall,
                            dataType,
                            frameData,
                            frameDataLen,
                            sideData,
                            sideDataLen,
                            extraData,
                            extraDataLen,
                            cropType.ordinal(),
                            rotation,
                            frontCameraRotate);

                    // After stop the buffers are dropped once, so preViewFrame is no longer
                    // updated and the next pass ends the thread.
                    if (previewReset) {
                        previewReset = false;
                        outPutSmall = null;
                        outPutVideo = null;
                    }
                    if (outPutVideo != null) {
                        preViewFrame = outPutVideo;
                    }
                    // Crop types ending in SMALL_NONE publish no small frame even when a small
                    // buffer was filled.
                    if (cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_176BW_320BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_240BW_320BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_480BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_360BW_640BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_640BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_640BW_640BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_720BW_1280BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_1080BW_1920BH_SMALL_NONE ||
                            cropType == XHCropTypeEnum.STAR_VIDEO_CONFIG_BIG_NOCROP_SMALL_NONE ||
                            outPutSmall == null) {
                        preViewSmallFrame = null;
                    } else {
                        preViewSmallFrame = outPutSmall;
                    }

                    if (preViewFrame != null) {
                        Logger.debug(TAG + "INSERT_VIDEO", "rotation " + rotation + " size " + SelroBexCore.bigVideoW + "x" + SelroBexCore.bigVideoH + " upload preView" + preViewFrame.length);
                    // At 0 or 180 degrees the longer side is sent as the width, otherwise the
                    // shorter, so a 1280x720 frame at rotation 90 is sent as 720 wide and 1280
                    // high. The first argument is 1 for the big frame and 0 for the small one.
                    if (rotation == 0 || rotation == 180) {
                        SelroBexCore.getInstance().sendAudioFrame(1, Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), preViewFrame, oid);
                        if (preViewSmallFrame != null) {
                            SelroBexCore.getInstance().sendAudioFrame(0, Math.max(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), Math.min(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), preViewSmallFrame, oid);
                            Logger.debug(TAG +"INSERT_VIDEO", "upload preViewSmall" + preViewSmallFrame.length);
                        }
                    } else {
                        SelroBexCore.getInstance().sendAudioFrame(1,Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH),Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH),preViewFrame,oid);
                        if (preViewSmallFrame != null) {
                            SelroBexCore.getInstance().sendAudioFrame(0, Math.min(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), Math.max(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), preViewSmallFrame, oid);
                            Logger.debug(TAG +"INSERT_VIDEO", "upload preViewSmall" + preViewSmallFrame.length);
                        }
                    }
                        // Pushing is skipped for the preview push type, or before start and after
                        // stop; the frame was still handed to sendAudioFrame above.
                        if (pushType.equals("PUSHER_TYPE_PREVIEW") || !pushEnabled.get()) {
                            //If no need to push or not ready to push, ignore.
                        } else {
                            // Hardware path: the big frame goes to the encode queues for
                            // InputThread, index first. VOIP and VOIP_P2P push types send no small
                            // stream; the others send the small frame raw with
                            // sendEncodedFrame(false, ...).
                            if (SelroBexCore.isHardEncode()) {
                                if (pushType.equals("PUSHER_TYPE_VOIP")
                                        || pushType.equals("PUSHER_TYPE_VOIP_P2P")) {
                                    if (preViewFrame != null) {
                                        frameBuffer.addEncodeFrameIndex(cameraFrameIndex);
                                        frameBuffer.addWaitEncodeData(preViewFrame);
                                    }
                                } else {
                                    if (preViewFrame != null) {
                                        frameBuffer.addEncodeFrameIndex(cameraFrameIndex);
                                        frameBuffer.addWaitEncodeData(preViewFrame);
                                    }
                                    if (preViewSmallFrame != null) {
                                        Logger.debug(TAG + "INSERT_VIDEO", "upload pushVideoRawSmall" + preViewSmallFrame.length);
                                        SelroBexCore.getInstance().sendEncodedFrame(false, preViewSmallFrame, preViewSmallFrame.length, oid);
                                    }
                                }

                            } else {
                                // Software path: the big frame is sent with sendEncodedFrame(true,
                                // ...), and the small one with false except for VOIP types; empty
                                // arrays are skipped.
                                if (preViewFrame != null && preViewFrame.length != 0) {
                                    Logger.debug(TAG + "INSERT_VIDEO", "upload pushVideoRaw" + preViewFrame.length + " oid=" + oid);
                                    SelroBexCore.getInstance().sendEncodedFrame(true, preViewFrame, preViewFrame.length, oid);
                                }
                                if (!(pushType.equals("PUSHER_TYPE_VOIP")
                                        || pushType.equals("PUSHER_TYPE_VOIP_P2P"))) {
                                    if (preViewSmallFrame != null && preViewSmallFrame.length != 0) {
                                        Logger.debug(TAG + "INSERT_VIDEO", "upload pushVideoRawSmall" + preViewSmallFrame.length + " oid=" + oid);
                                        SelroBexCore.getInstance().sendEncodedFrame(false, preViewSmallFrame, preViewSmallFrame.length, oid);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Beauty branch: only the big frame is produced natively, and the small one is
                    // cut from the processed big frame further down.
                    Logger.debug(TAG + "rotateAndCropToNV12", CameraFacade.getInstance().getPreviewSize().width + " " +
                            CameraFacade.getInstance().getPreviewSize().height + " " +
                            outPutVideo.length + " " +
                            dataType + " " +
                            frameData + " " +
                            frameDataLen + " " +
                            sideData + " " +
                            sideDataLen + " " +
                            extraData + " " +
                            extraDataLen + " " +
                            cropType.ordinal() + " " +
                            rotation + " " +
                            frontCameraRotate);
                    SelroBexCore.getInstance().rotateAndCropToNV12(
                            CameraFacade.getInstance().getPreviewSize().width,
                            CameraFacade.getInstance().getPreviewSize().height,
                            outPutVideo,
                            dataType,
                            frameData,
                            frameDataLen,
                            sideData,
                            sideDataLen,
                            extraData,
                            extraDataLen,
                            cropType.ordinal(),
                            rotation,
                            frontCameraRotate);


                    // Each frame for the processor carries beautyIndex and dimensions ordered by
                    // rotation, in the same way as the big frame sent in the other branch.
                    BeautyFrame frame = new BeautyFrame();
                    long nextIndex = beautyIndex + 1;
                    frame.setIndex(beautyIndex);
                    frame.setData(outPutVideo);
                    frame.setDataLength(outPutVideo.length);
                    if (rotation == 0 || rotation == 180) {
                        frame.setWidth(Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH));
                        frame.setHeight(Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH));
                    } else {
                        frame.setWidth(Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH));
                        frame.setHeight(Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH));
                    }
                    BeautyFrame bigBeautyFrame = bp.process(frame);
                    byte[] buffer = bigBeautyFrame.getData();
                    if (buffer != null && buffer.length != 0) {
                        // beautyIndex advances by 2 when the processor returns data and by 1 when
                        // it returns none. Starting at 0, the frame is tagged 0; a non-empty
                        // result moves the index to 2, an empty one to 1.
                        beautyIndex = nextIndex + 1;

                        if (buffer != null && buffer.length > 0) {
                            if (rotation == 0 || rotation == 180) {
                                SelroBexCore.getInstance().sendAudioFrame(1, Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), buffer, oid);
                                Logger.debug(TAG + "INSERT_VIDEO_Beauty", "big rotation " + rotation + " size " + Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH) + "x" + Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH) + " upload preView" + buffer.length);
                            } else {
                                SelroBexCore.getInstance().sendAudioFrame(1, Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH), buffer, oid);
                                Logger.debug(TAG + "INSERT_VIDEO_Beauty", "big rotation " + rotation + " size " + Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH) + "x" + Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH) + " upload preView" + buffer.length);
                            }

                            if (pushType.equals("PUSHER_TYPE_PREVIEW") || !pushEnabled.get()) {
                                //If no need to push or not ready to push, ignore.
                            } else {
                                if (SelroBexCore.isHardEncode()) {
                                    // The value queued is the already advanced beautyIndex, cast
                                    // to int, not the index the processed frame was tagged with;
                                    // in the trace above, 2 is queued for the frame tagged 0.
                                    frameBuffer.addEncodeFrameIndex((int) beautyIndex);
                                    frameBuffer.addWaitEncodeData(buffer);

                                } else {
                                    Logger.debug(TAG + "INSERT_VIDEO_Beauty", "upload pushVideoRaw" + buffer.length);
                                    SelroBexCore.getInstance().sendEncodedFrame(true, buffer, buffer.length, oid);
                                }
                            }
                        }


                        // The small frame is made only for crop types other than the SMALL_NONE
                        // ones, and only when the processor returned data.
                        if (cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_176BW_320BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_240BW_320BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_480BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_360BW_640BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_640BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_640BW_640BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_720BW_1280BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_1080BW_1920BH_SMALL_NONE &&
                                cropType != XHCropTypeEnum.STAR_VIDEO_CONFIG_BIG_NOCROP_SMALL_NONE ) {

                            // A fresh small buffer is allocated for every frame; by the NV12 rule
                            // a 320x180 small size gives 86400 bytes.
                            int smallSize = SelroBexCore.smallVideoW * SelroBexCore.smallVideoH * 3 / 2;
                            byte[] outPutSmall1 = null;
                            outPutSmall1 = new byte[smallSize];
                            int width, height;
                            if (rotation == 0 || rotation == 180) {
                                width = Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH);
                                height = Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH);
                            } else {
                                width = Math.min(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH);
                                height = Math.max(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH);
                            }
                            Logger.debug(TAG + "resizeToSmall", outPutSmall1.length + " " + width + " " + height + " " + buffer.length + " " + cropType.ordinal() + " " + rotation);
                            // cropSmall reads the processed big frame using the rotation-ordered
                            // big dimensions, the crop type ordinal and the rotation.
                            SelroBexCore.getInstance().cropSmall(
                                    outPutSmall1,
                                    width,
                                    height,
                                    buffer,
                                    buffer.length,
                                    cropType.ordinal(),
                                    rotation
                            );
                            // The length is 0 only when a small dimension is 0, and then nothing
                            // is sent.
                            if (outPutSmall1.length > 0) {
                                if (rotation == 0 || rotation == 180) {
                                    SelroBexCore.getInstance().sendAudioFrame(0, Math.max(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), Math.min(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), outPutSmall1, oid);
                                    Logger.debug(TAG + "INSERT_VIDEO_Beauty", "small rotation " + rotation + " size " + Math.max(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH) + "x" + Math.min(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH) + " upload preView" + outPutSmall1.length);
                                } else {
                                    SelroBexCore.getInstance().sendAudioFrame(0, Math.min(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), Math.max(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH), outPutSmall1, oid);
                                    Logger.debug(TAG + "INSERT_VIDEO_Beauty", "small rotation " + rotation + " size " + Math.min(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH) + "x" + Math.max(SelroBexCore.smallVideoW, SelroBexCore.smallVideoH) + " upload preView" + outPutSmall1.length);
                                }
                                // Push rules match the non-beauty path: VOIP types send no small
                                // stream in either encoder mode, and the others send it raw.
                                if (pushType.equals("PUSHER_TYPE_PREVIEW") || !pushEnabled.get()) {
                                    //If no need to push or not ready to push, ignore.
                                } else {
                                    if (SelroBexCore.isHardEncode()) {
                                        if (pushType.equals("PUSHER_TYPE_VOIP")
                                                || pushType.equals("PUSHER_TYPE_VOIP_P2P")) {
                                        } else {
                                            SelroBexCore.getInstance().sendEncodedFrame(false, outPutSmall1, outPutSmall1.length, oid);
                                        }

                                    } else {
                                        if (pushType.equals("PUSHER_TYPE_VOIP")
                                                || pushType.equals("PUSHER_TYPE_VOIP_P2P")) {
                                        } else {
                                            SelroBexCore.getInstance().sendEncodedFrame(false, outPutSmall1, outPutSmall1.length, oid);
                                        }
                                    }
                                }


                            }


                        }


                    } else {
                        Logger.info(TAG, "BeautyProcessThread Data=null!");
                        // On an empty result the index moves by one only, and no frame is sent or
                        // queued for this packet.
                        beautyIndex = nextIndex;
                    }
                }
            }
            // Reached on the end signal or after stop; the early return for missing buffers skips
            // this log.
            Logger.info(TAG, "VideoCodecThread need stop!");
        }
    }

    /**
     * Runs the hardware-encoding setup off the thread that called start.
     */
    public class EncodeStarter implements Runnable {

        public EncodeStarter(FrameQueues buffer) {
        }

        @Override
        public void run() {
            if (SelroBexCore.isHardEncode()) {
                if ((mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY
                        || mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO)
                        && SelroBexCore.videoAllowed) {
                    // Input and output threads start only for video media with video allowed; the
                    // parameter-set call below is made for any media type while hardware encoding
                    // is on.
                    new Thread(new InputThread(shareObject)).start();
                    new Thread(new OutputThread(shareObject)).start();
                }
                // These two lines read the rotation field set in init to choose landscape or
                // portrait parameter sets; the local declared next shadows the field only from
                // that point on.
                byte[] sps = rotation % 180 == 0 ? SelroBexCore.landscapeSps : SelroBexCore.portraitSps;
                byte[] pps = rotation % 180 == 0 ? SelroBexCore.landscapePps : SelroBexCore.portraitPps;
                int rotation = 0;
               if (mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY
                        || mAVMediaType == XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO) {
                    rotation = CameraFacade.getInstance().computeRotation(context);
                }
                // pps and its length precede sps in the argument list; the rotation passed is
                // freshly computed, and it is 0 for non-video media.
                SelroBexCore.getInstance().encodeVideoFrame(pushTarget, pps, pps.length, sps, sps.length, null, 0, null, 0, pushType, rotation, oid);
            }
        }
    }
}
