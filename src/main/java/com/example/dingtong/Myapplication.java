package com.example.dingtong;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Conversation;
import com.example.dingtong.entity.Version;
import com.example.dingtong.find.DemandSearchHistory;
import com.example.dingtong.home.entity.ChatScript;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.home.entity.MessageExt;
import com.example.dingtong.home.entity.User;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.FriendsRequest;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.ui.home.chat.adapter.ChatListAdapter;
import com.example.dingtong.work.entity.PgUserDept;
import com.example.dingtong.work.entity.Punch;
import com.example.dingtong.work.entity.SysMenu;
import com.heytap.msp.push.HeytapPushManager;
import com.kc.openset.config.OSETSDK;
import com.kc.openset.config.controller.OSETCustomController;
import com.kc.openset.listener.OSETInitListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.util.PinyinUtils;
import util.StringUtils;
import app.util.UuidUtils;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;

import app.util.AppInitializer;
import app.voip.RtcInitializer;

import netty.HandlerHolder;

import listener.ProgressListener;

import date.DateUtil;
import math.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Process-wide state (current user, open chat, handlers) and the database layer over the encrypted
 * database opened in onCreate. Most queries are scoped to currentUser's id and return empty or
 * null when it has none.
 */
public class Myapplication extends Application {
    public static ChatObject currentChatObject;
    public static final String crashDir = Environment.getExternalStoragePublicDirectory("Android").toString() + "/data/dingtong.saichuang/crash";
    public static LoginUser currentUser = null;
    public static Myapplication instance;
    public static ProgressListener progressListener;
    /**
     * Set in onCreate. Every method using it requires onCreate to have run first.
     */
    public static SQLiteDatabase writeDb;
    public UserCompany companyInfo;
    public ChatListAdapter chatListAdapter;
    public List<PgUserDept> deptList;
    public Handler mainHandler;
    public Handler groupHandler;
    public Handler friendHandler;
    public Handler callHandler;
    public Handler notifyHandler;
    public Handler chatHandler;
    public boolean hasSession;
    public boolean isInitialized;
    public Integer unreadCount = 0;
    public Version appVersion = new Version();
    public Message pendingMessage;
    public int viewState;
    public SQLiteDatabase readDb;
    public List<String> permissions;
    /**
     * isReady also needs hasSession, so this default alone does not make the app ready.
     */
    public boolean ready = true;
    public int pageSize;
    public final ConcurrentHashMap<String, Object> lockMap = new ConcurrentHashMap<>();

    /**
     * The argument is ignored. Each call returns a new Object, and it is only ever used as a
     * monitor keyed by message id in lockMap.
     */
    public static Object newLock(String messageId) {
        return new Object();
    }

    /**
     * Once onCreate has run, this returns the framework-created instance assigned there.
     */
    public static Myapplication getInstance() {
        if (instance == null) {
            synchronized (Myapplication.class) {
                if (instance == null) {
                    instance = new Myapplication();
                }
            }
        }
        return instance;
    }

