package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import static standin.StandInServer.CODES;
import static standin.StandInServer.Call;
import static standin.StandInServer.Failure;
import static standin.StandInServer.PASSWORDS;
import static standin.StandInServer.PATHS;
import static standin.StandInServer.TOKENS;
import static standin.StandInServer.add;
import static standin.StandInServer.data;
import static standin.StandInServer.ids;
import static standin.StandInServer.page;
import static standin.StandInServer.same;
import static standin.StandInServer.table;
import static standin.StandInServer.user;

/**
 * Stand-in logic of the find and my areas (part of StandInServer): posts and the video feeds built
 * from them (recommended, followed, a user's works, private and liked videos, search), likes,
 * follows, shares and comments counted from the stored records; demands with their images, looks
 * and comments; a user's counts; password, phone and account changes checked against the codes
 * sent; the update check; VIP plans and unpaid orders. The server's own lists (feedback reasons,
 * VIP plans and equities, versions, the video tab's setting, fees) are data/findmy.json, put into
 * the store on first use.
 */
public class FindMyPaths {

    public static final String POSTS = "/find/information";
    public static final String LIKES = "/find/like";
    public static final String FANS = "/find/fans";
    public static final String COMMENTS = "/find/comment";
    public static final String COMMENT_UPS = "/find/comment-up";
    public static final String SUBJECTS = "/find/subject";
    public static final String DEMANDS = "/find/demand";
    public static final String DEMAND_IMAGES = "/find/demand-image";
    public static final String DEMAND_LOOKS = "/find/demand-look";
    public static final String DEMAND_COMMENTS = "/find/demand-comment";
    public static final String FRIENDS = "/mail/friend";
    public static final String USERS = "/sys/user";

    public static void register() {
        PATHS.put("/find/information/addInformation", FindMyPaths::addPost);
        PATHS.put("/find/information/getVideoList", FindMyPaths::videoList);
        PATHS.put("/find/information/getRedisVideoList", FindMyPaths::videoList);
        PATHS.put("/find/information/addShareNum", call -> {
            JSONObject post = post(call.params.getInteger("id"));
            post.put("forwardNumber", post.getIntValue("forwardNumber") + 1);
            return data("shareNum", post.getIntValue("forwardNumber"));
        });
        PATHS.put("/find/information/deleteInformation", call -> {
            JSONObject post = post(call.params.getInteger("id"));
            if (!Objects.equals(post.getInteger("userId"), call.userId)) {
                throw new Failure(20001, "只能删除自己的作品");
            }
            return data("data", table(POSTS).remove(post.getInteger("id")) == null ? 0 : 1);
        });
        PATHS.put("/find/like/likeVideo", FindMyPaths::like);
        PATHS.put("/find/fans/addFocus", call -> follow(call, true));
        PATHS.put("/find/fans/cancelFocus", call -> follow(call, false));
        PATHS.put("/find/comment/sendComment", FindMyPaths::sendComment);
        PATHS.put("/find/comment/commentList", FindMyPaths::commentList);
        PATHS.put("/find/comment-up/up", call -> upComment(call, true));
        PATHS.put("/find/comment-up/cancelUp", call -> upComment(call, false));
        PATHS.put("/find/subject/subjectList", FindMyPaths::subjects);
        PATHS.put("/find/subject/addSubject", FindMyPaths::addSubject);
        PATHS.put("/find/user-limit/findUserLimit", FindMyPaths::userLimit);

        PATHS.put("/find/demand/addDemand", call -> data("data", saveDemand(call, null)));
        PATHS.put("/find/demand/updateDemand", call -> data("data", saveDemand(call, demand(call.params.getInteger("id")))));
        PATHS.put("/find/demand/demandList", FindMyPaths::demandList);
        PATHS.put("/find/demand/findDemandById", call -> data("data", demandView(demand(call.params.getInteger("dId")))));
        PATHS.put("/find/demand/findDemandImageListById", call -> data("data", images(demand(call.params.getInteger("dId")).getInteger("id"))));
        PATHS.put("/find/demand-look/addLookNum", call -> {
            JSONObject demand = demand(call.params.getInteger("demandId"));
            add(DEMAND_LOOKS, data("demandId", demand.getInteger("id"), "userId", call.userId, "createTime", System.currentTimeMillis()));
            return data("lookNum", count(DEMAND_LOOKS, look -> Objects.equals(look.getInteger("demandId"), demand.getInteger("id"))));
        });
        PATHS.put("/find/demand-comment/addDemandComment", FindMyPaths::addDemandComment);
        PATHS.put("/find/demand-comment/demandCommentList", call -> {
            Integer demandId = call.params.getInteger("demandId");
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject comment : StandInServer.list(DEMAND_COMMENTS, data("demandId", demandId))) {
                views.add(withAuthor((JSONObject) comment.clone(), comment.getInteger("userId")));
            }
            return counted(page(views, call.params));
        });

