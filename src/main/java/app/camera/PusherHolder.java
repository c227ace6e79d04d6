package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;

import logging.Logger;
import app.push.PushTarget;

/**
 * Delegates to one VideoPusher at a time and supplies it the settings captured in the constructor.
 */
public class PusherHolder implements VideoPusher {

    public static String TAG = "StarVideoPusher";

    public Context context;
    public String streamId;
    public XHConstants.XHRtcMediaTypeEnum mediaType;
    public PushTarget callback;
    public XHConstants.XHCropTypeEnum cropType;
    public int cameraId = -1;
    public VideoPusher pusher;

    public PusherHolder(Context context, PushTarget callback, XHConstants.XHCropTypeEnum cropType, String streamId, XHConstants.XHRtcMediaTypeEnum mediaType, int cameraId) {
        Logger.info("StarVideoPusher", " initVideoPusher:" + cropType + "|" + streamId);
        this.streamId = streamId;
        this.mediaType = mediaType;
        // Keeps the application context so the holder does not retain the caller's activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.cropType = cropType;
        this.cameraId = cameraId;
    }

    /**
     * Intentionally empty; settings come from the constructor and are forwarded in startPusher and
     * setPusher.
     */
    @Override
    public void init(final Context context,
                     final PushTarget callback,
                     final XHConstants.XHCropTypeEnum cropType,
                     final String streamId,
                     final XHConstants.XHRtcMediaTypeEnum mediaType,
                     int sessionId) {

    }

    public int getCameraId() {
        return cameraId;
    }

    public void startPusher(VideoPusher videoPusher) {
        // The previous pusher is stopped before being replaced, so two never run at once.
        if (pusher != null) {
            pusher.stop();
            pusher = null;
        }
        this.pusher = videoPusher;
        // cameraId is passed in the sessionId position.
        this.pusher.init(context, callback, cropType, streamId, mediaType, cameraId);
        this.pusher.start();
    }

    /**
     * Like startPusher but leaves the new pusher initialized and not started; call start()
     * afterwards.
     */
    public void setPusher(VideoPusher videoPusher) {
        if (pusher != null) {
            pusher.stop();
            pusher = null;
        }
        this.pusher = videoPusher;
        this.pusher.init(context, callback, cropType, streamId, mediaType, cameraId);
    }

    @Override
    public void start() {
        Logger.info(TAG, "start StarVideoPusher!!!!!!!");
        if (pusher != null) {
            pusher.start();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void stop() {
        Logger.info(TAG, "stop StarVideoPusher!!!!!!!");
        if (pusher != null) {
            pusher.stop();
        }
    }
}
