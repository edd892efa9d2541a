/*
 * Holds one node of the organisation tree as decoded from JSON, with one shape for staff,
 * departments and companies; type tells which it is, and which fields matter depends on it. path
 * lists the steps from the top down to this node as OrganizationPathInfo entries, while parentId
 * with parentType points at the direct parent. Every field has a plain getter and setter with no
 * checks, so callers can also build or patch a node by hand.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A node under an organisation node: a staff member, a department or a company.
 */
public class OrganizationMemberInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("alias")
    private String alias;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("parent_id")
    private String parentId;
    /**
     * parentType is a bare int, unlike type, which decodes straight into OrganizationType; any
     * mapping of parentType to the enum is left to the caller.
     */
    @SerializedName("parent_type")
    private int parentType;
    @SerializedName("type")
    private OrganizationType type;
    /**
     * memberCount and executiveCount stay 0 when their keys are missing, which cannot be told
     * apart from a real count of zero.
     */
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("path")
    private List<OrganizationPathInfo> path;
    /**
     * companyType, type and path stay null when their keys are missing, so callers need null
     * checks before using them.
     */
    @SerializedName("company_type")
    private CompanyType companyType;
    /**
     * createDate and updateDate are read as plain long numbers; this class sets no unit for them.
     */
    @SerializedName("create_date")
    private long createDate;
    @SerializedName("update_date")
    private long updateDate;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("executive")
    private boolean executive;
    @SerializedName("executive_count")
    private int executiveCount;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public OrganizationType getType() {
        return type;
    }

    public void setType(OrganizationType type) {
        this.type = type;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    public void setCompanyType(CompanyType companyType) {
        this.companyType = companyType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isExecutive() {
        return executive;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive;
    }

    public int getExecutiveCount() {
        return executiveCount;
    }

    public void setExecutiveCount(int executiveCount) {
        this.executiveCount = executiveCount;
    }
}
