package cn.rongcloud.rce.kit.ui.contactx.portal;

/** Tap on the other companies row. */
public interface OnOtherCompanyItemClickListener {
    void onOtherCompanyItemClick();
}
