/*
 * Holds three strings with matching getters and setters and no other logic; each field reads back
 * as null until it is set, so callers showing them need their own null handling.
 */
package cn.rongcloud.rce.kit.iflytek;

/** One person a meeting sign-in code names: sign-in account, name and department. */
public class IflytekAppScanSignDetail {
    private String signAccount;
    private String signName;
    private String signDept;

    public String getSignAccount() {
        return signAccount;
    }

    public void setSignAccount(String signAccount) {
        this.signAccount = signAccount;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getSignDept() {
        return signDept;
    }

    public void setSignDept(String signDept) {
        this.signDept = signDept;
    }
}
