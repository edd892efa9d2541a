// Stands in for the chat SDK's library (io.rong.imlib.model.RCEncryptedSession): one encrypted conversation's keys.
package io.rong.imlib.model;

public class RCEncryptedSession {
    /** The local and remote encryption ids joined by ";;;". */
    private String targetId;
    private String remoteEncId;
    private int encStatus;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getRemoteEncId() {
        return remoteEncId;
    }

    public void setRemoteEncId(String remoteEncId) {
        this.remoteEncId = remoteEncId;
    }

    public int getEncStatus() {
        return encStatus;
    }

    public void setEncStatus(int encStatus) {
        this.encStatus = encStatus;
    }
}
