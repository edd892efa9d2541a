/*
 * Moves one account record two ways. Gson builds it from a server reply by the keys in each
 * @SerializedName. Android's Parcelable contract carries it between components through
 * writeToParcel, the Parcel constructor and CREATOR. userType and state start as STAFF and NORMAL,
 * so a reply without those keys keeps them. In a parcel the two enums travel as their int values
 * with -1 for null, and the reading constructor turns -1 back into null and any other value into a
 * constant through the matching valueOf(int).
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A staff member (or visitor, robot, app account) as the server sends it and t_staff keeps it.
 * The text fields t_staff's writers bind without a null check (name, email, mobile, tel, the
 * portraits, company, duty, extra, extra3) start as "", so a reply that leaves one out still stores.
 */
public class StaffInfo implements Parcelable {
    /**
     * id, the department fields, managerId and the other fields without an initializer are null
     * when the reply leaves them out.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name = "";
    @SerializedName("alias")
    private String alias;
    @SerializedName("email")
    private String email = "";
    @SerializedName("mobile")
    private String mobile = "";
    @SerializedName("tel")
    private String tel = "";
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    @SerializedName("portrait_big_url")
    private String portraitBigUrl = "";
    @SerializedName("depart_id")
    private String departmentId;
    @SerializedName("depart_name")
    private String departmentName;
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("manager_id")
    private String managerId;
    @SerializedName("company_id")
    private String companyId = "";
    @SerializedName("duty")
    private String duty = "";
    /**
     * version and the two int extras are primitives, so a missing key reads as 0.
     */
    @SerializedName("version")
    private int version;
    @SerializedName("user_type")
    private UserType userType = UserType.STAFF;
    /**
     * state is matched the same way against StaffState's strings "0", "1" and "2"; an explicit
     * null replaces NORMAL with null.
     */
    @SerializedName("state")
    private StaffState state = StaffState.NORMAL;
    @SerializedName("executive")
    private boolean executive;
    @SerializedName("supervisor_id")
    private String supervisorId;
    @SerializedName("supervisor_name")
    private String supervisorName;
    @SerializedName("extra")
    private String extra = "";
    /**
     * The Java name differs from the JSON key, so trace int_p1, int_p2 and vchar_p3 in the reply
     * to find extra1, extra2 and extra3.
     */
    @SerializedName("int_p1")
    private int extra1;
    @SerializedName("int_p2")
    private int extra2;
    @SerializedName("vchar_p3")
    private String extra3 = "";
    @SerializedName("staff_no")
    private String staffNo;
    @SerializedName("code")
    private String code;
    /**
     * The four keyword fields and their getters keep the underscore names; renaming the field does
     * not change the key, which the annotation fixes.
     */
    @SerializedName("name_keyword_initial")
    private String name_keyword_initial;
    @SerializedName("name_keyword_full")
    private String name_keyword_full;
    @SerializedName("duty_keyword_initial")
    private String duty_keyword_initial;
    @SerializedName("duty_keyword_full")
    private String duty_keyword_full;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitBigUrl() {
        return portraitBigUrl;
    }

