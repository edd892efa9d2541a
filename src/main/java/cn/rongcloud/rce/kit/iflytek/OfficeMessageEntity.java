package cn.rongcloud.rce.kit.iflytek;

/** The JSON an office reminder (to-do or attendance) carries: its kind ("1001" to-do), the page it opens and the number of items. */
public class OfficeMessageEntity {
    private String type;
    private String appUrl;
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
