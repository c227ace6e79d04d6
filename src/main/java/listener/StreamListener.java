package listener;

import org.json.JSONObject;

/**
 * Told of the media streams of the real-time call core (EventDispatchTask's live events): uploaders
 * added (a) and removed (b), realtime data, channel and push results, online numbers, errors (c),
 * and the stream's stop (b with 1 for the source, 0 for the download).
 */
public interface StreamListener {
    void a();

    void a(int number);

    void a(String result);

    void a(JSONObject uploader);

    void a(byte[] data, String upId);

    void a(boolean created, String result);

    void b();

    void b(int stopped);

    void b(String error);

    void b(JSONObject uploader);

    void c();

    void c(String error);

    void d(String result);

    void e(String error);

    void f(String result);

    void h(String error);
}
