package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

/**
 * One schema step; MigrationTo_V&lt;n&gt; brings a database from version n-1 to n.
 */
public interface MigrationHelper {
    void onUpgrade(SQLiteDatabase db);
}
