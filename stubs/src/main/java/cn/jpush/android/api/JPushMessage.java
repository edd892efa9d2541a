/*
 * Stand-in for the JPush client SDK's JPushMessage (cn.jpush.android.api): the result of an alias
 * operation.
 */
package cn.jpush.android.api;

/**
 * Holds an alias operation's sequence, alias and error code, fixed at construction.
 */
public class JPushMessage {
    private final int sequence;
    private final String alias;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias='" + alias + "', errorCode=" + errorCode + "}";
    }
}
