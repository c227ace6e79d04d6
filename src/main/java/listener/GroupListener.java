package listener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Told of the group requests of the real-time call core (EventDispatchTask): each request's success
 * and failure, the group and member lists, and group messages sent (a/b with the message index).
 */
public interface GroupListener {
    void a(String groupId);

    void a(int msgIndex);

    void a(JSONObject members);

    void b(String error);

    void b(int msgIndex);

    void c(String groupId);

    void d(String error);

    void e(String groupId);

    void f(String error);

    void g(String error);

    void h(String groupId);

    void i(String result);

    void j(String error);

    void k(String error);

    void l(String error);

    void l(JSONArray groups);
}
