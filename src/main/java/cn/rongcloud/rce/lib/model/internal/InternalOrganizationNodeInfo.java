/*
 * Gson fills one record per member from snake_case keys: the member and its parent, the kind of
 * each, its state, its order, its path and two raw long timestamps. Gson builds it through the
 * implicit no-argument constructor, so the field initializers run first. A key that is absent from
 * the JSON therefore keeps its default rather than becoming null.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One changed membership of the organisation tree, as /organization/diff sends it.
 */
public class InternalOrganizationNodeInfo {
    @SerializedName("member_id")
    private String memberUid;
    @SerializedName("parent_id")
    private String parentUid;
    /**
     * Defaults that a missing key leaves in place: STAFF for "type", DEPARTMENT for "parent_type"
     * and NORMAL for "state".
     */
    @SerializedName("type")
    private OrganizationType memberType = OrganizationType.STAFF;
    @SerializedName("parent_type")
    private OrganizationType parentType = OrganizationType.DEPARTMENT;
    @SerializedName("state")
    private MemberState memberState = MemberState.NORMAL;
    @SerializedName("order")
    private int order;
    @SerializedName("path")
    private List<OrganizationPathInfo> path;
    /**
     * Kept as the raw int the server sends; nothing here maps it to named cases.
     */
    @SerializedName("relation_type")
    private int relationType;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;

    public String getMemberUid() {
        return memberUid;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    public OrganizationType getMemberType() {
        return memberType;
    }

    public void setMemberType(OrganizationType memberType) {
        this.memberType = memberType;
    }

    public OrganizationType getParentType() {
        return parentType;
    }

    public void setParentType(OrganizationType parentType) {
        this.parentType = parentType;
    }

    public MemberState getMemberState() {
        return memberState;
    }

    public void setMemberState(MemberState memberState) {
        this.memberState = memberState;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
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

    /**
     * Gson matches "state" against the serialized names "0" and "2", so a JSON 0 or 2 becomes
     * NORMAL or DELETED; the int value lets code convert in the other direction.
     */
    public enum MemberState {
        @SerializedName("0")
        NORMAL(0),
        @SerializedName("2")
        DELETED(2);

        private final int value;

        MemberState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An int overload beside the enum's implicit valueOf(String) that scans the constants in
         * order. Any unlisted value falls back to NORMAL rather than failing, so valueOf(1) and
         * valueOf(-5) both give NORMAL and valueOf(2) gives DELETED.
         */
        public static MemberState valueOf(int value) {
            for (MemberState item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return NORMAL;
        }
    }
}
