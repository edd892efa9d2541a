package cn.rongcloud.rce.kit.ui.searchx.common;

/** A fragment that can take the back key: true when it used it. */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
