/*
 * Upgrade step to schema version 30: drops and recreates t_invisible_organization, so any existing
 * table and its rows are replaced by an empty table with exactly these columns.
 */
package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

public class MigrationTo_V30 implements MigrationHelper {
    /**
     * _id is the local autoincrement key, id and type default to 0, and org_id may be null.
     */
    private static final String TABLE_INVISIBLE_ORGANIZATION =
            "CREATE TABLE IF NOT EXISTS t_invisible_organization (\n" +
                    "  `_id` INTEGER primary key autoincrement,\n" +
                    "  `id` INTEGER NOT NULL DEFAULT 0,\n" +
                    "  `type` TINYINT(4) NOT NULL DEFAULT 0,\n" +
                    "  `org_id` VARCHAR(36) NULL DEFAULT NULL" +
                    "  );";

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_invisible_organization");
        db.execSQL(TABLE_INVISIBLE_ORGANIZATION);
    }
}
