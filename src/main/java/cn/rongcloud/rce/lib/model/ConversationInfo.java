/*
 * Holds one conversation's per-user settings as Gson reads them from the server's JSON. The
 * getters and setters copy values without checks, so a key the JSON lacks leaves a String null and
 * a boolean false.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server-kept settings of one conversation (t_conversation).
 */
public class ConversationInfo {
    @SerializedName("cid")
    private String targetId;
    @SerializedName("type")
    private int conversationType;
    @SerializedName("top")
    private boolean top;
    /**
     * The JSON key is dnd, not mute. The annotation, not the field name, sets the key Gson reads
     * and writes.
     */
    @SerializedName("dnd")
    private boolean mute;
    @SerializedName("bg")
    private String background;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
