/*
 * Read-only holder for a push notification's title, content and nested PushDataInfo extras; it has
 * no setters, and toString prints all three.
 */
package cn.rongcloud.rce.lib.model;

public class PushData {
    private String n_title;
    private String n_content;
    private PushDataInfo n_extras;

    public String getN_title() {
        return n_title;
    }

    public String getN_content() {
        return n_content;
    }

    public PushDataInfo getN_extras() {
        return n_extras;
    }

    @Override
    public String toString() {
        return "PushData{" +
                "n_title='" + n_title + '\'' +
                ", n_content='" + n_content + '\'' +
                ", n_extras=" + n_extras +
                '}';
    }
}
