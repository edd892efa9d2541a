/*
 * Upgrade step to schema version 31: rebuilds three tables that share one column layout and adds a
 * confirmation table. t_pin_message, t_pin_inbox and t_pin_outbox are each dropped and recreated
 * from the same template, so their existing rows are discarded. t_pin_confirmed is only created if
 * it is absent, so an existing one keeps its rows and its current columns.
 */
package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

import com.socks.library.KLog;

public class MigrationTo_V31 implements MigrationHelper {
    /**
     * Template with a single %s for the table name, filled in by String.format; uid is the primary
     * key. The columns declared NOT NULL with DEFAULT NULL must be given a value on every insert,
     * or the insert fails the constraint.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %s (\n" +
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
     * Each row gets a local autoincrement _id; uid has no unique constraint here, so several
     * confirmation rows can share one uid.
     */
    private static final String CREATE_TABLE_PIN_CONFIRMED = "CREATE TABLE IF NOT EXISTS t_pin_confirmed (\n" +
            " `_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            " `uid` VARCHAR(256) DEFAULT NULL,\n" +
            " `confirmed_key` VARCHAR(256) DEFAULT NULL,\n" +
            " `confirmed_value` TEXT DEFAULT NULL,\n" +
            " `confirmed_count` INTEGER DEFAULT 0\n" +
            ");";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        KLog.i();
        // Each drop runs before its create, because CREATE TABLE IF NOT EXISTS alone would keep an
        // older table with its old layout.
        db.execSQL("DROP TABLE IF EXISTS t_pin_message");
        db.execSQL(String.format(CREATE_TABLE, "t_pin_message"));
        db.execSQL("DROP TABLE IF EXISTS t_pin_inbox");
        db.execSQL(String.format(CREATE_TABLE, "t_pin_inbox"));
        db.execSQL("DROP TABLE IF EXISTS t_pin_outbox");
        db.execSQL(String.format(CREATE_TABLE, "t_pin_outbox"));
        // Unlike the three tables above, this one is not dropped first, so it is only created when
        // it does not already exist.
        db.execSQL(CREATE_TABLE_PIN_CONFIRMED);
    }
}
