package listener;

/**
 * Told of the call events of the real-time call core (EventDispatchTask): c the direct (P2P)
 * connection is up, d it failed, g it broke with an error.
 */
public interface CallEventListener {
    void c();

    void d();

    void g(String error);
}
