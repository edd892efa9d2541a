package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of organisation node. Values equal ordinals, since stored paths are read back through values()[n].
 */
public enum OrganizationType {
    @SerializedName("0")
    STAFF(0),
    @SerializedName("1")
    DEPARTMENT(1),
    @SerializedName("2")
    NORMAL_COMPANY(2),
    @SerializedName("3")
    INDEPENDENT_COMPANY(3);

    private final int value;

    OrganizationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value; STAFF when none has it.
     */
    public static OrganizationType valueOf(int value) {
        for (OrganizationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}
