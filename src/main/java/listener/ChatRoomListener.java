package listener;

import message.ChatMessage;

/**
 * Told of the chat room events of the real-time call core (EventDispatchTask): rooms created,
 * joined, deleted and their online numbers, users kicked out and banned, messages received, and
 * the room's errors and stop.
 */
public interface ChatRoomListener {
    void onStopOk();

    void onCreateFailed(String error);

    void onCreateOk(String roomId, int number);

    void onJoinFailed(String roomId, String error);

    void onBanUserFailed(String roomId, int seconds, String error);

    void onReceivePrivateMessage(ChatMessage privateMessage);

    void onSendMessageNoFee();

    void onError(String error);

    void onJoinOk(String roomId, int number);

    void onDeleteFailed(String roomId, String error);

    void onReceiveMessage(ChatMessage message);

    void onSelfKicked();

    void onSelfBanned(int seconds);

    void onDeleteOk(String roomId);

    void onOnlineNumber(String roomId, int number);

    void onKickOutFailed(String userId, String error);

    void onKickOutOk(String userId);

    void onBanUserOk(String userId, int seconds);
}
