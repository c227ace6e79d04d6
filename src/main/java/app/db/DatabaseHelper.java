/*
 * Defines the encrypted SQLite schema for local user, chat, message, contact, group, company,
 * punch, menu and conversation data, using SQLCipher's open helper. A brand-new database runs
 * onCreate, which creates the tables and then adds columns and indexes in the same order the
 * upgrade path introduced them. An existing database runs onUpgrade, which walks numbered steps
 * from its stored version up to the current one. The two paths must stay in step: a schema change
 * needs an onUpgrade block and a matching statement in onCreate. columnExists lets an upgrade step
 * read the live schema before altering it.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Schema version given to SQLiteOpenHelper. When the stored version is lower, the helper calls
     * onUpgrade with the old value. Raising it to 67 means adding an oldVersion < 67 block to
     * onUpgrade and making the same change in onCreate.
     */
    public static int version = 66;
    /**
     * File name used by the one-argument constructor. The helper creates or opens a database file
     * of this name in the app's database directory.
     */
    public static String DATABASE_NAME = "dingtong.db";
    public static String PASSWORD = "YOUR_DB_PASSWORD";

    /**
     * Convenience constructor that opens the default file at the current schema version, with no
     * cursor factory.
     */
    public DatabaseHelper(Context context) {
        this(context, DATABASE_NAME, null, version);
    }

    /**
     * Passes the name, factory and version to the SQLCipher helper. The helper does not open the
     * file until a database is requested.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // SQLCipher's native libraries must be loaded before any encrypted database is opened.
        // Doing it in the constructor puts it ahead of any getWritableDatabase or
        // getReadableDatabase call made on this helper.
        SQLiteDatabase.loadLibs(context);
        StringBuilder sbuffer = new StringBuilder();
        sbuffer.append("CreateDB:");
        sbuffer.append("---------------");
        sbuffer.append(name);
        sbuffer.append("---------------");
        sbuffer.append("Success");
    }

    public boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean columnExists = false;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            // Resolved once before the loop. If the result has no name column this is -1, the
            // first getString throws, and the catch turns that into false.
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                // Stops at the first match; later rows are not read.
                if (name.equalsIgnoreCase(columnName)) {
                    columnExists = true;
                    break;
                }
            }
        } catch (Exception e) {
            // a failed lookup counts as "column not found"
        } finally {
            // Runs on a match, on no match and on failure alike, so the cursor is released on
            // every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnExists;
    }

    /**
     * Runs for a database that has no schema yet, and must leave the same schema an older database
     * reaches after upgrading to 66. Tables are created in the order onUpgrade first creates them.
     * Columns are then added with ALTER TABLE in upgrade order, so sys_message gets audioStatus,
     * versionId, punchId, company_id and status in the same sequence the oldVersion < 53 rebuild
     * uses. The backfill updates from onUpgrade are left out because every table starts empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The caller-supplied id is the integer primary key, an alias of the rowid, with no
        // autoincrement. onUpgrade alters login_user but never creates it, so a database being
        // upgraded must already contain this table.
        db.execSQL("create table login_user(" +
                "id integer " +
                "primary key ," +
                "username varchar," +
                "dt_num varchar," +
                "nickname varchar," +
                "avater varchar," +
                "sex varchar," +
                "birthday varchar," +
                "sign varchar," +
                "area varcahr," +
                "qr_code varchar," +
                "fans_number int," +
                "introduce varchar," +
                "ip_address varchar," +
                "token varchar" +
                ")");

        // onUpgrade never creates or alters used_face, so upgraded databases depend on it already
        // being present. AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("create table used_face(id integer " +
                "primary key autoincrement," +
                "user_id integer," +
                "face_name text)");

        // Same definition as the oldVersion < 3 step.
        db.execSQL("create table sys_chat_script(id integer " +
                "primary key," +
                "user_id integer," +
                "data text," +
                "createtime datetime" +
                ")");

        // One row per chat for a user. The top, dept_id, company_id, at, company_name, normal,
        // last_msg_id, read_status, conversationId and previousResponseId columns are appended
        // further down, in the order their upgrade steps add them.
        db.execSQL("create table sys_chat_object(" +
                "id integer " +
                "primary key autoincrement," +
                "user_id int," +
                "chat_id int," +
                "chat_type varchar," +
                "avater varchar," +
                "no_reading int," +
                "name varchar," +
                "last_msg varchar," +
                "las_time long" +
                ")");

        // Same definition as the oldVersion < 4 step. top, normal, company_name, is_deleted and
        // is_show_phone are appended below.
        db.execSQL("create table mail_friend(" +
                "id integer " +
                "primary key autoincrement," +
                "user_id int," +
                "friend_id int," +
                "lookme int," +
                "lookhim int," +
                "star int," +
                "isblack int," +
                "created_at varchar," +
                "updated_at varchar," +
                "phone varchar," +
                "remark varchar," +
                "friend_username varchar," +
                "friend_nickname varchar," +
                "friend_avater varchar," +
                "letter varchar" +
                ")");

        // Created directly with the composite primary key (id, chat_obj_id), which upgraded
        // databases only get through the oldVersion < 53 rebuild. The same message id can
        // therefore appear once per chat object. The base columns match the rebuilt table, with
        // card_id before width.
        db.execSQL("create table sys_message(" +
                "id varchar," +
                "from_avater varchar," +
                "from_name varchar," +
                "from_id int," +
                "to_id int," +
                "to_name varchar," +
                "to_avater varchar," +
                "chat_type varchar," +
                "type varchar," +
                "data varchar," +
                "create_time long," +
                "remove int," +
                "sendStatus int," +
                "poster varchar," +
                "description varchar," +
                "time int," +
                "card_avater varchar," +
                "card_id int," +
                "width int," +
                "chat_obj_id int " +
                ",PRIMARY KEY (id, chat_obj_id)" +
                ")");
        // Columns that upgrades add one version at a time are repeated here in step order rather
        // than written into the CREATE statements above.
        db.execSQL("alter table sys_message add column audioStatus int");
        db.execSQL("alter table mail_friend add column top int");
        db.execSQL("alter table mail_friend add column normal int");
        db.execSQL("alter table sys_chat_object add column top int");
        // Same definition as the oldVersion < 8 step.
        db.execSQL("create table mail_late_forward(" +
                "id " +
                "integer " +
                "primary key " +
                "autoincrement," +
                "user_id " +
                "integer," +
                "chat_object_id " +
                "integer" +
                ")");

        // add_type is part of the CREATE here. Upgraded databases get it from the oldVersion < 58
        // step as the last column, so column positions still agree.
        db.execSQL("create table mail_friends_request(" +
                "id integer " +
                "primary key," +
                "send_user_id " +
                "integer," +
                "accept_user_id " +
                "integer," +
                "createtime long," +
                "lookme integer, " +
                "lookhim integer," +
                "remark varchar," +
                "status integer," +
                "tips varchar," +
                "send_username varchar," +
                "send_nickname varchar," +
                "send_avater varchar," +
                "accept_nickname varchar," +
                "accept_avater varchar," +
                "add_type integer" +
                ")");

        // Same as the oldVersion < 10 step. dept_id, company_id and manager_update_group_name are
        // appended later in this method.
        db.execSQL("create table mail_group(" +
                "id " +
                "integer " +
                "primary key," +
                "name " +
                "varchar," +
                "avater " +
                "varchar," +
                "userId " +
                "integer," +
                "remark " +
                "varchar," +
                " inviteConfirm " +
                "integer," +
                "status " +
                "integer," +
                "created_at " +
                "varchar," +
                "updated_at " +
                "varchar," +
                "nickname " +
                "varchar," +
                "normal " +
                "integer," +
                "top " +
                "integer," +
                "showNickname " +
                "integer," +
                "group_user_id " +
                "integer" +
                ")");

        // login_user columns from upgrade steps 11, 12 and 14, in that order.
        db.execSQL("alter table login_user add column province varchar");
        db.execSQL("alter table login_user add column city varchar");
        db.execSQL("alter table login_user add column token_state int");
        db.execSQL("alter table login_user add column companyId int");
        // versionId comes from step 15, after audioStatus and before punchId. The step-53 copy
        // uses the same order.
        db.execSQL("alter table sys_message add column versionId int");
        // Same as the oldVersion < 16 step; the type column is appended further down.
        db.execSQL("create table find_demand_search_history(" +
                "id " +
                "integer " +
                "primary key " +
                "autoincrement," +
                "user_id " +
                "integer," +
                "content varchar" +
                ")");
        db.execSQL("alter table login_user add column company_name varchar");
        db.execSQL("alter table login_user add column company_manager_id int");
        db.execSQL("alter table login_user add column authe int");
        db.execSQL("alter table sys_message add column punchId int");
        db.execSQL("alter table mail_group add column dept_id int");
        db.execSQL("alter table mail_group add column company_id int");
        db.execSQL("alter table sys_chat_object add column dept_id int");
        db.execSQL("alter table sys_chat_object add column company_id int");
        db.execSQL("alter table sys_message add column company_id int");
        db.execSQL("create table sys_user_company(" +
                "id " +
                "integer " +
                "primary key," +
                "user_id " +
                "integer," +
                "company_id " +
                "integer," +
                "post_id " +
                "integer," +
                "dept_id " +
                "integer," +
                "name " +
                "varchar," +
                "company_name " +
                "varchar," +
                "company_manager_id " +
                "integer," +
                "user_avatar " +
                "varchar" +
                ")");
        // On upgrade, step 24 also sets type to 0 on every existing row. The table is empty here,
        // so no update is needed.
        db.execSQL("alter table find_demand_search_history add column type int");
        // On upgrade, step 25 backfills status = 1 for stored messages. That has nothing to act on
        // in a new database.
        db.execSQL("alter table sys_message add column status int");
        db.execSQL("alter table sys_message add column ex_id int");
        db.execSQL("alter table sys_message add column sub_name varchar");
        db.execSQL("alter table sys_message add column type_name varchar");
        db.execSQL("alter table sys_message add column cus_or_sup_name varchar");
        db.execSQL("alter table sys_message add column location_title varchar");
        db.execSQL("alter table sys_message add column location_detail varchar");
        db.execSQL("alter table sys_message add column latitude double");
        db.execSQL("alter table sys_message add column longitude double");
        db.execSQL("alter table sys_message add column reply_content text");
        db.execSQL("alter table sys_message add column at_id int");
        // Step 29 sets at to 0 on existing chat objects. Rows inserted later here get NULL unless
        // the inserting code supplies a value.
        db.execSQL("alter table sys_chat_object add column at int");
        db.execSQL("alter table login_user add column msg_notice int");
        db.execSQL("alter table login_user add column notice_detail int");
        db.execSQL("alter table sys_message add column device_name varchar");
        db.execSQL("alter table sys_message add column device_num varchar");
        db.execSQL("alter table sys_message add column device_state int");
        db.execSQL("alter table sys_message add column state_desc varchar");
        db.execSQL("alter table sys_message add column exception_msg varchar");
        db.execSQL("alter table sys_message add column run_time double");
        db.execSQL("alter table sys_message add column pro_num int");
        db.execSQL("alter table sys_message add column reply_msg_id varchar");
        db.execSQL("alter table sys_message add column to_text varchar");
        db.execSQL("alter table sys_message add column total_pro_num bigint");
        db.execSQL("alter table sys_message add column total_power_time bigint");
        db.execSQL("alter table sys_message add column total_run_time double");
        db.execSQL("alter table sys_message add column total_pause_time bigint");
        db.execSQL("alter table sys_chat_object add column company_name varchar");
        db.execSQL("alter table mail_friend add column company_name varchar");
        db.execSQL("alter table login_user add column expiration_time varchar");
        db.execSQL("alter table login_user add column vip_id int");
        // Same definition as the oldVersion < 39 step.
        db.execSQL("create table work_punch(" +
                "id " +
                "integer " +
                "primary key," +
                "user_id " +
                "integer," +
                "punch_group_name varchar," +
                "mode " +
                "integer," +
                "status " +
                "integer," +
                "place varchar," +
                "punch_time text," +
                "type " +
                "integer" +
                ")");
        // These are step 40's three notice columns and step 41's five columns. onUpgrade adds the
        // five only when authe is missing. The table was just created, so here they are always
        // added. systemNickname from step 63 follows.
        db.execSQL("alter table sys_user_company add column punch_notice int");
        db.execSQL("alter table sys_user_company add column punch_week_notice int");
        db.execSQL("alter table sys_user_company add column punch_month_notice int");
        db.execSQL("alter table sys_user_company add column authe int");
        db.execSQL("alter table sys_user_company add column website varchar");
        db.execSQL("alter table sys_user_company add column legalPerson varchar");
        db.execSQL("alter table sys_user_company add column uscCode varchar");
        db.execSQL("alter table sys_user_company add column introduction varchar");
        db.execSQL("alter table sys_user_company add column systemNickname varchar");
        // normal on sys_chat_object, from step 42.
        db.execSQL("alter table sys_chat_object add column normal int");
        // companyName and authe are declared at the end here. Upgraded databases receive these two
        // columns from steps 57 and 61.
        db.execSQL("create table sys_user(id integer " +
                "primary key ," +
                "username varchar," +
                "dt_num varchar," +
                "nickname varchar," +
                "avater varchar," +
                "sex varchar," +
                "birthday varchar," +
                "sign varchar," +
                "area varcahr," +
                "qr_code varchar," +
                "fans_number int," +
                "introduce varchar," +
                "ip_address varchar," +
                "token varchar," +
                "companyName varchar," +
                "authe int" +
                ")");
        // is_deleted must exist before idx_ids, which includes it, is created two statements
        // later. Creating an index on a missing column fails.
        db.execSQL("alter table mail_friend add column is_deleted int");

        // CREATE INDEX without IF NOT EXISTS fails if the name is already taken. Each index name
        // appears only once in this method.
        db.execSQL("CREATE INDEX idx_chatObjId ON sys_message (chat_obj_id)");
        db.execSQL("CREATE INDEX idx_ids ON mail_friend (user_id,friend_id,is_deleted)");

        // Same as the oldVersion < 47 step. order_num, marketing_show and component follow,
        // matching steps 48, 59 and 62.
        db.execSQL("create table sys_menu(" +
                "menu_id " +
                "integer " +
                "primary key," +
                "menu_name " +
                "varchar," +
                "icon_url " +
                "varchar," +
                "menu_belong int," +
                "user_id " +
                "int" +
                ")");
        db.execSQL("alter table sys_menu add column order_num int");
        db.execSQL("alter table sys_menu add column marketing_show int");
        db.execSQL("alter table sys_menu add column component varchar");
        // One row per (message_id, read_id) pair. The composite key rejects a second identical
        // pair under the default conflict handling.
        db.execSQL("CREATE TABLE sys_msg_read_record (message_id text NOT NULL,read_id integer NOT NULL,PRIMARY KEY (message_id, read_id))");
        // last_msg_id and read_status, the two sys_chat_object columns from step 49.
        db.execSQL("alter table sys_chat_object add column last_msg_id text");
        db.execSQL("alter table sys_chat_object add column read_status int");
        // Steps 50 and 51 for login_user, then step 52 for mail_friend.
        db.execSQL("alter table login_user add column real_name_authe int");
        db.execSQL("alter table login_user add column real_confine int");
        db.execSQL("alter table mail_friend add column is_show_phone int");
        // The three indexes of step 54. idx_data needs sys_message to exist, and so does every
        // sys_message index.
        db.execSQL("CREATE INDEX idx_remark ON mail_friend (remark)");
        db.execSQL("CREATE INDEX idx_name ON mail_group (name)");
        db.execSQL("CREATE INDEX idx_data ON sys_message (data)");
        // 给 sys_chat_object 表的 user_id 字段添加索引
        db.execSQL("CREATE INDEX idx_sys_chat_object_user_id ON sys_chat_object(user_id)");
        // 给 sys_chat_object 表的 las_time 字段添加索引
        db.execSQL("CREATE INDEX idx_sys_chat_object_las_time ON sys_chat_object(las_time)");
        // 给 sys_message 表的 chat_obj_id 字段添加索引
        db.execSQL("CREATE INDEX idx_sys_message_chat_obj_id ON sys_message(chat_obj_id)");
        // 给 sys_message 表的 data 和 type 字段添加复合索引
        db.execSQL("CREATE INDEX idx_sys_message_data_type ON sys_message(data, type)");
        // 给 mail_friend 表的 user_id、friend_id 和 is_deleted 字段添加复合索引
        db.execSQL("CREATE INDEX idx_mail_friend_user_friend_is_deleted ON mail_friend(user_id, friend_id, is_deleted)");

        // conversationId is added before previousResponseId, the order steps 56 and 64 use on
        // upgrade.
        db.execSQL("alter table sys_chat_object add column conversationId varchar");
        db.execSQL("alter table sys_chat_object add column previousResponseId varchar");
        db.execSQL("alter table sys_message add column conversationId varchar");
        // previousResponseId is declared after user_id. Upgraded databases append it in step 66
        // after user_id, so both paths end with the same column order.
        db.execSQL("create table sys_conversation(id varchar,title varchar,lastTime long,user_id int ,previousResponseId varchar ,PRIMARY KEY (id))");
        // manager_update_group_name on mail_group, from step 60.
        db.execSQL("alter table mail_group add column manager_update_group_name int");

    }

    /**
     * Applies every step whose threshold is above the stored version, in ascending order. A
     * database at 40 runs the blocks for 41 through 66; one at 65 runs only the last block.
     * newVersion is not read, so the target is wherever the last block leads. Apart from the
     * step-41 check, no statement is guarded by IF NOT EXISTS. Each block assumes the schema left
     * by the blocks before it, and fails if its table, column or index already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The first step in the chain: a database below 3 gains sys_chat_script here before any
        // later step runs.
        if (oldVersion < 3) {
            db.execSQL("create table sys_chat_script(" +
                    "id integer " +
                    "primary key," +
                    "user_id integer," +
                    "data text," +
                    "createtime datetime" +
                    ")");
        }

        // Creates both tables that later steps add columns and indexes to, so it must run before
        // steps 7, 21 and 44.
        if (oldVersion < 4) {
            db.execSQL("create table sys_chat_object(" +
                    "id integer " +
                    "primary key autoincrement," +
                    "user_id int," +
                    "chat_id int," +
                    "chat_type varchar," +
                    "avater varchar," +
                    "no_reading int," +
                    "name varchar," +
                    "last_msg varchar," +
                    "las_time long" +
                    ")");
            db.execSQL("create table mail_friend(" +
                    "id integer " +
                    "primary key autoincrement," +
                    "user_id int," +
                    "friend_id int," +
                    "lookme int," +
                    "lookhim int," +
                    "star int," +
                    "isblack int," +
                    "created_at varchar," +
                    "updated_at varchar," +
                    "phone varchar," +
                    "remark varchar," +
                    "friend_username varchar," +
                    "friend_nickname varchar," +
                    "friend_avater varchar," +
                    "letter varchar" +
                    ")");
        }

        // The first layout of sys_message, with id alone as the primary key and width before
        // card_id. The oldVersion < 53 block replaces it with the composite-key layout.
        if (oldVersion < 5) {
            db.execSQL("create table sys_message(" +
                    "id varchar " +
                    "primary key," +
                    "from_avater varchar," +
                    "from_name varchar," +
                    "from_id int," +
                    "to_id int," +
                    "to_name varchar," +
                    "to_avater varchar," +
                    "chat_type varchar," +
                    "type varchar," +
                    "data varchar," +
                    "create_time long," +
                    "remove int," +
                    "sendStatus int," +
                    "poster varchar," +
                    "description varchar," +
                    "time int," +
                    "card_avater varchar," +
                    "width int," +
                    "card_id int," +
                    "chat_obj_id int" +
                    ")");
        }

        // audioStatus is the first column appended to sys_message. The step-53 copy lists it right
        // after chat_obj_id.
        if (oldVersion < 6) {
            db.execSQL("alter table sys_message add column audioStatus int");
        }

        // Existing rows read NULL in all three new columns; no backfill is run.
        if (oldVersion < 7) {
            db.execSQL("alter table mail_friend add column top int");
            db.execSQL("alter table mail_friend add column normal int");
            db.execSQL("alter table sys_chat_object add column top int");
        }

        if (oldVersion < 8) {
            db.execSQL("create table mail_late_forward(" +
                    "id " +
                    "integer " +
                    "primary key " +
                    "autoincrement," +
                    "user_id " +
                    "integer," +
                    "chat_object_id " +
                    "integer" +
                    ")");
        }

        // Created without add_type, which the oldVersion < 58 step appends.
        if (oldVersion < 9) {
            db.execSQL("create table mail_friends_request(" +
                    "id integer " +
                    "primary key," +
                    "send_user_id " +
                    "integer," +
                    "accept_user_id " +
                    "integer," +
                    "createtime long," +
                    "lookme integer, " +
                    "lookhim integer," +
                    "remark varchar," +
                    "status integer," +
                    "tips varchar," +
                    "send_username varchar," +
                    "send_nickname varchar," +
                    "send_avater varchar," +
                    "accept_nickname varchar," +
                    "accept_avater varchar" +
                    ")");
        }

        if (oldVersion < 10) {
            db.execSQL("create table mail_group(" +
                    "id " +
                    "integer " +
                    "primary key," +
                    "name " +
                    "varchar," +
                    "avater " +
                    "varchar," +
                    "userId " +
                    "integer," +
                    "remark " +
                    "varchar," +
                    " inviteConfirm " +
                    "integer," +
                    "status " +
                    "integer," +
                    "created_at " +
                    "varchar," +
                    "updated_at " +
                    "varchar," +
                    "nickname " +
                    "varchar," +
                    "normal " +
                    "integer," +
                    "top " +
                    "integer," +
                    "showNickname " +
                    "integer," +
                    "group_user_id " +
                    "integer" +
                    ")");
        }

        if (oldVersion < 11) {
            db.execSQL("alter table login_user add column province varchar");
            db.execSQL("alter table login_user add column city varchar");
        }

        if (oldVersion < 12) {
            db.execSQL("alter table login_user add column token_state int");
        }

        // There is no WHERE clause, so every stored message gets sendStatus = 1 whatever its
        // previous value.
        if (oldVersion < 13) {
            db.execSQL("update sys_message set sendStatus = 1");
        }

        if (oldVersion < 14) {
            db.execSQL("alter table login_user add column companyId int");
        }

        if (oldVersion < 15) {
            db.execSQL("alter table sys_message add column versionId int");
        }

        // Its type column comes later, from step 24, together with a backfill.
        if (oldVersion < 16) {
            db.execSQL("create table find_demand_search_history(" +
                    "id " +
                    "integer " +
                    "primary key " +
                    "autoincrement," +
                    "user_id " +
                    "integer," +
                    "content varchar" +
                    ")");
        }

        if (oldVersion < 17) {
            db.execSQL("alter table login_user add column company_name varchar");
            db.execSQL("alter table login_user add column company_manager_id int");
            db.execSQL("alter table login_user add column authe int");
        }

        if (oldVersion < 18) {
            db.execSQL("alter table sys_message add column punchId int");
        }

        if (oldVersion < 19) {
            db.execSQL("alter table mail_group add column dept_id int");
            db.execSQL("alter table mail_group add column company_id int");
        }

        // There is no block for 20, so databases at 19 and 20 both go straight to this step.
        if (oldVersion < 21) {
            db.execSQL("alter table sys_chat_object add column dept_id int");
            db.execSQL("alter table sys_chat_object add column company_id int");
        }

        if (oldVersion < 22) {
            db.execSQL("alter table sys_message add column company_id int");
        }

        // The notice columns, authe, website, legalPerson, uscCode, introduction and
        // systemNickname come later, from steps 40, 41 and 63.
        if (oldVersion < 23) {
            db.execSQL("create table sys_user_company(" +
                    "id " +
                    "integer " +
                    "primary key," +
                    "user_id " +
                    "integer," +
                    "company_id " +
                    "integer," +
                    "post_id " +
                    "integer," +
                    "dept_id " +
                    "integer," +
                    "name " +
                    "varchar," +
                    "company_name " +
                    "varchar," +
                    "company_manager_id " +
                    "integer," +
                    "user_avatar " +
                    "varchar" +
                    ")");
        }

        // The new column is NULL on existing rows. The update with a null where clause sets type =
        // 0 on every row of find_demand_search_history.
        if (oldVersion < 24) {
            db.execSQL("alter table find_demand_search_history add column type int");
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", 0);
            db.update("find_demand_search_history", contentValues, null, null);
        }

        // Same pattern: every stored message gets status = 1 right after the column is added. Rows
        // inserted later take whatever value the inserting code writes.
        if (oldVersion < 25) {
            db.execSQL("alter table sys_message add column status int");
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", 1);
            db.update("sys_message", contentValues, null, null);
        }

        if (oldVersion < 26) {
            db.execSQL("alter table sys_message add column ex_id int");
            db.execSQL("alter table sys_message add column sub_name varchar");
            db.execSQL("alter table sys_message add column type_name varchar");
            db.execSQL("alter table sys_message add column cus_or_sup_name varchar");
        }

        if (oldVersion < 27) {
            db.execSQL("alter table sys_message add column location_title varchar");
            db.execSQL("alter table sys_message add column location_detail varchar");
            db.execSQL("alter table sys_message add column latitude double");
            db.execSQL("alter table sys_message add column longitude double");
        }

        if (oldVersion < 28) {
            db.execSQL("alter table sys_message add column reply_content text");
        }

        // at starts as NULL on existing chat objects, so the update sets it to 0 for all rows.
        // at_id on sys_message stays NULL.
        if (oldVersion < 29) {
            db.execSQL("alter table sys_message add column at_id int");

            db.execSQL("alter table sys_chat_object add column at int");
            db.execSQL("update sys_chat_object set at = 0");
        }

        if (oldVersion < 30) {
            db.execSQL("alter table login_user add column msg_notice int");
            db.execSQL("alter table login_user add column notice_detail int");
        }

        // Seven device columns in one step. All of them are copied by name in the step-53 rebuild.
        if (oldVersion < 31) {
            db.execSQL("alter table sys_message add column device_name varchar");
            db.execSQL("alter table sys_message add column device_num varchar");
            db.execSQL("alter table sys_message add column device_state int");
            db.execSQL("alter table sys_message add column state_desc varchar");
            db.execSQL("alter table sys_message add column exception_msg varchar");
            db.execSQL("alter table sys_message add column run_time double");
            db.execSQL("alter table sys_message add column pro_num int");
        }

        if (oldVersion < 32) {
            db.execSQL("alter table sys_message add column reply_msg_id varchar");
        }

        if (oldVersion < 33) {
            db.execSQL("alter table sys_message add column to_text varchar");
        }

        // Three bigint columns and one double. SQLite maps bigint to integer affinity and double
        // to real affinity.
        if (oldVersion < 34) {
            db.execSQL("alter table sys_message add column total_pro_num bigint");
            db.execSQL("alter table sys_message add column total_power_time bigint");
            db.execSQL("alter table sys_message add column total_run_time double");
            db.execSQL("alter table sys_message add column total_pause_time bigint");
        }

        if (oldVersion < 35) {
            db.execSQL("alter table sys_chat_object add column company_name varchar");
        }

        if (oldVersion < 36) {
            db.execSQL("alter table mail_friend add column company_name varchar");
        }

        if (oldVersion < 37) {
            db.execSQL("alter table login_user add column expiration_time varchar");
        }

        if (oldVersion < 38) {
            db.execSQL("alter table login_user add column vip_id int");
        }

        // Same definition as onCreate uses. No later step alters work_punch.
        if (oldVersion < 39) {
            db.execSQL("create table work_punch(" +
                    "id " +
                    "integer " +
                    "primary key," +
                    "user_id " +
                    "integer," +
                    "punch_group_name varchar," +
                    "mode " +
                    "integer," +
                    "status " +
                    "integer," +
                    "place varchar," +
                    "punch_time text," +
                    "type " +
                    "integer" +
                    ")");
        }

        if (oldVersion < 40) {
            db.execSQL("alter table sys_user_company add column punch_notice int");
            db.execSQL("alter table sys_user_company add column punch_week_notice int");
            db.execSQL("alter table sys_user_company add column punch_month_notice int");
        }

        // Only authe is checked. If it exists, all five alters are skipped together, so the step
        // assumes the five columns are either all present or all absent. Running it against a
        // table that already has authe leaves the table unchanged instead of throwing on a
        // duplicate column.
        if (oldVersion < 41) {
            if(!columnExists(db,"sys_user_company","authe")){
                db.execSQL("alter table sys_user_company add column authe int");
                db.execSQL("alter table sys_user_company add column website varchar");
                db.execSQL("alter table sys_user_company add column legalPerson varchar");
                db.execSQL("alter table sys_user_company add column uscCode varchar");
                db.execSQL("alter table sys_user_company add column introduction varchar");
            }
        }

        if (oldVersion < 42) {
            db.execSQL("alter table sys_chat_object add column normal int");
        }

        // Created without companyName and authe, which steps 57 and 61 append.
        if (oldVersion < 43) {
            db.execSQL("create table sys_user(id integer " +
                    "primary key ," +
                    "username varchar," +
                    "dt_num varchar," +
                    "nickname varchar," +
                    "avater varchar," +
                    "sex varchar," +
                    "birthday varchar," +
                    "sign varchar," +
                    "area varcahr," +
                    "qr_code varchar," +
                    "fans_number int," +
                    "introduce varchar," +
                    "ip_address varchar," +
                    "token varchar" +
                    ")");
        }

        // is_deleted must exist before step 46 builds idx_ids on it.
        if (oldVersion < 44) {
            db.execSQL("alter table mail_friend add column is_deleted int");
        }

        // Step 53 later drops the old sys_message, and DROP TABLE removes this index with it. Step
        // 55 indexes chat_obj_id again under another name.
        if (oldVersion < 45) {
            db.execSQL("CREATE INDEX idx_chatObjId ON sys_message (chat_obj_id)");
        }

        if (oldVersion < 46) {
            db.execSQL("CREATE INDEX idx_ids ON mail_friend (user_id,friend_id,is_deleted)");
        }

        if (oldVersion < 47) {
            db.execSQL("create table sys_menu(" +
                    "menu_id " +
                    "integer " +
                    "primary key," +
                    "menu_name " +
                    "varchar," +
                    "icon_url " +
                    "varchar," +
                    "menu_belong int," +
                    "user_id " +
                    "int" +
                    ")");
        }

        if (oldVersion < 48) {
            db.execSQL("alter table sys_menu add column order_num int");
        }

        // Creates the read-record table and adds two sys_chat_object columns that track the last
        // message and its read state.
        if (oldVersion < 49) {
            db.execSQL("CREATE TABLE sys_msg_read_record (message_id text NOT NULL,read_id integer NOT NULL,PRIMARY KEY (message_id, read_id))");
            db.execSQL("alter table sys_chat_object add column last_msg_id text");
            db.execSQL("alter table sys_chat_object add column read_status int");
        }

        if (oldVersion < 50) {
            db.execSQL("alter table login_user add column real_name_authe int");
        }

        if (oldVersion < 51) {
            db.execSQL("alter table login_user add column real_confine int");
        }

        if (oldVersion < 52) {
            db.execSQL("alter table mail_friend add column is_show_phone int");
        }

        // SQLite's ALTER TABLE cannot change a primary key. This step therefore builds a new table
        // keyed on (id, chat_obj_id), copies the rows, drops the old table and renames the new
        // one. The new table must list every column sys_message has gained through step 52; any
        // column left out loses its data when the old table is dropped. Later steps such as 56 add
        // columns to the renamed table in the usual way.
        if (oldVersion < 53) {
            db.execSQL("create table sys_message_tmp(" +
                    "id varchar," +
                    "from_avater varchar," +
                    "from_name varchar," +
                    "from_id int," +
                    "to_id int," +
                    "to_name varchar," +
                    "to_avater varchar," +
                    "chat_type varchar," +
                    "type varchar," +
                    "data varchar," +
                    "create_time long," +
                    "remove int," +
                    "sendStatus int," +
                    "poster varchar," +
                    "description varchar," +
                    "time int," +
                    "card_avater varchar," +
                    "card_id int," +
                    "width int," +
                    "chat_obj_id int," +
                    "audioStatus int," +
                    "versionId int," +
                    "punchId int," +
                    "company_id int," +
                    "status int," +
                    "ex_id int," +
                    "sub_name varchar," +
                    "type_name varchar," +
                    "cus_or_sup_name varchar," +
                    "location_title varchar," +
                    "location_detail varchar ," +
                    "latitude double," +
                    "longitude double ," +
                    "reply_content text ," +
                    "at_id int," +
                    "device_name varchar," +
                    "device_num varchar," +
                    "device_state int," +
                    "state_desc varchar," +
                    "exception_msg varchar," +
                    "run_time double," +
                    "pro_num int," +
                    "reply_msg_id varchar," +
                    "to_text varchar," +
                    "total_pro_num bigint," +
                    "total_power_time bigint," +
                    "total_run_time double," +
                    "total_pause_time bigint " +
                    ",PRIMARY KEY (id, chat_obj_id)" +
                    ")");
            // Columns are named on both sides, so the copy does not depend on the old column
            // order; step 5 put width before card_id. Old ids were unique on their own, so no (id,
            // chat_obj_id) pair can repeat and the insert cannot break the new key.
            db.execSQL("INSERT INTO sys_message_tmp (id, from_avater, from_name, from_id, to_id, to_name, to_avater, chat_type, type, data, create_time, remove, sendStatus, poster, description, time, card_avater, card_id, width, chat_obj_id, audioStatus, versionId, punchId, company_id, status, ex_id, sub_name, type_name, cus_or_sup_name, location_title, location_detail, latitude, longitude, reply_content, at_id, device_name, device_num, device_state, state_desc, exception_msg, run_time, pro_num, reply_msg_id, to_text, total_pro_num, total_power_time, total_run_time, total_pause_time) select id, from_avater, from_name, from_id, to_id, to_name, to_avater, chat_type, type, data, create_time, remove, sendStatus, poster, description, time, card_avater, card_id, width, chat_obj_id, audioStatus, versionId, punchId, company_id, status, ex_id, sub_name, type_name, cus_or_sup_name, location_title, location_detail, latitude, longitude, reply_content, at_id, device_name, device_num, device_state, state_desc, exception_msg, run_time, pro_num, reply_msg_id, to_text, total_pro_num, total_power_time, total_run_time, total_pause_time from sys_message");
            // Reached only if the copy succeeded, because a failing execSQL throws first. Dropping
            // the table also removes the indexes defined on it.
            db.execSQL("DROP TABLE sys_message");
            // The rename gives the copy the original name, so later steps and every query keep
            // addressing sys_message.
            db.execSQL("ALTER TABLE sys_message_tmp RENAME TO sys_message");
        }

        // These three indexes need mail_friend, mail_group and the rebuilt sys_message to exist,
        // which earlier steps ensure.
        if (oldVersion < 54) {
            db.execSQL("CREATE INDEX idx_remark ON mail_friend (remark)");
            db.execSQL("CREATE INDEX idx_name ON mail_group (name)");
            db.execSQL("CREATE INDEX idx_data ON sys_message (data)");
        }

        // Five indexes under new names. The sys_message indexes attach to the table rebuilt in
        // step 53.
        if (oldVersion < 55) {
            // 给 sys_chat_object 表的 user_id 字段添加索引
            db.execSQL("CREATE INDEX idx_sys_chat_object_user_id ON sys_chat_object(user_id)");
            // 给 sys_chat_object 表的 las_time 字段添加索引
            db.execSQL("CREATE INDEX idx_sys_chat_object_las_time ON sys_chat_object(las_time)");
            // 给 sys_message 表的 chat_obj_id 字段添加索引
            db.execSQL("CREATE INDEX idx_sys_message_chat_obj_id ON sys_message(chat_obj_id)");
            // 给 sys_message 表的 data 和 type 字段添加复合索引
            db.execSQL("CREATE INDEX idx_sys_message_data_type ON sys_message(data, type)");
            // 给 mail_friend 表的 user_id、friend_id 和 is_deleted 字段添加复合索引
            db.execSQL("CREATE INDEX idx_mail_friend_user_friend_is_deleted ON mail_friend(user_id, friend_id, is_deleted)");
        }


        // sys_conversation is created here without previousResponseId, which step 66 appends.
        if (oldVersion < 56) {
            db.execSQL("alter table sys_chat_object add column conversationId varchar");
            db.execSQL("alter table sys_message add column conversationId varchar");
            db.execSQL("create table sys_conversation(id varchar,title varchar,lastTime long,user_id int ,PRIMARY KEY (id))");
        }

        if (oldVersion < 57) {
            db.execSQL("alter table sys_user add column companyName varchar");
        }

        if (oldVersion < 58) {
            db.execSQL("alter table mail_friends_request add column add_type int");
        }

        if (oldVersion < 59) {
            db.execSQL("alter table sys_menu add column marketing_show int");
        }

        if (oldVersion < 60) {
            db.execSQL("alter table mail_group add column manager_update_group_name int");
        }

        // SQLite applies a column default to rows that already exist when the column is added, so
        // current sys_user rows read authe as 0 after this step.
        if (oldVersion < 61) {
            db.execSQL("alter table sys_user add column authe int DEFAULT 0");
        }

        if (oldVersion < 62) {
            db.execSQL("alter table sys_menu add column component varchar");
        }

        if (oldVersion < 63) {
            db.execSQL("alter table sys_user_company add column systemNickname varchar");
        }

        // previousResponseId follows conversationId from step 56 on sys_chat_object.
        if (oldVersion < 64) {
            db.execSQL("alter table sys_chat_object add column previousResponseId varchar");
        }

        // There is no block for 65, so a database at 64 or 65 runs only this statement to reach
        // version 66.
        if (oldVersion < 66) {
            db.execSQL("alter table sys_conversation add column previousResponseId varchar");
        }
    }
}
