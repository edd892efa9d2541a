/*
 * Reads and writes a version number for each service in the t_version table, keyed by the
 * ServiceType name. The synchronous read and the Handler-based read return different values when
 * nothing is found, and setVersion skips zero.
 */
package cn.rongcloud.rce.lib.db;

import android.database.Cursor;
import android.os.Handler;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteOpenHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;

import com.socks.library.KLog;

public class VersionHelper {

    /**
     * Constants are stored by name(), so renaming one leaves its stored row unreachable.
     */
    public enum ServiceType {
        FAV_GROUP, STAR_STAFF, STAFF_ALIAS, CONVERSATION, DEPARTMENT, DEPARTMENT_MEMBER, STAFF, FRIEND, FRIEND_REQUEST, COMPANY_VERSION, PUBLIC_SERVICE
    }

    /**
     * Returns 0 when the type has no row, and 0 is also the value setVersion refuses to write.
     */
    public static long getVersion(final SQLiteOpenHelper dbHelper, final ServiceType serviceType) {
        long version = 0;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT version from t_version where serviceType = ? ", new String[]{serviceType.name()});
        if (cursor.moveToFirst()) {
            version = cursor.getLong(cursor.getColumnIndex("version"));
        }
        cursor.close();
        return version;
    }


    /**
     * Queries on the Handler's thread and calls back there, yielding -1 when no row exists;
     * without a handler it reports -1 at once on the caller's thread and does not query.
     */
    public static void getVersion(final SQLiteOpenHelper dbHelper, final ServiceType serviceType, final Handler handler, final SimpleResultCallback<Long> callback) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT version from t_version where serviceType = ? ", new String[]{serviceType.name()});
                    long version = -1;
                    if (cursor.moveToFirst()) {
                        version = cursor.getLong(cursor.getColumnIndex("version"));
                    }
                    cursor.close();
                    callback.onSuccess(version);
                }
            });
        } else {
            callback.onSuccess(Long.valueOf(-1));
        }
    }

    public static void setVersion(SQLiteOpenHelper dbHelper, ServiceType serviceType, long version) {
        // Zero is never written, so it keeps its meaning of no stored version for the synchronous
        // reader.
        if (version == 0) {
            return;
        }
        try {
            // INSERT OR REPLACE overwrites an existing row only when the table's constraints
            // conflict on it; otherwise it adds a new row.
            SQLiteStatement stmt = dbHelper.getWritableDatabase().compileStatement("INSERT OR REPLACE INTO t_version(serviceType, version) VALUES(" + "?, " + "?)");
            stmt.bindString(1, serviceType.name());
            stmt.bindLong(2, version);
            stmt.executeInsert();
            stmt.close();
        } catch (Exception e) {
            KLog.e(VersionHelper.class.getSimpleName(), "setVersion: " + e.getMessage());
        }
    }
}
