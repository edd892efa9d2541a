/*
 * Wraps a single session ID as the content of the "RC:RCInvite" message. encode and the byte[]
 * constructor convert it to and from UTF-8 JSON of the form {"sessionId":...}. writeToParcel, the
 * Parcel constructor and CREATOR carry it across an Android Parcel as one string. A set ID
 * survives either path unchanged. For example, "s1" becomes {"sessionId":"s1"} and decodes back to
 * "s1".
 */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可控消息，邀请部分
 */
@MessageTag(value = "RC:RCInvite", flag = MessageTag.NONE)
public class RemoteControlInviteMessage extends MessageContent {

    private final static String TAG = RemoteControlInviteMessage.class.getName();

    private String sessionId; //会话ID

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * When sessionId is null, putOpt skips the key and the result is {}, which the byte[]
     * constructor turns into "" rather than null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("sessionId",this.sessionId);
        } catch (JSONException e) {
            RLog.i(TAG,"JSONException, " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * data must not be null. Invalid JSON is only logged, so sessionId stays null, while valid
     * JSON lacking the key gives "" through optString.
     */
    public RemoteControlInviteMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setSessionId(jsonObject.optString("sessionId"));
        } catch (JSONException e) {
            RLog.i(TAG,"JSONException, " + e.getMessage());
        }
    }

    /**
     * Writes the only field. The Parcel constructor must read it back at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest,this.sessionId);
    }

    public RemoteControlInviteMessage() {

    }

    /**
     * Mirrors writeToParcel by reading one string. Adding a field means changing both methods in
     * the same order.
     */
    public RemoteControlInviteMessage(Parcel in) {
        this.sessionId = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this public static CREATOR to recreate the message from a Parcel, using the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RemoteControlInviteMessage> CREATOR = new Parcelable.Creator<RemoteControlInviteMessage>() {
        @Override
        public RemoteControlInviteMessage createFromParcel(Parcel source) {
            return new RemoteControlInviteMessage(source);
        }

        @Override
        public RemoteControlInviteMessage[] newArray(int size) {
            return new RemoteControlInviteMessage[size];
        }
    };
}
