package app.camera;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;

import app.push.PushTarget;

/**
 * Lifecycle used by PusherHolder: init with the session settings, then start; stop ends capture.
 */
public interface VideoPusher {

    void init(final Context context,
              final PushTarget callback,
              final XHConstants.XHCropTypeEnum cropType,
              final String streamId,
              final XHConstants.XHRtcMediaTypeEnum mediaType,
              int sessionId);

    void start();

    void stop();
}
