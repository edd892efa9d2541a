/*
 * Holds one company record that Gson fills from JSON, with snake_case keys mapped onto the fields
 * by @SerializedName. Identity is the id alone: equals and hashCode ignore every other field, so
 * two records with the same id but different names count as the same key. Defaults set in the
 * field declarations (empty names, NORMAL type) remain only for keys the JSON leaves out.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A company of the organisation (t_company). state 2 means deleted. Equal by id, since it is used as a map key.
 * name and fullName start as "", since t_company's writer binds them without a null check.
 */
public class CompanyInfo {
    @SerializedName("id")
    private String id;
    /**
     * Gson builds the object through the implicit no-argument constructor, so this "" stays when
     * "name" is absent from the JSON.
     */
    @SerializedName("name")
    private String name = "";
    @SerializedName("full_name")
    private String fullName = "";
    @SerializedName("address")
    private String address;
    @SerializedName("version")
    private int version;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_manager_id")
    private String groupManagerId;
    @SerializedName("level")
    private int level;
    @SerializedName("hidden")
    private int hidden;
    /**
     * The JSON keys int_p1, int_p2 and vchar_p3 land in extra1, extra2 and extra3, and the
     * annotations are the only link between the two sets of names.
     */
    @SerializedName("int_p1")
    private int extra1;
    @SerializedName("int_p2")
    private int extra2;
    @SerializedName("vchar_p3")
    private String extra3;
    @SerializedName("state")
    private int state;
    @SerializedName("type")
    private CompanyType companyType = CompanyType.NORMAL;
    /**
     * These two fields keep the JSON key spelling as their names, so their getters and setters
     * carry underscores too.
     */
    @SerializedName("name_keyword_initial")
    private String name_keyword_initial;
    @SerializedName("name_keyword_full")
    private String name_keyword_full;

    public String getId() {
        return id;
    }

    /**
     * setId changes the object's identity, since equals and hashCode use only id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupManagerId() {
        return groupManagerId;
    }

    public void setGroupManagerId(String groupManagerId) {
        this.groupManagerId = groupManagerId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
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

    public CompanyType getCompanyType() {
        return companyType;
    }

    public void setCompanyType(CompanyType companyType) {
        this.companyType = companyType;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than getClass lets a subclass instance equal a CompanyInfo with the
        // same id.
        if (!(o instanceof CompanyInfo)) {
            return false;
        }
        // Compares the ids null-safely: two records with null ids are equal, and a null id against
        // a non-null one is not.
        String otherId = ((CompanyInfo) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id, with 0 for null. Changing id while the object sits in
        // a HashMap or HashSet leaves it under the old hash, so later lookups miss it.
        return id == null ? 0 : id.hashCode();
    }
}
