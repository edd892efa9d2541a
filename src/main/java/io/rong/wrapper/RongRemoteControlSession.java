/*
 * Carries one session between the SDK and the control screens as a Parcelable. The parcel
 * constructor and writeToParcel must list the fields in the same order: seven strings, then three
 * longs, then three enum ints. Each enum is sent as its int value and read back through valueOf,
 * and the getters are public while the setters stay package-private.
 */
package io.rong.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.wrapper.RongRemoteControlCommon.ControlAction;
import io.rong.wrapper.RongRemoteControlCommon.ControlType;
import io.rong.wrapper.RongRemoteControlCommon.Platform;

/**
 * One remote-control session as the app sees it: its id, the peer (target), this user (control
 * and self id), who invited whom, the desktop's media address and session, its times (start,
 * active once connected, end) and its direction, type and platform. Only the SDK sets the fields;
 * the control screens receive it as the "remote_control_session" extra.
 */
public class RongRemoteControlSession implements Parcelable {
    private String sessionId;
    private String targetId;
    private String controlId;
    private String selfUserId;
    private String inviterUserId;
    private String mediaAddress;
    private String mediaSessionId;
    private long startTime;
    private long activeTime;
    private long endTime;
    private ControlAction controlAction;
    private ControlType controlType;
    private Platform platform;

    /**
     * Leaves every string and enum null and every time 0, until code in this package fills in the
     * fields through the setters.
     */
    public RongRemoteControlSession() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If a field is added or
     * moved in only one of the two methods, every later field is read from the wrong slot.
     */
    protected RongRemoteControlSession(Parcel in) {
        sessionId = in.readString();
        targetId = in.readString();
        controlId = in.readString();
        selfUserId = in.readString();
        inviterUserId = in.readString();
        mediaAddress = in.readString();
        mediaSessionId = in.readString();
        // The three times come back exactly as written, and a time that was never set stays 0.
        startTime = in.readLong();
        activeTime = in.readLong();
        endTime = in.readLong();
        // valueOf returns null for any int that no constant carries, so after unparcelling any of
        // the three enum fields may be null, and readers must allow for that.
        controlAction = ControlAction.valueOf(in.readInt());
        controlType = ControlType.valueOf(in.readInt());
        platform = Platform.valueOf(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(targetId);
        dest.writeString(controlId);
        dest.writeString(selfUserId);
        dest.writeString(inviterUserId);
        dest.writeString(mediaAddress);
        dest.writeString(mediaSessionId);
        dest.writeLong(startTime);
        dest.writeLong(activeTime);
        dest.writeLong(endTime);
        // -1 stands for an unset enum; valueOf turns it back into null.
        dest.writeInt(controlAction == null ? -1 : controlAction.getValue());
        dest.writeInt(controlType == null ? -1 : controlType.getValue());
        dest.writeInt(platform == null ? -1 : platform.getValue());
    }

    /**
     * Returns 0 because the parcel holds only strings, longs and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a session from a parcel, for example when a
     * screen reads the session extra. It hands the parcel to the protected constructor.
     */
    public static final Creator<RongRemoteControlSession> CREATOR = new Creator<RongRemoteControlSession>() {
        @Override
        public RongRemoteControlSession createFromParcel(Parcel in) {
            return new RongRemoteControlSession(in);
        }

        @Override
        public RongRemoteControlSession[] newArray(int size) {
            // Returns an array of the given size whose slots are all null, for Parcel to fill when
            // it reads a typed array.
            return new RongRemoteControlSession[size];
        }
    };

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The package-private setters mean that code outside io.rong.wrapper, such as the control
     * screens, can read a session it receives but cannot change it.
     */
    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTargetId() {
        return targetId;
    }

    void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getControlId() {
        return controlId;
    }

    void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getInviterUserId() {
        return inviterUserId;
    }

    void setInviterUserId(String inviterUserId) {
        this.inviterUserId = inviterUserId;
    }

    public String getMediaAddress() {
        return mediaAddress;
    }

    void setMediaAddress(String mediaAddress) {
        this.mediaAddress = mediaAddress;
    }

    public String getMediaSessionId() {
        return mediaSessionId;
    }

    void setMediaSessionId(String mediaSessionId) {
        this.mediaSessionId = mediaSessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public long getEndTime() {
        return endTime;
    }

    void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ControlAction getControlAction() {
        return controlAction;
    }

    void setControlAction(ControlAction controlAction) {
        this.controlAction = controlAction;
    }

    public ControlType getControlType() {
        return controlType;
    }

    void setControlType(ControlType controlType) {
        this.controlType = controlType;
    }

    public Platform getPlatform() {
        return platform;
    }

    void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
