package cn.rongcloud.rce.kit.ui.picker.organization;

/** How a person or a group of people stands in a pick. */
public enum CheckStatus {
    CHECKED,
    UN_CHECKED,
    PART_CHECKED,
    UN_CHECKABLE,
    DISABLED,
    PART_UNCHECKABLE
}
