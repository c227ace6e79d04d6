package listener;

/**
 * Told of the VoIP calls of the real-time call core (EventDispatchTask): a the call is connected
 * (or realtime data, or its transport state), b the call failed, c the answer is connected, d the
 * answer failed, e an error or no answer, f the call has stopped.
 */
public interface VoipListener {
    void a(String target);

    void a(byte[] data);

    void a(int state);

    void b(String error);

    void c(String target);

    void d(String error);

    void e(String error);

    void f(String result);
}
