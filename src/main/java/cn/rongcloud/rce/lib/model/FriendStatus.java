package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The state of a friend request: INVITE/ACCEPT from the current user's side, INVITED/ACCEPTED from the other side.
 */
public enum FriendStatus {
    @SerializedName("0")
    INVITE(0),
    @SerializedName("1")
    INVITED(1),
    @SerializedName("2")
    ACCEPT(2),
    @SerializedName("3")
    ACCEPTED(3),
    @SerializedName("4")
    TIME_OUT(4);

    private final int value;

    FriendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value; INVITE when none has it.
     */
    public static FriendStatus getFriendStatus(int value) {
        for (FriendStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return INVITE;
    }
}
