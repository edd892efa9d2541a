/*
 * Wraps either the platform SQLite helper or the SQLCipher helper behind one API, choosing once in
 * the constructor by calling useAndroidSqLite(). Whichever inner helper is built forwards its
 * create and upgrade callbacks to the abstract onCreate and onUpgrade here, each time wrapping the
 * raw database in the adapter SQLiteDatabase. Only one of the two inner fields is ever set, and
 * every open and close call dispatches on whether the platform one is null. On the cipher path,
 * migrationToCipher works directly on the database file rather than through the inner helper: it
 * copies an existing file into an encrypted copy and swaps that copy into its place.
 */
package cn.rongcloud.rce.lib.db.adapter;

import android.content.Context;

import cn.rongcloud.rce.lib.log.RceLog;

import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

public abstract class SQLiteOpenHelper {
    protected static final String TAG = "SQLiteOpenHelper";
    /**
     * Set only when useAndroidSqLite() returned true; otherwise null, and the cipher helper below
     * is used instead.
     */
    private android.database.sqlite.SQLiteOpenHelper sqLiteOpenHelper;
    private net.sqlcipher.database.SQLiteOpenHelper cipherSqLiteOpenHelper;

    /**
     * useAndroidSqLite() runs here, inside the superclass constructor, so an override must not
     * depend on subclass instance fields, because they are not yet assigned at that point. On the
     * cipher path the native libraries are loaded before the cipher helper is built.
     */
    public SQLiteOpenHelper(final Context context, String name, final int version) {
        if (useAndroidSqLite()) {
            sqLiteOpenHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                    // Each callback wraps the raw database in a fresh adapter, so subclasses only
                    // ever see the adapter type, whichever backend is in use.
                    SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
                }

                @Override
                public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            };
        } else {
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
            cipherSqLiteOpenHelper = new net.sqlcipher.database.SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(net.sqlcipher.database.SQLiteDatabase db) {
                    SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
                }

                @Override
                public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {
                    SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
                }
            };
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);


    /**
     * 是否使用安卓默认数据库
     */
    protected abstract boolean useAndroidSqLite();

    /**
     * 获取加密数据库密码
     */
    protected abstract String getCipherPassword();

    /**
     * getCipherPassword() is called on every open rather than stored; on the platform path it is
     * never called.
     */
    public SQLiteDatabase getWritableDatabase() {
        return sqLiteOpenHelper != null
                ? new SQLiteDatabase(sqLiteOpenHelper.getWritableDatabase())
                : new SQLiteDatabase(cipherSqLiteOpenHelper.getWritableDatabase(getCipherPassword()));
    }

    public SQLiteDatabase getReadableDatabase() {
        return sqLiteOpenHelper != null
                ? new SQLiteDatabase(sqLiteOpenHelper.getReadableDatabase())
                : new SQLiteDatabase(cipherSqLiteOpenHelper.getReadableDatabase(getCipherPassword()));
    }

    /**
     * Closes whichever inner helper the constructor created.
     */
    public void close() {
        if (sqLiteOpenHelper != null) {
            sqLiteOpenHelper.close();
        } else {
            cipherSqLiteOpenHelper.close();
        }
    }

    /**
     * 迁移老数据库到加密数据库
     *
     * @param name     数据库名称
     * @param password 密码
     */
    public void migrationToCipher(Context context, String name, String password) throws IOException {

        // Migration only applies on the cipher path; on the platform path the file is left as it
        // is.
        if (useAndroidSqLite()) {
            return;
        }
        // 判断是否需要迁移
        if (!needMigration(context, name)) {
            return;
        }

        // The encrypted copy is first written to a temporary file in the cache directory and moves
        // over the original only after the export and the version copy have finished.
        File originalFile = context.getDatabasePath(name);
        if (originalFile.exists()) {
            File newFile = File.createTempFile("sqlCipherUtils", "tmp", context.getCacheDir());

            // The original is opened with the same empty key that needMigration uses for its
            // probe.
            net.sqlcipher.database.SQLiteDatabase db = net.sqlcipher.database.SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
            int version;
            // The password is inserted into the statement as text, so a value such as ab'c is sent
            // as 'ab''c', and a null password becomes the text null through String.valueOf.
            try {
                // 单引号转义，避免密码破坏 SQL 语句
                db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", newFile.getAbsolutePath(), String.valueOf(password).replace("'", "''")));
                // sqlcipher_export copies the schema and data of the open database into the
                // attached encrypted one, which is then detached.
                db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                db.rawExecSQL("DETACH DATABASE encrypted;");

                // The version is read from the original here so it can be written into the new
                // file after it is reopened.
                version = db.getVersion();
            } catch (RuntimeException e) {
                // On failure the temporary copy is deleted and the original file is left
                // untouched; the finally block closes the original connection in both cases.
                newFile.delete();
                throw e;
            } finally {
                db.close();
            }

            // Reopen the new file with the password and give it the original's version, so that
            // after the swap the helper's upgrade logic sees the same version as before.
            db = net.sqlcipher.database.SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), password, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
            db.setVersion(version);
            db.close();

            // The original is deleted first, and then the temporary file is renamed to its path.
            originalFile.delete();
            newFile.renameTo(originalFile);
        }
    }

    /**
     * Returns false when the file does not exist, or when opening it with the empty key throws.
     * Only a file that opens this way counts as needing migration, and the probe connection is
     * closed at once.
     */
    private boolean needMigration(Context context, String name) {
        boolean result = true;
        File originalFile = context.getDatabasePath(name);
        if (!originalFile.exists()) {
            result = false;
        } else {
            try {
                net.sqlcipher.database.SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE).close();
            } catch (Exception e) {
                //表已经迁移过，原库不能被打开
                KLog.i(TAG, e.toString());
                result = false;
            }
        }
        RceLog.d(TAG, "needMigration = " + result);
        return result;
    }

}
