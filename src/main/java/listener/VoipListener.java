package listener;

/**
 * Told of the VoIP calls of the real-time call core (EventDispatchTask): the call is connected, its
 * realtime data and transport state, the call failed, the answer is connected or failed, an error
 * or no answer (onError), and the call has stopped.
 */
public interface VoipListener {
    void onCallingOk(String target);

    void onRealtimeData(byte[] data);

    void onTransportState(int state);

    void onCallingFailed(String error);

    void onResponseOk(String target);

    void onResponseFailed(String error);

    void onError(String error);

    void onStopOk(String result);
}
