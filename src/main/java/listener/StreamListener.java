package listener;

import org.json.JSONObject;

/**
 * Told of the media streams of the real-time call core (EventDispatchTask's live events): uploaders
 * added and removed, realtime data, channel and push results, online numbers, errors, and the
 * stream's stop (onStopOk with 1 for the source, 0 for the download).
 */
public interface StreamListener {
    void onChannelClosed();

    void onOnlineNumber(int number);

    void onApplyOk(String result);

    void onAddUploader(JSONObject uploader);

    void onRealtimeData(byte[] data, String upId);

    void onChannelCreate(boolean created, String result);

    void onNetworkBad();

    void onStopOk(int sourceStopped);

    void onApplyFailed(String error);

    void onRemoveUploader(JSONObject uploader);

    void onChannelLeave();

    void onError(String error);

    void onPushRtmpOk(String result);

    void onPushRtmpFailed(String error);

    void onStopPushRtmpOk(String result);

    void onStopPushRtmpFailed(String error);
}
