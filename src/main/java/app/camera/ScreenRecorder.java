package app.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rtc.SelroBexCore;
import logging.Logger;
import app.push.PushTarget;

/**
 * Captures the screen through MediaProjection into a surface-input AVC encoder and pushes the
 * output to SelroBexCore.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ScreenRecorder implements VideoPusher {


    public String streamId;
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaCodec encoder;
    public Surface inputSurface;

    public byte[] ppsBytes;
    public byte[] spsBytes;

    public PushTarget callback;

    public AtomicBoolean stopped = new AtomicBoolean(false);
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public AtomicBoolean running = new AtomicBoolean(false);
    public int sessionId = -1;

    public DisplayMetrics displayMetrics;
    public int screenDensity;

    public Configuration configuration;
    public int orientation;

    public int width;
    public int height;
    public int bitrate;
    public int densityDpi;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreenRecorder(Activity activity, int callbackData, Intent mediaProjectionData) {
        projectionManager = (MediaProjectionManager) activity.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);

        mediaProjection = projectionManager.getMediaProjection(callbackData, mediaProjectionData);
        // On a null projection the display fields stay unset; orientation stays 0, matching
        // neither branch in init.
        if (mediaProjection == null) {
            return;
        }


        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;

        configuration = activity.getResources().getConfiguration();
        orientation = configuration.orientation;
    }

    @Override
    public void init(Context mContext,
                     PushTarget callback,
                     XHConstants.XHCropTypeEnum cropTypeEnum,
                     String streamId,
                     XHConstants.XHRtcMediaTypeEnum type,
                     int sessionId) {

        mContext.getApplicationContext();
        this.callback = callback;
        this.streamId = streamId;
        this.sessionId = sessionId;
        int shortSide = SelroBexCore.bigVideoW;
        int longSide = SelroBexCore.bigVideoH;
        // Kbps to bps: 800 becomes 800000.
        int bitrate = SelroBexCore.bigBitRate * 1000;
        // Width and height follow orientation: with shortSide 720 and longSide 1280, landscape
        // encodes 1280x720 and portrait 720x1280.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.width = longSide;
            this.height = shortSide;
            this.bitrate = bitrate;
            this.densityDpi = screenDensity;
            this.spsBytes = SelroBexCore.landscapeSps;
            this.ppsBytes = SelroBexCore.landscapePps;
            Logger.info("XHScreenRecorder", "init:" + this.width + "," + this.height + "," + bitrate + "," + screenDensity);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.width = shortSide;
            this.height = longSide;
            this.bitrate = bitrate;
            this.densityDpi = screenDensity;
            this.spsBytes = SelroBexCore.portraitSps;
            this.ppsBytes = SelroBexCore.portraitPps;
            Logger.info("XHScreenRecorder", "init:" + shortSide + "," + longSide + "," + bitrate + "," + screenDensity);
        } else {
            return;
        }

    }

    public final void prepareEncoder() throws IOException {

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface color format because frames arrive through inputSurface, not byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // Seconds between key frames: at 30 fps about one every 300 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        Logger.info("XHScreenRecorder", "created video format: " + format);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // createInputSurface is only valid between configure and start; below API 18
            // inputSurface stays null.
            inputSurface = encoder.createInputSurface();
        }
        Logger.info("XHScreenRecorder", "created input surface: " + inputSurface);
        encoder.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void startDrainThread() {
        // Set before the thread starts so the drain loop does not first sleep.
        running.set(true);
        new Thread(new EncoderDrainTask(this)).start();
    }

    public final void logOutputFormat() {
        MediaFormat newFormat = encoder.getOutputFormat();
        Logger.debug("XHScreenRecorder", "output format changed.\n new format: " + newFormat.toString());
    }


    @Override
    public void start() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaProjection == null) {
                Logger.error("XHScreenRecorder", "start error: no media projection");
                return;
            }
            // Parameter sets go out before any frame, since the drain loop discards the encoder's
            // own config buffers.
            SelroBexCore.getInstance().encodeVideoFrame(callback,
                    spsBytes, spsBytes.length,
                    ppsBytes, ppsBytes.length, null, 0, null, 0, streamId, 0, sessionId);
            try {
                // The encoder and its surface must exist before the virtual display, which renders
                // into inputSurface.
                prepareEncoder();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            virtualDisplay = mediaProjection.createVirtualDisplay("XHScreenRecorder-display",
                    width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    inputSurface, null, null);
            Logger.info("XHScreenRecorder", "created virtual display: " + virtualDisplay);
            startDrainThread();
        } else {
            Logger.error("XHScreenRecorder", "createVirtualDisplay error: need sdk 21");
        }

    }


    @Override
    public void stop() {
        Logger.info("XHScreenRecorder", "stop!!! ");
        // Set first so the drain loop exits on its next check.
        stopped.set(true);
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        if (virtualDisplay != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                virtualDisplay.release();
            }
        }
        if (mediaProjection != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection.stop();
            }
        }
        SelroBexCore.getInstance().setRoomState(0, sessionId);
        running.set(false);
    }
}