        PATHS.put("/sys/user/getUserNums", FindMyPaths::userNums);
        PATHS.put("/sys/user/findFocusUserList", FindMyPaths::focusUsers);
        PATHS.put("/sys/user/findUserListByName", call -> {
            String name = call.params.getString("nickname");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject user : table(USERS).values()) {
                if (name != null && !name.isEmpty() && (contains(user.getString("nickname"), name) || name.equals(user.getString("dtNum")))) {
                    JSONObject view = (JSONObject) user.clone();
                    view.put("focusState", focusState(call.userId, user.getInteger("id")));
                    found.add(view);
                }
            }
            return page(found, call.params);
        });
        PATHS.put("/sys/user/getAutheInfo", call -> {
            JSONObject user = user(call.userId);
            return data("name", user.getString("name"), "idCard", user.getString("idCard"), "realNameAuthe", user.getInteger("realNameAuthe"));
        });
        PATHS.put("/sys/user/updatePassword", call -> {
            JSONObject user = user(call.userId);
            checkCode(user.getString("username"), call.params.getString("code"));
            PASSWORDS.put(call.userId, call.params.getString("password"));
            return data();
        });
        PATHS.put("/sys/user/getLogOffCode", call -> sendCode(user(call.userId).getString("username"), "logOff"));
        PATHS.put("/sys/user/logOffAccount", call -> {
            checkCode(user(call.userId).getString("username"), call.params.getString("code"));
            table(USERS).remove(call.userId);
            PASSWORDS.remove(call.userId);
            TOKENS.values().removeIf(call.userId::equals);
            return data();
        });
        PATHS.put("/sys/user/updateUsernameSendCode", call -> {
            String newPhone = call.params.getString("newPhone");
            if (StandInServer.userByName(newPhone) != null) {
                throw new Failure(20001, "该手机号已注册");
            }
            // Type 2 resends the code of the last step, which goes to the old number.
            return sendCode("2".equals(call.params.getString("type")) ? user(call.userId).getString("username") : newPhone, "updateUsername");
        });
        PATHS.put("/sys/user/verifyNewUsernameSendCode", call -> {
            checkCode(call.params.getString("newPhone"), call.params.getString("code"));
            user(call.userId).put("newPhoneChecked", call.params.getString("newPhone"));
            return sendCode(user(call.userId).getString("username"), "updateUsername");
        });
        PATHS.put("/sys/user/verifyOldUsernameSendCode", call -> {
            JSONObject user = user(call.userId);
            String newPhone = call.params.getString("newPhone");
            if (newPhone == null || !newPhone.equals(user.getString("newPhoneChecked"))) {
                throw new Failure(20001, "请先验证新手机号");
            }
            checkCode(user.getString("username"), call.params.getString("code"));
            user.put("username", newPhone);
            user.remove("newPhoneChecked");
            return data();
        });

        PATHS.put("/sys/report-reason/getFeedbackReasonList", call -> data("data", listed("/sys/feedback-reason")));
        PATHS.put("/sys/version/versionList", call -> {
            List<JSONObject> versions = listed("/sys/version");
            versions.sort((a, b) -> compareVersions(b.getString("version"), a.getString("version")));
            return page(versions, call.params);
        });
        PATHS.put("/sys/version/findVersionById", call -> data("data", table(seeded("/sys/version")).get(call.params.getInteger("id"))));
        PATHS.put("/sys/version/checkVersionUpdate", FindMyPaths::checkVersion);
        PATHS.put("/system/kwai/getSysAdKwai", call -> data("data", first(listed("/system/kwai"))));
        PATHS.put("/sys/settings/getSettings", call -> data("data", first(listed("/sys/settings"))));
        PATHS.put("/system/vip/getEquityVipList", call -> {
            List<JSONObject> plans = listed("/system/vip");
            plans.sort((a, b) -> Integer.compare(a.getIntValue("years"), b.getIntValue("years")));
            return data("data", listed("/system/equity-vip"), "vipList", plans);
        });
        PATHS.put("/sys/company-authe/getAutheInfo", call -> {
            List<JSONObject> found = StandInServer.list("/sys/company-authe", data("userId", call.userId));
            JSONObject authe = found.isEmpty() ? null : found.get(0);
            return data("info", authe != null, "authe", authe != null && authe.getBooleanValue("paid"), "data", authe);
        });
        PATHS.put("/sys/order/getPayInfo", FindMyPaths::order);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A time as the app's Gson and fastjson both read it into a Date. */
    public static String isoTime(Long millis) {
        return millis == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(millis));
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static int count(String collection, Predicate<JSONObject> test) {
        int n = 0;
        for (JSONObject record : table(collection).values()) {
            n += test.test(record) ? 1 : 0;
        }
        return n;
    }

    public static JSONObject first(List<JSONObject> records) {
        return records.isEmpty() ? null : records.get(0);
    }

    /** A page answered with its total under "count" too, as the list screens read it. */
    public static JSONObject counted(JSONObject page) {
        page.put("count", page.get("total"));
        return page;
    }

    // ---- the server's own lists ----

    /** The collection, filled from data/findmy.json the first time any of its lists is asked for. */
    public static synchronized String seeded(String collection) throws Exception {
        if (table("/findmy/seeded").isEmpty()) {
            JSONObject lists = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data/findmy.json").toPath()), StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> list : lists.entrySet()) {
                for (Object record : (JSONArray) list.getValue()) {
                    add(list.getKey(), (JSONObject) record);
                }
            }
            add("/findmy/seeded", data());
        }
        return collection;
    }

    /** In the order they were stored. */
    public static List<JSONObject> listed(String collection) throws Exception {
        return new ArrayList<>(table(seeded(collection)).values());
    }

    // ---- users, follows, limits ----

    public static JSONObject withAuthor(JSONObject view, Integer userId) {
        JSONObject author = user(userId);
        view.put("username", author == null ? null : author.getString("nickname"));
        view.put("avatar", author == null ? null : author.getString("avater"));
        view.put("authe", author == null ? 0 : author.getIntValue("authe"));
        view.put("createTime", isoTime(view.getLong("createdAt")));
        return view;
    }

    public static boolean follows(Integer fan, Integer userId) {
        return count(FANS, f -> Objects.equals(f.getInteger("fansId"), fan) && Objects.equals(f.getInteger("userId"), userId)) > 0;
    }

    /** 0 none, 1 me following the other, 2 only the other following me, 3 both. */
    public static int focusState(Integer me, Integer other) {
        boolean mine = follows(me, other);
        boolean theirs = follows(other, me);
        return mine ? (theirs ? 3 : 1) : (theirs ? 2 : 0);
    }

    public static Object follow(Call call, boolean on) {
        Integer userId = call.params.getInteger("userId");
        if (user(userId) == null || Objects.equals(userId, call.userId)) {
            throw new Failure(20001, "用户不存在");
        }
        table(FANS).values().removeIf(f -> Objects.equals(f.getInteger("fansId"), call.userId) && Objects.equals(f.getInteger("userId"), userId));
        if (on) {
            add(FANS, data("userId", userId, "fansId", call.userId, "state", 0, "createTime", now()));
        }
        return data("focusState", focusState(call.userId, userId));
    }

    /** userId's friend row for friendId, as the contacts area keeps it. */
    public static JSONObject friendRow(Integer userId, Integer friendId) {
        for (JSONObject row : table(FRIENDS).values()) {
            if (Objects.equals(row.getInteger("userId"), userId) && Objects.equals(row.getInteger("friendId"), friendId)) {
                return row;
            }
        }
        return null;
    }

    public static Object userLimit(Call call) {
        JSONObject row = friendRow(call.params.getInteger("userId"), call.params.getInteger("limitId"));
        return data("notLookHim", row != null && Objects.equals(row.getInteger("lookhim"), 0),
                "notLookMe", row != null && Objects.equals(row.getInteger("lookme"), 0),
                "userBlack", row != null && Objects.equals(row.getInteger("isblack"), 1));
    }

    /** The fans of userId (type "fans") or those userId follows, as the viewer stands to each. */
    public static Object focusUsers(Call call) {
        Integer userId = call.params.getInteger("userId");
        boolean fans = "fans".equals(call.params.getString("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(FANS).values()) {
            if (Objects.equals(row.getInteger(fans ? "userId" : "fansId"), userId)) {
                Integer other = row.getInteger(fans ? "fansId" : "userId");
                JSONObject person = user(other);
                if (person == null) {
                    continue;
                }
                JSONObject friend = friendRow(call.userId, other);
                rows.add(data("id", other, "userId", row.getInteger("userId"), "fansId", row.getInteger("fansId"),
                        "nickname", person.getString("nickname"), "avatar", person.getString("avater"), "introduce", person.getString("introduce"),
                        "focusState", focusState(call.userId, other), "friendRemark", friend == null ? null : friend.getString("remark")));
            }
        }
        java.util.Collections.reverse(rows);
        return counted(page(rows, call.params));
    }

    public static Object userNums(Call call) {
        Integer userId = call.params.getInteger("userId");
        return data("likeNum", count(LIKES, l -> Objects.equals(l.getInteger("userId"), userId)),
                "upLikeNum", count(LIKES, l -> Objects.equals(l.getInteger("likeUserId"), userId)),
                "focusNum", count(FANS, f -> Objects.equals(f.getInteger("fansId"), userId)),
                "fansNum", count(FANS, f -> Objects.equals(f.getInteger("userId"), userId)),
                "supplyNum", count(DEMANDS, d -> Objects.equals(d.getInteger("userId"), userId) && d.getIntValue("type") == 1),
                "demandNum", count(DEMANDS, d -> Objects.equals(d.getInteger("userId"), userId) && d.getIntValue("type") == 0));
    }

    // ---- posts and feeds ----

    public static JSONObject post(Integer id) {
        JSONObject post = id == null ? null : table(POSTS).get(id);
        if (post == null) {
            throw new Failure(20001, "作品不存在");
        }
        return post;
    }

    public static Object addPost(Call call) {
        if (call.params.getString("content") == null) {
            throw new Failure(20001, "请上传视频");
        }
        JSONObject post = add(POSTS, call.params);
        post.put("userId", call.userId);
        post.put("time", System.currentTimeMillis());
        post.put("forwardNumber", 0);
        post.put("playNum", 0);
        post.put("createTime", now());
        return data("id", post.getInteger("id"), "data", post);
    }

    /** Whether viewer may see the post: 0 all, 1 all but the listed, 2 the author's friends, 3 only the listed, 4 the author. */
    public static boolean visible(JSONObject post, Integer viewer) {
        Integer author = post.getInteger("userId");
        if (Objects.equals(author, viewer)) {
            return true;
        }
        List<Integer> listed = ids(post.get("permissionIds"));
        switch (post.getIntValue("permissionType")) {
            case 1:
                return !listed.contains(viewer);
            case 2:
                return friendRow(author, viewer) != null;
            case 3:
                return listed.contains(viewer);
            case 4:
                return false;
            default:
                return true;
        }
    }

    /** The viewer hides the author's posts (not look him, blacklist) or the author hides them from the viewer (not look me). */
    public static boolean limited(Integer author, Integer viewer) {
        JSONObject mine = friendRow(viewer, author);
        JSONObject theirs = friendRow(author, viewer);
        return (mine != null && (Objects.equals(mine.getInteger("lookhim"), 0) || Objects.equals(mine.getInteger("isblack"), 1)))
                || (theirs != null && (Objects.equals(theirs.getInteger("lookme"), 0) || Objects.equals(theirs.getInteger("isblack"), 1)));
    }

    /** A post as the feeds show it to the viewer. */
    public static JSONObject video(JSONObject post, Integer viewer) {
        Integer id = post.getInteger("id");
        JSONObject author = user(post.getInteger("userId"));
        return data("id", id, "userId", post.getInteger("userId"), "url", post.getString("content"), "coverUrl", post.getString("poster"),
                "avatar", author == null ? null : author.getString("avater"), "nickname", author == null ? null : author.getString("nickname"),
                "description", post.getString("remark"), "width", post.getInteger("width"), "height", post.getInteger("height"),
                "likeNum", count(LIKES, l -> Objects.equals(l.getInteger("informationId"), id)),
                "likeFlag", count(LIKES, l -> Objects.equals(l.getInteger("informationId"), id) && Objects.equals(l.getInteger("likeUserId"), viewer)) > 0,
                "commentNum", count(COMMENTS, c -> Objects.equals(c.getInteger("informationId"), id)),
                "shareNum", post.getIntValue("forwardNumber"), "playNum", post.getLongValue("playNum"),
                "focusFlag", follows(viewer, post.getInteger("userId")), "time", post.getLong("time"),
                "permissionType", post.getIntValue("permissionType"), "permissionIds", post.get("permissionIds"), "subjectList", post.get("subjectList"),
                "address", post.getString("address"), "addressDetail", post.getString("addressDetail"),
                "latitude", post.getDouble("latitude"), "longitude", post.getDouble("longitude"));
    }

    /**
     * One feed, newest first: a user's private videos (privateUserId, the user only), the videos a
     * user liked (likeUserId), a user's other works (userId), those of the users the viewer follows
     * (focus), a search of the descriptions and topics (remark), or else every video the viewer
     * may see; filter leaves out the authors the viewer or they have limited.
     */
    public static Object videoList(Call call) {
        JSONObject p = call.params;
        Integer viewer = call.userId;
        Integer privateUserId = p.getInteger("privateUserId");
        Integer likeUserId = p.getInteger("likeUserId");
        Integer userId = p.getInteger("userId");
        String remark = p.getString("remark");
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject post : table(POSTS).values()) {
            Integer author = post.getInteger("userId");
            boolean secret = post.getIntValue("permissionType") == 4;
            boolean wanted;
            if (privateUserId != null) {
                wanted = secret && author.equals(privateUserId) && author.equals(viewer);
            } else if (likeUserId != null) {
                Integer id = post.getInteger("id");
                wanted = visible(post, viewer) && count(LIKES, l -> Objects.equals(l.getInteger("informationId"), id) && Objects.equals(l.getInteger("likeUserId"), likeUserId)) > 0;
            } else if (userId != null) {
                wanted = !secret && author.equals(userId) && visible(post, viewer);
            } else if (p.getBooleanValue("focus")) {
                wanted = follows(viewer, author) && visible(post, viewer);
            } else if (p.getBooleanValue("friend")) {
                wanted = (author.equals(viewer) || friendRow(viewer, author) != null) && visible(post, viewer);
            } else if (remark != null) {
                wanted = visible(post, viewer) && (contains(post.getString("remark"), remark) || contains(JSON.toJSONString(post.get("subjectList")), remark));
            } else {
                wanted = visible(post, viewer);
            }
            if (wanted && !(p.getBooleanValue("filter") && limited(author, viewer))) {
                videos.add(video(post, viewer));
            }
        }
        java.util.Collections.reverse(videos);
        JSONObject paged = new JSONObject(p);
        paged.remove("offset");
        return counted(page(videos, paged));
    }

    public static Object like(Call call) {
        JSONObject post = post(call.params.getInteger("informationId"));
        Integer id = post.getInteger("id");
        table(LIKES).values().removeIf(l -> Objects.equals(l.getInteger("informationId"), id) && Objects.equals(l.getInteger("likeUserId"), call.userId));
        if (call.params.getIntValue("state") == 1) {
            JSONObject liker = user(call.userId);
            // The time as Gson reads it into Like.createTime (DynamicFragment's list of likes).
            add(LIKES, data("informationId", id, "userId", post.getInteger("userId"), "likeUserId", call.userId, "state", 1,
                    "nickname", liker.getString("nickname"), "avater", liker.getString("avater"), "createTime", isoTime(System.currentTimeMillis())));
        }
        return data("likeNum", count(LIKES, l -> Objects.equals(l.getInteger("informationId"), id)));
    }

    // ---- comments ----

    public static Object sendComment(Call call) {
        String content = call.params.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Failure(20001, "评论内容不能为空");
        }
        JSONObject post = post(call.params.getInteger("informationId"));
        JSONObject comment = add(COMMENTS, call.params);
        JSONObject user = user(call.userId);
        comment.putAll(data("userId", call.userId, "nickname", user.getString("nickname"), "avater", user.getString("avater"),
                "authorId", post.getInteger("userId"), "createTime", now()));
        return data("id", comment.getInteger("id"), "data", comment);
    }

    /** One page of a video's comments under pid (0 for the top level), newest first, leaving out notIds. */
    public static Object commentList(Call call) {
        Integer informationId = call.params.getInteger("informationId");
        Integer pid = call.params.getInteger("pid");
        List<Integer> notIds = ids(call.params.get("notIds"));
        List<JSONObject> rows = new ArrayList<>();
        int total = 0;
        for (JSONObject comment : table(COMMENTS).values()) {
            if (Objects.equals(comment.getInteger("informationId"), informationId) && Objects.equals(comment.getInteger("pid"), pid == null ? 0 : pid)) {
                total++;
                if (!notIds.contains(comment.getInteger("id"))) {
                    rows.add(commentView(comment, call.userId));
                }
            }
        }
        java.util.Collections.reverse(rows);
        JSONObject paged = page(rows, call.params);
        paged.put("total", total);
        return paged;
    }

    public static JSONObject commentView(JSONObject comment, Integer viewer) {
        Integer id = comment.getInteger("id");
        JSONObject view = (JSONObject) comment.clone();
        int children = count(COMMENTS, c -> Objects.equals(c.getInteger("pid"), id));
        view.put("upNumber", count(COMMENT_UPS, u -> Objects.equals(u.getInteger("commentId"), id)));
        view.put("up", count(COMMENT_UPS, u -> Objects.equals(u.getInteger("commentId"), id) && Objects.equals(u.getInteger("userId"), viewer)) > 0);
        view.put("childCommentNum", children);
        view.put("existComment", children > 0);
        view.put("childCommentList", new JSONArray());
        return view;
    }

    public static Object upComment(Call call, boolean up) {
        Integer commentId = call.params.getInteger("commentId");
        if (table(COMMENTS).get(commentId) == null) {
            throw new Failure(20001, "评论不存在");
        }
        table(COMMENT_UPS).values().removeIf(u -> Objects.equals(u.getInteger("commentId"), commentId) && Objects.equals(u.getInteger("userId"), call.userId));
        if (up) {
            add(COMMENT_UPS, data("commentId", commentId, "userId", call.userId, "informationId", call.params.getInteger("informationId")));
        }
        return data("upNumber", count(COMMENT_UPS, u -> Objects.equals(u.getInteger("commentId"), commentId)));
    }

    // ---- topics ----

    /** Stored topics whose title holds the words; words no topic is titled with come first as a new topic (exist 1). */
    public static Object subjects(Call call) {
        String title = call.params.getString("title");
        List<JSONObject> found = new ArrayList<>();
        boolean known = false;
        for (JSONObject subject : table(SUBJECTS).values()) {
            if (title == null || contains(subject.getString("title"), title)) {
                String sId = subject.getString("sId");
                JSONObject view = data("sId", sId, "title", subject.getString("title"), "exist", 0,
                        "playNum", count(POSTS, post -> contains(JSON.toJSONString(post.get("subjectList")), "\"" + sId + "\"")));
                found.add(view);
                known |= subject.getString("title").equals(title);
            }
        }
        if (title != null && !title.trim().isEmpty() && !known) {
            found.add(0, data("sId", UUID.randomUUID().toString().replace("-", ""), "title", title.trim(), "exist", 1, "playNum", 0));
        }
        return page(found, call.params);
    }

    public static Object addSubject(Call call) {
        String title = call.params.getString("title");
        for (JSONObject subject : table(SUBJECTS).values()) {
            if (Objects.equals(subject.getString("title"), title)) {
                return data("data", subject);
            }
        }
        return data("data", add(SUBJECTS, data("sId", call.params.getString("sId"), "title", title, "createTime", now())));
    }

    // ---- demands ----

    public static JSONObject demand(Integer id) {
        JSONObject demand = id == null ? null : table(DEMANDS).get(id);
        if (demand == null) {
            throw new Failure(20001, "需求不存在");
        }
        return demand;
    }

    public static List<JSONObject> images(Integer demandId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject image : table(DEMAND_IMAGES).values()) {
            if (Objects.equals(image.getInteger("demandId"), demandId)) {
                found.add(image);
            }
        }
        return found;
    }

    /** A new demand (open, status 0) or the caller's changes to their own; a sent imageList replaces the images. */
    public static JSONObject saveDemand(Call call, JSONObject demand) {
        JSONObject fields = (JSONObject) call.params.clone();
        Object imageList = fields.remove("imageList");
        fields.remove("id");
        if (demand == null) {
            if (fields.getString("title") == null || fields.getString("title").trim().isEmpty()) {
                throw new Failure(20001, "请输入标题");
            }
            demand = add(DEMANDS, data("userId", call.userId, "status", 0, "createdAt", System.currentTimeMillis()));
        } else if (!Objects.equals(demand.getInteger("userId"), call.userId)) {
            throw new Failure(20001, "只能修改自己发布的需求");
        }
        fields.remove("userId");
        demand.putAll(fields);
        Integer id = demand.getInteger("id");
        if (imageList instanceof JSONArray) {
            table(DEMAND_IMAGES).values().removeIf(image -> Objects.equals(image.getInteger("demandId"), id));
            for (Object image : (JSONArray) imageList) {
                JSONObject stored = add(DEMAND_IMAGES, (JSONObject) image);
                stored.put("demandId", id);
            }
        }
        return demandView(demand);
    }

    public static JSONObject demandView(JSONObject demand) {
        Integer id = demand.getInteger("id");
        JSONObject view = withAuthor((JSONObject) demand.clone(), demand.getInteger("userId"));
        view.put("imageList", images(id));
        view.put("lookNum", count(DEMAND_LOOKS, look -> Objects.equals(look.getInteger("demandId"), id)));
        return view;
    }

    /**
     * Demands newest first, of one type (0 demand, 1 supply) when given, of one user when given,
     * matching title in their title or content; without "all" only the open ones (status 0) whose
     * closing time has not passed.
     */
    public static Object demandList(Call call) {
        JSONObject p = call.params;
        Integer type = p.getInteger("type");
        Integer userId = p.getInteger("userId");
        String title = p.getString("title");
        long now = System.currentTimeMillis();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject demand : table(DEMANDS).values()) {
            boolean open = demand.getIntValue("status") == 0 && (demand.getLong("time") == null || demand.getLong("time") > now);
            if ((type == null || type.equals(demand.getInteger("type"))) && (userId == null || userId.equals(demand.getInteger("userId")))
                    && (title == null || title.isEmpty() || contains(demand.getString("title"), title) || contains(demand.getString("content"), title))
                    && (p.getBooleanValue("all") || open)) {
                found.add(demandView(demand));
            }
        }
        java.util.Collections.reverse(found);
        return counted(page(found, p));
    }

    public static Object addDemandComment(Call call) {
        String content = call.params.getString("content");
        Object imageList = call.params.get("imageList");
        if ((content == null || content.trim().isEmpty()) && !(imageList instanceof JSONArray && !((JSONArray) imageList).isEmpty())) {
            throw new Failure(20001, "评论内容不能为空");
        }
        JSONObject demand = demand(call.params.getInteger("demandId"));
        JSONObject comment = add(DEMAND_COMMENTS, call.params);
        comment.putAll(data("demandId", demand.getInteger("id"), "userId", call.userId, "createdAt", System.currentTimeMillis()));
        return data("data", withAuthor((JSONObject) comment.clone(), call.userId));
    }

    // ---- codes, versions, orders ----

    public static Object sendCode(String phone, String type) {
        String code = String.format("%06d", new Random().nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("stand-in server: SMS code for " + phone + " (" + type + "): " + code);
        return data();
    }

    public static void checkCode(String phone, String code) {
        if (!same(CODES.get(phone), code)) {
            throw new Failure(20001, "验证码错误");
        }
        CODES.remove(phone);
    }

    /** 1.10.0 is after 1.9.2: the dotted numbers compared one by one, a missing one as 0. */
    public static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int n = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    /** An update when the newest stored version is after the app's; its package is wgtUrl. */
    public static Object checkVersion(Call call) throws Exception {
        JSONObject newest = null;
        for (JSONObject version : listed("/sys/version")) {
            if (newest == null || compareVersions(version.getString("version"), newest.getString("version")) > 0) {
                newest = version;
            }
        }
        boolean update = newest != null && compareVersions(newest.getString("version"), call.params.getString("version")) > 0;
        return data("update", update, "wgtUrl", update ? newest.getString("wgtUrl") : null, "version", newest == null ? null : newest.getString("version"));
    }

    /**
     * An order kept unpaid, as only the payment's notice could mark it paid and Alipay isn't rebuilt
     * here: a VIP plan (vipId), else the authentication fee (type 0) of the caller's own company
     * details (authe/*), else that of the company the caller manages on the work bench.
     */
    public static Object order(Call call) throws Exception {
        String subject;
        double amount;
        Integer companyId = null;
        List<JSONObject> authe = StandInServer.list("/sys/company-authe", data("userId", call.userId));
        if (call.params.containsKey("vipId")) {
            JSONObject plan = table(seeded("/system/vip")).get(call.params.getInteger("vipId"));
            if (plan == null) {
                throw new Failure(20001, "会员套餐不存在");
            }
            subject = plan.getString("title");
            amount = plan.getDoubleValue("price");
        } else if (!authe.isEmpty()) {
            subject = authe.get(0).getString("companyName") + "认证";
            amount = first(listed("/sys/settings")).getDoubleValue("autheCost");
        } else {
            JSONObject company = WorkBenchPaths.requireManagedCompany(call);
            companyId = company.getInteger("id");
            if (WorkBenchPaths.enterprise(companyId) == null) {
                throw new Failure(20001, "请先提交企业信息");
            }
            subject = company.getString("name") + "企业认证";
            amount = ((JSONObject) PATHS.get("/sys/settings/getAuthePrice").handle(call)).getDoubleValue("newPrice");
        }
        String tradeNo = call.params.getString("outTradeNo");
        add("/sys/order", data("userId", call.userId, "companyId", companyId, "outTradeNo", tradeNo, "type", call.params.getInteger("type"), "vipId", call.params.getInteger("vipId"),
                "payType", call.params.getString("payType"), "amount", amount, "paid", false, "createTime", now()));
        return data("orderInfo", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + subject);
    }
}
