/*
 * Holds one friend's record as Gson reads it from JSON. It has profile fields such as name, phone
 * and department name, plus an alias, a user type and a mutual-friend flag. The accessors copy
 * values without any check.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend of the current user (t_friends joined with t_staff).
 */
public class FriendInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Stored apart from name. This class does not choose which of the two to display, so a caller
     * that wants the alias first must fall back to name itself.
     */
    @SerializedName("alias")
    private String alias;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("tel")
    private String tel;
    @SerializedName("depart_name")
    private String departmentName;
    /**
     * Starts as STAFF, so a record whose JSON lacks user_type reads as STAFF; a missing
     * is_both_friend likewise leaves bothFriend false.
     */
    @SerializedName("user_type")
    private UserType userType = UserType.STAFF;
    @SerializedName("is_both_friend")
    private boolean bothFriend;
    /**
     * These are boxed Long, unlike the long times in other models here, so they are null when the
     * JSON omits them. Unboxing them into a long without a null check throws a
     * NullPointerException.
     */
    @SerializedName("create_dt")
    private Long create_dt;
    @SerializedName("update_dt")
    private Long update_dt;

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

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public boolean isBothFriend() {
        return bothFriend;
    }

    public void setBothFriend(boolean bothFriend) {
        this.bothFriend = bothFriend;
    }

    public Long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(Long create_dt) {
        this.create_dt = create_dt;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }

    public void setUpdate_dt(Long update_dt) {
        this.update_dt = update_dt;
    }
}
