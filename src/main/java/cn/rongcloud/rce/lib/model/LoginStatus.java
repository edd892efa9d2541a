package cn.rongcloud.rce.lib.model;

/**
 * The login state of a user on one platform (the title, e.g. "Login_Status_PC").
 */
public class LoginStatus {
    public enum LOGIN_STATUS {
        online,
        busy,
        left,
        offline;

        /**
         * "offline" gives offline; any other value, null included, gives online.
         */
        public static LOGIN_STATUS fromString(String value) {
            return offline.name().equals(value) ? offline : online;
        }
    }

    private String platform;
    private LOGIN_STATUS status;
    private long updateDt;

    public LoginStatus(String platform, LOGIN_STATUS status, long updateDt) {
        this.platform = platform;
        this.status = status;
        this.updateDt = updateDt;
    }

    public String getPlatform() {
        return platform;
    }

    public LOGIN_STATUS getStatus() {
        return status;
    }

    public long getUpdateDt() {
        return updateDt;
    }
}
