package cn.rongcloud.rce.kit.iflytek;

/** The JSON a common app message card carries: its kind ("101" has no link), the page it opens, its title, text and button label. */
public class CommonMessageEntity {
    private String type;
    private String appUrl;
    private String title;
    private String content;
    private String buttonTip;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonTip() {
        return buttonTip;
    }

    public void setButtonTip(String buttonTip) {
        this.buttonTip = buttonTip;
    }
}
