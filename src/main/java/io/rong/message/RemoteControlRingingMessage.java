/*
 * Stores one session ID as the body of the "RC:RCRinging" message and converts it to and from two
 * encodings. encode and the byte[] constructor use UTF-8 JSON with the single key "sessionId".
 * writeToParcel, the Parcel constructor and CREATOR pass the same string through an Android
 * Parcel. A non-null ID round-trips exactly. For example, "s1" yields {"sessionId":"s1"} and is
 * read back as "s1".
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
 * Data Entity Class: 可控消息
 */
@MessageTag(value = "RC:RCRinging", flag = MessageTag.NONE)
public class RemoteControlRingingMessage extends MessageContent {

    private final static String TAG = RemoteControlRingingMessage.class.getName();

    private String sessionId;

    /**
     * Reads the single string that writeToParcel stores. Parcel order is positional, so both
     * methods must change together.
     */
    public RemoteControlRingingMessage(Parcel in) {
        this.sessionId = ParcelUtils.readFromParcel(in);
    }

    public RemoteControlRingingMessage() {

    }

    /**
     * data must be non-null. On malformed JSON the exception is only logged and sessionId remains
     * null. Valid JSON without "sessionId" sets it to "".
     */
    public RemoteControlRingingMessage(byte[] data) {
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
            RLog.i(TAG, "JSONException, " + e.getMessage());
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * A null sessionId is skipped by putOpt, giving {}, so the receiving side decodes it as "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("sessionId", this.sessionId);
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
     * Writes the one field at the position the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR to rebuild instances, passing the Parcel to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RemoteControlRingingMessage> CREATOR = new Parcelable.Creator<RemoteControlRingingMessage>() {
        @Override
        public RemoteControlRingingMessage createFromParcel(Parcel source) {
            return new RemoteControlRingingMessage(source);
        }

        @Override
        public RemoteControlRingingMessage[] newArray(int size) {
            return new RemoteControlRingingMessage[size];
        }
    };
}
