package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static standin.StandInServer.Call;
import static standin.StandInServer.Failure;
import static standin.StandInServer.PATHS;
import static standin.StandInServer.add;
import static standin.StandInServer.data;
import static standin.StandInServer.ids;
import static standin.StandInServer.intOrNull;
import static standin.StandInServer.page;
import static standin.StandInServer.table;
import static standin.StandInServer.user;

/**
 * Stand-in logic of the contacts area (part of StandInServer): friend requests that become
 * friends on both sides, friend rows as each user sees them (remark, index letter, tags, the
 * phone the other side shows, limits), tags, the phone address book matched to users, groups
 * made from chosen friends or joined by QR code, QR codes and what they stand for, login devices,
 * complaints' reasons, interactions, the company personnel list and the AI assistant's streamed
 * answer. Everything is computed from what the app stored; the other side hears of requests,
 * acceptances and new groups over the chat relay.
 */
public class ContactsPaths {

    public static final String FRIENDS = "/mail/friend";
    public static final String REQUESTS = "/mail/friends-request";
    public static final String TAGS = "/mail/tag";
    public static final String GROUPS = "/mail/group";
    public static final String GROUP_USERS = "/mail/group-user";
    public static final String QR_CODES = "/system/qr-code";
    public static final String DEVICES = "/sys/user/device";
    public static final String REASONS = "/sys/report-reason";
    /** The login token of each device, so that removing a device logs it out. */
    public static final Map<String, String> DEVICE_TOKENS = new ConcurrentHashMap<>();

