package message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the call core's message server: sender, target, a numeric type (the VoIP signals
 * 1001, 1002, 1004 of SelroBexCore) and its content. msgIndex tells the send results apart.
 */
public class ChatMessage {
    public static int lastIndex = 0;

    public int msgIndex;
    public String fromId;
    public String targetId;
    public int type;
    public String content;

    public String getContent() {
        return content;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgIndex", msgIndex);
            json.put("fromId", fromId);
            json.put("targetId", targetId);
            json.put("type", type);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
