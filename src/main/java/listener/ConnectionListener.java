package listener;

/**
 * Told of the connection state of the real-time call core (EventDispatchTask): a logged in (or
 * its failure), b logged in elsewhere, c a fatal error, d online, e offline, f disconnected.
 */
public interface ConnectionListener {
    void a();

    void a(String error);

    void b();

    void c();

    void d();

    void e();

    void f();
}