    public void setPortraitBigUrl(String portraitBigUrl) {
        this.portraitBigUrl = portraitBigUrl;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public StaffState getState() {
        return state;
    }

    public void setState(StaffState state) {
        this.state = state;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getExtra1() {
        return extra1;
    }

    public void setExtra1(int extra1) {
        this.extra1 = extra1;
    }

    public int getExtra2() {
        return extra2;
    }

    public void setExtra2(int extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName_keyword_initial() {
        return name_keyword_initial;
    }

    public void setName_keyword_initial(String name_keyword_initial) {
        this.name_keyword_initial = name_keyword_initial;
    }

    public String getName_keyword_full() {
        return name_keyword_full;
    }

    public void setName_keyword_full(String name_keyword_full) {
        this.name_keyword_full = name_keyword_full;
    }

    public String getDuty_keyword_initial() {
        return duty_keyword_initial;
    }

    public void setDuty_keyword_initial(String duty_keyword_initial) {
        this.duty_keyword_initial = duty_keyword_initial;
    }

    public String getDuty_keyword_full() {
        return duty_keyword_full;
    }

    public void setDuty_keyword_full(String duty_keyword_full) {
        this.duty_keyword_full = duty_keyword_full;
    }

    /**
     * The id under its user-facing name; the same field as getId.
     */
    public String getUserId() {
        return id;
    }

    /**
     * DELETED.equals(state) returns false for a null state, so a null from the parcel path or from
     * the reply counts as not deleted instead of throwing. DISABLED also counts as not deleted.
     */
    public boolean isDeleted() {
        return StaffState.DELETED.equals(state);
    }

    public enum StaffState {
        @SerializedName("0")
        NORMAL(0),
        @SerializedName("1")
        DISABLED(1),
        @SerializedName("2")
        DELETED(2);

        private final int value;

        StaffState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the three constants in order. An unknown number such as 7 falls through to NORMAL,
         * so a bad stored value reads as a normal account. This overloads the built-in
         * valueOf(String) and does not replace it.
         */
        public static StaffState valueOf(int value) {
            for (StaffState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Declared because the Parcel constructor exists. Without a no-argument constructor Gson would
     * create instances without running field initializers, and the "" and enum defaults would be
     * lost.
     */
    public StaffInfo() {
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so 0 is the right mask.
        return 0;
    }

    /**
     * Writes every field in declaration order; the Parcel constructor reads them back in the same
     * order, so the two change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(tel);
        dest.writeString(portraitUrl);
        dest.writeString(portraitBigUrl);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(departPath);
        dest.writeString(managerId);
        dest.writeString(companyId);
        dest.writeString(duty);
        dest.writeInt(version);
        // -1 marks a null userType; UserType values run from 0 to 3, so -1 never collides with a
        // real value.
        dest.writeInt(userType == null ? -1 : userType.getValue());
        // The same -1 marker covers a null state; StaffState values are 0, 1 and 2.
        dest.writeInt(state == null ? -1 : state.getValue());
        // The boolean goes out as a single byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (executive ? 1 : 0));
        dest.writeString(supervisorId);
        dest.writeString(supervisorName);
        dest.writeString(extra);
        dest.writeInt(extra1);
        dest.writeInt(extra2);
        dest.writeString(extra3);
        dest.writeString(staffNo);
        dest.writeString(code);
        dest.writeString(name_keyword_initial);
        dest.writeString(name_keyword_full);
        dest.writeString(duty_keyword_initial);
        dest.writeString(duty_keyword_full);
    }

    /**
     * Reads fields in exactly the writer's order; a single read out of turn shifts every later
     * field. A string written as null comes back null, and the "" default is not put back here.
     */
    protected StaffInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        alias = in.readString();
        email = in.readString();
        mobile = in.readString();
        tel = in.readString();
        portraitUrl = in.readString();
        portraitBigUrl = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        departPath = in.readString();
        managerId = in.readString();
        companyId = in.readString();
        duty = in.readString();
        version = in.readInt();
        int userTypeValue = in.readInt();
        // A stored 3 becomes APPLICATION. A value UserType doesn't know, such as 9, becomes STAFF
        // rather than failing.
        userType = userTypeValue == -1 ? null : UserType.valueOf(userTypeValue);
        int stateValue = in.readInt();
        // A stored 2 becomes DELETED, and an unknown value becomes NORMAL through
        // StaffState.valueOf(int).
        state = stateValue == -1 ? null : StaffState.valueOf(stateValue);
        executive = in.readByte() != 0;
        supervisorId = in.readString();
        supervisorName = in.readString();
        extra = in.readString();
        extra1 = in.readInt();
        extra2 = in.readInt();
        extra3 = in.readString();
        staffNo = in.readString();
        code = in.readString();
        name_keyword_initial = in.readString();
        name_keyword_full = in.readString();
        duty_keyword_initial = in.readString();
        duty_keyword_full = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances. newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel source) {
            return new StaffInfo(source);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}
