package cn.rongcloud.rce.kit.ui.contactx.portal;

/** The star contacts header was tapped: whether the list is now to be expanded. */
public interface OnStarContactCategoryItemClickListener {
    void onStarContactCategoryItemClick(boolean expand);
}
