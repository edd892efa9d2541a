package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply to a login: the IM token, the user and the state of the user's other devices. On a
 * refused login it carries the retry count and, for a locked account, when the lock ends.
 */
public class LoginInfo {
    @SerializedName("token")
    private String token;
    @SerializedName("staff")
    private StaffInfo staffInfo;
    @SerializedName("user_type")
    private UserType userType = UserType.STAFF;
    @SerializedName("pwd_security")
    private int pwdSecurity;
    @SerializedName("mobile_access")
    private boolean mobileAccess = true;
    @SerializedName("login_status")
    private List<LoginStatusEntity> loginStatus;
    @SerializedName("retry_count")
    private int retryCount;
    @SerializedName("unlock_expired_time")
    private long unlockExpiredTime;

    public String getToken() {
        return token;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public UserType getUserType() {
        return userType;
    }

    public int getPwdSecurity() {
        return pwdSecurity;
    }

    public boolean getMobileAccess() {
        return mobileAccess;
    }

    public List<LoginStatusEntity> getLoginStatus() {
        return loginStatus;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getUnlockExpiredTime() {
        return unlockExpiredTime;
    }

    /**
     * The login state of the user on one platform; title names the platform, e.g.
     * "Login_Status_PC", value is "online" or "offline".
     */
    public static class LoginStatusEntity {
        @SerializedName("type")
        private int type;
        @SerializedName("target_id")
        private String targetId;
        @SerializedName("title")
        private String title;
        @SerializedName("value")
        private String value;
        @SerializedName("update_dt")
        private long updateDt;

        public LoginStatusEntity(int type, String targetId, String title, String value, long updateDt) {
            this.type = type;
            this.targetId = targetId;
            this.title = title;
            this.value = value;
            this.updateDt = updateDt;
        }

        public int getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public long getUpdateDt() {
            return updateDt;
        }

        public void setUpdateDt(long updateDt) {
            this.updateDt = updateDt;
        }

        @Override
        public String toString() {
            return title + "=" + value;
        }
    }
}
