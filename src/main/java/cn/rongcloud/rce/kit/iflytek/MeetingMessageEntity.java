/*
 * Plain bean of ten String fields with getters and setters and no logic. Every value, the type and
 * status codes included, stays text, so readers compare codes by string value rather than as
 * numbers, and any field the JSON leaves out reads back as null.
 */
package cn.rongcloud.rce.kit.iflytek;

/** The JSON a meeting message carries: type ("1001" is a video meeting), status, topic, organizer, time, room, the outside link, and the video meeting number, password and dial-in phone. */
public class MeetingMessageEntity {
    /**
     * Compared as text, so "1001" and "01001" are different values here.
     */
    private String meetingType;
    private String meetingStatus;
    private String topic;
    private String organizerName;
    private String meetingTime;
    private String room;
    /**
     * Held as given, with no check that it is a well-formed link before something opens it.
     */
    private String outUrl;
    private String number;
    private String pwd;
    private String tel;

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public String getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(String meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public String getMeetingTime() {
        return meetingTime;
    }

    public void setMeetingTime(String meetingTime) {
        this.meetingTime = meetingTime;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