    public static void register() {
        PATHS.put("/mail/friend/getFriendList", call -> friendsOf(call.userId));
        PATHS.put("/mail/friend/friendUpdate", ContactsPaths::friendUpdate);
        PATHS.put("/find/user-limit/addOrDelLimit", ContactsPaths::limit);
        PATHS.put("/mail/friends-request/addFirendsRequest", ContactsPaths::addRequest);
        PATHS.put("/mail/friends-request/agreeFriendRequest", ContactsPaths::agreeRequest);
        PATHS.put("/sys/user/findUserById", ContactsPaths::findUser);
        PATHS.put("/sys/user/findIdByPhoneOrNum", ContactsPaths::findByPhoneOrNum);
        PATHS.put("/mail/tag/tagList", call -> data("data", tagsOf(call.userId)));
        PATHS.put("/mail/tag/tagListByPage", ContactsPaths::tagPage);
        PATHS.put("/mail/tag/addTag", call -> data("data", saveTag(call, null)));
        PATHS.put("/mail/tag/updateTag", call -> data("data", saveTag(call, call.params.getInteger("id"))));
        PATHS.put("/mail/tag/updateFriendTag", ContactsPaths::updateFriendTag);
        PATHS.put("/sys/user-contacts/findAndSaveUser", ContactsPaths::saveContacts);
        PATHS.put("/sys/user-contacts/findContactsList", ContactsPaths::contactUsers);
        PATHS.put("/mail/group/getGroupList", call -> groupsOf(call.userId));
        PATHS.put("/mail/group/createGroup", ContactsPaths::createGroup);
        PATHS.put("/mail/group/checkGroupState", ContactsPaths::checkGroupState);
        PATHS.put("/mail/group/qrCodeAddGroupUser", ContactsPaths::joinByQrCode);
        PATHS.put("/mail/group-user/getGroupQrCode", call -> data("qrCode", qrImage(data("type", "group",
                "id", call.params.getInteger("groupId"), "user_id", call.userId))));
        PATHS.put("/sys/user/getQrCode", call -> data("data", qrImage(data("type", "user", "user_id", call.userId))));
        PATHS.put("/system/user/getString", ContactsPaths::qrPayload);
        StandInServer.Handler login = PATHS.get("/sys/user/login");
        PATHS.put("/sys/user/login", call -> loginOnDevice(login, call));
        PATHS.put("/sys/user/getUserLoginDeviceList", call -> data("data", StandInServer.list(DEVICES, data("userId", call.userId))));
        PATHS.put("/sys/user/removeDeviceById", ContactsPaths::removeDevice);
        PATHS.put("/sys/report-reason/getReasonList", call -> data("data", reasons()));
        PATHS.put("/find/interaction/interactionList", ContactsPaths::interactions);
        PATHS.put("/system/personnelfiles/getUserCompanyList", ContactsPaths::personnel);
        PATHS.put("/iot/face-device/imSyncPerson", call -> syncFaceUsers(call, true));
        PATHS.put("/iot/facedeviceuser/removeFaceUser", call -> syncFaceUsers(call, false));
        StandInServer.STREAMS.put("/ai-assistant/getDoubaoResult", ContactsPaths::assistantAnswer);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The index letter of a name: A-Z from its first letter or first pinyin reading, else "#". */
    public static String letter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
            return String.valueOf(first).toUpperCase();
        }
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(first);
        return readings == null || readings.length == 0 ? "#" : String.valueOf(readings[0].charAt(0)).toUpperCase();
    }

    public static String nickname(Integer userId) {
        JSONObject user = user(userId);
        return user == null ? null : user.getString("nickname");
    }

    /** Sends a message over the chat relay, kept for the user if offline. */
    public static void tell(Integer userId, JSONObject message) {
        if (StandInServer.chat != null) {
            StandInServer.chat.send(userId, message, true);
        }
    }

    public static JSONObject message(String chatType, String type, Integer from, Integer to, String text) {
        JSONObject sender = user(from);
        return data("id", UUID.randomUUID().toString().replace("-", ""), "chat_type", chatType, "type", type,
                "from_id", from, "to_id", to, "from_name", sender == null ? null : sender.getString("nickname"),
                "from_avater", sender == null ? null : sender.getString("avater"), "data", text,
                "create_time", System.currentTimeMillis(), "remove", 0, "options", new JSONObject());
    }

    // ---- friends ----

    public static JSONObject friendRow(Integer userId, Integer friendId) {
        for (JSONObject row : table(FRIENDS).values()) {
            if (Objects.equals(row.getInteger("userId"), userId) && Objects.equals(row.getInteger("friendId"), friendId)) {
                return row;
            }
        }
        return null;
    }

    /** userId's row for friendId, made with its defaults when missing. */
    public static JSONObject befriend(Integer userId, Integer friendId, String remark, Integer isShowPhone) {
        JSONObject row = friendRow(userId, friendId);
        if (row == null) {
            row = add(FRIENDS, data("userId", userId, "friendId", friendId, "lookme", 1, "lookhim", 1, "star", 0,
                    "top", 0, "normal", 0, "isblack", 0, "isDeleted", 0, "createdAt", now()));
        }
        row.put("remark", remark == null || remark.isEmpty() ? nickname(friendId) : remark);
        row.put("isShowPhone", isShowPhone == null ? 1 : isShowPhone);
        row.put("updatedAt", now());
        return row;
    }

    /**
     * A friend row as its owner sees it: the friend's names, avatar, company and user, the index
     * letter of the remark, the owner's tags that hold the friend, and a phone: the one the owner
     * noted, else the friend's own number when the friend lets the owner see it (isShowPhone 0).
     */
    public static JSONObject friendView(JSONObject row) {
        JSONObject view = (JSONObject) row.clone();
        JSONObject friend = user(row.getInteger("friendId"));
        if (friend != null) {
            view.put("friendNickname", friend.getString("nickname"));
            view.put("friendAvater", friend.getString("avater"));
            view.put("friendUsername", friend.getString("username"));
            view.put("companyName", friend.getString("companyName"));
            view.put("authe", friend.getInteger("authe"));
            view.put("user", friend);
        }
        if (view.getString("remark") == null) {
            view.put("remark", view.getString("friendNickname"));
        }
        view.put("letter", letter(view.getString("remark")));
        JSONObject back = friendRow(row.getInteger("friendId"), row.getInteger("userId"));
        String phone = row.getString("phone");
        if ((phone == null || phone.isEmpty()) && friend != null && back != null && Objects.equals(back.getInteger("isShowPhone"), 0)) {
            view.put("phone", friend.getString("username"));
        }
        view.put("tagList", tagsHolding(row.getInteger("userId"), row.getInteger("friendId")));
        return view;
    }

    /** The bare array MainActivity.loadFriends parses. */
    public static JSONArray friendsOf(Integer userId) {
        JSONArray friends = new JSONArray();
        for (JSONObject row : table(FRIENDS).values()) {
            if (Objects.equals(row.getInteger("userId"), userId) && !Objects.equals(row.getInteger("isDeleted"), 1)) {
                friends.add(friendView(row));
            }
        }
        return friends;
    }

    /** The remark and noted phone, from the remark screen. */
    public static Object friendUpdate(Call call) {
        JSONObject row = table(FRIENDS).get(call.params.getInteger("id"));
        if (row == null || !Objects.equals(row.getInteger("userId"), call.userId)) {
            throw new Failure(20001, "好友不存在");
        }
        row.put("remark", call.params.getString("remark"));
        row.put("phone", call.params.getString("phone"));
        row.put("updatedAt", now());
        return data("data", friendView(row));
    }

    /**
     * A limit on a friend, added or (delete true) removed: type 0 hides the friend's posts from
     * the user (lookhim 0), 1 hides the user's posts from the friend (lookme 0), 2 blacklists
     * (isblack 1).
     */
    public static Object limit(Call call) {
        JSONObject row = friendRow(call.userId, call.params.getInteger("limitId"));
        if (row == null) {
            throw new Failure(20001, "好友不存在");
        }
        boolean added = !call.params.getBooleanValue("delete");
        int type = call.params.getIntValue("type");
        String field = type == 0 ? "lookhim" : type == 1 ? "lookme" : "isblack";
        row.put(field, type == 2 ? (added ? 1 : 0) : (added ? 0 : 1));
        return data("data", friendView(row));
    }

    // ---- friend requests ----

    public static JSONObject pendingRequest(Integer sendUserId, Integer acceptUserId) {
        JSONObject found = null;
        for (JSONObject request : table(REQUESTS).values()) {
            if (Objects.equals(request.getInteger("sendUserId"), sendUserId) && Objects.equals(request.getInteger("acceptUserId"), acceptUserId)
                    && !Objects.equals(request.getInteger("status"), 3)) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Keeps the request, waiting (status 0), with both users' names and avatars, and sends it to
     * the other user in options.friendsRequest. A user asking twice renews the one request.
     */
    public static Object addRequest(Call call) {
        Integer acceptUserId = call.params.getInteger("acceptUserId");
        JSONObject accepter = user(acceptUserId);
        JSONObject sender = user(call.userId);
        if (accepter == null || Objects.equals(acceptUserId, call.userId)) {
            throw new Failure(20001, "用户不存在");
        }
        if (friendRow(call.userId, acceptUserId) != null && friendRow(acceptUserId, call.userId) != null) {
            throw new Failure(20001, "你们已经是好友了");
        }
        JSONObject request = pendingRequest(call.userId, acceptUserId);
        if (request == null) {
            request = add(REQUESTS, new JSONObject());
        }
        request.putAll(data("sendUserId", call.userId, "acceptUserId", acceptUserId, "tips", call.params.getString("tips"),
                "remark", call.params.getString("remark"), "addType", call.params.getInteger("addType"),
                "isShowPhone", call.params.getInteger("isShowPhone"), "status", 0, "createtime", System.currentTimeMillis(),
                "sendUsername", sender.getString("username"), "sendNickname", sender.getString("nickname"),
                "sendAvater", sender.getString("avater"), "acceptNickname", accepter.getString("nickname"),
                "acceptAvater", accepter.getString("avater")));
        JSONObject notice = message("user", "friends_request", call.userId, acceptUserId, request.getString("tips"));
        notice.getJSONObject("options").put("friendsRequest", request.clone());
        tell(acceptUserId, notice);
        return data("data", request);
    }

    /**
     * The accepting user (the caller) answers the request of sendUserId: both become friends, each
     * with the remark and phone choice they gave, and the requester hears an agree_friend message
     * carrying the greeting that was accepted.
     */
    public static Object agreeRequest(Call call) {
        Integer sendUserId = call.params.getInteger("sendUserId");
        JSONObject request = pendingRequest(sendUserId, call.userId);
        if (request == null) {
            throw new Failure(20001, "好友申请不存在");
        }
        request.put("status", 3);
        JSONObject mine = befriend(call.userId, sendUserId, call.params.getString("remark"), call.params.getInteger("isShowPhone"));
        befriend(sendUserId, call.userId, request.getString("remark"), request.getInteger("isShowPhone"));
        JSONObject notice = message("user", "agree_friend", call.userId, sendUserId, request.getString("tips"));
        notice.put("to_name", request.getString("sendNickname"));
        notice.put("to_avater", request.getString("sendAvater"));
        tell(sendUserId, notice);
        return data("data", friendView(mine));
    }

    // ---- users ----

    /** A user with what the caller knows of them: friend, remark, tags, follow state. */
    public static Object findUser(Call call) {
        JSONObject user = user(call.params.getInteger("userId"));
        if (user == null) {
            return data("data", null);
        }
        JSONObject view = (JSONObject) user.clone();
        JSONObject row = friendRow(call.userId, user.getInteger("id"));
        view.put("friend", row != null && !Objects.equals(row.getInteger("isDeleted"), 1));
        if (row != null) {
            view.put("remark", row.getString("remark"));
            view.put("tagList", tagsHolding(call.userId, user.getInteger("id")));
        }
        view.put("focusState", focusState(call.userId, user.getInteger("id")));
        return data("data", view);
    }

    /** The user whose phone (username) or number (dtNum) is num. */
    public static Object findByPhoneOrNum(Call call) {
        String num = call.params.getString("num");
        for (JSONObject user : table("/sys/user").values()) {
            if (num != null && (num.equals(user.getString("username")) || num.equals(user.getString("dtNum")))) {
                return user;
            }
        }
        throw new Failure(20001, "用户不存在");
    }

    /** 0 none, 1 the caller follows, 2 only the other follows, 3 both, as ContactsFriendActivity toggles them. */
    public static int focusState(Integer me, Integer other) {
        boolean follows = false;
        boolean followed = false;
        for (JSONObject fans : table("/find/fans").values()) {
            follows |= Objects.equals(fans.getInteger("fansId"), me) && Objects.equals(fans.getInteger("userId"), other);
            followed |= Objects.equals(fans.getInteger("fansId"), other) && Objects.equals(fans.getInteger("userId"), me);
        }
        return follows ? (followed ? 3 : 1) : (followed ? 2 : 0);
    }

    // ---- tags: each holds friendIds; its friendList is the owner's friend rows for them ----

    public static JSONObject tagView(JSONObject tag) {
        JSONObject view = data("id", tag.getInteger("id"), "userId", tag.getInteger("userId"), "content", tag.getString("content"));
        JSONArray friendList = new JSONArray();
        for (Integer friendId : ids(tag.get("friendIds"))) {
            JSONObject row = friendRow(tag.getInteger("userId"), friendId);
            if (row != null) {
                friendList.add(friendView(row));
            }
        }
        view.put("friendList", friendList);
        return view;
    }

    public static List<JSONObject> tagsOf(Integer userId) {
        List<JSONObject> tags = new ArrayList<>();
        for (JSONObject tag : table(TAGS).values()) {
            if (Objects.equals(tag.getInteger("userId"), userId)) {
                tags.add(data("id", tag.getInteger("id"), "userId", userId, "content", tag.getString("content")));
            }
        }
        return tags;
    }

    public static List<JSONObject> tagsHolding(Integer userId, Integer friendId) {
        List<JSONObject> tags = new ArrayList<>();
        for (JSONObject tag : table(TAGS).values()) {
            if (Objects.equals(tag.getInteger("userId"), userId) && ids(tag.get("friendIds")).contains(friendId)) {
                tags.add(data("id", tag.getInteger("id"), "userId", userId, "content", tag.getString("content")));
            }
        }
        return tags;
    }

    /** The caller's tags, those whose name holds "content", with their members. */
    public static Object tagPage(Call call) {
        List<JSONObject> tags = new ArrayList<>();
        String content = call.params.getString("content");
        for (JSONObject tag : table(TAGS).values()) {
            if (Objects.equals(tag.getInteger("userId"), call.userId) && (content == null || tag.getString("content").contains(content))) {
                tags.add(tagView(tag));
            }
        }
        return page(tags, call.params);
    }

    /** A tag from the tag screen: its name and members (friendList), new or replacing tag id. */
    public static JSONObject saveTag(Call call, Integer id) {
        String content = call.params.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Failure(20001, "标签名称不能为空");
        }
        JSONObject tag = id == null ? add(TAGS, data("userId", call.userId)) : table(TAGS).get(id);
        if (tag == null || !Objects.equals(tag.getInteger("userId"), call.userId)) {
            throw new Failure(20001, "标签不存在");
        }
        List<Integer> friendIds = new ArrayList<>();
        JSONArray friendList = call.params.getJSONArray("friendList");
        for (int i = 0; friendList != null && i < friendList.size(); i++) {
            friendIds.add(friendList.getJSONObject(i).getInteger("friendId"));
        }
        tag.put("content", content);
        tag.put("friendIds", friendIds);
        return tagView(tag);
    }

    /** One friend's tags: new names (id 0) become tags, and the friend is in exactly these. */
    public static Object updateFriendTag(Call call) {
        Integer friendId = call.params.getInteger("friendId");
        List<Integer> chosen = new ArrayList<>();
        JSONArray tagList = call.params.getJSONArray("tagList");
        for (int i = 0; tagList != null && i < tagList.size(); i++) {
            JSONObject given = tagList.getJSONObject(i);
            Integer id = given.getInteger("id");
            if (id == null || id == 0 || !table(TAGS).containsKey(id)) {
                id = add(TAGS, data("userId", call.userId, "content", given.getString("content"), "friendIds", new ArrayList<>())).getInteger("id");
            }
            chosen.add(id);
        }
        for (JSONObject tag : table(TAGS).values()) {
            if (Objects.equals(tag.getInteger("userId"), call.userId)) {
                List<Integer> friendIds = ids(tag.get("friendIds"));
                friendIds.remove(friendId);
                if (chosen.contains(tag.getInteger("id"))) {
                    friendIds.add(friendId);
                }
                tag.put("friendIds", friendIds);
            }
        }
        return data("data", tagsHolding(call.userId, friendId));
    }

    // ---- the phone address book ----

    /** Keeps the caller's contacts (name and phone), replacing any sent before. */
    public static Object saveContacts(Call call) {
        JSONArray contacts = call.body instanceof JSONArray ? (JSONArray) call.body : new JSONArray();
        table("/sys/user-contacts").values().removeIf(c -> Objects.equals(c.getInteger("userId"), call.userId));
        for (int i = 0; i < contacts.size(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            add("/sys/user-contacts", data("userId", call.userId, "name", contact.getString("name"), "phone", contact.getString("phone")));
        }
        return data("data", contacts.size());
    }

    /** The users whose phone is in the caller's address book, named as there (remark), paged. */
    public static Object contactUsers(Call call) {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject contact : table("/sys/user-contacts").values()) {
            if (!Objects.equals(contact.getInteger("userId"), call.userId)) {
                continue;
            }
            for (JSONObject user : table("/sys/user").values()) {
                if (Objects.equals(user.getString("username"), contact.getString("phone")) && !Objects.equals(user.getInteger("id"), call.userId)) {
                    JSONObject view = (JSONObject) user.clone();
                    view.put("remark", contact.getString("name"));
                    view.put("focusState", focusState(call.userId, user.getInteger("id")));
                    view.put("friend", friendRow(call.userId, user.getInteger("id")) != null);
                    users.add(view);
                }
            }
        }
        return page(users, call.params);
    }

    // ---- groups ----

    public static JSONObject groupUser(Integer groupId, Integer userId) {
        for (JSONObject member : table(GROUP_USERS).values()) {
            if (Objects.equals(member.getInteger("groupId"), groupId) && Objects.equals(member.getInteger("userId"), userId)) {
                return member;
            }
        }
        return null;
    }

    /** A group as a member sees it: the member's own settings and the head count. */
    public static JSONObject groupView(JSONObject group, Integer userId) {
        JSONObject view = (JSONObject) group.clone();
        JSONObject member = groupUser(group.getInteger("id"), userId);
        if (member != null) {
            view.put("groupUserId", member.getInteger("id"));
            view.put("nickname", member.getString("nickname"));
            view.put("top", member.getInteger("top") == null ? 0 : member.getInteger("top"));
            view.put("normal", member.getInteger("normal") == null ? 0 : member.getInteger("normal"));
            view.put("showNickname", member.getInteger("showNickname") == null ? 1 : member.getInteger("showNickname"));
        }
        view.put("groupUserNum", StandInServer.groupMembers(group.getInteger("id")).size());
        return view;
    }

    /** The bare array MainActivity.loadFriends parses: the groups the user is in. */
    public static JSONArray groupsOf(Integer userId) {
        JSONArray groups = new JSONArray();
        for (JSONObject group : table(GROUPS).values()) {
            if (StandInServer.groupMembers(group.getInteger("id")).contains(userId)) {
                groups.add(groupView(group, userId));
            }
        }
        return groups;
    }

    /** Tells every member of the group (the newcomers too) who brought whom in, with the group. */
    public static void announceMembers(JSONObject group, Integer inviter, List<Integer> joined) {
        List<String> names = new ArrayList<>();
        for (Integer userId : joined) {
            if (!userId.equals(inviter)) {
                names.add(nickname(userId));
            }
        }
        for (Integer member : StandInServer.groupMembers(group.getInteger("id"))) {
            JSONObject notice = message("group", "add_group", inviter, group.getInteger("id"), nickname(inviter) + "邀请" + String.join("、", names) + "加入了群聊");
            notice.put("to_name", group.getString("name"));
            notice.put("to_avater", group.getString("avater"));
            notice.getJSONObject("options").put("group", groupView(group, member));
            tell(member, notice);
        }
    }

    /** A group of the caller and the chosen friends (ids), named after its first members. */
    public static Object createGroup(Call call) {
        List<Integer> ids = ids(call.params.get("ids"));
        ids.remove(call.userId);
        ids.add(0, call.userId);
        if (ids.size() < 2) {
            throw new Failure(20001, "请选择群成员");
        }
        String name = call.params.getString("name");
        if (name == null || name.trim().isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Integer userId : ids.subList(0, Math.min(ids.size(), 4))) {
                names.add(nickname(userId));
            }
            name = String.join("、", names);
        }
        JSONObject group = add(GROUPS, data("name", name, "userId", call.userId, "status", 1, "deptId", 0,
                "inviteConfirm", 0, "managerUpdateGroupName", 0, "createdAt", now()));
        StandInServer.addGroupUsers(group.getInteger("id"), ids);
        announceMembers(group, call.userId, ids);
        return data("data", groupView(group, call.userId));
    }

    /** For a code shared by sharerId: 0 joinable, 2 no group or the sharer left, 3 userId already in. */
    public static int groupState(Integer groupId, Integer sharerId, Integer userId) {
        JSONObject group = table(GROUPS).get(groupId);
        if (group == null || groupUser(groupId, sharerId) == null) {
            return 2;
        }
        return groupUser(groupId, userId) != null ? 3 : 0;
    }

    /** type as groupState gives it, with the group when it is 0. */
    public static Object checkGroupState(Call call) {
        Integer groupId = call.params.getInteger("groupId");
        int type = groupState(groupId, call.params.getInteger("userId"), call.userId);
        return type == 0 ? data("type", 0, "group", groupView(table(GROUPS).get(groupId), call.userId)) : data("type", type);
    }

    /** The caller joins the group shared by inviteId. */
    public static Object joinByQrCode(Call call) {
        Integer groupId = call.params.getInteger("groupId");
        Integer inviter = call.params.getInteger("inviteId");
        int type = groupState(groupId, inviter, call.userId);
        if (type != 0) {
            throw new Failure(20001, type == 3 ? "您已加入该群聊" : "群聊不存在或二维码分享人已离开群聊");
        }
        JSONObject group = table(GROUPS).get(groupId);
        List<Integer> joined = new ArrayList<>();
        joined.add(call.userId);
        StandInServer.addGroupUsers(groupId, joined);
        announceMembers(group, inviter, joined);
        return data("data", groupView(group, call.userId));
    }

    // ---- QR codes: an image of a link whose code stands for a user or a group ----

    /** Keeps the payload under a new code and answers the served PNG of its scan link. */
    public static String qrImage(JSONObject payload) throws Exception {
        String code = UUID.randomUUID().toString().replace("-", "");
        payload.put("code", code);
        payload.put("date", now());
        add(QR_CODES, data("code", code, "payload", payload));
        BitMatrix matrix = new QRCodeWriter().encode(StandInServer.baseUrl + "/qr?action=groupOrUser&code=" + code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StandInServer.saveFile(code + ".png", png.toByteArray()).getString("filePath");
    }

    /** What a scanned code stands for: {type, id, user_id, date}. */
    public static Object qrPayload(Call call) {
        for (JSONObject kept : table(QR_CODES).values()) {
            if (Objects.equals(kept.getString("code"), call.params.getString("code"))) {
                return data("data", kept.getJSONObject("payload"));
            }
        }
        throw new Failure(20001, "二维码无效");
    }

    // ---- login devices ----

    /** Logs in as StandInServer does, and keeps the device the login came from. */
    public static Object loginOnDevice(StandInServer.Handler login, Call call) throws Exception {
        JSONObject answer = (JSONObject) login.handle(call);
        String deviceId = call.params.getString("deviceId");
        if (deviceId != null) {
            JSONObject user = answer.getJSONObject("user");
            Integer userId = user.getInteger("id");
            table(DEVICES).values().removeIf(d -> Objects.equals(d.getInteger("userId"), userId) && deviceId.equals(d.getString("deviceId")));
            String name = call.params.getString("deviceName");
            add(DEVICES, data("userId", userId, "deviceId", deviceId, "deviceName", name == null ? deviceId : name,
                    "type", 0, "lastLoginTime", now()));
            DEVICE_TOKENS.put(userId + "/" + deviceId, user.getString("token"));
        }
        return answer;
    }

    /** Forgets the caller's device and ends its login. */
    public static Object removeDevice(Call call) {
        String deviceId = call.params.getString("deviceId");
        boolean removed = table(DEVICES).values().removeIf(d -> Objects.equals(d.getInteger("userId"), call.userId) && Objects.equals(d.getString("deviceId"), deviceId));
        String token = DEVICE_TOKENS.remove(call.userId + "/" + deviceId);
        if (token != null) {
            StandInServer.TOKENS.remove(token);
        }
        return data("data", removed ? 1 : 0);
    }

    // ---- complaints: the reasons are the server's list, data/report-reasons.json ----

    public static synchronized List<JSONObject> reasons() throws IOException {
        if (table(REASONS).isEmpty()) {
            String json = new String(Files.readAllBytes(new File("stubs/server/data/report-reasons.json").toPath()), StandardCharsets.UTF_8);
            for (Object reason : JSON.parseArray(json)) {
                add(REASONS, data("reason", reason));
            }
        }
        return new ArrayList<>(table(REASONS).values());
    }

    // ---- interactions: follows, likes and comments on the user's posts, newest first ----

    public static Object interactions(Call call) {
        List<JSONObject> found = new ArrayList<>();
        Integer userId = call.params.getInteger("userId");
        Integer friendId = call.params.getInteger("friendId");
        String type = call.params.getString("type");
        if (type == null || type.equals("focus")) {
            for (JSONObject fans : table("/find/fans").values()) {
                found.add(interaction("focus", fans.getInteger("userId"), fans.getInteger("fansId"), null, null, fans.getString("createTime")));
            }
        }
        if (type == null || type.equals("like")) {
            for (JSONObject like : table("/find/like").values()) {
                found.add(interaction("like", like.getInteger("userId"), like.getInteger("likeUserId"), null,
                        table("/find/information").get(like.getInteger("informationId")), like.getString("createTime")));
            }
        }
        if (type == null || type.equals("comment")) {
            for (JSONObject comment : table("/find/comment").values()) {
                JSONObject information = table("/find/information").get(comment.getInteger("informationId"));
                Integer author = comment.getInteger("authorId") != null ? comment.getInteger("authorId") : information == null ? null : information.getInteger("userId");
                found.add(interaction("comment", author, comment.getInteger("userId"),
                        comment.getString("content"), information, comment.getString("createTime")));
            }
        }
        found.removeIf(i -> (userId != null && !userId.equals(i.getInteger("userId"))) || (friendId != null && !friendId.equals(i.getInteger("friendId")))
                || Objects.equals(i.getInteger("userId"), i.getInteger("friendId")));
        found.sort((a, b) -> String.valueOf(b.getString("createTime")).compareTo(String.valueOf(a.getString("createTime"))));
        JSONObject page = page(found, call.params);
        page.put("count", page.get("total"));
        return page;
    }

    public static JSONObject interaction(String type, Integer userId, Integer friendId, String content, JSONObject information, String time) {
        JSONObject actor = user(friendId);
        return data("type", type, "userId", userId, "friendId", friendId, "content", content,
                "informationId", information == null ? null : information.getInteger("id"),
                "poster", information == null ? null : information.getString("poster"),
                "nickname", actor == null ? null : actor.getString("nickname"), "avater", actor == null ? null : actor.getString("avater"),
                "createTime", time == null ? now() : time);
    }

    // ---- the company personnel list and the face devices they are synced to ----

    public static boolean onDevice(String mac, Integer userId) {
        for (JSONObject faceUser : table("/iot/facedeviceuser").values()) {
            if (Objects.equals(faceUser.getString("mac"), mac) && Objects.equals(faceUser.getInteger("userId"), userId)) {
                return true;
            }
        }
        return false;
    }

    /** The face photo of the user's personnel file (kept by the company's back office), if any. */
    public static String photoOf(Integer userId) {
        for (JSONObject file : table("/system/personnelfiles").values()) {
            if (Objects.equals(file.getInteger("userId"), userId)) {
                return file.getString("photo");
            }
        }
        return null;
    }

    /**
     * The personnel of the caller's company (its members as the work bench keeps them): name,
     * department, avatar and face photo, whether each is on the device mac (faceDeviceStatus 1),
     * filtered by name, department and that state.
     */
    public static Object personnel(Call call) {
        String mac = call.params.getString("mac");
        String name = call.params.getString("name");
        Integer deptId = intOrNull(call.params.get("deptId"));
        Integer synced = intOrNull(call.params.get("faceDeviceUserSearch"));
        Integer companyId = WorkBenchPaths.currentMember(call) == null ? null : WorkBenchPaths.companyIdOf(call.userId);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject member : table("/system/usercompany").values()) {
            Integer userId = member.getInteger("userId");
            JSONObject user = user(userId);
            JSONObject view = data("id", member.getInteger("id"), "userId", userId, "name", member.getString("name"),
                    "deptId", member.getInteger("deptId"), "deptName", member.getString("deptName"),
                    "userAvatar", user == null ? null : user.getString("avater"), "photo", photoOf(userId), "faceDeviceStatus", onDevice(mac, userId) ? 1 : 0);
            if (companyId != null && companyId.equals(member.getInteger("companyId"))
                    && (name == null || String.valueOf(view.getString("name")).contains(name)) && (deptId == null || deptId.equals(view.getInteger("deptId")))
                    && (synced == null || synced.equals(view.getInteger("faceDeviceStatus")))) {
                found.add(view);
            }
        }
        return page(found, call.params);
    }

    /**
     * Puts on (or takes off) the device mac the users ids; the device reports the result to the
     * caller over the chat connection, as a "device" message.
     */
    public static Object syncFaceUsers(Call call, boolean put) {
        String mac = call.params.getString("mac");
        int changed = 0;
        for (Integer userId : ids(call.params.get("ids"))) {
            boolean there = onDevice(mac, userId);
            if (put && !there) {
                add("/iot/facedeviceuser", data("mac", mac, "userId", userId));
                changed++;
            } else if (!put && there) {
                table("/iot/facedeviceuser").values().removeIf(f -> Objects.equals(f.getString("mac"), mac) && Objects.equals(f.getInteger("userId"), userId));
                changed++;
            }
        }
        tell(call.userId, message("device", put ? "face_sync" : "face_remove", call.userId, call.userId, String.valueOf(changed)));
        return data("data", changed);
    }

    // ---- the AI assistant: the question comes back as the answer, streamed in pieces ----

    /**
     * Server-sent events as utlis/EventStreamClient reads them: "data: {...}" lines with the
     * answer's pieces (event "message", content, created_at), then event "message_end" with the
     * conversation id. The answer is the question sent (the message's data), four characters a piece.
     */
    public static void assistantAnswer(HttpExchange exchange) throws IOException {
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("token"));
        if (!StandInServer.TOKENS.containsKey(token)) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        JSONObject question = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String text = question == null || question.getString("data") == null ? "" : question.getString("data");
        String conversation = question == null || question.getString("conversationId") == null ? UUID.randomUUID().toString() : question.getString("conversationId");
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < text.length(); at += 4) {
                String piece = text.substring(at, Math.min(text.length(), at + 4));
                event(out, data("event", "message", "content", piece, "conversation_id", conversation, "created_at", System.currentTimeMillis()));
            }
            event(out, data("event", "message_end", "conversation_id", conversation));
        }
    }

    public static void event(OutputStream out, JSONObject event) throws IOException {
        out.write(("data: " + event.toJSONString() + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
