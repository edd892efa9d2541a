/*
 * Carries one department record between the server's JSON and the app. Gson maps each snake_case
 * key to a field through its annotation, and the getters and setters copy values in and out
 * without any check. Nothing here enforces the state codes, the parent link or the member count. A
 * key the JSON lacks leaves a String null and a number 0.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A department (t_depart). state 2 means deleted.
 */
public class DepartmentInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Holds the parent department's id; the class does not check that the parent exists or that
     * the chain of parents ends.
     */
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("manager_id")
    private String managerId;
    @SerializedName("portrait_url")
    private String portraitUrl;
    /**
     * Kept as the server sends it; the class neither builds the path from parentId nor parses it.
     */
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("company_id")
    private String companyId;
    /**
     * A plain int set from JSON; it is not counted from any member list here.
     */
    @SerializedName("member_count")
    private int memberCount;
    /**
     * Both timestamps are long and become 0 when the key is missing, so a real 0 cannot be told
     * apart from an absent value.
     */
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    /**
     * Stored as given; this class never compares or increments the version.
     */
    @SerializedName("version")
    private int version;
    /**
     * The keys int_p1, int_p2 and vchar_p3 differ from the field names extra1, extra2 and extra3.
     * The annotations keep the JSON names, so renaming the fields does not change the wire format.
     */
    @SerializedName("int_p1")
    private int extra1;
    @SerializedName("int_p2")
    private int extra2;
    @SerializedName("vchar_p3")
    private String extra3;
    /**
     * Read as a bare int. The class comment gives 2 as deleted, and callers must test for it
     * themselves, since nothing here filters deleted departments out.
     */
    @SerializedName("state")
    private int state;
    /**
     * These two fields keep their snake_case names in Java as well, so their getters and setters
     * carry the underscores.
     */
    @SerializedName("name_keyword_initial")
    private String name_keyword_initial;
    @SerializedName("name_keyword_full")
    private String name_keyword_full;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public long getCreateDt() {
        return createDt;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
}
