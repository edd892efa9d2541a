/*
 * Records how a remote-control session ended: a DisconnectedReason, a ControlType, and direction
 * and duration strings for the "RC:RCSummary" message. Unlike the other message classes shown, its
 * tag sets the ISPERSISTED and ISCOUNTED flags rather than NONE. Both enums are held as enums,
 * serialized as their int getValue(), and rebuilt with valueOf. The strings pass through
 * unchanged. Values flow through encode and the byte[] constructor as UTF-8 JSON, and through
 * writeToParcel, the Parcel constructor and CREATOR as an Android Parcel.
 */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.wrapper.RongRemoteControlCommon;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Entity Class: 可控消息
 */
@MessageTag(value = "RC:RCSummary", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RemoteControlSummaryMessage extends MessageContent {

    private final static String TAG = RemoteControlSummaryMessage.class.getName();

    /**
     * Serialized under the JSON key "hangupReason" and as the first Parcel entry.
     */
    private RongRemoteControlCommon.DisconnectedReason reason;//挂断原因
    /**
     * Serialized as an int under "controlType" and as the second Parcel entry.
     */
    private RongRemoteControlCommon.ControlType controlType;//请求类型
    /**
     * Stored as free text; nothing here parses or checks it. A missing JSON key decodes as "".
     */
    private String direction;//请求成员之间关系
    /**
     * Kept as a string, so no unit or numeric conversion happens in this class. A missing key
     * decodes as "".
     */
    private String duration;//会话时长

    /**
     * Reads the reason int, the control-type int, direction, then duration, in the order
     * writeToParcel writes them. Because reads are positional, reordering either side swaps values
     * between fields.
     */
    public RemoteControlSummaryMessage(Parcel in) {
        this.reason = RongRemoteControlCommon.DisconnectedReason.valueOf(ParcelUtils.readIntFromParcel(in));
        this.controlType = RongRemoteControlCommon.ControlType.valueOf(ParcelUtils.readIntFromParcel(in));
        this.direction = ParcelUtils.readFromParcel(in);
        this.duration = ParcelUtils.readFromParcel(in);
    }

    public RemoteControlSummaryMessage() {

    }

    /**
     * data must be non-null. A missing "hangupReason" or "controlType" makes optInt pass 0 to the
     * matching valueOf, and missing strings become "". On malformed JSON the exception is only
     * logged and every field stays null.
     */
    public RemoteControlSummaryMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.reason = RongRemoteControlCommon.DisconnectedReason.valueOf(jsonObject.optInt("hangupReason"));
            this.controlType = RongRemoteControlCommon.ControlType.valueOf(jsonObject.optInt("controlType"));
            this.direction = jsonObject.optString("direction");
            this.duration = jsonObject.optString("duration");
        } catch (JSONException e) {
            RLog.i(TAG, "JSONException, " + e.getMessage());
        }
    }

    public RongRemoteControlCommon.DisconnectedReason getReason() {
        return reason;
    }

    public void setReason(RongRemoteControlCommon.DisconnectedReason reason) {
        this.reason = reason;
    }

    public RongRemoteControlCommon.ControlType getControlType() {
        return controlType;
    }

    public void setControlType(RongRemoteControlCommon.ControlType controlType) {
        this.controlType = controlType;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Writes up to four keys. direction and duration are dropped by putOpt when null and read back
     * as "". For example, with both enums set and direction "d" but no duration, the JSON holds
     * "hangupReason", "controlType" and "direction".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null reason is written as HANGUP and a null control type as 0, so encode does not
            // fail on unset enums. Decoding passes these numbers to valueOf, so an unset field
            // comes back as whatever valueOf maps them to, not as null.
            jsonObject.putOpt("hangupReason", null != this.reason ? this.reason.getValue() : RongRemoteControlCommon.DisconnectedReason.HANGUP.getValue());
            jsonObject.putOpt("controlType", null != this.controlType ? this.controlType.getValue() : 0);
            jsonObject.putOpt("direction", this.direction);
            jsonObject.putOpt("duration", this.duration);
        } catch (JSONException e) {
            RLog.i(TAG, "JSONException, " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Field order here must match the Parcel constructor: the reason int, the control-type int,
     * direction, then duration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same HANGUP and 0 defaults as encode, keeping the parcel and JSON forms consistent
        // for unset enums.
        ParcelUtils.writeToParcel(dest, null != this.reason ? this.reason.getValue() : RongRemoteControlCommon.DisconnectedReason.HANGUP.getValue());
        ParcelUtils.writeToParcel(dest, null != this.controlType ? this.controlType.getValue() : 0);
        ParcelUtils.writeToParcel(dest, this.direction);
        ParcelUtils.writeToParcel(dest, this.duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to recreate the summary from a Parcel, through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RemoteControlSummaryMessage> CREATOR = new Parcelable.Creator<RemoteControlSummaryMessage>() {
        @Override
        public RemoteControlSummaryMessage createFromParcel(Parcel source) {
            return new RemoteControlSummaryMessage(source);
        }

        @Override
        public RemoteControlSummaryMessage[] newArray(int size) {
            return new RemoteControlSummaryMessage[size];
        }
    };
}
