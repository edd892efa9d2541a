package cn.rongcloud.rce.kit.ui.contactx.common;

/** A department row was tapped. */
public interface OnOrganizationItemClickListener {
    void onDepartItemClick(String organizationId, String departmentId);
}
