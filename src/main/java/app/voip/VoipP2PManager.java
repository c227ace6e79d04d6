/*
 * Starts a far-end VoIP call through the shared SelroBexCore. call needs recorder to be set
 * already. It records callId, applies mediaType, wraps the recorder in a PusherHolder tagged
 * PUSHER_TYPE_VOIP_P2P and starts the call under the BusinessIndexUtils index for callId.
 */
package app.voip;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.util.HashMap;
import java.util.Map;

import app.camera.PusherHolder;
import app.camera.VideoPusher;
import logging.Logger;
import app.push.PushTarget;
import app.rtc.BusinessIndexUtils;
import app.rtc.SelroBexCore;
import logging2.LogPrinter;

/**
 * Keeps its own callId, pusher, recorder and callbacks apart from VoipManager's, while sharing the
 * one SelroBexCore instance.
 */
public class VoipP2PManager {
    public static    VoipP2PManager                      instance;
    public           String                     callId;
    public           PusherHolder pusher;
    public    static String    TAG                            = "IXHVoipP2PManager VOIP P2P";
    public           SelroBexCore engine;
    public           VideoPusher                     recorder;
    public           Map<String, Object>        callbacks;
    /**
     * Nothing in this class changes it, so calls use video and audio unless the field is set from
     * outside.
     */
    public XHConstants.XHRtcMediaTypeEnum mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
    public VoipP2PManager() {
        engine = SelroBexCore.getInstance();
        callbacks = new HashMap<>();
    }

    public static VoipP2PManager getInstance() {
        if (instance == null) {
            instance = new VoipP2PManager();
        }
        return instance;
    }
    public void call(Context context, String targetId, LogPrinter callback) {
        // With no recorder the method logs and returns, leaving callId, callbacks and pusher
        // unchanged.
        if (recorder == null) {
            Logger.error(TAG, "call error:recorder is null");
            return;
        }
        callId = targetId;
        if (callback != null) {
            callbacks.put("call", callback);
        }

        engine.applyGlobalSetting(mediaType);
        // this.callId and callId are the same field, so the holder and startFarVoipCall receive
        // the same index.
        pusher = new PusherHolder(context.getApplicationContext(), new PushTarget(SelroBexCore.pushTargetId), SelroBexCore.cropType, "PUSHER_TYPE_VOIP_P2P", mediaType, BusinessIndexUtils.getIndex(this.callId));
        pusher.setPusher(recorder);
        engine.startFarVoipCall(BusinessIndexUtils.getIndex(this.callId), callId, pusher);
    }
}
