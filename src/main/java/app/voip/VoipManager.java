/*
 * Drives one VoIP call at a time through the shared SelroBexCore. A VideoPusher must be set with
 * bindRecorder before call or accept. Each of these records callId, applies mediaType, wraps the
 * recorder in a new PusherHolder and starts the call under the BusinessIndexUtils index for that
 * id. hangup, hangUpCall and endCall reuse that callId and pusher, release the index, clear callId
 * and reset mediaType to video and audio. Callbacks are stored by name, and only endCall invokes
 * its callback directly.
 */
package app.voip;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.player.StarPlayer;

import java.util.HashMap;
import java.util.Map;

import app.camera.PusherHolder;
import app.camera.VideoPusher;
import logging.Logger;
import app.push.PushTarget;
import app.rtc.BusinessIndexUtils;
import app.rtc.SelroBexCore;
import logging2.LogPrinter;

public class VoipManager {

    public static    String TAG   = "IXHVoipManager";
    public static    VoipManager         instance;
    /**
     * Set by call and accept and cleared by the ending methods; setupView and the ending methods
     * turn the current value into an index.
     */
    public           String              callId;
    public           VideoPusher         recorder;
    /**
     * Null until call or accept runs; attachRecorder calls startPusher on it, so it expects one of
     * those to have run first.
     */
    public           PusherHolder        pusher;
    public           SelroBexCore         engine;
    /**
     * Keys used here are "accept", "call", "hangup" and "setupView"; a later put under the same
     * key replaces the earlier callback.
     */
    public           Map<String, Object> callbacks;
    /**
     * Read by call and accept, changed by setMediaType for the next call, and reset to video and
     * audio by each ending method.
     */
    public XHConstants.XHRtcMediaTypeEnum mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
    public VoipManager() {
        engine = SelroBexCore.getInstance();
        callbacks = new HashMap<>();
    }

    public static VoipManager getInstance() {
        if (instance == null) {
            instance = new VoipManager();
        }
        return instance;
    }


    public void accept(Context context, String targetId, LogPrinter callback) {
        // With no recorder nothing is changed: callId, callbacks and pusher keep their previous
        // values.
        if (recorder == null) {
            Logger.error(TAG, "accept error:recorder is null");
            return;
        }
        callId = targetId;
        if (callback != null) {
            callbacks.put("accept", callback);
        }
        engine.applyGlobalSetting(mediaType);
        // The index derived from callId goes into both the PusherHolder and startP2pCall, and the
        // ending methods later look up the same index.
        pusher = new PusherHolder(context.getApplicationContext(), new PushTarget(SelroBexCore.pushTargetId), SelroBexCore.cropType, "PUSHER_TYPE_VOIP", mediaType, BusinessIndexUtils.getIndex(callId));
        pusher.setPusher(recorder);
        engine.startP2pCall(BusinessIndexUtils.getIndex(callId), callId, pusher);
    }


    public void hangup(LogPrinter callback) {
        if (callback != null) {
            callbacks.put("hangup", callback);
        }

        mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        engine.acceptVoipCall(BusinessIndexUtils.getIndex(callId), callId, pusher);
        // The index is removed only after the engine call, which still needs it.
        BusinessIndexUtils.removeIndex(callId);
        callId = null;
    }

    public void call(Context context, String targetId, LogPrinter callback) {
        if (recorder == null) {
            Logger.error(TAG, "call error: recorder is null");
            return;
        }
        callId = targetId;
        if (callback != null) {
            callbacks.put("call", callback);
        }

        engine.applyGlobalSetting(mediaType);
        pusher = new PusherHolder(context.getApplicationContext(), new PushTarget(SelroBexCore.pushTargetId), SelroBexCore.cropType, "PUSHER_TYPE_VOIP", mediaType, BusinessIndexUtils.getIndex(callId));
        pusher.setPusher(recorder);
        engine.startP2pVoip(BusinessIndexUtils.getIndex(callId), callId, pusher);
    }


    /**
     * Shares the "hangup" callback key with hangup, so whichever runs later replaces the stored
     * callback.
     */
    public void hangUpCall(LogPrinter callback) {
        if (callback != null) {
            callbacks.put("hangup", callback);
        }
        mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        engine.acceptVoipCall(BusinessIndexUtils.getIndex(callId), callId, pusher);
        BusinessIndexUtils.removeIndex(callId);
        callId = null;
    }


    public void endCall(LogPrinter callback) {

        // The engine call uses callId before it is cleared, and the callback then receives null
        // immediately, not through the map.
        engine.startVoipCall(BusinessIndexUtils.getIndex(callId), callId, pusher);
        mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        if (callback != null) {
            callback.print(null);
        }
        BusinessIndexUtils.removeIndex(callId);
        callId = null;
    }


    /**
     * Unlike bindRecorder, this also starts the existing pusher with the new recorder.
     */
    public void attachRecorder(VideoPusher obj) {
        recorder = obj;
        pusher.startPusher(recorder);
    }

    public void setDynamicAudio(Boolean isEnable) {
        Logger.info(TAG, "setDynamicAudioEnable " + isEnable);
        // The Boolean is unboxed, so true sends 1 and false sends 0; a null argument throws
        // NullPointerException.
        engine.setAudioEnable(isEnable?1:0);
    }


    public void bindRecorder(VideoPusher obj) {
        recorder = obj;
    }

    public void setMediaType(XHConstants.XHRtcMediaTypeEnum obj) {
        mediaType = obj;
    }


    public void setDynamicVideo(Boolean isEnable) {
        Logger.info(TAG, "setDynamicVideoEnable " + isEnable);
        // The same mapping as setDynamicAudio: true sends 1, false sends 0, and null throws on
        // unboxing.
        engine.setVideoEnable(isEnable?1:0);
    }


    public void setupView(StarPlayer localView, StarPlayer remoteView, LogPrinter callback) {
        if (callback != null) {
            callbacks.put("setupView", callback);
        }
        // Looks up the index from the current callId, so the views attach to whichever call is
        // active.
        engine.setSplitVideoViews(BusinessIndexUtils.getIndex(callId), localView, remoteView);
    }


    /**
     * Releases capture in the core only; callId, pusher and recorder here are left as they are.
     */
    public void resetEngine() {
        SelroBexCore.getInstance().releaseCapture();
    }
}
