/*
 * Lets callers such as DbHelperCallback run the same SQL whether the user's store is plain or
 * encrypted with SQLCipher. The choice is fixed at construction. Each method tests the platform
 * field and otherwise uses the cipher field, and compiled statements come back wrapped in this
 * package's SQLiteStatement so the same split carries over.
 */
package cn.rongcloud.rce.lib.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Holds exactly one of the platform database and the SQLCipher database, like SQLiteStatement, and
 * hands each call to the one it holds.
 */
public class SQLiteDatabase {
    private android.database.sqlite.SQLiteDatabase sqLiteDatabase;
    private net.sqlcipher.database.SQLiteDatabase cipherSqLiteDatabase;

    /**
     * The argument must not be null: a null here leaves both fields null, and the first call then
     * fails with a NullPointerException in the cipher branch.
     */
    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase sqLiteDatabase) {
        this.sqLiteDatabase = sqLiteDatabase;
    }

    public SQLiteDatabase(net.sqlcipher.database.SQLiteDatabase sqLiteDatabase) {
        this.cipherSqLiteDatabase = sqLiteDatabase;
    }

    /**
     * Pair this with endTransaction() in a finally block. Changes are kept only if
     * setTransactionSuccessful() was called in between; otherwise they are rolled back.
     */
    public void beginTransaction() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.beginTransaction();
        } else {
            cipherSqLiteDatabase.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.setTransactionSuccessful();
        } else {
            cipherSqLiteDatabase.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.endTransaction();
        } else {
            cipherSqLiteDatabase.endTransaction();
        }
    }

    public void execSQL(String sql) {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.execSQL(sql);
        } else {
            cipherSqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * Either branch's cursor is returned as android.database.Cursor, so callers read and close it
     * the same way whichever store is held.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return sqLiteDatabase != null
                ? sqLiteDatabase.rawQuery(sql, selectionArgs)
                : cipherSqLiteDatabase.rawQuery(sql, selectionArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return sqLiteDatabase != null
                ? new SQLiteStatement(sqLiteDatabase.compileStatement(sql))
                : new SQLiteStatement(cipherSqLiteDatabase.compileStatement(sql));
    }

    /**
     * Returns the count of rows changed, as the wrapped database reports it; delete below does the
     * same.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return sqLiteDatabase != null
                ? sqLiteDatabase.update(table, values, whereClause, whereArgs)
                : cipherSqLiteDatabase.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return sqLiteDatabase != null
                ? sqLiteDatabase.delete(table, whereClause, whereArgs)
                : cipherSqLiteDatabase.delete(table, whereClause, whereArgs);
    }
}
