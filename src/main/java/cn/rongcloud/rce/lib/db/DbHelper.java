/*
 * Defines a per-user SQLite schema and hands out one shared database handle for it. The
 * constructor names the file from the user id and, when the SQLCipher helper class can be loaded,
 * calls migrationToCipher with a password supplied by the optional callback. onCreate runs every
 * CREATE statement in a single transaction, and onUpgrade runs the library migrations before the
 * callback's own. getWritableDatabase caches the first handle it gets, and getReadableDatabase
 * returns that same handle. sqliteEscape is a static helper that prepares user text for use inside
 * quoted SQL LIKE patterns.
 */
package cn.rongcloud.rce.lib.db;

import android.content.Context;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteOpenHelper;
import cn.rongcloud.rce.lib.db.migration.DbMigrationManager;
import cn.rongcloud.rce.lib.log.RceLog;

import com.socks.library.KLog;

import java.io.IOException;

/**
 * Public TABLE_NAME_* constants let other code name tables in queries, while the private CREATE
 * strings are used only inside this class. A null DbHelperCallback is allowed, and every use of it
 * is null-checked.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * getDatabaseName appends this suffix to the user id, so each user gets a separate database
     * file.
     */
    private static final String DB_NAME = "rce_db";
    /**
     * Passed to the parent constructor as the schema version, and onUpgrade receives it as
     * newVersion. Changes to the CREATE strings below reach only databases built by onCreate,
     * because CREATE TABLE IF NOT EXISTS leaves an existing table unchanged; older files need a
     * matching step in DbMigrationManager.
     */
    private static final int DB_VERSION = 31;
    public static final String TABLE_NAME_COMPANY = "t_company";
    public static final String TABLE_NAME_DEPARTMENT = "t_depart";
    public static final String TABLE_NAME_STAFF = "t_staff";
    public static final String TABLE_NAME_GROUP_MEMBER = "t_group_member";
    public static final String TABLE_NAME_GROUP = "t_group";
    public static final String TABLE_NAME_SETTING = "t_setting";
    public static final String TABLE_NAME_PIN_CONFIRMED = "t_pin_confirmed";
    /**
     * uid is UNIQUE, so a second insert with the same uid breaks the constraint unless the
     * caller's statement handles the conflict. Every NOT NULL column here has a default, so an
     * insert may omit any of them.
     */
    private static final String TABLE_STAFF = "CREATE TABLE IF NOT EXISTS t_staff (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `mobile` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `tel` VARCHAR(16) NULL ,\n" +
            "  `alias` VARCHAR(16) NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `depart_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `company_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `duty` VARCHAR(16) NULL ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL, \n" +
            "  `alias_pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `alias_pinyin_full` VARCHAR(256) NULL ,\n" +
            "  `supervisor_id` VARCHAR(36) NULL ,\n" +
            "  `user_type` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `supervisor_name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `executive_level` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `duty_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `duty_pinyin_full` VARCHAR(256) DEFAULT NULL, \n" +
            "  `extra` TEXT NULL DEFAULT NULL, \n" +
            "  `staff_no` VARCHAR(36) DEFAULT NULL \n" +
            "  );";
    /**
     * No IF NOT EXISTS clause, unlike INDEX_ORGANIZATION_MEMBER, so running it on a database that
     * already has index_staff_uid raises an SQL error.
     */
    private static final String INDEX_STAFF = "CREATE INDEX `index_staff_uid` ON t_staff(`uid`);";
    /**
     * unique(group_id, staff_id) lets a staff id appear in many groups but only once per group.
     * mute_status defaults to 0 when an insert leaves it out.
     */
    private static final String TABLE_GROUP_MEMBER = "CREATE TABLE IF NOT EXISTS t_group_member (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `staff_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `gorder` INTEGER NULL DEFAULT 0 ,\n" +
            "  `galias` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `status` TINYINT(4) NULL DEFAULT NULL, \n" +
            "  `mute_status` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "   unique(group_id, staff_id)   );";
    /**
     * max_count defaults to 10000 and member_count defaults to 0 when an insert does not set them.
     * The is_mute, is_verify and group_status flags and both permission columns default to 0.
     */
    private static final String TABLE_GROUP = "CREATE TABLE IF NOT EXISTS t_group (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE ,\n" +
            "  `name` VARCHAR(32) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `type` TINYINT(4) NULL DEFAULT NULL ,\n" +
            "  `depart_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `creator_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `notice` TEXT NULL DEFAULT NULL ,\n" +
            "  `notice_update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            "  `max_count` INTEGER NOT NULL DEFAULT 10000,\n" +
            "  `company_id` VARCHAR(36) NULL ,\n" +
            "  `pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `pinyin_full` VARCHAR(256) NULL, \n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `is_mute` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "  `is_verify` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "  `group_status` TINYINT(2) NOT NULL DEFAULT 0, \n" +
            "  `permission_invite_member` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `permission_publish_notice` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";
    /**
     * unique(parent_id, member_id) allows one row per member under each parent. The same member id
     * can still appear under several parents, with parent_type and type telling the rows apart.
     */
    private static final String TABLE_ORGANIZATION_MEMBER = "CREATE TABLE IF NOT EXISTS t_organization_member (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `parent_id` VARCHAR(36) NOT NULL,\n" +
            "  `parent_type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `member_id` VARCHAR(36) NULL DEFAULT NULL,\n" +
            "  `dorder` INTEGER NULL DEFAULT 0,\n" +
            "  `path`  VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0, \n" +
            "   `relation_type` INTEGER NOT NULL DEFAULT 0, \n" +
            "    unique(parent_id, member_id)   );";
    /**
     * The unique constraint on the table builds an index that starts with parent_id, and SQLite
     * cannot use it for lookups on member_id alone. This separate index on member_id serves those
     * lookups. IF NOT EXISTS makes it harmless to run again.
     */
    private static final String INDEX_ORGANIZATION_MEMBER = "CREATE INDEX IF NOT EXISTS `index_organization_member_id` " +
            "ON t_organization_member(`member_id`);";
    public static final String TABLE_NAME_ORGANIZATION_MEMBER = "t_organization_member";
    /**
     * parent_id is NOT NULL with DEFAULT 0, so a row inserted without a parent stores 0 rather
     * than failing. name has no default and must always be supplied.
     */
    private static final String TABLE_DEPARTMENT = "CREATE TABLE IF NOT EXISTS t_depart (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE ,\n" +
            "  `name` VARCHAR(16) NOT NULL ,\n" +
            "  `parent_id` VARCHAR(36) NOT NULL DEFAULT 0,\n" +
            "  `manager_id` VARCHAR(36) DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `depart_path` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `company_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `member_count` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";
    /**
     * level and hidden are nullable with no numeric default, so readers can get NULL from them.
     * The int_p1, int_p2 and type columns default to 0.
     */
    private static final String TABLE_COMPANY = "CREATE TABLE IF NOT EXISTS  t_company (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `full_name` VARCHAR(64) NULL DEFAULT NULL ,\n" +
            "  `address` VARCHAR(128) NULL DEFAULT NULL ,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `email` VARCHAR(64) NULL DEFAULT NULL,\n" +
            "  `phone` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `member_count` INTEGER  NOT NULL DEFAULT 0,\n" +
            "  `parent_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `group_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `group_manager_id` VARCHAR(36) NULL DEFAULT NULL ,\n" +
            "  `level` INTEGER NULL DEFAULT NULL, \n" +
            "  `hidden` INTEGER NULL DEFAULT NULL, \n" +
            "  `int_p1` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `int_p2` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `vchar_p3` VARCHAR(36) NULL DEFAULT NULL, \n" +
            "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `name_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) DEFAULT NULL \n" +
            "  );";
    /**
     * setting_type is UNIQUE, so the table holds at most one value/extra pair per setting type.
     */
    private static final String TABLE_SETTING = "CREATE TABLE IF NOT EXISTS t_setting (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `setting_type` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `value` VARCHAR DEFAULT NULL,\n" +
            "  `extra` VARCHAR DEFAULT NULL \n" +
            "  );";
    public static final String TABLE_NAME_FAV_GROUP = "t_fav_group";
    /**
     * group_id is UNIQUE, so a group appears at most once in this table.
     */
    private static final String TABLE_FAV_GROUP = "CREATE TABLE IF NOT EXISTS t_fav_group (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `group_id` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0   );";
    public static final String TABLE_NAME_FAV_CONTACT = "t_fav_contact";
    /**
     * contact_id is UNIQUE, so each contact is stored at most once here.
     */
    private static final String TABLE_FAV_CONTACT = "CREATE TABLE IF NOT EXISTS t_fav_contact (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `contact_id` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "   );";

    /**
     * serviceType is UNIQUE, so the table keeps exactly one version number per service type,
     * defaulting to 0.
     */
    private static final String TABLE_VERSION = "CREATE TABLE IF NOT EXISTS t_version (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `serviceType` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `version` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";
    public static final String TABLE_NAME_VERSION = "t_version";
    public static final String TABLE_NAME_CONVERSATION = "t_conversation";
    /**
     * unique(cid, type) lets the same cid appear once for each type, such as one row with type 0
     * and another with type 1. top and dnd default to 0.
     */
    private static final String TABLE_CONVERSATION = "CREATE TABLE IF NOT EXISTS t_conversation (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `cid` VARCHAR(36) NOT NULL, \n" +
            "  `type` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `top` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `dnd` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `bg` VARCHAR(256) NULL, \n" +
            "   unique(cid, type)   );";

    /**
     * The pin tables use the text uid as the primary key and have no autoincrement _id. delayed,
     * confirmed and send_sms are NOT NULL with DEFAULT NULL, so every insert must give them
     * explicit non-null values or SQLite rejects the row.
     */
    public static final String TABLE_NAME_PIN_MESSAGE = "t_pin_message";
    // pin_message，pin_inbox，和pin_outbox三张表的字段一样
    private static final String TABLE_PIN_MESSAGE = "CREATE TABLE IF NOT EXISTS t_pin_message (\n" +
            "`uid` VARCHAR(36) primary key ,\n" +
            "`creator_uid` INTEGER NOT NULL DEFAULT 0,\n" +
            "`title` VARCHAR(256),\n" +
            "`type` TINYINT(2) DEFAULT 0,\n" +
            "`content` TEXT DEFAULT NULL,\n" +
            "`create_dt` INTEGER DEFAULT 0,\n" +
            "`send_dt` INTEGER DEFAULT 0,\n" +
            "`confirm_dt` INTEGER DEFAULT 0,\n" +
            "`delayed` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`confirmed` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`delayed_send_dt` INTEGER DEFAULT NULL,\n" +
            "`delayed_sending_dt` INTEGER NOT NULL DEFAULT 0,\n" +
            "`send_sms` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`un_read_comment_count` INTEGER DEFAULT NULL,\n" +
            "`comment_count` INTEGER DEFAULT NULL,\n" +
            "`attachment_count` INTEGER DEFAULT NULL,\n" +
            "`un_confirm_count` INTEGER DEFAULT NULL,\n" +
            "`is_group_pin` TINYINT(2) DEFAULT 0,\n" +
            "`group_name` VARCHAR(256) DEFAULT NULL,\n" +
            "`group_uid` VARCHAR(256) DEFAULT NULL,\n" +
            "`send_sms_dt` INTEGER DEFAULT 0,\n" +
            "`send_tel` TINYINT(2) DEFAULT 0,\n" +
            "`confirmed_key` VARCHAR(256) DEFAULT NULL,\n" +
            "`confirmed_value` TEXT DEFAULT NULL\n" +
            ");";
    /**
     * Same column rules as t_pin_message. Inserts must supply delayed, confirmed and send_sms, and
     * uid alone identifies a row.
     */
    public static final String TABLE_NAME_PIN_INBOX = "t_pin_inbox";
    //    pin_inbox
    private static final String TABLE_PIN_INBOX = "CREATE TABLE IF NOT EXISTS t_pin_inbox (\n" +
            "`uid` VARCHAR(36) primary key ,\n" +
            "`creator_uid` INTEGER NOT NULL DEFAULT 0,\n" +
            "`title` VARCHAR(256),\n" +
            "`type` TINYINT(2) DEFAULT 0,\n" +
            "`content` TEXT DEFAULT NULL,\n" +
            "`create_dt` INTEGER DEFAULT 0,\n" +
            "`send_dt` INTEGER DEFAULT 0,\n" +
            "`confirm_dt` INTEGER DEFAULT 0,\n" +
            "`delayed` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`confirmed` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`delayed_send_dt` INTEGER DEFAULT NULL,\n" +
            "`delayed_sending_dt` INTEGER NOT NULL DEFAULT 0,\n" +
            "`send_sms` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`un_read_comment_count` INTEGER DEFAULT NULL,\n" +
            "`comment_count` INTEGER DEFAULT NULL,\n" +
            "`attachment_count` INTEGER DEFAULT NULL,\n" +
            "`un_confirm_count` INTEGER DEFAULT NULL,\n" +
            "`is_group_pin` TINYINT(2) DEFAULT 0,\n" +
            "`group_name` VARCHAR(256) DEFAULT NULL,\n" +
            "`group_uid` VARCHAR(256) DEFAULT NULL,\n" +
            "`send_sms_dt` INTEGER DEFAULT 0,\n" +
            "`send_tel` TINYINT(2) DEFAULT 0,\n" +
            "`confirmed_key` VARCHAR(256) DEFAULT NULL,\n" +
            "`confirmed_value` TEXT DEFAULT NULL\n" +
            ");";
    /**
     * Same rules again: the text uid is the key, and the three NOT NULL DEFAULT NULL flags must be
     * supplied on every insert.
     */
    public static final String TABLE_NAME_PIN_OUTBOX = "t_pin_outbox";
    //    pin_outbox
    private static final String TABLE_PIN_OUTBOX = "CREATE TABLE IF NOT EXISTS t_pin_outbox (\n" +
            "`uid` VARCHAR(36) primary key ,\n" +
            "`creator_uid` INTEGER NOT NULL DEFAULT 0,\n" +
            "`title` VARCHAR(256),\n" +
            "`type` TINYINT(2) DEFAULT 0,\n" +
            "`content` TEXT DEFAULT NULL,\n" +
            "`create_dt` INTEGER DEFAULT 0,\n" +
            "`send_dt` INTEGER DEFAULT 0,\n" +
            "`confirm_dt` INTEGER DEFAULT 0,\n" +
            "`delayed` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`confirmed` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`delayed_send_dt` INTEGER DEFAULT NULL,\n" +
            "`delayed_sending_dt` INTEGER NOT NULL DEFAULT 0,\n" +
            "`send_sms` TINYINT(2) NOT NULL DEFAULT NULL,\n" +
            "`un_read_comment_count` INTEGER DEFAULT NULL,\n" +
            "`comment_count` INTEGER DEFAULT NULL,\n" +
            "`attachment_count` INTEGER DEFAULT NULL,\n" +
            "`un_confirm_count` INTEGER DEFAULT NULL,\n" +
            "`is_group_pin` TINYINT(2) DEFAULT 0,\n" +
            "`group_name` VARCHAR(256) DEFAULT NULL,\n" +
            "`group_uid` VARCHAR(256) DEFAULT NULL,\n" +
            "`send_sms_dt` INTEGER DEFAULT 0,\n" +
            "`send_tel` TINYINT(2) DEFAULT 0,\n" +
            "`confirmed_key` VARCHAR(256) DEFAULT NULL,\n" +
            "`confirmed_value` TEXT DEFAULT NULL\n" +
            ");";
    //pin confirmed
    private static final String CREATE_TABLE_PIN_CONFIRMED = "CREATE TABLE IF NOT EXISTS t_pin_confirmed (\n" +
            " `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            " `uid` VARCHAR(256) DEFAULT NULL,\n" +
            " `confirmed_key` VARCHAR(256) DEFAULT NULL,\n" +
            " `confirmed_value` TEXT DEFAULT NULL,\n" +
            " `confirmed_count` INTEGER DEFAULT 0\n" +
            ");";


    //t_pin_receiver
    public static final String TABLE_NAME_PIN_RECEIVER = "t_pin_receiver";
    /**
     * user_id is nullable, and SQLite treats NULLs as distinct in a unique constraint. So
     * unique(user_id, pin_uid) blocks duplicate pairs only when user_id is set. confirmed must
     * always be given because its default is NULL.
     */
    private static final String TABLE_PIN_RECEIVER = "CREATE TABLE IF NOT EXISTS t_pin_receiver (\n" +
            "  `user_id` VARCHAR(36) ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL,\n" +
            "  `confirmed` TINYINT(2) NOT NULL DEFAULT NULL ,\n" +
            "  `confirm_dt` INTEGER NULL DEFAULT 0 ,\n" +
            "   unique(user_id, pin_uid)   );";

    public static final String TABLE_NAME_PIN_COMMENT = "t_pin_comment";
    /**
     * Keyed by the comment's own uid, and pin_uid is required. parent_comment_id may be NULL.
     */
    private static final String TABLE_PIN_COMMENT = "CREATE TABLE IF NOT EXISTS t_pin_comment (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `user_id` VARCHAR(36) NOT NULL ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL ,\n" +
            "  `parent_comment_id` VARCHAR(36) DEFAULT NULL ,\n" +
            "  `content` TEXT NULL DEFAULT NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_PIN_ATTACHMENT = "t_pin_attachment";
    /**
     * size is a nullable BIGINT with no numeric default, so readers must handle NULL.
     */
    private static final String TABLE_PIN_ATTACHMENT = "CREATE TABLE IF NOT EXISTS t_pin_attachment (\n" +
            "  `uid` VARCHAR(36) primary key ,\n" +
            "  `pin_uid` VARCHAR(36) NOT NULL ,\n" +
            "  `name` VARCHAR(1000) NULL ,\n" +
            "  `saved_name` VARCHAR(1000) NULL ,\n" +
            "  `mime_type` VARCHAR(256) NULL ,\n" +
            "  `size` BIGINT(20) NULL DEFAULT NULL ,\n" +
            "  `url` VARCHAR(1000) NULL ,\n" +
            "  `create_dt` INTEGER NULL DEFAULT 0 \n" +
            "  );";

    // 新朋友请求表
    public static final String TABLE_NAME_FRIEND_REQUEST = "t_friend_request";
    /**
     * uid is UNIQUE, so the table holds one request row per uid. state and read_state default to
     * 0.
     */
    private static final String TABLE_FRIEND_REQUEST = "CREATE TABLE IF NOT EXISTS t_friend_request(\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
            "  `requestId` VARCHAR(36) NULL DEFAULT NULL,\n" +
            "  `content` VARCHAR(128) NULL DEFAULT NULL,\n" +
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `read_state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "   );";

    // 好友表
    public static final String TABLE_NAME_FRIENDS = "t_friends";
    /**
     * uid is UNIQUE, so each friend appears at most once. is_both_friend defaults to 0 when not
     * set.
     */
    private static final String TABLE_FRIENDS = "CREATE TABLE IF NOT EXISTS t_friends(\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "   `uid` VARCHAR(36) NOT NULL UNIQUE, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `forder` INTEGER NULL DEFAULT 0 ,\n" +
            "  `is_both_friend` INTEGER NOT NULL DEFAULT 0    );";

    // 通话记录头表
    public static final String TABLE_NAME_CALL_LOG = "t_call_log";
    /**
     * uid is UNIQUE here, and detail_id is a plain nullable INTEGER with no foreign-key
     * constraint.
     */
    private static final String TABLE_CALL_LOG = "CREATE TABLE IF NOT EXISTS t_call_log (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR NOT NULL UNIQUE,\n" +
            "  `initiator` VARCHAR(36) DEFAULT NULL,\n" +
            "  `participant_ids` VARCHAR DEFAULT NULL,\n" +
            "  `participant_numbers` VARCHAR DEFAULT NULL,\n" +
            "  `portrait_url` VARCHAR(256) DEFAULT NULL ,\n" +
            "  `detail_id` INTEGER \n" +
            "  );";

    // 每次通话记录，有时间的
    public static final String TABLE_NAME_CALL_LOG_DETAIL = "t_call_log_detail";
    /**
     * uid is not unique in this table, so several rows may share one uid, unlike t_call_log where
     * uid is UNIQUE. call_type, call_status, start_time and duration all default to 0.
     */
    private static final String TABLE_CALL_LOG_DETAIL = "CREATE TABLE IF NOT EXISTS t_call_log_detail (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR NOT NULL, \n" +
            "  `call_type`  INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `call_status`  INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `start_time` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `duration` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    public static final String TABLE_NAME_ROBOT = "t_robot";
    /**
     * Holds a subset of the staff-style columns. uid is UNIQUE, and user_type defaults to 0.
     */
    private static final String TABLE_ROBOT = "CREATE TABLE IF NOT EXISTS t_robot (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `name_pinyin_initial` VARCHAR(160) NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) NULL, \n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL ,\n" +
            "  `user_type` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    // 搜索记录
    public static final String TABLE_NAME_SEARCH_HISTORY_RECORD = "t_search_record";
    /**
     * The column names are written in single quotes, which SQLite accepts as identifiers here, so
     * the columns are key_word and create_time. key_word is UNIQUE, so saving the same keyword
     * twice conflicts unless the insert handles the conflict.
     */
    private static final String TABLE_SEARCH_HISTORY_RECORD = "CREATE TABLE IF NOT EXISTS t_search_record (\n" +
            "  'key_word' VARCHAR(256) UNIQUE,\n" +
            "  'create_time' INTEGER NOT NULL DEFAULT 0\n" +
            "  );";

    // 删除用户 表
    public static final String TABLE_NAME_DEL_USER = "t_deleted_user";
    /**
     * uid is UNIQUE, with only name and the two portrait URLs stored for each uid.
     */
    private static final String TABLE_DEL_USER = "CREATE TABLE IF NOT EXISTS t_deleted_user (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `portrait_big_url` VARCHAR(256) NULL DEFAULT NULL \n" +
            "  );";
    // 公众号信息
    public static final String TABLE_NAME_PUBLIC_SERVICE = "t_public_service";
    /**
     * type defaults to 2, not 0, when an insert leaves it out. state, create_dt and update_dt
     * default to 0.
     */
    private static final String TABLE_PUBLIC_SERVICE = "CREATE TABLE IF NOT EXISTS t_public_service (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `name` VARCHAR(16) NULL DEFAULT NULL ,\n" +
            "  `portrait_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `description` VARCHAR DEFAULT NULL, \n" +
            "  `state` INTEGER NOT NULL DEFAULT 0, \n" +
            "  `create_dt` INTEGER NOT NULL DEFAULT 0 ,\n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 , \n" +
            "  `type` INTEGER NOT NULL DEFAULT 2, \n" +
            "  `home_page_url` VARCHAR(256) NULL DEFAULT NULL, \n" +
            "  `name_pinyin_initial` VARCHAR(160) DEFAULT NULL, \n" +
            "  `name_pinyin_full` VARCHAR(256) DEFAULT NULL \n" +
            "  );";
    // 公众号菜单表
    public static final String TABLE_NAME_PUBLIC_SERVICE_MENU = "t_public_service_menu";
    /**
     * menu_enable and input_enable default to 1, so a row inserted without them starts with both
     * enabled.
     */
    private static final String TABLE_PUBLIC_SERVICE_MENU = "CREATE TABLE IF NOT EXISTS t_public_service_menu (\n" +
            "  `_id` INTEGER primary key autoincrement ,\n" +
            "  `uid` VARCHAR(36) NOT NULL UNIQUE,\n" +
            "  `menu` VARCHAR DEFAULT NULL, \n" +
            "  `menu_enable` TINYINT(2) NOT NULL DEFAULT 1, \n" +
            "  `input_enable` TINYINT(2) NOT NULL DEFAULT 1, \n" +
            "  `update_dt` INTEGER NOT NULL DEFAULT 0 \n" +
            "  );";

    // 隐藏机构成员表
    public static final String TABLE_NAME_INVISIBLE_ORGANIZATION = "t_invisible_organization";
    /**
     * Has no unique constraint, so the same (id, type, org_id) combination can be stored more than
     * once.
     */
    private static final String TABLE_INVISIBLE_ORGANIZATION = "CREATE TABLE IF NOT EXISTS t_invisible_organization (\n" +
            "  `_id` INTEGER primary key autoincrement,\n" +
            "  `id` INTEGER NOT NULL DEFAULT 0,\n" +
            "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
            "  `org_id` VARCHAR(36) NULL DEFAULT NULL " +
            " );";

    /**
     * Set on the first getWritableDatabase call and returned unchanged afterwards.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * May be null. It supplies the cipher password and extra create/upgrade steps.
     */
    private DbHelperCallback dbHelperCallback;
    /**
     * Used to build the database file name, and returned as-is by getCurrentDbUserId.
     */
    private String dbUserId;

    /**
     * The callback must be assigned before migrationToCipher runs, because getCipherPassword reads
     * dbHelperCallback to build the password argument.
     */
    public DbHelper(Context context, String dbUserId, DbHelperCallback dbHelperCallback) {
        super(context, getDatabaseName(dbUserId), DB_VERSION);
        this.dbHelperCallback = dbHelperCallback;
        this.dbUserId = dbUserId;
        // The migration is attempted only when the SQLCipher helper class can be loaded.
        if (!useAndroidSqLite()) {
            try {
                // The database name is computed again with the same rule the super call used, so
                // both refer to the same file.
                migrationToCipher(context, getDatabaseName(dbUserId), getCipherPassword());
            } catch (IOException e) {
                // An IOException is only logged, so construction still succeeds and the helper
                // goes on with whatever file state the call left behind.
                KLog.i("SQLiteOpenHelper", e.toString());
            }
        }
    }

    @Override
    protected String getCipherPassword() {
        // A missing callback and a callback that returns null lead to the same fallback.
        String password = dbHelperCallback != null ? dbHelperCallback.onQueryPassword() : null;
        // Falls back to the fixed constant, so callers always get a non-null password.
        return password == null ? "DB_CIPHER_PASSWORD_PLACEHOLDER" : password;
    }

    /**
     * Probes the classpath each time it is called, and does not cache the result.
     */
    @Override
    protected boolean useAndroidSqLite() {
        try {
            // Class.forName both loads and initializes the class. Only its presence matters here,
            // and the returned Class is discarded.
            Class.forName("net.sqlcipher.database.SQLiteOpenHelper");
            // SQLCipher is available, so returning false selects the cipher path.
            return false;
        } catch (ClassNotFoundException e) {
            // Without the SQLCipher class, the plain Android SQLite path is used.
            return true;
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Only the first call reaches the parent. Later calls return the cached object even if the
        // parent would hand out a new one.
        if (sqLiteDatabase == null) {
            // Opening the database here can trigger onCreate or onUpgrade, depending on the stored
            // version.
            sqLiteDatabase = super.getWritableDatabase();
        }
        return sqLiteDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Reads go through the same cached writable handle, so readers and writers share one
        // database object.
        return getWritableDatabase();
    }

    /**
     * Single quotes are doubled so the word can sit inside a '...' SQL literal. /, [, ], % and _
     * each get a '/' prefix, which only takes effect in a LIKE clause that declares '/' as its escape
     * character. Example: "a_b'c" becomes "a/_b''c". A null keyWord throws NullPointerException.
     */
    public static String sqliteEscape(String keyWord) {
        // Quotes are doubled first. The later replacements add no quote characters, so this step
        // needs no particular position.
        keyWord = keyWord.replace("'", "''");
        // "/" must be doubled before the next four replacements add their own '/' prefixes, or
        // those prefixes would be doubled as well. For example, "50%/x" becomes "50/%//x", while
        // doing this step last would give "50//%//x".
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("_", "/_");
        return keyWord;
    }

    public String getCurrentDbUserId() {
        // Returns the id passed to the constructor unchanged, including null.
        return this.dbUserId;
    }

    public static String getDatabaseName(String dbUserId) {
        // Plain string concatenation: "u1" gives "u1_rce_db", and a null id gives "null_rce_db".
        return dbUserId + "_" + DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Wraps every CREATE statement and the callback's onCreate in one transaction, so they
        // commit together once setTransactionSuccessful is reached.
        db.beginTransaction();
        // 该版本的最终结构
        db.execSQL(TABLE_COMPANY);
        db.execSQL(TABLE_DEPARTMENT);
        db.execSQL(TABLE_ORGANIZATION_MEMBER);
        // Must come after TABLE_ORGANIZATION_MEMBER, because CREATE INDEX fails on a table that
        // does not yet exist.
        db.execSQL(INDEX_ORGANIZATION_MEMBER);
        db.execSQL(TABLE_GROUP);
        db.execSQL(TABLE_STAFF);
        db.execSQL(TABLE_GROUP_MEMBER);
        db.execSQL(TABLE_FAV_GROUP);
        db.execSQL(TABLE_FAV_CONTACT);
        db.execSQL(TABLE_VERSION);
        db.execSQL(TABLE_CONVERSATION);
        db.execSQL(TABLE_PIN_MESSAGE);
        db.execSQL(TABLE_PIN_INBOX);
        db.execSQL((TABLE_PIN_OUTBOX));
        db.execSQL(TABLE_PIN_RECEIVER);
        db.execSQL(TABLE_PIN_COMMENT);
        db.execSQL(TABLE_PIN_ATTACHMENT);
        db.execSQL(TABLE_FRIEND_REQUEST);
        db.execSQL(TABLE_FRIENDS);
        db.execSQL(TABLE_CALL_LOG);
        db.execSQL(TABLE_CALL_LOG_DETAIL);
        db.execSQL(TABLE_SETTING);
        db.execSQL(TABLE_ROBOT);
        db.execSQL(TABLE_SEARCH_HISTORY_RECORD);
        db.execSQL(TABLE_DEL_USER);
        db.execSQL(TABLE_PUBLIC_SERVICE);
        db.execSQL(TABLE_PUBLIC_SERVICE_MENU);
        db.execSQL(TABLE_INVISIBLE_ORGANIZATION);
        db.execSQL(CREATE_TABLE_PIN_CONFIRMED);
        // Runs after all library tables exist, so callback SQL can refer to them, and it shares
        // the same transaction.
        if (dbHelperCallback != null) {
            dbHelperCallback.onCreate(db);
        }
        // Marks the transaction for commit. Without this call, endTransaction would roll back
        // every table created above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs under the DB_NAME tag with the two version numbers, for example "onUpgrade : 30 ->
        // 31".
        RceLog.d(DB_NAME, "onUpgrade : " + oldVersion + " -> " + newVersion);
        db.beginTransaction();
        // Library migrations run before the callback, so the callback's upgrade sees the schema
        // already migrated to newVersion.
        DbMigrationManager.onUpgrade(db, oldVersion, newVersion);
        if (dbHelperCallback != null) {
            // Receives the same oldVersion and newVersion and runs inside the same transaction as
            // the library migrations.
            dbHelperCallback.onUpgrade(db, oldVersion, newVersion);
        }
        // Commits the library and callback migrations together when endTransaction runs.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
