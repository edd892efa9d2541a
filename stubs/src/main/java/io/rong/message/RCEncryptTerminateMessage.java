// Stands in for the chat SDK's library (io.rong.message.RCEncryptTerminateMessage): ends an encrypted conversation.
// It travels as the JSON its encode() writes and is rebuilt by its byte[] constructor (and so across a Parcel).
package io.rong.message;

import android.os.Parcel;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:EncryptTerminateMsg", flag = MessageTag.NONE)
public class RCEncryptTerminateMessage extends MessageContent {
    private String senderEncId;
    private String receiverEncId;

    public RCEncryptTerminateMessage() {
    }

    public RCEncryptTerminateMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            senderEncId = json.has("senderEncId") ? json.optString("senderEncId") : null;
            receiverEncId = json.has("receiverEncId") ? json.optString("receiverEncId") : null;
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            io.rong.common.RLog.e("RCEncryptTerminateMessage", "cannot decode", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("senderEncId", senderEncId);
            json.putOpt("receiverEncId", receiverEncId);
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            io.rong.common.RLog.e("RCEncryptTerminateMessage", "cannot encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getSenderEncId() {
        return senderEncId;
    }

    public void setSenderEncId(String senderEncId) {
        this.senderEncId = senderEncId;
    }

    public String getReceiverEncId() {
        return receiverEncId;
    }

    public void setReceiverEncId(String receiverEncId) {
        this.receiverEncId = receiverEncId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<RCEncryptTerminateMessage> CREATOR = new Creator<RCEncryptTerminateMessage>() {
        @Override
        public RCEncryptTerminateMessage createFromParcel(Parcel source) {
            return new RCEncryptTerminateMessage(source.createByteArray());
        }

        @Override
        public RCEncryptTerminateMessage[] newArray(int size) {
            return new RCEncryptTerminateMessage[size];
        }
    };
}
