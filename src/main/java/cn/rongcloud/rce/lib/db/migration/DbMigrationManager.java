/*
 * Runs schema upgrades one version at a time, loading by reflection the migration class whose name
 * ends in the target version number.
 */
package cn.rongcloud.rce.lib.db.migration;

import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.log.RceLog;

public class DbMigrationManager {
    private final static String TAG = DbMigrationManager.class.getSimpleName();
    private final static String MIGRATION_CLASS_BASE_NAME = "cn.rongcloud.rce.lib.db.migration.MigrationTo_V";

    /**
     * Applies every step from oldVersion + 1 up to newVersion inclusive. For example, going from
     * 29 to 31 runs MigrationTo_V30 and then MigrationTo_V31. When oldVersion is already
     * newVersion or higher, no step runs.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        oldVersion++;
        while (oldVersion <= newVersion) {
            doUpgrade(db, oldVersion);
            oldVersion++;
        }
    }

    /**
     * The class must exist in this package, have a public no-argument constructor and implement
     * MigrationHelper. Any failure, including a missing class or an error inside the step, stops
     * the upgrade with a RuntimeException that names the target version.
     */
    private static void doUpgrade(SQLiteDatabase db, int newVersion) {
        String className = MIGRATION_CLASS_BASE_NAME + newVersion;
        try {
            MigrationHelper helper = (MigrationHelper) Class.forName(className).newInstance();
            helper.onUpgrade(db);
            RceLog.d(TAG, "doUpgrade to " + newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("db upgrade error, to version " + newVersion);
        }
    }
}
