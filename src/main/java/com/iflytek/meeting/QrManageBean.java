package com.iflytek.meeting;

/**
 * One of the user's QR codes as the server lists it (B100280003 meetings, B100280004 web
 * pages). state 100 means the meeting is not on; type is set by the screen (0 web page,
 * 1 meeting).
 */
public class QrManageBean {

    private String id;
    private String code;
    private String topic;
    private String createName;
    private String startTime;
    private String endTime;
    private int state;
    private int type;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTopic() {
        return topic;
    }

    public String getCreateName() {
        return createName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
