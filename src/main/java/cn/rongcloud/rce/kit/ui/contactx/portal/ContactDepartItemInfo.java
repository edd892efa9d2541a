package cn.rongcloud.rce.kit.ui.contactx.portal;

/** A department row of the contact portal: the organization id and the text shown. */
public class ContactDepartItemInfo {
    private final String id;
    private final String text;

    public ContactDepartItemInfo(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
