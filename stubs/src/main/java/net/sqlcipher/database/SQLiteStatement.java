/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: hands each call on to
 * android.database.sqlite.SQLiteStatement.
 */
package net.sqlcipher.database;

/**
 * Only these calls are passed on; SQLCipher's statement also has bindNull, bindBlob,
 * simpleQueryForLong and simpleQueryForString.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void execute() {
        statement.execute();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void close() {
        statement.close();
    }
}
