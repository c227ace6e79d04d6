/*
 * Builds ChatMessage objects with an increasing msgIndex, taking the content from the parameter's
 * text.
 */
package message;

/**
 * Builds the core's messages, each with the next index.
 */
public class ChatMessageFactory {

    public static synchronized ChatMessage create(String fromId, String targetId, int type, Object param) {
        ChatMessage message = new ChatMessage();
        // Pre-increment, so the first message gets index 1.
        message.msgIndex = ++ChatMessage.lastIndex;
        message.fromId = fromId;
        message.targetId = targetId;
        message.type = type;
        message.content = param == null ? "" : param.toString();
        return message;
    }
}
