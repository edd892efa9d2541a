/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: the native library cannot load
 * on the JVM, so each call is handed on to android.database.sqlite. Passwords are accepted and not
 * used; the file is a plain SQLite database.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    private static final Pattern EXPORT = Pattern.compile("SELECT\\s+sqlcipher_export\\('([^']+)'\\)\\s*;?",
            Pattern.CASE_INSENSITIVE);

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing native to load here. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    /**
     * Runs a statement as written. sqlcipher_export('name') copies the main database into the
     * attached database of that name: the attached file is detached, filled by VACUUM INTO and
     * attached again, so the caller's own DETACH still finds it.
     */
    public void rawExecSQL(String sql) {
        Matcher m = EXPORT.matcher(sql.trim());
        if (!m.matches()) {
            db.execSQL(sql);
            return;
        }
        String name = m.group(1);
        String file = null;
        Cursor c = db.rawQuery("PRAGMA database_list", null);
        try {
            while (c.moveToNext()) {
                if (name.equalsIgnoreCase(c.getString(1))) {
                    file = c.getString(2);
                }
            }
        } finally {
            c.close();
        }
        if (file == null) {
            throw new android.database.sqlite.SQLiteException(String.format(Locale.ROOT, "no such database: %s", name));
        }
        db.execSQL("DETACH DATABASE " + name);
        new java.io.File(file).delete();
        db.execSQL("VACUUM main INTO ?", new Object[]{file});
        db.execSQL("ATTACH DATABASE ? AS " + name, new Object[]{file});
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public int update(String table, android.content.ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void close() {
        db.close();
    }
}
