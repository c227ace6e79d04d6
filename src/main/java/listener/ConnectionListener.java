package listener;

/**
 * Told of the connection state of the real-time call core (EventDispatchTask): logged in (or its
 * failure), logged in elsewhere, a fatal error, online, offline, and disconnected.
 */
public interface ConnectionListener {
    void onLoginSuccess();

    void onLoginFailed(String error);

    void onDuplicateLogin();

    void onFatalError();

    void onOnline();

    void onOffline();

    void onDisconnect();
}
