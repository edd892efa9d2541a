package cn.rongcloud.rce.kit.ui.contactx.common;

/** The company header row was tapped: its id and whether it is now to be expanded. */
public interface OnCompanyCategoryItemClickListener {
    void onCompanyCategoryItemClick(String companyId, boolean expand);
}