    public static Myapplication get(Context context) {
        return (Myapplication) context.getApplicationContext();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // On Android 9 and later each process must use its own WebView data directory. The suffix
        // has to be set before any WebView is created in the process, which is why it is done this
        // early. A WebView created earlier makes the call throw, which is caught here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            new StringBuilder().append("\u8fdb\u7a0b\u540d\uff1a").append(Application.getProcessName());
            try {
                WebView.setDataDirectorySuffix(Application.getProcessName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before instance, currentUser and the databases are assigned, so nothing it
        // triggers can rely on them yet.
        AppInitializer.getInstance().init(this);
        RtcInitializer.getInstance(this);
        instance = this;
        // An empty user is needed because loadLoginUser writes into currentUser through setters.
        currentUser = new LoginUser();
        companyInfo = new UserCompany();
        SQLiteOpenHelper helper = new DatabaseHelper(this);
        // Both handles open the same encrypted database with the same password. If opening fails,
        // DatabaseManager.migrate runs once and the open is retried. A second failure is not
        // caught and ends onCreate.
        try {
            writeDb = helper.getWritableDatabase(DatabaseHelper.PASSWORD);
            readDb = helper.getReadableDatabase(DatabaseHelper.PASSWORD);
        } catch (Exception e) {
            DatabaseManager.getInstance().migrate(this, DatabaseHelper.DATABASE_NAME, DatabaseHelper.PASSWORD);
            writeDb = helper.getWritableDatabase(DatabaseHelper.PASSWORD);
            readDb = helper.getReadableDatabase(DatabaseHelper.PASSWORD);
        }
        progressListener = new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean done, Message message) {
                // A total of 0 or less skips both the progress update and the redraw, which also
                // avoids dividing by zero.
                if (total > 0L) {
                    // The percentage is rounded up. For example, 123 of 1000 bytes gives 12.3,
                    // which is stored as 13.
                    message.getOptions().setProgress((int) Math.ceil(MathUtil.divide(current, total) * 100.0));
                    // The redraw is handed to ThreadUtils.runOnUiThread as a Runnable.
                    // chatListAdapter is read when it runs, and nothing happens if none is set.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (chatListAdapter != null) {
                                chatListAdapter.update(message);
                            }
                        }
                    });
                }
            }
        };
        // currentUser becomes null here when login_user is empty, and every method guarded on
        // currentUser then returns empty results.
        LoginUser loginUser = loadLoginUser();
        currentUser = loginUser;
        // The OSET SDK is only initialised when a stored login with an id was found.
        if (loginUser != null && loginUser.getId() != null) {
            OSETSDK.getInstance().setCustomController(new OSETCustomController() {})
                    .init(this, "YOUR_OSET_APP_KEY", new OSETInitListener() {
                @Override
                public void onError(String s) {
                    new StringBuilder().append("\u5e7f\u544a\u521d\u59cb\u5316\u5931\u8d25--").append(s);
                }

                @Override
                public void onSuccess() {}
            });
        }
    }

    /**
     * Every call replaces currentUser with an empty LoginUser, even when instance already exists,
     * so a loaded login must be read again afterwards.
     */
    public static Myapplication init(Context context) {
        if (instance == null) {
            synchronized (Myapplication.class) {
                if (instance == null) {
                    instance = new Myapplication();
                }
            }
        }
        currentUser = new LoginUser();
        return instance;
    }

    public Message getPendingMessage() {
        return this.pendingMessage;
    }

    public void setPendingMessage(Message message) {
        this.pendingMessage = message;
    }

    /**
     * Returns the cached user when it has an id. Otherwise it fills currentUser in place from the
     * first login_user row and returns null when the table is empty. Because the setters run on
     * currentUser itself, it must be non-null whenever a row exists. logout clears both the field
     * and the table together.
     */
    public LoginUser loadLoginUser() {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            return currentUser;
        }
        Cursor query = writeDb.query("login_user", null, null, null, null, null, null);
        if (query.getCount() == 0) {
            return null;
        }
        query.moveToPosition(0);
        // Columns are read by position 0 to 26. This order must match the login_user table layout,
        // even though saveLoginUserRecord writes by column name.
        currentUser.setId(Integer.valueOf(query.getInt(0)));
        currentUser.setUsername(query.getString(1));
        currentUser.setDtNum(query.getString(2));
        currentUser.setNickname(query.getString(3));
        currentUser.setAvater(query.getString(4));
        currentUser.setSex(query.getString(5));
        currentUser.setBirthday(query.getString(6));
        currentUser.setSign(query.getString(7));
        currentUser.setArea(query.getString(8));
        currentUser.setQrCode(query.getString(9));
        currentUser.setFansNumber(Integer.valueOf(query.getInt(10)));
        currentUser.setIntroduce(query.getString(11));
        currentUser.setIpAddress(query.getString(12));
        currentUser.setToken(query.getString(13));
        currentUser.setProvince(query.getString(14));
        currentUser.setCity(query.getString(15));
        currentUser.setTokenState(query.getInt(16));
        currentUser.setCompanyId(query.getInt(17));
        currentUser.setCompanyName(query.getString(18));
        currentUser.setCompanyManagerId(query.getInt(19));
        currentUser.setAuthe(query.getInt(20));
        currentUser.setMsgNotice(query.getInt(21));
        currentUser.setNoticeDetail(query.getInt(22));
        currentUser.setExpirationTime(query.getString(23));
        currentUser.setVipId(query.getInt(24));
        currentUser.setRealNameAuthe(query.getInt(25));
        currentUser.setRealConfine(query.getInt(26));
        query.close();
        if (currentUser.getTokenState() == null) {
            currentUser.setTokenState(0);
        }
        LoginUser loginUser2 = currentUser;
        if (loginUser2 != null) {
            return loginUser2;
        }
        LoginUser loginUser3 = new LoginUser();
        loginUser3.setId(0);
        return loginUser3;
    }

    /**
     * The update has no where clause and touches every login_user row. That is the single row when
     * saveLoginUserRecord wrote it. currentUser is replaced even if no row is updated.
     */
    public void saveLoginUser(LoginUser loginUser, ContentValues contentValues) {
        currentUser = loginUser;
        writeDb.update("login_user", contentValues, null, null);
    }

    public void saveLoginUserField(LoginUser loginUser, String column, String value) {
        currentUser = loginUser;
        ContentValues values = new ContentValues();
        values.put(column, value);
        writeDb.update("login_user", values, null, null);
    }

    /**
     * Sets token_state to 1 in memory and in the stored row. saveLoginUserRecord is the path that
     * writes 0.
     */
    public void resetTokenState() {
        ContentValues values = new ContentValues();
        values.put("token_state", 1);
        if (currentUser != null) {
            currentUser.setTokenState(1);
        }
        writeDb.update("login_user", values, null, null);
    }

    /**
     * Replaces the single stored login: delete all rows, then insert one, so login_user never
     * holds more than one row through this path. token_state is always stored as 0 whatever the
     * object holds, and the object is set to 0 to match.
     */
    public void saveLoginUserRecord(LoginUser loginUser) {
        ContentValues values = new ContentValues();
        values.put("id", loginUser.getId());
        values.put("username", loginUser.getUsername());
        values.put("dt_num", loginUser.getDtNum());
        values.put("nickname", loginUser.getNickname());
        values.put("avater", loginUser.getAvater());
        values.put("sex", loginUser.getSex());
        values.put("birthday", loginUser.getBirthday());
        values.put("sign", loginUser.getSign());
        values.put("area", loginUser.getArea());
        values.put("qr_code", loginUser.getQrCode());
        values.put("fans_number", loginUser.getFansNumber());
        values.put("introduce", loginUser.getIntroduce());
        values.put("ip_address", loginUser.getIpAddress());
        values.put("token", loginUser.getToken());
        values.put("province", loginUser.getProvince());
        values.put("city", loginUser.getCity());
        values.put("token_state", 0);
        values.put("companyId", loginUser.getCompanyId());
        values.put("company_name", loginUser.getCompanyName());
        values.put("company_manager_id", loginUser.getCompanyManagerId());
        values.put("authe", loginUser.getAuthe());
        values.put("msg_notice", loginUser.getMsgNotice());
        values.put("notice_detail", loginUser.getNoticeDetail());
        values.put("expiration_time", loginUser.getExpirationTime());
        values.put("vip_id", loginUser.getVipId());
        values.put("real_name_authe", loginUser.getRealNameAuthe());
        values.put("real_confine", loginUser.getRealConfine());
        writeDb.delete("login_user", null, null);
        writeDb.insert("login_user", null, values);
        loginUser.setTokenState(0);
        currentUser = loginUser;
    }

    /**
     * Clears the in-memory user and the stored row, so guarded methods return empty results
     * afterwards.
     */
    public void logout() {
        currentUser = null;
        writeDb.delete("login_user", null, null);
    }

    public List<Group> getGroups() {
        return getGroupsByCompany(0);
    }

    /**
     * type = 0 returns every group. Any other value returns only groups with a non-zero company_id.
     * company_id desc puts NULL company ids last, because SQLite sorts NULL lowest.
     */
    public List<Group> getGroupsByCompany(int type) {
        String sql;
        if (type == 0) {
            sql = "select * from mail_group order by company_id desc,dept_id,id";
        } else {
            sql = "select * from mail_group where company_id is not null and company_id != 0 order by company_id desc,dept_id,id";
        }
        Cursor rawQuery = writeDb.rawQuery(sql, null);
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Group group = new Group();
            // Columns are read by position 0 to 16, so the mail_group layout must keep this order.
            // The search methods below rely on the same order.
            group.setId(Integer.valueOf(rawQuery.getInt(0)));
            group.setName(rawQuery.getString(1));
            group.setAvater(rawQuery.getString(2));
            group.setUserId(Integer.valueOf(rawQuery.getInt(3)));
            group.setRemark(rawQuery.getString(4));
            group.setInviteConfirm(Integer.valueOf(rawQuery.getInt(5)));
            group.setStatus(Integer.valueOf(rawQuery.getInt(6)));
            group.setCreatedAt(rawQuery.getString(7));
            group.setUpdatedAt(rawQuery.getString(8));
            group.setNickname(rawQuery.getString(9));
            group.setNormal(Integer.valueOf(rawQuery.getInt(10)));
            group.setTop(Integer.valueOf(rawQuery.getInt(11)));
            group.setShowNickname(Integer.valueOf(rawQuery.getInt(12)));
            group.setGroupUserId(Integer.valueOf(rawQuery.getInt(13)));
            group.setDeptId(Integer.valueOf(rawQuery.getInt(14)));
            group.setCompanyId(Integer.valueOf(rawQuery.getInt(15)));
            group.setManagerUpdateGroupName(Integer.valueOf(rawQuery.getInt(16)));
            arrayList.add(group);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Matches group names by substring, at most limit rows. The % and _ characters in keyword
     * act as wildcards.
     */
    public List<Group> searchGroups(String keyword, int limit) {
        Cursor rawQuery = writeDb.rawQuery("select * from mail_group where name like ? limit ?", new String[]{"%" + keyword + "%", String.valueOf(limit)});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Group group = new Group();
            group.setId(Integer.valueOf(rawQuery.getInt(0)));
            group.setName(rawQuery.getString(1));
            group.setAvater(rawQuery.getString(2));
            group.setUserId(Integer.valueOf(rawQuery.getInt(3)));
            group.setRemark(rawQuery.getString(4));
            group.setInviteConfirm(Integer.valueOf(rawQuery.getInt(5)));
            group.setStatus(Integer.valueOf(rawQuery.getInt(6)));
            group.setCreatedAt(rawQuery.getString(7));
            group.setUpdatedAt(rawQuery.getString(8));
            group.setNickname(rawQuery.getString(9));
            group.setNormal(Integer.valueOf(rawQuery.getInt(10)));
            group.setTop(Integer.valueOf(rawQuery.getInt(11)));
            group.setShowNickname(Integer.valueOf(rawQuery.getInt(12)));
            group.setGroupUserId(Integer.valueOf(rawQuery.getInt(13)));
            group.setDeptId(Integer.valueOf(rawQuery.getInt(14)));
            group.setCompanyId(Integer.valueOf(rawQuery.getInt(15)));
            group.setManagerUpdateGroupName(Integer.valueOf(rawQuery.getInt(16)));
            arrayList.add(group);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * For example, limit = 20 and offset = 40 returns matches 41 to 60.
     */
    public List<Group> searchGroupsPaged(String keyword, int limit, int offset) {
        Cursor rawQuery = writeDb.rawQuery("select * from mail_group where name like ? limit ? offset ?", new String[]{"%" + keyword + "%", String.valueOf(limit), String.valueOf(offset)});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Group group = new Group();
            group.setId(Integer.valueOf(rawQuery.getInt(0)));
            group.setName(rawQuery.getString(1));
            group.setAvater(rawQuery.getString(2));
            group.setUserId(Integer.valueOf(rawQuery.getInt(3)));
            group.setRemark(rawQuery.getString(4));
            group.setInviteConfirm(Integer.valueOf(rawQuery.getInt(5)));
            group.setStatus(Integer.valueOf(rawQuery.getInt(6)));
            group.setCreatedAt(rawQuery.getString(7));
            group.setUpdatedAt(rawQuery.getString(8));
            group.setNickname(rawQuery.getString(9));
            group.setNormal(Integer.valueOf(rawQuery.getInt(10)));
            group.setTop(Integer.valueOf(rawQuery.getInt(11)));
            group.setShowNickname(Integer.valueOf(rawQuery.getInt(12)));
            group.setGroupUserId(Integer.valueOf(rawQuery.getInt(13)));
            group.setDeptId(Integer.valueOf(rawQuery.getInt(14)));
            group.setCompanyId(Integer.valueOf(rawQuery.getInt(15)));
            group.setManagerUpdateGroupName(Integer.valueOf(rawQuery.getInt(16)));
            arrayList.add(group);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * dept_id and company_id are read as text so that NULL stays null instead of becoming 0.
     * parseInt throws if the column holds non-numeric text.
     */
    public Group getGroupById(Integer id) {
        Group group;
        Cursor rawQuery = writeDb.rawQuery("select * from mail_group where id = ?", new String[]{id.toString()});
        Integer companyId = null;
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            group = new Group();
            group.setId(Integer.valueOf(rawQuery.getInt(0)));
            group.setName(rawQuery.getString(1));
            group.setAvater(rawQuery.getString(2));
            group.setUserId(Integer.valueOf(rawQuery.getInt(3)));
            group.setRemark(rawQuery.getString(4));
            group.setInviteConfirm(Integer.valueOf(rawQuery.getInt(5)));
            group.setStatus(Integer.valueOf(rawQuery.getInt(6)));
            group.setCreatedAt(rawQuery.getString(7));
            group.setUpdatedAt(rawQuery.getString(8));
            group.setNickname(rawQuery.getString(9));
            group.setNormal(Integer.valueOf(rawQuery.getInt(10)));
            group.setTop(Integer.valueOf(rawQuery.getInt(11)));
            group.setShowNickname(Integer.valueOf(rawQuery.getInt(12)));
            group.setGroupUserId(Integer.valueOf(rawQuery.getInt(13)));
            group.setDeptId(rawQuery.getString(14) == null ? null : Integer.valueOf(Integer.parseInt(rawQuery.getString(14))));
            if (rawQuery.getString(15) != null) {
                companyId = Integer.valueOf(Integer.parseInt(rawQuery.getString(15)));
            }
            group.setCompanyId(companyId);
            group.setManagerUpdateGroupName(Integer.valueOf(rawQuery.getInt(16)));
        } else {
            group = null;
        }
        rawQuery.close();
        return group;
    }

    /**
     * Makes mail_group match the given list for a logged-in user. An empty list deletes every
     * local group. Listed groups are upserted by id. A null name, avatar or timestamp is stored as
     * the text "null", while a null remark or nickname is stored as "".
     */
    public void syncGroups(List<Group> list) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            List<Group> groups = getGroups();
            HashSet hashSet = new HashSet();
            for (Group remoteGroup : list) {
                hashSet.add(remoteGroup.getId());
            }
            for (Group localGroup : groups) {
                if (!hashSet.contains(localGroup.getId())) {
                    deleteGroup(localGroup.getId());
                }
            }
            for (Group group : list) {
                writeDb.execSQL("INSERT OR REPLACE INTO mail_group (id, name, avater, userId, remark, inviteConfirm, status, created_at, updated_at, nickname, normal, top, showNickname, group_user_id, dept_id, company_id, manager_update_group_name) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{group.getId(), String.valueOf(group.getName()), String.valueOf(group.getAvater()), group.getUserId(),
                        group.getRemark() == null ? "" : group.getRemark(), group.getInviteConfirm(), group.getStatus(),
                        String.valueOf(group.getCreatedAt()), String.valueOf(group.getUpdatedAt()),
                        group.getNickname() != null ? group.getNickname() : "", group.getNormal(), group.getTop(),
                        String.valueOf(group.getShowNickname()), group.getGroupUserId(), group.getDeptId(), group.getCompanyId(),
                        group.getManagerUpdateGroupName()});
            }
        }
    }

    /**
     * Only the group row is removed. Its chat row and messages stay.
     */
    public void deleteGroup(Integer id) {
        writeDb.delete("mail_group", "id = ?", new String[]{id.toString()});
    }

    /**
     * A plain insert, so unlike syncGroups an existing id is not replaced.
     */
    public void insertGroup(Group group) {
        ContentValues values = new ContentValues();
        values.put("id", group.getId());
        values.put("name", group.getName());
        values.put("avater", group.getAvater());
        values.put("userId", group.getUserId());
        values.put("remark", group.getRemark());
        values.put("inviteConfirm", group.getInviteConfirm());
        values.put("status", group.getStatus());
        values.put("created_at", group.getCreatedAt());
        values.put("updated_at", group.getUpdatedAt());
        values.put("nickname", group.getNickname());
        values.put("normal", group.getNormal());
        values.put("top", group.getTop());
        values.put("showNickname", group.getShowNickname());
        values.put("group_user_id", group.getGroupUserId());
        values.put("dept_id", group.getDeptId());
        values.put("company_id", group.getCompanyId());
        values.put("manager_update_group_name", group.getManagerUpdateGroupName());
        writeDb.insert("mail_group", null, values);
    }

    /**
     * column is a column name. Renaming through "name" also renames the group's chat row.
     */
    public void updateGroupField(Integer id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        writeDb.update("mail_group", values, "id = ?", new String[]{id.toString()});
        if (column.equals("name")) {
            updateChatObjectName(value, "group", id);
        }
    }

    /**
     * Rows come back in order_num order, which saveMenus writes as the 1-based list position.
     */
    public List<SysMenu> getMenus() {
        LoginUser loginUser = currentUser;
        if (loginUser == null || loginUser.getId() == null) {
            return new ArrayList();
        }
        Cursor rawQuery = readDb.rawQuery("select menu_id,menu_name,icon_url,menu_belong,marketing_show,component from sys_menu where user_id = ? order by order_num", new String[]{currentUser.getId().toString()});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            SysMenu sysMenu = new SysMenu();
            sysMenu.setMenuId(Long.valueOf(rawQuery.getLong(0)));
            sysMenu.setMenuName(rawQuery.getString(1));
            sysMenu.setIconUrl(rawQuery.getString(2));
            sysMenu.setMenuBelong(Integer.valueOf(rawQuery.getInt(3)));
            sysMenu.setMarketingShow(Integer.valueOf(rawQuery.getInt(4)));
            sysMenu.setComponent(rawQuery.getString(5));
            arrayList.add(sysMenu);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Deletes all menus, for every user, then inserts the list under the current user. The first
     * item gets order_num 1.
     */
    public void saveMenus(List<SysMenu> list) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            writeDb.delete("sys_menu", null, null);
            for (int i = 0; i < list.size(); i++) {
                SysMenu sysMenu = list.get(i);
                ContentValues values = new ContentValues();
                values.put("menu_id", sysMenu.getMenuId());
                values.put("menu_name", sysMenu.getMenuName());
                values.put("icon_url", sysMenu.getIconUrl());
                values.put("menu_belong", sysMenu.getMenuBelong());
                values.put("user_id", loginUser.getId());
                values.put("order_num", i + 1);
                values.put("marketing_show", sysMenu.getMarketingShow());
                values.put("component", sysMenu.getComponent());
                writeDb.insert("sys_menu", null, values);
            }
        }
    }

    /**
     * Only the user's non-deleted friend row for this friend id is considered. A missing row or a
     * missing user id gives null.
     */
    public Friend getFriendById(Integer friendId) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            Cursor rawQuery = writeDb.rawQuery("select * from  mail_friend where user_id=? and friend_id = ? and is_deleted = 0", new String[]{loginUser.getId().toString(), friendId.toString()});
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToPosition(0);
                Friend friend = new Friend();
                friend.setId(Integer.valueOf(rawQuery.getInt(0)));
                friend.setUserId(Integer.valueOf(rawQuery.getInt(1)));
                friend.setFriendId(Integer.valueOf(rawQuery.getInt(2)));
                friend.setLookme(Integer.valueOf(rawQuery.getInt(3)));
                friend.setLookhim(Integer.valueOf(rawQuery.getInt(4)));
                friend.setStar(Integer.valueOf(rawQuery.getInt(5)));
                friend.setIsblack(Integer.valueOf(rawQuery.getInt(6)));
                friend.setCreatedAt(rawQuery.getString(7));
                friend.setUpdatedAt(rawQuery.getString(8));
                friend.setPhone(rawQuery.getString(9));
                friend.setRemark(rawQuery.getString(10));
                friend.setFriendUsername(rawQuery.getString(11));
                friend.setFriendNickname(rawQuery.getString(12));
                friend.setFriendAvater(rawQuery.getString(13));
                friend.setLetter(rawQuery.getString(14));
                friend.setTop(Integer.valueOf(rawQuery.getInt(15)));
                friend.setNormal(Integer.valueOf(rawQuery.getInt(16)));
                friend.setCompanyName(rawQuery.getString(17));
                friend.setIsShowPhone(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("is_show_phone"))));
                rawQuery.close();
                return friend;
            }
            rawQuery.close();
        }
        return null;
    }

    /**
     * A null keyword returns all friends. Otherwise only friends whose remark contains keyword are
     * returned. Blacklisted and deleted rows are always excluded.
     */
    public List<Friend> getFriends(String keyword) {
        Cursor cursor;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            if (keyword != null) {
                cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and remark like ? and isblack = 0 and is_deleted = 0", new String[]{loginUser.getId().toString(), "%" + keyword + "%"});
            } else {
                cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and isblack = 0 and is_deleted = 0", new String[]{loginUser.getId().toString()});
            }
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                friend.setId(Integer.valueOf(cursor.getInt(0)));
                friend.setUserId(Integer.valueOf(cursor.getInt(1)));
                friend.setFriendId(Integer.valueOf(cursor.getInt(2)));
                friend.setLookme(Integer.valueOf(cursor.getInt(3)));
                friend.setLookhim(Integer.valueOf(cursor.getInt(4)));
                friend.setStar(Integer.valueOf(cursor.getInt(5)));
                friend.setIsblack(Integer.valueOf(cursor.getInt(6)));
                friend.setCreatedAt(cursor.getString(7));
                friend.setUpdatedAt(cursor.getString(8));
                friend.setPhone(cursor.getString(9));
                friend.setRemark(cursor.getString(10));
                friend.setFriendUsername(cursor.getString(11));
                friend.setFriendNickname(cursor.getString(12));
                friend.setFriendAvater(cursor.getString(13));
                friend.setLetter(cursor.getString(14));
                friend.setTop(Integer.valueOf(cursor.getInt(15)));
                friend.setNormal(Integer.valueOf(cursor.getInt(16)));
                friend.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
                friend.setIsShowPhone(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("is_show_phone"))));
                arrayList.add(friend);
            }
            cursor.close();
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * excludedIds is pasted into the SQL as the NOT IN list and must be comma-separated ids such as
     * "3,7,9". SQLite accepts an empty list, which excludes nobody. companyName is not filled
     * here.
     */
    public List<Friend> getFriendsExcluding(String excludedIds, String keyword) {
        Cursor cursor;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            if (keyword == null) {
                cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and is_deleted = 0 and friend_id not in (" + excludedIds + ") and isblack = 0", new String[]{loginUser.getId().toString()});
            } else {
                cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and is_deleted = 0 and remark like ? and friend_id not in  (" + excludedIds + ") and isblack = 0", new String[]{loginUser.getId().toString(), "%" + keyword + "%"});
            }
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                friend.setId(Integer.valueOf(cursor.getInt(0)));
                friend.setUserId(Integer.valueOf(cursor.getInt(1)));
                friend.setFriendId(Integer.valueOf(cursor.getInt(2)));
                friend.setLookme(Integer.valueOf(cursor.getInt(3)));
                friend.setLookhim(Integer.valueOf(cursor.getInt(4)));
                friend.setStar(Integer.valueOf(cursor.getInt(5)));
                friend.setIsblack(Integer.valueOf(cursor.getInt(6)));
                friend.setCreatedAt(cursor.getString(7));
                friend.setUpdatedAt(cursor.getString(8));
                friend.setPhone(cursor.getString(9));
                friend.setRemark(cursor.getString(10));
                friend.setFriendUsername(cursor.getString(11));
                friend.setFriendNickname(cursor.getString(12));
                friend.setFriendAvater(cursor.getString(13));
                friend.setLetter(cursor.getString(14));
                friend.setTop(Integer.valueOf(cursor.getInt(15)));
                friend.setNormal(Integer.valueOf(cursor.getInt(16)));
                friend.setIsShowPhone(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("is_show_phone"))));
                arrayList.add(friend);
            }
            cursor.close();
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * Unlike getFriends, blacklisted friends are included, because there is no isblack filter. For
     * example, limit = 10 and offset = 30 returns rows 31 to 40.
     */
    public List<Friend> searchFriendsPaged(String keyword, int limit, int offset) {
        Cursor cursor;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and is_deleted = 0 and remark like ? limit ? offset ? ", new String[]{loginUser.getId().toString(), "%" + keyword + "%", String.valueOf(limit), String.valueOf(offset)});
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                friend.setId(Integer.valueOf(cursor.getInt(0)));
                friend.setUserId(Integer.valueOf(cursor.getInt(1)));
                friend.setFriendId(Integer.valueOf(cursor.getInt(2)));
                friend.setLookme(Integer.valueOf(cursor.getInt(3)));
                friend.setLookhim(Integer.valueOf(cursor.getInt(4)));
                friend.setStar(Integer.valueOf(cursor.getInt(5)));
                friend.setIsblack(Integer.valueOf(cursor.getInt(6)));
                friend.setCreatedAt(cursor.getString(7));
                friend.setUpdatedAt(cursor.getString(8));
                friend.setPhone(cursor.getString(9));
                friend.setRemark(cursor.getString(10));
                friend.setFriendUsername(cursor.getString(11));
                friend.setFriendNickname(cursor.getString(12));
                friend.setFriendAvater(cursor.getString(13));
                friend.setLetter(cursor.getString(14));
                friend.setTop(Integer.valueOf(cursor.getInt(15)));
                friend.setNormal(Integer.valueOf(cursor.getInt(16)));
                friend.setCompanyName(cursor.getString(17));
                friend.setIsShowPhone(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("is_show_phone"))));
                arrayList.add(friend);
            }
            cursor.close();
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * Includes blacklisted friends, limited to limit rows.
     */
    public List<Friend> searchFriends(String keyword, int limit) {
        Cursor rawQuery;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            rawQuery = writeDb.rawQuery("select * from  mail_friend where user_id=? and is_deleted = 0 and remark like ? limit ?", new String[]{loginUser.getId().toString(), "%" + keyword + "%", String.valueOf(limit)});
            ArrayList arrayList = new ArrayList();
            while (rawQuery.moveToNext()) {
                Friend friend = new Friend();
                friend.setId(Integer.valueOf(rawQuery.getInt(0)));
                friend.setUserId(Integer.valueOf(rawQuery.getInt(1)));
                friend.setFriendId(Integer.valueOf(rawQuery.getInt(2)));
                friend.setLookme(Integer.valueOf(rawQuery.getInt(3)));
                friend.setLookhim(Integer.valueOf(rawQuery.getInt(4)));
                friend.setStar(Integer.valueOf(rawQuery.getInt(5)));
                friend.setIsblack(Integer.valueOf(rawQuery.getInt(6)));
                friend.setCreatedAt(rawQuery.getString(7));
                friend.setUpdatedAt(rawQuery.getString(8));
                friend.setPhone(rawQuery.getString(9));
                friend.setRemark(rawQuery.getString(10));
                friend.setFriendUsername(rawQuery.getString(11));
                friend.setFriendNickname(rawQuery.getString(12));
                friend.setFriendAvater(rawQuery.getString(13));
                friend.setLetter(rawQuery.getString(14));
                friend.setTop(Integer.valueOf(rawQuery.getInt(15)));
                friend.setNormal(Integer.valueOf(rawQuery.getInt(16)));
                friend.setCompanyName(rawQuery.getString(17));
                friend.setIsShowPhone(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("is_show_phone"))));
                arrayList.add(friend);
            }
            rawQuery.close();
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * Removes the friend row, then that friend's one-to-one chat row and its messages. Messages go
     * first, because they are found through the chat row's id. currentUser must be non-null.
     */
    public void deleteFriend(Friend friend) {
        writeDb.delete("mail_friend", "id = ?", new String[]{friend.getId().toString()});
        Cursor rawQuery = writeDb.rawQuery("select * from  sys_chat_object where user_id=? and chat_id = ? and chat_type = ?", new String[]{currentUser.getId().toString(), friend.getFriendId().toString(), "user"});
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            Integer chatObjectId = Integer.valueOf(rawQuery.getInt(0));
            writeDb.delete("sys_message", "chat_obj_id = ?", new String[]{chatObjectId.toString()});
            writeDb.delete("sys_chat_object", "id = ?", new String[]{chatObjectId.toString()});
        }
        rawQuery.close();
    }

    /**
     * Only the mail_friend row is removed. Chats and messages stay.
     */
    public void deleteFriendById(Integer id) {
        writeDb.delete("mail_friend", "id = ?", new String[]{id.toString()});
    }

    /**
     * Makes mail_friend match the given list. Local rows whose id is absent from the list are
     * deleted, then every listed friend is written with INSERT OR REPLACE. The local side comes
     * from getFriends(null), which skips blacklisted and deleted rows, so those rows are never
     * removed here.
     */
    public void syncFriends(List<Friend> list) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            List<Friend> friends = getFriends(null);
            HashSet hashSet = new HashSet();
            for (Friend remoteFriend : list) {
                hashSet.add(remoteFriend.getId());
            }
            for (Friend localFriend : friends) {
                if (!hashSet.contains(localFriend.getId())) {
                    deleteFriendById(localFriend.getId());
                }
            }
            for (Friend friend : list) {
                // INSERT OR REPLACE only replaces on a uniqueness conflict, so this relies on id
                // being unique in mail_friend. String.valueOf stores a null remark, name, avatar,
                // letter, company or timestamp as the text "null". A null phone becomes "".
                writeDb.execSQL("INSERT OR REPLACE INTO mail_friend (id, user_id, friend_id, lookme, lookhim, star, isblack, created_at, updated_at, phone, remark, friend_username, friend_nickname, friend_avater, letter, top, normal, company_name, is_deleted, is_show_phone) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{friend.getId(), friend.getUserId(), friend.getFriendId(), friend.getLookme(), friend.getLookhim(),
                        friend.getStar(), friend.getIsblack(), String.valueOf(friend.getCreatedAt()), String.valueOf(friend.getUpdatedAt()),
                        friend.getPhone() == null ? "" : friend.getPhone(), String.valueOf(friend.getRemark()),
                        String.valueOf(friend.getFriendUsername()), String.valueOf(friend.getFriendNickname()),
                        String.valueOf(friend.getFriendAvater()), String.valueOf(friend.getLetter()), friend.getTop(),
                        friend.getNormal(), String.valueOf(friend.getCompanyName()), friend.getIsDeleted(), friend.getIsShowPhone()});
                // The friend's company name and authe are copied onto the embedded user before
                // saving, so sys_user carries the same values as the friend row.
                if (friend.getUser() != null) {
                    friend.getUser().setCompanyName(friend.getCompanyName());
                    friend.getUser().setAuthe(friend.getAuthe());
                    saveUser(friend.getUser());
                }
            }
        }
    }

    /**
     * company_name and is_deleted are not written, so they keep their stored values.
     */
    public void updateFriend(Friend friend) {
        ContentValues values = new ContentValues();
        values.put("user_id", friend.getUserId());
        values.put("friend_id", friend.getFriendId());
        values.put("lookme", friend.getLookme());
        values.put("lookhim", friend.getLookhim());
        values.put("star", friend.getStar());
        values.put("isblack", friend.getIsblack());
        values.put("created_at", friend.getCreatedAt());
        values.put("updated_at", friend.getUpdatedAt());
        values.put("phone", friend.getPhone());
        values.put("remark", friend.getRemark());
        values.put("friend_username", friend.getFriendUsername());
        values.put("friend_nickname", friend.getFriendNickname());
        values.put("friend_avater", friend.getFriendAvater());
        values.put("letter", friend.getLetter());
        values.put("top", friend.getTop());
        values.put("normal", friend.getNormal());
        values.put("is_show_phone", friend.getIsShowPhone());
        writeDb.update("mail_friend", values, "id = ?", new String[]{friend.getId().toString()});
    }

    /**
     * letter is recomputed from the new remark, so the index letter follows the remark.
     */
    public void updateFriendRemark(Integer id, String remark, String phone) {
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        values.put("phone", phone);
        values.put("letter", PinyinUtils.getFirstLetter(remark));
        writeDb.update("mail_friend", values, "id = ?", new String[]{id.toString()});
    }

    /**
     * Same as getFriends, but returns only friends with isblack = 1.
     */
    public List<Friend> getBlacklist(String keyword) {
        Cursor cursor;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            if (keyword != null) {
                cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and remark like ? and isblack = 1 and is_deleted = 0", new String[]{loginUser.getId().toString(), "%" + keyword + "%"});
            } else {
                cursor = writeDb.rawQuery("select * from  mail_friend where user_id=? and isblack = 1 and is_deleted = 0", new String[]{loginUser.getId().toString()});
            }
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                friend.setId(Integer.valueOf(cursor.getInt(0)));
                friend.setUserId(Integer.valueOf(cursor.getInt(1)));
                friend.setFriendId(Integer.valueOf(cursor.getInt(2)));
                friend.setLookme(Integer.valueOf(cursor.getInt(3)));
                friend.setLookhim(Integer.valueOf(cursor.getInt(4)));
                friend.setStar(Integer.valueOf(cursor.getInt(5)));
                friend.setIsblack(Integer.valueOf(cursor.getInt(6)));
                friend.setCreatedAt(cursor.getString(7));
                friend.setUpdatedAt(cursor.getString(8));
                friend.setPhone(cursor.getString(9));
                friend.setRemark(cursor.getString(10));
                friend.setFriendUsername(cursor.getString(11));
                friend.setFriendNickname(cursor.getString(12));
                friend.setFriendAvater(cursor.getString(13));
                friend.setLetter(cursor.getString(14));
                friend.setTop(Integer.valueOf(cursor.getInt(15)));
                friend.setNormal(Integer.valueOf(cursor.getInt(16)));
                friend.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
                friend.setIsShowPhone(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("is_show_phone"))));
                arrayList.add(friend);
            }
            cursor.close();
            return arrayList;
        }
        return new ArrayList();
    }

    /**
     * Deletes any request between the two users in either direction before inserting. Saving
     * through here keeps at most one request per pair.
     */
    public void addFriendsRequest(FriendsRequest friendsRequest) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            writeDb.delete("mail_friends_request", "send_user_id = ? and accept_user_id = ?", new String[]{friendsRequest.getSendUserId().toString(), friendsRequest.getAcceptUserId().toString()});
            writeDb.delete("mail_friends_request", "send_user_id = ? and accept_user_id = ?", new String[]{friendsRequest.getAcceptUserId().toString(), friendsRequest.getSendUserId().toString()});
            ContentValues values = new ContentValues();
            values.put("id", friendsRequest.getId());
            values.put("send_user_id", friendsRequest.getSendUserId());
            values.put("accept_user_id", friendsRequest.getAcceptUserId());
            values.put("createtime", friendsRequest.getCreatetime());
            values.put("lookme", friendsRequest.getLookme());
            values.put("lookhim", friendsRequest.getLookhim());
            values.put("remark", friendsRequest.getRemark());
            values.put("status", friendsRequest.getStatus());
            values.put("tips", friendsRequest.getTips());
            values.put("send_username", friendsRequest.getSendUsername());
            values.put("send_nickname", friendsRequest.getSendNickname());
            values.put("send_avater", friendsRequest.getSendAvater());
            values.put("accept_nickname", friendsRequest.getAcceptNickname());
            values.put("accept_avater", friendsRequest.getAcceptAvater());
            values.put("add_type", friendsRequest.getAddType());
            writeDb.insert("mail_friends_request", null, values);
        }
    }

    public void updateFriendRequestNickname(Integer userId, String nickname) {
        ContentValues values = new ContentValues();
        values.put("accept_nickname", nickname);
        writeDb.update("mail_friends_request", values, "accept_user_id = ?", new String[]{userId.toString()});
        ContentValues values2 = new ContentValues();
        values2.put("send_nickname", nickname);
        writeDb.update("mail_friends_request", values2, "send_user_id = ?", new String[]{userId.toString()});
    }

    /**
     * Tries loadLoginUser when no id is cached. Requests sent or received by the user are
     * returned, highest id first.
     */
    public List<FriendsRequest> getFriendRequests() {
        LoginUser loginUser = currentUser;
        if (loginUser == null || loginUser.getId() == null) {
            currentUser = loadLoginUser();
        }
        LoginUser loginUser2 = currentUser;
        if (loginUser2 == null || loginUser2.getId() == null) {
            return new ArrayList();
        }
        Cursor rawQuery = writeDb.rawQuery("select * from  mail_friends_request where send_user_id = ? or accept_user_id = ? order by id desc", new String[]{currentUser.getId().toString(), currentUser.getId().toString()});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            FriendsRequest friendsRequest = new FriendsRequest();
            friendsRequest.setId(Integer.valueOf(rawQuery.getInt(0)));
            friendsRequest.setSendUserId(Integer.valueOf(rawQuery.getInt(1)));
            friendsRequest.setAcceptUserId(Integer.valueOf(rawQuery.getInt(2)));
            friendsRequest.setCreatetime(Long.valueOf(rawQuery.getLong(3)));
            friendsRequest.setLookme(Integer.valueOf(rawQuery.getInt(4)));
            friendsRequest.setLookhim(Integer.valueOf(rawQuery.getInt(5)));
            friendsRequest.setRemark(rawQuery.getString(6));
            friendsRequest.setStatus(Integer.valueOf(rawQuery.getInt(7)));
            friendsRequest.setTips(rawQuery.getString(8));
            friendsRequest.setSendUsername(rawQuery.getString(9));
            friendsRequest.setSendNickname(rawQuery.getString(10));
            friendsRequest.setSendAvater(rawQuery.getString(11));
            friendsRequest.setAcceptNickname(rawQuery.getString(12));
            friendsRequest.setAcceptAvater(rawQuery.getString(13));
            friendsRequest.setAddType(Integer.valueOf(rawQuery.getInt(14)));
            arrayList.add(friendsRequest);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Sets status 3. A null id does nothing.
     */
    public void markFriendRequestAccepted(Integer id) {
        if (id != null) {
            ContentValues values = new ContentValues();
            values.put("status", 3);
            writeDb.update("mail_friends_request", values, "id = ?", new String[]{id.toString()});
        }
    }

    /**
     * Counts requests received by the user that are still at status 0.
     */
    public int getFriendRequestCount() {
        LoginUser loginUser = currentUser;
        int count = 0;
        if (!(loginUser == null || loginUser.getId() == null)) {
            Cursor rawQuery = writeDb.rawQuery("select * from  mail_friends_request where accept_user_id = ? and status = ?", new String[]{loginUser.getId().toString(), "0"});
            count = rawQuery.getCount();
            rawQuery.close();
        }
        return count;
    }

    public void deleteFriendRequest(Integer id) {
        writeDb.delete("mail_friends_request", "id = ?", new String[]{id.toString()});
    }

    /**
     * Moves every received request at status 0 to status 1. This differs from the 3 that
     * markFriendRequestAccepted writes.
     */
    public void acceptAllFriendRequests() {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        writeDb.update("mail_friends_request", values, "accept_user_id = ? and status = ?", new String[]{currentUser.getId().toString(), "0"});
    }

    /**
     * Returns null when there is no user id, when no row exists, when the chat is hidden (las_time
     * 0), or when the joined friend is blacklisted (isblack 1). Positions 13 and 14 are not read.
     */
    public ChatObject getChatObjectById(Integer id) {
        ChatObject chatObject = null;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            Cursor rawQuery = readDb.rawQuery("select c.*,f.friend_avater friendAvatar,f.company_name companyName,f.isblack from sys_chat_object c left join mail_friend f on f.user_id = c.user_id " + " and f.friend_id = c.chat_id and f.is_deleted = 0 " + "where c.user_id=? and c.las_time != ? and c.id = ?", new String[]{loginUser.getId().toString(), String.valueOf(0L), id.toString()});
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToPosition(0);
                chatObject = new ChatObject();
                chatObject.setId(Integer.valueOf(rawQuery.getInt(0)));
                chatObject.setUserId(Integer.valueOf(rawQuery.getInt(1)));
                chatObject.setChatId(Integer.valueOf(rawQuery.getInt(2)));
                chatObject.setChatType(rawQuery.getString(3));
                chatObject.setAvater(rawQuery.getString(4));
                chatObject.setNoReading(Integer.valueOf(rawQuery.getInt(5)));
                chatObject.setName(rawQuery.getString(6));
                chatObject.setLastMsg(rawQuery.getString(7));
                chatObject.setLasTime(Long.valueOf(rawQuery.getLong(8)));
                chatObject.setTop(Integer.valueOf(rawQuery.getInt(9)));
                chatObject.setDeptId(Integer.valueOf(rawQuery.getInt(10)));
                chatObject.setCompanyId(Integer.valueOf(rawQuery.getInt(11)));
                chatObject.setAt(Integer.valueOf(rawQuery.getInt(12)));
                chatObject.setLastMsgId(rawQuery.getString(15));
                chatObject.setReadStatus(Integer.valueOf(rawQuery.getInt(16)));
                chatObject.setConversationId(rawQuery.getString(17));
                // For one-to-one chats the friend's current avatar replaces the avatar stored on
                // the chat row.
                if (!(rawQuery.getString(rawQuery.getColumnIndex("friendAvatar")) == null || chatObject.getChatType() == null || !chatObject.getChatType().equals("user"))) {
                    chatObject.setAvater(rawQuery.getString(rawQuery.getColumnIndex("friendAvatar")));
                }
                chatObject.setCompanyName(rawQuery.getString(rawQuery.getColumnIndex("companyName")));
                Integer isBlack = Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("isblack")));
                if (isBlack == null) {
                    isBlack = 0;
                }
                chatObject.setNormal(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("normal"))));
                if (isBlack.intValue() == 1) {
                    return null;
                }
            }
            rawQuery.close();
        }
        return chatObject;
    }

    public void deleteChatScript(String id) {
        writeDb.delete("sys_chat_script", "id=?", new String[]{id});
    }

    public void updateChatScript(ChatScript chatScript) {
        ContentValues values = new ContentValues();
        values.put("data", chatScript.getData());
        writeDb.update("sys_chat_script", values, "id=?", new String[]{chatScript.getId().toString()});
    }

    public List<ChatScript> getChatScripts() {
        LoginUser loginUser = currentUser;
        if (loginUser == null || loginUser.getId() == null) {
            return new ArrayList();
        }
        Cursor rawQuery = writeDb.rawQuery("select * from  sys_chat_script where user_id=?", new String[]{loginUser.getId().toString()});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            ChatScript chatScript = new ChatScript();
            chatScript.setId(Integer.valueOf(rawQuery.getInt(0)));
            chatScript.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            chatScript.setData(rawQuery.getString(2));
            chatScript.setCreatetime(rawQuery.getString(3));
            arrayList.add(chatScript);
        }
        rawQuery.close();
        return arrayList;
    }

    public void insertChatScript(ChatScript chatScript) {
        ContentValues values = new ContentValues();
        values.put("id", chatScript.getId());
        values.put("user_id", chatScript.getUserId());
        values.put("data", chatScript.getData());
        values.put("createtime", chatScript.getCreatetime());
        writeDb.insert("sys_chat_script", null, values);
    }

    /**
     * Skipped when there is no stored login. Otherwise all scripts are replaced by the list.
     */
    public void replaceChatScripts(List<ChatScript> list) {
        if (loadLoginUser() == null) {
            return;
        }
        writeDb.delete("sys_chat_script", null, null);
        for (ChatScript chatScript : list) {
            ContentValues values = new ContentValues();
            values.put("id", chatScript.getId());
            values.put("user_id", chatScript.getUserId());
            values.put("data", chatScript.getData());
            values.put("createtime", chatScript.getCreatetime());
            writeDb.insert("sys_chat_script", null, values);
        }
    }

    /**
     * Upserts by id: insert when absent, update otherwise. A null user or id is ignored. sign is
     * not written here.
     */
    public void saveUser(User user) {
        if (user != null && user.getId() != null) {
            ContentValues values = new ContentValues();
            values.put("id", user.getId());
            values.put("username", user.getUsername());
            values.put("dt_num", user.getDtNum());
            values.put("nickname", user.getNickname());
            values.put("avater", user.getAvater());
            values.put("sex", user.getSex());
            values.put("birthday", user.getBirthday());
            values.put("area", user.getArea());
            values.put("qr_code", user.getQrCode());
            values.put("fans_number", user.getFansNumber());
            values.put("introduce", user.getIntroduce());
            values.put("ip_address", user.getIpAddress());
            values.put("companyName", user.getCompanyName());
            values.put("authe", user.getAuthe());
            Cursor rawQuery = writeDb.rawQuery("select * from sys_user where id = " + user.getId(), null);
            if (rawQuery.getCount() == 0) {
                writeDb.insert("sys_user", null, values);
            } else {
                writeDb.update("sys_user", values, "id = ?", new String[]{user.getId().toString()});
            }
            rawQuery.close();
        }
    }

    /**
     * Returns null when the id is unknown. Positions 7 and 13 are not read.
     */
    public User getUserById(Integer id) {
        Cursor rawQuery = writeDb.rawQuery("select * from sys_user where id = " + id, null);
        User user = new User();
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            user.setId(Integer.valueOf(rawQuery.getInt(0)));
            user.setUsername(rawQuery.getString(1));
            user.setDtNum(rawQuery.getString(2));
            user.setNickname(rawQuery.getString(3));
            user.setAvater(rawQuery.getString(4));
            user.setSex(rawQuery.getString(5));
            user.setBirthday(rawQuery.getString(6));
            user.setArea(rawQuery.getString(8));
            user.setQrCode(rawQuery.getString(9));
            user.setFansNumber(Integer.valueOf(rawQuery.getInt(10)));
            user.setIntroduce(rawQuery.getString(11));
            user.setIpAddress(rawQuery.getString(12));
            user.setCompanyName(rawQuery.getString(14));
            user.setAuthe(Integer.valueOf(rawQuery.getInt(15)));
            rawQuery.close();
            rawQuery.close();
            return user;
        }
        return null;
    }

    /**
     * Returns the cached company when it has a user id. Otherwise the first sys_user_company row
     * is loaded into the existing companyInfo object, so that field must be non-null, as onCreate
     * sets it. With no row or no user, a new empty UserCompany is returned and not cached.
     */
    public UserCompany getCompanyInfo() {
        UserCompany info = companyInfo;
        if (info != null && info.getUserId() != null) {
            return companyInfo;
        }
        new LoginUser();
        LoginUser loginUser2 = currentUser;
        if (loginUser2 != null && loginUser2.getId() != null) {
            Cursor rawQuery = writeDb.rawQuery("select * from sys_user_company where user_id = ?", new String[]{loginUser2.getId().toString()});
            if (rawQuery.getCount() == 0) {
                return new UserCompany();
            }
            rawQuery.moveToPosition(0);
            companyInfo.setId(Integer.valueOf(rawQuery.getInt(0)));
            companyInfo.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            companyInfo.setCompanyId(Integer.valueOf(rawQuery.getInt(2)));
            companyInfo.setPostId(Integer.valueOf(rawQuery.getInt(3)));
            companyInfo.setDeptId(Integer.valueOf(rawQuery.getInt(4)));
            companyInfo.setName(rawQuery.getString(5));
            companyInfo.setCompanyName(rawQuery.getString(6));
            companyInfo.setCompanyManagerId(Integer.valueOf(rawQuery.getInt(7)));
            companyInfo.setUserAvatar(rawQuery.getString(8));
            companyInfo.setPunchNotice(Integer.valueOf(rawQuery.getInt(9)));
            companyInfo.setPunchWeekNotice(Integer.valueOf(rawQuery.getInt(10)));
            companyInfo.setPunchMonthNotice(Integer.valueOf(rawQuery.getInt(11)));
            companyInfo.setAuthe(Integer.valueOf(rawQuery.getInt(12)));
            companyInfo.setWebsite(rawQuery.getString(13));
            companyInfo.setLegalPerson(rawQuery.getString(14));
            companyInfo.setUscCode(rawQuery.getString(15));
            companyInfo.setSystemNickname(rawQuery.getString(17));
            if (companyInfo == null) {
                companyInfo = new UserCompany();
            }
            rawQuery.close();
            return companyInfo;
        }
        return new UserCompany();
    }

    /**
     * Newest conversation first. currentUser must be non-null.
     */
    public List<Conversation> getConversations() {
        Cursor rawQuery = writeDb.rawQuery("select id,title,lastTime,previousResponseId from sys_conversation where user_id = ? order by lastTime desc", new String[]{currentUser.getId().toString()});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Conversation conversation = new Conversation();
            conversation.setId(rawQuery.getString(0));
            conversation.setTitle(rawQuery.getString(1));
            conversation.setLastTime(Long.valueOf(rawQuery.getLong(2)));
            conversation.setTimeGroup(DateUtil.getTimeGroup(conversation.getLastTime()));
            conversation.setPreviousResponseId(rawQuery.getString(3));
            arrayList.add(conversation);
        }
        rawQuery.close();
        return arrayList;
    }

    public void insertConversation(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("id", conversation.getId());
        values.put("title", conversation.getTitle());
        values.put("lastTime", conversation.getLastTime());
        values.put("user_id", currentUser.getId());
        values.put("previousResponseId", conversation.getPreviousResponseId());
        // Conflict mode 5 is CONFLICT_REPLACE, so saving an existing conversation id replaces the
        // row.
        writeDb.insertWithOnConflict("sys_conversation", null, values, 5);
    }

    public void updateConversationTitle(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("title", conversation.getTitle());
        writeDb.update("sys_conversation", values, "id = ?", new String[]{conversation.getId()});
    }

    /**
     * After this, isCurrentChat is false for every chat, so saveChatObject counts incoming
     * messages as unread again.
     */
    public void clearSession() {
        this.mainHandler = null;
        currentChatObject = null;
    }

    /**
     * An empty id does nothing. Otherwise the conversation and its messages are removed.
     */
    public void deleteConversation(String conversationId) {
        if (!StringUtils.isEmpty(conversationId)) {
            writeDb.delete("sys_conversation", "id = ?", new String[]{conversationId});
            writeDb.delete("sys_message", "conversationId = ?", new String[]{conversationId});
        }
    }

    /**
     * Pages of 40, newest first. The page number is multiplied here, so page 2 is offset 80 and
     * returns rows 81 to 120. A null conversation id returns an empty list without querying.
     */
    public List<Message> getConversationMessages(String conversationId, int page) {
        if (conversationId == null) {
            return new ArrayList();
        }
        // group by m.id collapses the duplicate rows the left join can produce, so each message
        // appears once.
        return cursorToMessages(readDb.rawQuery("select m.*,f.friend_avater friendAvatar from sys_message m left join mail_friend f on f.user_id = m.to_id and f.friend_id = m.from_id and f.is_deleted = 0 where conversationId = ? group by m.id order by create_time desc limit 40 offset ?", new String[]{conversationId, String.valueOf(page * 40)}));
    }

    /**
     * punch_time is looked up by name. The other columns are read by position.
     */
    public Punch getPunchById(Integer id) {
        Punch punch;
        Cursor rawQuery = writeDb.rawQuery("select * from work_punch where id = ?", new String[]{id.toString()});
        if (rawQuery.getCount() > 0) {
            punch = new Punch();
            rawQuery.moveToPosition(0);
            punch.setId(Long.valueOf(rawQuery.getLong(0)));
            punch.setUserId(Long.valueOf(rawQuery.getLong(1)));
            punch.setPunchGroupName(rawQuery.getString(2));
            punch.setMode(Long.valueOf(rawQuery.getLong(3)));
            punch.setStatus(Integer.valueOf(rawQuery.getInt(4)));
            punch.setPlace(rawQuery.getString(5));
            punch.setPunchTime(rawQuery.getString(rawQuery.getColumnIndex("punch_time")));
            punch.setType(Integer.valueOf(rawQuery.getInt(7)));
        } else {
            punch = null;
        }
        rawQuery.close();
        return punch;
    }

    /**
     * Upserts by id. A null punch is ignored, and a punch id must be present.
     */
    public void savePunch(Punch punch) {
        if (punch == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", punch.getId());
        values.put("user_id", punch.getUserId());
        values.put("punch_group_name", punch.getPunchGroupName());
        values.put("mode", punch.getMode());
        values.put("status", punch.getStatus());
        values.put("place", punch.getPlace());
        values.put("punch_time", punch.getPunchTime());
        values.put("type", punch.getType());
        Cursor rawQuery = writeDb.rawQuery("select id from work_punch where id = ?", new String[]{punch.getId().toString()});
        if (rawQuery.getCount() == 0) {
            writeDb.insert("work_punch", null, values);
        } else {
            writeDb.update("work_punch", values, "id = ?", new String[]{punch.getId().toString()});
        }
        rawQuery.close();
    }

    public ChatObject getCurrentChatObject() {
        return currentChatObject;
    }

    /**
     * Marks the chat as open and clears its unread and @ counters in the database. The object must
     * carry a user id, chat id and chat type.
     */
    public void setCurrentChat(ChatObject chatObject) {
        currentChatObject = chatObject;
        writeDb.execSQL("update sys_chat_object set no_reading = 0,at = 0 where user_id=? and chat_id=? and chat_type=?", new String[]{chatObject.getUserId().toString(), chatObject.getChatId().toString(), chatObject.getChatType()});
    }

    /**
     * Compares chat type and chat id only, not user id. The argument's chat type must be non-null.
     */
    public boolean isCurrentChat(ChatObject chatObject) {
        return currentChatObject != null && chatObject.getChatType().equals(currentChatObject.getChatType()) && chatObject.getChatId().equals(currentChatObject.getChatId());
    }

    /**
     * Builds an incoming one-to-one message from user to loginUser with a new UUID and the current
     * time, and posts it through notifyMessage. It is not written to sys_message here.
     */
    public Message createMessage(LoginUser loginUser, User user, String data, String type) {
        Message message = new Message();
        message.setId(UuidUtils.generateUuid());
        message.setFrom_id(user.getId());
        message.setFrom_name(user.getNickname());
        message.setFrom_avater(user.getAvater());
        message.setTo_id(loginUser.getId());
        message.setChat_type("user");
        message.setType(type);
        message.setData(data);
        message.setCreate_time(Long.valueOf(new Date().getTime()));
        message.setRemove(0);
        message.setTo_name(loginUser.getUsername());
        message.setTo_avater(loginUser.getAvater());
        notifyMessage(message);
        return message;
    }

    /**
     * Builds the chat-list preview text. A null message gives "". remove and type must be
     * non-null: remove is unboxed, and switching on a null String throws NullPointerException.
     */
    public String getMessageDisplayText(Message message) {
        if (message == null) {
            return "";
        }
        if (message.getRemove() == 1) {
            // A recalled message's text depends on whether the logged-in user sent it, so a stored
            // login is needed.
            return message.getFrom_id().equals(loadLoginUser().getId()) ? "\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f"
                    : "\u5bf9\u65b9\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f";
        }
        String type = message.getType();
        switch (type) {
            case "video_call":
                return "[\u89c6\u9891\u901a\u8bdd]";
            case "pay_success":
                return "[\u652f\u4ed8\u6210\u529f\u901a\u77e5]";
            case "emo":
                return "[\u8868\u60c5]";
            case "card":
                return "[\u540d\u7247]";
            case "file":
                return "[\u6587\u4ef6]";
            case "audio":
                return "[\u8bed\u97f3]";
            case "image":
                return "[\u56fe\u7247]";
            case "video":
                return "[\u89c6\u9891]";
            case "audio_call":
                return "[\u8bed\u97f3\u901a\u8bdd]";
            // Types without a placeholder show their raw data.
            default:
                return message.getData();
        }
    }

    /**
     * Stores one message, serialized per message id through getMessageLock, so concurrent saves of
     * the same id run one after another. Nothing is stored without a logged-in user id.
     */
    public void saveMessage(Message message) {
        try {
            synchronized (getMessageLock(message.getId())) {
                LoginUser loginUser = currentUser;
                if (loginUser == null || loginUser.getId() == null) {
                    return;
                }
                // For a send call that already has a row with a non-empty sendStatus, the row is
                // updated rather than inserted again. getSendStatus returns "" when no row exists,
                // which falls through to the insert.
                if (message.isSendCall()) {
                    String sendStatus = getSendStatus(message);
                    if (StringUtils.isNotEmpty(sendStatus)) {
                        ContentValues values2 = new ContentValues();
                        values2.put("create_time", message.getCreate_time());
                        // Only a stored status of "2" lets the incoming sendStatus overwrite it.
                        // For any other stored status only create_time moves.
                        if ("2".equals(sendStatus)) {
                            values2.put("sendStatus", message.getSendStatus());
                        }
                        updateMessageValues(message.getId(), message.getChatObjId(), values2);
                        return;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("id", message.getId());
                values.put("from_avater", message.getFrom_avater());
                values.put("from_name", message.getFrom_name());
                values.put("from_id", message.getFrom_id());
                values.put("to_id", message.getTo_id());
                values.put("to_name", message.getTo_name());
                values.put("to_avater", message.getTo_avater());
                values.put("chat_type", message.getChat_type());
                values.put("type", message.getType());
                values.put("data", message.getData());
                values.put("create_time", message.getCreate_time());
                values.put("remove", message.getRemove());
                values.put("sendStatus", message.getSendStatus());
                values.put("chat_obj_id", message.getChatObjId());
                // Every newly stored message starts with status 0. The notice and group-notice
                // counters count status 0, and the mark-read methods set 1.
                values.put("status", 0);
                values.put("reply_content", message.getReplyContent());
                values.put("at_id", message.getAtId());
                values.put("reply_msg_id", message.getReplyMsgId());
                values.put("conversationId", message.getConversationId());
                MessageExt options = message.getOptions();
                if (options != null) {
                    values.put("poster", options.getPoster());
                    values.put("description", options.getDescription());
                    values.put("time", options.getTime());
                    values.put("card_avater", options.getAvater());
                    values.put("card_id", options.getId());
                    values.put("width", options.getWidth());
                    values.put("audioStatus", options.getAudioStatus());
                    values.put("versionId", options.getVersionId());
                    values.put("punchId", options.getPunchId());
                    values.put("company_id", options.getCompanyId());
                    values.put("ex_id", options.getExId());
                    values.put("sub_name", options.getSubName());
                    values.put("type_name", options.getTypeName());
                    values.put("cus_or_sup_name", options.getCusOrSupName());
                    values.put("location_title", options.getLocationTitle());
                    values.put("location_detail", options.getLocationDetail());
                    values.put("latitude", options.getLatitude());
                    values.put("longitude", options.getLongitude());
                    values.put("device_name", options.getDeviceName());
                    values.put("device_num", options.getDeviceNum());
                    values.put("device_state", options.getDeviceState());
                    values.put("state_desc", options.getStateDesc());
                    values.put("exception_msg", options.getExceptionMsg());
                    values.put("run_time", options.getRunTime());
                    values.put("pro_num", options.getProNum());
                    values.put("to_text", options.getToText());
                    values.put("total_pro_num", options.getTotalProNum());
                    values.put("total_power_time", options.getTotalPowerTime());
                    values.put("total_run_time", options.getTotalRunTime());
                    values.put("total_pause_time", options.getTotalPauseTime());
                }
                writeDb.insert("sys_message", null, values);
            }
        } catch (Exception e) {
            // a message that cannot be stored is skipped
        }
    }

    /**
     * computeIfAbsent on ConcurrentHashMap is atomic, so all threads asking for the same id
     * receive the same lock object. newLock's fresh Object is what makes each id's lock distinct.
     * A null id throws here, and saveMessage's catch then drops that message.
     */
    public final Object getMessageLock(String messageId) {
        return this.lockMap.computeIfAbsent(messageId, s -> newLock(s));
    }

    /**
     * Returns "" when no row exists. The message's chat object id must be non-null, because it is
     * converted to text.
     */
    public String getSendStatus(Message message) {
        Cursor rawQuery = readDb.rawQuery("select sendStatus from sys_message where id = ? and chat_obj_id = ?", new String[]{message.getId(), message.getChatObjId().toString()});
        String sendStatus = "";
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            sendStatus = rawQuery.getString(0);
        }
        rawQuery.close();
        return sendStatus;
    }

    /**
     * With a null chat object id, every row with this message id is updated, whichever chat it
     * belongs to.
     */
    public void updateMessageValues(String messageId, Integer chatObjId, ContentValues contentValues) {
        if (chatObjId == null) {
            writeDb.update("sys_message", contentValues, "id = ?", new String[]{messageId});
            return;
        }
        writeDb.update("sys_message", contentValues, "id = ? and chat_obj_id = ?", new String[]{messageId, chatObjId.toString()});
    }

    /**
     * Rewrites the message's columns by id, and by chat object when one is set. A null chat object
     * id keeps the stored one. status, conversationId and the total_* columns are not touched.
     */
    public void updateMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("from_avater", message.getFrom_avater());
        values.put("from_name", message.getFrom_name());
        values.put("from_id", message.getFrom_id());
        values.put("to_id", message.getTo_id());
        values.put("to_name", message.getTo_name());
        values.put("to_avater", message.getTo_avater());
        values.put("chat_type", message.getChat_type());
        values.put("type", message.getType());
        values.put("data", message.getData());
        values.put("create_time", message.getCreate_time());
        values.put("remove", message.getRemove());
        values.put("sendStatus", message.getSendStatus());
        if (message.getChatObjId() != null) {
            values.put("chat_obj_id", message.getChatObjId());
        }
        values.put("reply_content", message.getReplyContent());
        values.put("at_id", message.getAtId());
        values.put("reply_msg_id", message.getReplyMsgId());
        MessageExt options = message.getOptions();
        if (options != null) {
            values.put("poster", options.getPoster());
            values.put("description", options.getDescription());
            values.put("time", options.getTime());
            values.put("card_avater", options.getAvater());
            values.put("card_id", options.getId());
            values.put("width", options.getWidth());
            values.put("audioStatus", options.getAudioStatus());
            values.put("versionId", options.getVersionId());
            values.put("punchId", options.getPunchId());
            values.put("company_id", options.getCompanyId());
            values.put("ex_id", options.getExId());
            values.put("sub_name", options.getSubName());
            values.put("type_name", options.getTypeName());
            values.put("cus_or_sup_name", options.getCusOrSupName());
            values.put("location_title", options.getLocationTitle());
            values.put("location_detail", options.getLocationDetail());
            values.put("latitude", options.getLatitude());
            values.put("longitude", options.getLongitude());
            values.put("device_name", options.getDeviceName());
            values.put("device_num", options.getDeviceNum());
            values.put("device_state", options.getDeviceState());
            values.put("state_desc", options.getStateDesc());
            values.put("exception_msg", options.getExceptionMsg());
            values.put("run_time", options.getRunTime());
            values.put("pro_num", options.getProNum());
            values.put("to_text", options.getToText());
        }
        if (message.getChatObjId() == null) {
            writeDb.update("sys_message", values, "id = ?", new String[]{message.getId()});
        } else {
            writeDb.update("sys_message", values, "id = ? and chat_obj_id = ?", new String[]{message.getId(), message.getChatObjId().toString()});
        }
    }

    /**
     * num must be non-null. 0 sets audioStatus to 1. Any other value marks the message removed.
     */
    public void markMessageRemoved(String messageId, Integer num) {
        ContentValues values = new ContentValues();
        if (num.intValue() == 0) {
            values.put("audioStatus", 1);
        } else {
            values.put("remove", 1);
        }
        writeDb.update("sys_message", values, "id = ?", new String[]{messageId});
    }

    public void deleteMessage(String messageId) {
        writeDb.delete("sys_message", "id = ?", new String[]{messageId});
    }

    public void deleteMessagesByChatObj(int chatObjId) {
        writeDb.delete("sys_message", "chat_obj_id = ?", new String[]{String.valueOf(chatObjId)});
    }

    public void markNewMessagesRead(Integer toId, String type) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        writeDb.update("sys_message", values, "to_id = ? and type = ?", new String[]{toId.toString(), type});
    }

    /**
     * Marks the message recalled and rewrites the chat preview. Rows are matched with LIKE '%id%',
     * so every row whose id contains this id is marked. The direction string must be non-null.
     */
    public void recallMessage(Message message, String direction) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            ContentValues values = new ContentValues();
            values.put("remove", 1);
            writeDb.update("sys_message", values, "id like ?", new String[]{"%" + message.getId() + "%"});
            ChatObject chatObject = new ChatObject();
            chatObject.setUserId(loginUser.getId());
            String lastMsg;
            // For "send" the chat is keyed by the receiver. For received recalls, one-to-one chats
            // are keyed by the sender and group chats by the group, which is to_id. If no chat row
            // exists, only the messages are changed.
            if (direction.equals("send")) {
                chatObject.setChatId(message.getTo_id());
                lastMsg = "\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f";
            } else {
                lastMsg = "\"" + message.getFrom_name() + "\"\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f";
                if (message.getChat_type().equals("user")) {
                    chatObject.setChatId(message.getFrom_id());
                } else {
                    chatObject.setChatId(message.getTo_id());
                }
            }
            chatObject.setReadStatus(0);
            chatObject.setChatType(message.getChat_type());
            Integer chatObjectId = findChatObjectId(chatObject);
            if (chatObjectId != null) {
                ContentValues values2 = new ContentValues();
                values2.put("last_msg", lastMsg);
                values2.put("read_status", chatObject.getReadStatus());
                writeDb.update("sys_chat_object", values2, "id = ?", new String[]{chatObjectId.toString()});
            }
        }
    }

    /**
     * Sets sendStatus "3" on messages still at "1". For one-to-one chats these are messages from
     * chatId to readerId. For groups they are this user's messages to the group, and a read record
     * is then added for readerId on each such message.
     */
    public void markMessagesRead(Integer chatId, Integer readerId, String chatType) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            ContentValues values = new ContentValues();
            values.put("sendStatus", "3");
            if (chatType.equals("user")) {
                writeDb.update("sys_message", values, "from_id = ? and to_id = ? and chat_type = 'user' and sendStatus = '1'", new String[]{chatId.toString(), readerId.toString()});
            } else {
                writeDb.update("sys_message", values, "from_id = ? and to_id = ? and chat_type = 'group' and sendStatus = '1'", new String[]{loginUser.getId().toString(), chatId.toString()});
                // The left join with IS NULL picks only messages that have no record yet for this
                // reader, so calling this repeatedly does not add duplicate read records.
                Cursor rawQuery = writeDb.rawQuery("SELECT DISTINCT m.id  FROM sys_message m  LEFT JOIN sys_msg_read_record rrr ON m.id = rrr.message_id AND rrr.read_id = ?  WHERE rrr.message_id IS NULL and m.to_id = ? and chat_type = 'group' and sendStatus = '3' and from_id = ?", new String[]{readerId.toString(), chatId.toString(), loginUser.getId().toString()});
                while (rawQuery.moveToNext()) {
                    String messageId = rawQuery.getString(0);
                    ContentValues values2 = new ContentValues();
                    values2.put("message_id", messageId);
                    values2.put("read_id", readerId);
                    writeDb.insert("sys_msg_read_record", null, values2);
                }
                rawQuery.close();
            }
        }
    }

    /**
     * Returns the number of readers recorded for the message by markMessagesRead.
     */
    public int getReadRecordCount(String messageId) {
        Cursor rawQuery = writeDb.rawQuery("SELECT message_id  FROM sys_msg_read_record WHERE message_id = ?", new String[]{messageId});
        int count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    /**
     * Delete then insert moves the pair to the newest id, so a repeated forward target rises to
     * the top. Null arguments are ignored.
     */
    public void saveLateForward(Integer userId, Integer chatObjectId) {
        if (userId != null && chatObjectId != null) {
            writeDb.delete("mail_late_forward", "user_id = ? and chat_object_id = ?", new String[]{userId.toString(), chatObjectId.toString()});
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("chat_object_id", chatObjectId);
            writeDb.insert("mail_late_forward", null, values);
        }
    }

    /**
     * Up to 5 recent forward targets, newest first. A target whose chat row is gone still yields
     * an entry with empty fields.
     */
    public List<ChatObject> getLateForwardChats(Integer userId) {
        Cursor rawQuery = writeDb.rawQuery("select l.chat_object_id,c.user_id ,c.chat_id,c.chat_type,c.avater,c.no_reading,c.name,c.last_msg,c.las_time,c.top " + " from mail_late_forward l left join sys_chat_object c on c.id = l.chat_object_id where l.user_id = ? order by l.id desc limit 5", new String[]{userId.toString()});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            ChatObject chatObject = new ChatObject();
            chatObject.setId(Integer.valueOf(rawQuery.getInt(0)));
            chatObject.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            chatObject.setChatId(Integer.valueOf(rawQuery.getInt(2)));
            chatObject.setChatType(rawQuery.getString(3));
            chatObject.setAvater(rawQuery.getString(4));
            chatObject.setNoReading(Integer.valueOf(rawQuery.getInt(5)));
            chatObject.setName(rawQuery.getString(6));
            chatObject.setLastMsg(rawQuery.getString(7));
            chatObject.setLasTime(Long.valueOf(rawQuery.getLong(8)));
            chatObject.setTop(Integer.valueOf(rawQuery.getInt(9)));
            arrayList.add(chatObject);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Non-removed image and video messages of one chat object, oldest first. The id is passed as
     * text.
     */
    public List<Message> getMediaMessages(String chatObjId) {
        Cursor rawQuery = writeDb.rawQuery("select * from sys_message where chat_obj_id = ? and remove = 0 and (type = ? or type = ?) " + " order by create_time ", new String[]{chatObjId, "image", "video"});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Message message = new Message();
            message.setId(rawQuery.getString(0));
            message.setFrom_avater(rawQuery.getString(1));
            message.setFrom_name(rawQuery.getString(2));
            message.setFrom_id(Integer.valueOf(rawQuery.getInt(3)));
            message.setTo_id(Integer.valueOf(rawQuery.getInt(4)));
            message.setTo_name(rawQuery.getString(5));
            message.setTo_avater(rawQuery.getString(6));
            message.setChat_type(rawQuery.getString(7));
            message.setType(rawQuery.getString(8));
            message.setData(rawQuery.getString(9));
            message.setCreate_time(Long.valueOf(rawQuery.getLong(10)));
            message.setRemove(Integer.valueOf(rawQuery.getInt(11)));
            message.setSendStatus(rawQuery.getString(12));
            MessageExt messageExt = new MessageExt();
            messageExt.setPoster(rawQuery.getString(13));
            messageExt.setDescription(rawQuery.getString(14));
            messageExt.setTime(Integer.valueOf(rawQuery.getInt(15)));
            messageExt.setAvater(rawQuery.getString(16));
            messageExt.setId(Integer.valueOf(rawQuery.getInt(17)));
            messageExt.setWidth(Integer.valueOf(rawQuery.getInt(18)));
            message.setChatObjId(Integer.valueOf(rawQuery.getInt(19)));
            messageExt.setAudioStatus(Integer.valueOf(rawQuery.getInt(20)));
            messageExt.setVersionId(Integer.valueOf(rawQuery.getInt(21)));
            messageExt.setPunchId(Integer.valueOf(rawQuery.getInt(22)));
            messageExt.setCompanyId(Integer.valueOf(rawQuery.getInt(23)));
            messageExt.setExId(Integer.valueOf(rawQuery.getInt(25)));
            messageExt.setSubName(rawQuery.getString(26));
            messageExt.setTypeName(rawQuery.getString(27));
            messageExt.setCusOrSupName(rawQuery.getString(28));
            messageExt.setLocationTitle(rawQuery.getString(29));
            messageExt.setLocationDetail(rawQuery.getString(30));
            messageExt.setLatitude(Double.valueOf(rawQuery.getDouble(31)));
            messageExt.setLongitude(Double.valueOf(rawQuery.getDouble(32)));
            message.setReplyContent(rawQuery.getString(33));
            message.setAtId(Integer.valueOf(rawQuery.getInt(34)));
            messageExt.setDeviceName(rawQuery.getString(35));
            messageExt.setDeviceNum(rawQuery.getString(36));
            messageExt.setDeviceState(Integer.valueOf(rawQuery.getInt(37)));
            messageExt.setStateDesc(rawQuery.getString(38));
            messageExt.setExceptionMsg(rawQuery.getString(39));
            messageExt.setRunTime(Double.valueOf(rawQuery.getDouble(40)));
            messageExt.setProNum(Long.valueOf(rawQuery.getLong(41)));
            message.setReplyMsgId(rawQuery.getString(42));
            messageExt.setToText(rawQuery.getString(43));
            message.setOptions(messageExt);
            arrayList.add(message);
        }
        rawQuery.close();
        return arrayList;
    }

    public Message getMessageById(String id) {
        Message message = null;
        if (id == null) {
            return null;
        }
        Cursor rawQuery = writeDb.rawQuery("select * from sys_message where id = ?", new String[]{id});
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            message = new Message();
            message.setId(rawQuery.getString(0));
            message.setFrom_avater(rawQuery.getString(1));
            message.setFrom_name(rawQuery.getString(2));
            message.setFrom_id(Integer.valueOf(rawQuery.getInt(3)));
            message.setTo_id(Integer.valueOf(rawQuery.getInt(4)));
            message.setTo_name(rawQuery.getString(5));
            message.setTo_avater(rawQuery.getString(6));
            message.setChat_type(rawQuery.getString(7));
            message.setType(rawQuery.getString(8));
            message.setData(rawQuery.getString(9));
            message.setCreate_time(Long.valueOf(rawQuery.getLong(10)));
            message.setRemove(Integer.valueOf(rawQuery.getInt(11)));
            message.setSendStatus(rawQuery.getString(12));
            MessageExt messageExt = new MessageExt();
            messageExt.setPoster(rawQuery.getString(13));
            messageExt.setDescription(rawQuery.getString(14));
            messageExt.setTime(Integer.valueOf(rawQuery.getInt(15)));
            messageExt.setAvater(rawQuery.getString(16));
            messageExt.setId(Integer.valueOf(rawQuery.getInt(17)));
            messageExt.setWidth(Integer.valueOf(rawQuery.getInt(18)));
            message.setChatObjId(Integer.valueOf(rawQuery.getInt(19)));
            messageExt.setAudioStatus(Integer.valueOf(rawQuery.getInt(20)));
            messageExt.setVersionId(Integer.valueOf(rawQuery.getInt(21)));
            messageExt.setPunchId(Integer.valueOf(rawQuery.getInt(22)));
            messageExt.setCompanyId(Integer.valueOf(rawQuery.getInt(23)));
            messageExt.setExId(Integer.valueOf(rawQuery.getInt(25)));
            messageExt.setSubName(rawQuery.getString(26));
            messageExt.setTypeName(rawQuery.getString(27));
            messageExt.setCusOrSupName(rawQuery.getString(28));
            messageExt.setLocationTitle(rawQuery.getString(29));
            messageExt.setLocationDetail(rawQuery.getString(30));
            messageExt.setLatitude(Double.valueOf(rawQuery.getDouble(31)));
            messageExt.setLongitude(Double.valueOf(rawQuery.getDouble(32)));
            message.setReplyContent(rawQuery.getString(33));
            message.setAtId(Integer.valueOf(rawQuery.getInt(34)));
            messageExt.setDeviceName(rawQuery.getString(35));
            messageExt.setDeviceNum(rawQuery.getString(36));
            messageExt.setDeviceState(Integer.valueOf(rawQuery.getInt(37)));
            messageExt.setStateDesc(rawQuery.getString(38));
            messageExt.setExceptionMsg(rawQuery.getString(39));
            messageExt.setRunTime(Double.valueOf(rawQuery.getDouble(40)));
            messageExt.setProNum(Long.valueOf(rawQuery.getLong(41)));
            message.setReplyMsgId(rawQuery.getString(42));
            messageExt.setToText(rawQuery.getString(43));
            message.setOptions(messageExt);
        }
        rawQuery.close();
        return message;
    }

    /**
     * Text messages in one chat whose data contains keyword, 20 per call, newest first. offset is
     * a row offset. The % and _ characters in keyword act as wildcards.
     */
    public List<Message> searchMessages(String chatObjId, String keyword, int offset) {
        Cursor rawQuery = writeDb.rawQuery("select m.*,f.friend_avater friendAvatar from sys_message m left join mail_friend f on f.user_id = m.to_id  and f.friend_id = m.from_id and f.is_deleted = 0 where chat_obj_id = ? and m.type = 'text' and m.data like ? group by m.id order by create_time desc limit 20 offset ?", new String[]{chatObjId, "%" + keyword + "%", String.valueOf(offset)});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Message message = new Message();
            message.setId(rawQuery.getString(0));
            message.setFrom_avater(rawQuery.getString(1));
            message.setFrom_name(rawQuery.getString(2));
            message.setFrom_id(Integer.valueOf(rawQuery.getInt(3)));
            message.setTo_id(Integer.valueOf(rawQuery.getInt(4)));
            message.setTo_name(rawQuery.getString(5));
            message.setTo_avater(rawQuery.getString(6));
            message.setChat_type(rawQuery.getString(7));
            message.setType(rawQuery.getString(8));
            message.setData(rawQuery.getString(9));
            message.setCreate_time(Long.valueOf(rawQuery.getLong(10)));
            message.setRemove(Integer.valueOf(rawQuery.getInt(11)));
            message.setSendStatus(rawQuery.getString(12));
            MessageExt messageExt = new MessageExt();
            messageExt.setPoster(rawQuery.getString(13));
            messageExt.setDescription(rawQuery.getString(14));
            messageExt.setTime(Integer.valueOf(rawQuery.getInt(15)));
            messageExt.setAvater(rawQuery.getString(16));
            messageExt.setId(Integer.valueOf(rawQuery.getInt(17)));
            messageExt.setWidth(Integer.valueOf(rawQuery.getInt(18)));
            message.setChatObjId(Integer.valueOf(rawQuery.getInt(19)));
            messageExt.setAudioStatus(Integer.valueOf(rawQuery.getInt(20)));
            messageExt.setVersionId(Integer.valueOf(rawQuery.getInt(21)));
            messageExt.setPunchId(Integer.valueOf(rawQuery.getInt(22)));
            messageExt.setCompanyId(Integer.valueOf(rawQuery.getInt(23)));
            messageExt.setExId(Integer.valueOf(rawQuery.getInt(25)));
            messageExt.setSubName(rawQuery.getString(26));
            messageExt.setTypeName(rawQuery.getString(27));
            messageExt.setCusOrSupName(rawQuery.getString(28));
            messageExt.setLocationTitle(rawQuery.getString(29));
            messageExt.setLocationDetail(rawQuery.getString(30));
            messageExt.setLatitude(Double.valueOf(rawQuery.getDouble(31)));
            messageExt.setLongitude(Double.valueOf(rawQuery.getDouble(32)));
            message.setReplyContent(rawQuery.getString(33));
            message.setAtId(Integer.valueOf(rawQuery.getInt(34)));
            messageExt.setDeviceName(rawQuery.getString(35));
            messageExt.setDeviceNum(rawQuery.getString(36));
            messageExt.setDeviceState(Integer.valueOf(rawQuery.getInt(37)));
            messageExt.setStateDesc(rawQuery.getString(38));
            messageExt.setExceptionMsg(rawQuery.getString(39));
            messageExt.setRunTime(Double.valueOf(rawQuery.getDouble(40)));
            messageExt.setProNum(Long.valueOf(rawQuery.getLong(41)));
            message.setReplyMsgId(rawQuery.getString(42));
            messageExt.setToText(rawQuery.getString(43));
            if (rawQuery.getString(rawQuery.getColumnIndex("friendAvatar")) != null) {
                message.setFrom_avater(rawQuery.getString(rawQuery.getColumnIndex("friendAvatar")));
            }
            message.setOptions(messageExt);
            arrayList.add(message);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Both flags must be true.
     */
    public boolean isReady() {
        return this.ready && this.hasSession;
    }

    public void setSessionActive(boolean active) {
        this.hasSession = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Hides a chat instead of deleting its row. las_time 0 is the marker every chat-list query
     * filters on, and unread is reset. With deleteMessages true the chat's messages are removed as
     * well. The row id survives, so a later saveChatObject for the same triple revives the same id.
     */
    public void clearChatObject(Integer chatObjectId, boolean deleteMessages) {
        if (chatObjectId != null) {
            if (deleteMessages) {
                deleteMessagesByChatObj(chatObjectId.intValue());
            }
            ContentValues values = new ContentValues();
            values.put("las_time", 0L);
            values.put("no_reading", 0);
            writeDb.update("sys_chat_object", values, "id = ?", new String[]{chatObjectId.toString()});
        }
    }

    /**
     * Builds the visible chat list for the current user, or an empty list without a user id. Rows
     * with las_time 0 are hidden. Pin order prefers the friend's top, then the group's top, then
     * the chat row's own top. Within each pin state the newest las_time comes first.
     */
    public List<ChatObject> getChatObjects(boolean forwardTargetsOnly) {
        LoginUser loginUser = currentUser;
        if (loginUser == null || loginUser.getId() == null) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        // The message join requires m.from_id to be the current user, so sendStatus is only
        // present when the last message was sent by this user. For received last messages
        // readStatus stays null.
        Cursor rawQuery = readDb.rawQuery("select c.*,m.sendStatus sendStatus," + "f.friend_avater friendAvatar," + "g.avater groupAvatar," + "f.company_name companyName," + "f.isblack, " + "IFNULL(IFNULL(f.top,g.top), c.top) AS isTop, " + "IFNULL(f.normal,g.normal) AS friendNormal " + "from sys_chat_object c " + " left join sys_message m on m.id = c.last_msg_id and m.from_id = ? " + " left join mail_friend f on f.user_id = c.user_id " + " and f.friend_id = c.chat_id and f.is_deleted = 0 " + " and c.chat_type = 'user' " + " LEFT JOIN  mail_group g ON g.id = c.chat_id AND c.chat_type = 'group' " + "where c.user_id=? and c.las_time != ? group by c.id order by isTop desc, c.las_time desc", new String[]{loginUser.getId().toString(), loginUser.getId().toString(), String.valueOf(0L)});
        while (rawQuery.moveToNext()) {
            ChatObject chatObject = new ChatObject();
            chatObject.setId(Integer.valueOf(rawQuery.getInt(0)));
            chatObject.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            chatObject.setChatId(Integer.valueOf(rawQuery.getInt(2)));
            chatObject.setChatType(rawQuery.getString(3));
            chatObject.setAvater(rawQuery.getString(4));
            chatObject.setNoReading(Integer.valueOf(rawQuery.getInt(5)));
            chatObject.setName(rawQuery.getString(6));
            chatObject.setLastMsg(rawQuery.getString(7));
            chatObject.setLasTime(Long.valueOf(rawQuery.getLong(8)));
            chatObject.setTop(Integer.valueOf(rawQuery.getInt(9)));
            chatObject.setDeptId(Integer.valueOf(rawQuery.getInt(10)));
            chatObject.setCompanyId(Integer.valueOf(rawQuery.getInt(11)));
            chatObject.setAt(Integer.valueOf(rawQuery.getInt(12)));
            chatObject.setLastMsgId(rawQuery.getString(15));
            chatObject.setConversationId(rawQuery.getString(17));
            Integer readStatus = null;
            String sendStatus = rawQuery.getString(rawQuery.getColumnIndex("sendStatus"));
            if (sendStatus != null) {
                // Stored sendStatus is mapped to readStatus as "1"→2, "2"→3, "3"→1. Any other
                // value, or no joined message, gives null. The numbers differ on purpose between
                // the two columns, so do not copy one into the other.
                if (sendStatus.equals("1")) {
                    readStatus = 2;
                } else if (sendStatus.equals("2")) {
                    readStatus = 3;
                } else if (sendStatus.equals("3")) {
                    readStatus = 1;
                }
            }
            chatObject.setReadStatus(readStatus);
            if (!(rawQuery.getString(rawQuery.getColumnIndex("friendAvatar")) == null || chatObject.getChatType() == null || !chatObject.getChatType().equals("user"))) {
                chatObject.setAvater(rawQuery.getString(rawQuery.getColumnIndex("friendAvatar")));
            }
            chatObject.setCompanyName(rawQuery.getString(rawQuery.getColumnIndex("companyName")));
            Integer isBlack = Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("isblack")));
            if (isBlack == null) {
                isBlack = 0;
            }
            // A row is listed only when isblack reads 0. With forwardTargetsOnly false every other
            // row is listed. With forwardTargetsOnly true only group chats and one-to-one chats
            // whose chat id is above 10 are listed. For example, with forwardTargetsOnly true a user
            // chat with id 7 is dropped and one with id 11 is kept.
            if ((chatObject.getChatId().intValue() > 10 && "user".equals(chatObject.getChatType()) || !forwardTargetsOnly || "group".equals(chatObject.getChatType())) && isBlack.intValue() == 0) {
                arrayList.add(chatObject);
            }
            // These are set after the add, but on the same object, so the listed entry still
            // carries them.
            chatObject.setNormal(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("friendNormal"))));
            chatObject.setTop(Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("isTop"))));
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Chats with at least one text message containing keyword, oldest las_time first, at most
     * limit rows. msgNum counts the matching messages in each chat. One-to-one chats with chat ids
     * 1 to 5 are left out. currentUser must be non-null.
     */
    public List<ChatObject> searchChatObjects(String keyword, int limit) {
        LoginUser loginUser = currentUser;
        if (loginUser.getId() == null) {
            loginUser = loadLoginUser();
            currentUser = loginUser;
        }
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = writeDb.rawQuery("SELECT DISTINCT c.*, f.friend_avater AS friendAvatar, f.company_name AS companyName \n" + "FROM sys_chat_object c \n" + "LEFT JOIN sys_message m ON m.chat_obj_id = c.id \n" + "LEFT JOIN mail_friend f ON f.user_id = c.user_id AND f.friend_id = c.chat_id AND f.is_deleted = 0 \n" + "WHERE c.user_id=? AND c.las_time != ? AND m.data LIKE ? AND m.type = 'text' \n" + "GROUP BY c.id \n" + "ORDER BY c.las_time limit ? ", new String[]{loginUser.getId().toString(), String.valueOf(0L), "%" + keyword + "%", String.valueOf(limit)});
        while (rawQuery.moveToNext()) {
            ChatObject chatObject = new ChatObject();
            chatObject.setId(Integer.valueOf(rawQuery.getInt(0)));
            chatObject.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            chatObject.setChatId(Integer.valueOf(rawQuery.getInt(2)));
            chatObject.setChatType(rawQuery.getString(3));
            chatObject.setAvater(rawQuery.getString(4));
            chatObject.setNoReading(Integer.valueOf(rawQuery.getInt(5)));
            chatObject.setName(rawQuery.getString(6));
            chatObject.setLastMsg(rawQuery.getString(7));
            chatObject.setLasTime(Long.valueOf(rawQuery.getLong(8)));
            chatObject.setTop(Integer.valueOf(rawQuery.getInt(9)));
            chatObject.setDeptId(Integer.valueOf(rawQuery.getInt(10)));
            chatObject.setCompanyId(Integer.valueOf(rawQuery.getInt(11)));
            chatObject.setAt(Integer.valueOf(rawQuery.getInt(12)));
            if (chatObject.getChatType() != null && chatObject.getChatType().equals("user")) {
                chatObject.setCompanyName(rawQuery.getString(rawQuery.getColumnIndex("companyName")));
            }
            String friendAvatar = rawQuery.getString(rawQuery.getColumnIndex("friendAvatar"));
            if (friendAvatar != null && chatObject.getChatType() != null && chatObject.getChatType().equals("user")) {
                chatObject.setAvater(friendAvatar);
            }
            Cursor msgCursor = writeDb.rawQuery("select * from sys_message where data like ? and chat_obj_id = ? and type = 'text'", new String[]{"%" + keyword + "%", chatObject.getId().toString()});
            chatObject.setMsgNum(msgCursor.getCount());
            msgCursor.close();
            if (chatObject.getChatId().intValue() != 1 || !chatObject.getChatType().equals("user")) {
                if (chatObject.getChatId().intValue() != 2 || !chatObject.getChatType().equals("user")) {
                    if (chatObject.getChatId().intValue() != 3 || !chatObject.getChatType().equals("user")) {
                        if (chatObject.getChatId().intValue() != 4 || !chatObject.getChatType().equals("user")) {
                            if (chatObject.getChatId().intValue() != 4 || !chatObject.getChatType().equals("user")) {
                                if (chatObject.getChatId().intValue() != 5 || !chatObject.getChatType().equals("user")) {
                                    arrayList.add(chatObject);
                                }
                            }
                        }
                    }
                }
            }
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Matches chat names by substring, with no limit and no ordering. Hidden chats are excluded.
     */
    public List<ChatObject> searchChatObjectsByName(String name) {
        if (currentUser.getId() == null) {
            currentUser = loadLoginUser();
        }
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = writeDb.rawQuery("select c.*,f.friend_avater friendAvatar," + "f.company_name companyName " + "from sys_chat_object c " + "left join mail_friend f on f.user_id = c.user_id " + "and f.friend_id = c.chat_id and f.is_deleted = 0 " + "where c.user_id=? and c.las_time != ? and name like ? group by c.id", new String[]{currentUser.getId().toString(), String.valueOf(0L), "%" + name + "%"});
        while (rawQuery.moveToNext()) {
            ChatObject chatObject = new ChatObject();
            chatObject.setId(Integer.valueOf(rawQuery.getInt(0)));
            chatObject.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            chatObject.setChatId(Integer.valueOf(rawQuery.getInt(2)));
            chatObject.setChatType(rawQuery.getString(3));
            chatObject.setAvater(rawQuery.getString(4));
            chatObject.setNoReading(Integer.valueOf(rawQuery.getInt(5)));
            chatObject.setName(rawQuery.getString(6));
            chatObject.setLastMsg(rawQuery.getString(7));
            chatObject.setLasTime(Long.valueOf(rawQuery.getLong(8)));
            chatObject.setTop(Integer.valueOf(rawQuery.getInt(9)));
            chatObject.setDeptId(Integer.valueOf(rawQuery.getInt(10)));
            chatObject.setCompanyId(Integer.valueOf(rawQuery.getInt(11)));
            chatObject.setAt(Integer.valueOf(rawQuery.getInt(12)));
            String friendAvatar = rawQuery.getString(rawQuery.getColumnIndex("friendAvatar"));
            if (friendAvatar != null && chatObject.getChatType() != null && chatObject.getChatType().equals("user")) {
                chatObject.setAvater(friendAvatar);
            }
            if (chatObject.getChatType() != null && chatObject.getChatType().equals("user")) {
                chatObject.setCompanyName(rawQuery.getString(rawQuery.getColumnIndex("companyName")));
            }
            arrayList.add(chatObject);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Same as searchChatObjects with an offset, but without leaving out chat ids 1 to 5. For
     * example, limit = 20 and offset = 20 returns rows 21 to 40.
     */
    public List<ChatObject> searchChatObjectsPaged(String keyword, int limit, int offset) {
        LoginUser loginUser = currentUser;
        if (loginUser.getId() == null) {
            loginUser = loadLoginUser();
            currentUser = loginUser;
        }
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = writeDb.rawQuery("SELECT DISTINCT c.*, f.friend_avater AS friendAvatar, f.company_name AS companyName \n" + "FROM sys_chat_object c \n" + "LEFT JOIN sys_message m ON m.chat_obj_id = c.id \n" + "LEFT JOIN mail_friend f ON f.user_id = c.user_id AND f.friend_id = c.chat_id AND f.is_deleted = 0 \n" + "WHERE c.user_id=? AND c.las_time != ? AND m.data LIKE ? AND m.type = 'text' \n" + "GROUP BY c.id \n" + "ORDER BY c.las_time limit ? offset ? ", new String[]{loginUser.getId().toString(), String.valueOf(0L), "%" + keyword + "%", String.valueOf(limit), String.valueOf(offset)});
        while (rawQuery.moveToNext()) {
            ChatObject chatObject = new ChatObject();
            chatObject.setId(Integer.valueOf(rawQuery.getInt(0)));
            chatObject.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            chatObject.setChatId(Integer.valueOf(rawQuery.getInt(2)));
            chatObject.setChatType(rawQuery.getString(3));
            chatObject.setAvater(rawQuery.getString(4));
            chatObject.setNoReading(Integer.valueOf(rawQuery.getInt(5)));
            chatObject.setName(rawQuery.getString(6));
            chatObject.setLastMsg(rawQuery.getString(7));
            chatObject.setLasTime(Long.valueOf(rawQuery.getLong(8)));
            chatObject.setTop(Integer.valueOf(rawQuery.getInt(9)));
            chatObject.setDeptId(Integer.valueOf(rawQuery.getInt(10)));
            chatObject.setCompanyId(Integer.valueOf(rawQuery.getInt(11)));
            chatObject.setAt(Integer.valueOf(rawQuery.getInt(12)));
            String friendAvatar = rawQuery.getString(rawQuery.getColumnIndex("friendAvatar"));
            if (friendAvatar != null && chatObject.getChatType() != null && chatObject.getChatType().equals("user")) {
                chatObject.setAvater(friendAvatar);
            }
            if (chatObject.getChatType() != null && chatObject.getChatType().equals("user")) {
                chatObject.setCompanyName(rawQuery.getString(rawQuery.getColumnIndex("companyName")));
            }
            Cursor msgCursor = writeDb.rawQuery("select * from sys_message where data like ? and chat_obj_id = ? and type = 'text'", new String[]{"%" + keyword + "%", chatObject.getId().toString()});
            chatObject.setMsgNum(msgCursor.getCount());
            msgCursor.close();
            arrayList.add(chatObject);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * A null id or a missing row gives 0. Position 5 is no_reading.
     */
    public int getUnreadCount(Integer chatObjectId) {
        if (chatObjectId == null) {
            return 0;
        }
        Cursor rawQuery = writeDb.rawQuery("select * from  sys_chat_object where id= " + chatObjectId, null);
        if (!rawQuery.moveToNext()) {
            return 0;
        }
        int noReading = rawQuery.getInt(5);
        rawQuery.close();
        return noReading;
    }

    /**
     * Works out the chat id the same way the chat rows key it. For one-to-one chats that is the
     * other party, and for groups it is to_id. It then checks for a stored message with this id
     * under that chat.
     */
    public boolean isMessageSaved(Message message) {
        try {
            boolean fromMe = currentUser.getId().equals(message.getFrom_id());
            int chatId = message.getChat_type().equals("user")
                    ? (fromMe ? message.getTo_id() : message.getFrom_id()).intValue() : message.getTo_id().intValue();
            Cursor rawQuery = readDb.rawQuery("select id from sys_chat_object where user_id = @userId and chat_id = ? and chat_type = ?", new String[]{currentUser.getId().toString(), String.valueOf(chatId), message.getChat_type()});
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToPosition(0);
                int chatObjId = rawQuery.getInt(0);
                rawQuery.close();
                Cursor statusCursor = readDb.rawQuery("select sendStatus from sys_message where id = ? and chat_obj_id = ?", new String[]{message.getId(), String.valueOf(chatObjId)});
                boolean saved = statusCursor.getCount() > 0;
                statusCursor.close();
                return saved;
            }
            rawQuery.close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Creates or updates the chat-list row for the (user_id, chat_id, chat_type) triple and
     * returns its id. It returns 0 when the user id or chat id is null. Group chats first take
     * dept_id and company_id from mail_group, so the row follows the group's current department
     * and company. The chat type must be non-null, because equals is called on it.
     */
    public int saveChatObject(ChatObject chatObject, String direction) {
        if (chatObject.getChatType().equals("group")) {
            Group groupById = getGroupById(chatObject.getChatId());
            if (groupById != null) {
                if (groupById.getDeptId() != null) {
                    chatObject.setDeptId(groupById.getDeptId());
                }
                chatObject.setCompanyId(groupById.getCompanyId());
            }
        }
        if (chatObject.getUserId() == null || chatObject.getChatId() == null) {
            return 0;
        }
        Cursor rawQuery = writeDb.rawQuery("select * from sys_chat_object where user_id=? and chat_id=? and chat_type=?", new String[]{chatObject.getUserId().toString(), chatObject.getChatId().toString(), chatObject.getChatType()});
        int noReading = 0;
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            int existingId = rawQuery.getInt(0);
            // An existing row is left untouched when the object is a send call but not a win
            // message. Only the existing id is returned in that case, so unread count, preview and
            // time stay as they were.
            if (chatObject.isWinMessage() || !chatObject.isSendCall()) {
                boolean isCurrentChat = isCurrentChat(chatObject);
                ContentValues contentValues = new ContentValues();
                // The direction string must be non-null. "from" marks an incoming message. It adds
                // one to the stored unread count unless this chat is the one open, which
                // isCurrentChat decides. Any other direction writes 0, so sending a message also
                // clears the unread count.
                if (direction.equals("from")) {
                    if (!isCurrentChat) {
                        // Position 5 is no_reading. For example, a stored 3 becomes 4 for an
                        // incoming message in a chat that is not open, and becomes 0 when that
                        // chat is open.
                        noReading = rawQuery.getInt(5) + 1;
                    }
                    contentValues.put("company_name", chatObject.getCompanyName());
                }
                contentValues.put("no_reading", noReading);
                // The preview, name and avatar are only replaced by non-empty values, so an update
                // without them keeps the stored ones.
                if (StringUtils.isNotEmpty(chatObject.getLastMsg())) {
                    contentValues.put("last_msg", chatObject.getLastMsg());
                }
                // lasTime must be non-null here, because it is unboxed. The value 1 means "leave
                // las_time as stored". Any other value, including 0, is written, and 0 hides the
                // chat from the list queries.
                if (chatObject.getLasTime().longValue() != 1) {
                    contentValues.put("las_time", chatObject.getLasTime());
                }
                if (!StringUtils.isEmpty(chatObject.getName())) {
                    contentValues.put("name", chatObject.getName());
                }
                if (!StringUtils.isEmpty(chatObject.getAvater())) {
                    contentValues.put("avater", chatObject.getAvater());
                }
                // Unlike the fields above, these columns are always overwritten, even with null. A
                // caller passing a partly filled object clears dept, company, last message id,
                // read status and conversation fields.
                contentValues.put("dept_id", chatObject.getDeptId());
                contentValues.put("company_id", chatObject.getCompanyId());
                contentValues.put("company_name", chatObject.getCompanyName());
                contentValues.put("last_msg_id", chatObject.getLastMsgId());
                contentValues.put("read_status", chatObject.getReadStatus());
                contentValues.put("read_status", chatObject.getReadStatus());
                contentValues.put("conversationId", chatObject.getConversationId());
                contentValues.put("previousResponseId", chatObject.getPreviousResponseId());
                if (chatObject.getAt() != null) {
                    contentValues.put("at", chatObject.getAt());
                }
                writeDb.update("sys_chat_object", contentValues, "id = ?", new String[]{String.valueOf(existingId)});
            }
            rawQuery.close();
            return existingId;
        }
        // A brand-new row starts with one unread for an incoming message and none for an outgoing
        // one. For example, the first message received from a new contact shows an unread count of
        // 1.
        int initialNoReading = direction.equals("from") ? 1 : 0;
        int top = 0;
        // A new one-to-one chat inherits the pin state of the friend row (mail_friend top = 1).
        // Groups and non-friends start unpinned.
        if (chatObject.getChatType().equals("user") && isFriendTop(chatObject.getChatId())) {
            top = 1;
        }
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("user_id", chatObject.getUserId());
        contentValues2.put("chat_id", chatObject.getChatId());
        contentValues2.put("chat_type", chatObject.getChatType());
        contentValues2.put("avater", chatObject.getAvater());
        contentValues2.put("no_reading", initialNoReading);
        contentValues2.put("name", chatObject.getName());
        contentValues2.put("last_msg", chatObject.getLastMsg());
        if (chatObject.getLasTime() != null) {
            contentValues2.put("las_time", chatObject.getLasTime());
        }
        contentValues2.put("top", top);
        contentValues2.put("dept_id", chatObject.getDeptId());
        contentValues2.put("company_id", chatObject.getCompanyId());
        contentValues2.put("at", chatObject.getAt());
        contentValues2.put("company_name", chatObject.getCompanyName());
        contentValues2.put("last_msg_id", chatObject.getLastMsgId());
        contentValues2.put("read_status", chatObject.getReadStatus());
        contentValues2.put("conversationId", chatObject.getConversationId());
        contentValues2.put("previousResponseId", chatObject.getPreviousResponseId());
        // insert returns the new row id as a long, or -1 when nothing was inserted. The value is
        // narrowed to int for callers such as getOrCreateChatObjectId.
        int insert = (int) writeDb.insert("sys_chat_object", null, contentValues2);
        rawQuery.close();
        return insert;
    }

    /**
     * Position 15 of mail_friend is top, the same position the friend readers map to setTop.
     */
    public boolean isFriendTop(Integer friendId) {
        LoginUser loginUser = currentUser;
        if (loginUser == null || loginUser.getId() == null) {
            return false;
        }
        Cursor rawQuery = writeDb.rawQuery("select * from  mail_friend where user_id=? and friend_id = ? and is_deleted = 0", new String[]{loginUser.getId().toString(), friendId.toString()});
        if (rawQuery.getCount() <= 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.moveToPosition(0);
        if (rawQuery.getInt(15) == 1) {
            rawQuery.close();
            return true;
        }
        rawQuery.close();
        return false;
    }

    /**
     * Returns the id of the first chat row for the triple, or null when none exists. Unlike
     * getOrCreateChatObjectId, this never creates a row.
     */
    public Integer findChatObjectId(ChatObject chatObject) {
        Cursor rawQuery = writeDb.rawQuery("select * from  sys_chat_object where user_id=? and chat_id=? and chat_type=?", new String[]{chatObject.getUserId().toString(), chatObject.getChatId().toString(), chatObject.getChatType()});
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            Integer id = Integer.valueOf(rawQuery.getInt(0));
            rawQuery.close();
            return id;
        }
        rawQuery.close();
        return null;
    }

    /**
     * Returns the id of the existing chat row, or creates one. Creation sets lasTime to 0 first,
     * so a row made here stays out of getChatObjects, getChatObjectById and the searches until a
     * later saveChatObject writes a real time.
     */
    public Integer getOrCreateChatObjectId(ChatObject chatObject, String direction) {
        Cursor rawQuery = writeDb.rawQuery("select * from  sys_chat_object where user_id=? and chat_id=? and chat_type=?", new String[]{chatObject.getUserId().toString(), chatObject.getChatId().toString(), chatObject.getChatType()});
        if (rawQuery.getCount() > 0) {
            rawQuery.moveToPosition(0);
            Integer id = Integer.valueOf(rawQuery.getInt(0));
            rawQuery.close();
            return id;
        }
        rawQuery.close();
        chatObject.setLasTime(0L);
        return Integer.valueOf(saveChatObject(chatObject, direction));
    }

    public void updateChatObjectName(String name, String chatType, Integer chatId) {
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            writeDb.update("sys_chat_object", values, "user_id=? and chat_id=? and chat_type=?", new String[]{loginUser.getId().toString(), chatId.toString(), chatType});
            updateFriendRequestNickname(chatId, name);
        }
    }

    /**
     * Sums no_reading over all of the user's chat rows, including hidden ones, and skips chats
     * with blacklisted friends. unreadCount is reset first, so the result is 0 without a user id.
     */
    public Integer getTotalUnread() {
        this.unreadCount = 0;
        LoginUser loginUser = currentUser;
        if (loginUser != null && loginUser.getId() != null) {
            new ArrayList();
            Cursor rawQuery = writeDb.rawQuery("select c.*, f.isblack from sys_chat_object c left join mail_friend f on f.user_id = c.user_id and f.friend_id = c.chat_id and f.is_deleted = 0 where c.user_id=?", new String[]{loginUser.getId().toString()});
            while (rawQuery.moveToNext()) {
                Integer isBlack = Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("isblack")));
                if (isBlack == null || isBlack.intValue() == 0) {
                    this.unreadCount = Integer.valueOf(this.unreadCount.intValue() + rawQuery.getInt(5));
                }
            }
            rawQuery.close();
        }
        return this.unreadCount;
    }

    /**
     * After this, getGroupNoticeCount for the same chat object returns 0.
     */
    public void markGroupNoticeRead(Integer chatObjId) {
        writeDb.execSQL("update sys_message set status = 1 where chat_obj_id = " + chatObjId + " and status = 0 and " + "type = 'group_notice'");
    }

    public int getGroupNoticeCount(Integer chatObjId) {
        if (chatObjId == null) {
            return 0;
        }
        Cursor rawQuery = writeDb.rawQuery("select * from sys_message where chat_obj_id = ? and status = 0 and type = 'group_notice'", new String[]{chatObjId.toString()});
        int count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    public int countNewVideoCalls(Integer toId) {
        Cursor rawQuery = writeDb.rawQuery("select * from sys_message where to_id = ? and status = 0 and type = ? ", new String[]{toId.toString(), "new_video"});
        int count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    public int countUnreadByType(Integer toId, String type) {
        Cursor rawQuery = writeDb.rawQuery("select * from sys_message where to_id = ? and status = 0 and type = ? ", new String[]{toId.toString(), type});
        int count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    /**
     * Newest entries first, filtered by user and type.
     */
    public List<DemandSearchHistory> queryDemandSearchHistory(Integer userId, int type) {
        Cursor rawQuery = writeDb.rawQuery("select * from find_demand_search_history  where user_id = ? and type = ? order by id desc ", new String[]{userId.toString(), String.valueOf(type)});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            DemandSearchHistory history = new DemandSearchHistory();
            history.setId(Integer.valueOf(rawQuery.getInt(0)));
            history.setUserId(Integer.valueOf(rawQuery.getInt(1)));
            history.setContent(rawQuery.getString(2));
            arrayList.add(history);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Removes the same content and type before inserting, so a repeated search moves to the top
     * instead of duplicating.
     */
    public void saveSearchHistory(DemandSearchHistory history) {
        writeDb.delete("find_demand_search_history", "content = ? and type = ?", new String[]{history.getContent(), String.valueOf(history.getType())});
        ContentValues values = new ContentValues();
        values.put("user_id", history.getUserId());
        values.put("content", history.getContent());
        values.put("type", history.getType());
        writeDb.insert("find_demand_search_history", null, values);
    }

    /**
     * With an id, one entry is deleted. With a null id, all of the user's entries of this type
     * are cleared.
     */
    public void deleteDemandSearchHistory(Integer id, Integer userId, int type) {
        if (id != null) {
            writeDb.delete("find_demand_search_history", "id = ? and user_id = ?", new String[]{id.toString(), userId.toString()});
        } else {
            writeDb.delete("find_demand_search_history", "user_id = ? and type = ?", new String[]{userId.toString(), String.valueOf(type)});
        }
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public int getViewState() {
        return this.viewState;
    }

    public void setCallHandler(Handler handler) {
        this.callHandler = handler;
    }

    public void setGroupHandler(Handler handler) {
        this.groupHandler = handler;
    }

    public void setFriendHandler(Handler handler) {
        this.friendHandler = handler;
    }

    public void setNotifyHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    public void setChatHandler(Handler handler) {
        this.chatHandler = handler;
    }

    /**
     * Passes the message to HandlerHolder with what code 1.
     */
    public void notifyMessage(Message message) {
        HandlerHolder.getInstance().sendMessage(1, message);
    }

    public Handler getMainHandler() {
        return this.mainHandler;
    }

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }

    public Handler getGroupHandler() {
        return this.groupHandler;
    }

    public Handler getFriendHandler() {
        return this.friendHandler;
    }

    public Handler getCallHandler() {
        return this.callHandler;
    }

    public Handler getChatHandler() {
        return this.chatHandler;
    }

    public ChatListAdapter getChatListAdapter() {
        return this.chatListAdapter;
    }

    public void setChatListAdapter(ChatListAdapter adapter) {
        this.chatListAdapter = adapter;
    }

    public Handler getNotifyHandler() {
        return this.notifyHandler;
    }

    /**
     * Registration only happens in the main process.
     */
    public void initXiaomiPush() {
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
    }

    /**
     * Initialisation only happens on devices where HeytapPushManager reports push support.
     */
    public void initHeytapPush() {
        if (HeytapPushManager.isSupportPush(this)) {
            HeytapPushManager.init(this, true);
        }
    }

    /**
     * Reloads the login, and returns null when none is stored.
     */
    public String getToken() {
        LoginUser loginUser = loadLoginUser();
        currentUser = loginUser;
        if (loginUser == null) {
            return null;
        }
        return loginUser.getToken();
    }

    public boolean isInitialized() {
        return this.isInitialized;
    }

    public List<PgUserDept> getDeptList() {
        List<PgUserDept> list = this.deptList;
        return list != null ? list : new ArrayList();
    }

    public void setDeptList(List<PgUserDept> list) {
        this.deptList = list;
    }

    public void setInitialized(boolean initialized) {
        this.isInitialized = initialized;
    }

    /**
     * True only when a running process with this pid carries the application's own process name,
     * so secondary processes answer false.
     */
    public final boolean isMainProcess() {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String processName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == myPid && processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false until setPermissions has been called.
     */
    public boolean hasPermission(String permission) {
        List<String> list = this.permissions;
        if (list == null) {
            return false;
        }
        return list.contains(permission);
    }

    /**
     * Once permissions are set, an empty array gives true. Any missing entry gives false.
     */
    public boolean hasAllPermissions(String[] required) {
        List<String> list = this.permissions;
        if (list == null) {
            return false;
        }
        for (String permission : required) {
            if (!this.permissions.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    public void setPermissions(List<String> list) {
        this.permissions = list;
    }

    /**
     * Updates every sys_user_company row without inserting, so nothing is stored when the table is
     * empty. saveCompanyInfoToDb is the delete-then-insert path.
     */
    public void saveCompanyInfo(UserCompany userCompany) {
        this.companyInfo = userCompany;
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", userCompany.getId());
        contentValues.put("user_id", userCompany.getUserId());
        contentValues.put("company_id", userCompany.getCompanyId());
        contentValues.put("post_id", userCompany.getPostId());
        contentValues.put("dept_id", userCompany.getDeptId());
        contentValues.put("name", userCompany.getName());
        contentValues.put("company_name", userCompany.getCompanyName());
        contentValues.put("company_manager_id", userCompany.getCompanyManagerId());
        contentValues.put("user_avatar", userCompany.getUserAvatar());
        contentValues.put("punch_notice", userCompany.getPunchNotice());
        contentValues.put("punch_week_notice", userCompany.getPunchWeekNotice());
        contentValues.put("punch_month_notice", userCompany.getPunchMonthNotice());
        contentValues.put("authe", userCompany.getAuthe());
        contentValues.put("website", userCompany.getWebsite());
        contentValues.put("legalPerson", userCompany.getLegalPerson());
        contentValues.put("uscCode", userCompany.getUscCode());
        contentValues.put("introduction", userCompany.getIntroduction());
        contentValues.put("systemNickname", userCompany.getSystemNickname());
        writeDb.update("sys_user_company", contentValues, null, null);
    }

    public void clearCompanyInfo() {
        writeDb.delete("sys_user_company", null, null);
    }

    /**
     * A null company clears both the table and the cache. Otherwise the single row is replaced and
     * cached.
     */
    public void saveCompanyInfoToDb(UserCompany userCompany) {
        if (userCompany == null) {
            writeDb.delete("sys_user_company", null, null);
            companyInfo = new UserCompany();
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", userCompany.getId());
        contentValues.put("user_id", userCompany.getUserId());
        contentValues.put("company_id", userCompany.getCompanyId());
        contentValues.put("post_id", userCompany.getPostId());
        contentValues.put("dept_id", userCompany.getDeptId());
        contentValues.put("name", userCompany.getName());
        contentValues.put("company_name", userCompany.getCompanyName());
        contentValues.put("company_manager_id", userCompany.getCompanyManagerId());
        contentValues.put("user_avatar", userCompany.getUserAvatar());
        contentValues.put("punch_notice", userCompany.getPunchNotice());
        contentValues.put("punch_week_notice", userCompany.getPunchWeekNotice());
        contentValues.put("punch_month_notice", userCompany.getPunchMonthNotice());
        contentValues.put("authe", userCompany.getAuthe());
        contentValues.put("website", userCompany.getWebsite());
        contentValues.put("legalPerson", userCompany.getLegalPerson());
        contentValues.put("uscCode", userCompany.getUscCode());
        contentValues.put("introduction", userCompany.getIntroduction());
        contentValues.put("systemNickname", userCompany.getSystemNickname());
        writeDb.delete("sys_user_company", null, null);
        writeDb.insert("sys_user_company", null, contentValues);
        companyInfo = userCompany;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sends the serialized user to each listed package. setPackage addresses one package, and only
     * receivers holding the named permission get the broadcast. The user is then written to
     * preferences.
     */
    public void broadcastLoginUser() {
        LoginUser loginUser = currentUser;
        if (loginUser != null) {
            for (String packageName : new String[]{"com.dingtong.crm", "com.dingtong.call"}) {
                Intent intent = new Intent("com.dingtong.SET_LOGIN_USER");
                intent.putExtra("user", JSON.toJSONString(currentUser));
                intent.setPackage(packageName);
                sendBroadcast(intent, "dingtong.saichuang.READ_LOGIN_USER");
            }
            saveUserToPrefs(loginUser);
        }
    }

    /**
     * apply writes to disk asynchronously, so the call returns before the write completes.
     */
    public void saveUserToPrefs(LoginUser loginUser) {
        SharedPreferences.Editor edit = getSharedPreferences("login_sp", Context.MODE_PRIVATE).edit();
        edit.putString("user", JSON.toJSONString(loginUser));
        edit.apply();
    }

    /**
     * column is used as the column name.
     */
    public void updateChatObjectField(Integer id, String column, Integer value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        writeDb.update("sys_chat_object", contentValues, "id = ?", new String[]{id.toString()});
    }

    public void updateChatTop(Integer id, Integer top) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("top", top);
        writeDb.update("sys_chat_object", contentValues, "id = ?", new String[]{id.toString()});
    }

    /**
     * The chat object's id must be non-null.
     */
    public void updateChatObjectLast(ChatObject chatObject) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_msg", chatObject.getLastMsg());
        contentValues.put("last_msg_id", chatObject.getLastMsgId());
        contentValues.put("read_status", chatObject.getReadStatus());
        contentValues.put("las_time", chatObject.getLasTime());
        writeDb.update("sys_chat_object", contentValues, "id = ?", new String[]{chatObject.getId().toString()});
    }

    /**
     * Unlike getConversationMessages, offset is a row offset, not a page number. For example,
     * offset = 40 returns the second block of 40.
     */
    public List<Message> getChatMessagesPaged(String chatObjId, int offset) {
        return cursorToMessages(readDb.rawQuery("select m.*,f.friend_avater friendAvatar from sys_message m " + "left join mail_friend f on f.user_id = m.to_id " + "and f.friend_id = m.from_id and f.is_deleted = 0 " + "where chat_obj_id = ? group by m.id order by create_time desc limit 40 offset ?", new String[]{chatObjId, String.valueOf(offset)}));
    }

    public void updateNoReading(Integer id, Integer noReading) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("no_reading", noReading);
        writeDb.update("sys_chat_object", contentValues, "id = ?", new String[]{id.toString()});
    }

    /**
     * All messages of one chat object, newest first. The friend join here goes through the chat
     * row's chat_id rather than the message's from_id.
     */
    public List<Message> getChatMessages(String chatObjId) {
        return cursorToMessages(writeDb.rawQuery("select m.*,f.friend_avater friendAvatar" + " from sys_message m " + " left join sys_chat_object c on c.id = m.chat_obj_id" + " left join mail_friend f on f.user_id = m.to_id" + " and f.friend_id = c.chat_id and f.is_deleted = 0 where chat_obj_id = ? group by m.id order by create_time desc", new String[]{chatObjId}));
    }

    /**
     * Page page of 20 messages from user fromId to the logged-in user, newest first. For example,
     * page = 1 is offset 20, rows 21 to 40. It needs a stored login, because the id comes from
     * loadLoginUser.
     */
    public List<Message> getMessagePage(int page, int fromId) {
        Cursor rawQuery = writeDb.rawQuery("select * from sys_message where from_id = ? and to_id = ?  order by create_time desc" + " limit 20 offset ?", new String[]{String.valueOf(fromId), loadLoginUser().getId().toString(), String.valueOf(page * 20)});
        ArrayList arrayList = new ArrayList();
        while (rawQuery.moveToNext()) {
            Message message = new Message();
            message.setId(rawQuery.getString(0));
            message.setFrom_avater(rawQuery.getString(1));
            message.setFrom_name(rawQuery.getString(2));
            message.setFrom_id(Integer.valueOf(rawQuery.getInt(3)));
            message.setTo_id(Integer.valueOf(rawQuery.getInt(4)));
            message.setTo_name(rawQuery.getString(5));
            message.setTo_avater(rawQuery.getString(6));
            message.setChat_type(rawQuery.getString(7));
            message.setType(rawQuery.getString(8));
            message.setData(rawQuery.getString(9));
            message.setCreate_time(Long.valueOf(rawQuery.getLong(10)));
            message.setRemove(Integer.valueOf(rawQuery.getInt(11)));
            message.setSendStatus(rawQuery.getString(12));
            MessageExt messageExt = new MessageExt();
            messageExt.setPoster(rawQuery.getString(13));
            messageExt.setDescription(rawQuery.getString(14));
            messageExt.setTime(Integer.valueOf(rawQuery.getInt(15)));
            messageExt.setAvater(rawQuery.getString(16));
            messageExt.setId(Integer.valueOf(rawQuery.getInt(17)));
            messageExt.setWidth(Integer.valueOf(rawQuery.getInt(18)));
            message.setChatObjId(Integer.valueOf(rawQuery.getInt(19)));
            messageExt.setAudioStatus(Integer.valueOf(rawQuery.getInt(20)));
            messageExt.setVersionId(Integer.valueOf(rawQuery.getInt(21)));
            messageExt.setPunchId(Integer.valueOf(rawQuery.getInt(22)));
            messageExt.setCompanyId(Integer.valueOf(rawQuery.getInt(23)));
            messageExt.setExId(Integer.valueOf(rawQuery.getInt(25)));
            messageExt.setSubName(rawQuery.getString(26));
            messageExt.setTypeName(rawQuery.getString(27));
            messageExt.setCusOrSupName(rawQuery.getString(28));
            messageExt.setLocationTitle(rawQuery.getString(29));
            messageExt.setLocationDetail(rawQuery.getString(30));
            messageExt.setLatitude(Double.valueOf(rawQuery.getDouble(31)));
            messageExt.setLongitude(Double.valueOf(rawQuery.getDouble(32)));
            message.setReplyContent(rawQuery.getString(33));
            message.setAtId(Integer.valueOf(rawQuery.getInt(34)));
            messageExt.setDeviceName(rawQuery.getString(35));
            messageExt.setDeviceNum(rawQuery.getString(36));
            messageExt.setDeviceState(Integer.valueOf(rawQuery.getInt(37)));
            messageExt.setStateDesc(rawQuery.getString(38));
            messageExt.setExceptionMsg(rawQuery.getString(39));
            messageExt.setRunTime(Double.valueOf(rawQuery.getDouble(40)));
            messageExt.setProNum(Long.valueOf(rawQuery.getLong(41)));
            message.setReplyMsgId(rawQuery.getString(42));
            messageExt.setToText(rawQuery.getString(43));
            // Only this reader fills the total_* fields, by column name, and attaches the punch
            // record when punchId is non-zero.
            messageExt.setTotalProNum(rawQuery.getLong(rawQuery.getColumnIndex("total_pro_num")));
            messageExt.setTotalPowerTime(rawQuery.getLong(rawQuery.getColumnIndex("total_power_time")));
            messageExt.setTotalRunTime(rawQuery.getDouble(rawQuery.getColumnIndex("total_run_time")));
            messageExt.setTotalPauseTime(rawQuery.getLong(rawQuery.getColumnIndex("total_pause_time")));
            if (!(messageExt.getPunchId() == null || messageExt.getPunchId() == 0)) {
                messageExt.setPunch(getPunchById(messageExt.getPunchId()));
            }
            message.setOptions(messageExt);
            arrayList.add(message);
        }
        rawQuery.close();
        return arrayList;
    }

    /**
     * Maps sys_message rows by position and closes the cursor. The query must select a
     * friendAvatar column. When that column is non-null, it replaces from_avater. Position 24 and
     * the total_* fields are not read.
     */
    public List<Message> cursorToMessages(net.sqlcipher.Cursor cursor) {
        ArrayList arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            Message message = new Message();
            message.setId(cursor.getString(0));
            message.setFrom_avater(cursor.getString(1));
            message.setFrom_name(cursor.getString(2));
            message.setFrom_id(Integer.valueOf(cursor.getInt(3)));
            message.setTo_id(Integer.valueOf(cursor.getInt(4)));
            message.setTo_name(cursor.getString(5));
            message.setTo_avater(cursor.getString(6));
            message.setChat_type(cursor.getString(7));
            message.setType(cursor.getString(8));
            message.setData(cursor.getString(9));
            message.setCreate_time(Long.valueOf(cursor.getLong(10)));
            message.setRemove(Integer.valueOf(cursor.getInt(11)));
            message.setSendStatus(cursor.getString(12));
            MessageExt messageExt = new MessageExt();
            messageExt.setPoster(cursor.getString(13));
            messageExt.setDescription(cursor.getString(14));
            messageExt.setTime(Integer.valueOf(cursor.getInt(15)));
            messageExt.setAvater(cursor.getString(16));
            messageExt.setId(Integer.valueOf(cursor.getInt(17)));
            messageExt.setWidth(Integer.valueOf(cursor.getInt(18)));
            message.setChatObjId(Integer.valueOf(cursor.getInt(19)));
            messageExt.setAudioStatus(Integer.valueOf(cursor.getInt(20)));
            messageExt.setVersionId(Integer.valueOf(cursor.getInt(21)));
            messageExt.setPunchId(Integer.valueOf(cursor.getInt(22)));
            messageExt.setCompanyId(Integer.valueOf(cursor.getInt(23)));
            messageExt.setExId(Integer.valueOf(cursor.getInt(25)));
            messageExt.setSubName(cursor.getString(26));
            messageExt.setTypeName(cursor.getString(27));
            messageExt.setCusOrSupName(cursor.getString(28));
            messageExt.setLocationTitle(cursor.getString(29));
            messageExt.setLocationDetail(cursor.getString(30));
            messageExt.setLatitude(Double.valueOf(cursor.getDouble(31)));
            messageExt.setLongitude(Double.valueOf(cursor.getDouble(32)));
            message.setReplyContent(cursor.getString(33));
            message.setAtId(Integer.valueOf(cursor.getInt(34)));
            messageExt.setDeviceName(cursor.getString(35));
            messageExt.setDeviceNum(cursor.getString(36));
            messageExt.setDeviceState(Integer.valueOf(cursor.getInt(37)));
            messageExt.setStateDesc(cursor.getString(38));
            messageExt.setExceptionMsg(cursor.getString(39));
            messageExt.setRunTime(Double.valueOf(cursor.getDouble(40)));
            messageExt.setProNum(Long.valueOf(cursor.getLong(41)));
            message.setReplyMsgId(cursor.getString(42));
            messageExt.setToText(cursor.getString(43));
            if (cursor.getString(cursor.getColumnIndex("friendAvatar")) != null) {
                message.setFrom_avater(cursor.getString(cursor.getColumnIndex("friendAvatar")));
            }
            message.setOptions(messageExt);
            arrayList.add(message);
        }
        cursor.close();
        return arrayList;
    }

    // chat (config/netty/DataHandlerAdapter): the new-friends screen's handler, told of friend
    // requests that arrive over the chat connection.
    public Handler videoHandler;

    public void setVideoHandler(Handler handler) {
        this.videoHandler = handler;
    }

    public Handler getVideoHandler() {
        return this.videoHandler;
    }
}
