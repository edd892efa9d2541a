/*
 * Plain mutable holder with a getter and a setter for each field and no checks; fields stay null
 * or 0 until set.
 */
package cn.rongcloud.rce.kit.ui.pin;

import cn.rongcloud.rce.lib.model.PinAttachmentInfo;

/** A row of PinGeneralListActivity: title, subtitle, picture (URL or default icon), attachment. */
public class ListItemModel {
    private String title;
    private String subtitle;
    private String portraitUrl;
    /**
     * A drawable resource id; 0 means none has been set.
     */
    private int defaultIcon;
    /**
     * The attachment behind the row; null for rows set up without one.
     */
    private PinAttachmentInfo attachmentInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public PinAttachmentInfo getAttachmentInfo() {
        return attachmentInfo;
    }

    public void setAttachmentInfo(PinAttachmentInfo attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }
}
