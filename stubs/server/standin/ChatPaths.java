package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import static standin.StandInServer.Call;
import static standin.StandInServer.Failure;
import static standin.StandInServer.PATHS;
import static standin.StandInServer.data;
import static standin.StandInServer.groupMembers;
import static standin.StandInServer.ids;
import static standin.StandInServer.table;
import static standin.StandInServer.user;

/**
 * The group settings of the chat screens on the stand-in server (groups are made and joined in
 * ContactsPaths): members with their index letters, members added and removed, leaving and
 * dissolving, a member's own settings and the group notice. What changes who is in a group is
 * told over the chat relay, as the app reads it (config/netty/DataHandlerAdapter): members who
 * join get an "add_group" message carrying the group, members who leave or are removed a
 * "remove_group" one, and a new notice goes to every member as a "group_notice" message.
 */
public class ChatPaths {

    public static void register() {
        PATHS.put("/mail/group/addGroupUser", call -> {
            Integer groupId = call.params.getInteger("groupId");
            List<Integer> added = new ArrayList<>(ids(call.params.get("ids")));
            added.removeAll(groupMembers(groupId));
            StandInServer.addGroupUsers(groupId, added);
            tellJoined(groupId, call.userId, added);
            return data("data", added.size());
        });
        PATHS.put("/mail/group/deleteGroupUser", call -> {
            Integer groupId = call.params.getInteger("groupId");
            List<Integer> removed = ids(call.params.get("ids"));
            removed.retainAll(groupMembers(groupId));
            removeMembers(groupId, removed);
            tellRemoved(groupId, call.userId, removed);
            return data("data", removed.size());
        });
        PATHS.put("/mail/group/deleteOrQuitGroup", ChatPaths::deleteOrQuitGroup);
        PATHS.put("/mail/group-user/getGroupUserList", call -> StandInServer.page(members(call.params.getInteger("groupId")), call.params));
        PATHS.put("/mail/group/getGroupDetail", call -> {
            JSONObject group = group(call.params.getInteger("id"));
            return data("data", members(group.getInteger("id")), "managerUpdateGroupName", group.getIntValue("managerUpdateGroupName"));
        });
        PATHS.put("/mail/group/updateGroupUserNickname", call -> {
            JSONObject member = table("/mail/group-user").get(call.params.getInteger("id"));
            if (member == null) {
                throw new Failure(20001, "不是该群成员");
            }
            for (String key : new String[]{"nickname", "showNickname", "normal", "top"}) {
                if (call.params.containsKey(key)) {
                    member.put(key, call.params.get(key));
                }
            }
            return data("data", member);
        });
        PATHS.put("/mail/group/updateGroupRemark", call -> {
            JSONObject group = group(call.params.getInteger("id"));
            group.put("remark", call.params.getString("remark"));
            JSONObject notice = message(group, call.userId, "group_notice", group.getString("remark"));
            for (Integer member : groupMembers(group.getInteger("id"))) {
                send(member, notice);
            }
            return data("data", group);
        });
    }

    public static JSONObject group(Integer id) {
        JSONObject group = id == null ? null : table("/mail/group").get(id);
        if (group == null) {
            throw new Failure(20001, "群聊不存在");
        }
        return group;
    }

    public static JSONObject asMember(JSONObject group, JSONObject member) {
        JSONObject mine = new JSONObject(true);
        mine.putAll(group);
        mine.put("groupUserId", member.getInteger("id"));
        mine.put("nickname", member.getString("nickname"));
        mine.put("top", member.getIntValue("top"));
        mine.put("normal", member.getIntValue("normal"));
        mine.put("showNickname", member.getIntValue("showNickname"));
        mine.put("groupUserNum", groupMembers(group.getInteger("id")).size());
        return mine;
    }

    public static JSONObject member(Integer groupId, Integer userId) {
        for (JSONObject member : table("/mail/group-user").values()) {
            if (Objects.equals(member.getInteger("groupId"), groupId) && Objects.equals(member.getInteger("userId"), userId)) {
                return member;
            }
        }
        return null;
    }

    /** The group's members, each with the index letter of his nickname. */
    public static List<JSONObject> members(Integer groupId) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject member : table("/mail/group-user").values()) {
            if (Objects.equals(member.getInteger("groupId"), groupId)) {
                member.put("letter", letter(member.getString("nickname")));
                members.add(member);
            }
        }
        return members;
    }

    /** The owner dissolves the group; anyone else leaves it. */
    public static Object deleteOrQuitGroup(Call call) {
        JSONObject group = group(call.params.getInteger("groupId"));
        Integer groupId = group.getInteger("id");
        if (Objects.equals(group.getInteger("userId"), call.userId)) {
            List<Integer> others = groupMembers(groupId);
            others.remove(call.userId);
            removeMembers(groupId, groupMembers(groupId));
            table("/mail/group").remove(groupId);
            tellRemoved(group, call.userId, others, "群聊已解散");
        } else {
            removeMembers(groupId, List.of(call.userId));
        }
        return data("data", groupId);
    }

    public static void removeMembers(Integer groupId, List<Integer> userIds) {
        table("/mail/group-user").values().removeIf(u -> Objects.equals(groupId, u.getInteger("groupId")) && userIds.contains(u.getInteger("userId")));
    }

    /** The first letter of a nickname's pinyin, "#" for anything else. */
    public static String letter(String nickname) {
        if (nickname == null || nickname.isEmpty()) {
            return "#";
        }
        char first = nickname.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        char c = Character.toUpperCase(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : first);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public static void tellJoined(Integer groupId, Integer by, List<Integer> joined) {
        JSONObject group = group(groupId);
        JSONObject inviter = user(by);
        for (Integer userId : joined) {
            JSONObject member = member(groupId, userId);
            String text = Objects.equals(userId, by) ? "你创建了群聊" : "\"" + (inviter == null ? "" : inviter.getString("nickname")) + "\"邀请你加入了群聊";
            JSONObject message = message(group, by, "add_group", text);
            message.getJSONObject("options").put("group", asMember(group, member));
            send(userId, message);
        }
    }

    public static void tellRemoved(Integer groupId, Integer by, List<Integer> removed) {
        tellRemoved(group(groupId), by, removed, "你已被移出群聊");
    }

    public static void tellRemoved(JSONObject group, Integer by, List<Integer> removed, String text) {
        for (Integer userId : removed) {
            send(userId, message(group, by, "remove_group", text));
        }
    }

    /** A group message as home.entity.Message reads it. */
    public static JSONObject message(JSONObject group, Integer from, String type, String text) {
        JSONObject user = user(from);
        JSONObject message = data("id", UUID.randomUUID().toString().replace("-", ""), "from_id", from,
                "from_name", user == null ? null : user.getString("nickname"), "from_avater", user == null ? null : user.getString("avater"),
                "to_id", group.getInteger("id"), "to_name", group.getString("name"), "to_avater", group.getString("avater"),
                "chat_type", "group", "type", type, "data", text, "create_time", System.currentTimeMillis(), "remove", 0,
                "sendStatus", "1", "options", new JSONObject(true));
        return message;
    }

    /** Over the chat relay; kept for the user until he logs in. */
    public static void send(Integer userId, JSONObject message) {
        if (StandInServer.chat != null) {
            StandInServer.chat.send(userId, JSON.parseObject(message.toJSONString()), true);
        }
    }

}
