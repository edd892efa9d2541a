package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of account: staff, visitor, robot or app. The value is what the server sends and t_staff keeps.
 */
public enum UserType {
    @SerializedName("0")
    STAFF(0),
    @SerializedName("1")
    VISITOR(1),
    @SerializedName("2")
    ROBOT(2),
    @SerializedName("3")
    APPLICATION(3);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value; STAFF when none has it.
     */
    public static UserType valueOf(int value) {
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}
