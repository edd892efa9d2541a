/*
 * Wraps a compiled statement from either the platform SQLite or SQLCipher, so callers use one type
 * whichever backend the helper chose. Each constructor sets only one of the two fields, and every
 * method forwards to the platform statement when it is set and otherwise to the cipher one.
 */
package cn.rongcloud.rce.lib.db.adapter;

public class SQLiteStatement {
    private android.database.sqlite.SQLiteStatement sqLiteStatement;
    private net.sqlcipher.database.SQLiteStatement cipherSqLiteStatement;


    public SQLiteStatement(android.database.sqlite.SQLiteStatement sqLiteStatement) {
        this.sqLiteStatement = sqLiteStatement;
    }

    public SQLiteStatement(net.sqlcipher.database.SQLiteStatement sqLiteStatement) {
        this.cipherSqLiteStatement = sqLiteStatement;
    }

    public void execute() {
        if (sqLiteStatement != null) {
            sqLiteStatement.execute();
        } else {
            cipherSqLiteStatement.execute();
        }
    }

    /**
     * Returns the number of rows changed by an UPDATE or DELETE statement.
     */
    public int executeUpdateDelete() {
        return sqLiteStatement != null
                ? sqLiteStatement.executeUpdateDelete()
                : cipherSqLiteStatement.executeUpdateDelete();
    }

    /**
     * Returns the row id of the inserted row, or -1 if the insert failed.
     */
    public long executeInsert() {
        return sqLiteStatement != null
                ? sqLiteStatement.executeInsert()
                : cipherSqLiteStatement.executeInsert();
    }

    /**
     * Parameter indexes start at 1, as in the wrapped statements; a bound value stays in place
     * across executions until clearBindings is called.
     */
    public void bindLong(int index, long value) {
        if (sqLiteStatement != null) {
            sqLiteStatement.bindLong(index, value);
        } else {
            cipherSqLiteStatement.bindLong(index, value);
        }
    }

    public void bindDouble(int index, double value) {
        if (sqLiteStatement != null) {
            sqLiteStatement.bindDouble(index, value);
        } else {
            cipherSqLiteStatement.bindDouble(index, value);
        }
    }

    public void bindString(int index, String value) {
        if (sqLiteStatement != null) {
            sqLiteStatement.bindString(index, value);
        } else {
            cipherSqLiteStatement.bindString(index, value);
        }
    }

    public void clearBindings() {
        if (sqLiteStatement != null) {
            sqLiteStatement.clearBindings();
        } else {
            cipherSqLiteStatement.clearBindings();
        }
    }

    /**
     * Releases the wrapped statement; do not use this wrapper after it is closed.
     */
    public void close() {
        if (sqLiteStatement != null) {
            sqLiteStatement.close();
        } else {
            cipherSqLiteStatement.close();
        }
    }
}
