package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A company under the organisation, or an independent one.
 */
public enum CompanyType {
    @SerializedName("0")
    NORMAL(0),
    @SerializedName("1")
    INDEPENDENT(1);

    private final int value;

    CompanyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant with this value; NORMAL when none has it.
     */
    public static CompanyType getCompanyType(int value) {
        for (CompanyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
