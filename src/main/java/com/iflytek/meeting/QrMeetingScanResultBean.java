/*
 * Holds one sign-in entry for the scan result list. The result screen reads signName for the row
 * text and signAccount to look up a portrait URL. The remaining fields are plain get and set
 * pairs.
 */
package com.iflytek.meeting;

public class QrMeetingScanResultBean {

    private String id;
    private String scanSignId;
    private String signName;
    private String signAccount;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScanSignId() {
        return scanSignId;
    }

    public void setScanSignId(String scanSignId) {
        this.scanSignId = scanSignId;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getSignAccount() {
        return signAccount;
    }

    public void setSignAccount(String signAccount) {
        this.signAccount = signAccount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
