/*
 * Wraps a single session ID for the "RC:RCRequest" message and serializes it two ways. As UTF-8
 * JSON, encode writes {"sessionId":...} and the byte[] constructor reads it back. As an Android
 * Parcel, writeToParcel writes one string, which the Parcel constructor reads through CREATOR.
 * Only sessionId is carried, so, for example, "s1" returns as "s1" from either path.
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
 * 可控消息，请求部分
 */
@MessageTag(value = "RC:RCRequest", flag = MessageTag.NONE)
public class RemoteControlRequestMessage extends MessageContent {

    private final static String TAG = RemoteControlRequestMessage.class.getName();

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * putOpt ignores a null value, so an unset sessionId yields {}. Decoding that gives "" instead
     * of null.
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
     * Requires non-null data for the String constructor. A JSONException is logged and swallowed,
     * leaving sessionId null, and a missing key decodes as "".
     */
    public RemoteControlRequestMessage(byte[] data){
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
     * Writes only sessionId, at the position where the Parcel constructor reads it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest,this.sessionId);
    }

    public RemoteControlRequestMessage() {

    }

    /**
     * Reads the one string written by writeToParcel. Any new field must be added to both methods
     * in matching order.
     */
    public RemoteControlRequestMessage(Parcel in) {
        this.sessionId = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static factory Android uses for Parcelable types; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RemoteControlRequestMessage> CREATOR = new Parcelable.Creator<RemoteControlRequestMessage>() {
        @Override
        public RemoteControlRequestMessage createFromParcel(Parcel source) {
            return new RemoteControlRequestMessage(source);
        }

        @Override
        public RemoteControlRequestMessage[] newArray(int size) {
            return new RemoteControlRequestMessage[size];
        }
    };
}
