/*
 * Carries a session ID, a media address, a media ID and a Platform enum for the "RC:RCConfig"
 * message, converting them to and from UTF-8 JSON bytes and an Android Parcel. The three strings
 * travel as strings. The platform travels as its integer getValue() and is rebuilt with
 * Platform.valueOf on both decode paths. encode and writeToParcel both call platform.getValue(),
 * so platform must be set before either is used. RemoteControlSummaryMessage instead substitutes
 * defaults for its unset enums.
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
 * Data Entity Class：远程控制配置消息
 */
@MessageTag(value = "RC:RCConfig", flag = MessageTag.NONE)
public class RemoteControlCofigMessage extends MessageContent {

    private final static String TAG = RemoteControlCofigMessage.class.getName();

    private String sessionId;//会话ID
    private String mediaAddress;//服务地址
    private String mediaId;//媒体ID
    /**
     * Kept as the enum in memory but serialized only as its int value, under the JSON key
     * "platform" and as the last Parcel entry.
     */
    private RongRemoteControlCommon.Platform platform;//设备平台

    /**
     * Reads in exactly the order writeToParcel writes: sessionId, mediaAddress, mediaId, then the
     * platform int. Reordering either side would shift every later field into the wrong member.
     */
    public RemoteControlCofigMessage(Parcel in) {
        this.sessionId = ParcelUtils.readFromParcel(in);
        this.mediaAddress = ParcelUtils.readFromParcel(in);
        this.mediaId = ParcelUtils.readFromParcel(in);
        this.platform = RongRemoteControlCommon.Platform.valueOf(ParcelUtils.readIntFromParcel(in));
    }

    public RemoteControlCofigMessage() {

    }

    /**
     * Missing string keys decode as "". A missing "platform" passes optInt's default of 0 to
     * Platform.valueOf. On malformed JSON the error is only logged and every field stays null.
     */
    public RemoteControlCofigMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.sessionId = jsonObject.optString("sessionId");
            this.mediaAddress = jsonObject.optString("mediaAddress");
            this.mediaId = jsonObject.optString("mediaId");
            this.platform = RongRemoteControlCommon.Platform.valueOf(jsonObject.optInt("platform"));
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

    public String getMediaAddress() {
        return mediaAddress;
    }

    public void setMediaAddress(String mediaAddress) {
        this.mediaAddress = mediaAddress;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public RongRemoteControlCommon.Platform getPlatform() {
        return platform;
    }

    public void setPlatform(RongRemoteControlCommon.Platform platform) {
        this.platform = platform;
    }

    /**
     * The keys match those the byte[] constructor reads. A null string is skipped by putOpt and
     * decodes back as "". For example, with only sessionId "s1" and platform set, the JSON holds
     * just the "sessionId" and "platform" keys, and the decoded mediaAddress and mediaId are "".
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("sessionId", this.sessionId);
            jsonObject.putOpt("mediaAddress", this.mediaAddress);
            jsonObject.putOpt("mediaId", this.mediaId);
            jsonObject.putOpt("platform", this.platform.getValue());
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
     * The platform int goes last, matching the read order of the Parcel constructor. Calling
     * getValue() here requires platform to be non-null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.sessionId);
        ParcelUtils.writeToParcel(dest, this.mediaAddress);
        ParcelUtils.writeToParcel(dest, this.mediaId);
        ParcelUtils.writeToParcel(dest, this.platform.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, and it delegates to the Parcel
     * constructor so the field order stays defined in one place.
     */
    public static final Parcelable.Creator<RemoteControlCofigMessage> CREATOR = new Parcelable.Creator<RemoteControlCofigMessage>() {
        @Override
        public RemoteControlCofigMessage createFromParcel(Parcel source) {
            return new RemoteControlCofigMessage(source);
        }

        @Override
        public RemoteControlCofigMessage[] newArray(int size) {
            return new RemoteControlCofigMessage[size];
        }
    };
}
