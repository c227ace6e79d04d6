package listener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Told of the group requests of the real-time call core (EventDispatchTask): each request's success
 * and failure, the group and member lists, and group messages sent (with the message index).
 */
public interface GroupListener {
    void onCreateGroupSuccess(String groupId);

    void onSendGroupMessageSuccess(int msgIndex);

    void onQueryGroupMemberListSuccess(JSONObject members);

    void onCreateGroupFailed(String error);

    void onSendGroupMessageFailed(int msgIndex);

    void onDeleteGroupSuccess(String groupId);

    void onDeleteGroupFailed(String error);

    void onAddUserToGroupSuccess(String groupId);

    void onAddUserToGroupFailed(String error);

    void onQueryGroupListFailed(String error);

    void onDeleteUserFromGroupSuccess(String groupId);

    void onSetPushModeSuccess(String result);

    void onQueryGroupMemberListFailed(String error);

    void onDeleteUserFromGroupFailed(String error);

    void onSetPushModeFailed(String error);

    void onQueryGroupListSuccess(JSONArray groups);
}
