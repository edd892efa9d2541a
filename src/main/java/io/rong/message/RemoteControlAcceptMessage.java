/*
 * Holds one session ID as the content of the message type tagged "RC:RCAccept" and moves it
 * between two forms: UTF-8 JSON bytes through encode and the byte[] constructor, and an Android
 * Parcel through writeToParcel, the Parcel constructor and CREATOR. Both paths touch only
 * sessionId, so a set ID round-trips unchanged. For example, "s1" encodes to {"sessionId":"s1"}
 * and decodes back to "s1".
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
@MessageTag(value = "RC:RCAccept", flag = MessageTag.NONE)
public class RemoteControlAcceptMessage extends MessageContent {

    private final static String TAG = RemoteControlAcceptMessage.class.getName();

    private String sessionId;

    /**
     * Reads the single string that writeToParcel writes. Parcel data is read in write order, so
     * any added field must be written and read at the same position on both sides.
     */
    public RemoteControlAcceptMessage(Parcel in){
        sessionId = ParcelUtils.readFromParcel(in);
    }

    public RemoteControlAcceptMessage(){

    }

    /**
     * data must be non-null because the String constructor dereferences it. Malformed JSON is only
     * logged and leaves sessionId null, while valid JSON without the key yields "" from optString.
     */
    public RemoteControlAcceptMessage(byte[] data){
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * putOpt adds nothing for a null value, so an unset sessionId encodes as {} and decodes back
     * as "" rather than null.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest,this.sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR to rebuild the object from a Parcel, and it hands
     * the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<RemoteControlAcceptMessage> CREATOR = new Parcelable.Creator<RemoteControlAcceptMessage>() {
        @Override
        public RemoteControlAcceptMessage createFromParcel(Parcel source) {
            return new RemoteControlAcceptMessage(source);
        }

        @Override
        public RemoteControlAcceptMessage[] newArray(int size) {
            return new RemoteControlAcceptMessage[size];
        }
    };
}
