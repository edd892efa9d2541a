package cn.rongcloud.rce.lib;

/**
 * Result codes of the lib. Codes from 10000 up come in the "code" field of the server's replies
 * (10000 is success); HTTP statuses of failed requests map to the constants of the same number;
 * the negative ones are the lib's own.
 */
public enum RceErrorCode {
    SUCCESS(10000, "success"),
    UNKNOWN(-1, "unknown error"),
    NETWORK_ERROR(-2, "network error"),
    ARGUMENT_ERROR(-3, "argument error"),
    NOT_IMPLEMENT(-4, "not implemented"),
    NOT_SUPPORT(-5, "not supported"),
    PIN_GET_LIST_FROM_DB_ERROR(-6, "failed to read pins from the database"),

    INVALID_PARAMETER(400, "invalid parameter"),
    USER_UNAUTHORIZED(401, "unauthorized"),
    NOT_PERMITTED(403, "not permitted"),
    RONG_SERVER_FAILURE(500, "server failure"),

    MISC_FAILURE(10001, "failure"),
    USER_NO_LOGIN(10101, "not logged in"),
    USER_NOT_FOUND(10102, "user not found"),
    USER_USERNAME_PASSWORD_NOT_MATCH(10103, "user name and password do not match"),
    USER_BLOCKED(10104, "user blocked"),
    USER_DISABLED(10105, "user disabled"),
    USER_ACCOUNT_LOCKED(10106, "account locked"),
    USER_VERIFY_CODE_ERROR(10107, "wrong verification code"),
    USER_VERIFY_CODE_OVER_TIME(10108, "verification code expired"),
    USER_SEND_CODE_OVER_FREQUENCY(10109, "verification codes requested too often"),
    USER_INVALID_PHONE_NUMBER(10110, "invalid phone number"),
    USER_NAME_INVALID_FORMAT(10111, "invalid name"),
    DEVICES_LOCKED(10112, "device locked"),
    STAFF_NOT_FOUND(10201, "staff not found"),
    EAB_DEPART_NOT_FOUND(10301, "department not found"),
    GROUP_MEMBER_NOT_FOUND(10401, "group member not found"),
    FRIEND_NOT_FOUND(10501, "friend not found"),
    FRIEND_ALREADY_CREATED(10502, "already friends"),
    FRIEND_REQUEST_TIMEOUT(10503, "friend request expired"),
    PIN_NOT_RECEIVER(11415, "not a receiver of this pin"),
    PIN_CREATE_REFUSED(11420, "pin refused");

    private final int value;
    private final String message;
    private String serverMessage;

    RceErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        String text = serverMessage;
        return text != null ? text : message;
    }

    /**
     * The constant with this code, or UNKNOWN when none has it.
     */
    public static RceErrorCode valueOf(int code) {
        for (RceErrorCode errorCode : values()) {
            if (errorCode.value == code) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }

    /**
     * As valueOf(int); a non-empty message from the server replaces the constant's message until
     * the next such call for this code, so the text shown is the server's.
     */
    public static RceErrorCode valueOf(int code, String message) {
        RceErrorCode errorCode = valueOf(code);
        if (message != null && message.length() > 0 && errorCode != SUCCESS) {
            errorCode.serverMessage = message;
        } else {
            errorCode.serverMessage = null;
        }
        return errorCode;
    }
}
