/*
 * Carries a session ID and a DisconnectedReason for the "RC:RCHangup" message, converting them to
 * and from UTF-8 JSON bytes and an Android Parcel. The reason is held as the enum but always
 * serialized as its int getValue(), and it is rebuilt through DisconnectedReason.valueOf when
 * decoding. Both encode and writeToParcel dereference hangupReason, so it must be set before the
 * message is serialized in either form. sessionId may stay null and is then omitted from the JSON.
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
 * Data Entity Class：远程控制挂断消息
 */
@MessageTag(value = "RC:RCHangup", flag = MessageTag.NONE)
public class RemoteControlHangupMessage extends MessageContent {

    private final static String TAG = "RemoteControlHangupMessage";

    private String sessionId;
    /**
     * Serialized as an int in both forms and turned back into the enum with
     * DisconnectedReason.valueOf.
     */
    private RongRemoteControlCommon.DisconnectedReason hangupReason;

    /**
     * Reads sessionId, then the reason int, in the order writeToParcel writes them. Parcel reads
     * are positional, so both methods must change together.
     */
    public RemoteControlHangupMessage(Parcel in) {
        this.sessionId = ParcelUtils.readFromParcel(in);
        this.hangupReason = RongRemoteControlCommon.DisconnectedReason.valueOf(ParcelUtils.readIntFromParcel(in));
    }

    public RemoteControlHangupMessage() {

    }

    /**
     * The reason uses the JSON key "reason", while RemoteControlSummaryMessage uses
     * "hangupReason". A missing "sessionId" gives "", and a missing "reason" passes 0 to
     * DisconnectedReason.valueOf.
     */
    public RemoteControlHangupMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setSessionId(jsonObject.optString("sessionId"));
            setHangupReason(RongRemoteControlCommon.DisconnectedReason.valueOf(jsonObject.optInt("reason")));
        } catch (JSONException e) {
            RLog.i(TAG, "JSONException, " + e.getMessage());
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public RongRemoteControlCommon.DisconnectedReason getHangupReason() {
        return hangupReason;
    }

    public void setHangupReason(RongRemoteControlCommon.DisconnectedReason hangupReason) {
        this.hangupReason = hangupReason;
    }

    /**
     * Produces an object with at most two keys. For example, sessionId "s1" and a reason whose
     * getValue() is n give {"sessionId":"s1","reason":n}. A null sessionId is dropped by putOpt,
     * and the byte[] constructor then reads it as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("sessionId", this.sessionId);
            jsonObject.putOpt("reason", this.hangupReason.getValue());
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
     * Writes sessionId first and the reason's int second, mirroring the Parcel constructor.
     * hangupReason must be non-null here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.sessionId);
        ParcelUtils.writeToParcel(dest, this.hangupReason.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this static CREATOR for Parcelable types; it rebuilds an instance through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<RemoteControlHangupMessage> CREATOR = new Parcelable.Creator<RemoteControlHangupMessage>() {
        @Override
        public RemoteControlHangupMessage createFromParcel(Parcel source) {
            return new RemoteControlHangupMessage(source);
        }

        @Override
        public RemoteControlHangupMessage[] newArray(int size) {
            return new RemoteControlHangupMessage[size];
        }
    };
}
