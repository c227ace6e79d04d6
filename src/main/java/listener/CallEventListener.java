package listener;

/**
 * Told of the call events of the real-time call core (EventDispatchTask): the direct (P2P)
 * connection is up, it failed, or it broke with an error.
 */
public interface CallEventListener {
    void onP2pConnectOk();

    void onP2pConnectFailed();

    void onP2pConnectError(String error);
}
