package listener;

import message.ChatMessage;

/**
 * Told of the chat room events of the real-time call core (EventDispatchTask): rooms created,
 * joined, deleted and their online numbers, users kicked out and banned, messages received, and
 * the room's errors and stop.
 */
public interface ChatRoomListener {
    void a();

    void a(String error);

    void a(String roomId, int number);

    void a(String roomId, String error);

    void a(String roomId, int seconds, String error);

    void a(ChatMessage privateMessage);

    void b();

    void b(String error);

    void b(String roomId, int number);

    void b(String roomId, String error);

    void b(ChatMessage message);

    void c();

    void c(int seconds);

    void c(String roomId);

    void c(String roomId, int number);

    void c(String userId, String error);

    void d(String userId);

    void d(String userId, int seconds);
}
