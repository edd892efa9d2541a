/*
 * A message content that quotes another message, sent as UTF-8 JSON. obtain captures the quoted
 * author, text and UId when a quote is started. buildSendText copies those fields into a new
 * message together with the typed text. encode writes every non-null field plus the user and
 * mention info, and the byte constructor reads them back. Parcelling goes through the same
 * encode/decode pair.
 */
package cn.rongcloud.rce.kit.reference;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A text that quotes another message: the quoted message's author and a text form of it
 * (referMsg), and the new text the user typed (content).
 */
@MessageTag(value = "RCE:ReferenceMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ReferenceMessage extends MessageContent {
    private static final String TAG = "ReferenceMessage";
    private String userId;
    private String referMsg;
    private String referMsgUid;
    private String content;

    public ReferenceMessage() {
    }

    public ReferenceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Each field is read only when its key is present, so an absent key stays null instead
            // of becoming an empty string. A payload that is not JSON at all is logged and leaves
            // every field null.
            userId = json.has("userId") ? json.optString("userId") : null;
            referMsg = json.has("referMsg") ? json.optString("referMsg") : null;
            referMsgUid = json.has("referMsgUid") ? json.optString("referMsgUid") : null;
            content = json.has("content") ? json.optString("content") : null;
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            io.rong.common.RLog.e(TAG, "cannot decode", e);
        }
    }

    /** A quote of the given author's message, shown as referText, with no new text yet. */
    public static ReferenceMessage obtain(String userId, String referText, String referMsgUid) {
        ReferenceMessage message = new ReferenceMessage();
        message.userId = userId;
        message.referMsg = referText;
        message.referMsgUid = referMsgUid;
        return message;
    }

    /** The message to send: this quote with the text the user typed. */
    public ReferenceMessage buildSendText(String text) {
        // Builds a fresh instance, so this quote itself stays without typed text after a send is
        // built.
        ReferenceMessage message = obtain(userId, referMsg, referMsgUid);
        message.content = text;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out of the JSON and decode back
            // to null.
            json.putOpt("userId", userId);
            json.putOpt("referMsg", referMsg);
            json.putOpt("referMsgUid", referMsgUid);
            json.putOpt("content", content);
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            io.rong.common.RLog.e(TAG, "cannot encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getUserId() {
        return userId;
    }

    public String getReferMsg() {
        return referMsg;
    }

    public String getReferMsgUid() {
        return referMsgUid;
    }

    /** The text the sender typed under the quote. */
    public String getEditSendText() {
        // Null until buildSendText or decoding sets it.
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the encoded JSON bytes, and CREATOR rebuilds the message through the
        // byte constructor, so parcelling always matches encode.
        dest.writeByteArray(encode());
    }

    public static final Creator<ReferenceMessage> CREATOR = new Creator<ReferenceMessage>() {
        @Override
        public ReferenceMessage createFromParcel(Parcel source) {
            return new ReferenceMessage(source.createByteArray());
        }

        @Override
        public ReferenceMessage[] newArray(int size) {
            return new ReferenceMessage[size];
        }
    };
}
