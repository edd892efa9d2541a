/*
 * Carries a group's notice as a group id and its text. The byte[] constructor reads it from UTF-8
 * JSON and encode writes it back. writeToParcel and the Parcel constructor copy the same two
 * strings in a fixed order for Android Parcel transport. The tag flags mark it as stored and
 * counted.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.socks.library.KLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group's notice, sent into the group chat.
 */
@MessageTag(value = "RCE:GrpNoticeNtfy", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class GroupNoticeMessage extends MessageContent {
    private static final String TAG = "GroupNoticeMessage";
    private String groupId;
    private String content;

    public String getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public GroupNoticeMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Uses the same charset as encode, so non-ASCII notice text survives the round trip.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has check leaves a missing key at null instead of the empty string optString
            // would return.
            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Writes the same keys the byte[] constructor reads; null values are left out.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("groupId", groupId);
            jsonObj.put("content", content);
        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
        try {
            // For group g1 with content Meeting at 3, this gives
            // {"groupId":"g1","content":"Meeting at 3"}; a null content is dropped from the text.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    /**
     * Field order: groupId, content. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read groupId first; swapping the reads would put the notice
        // text into groupId.
        dest.writeString(groupId);
        dest.writeString(content);
    }

    /**
     * Reads the strings in the order writeToParcel wrote them.
     */
    protected GroupNoticeMessage(Parcel in) {
        groupId = in.readString();
        content = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the message from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<GroupNoticeMessage> CREATOR = new Parcelable.Creator<GroupNoticeMessage>() {
        @Override
        public GroupNoticeMessage createFromParcel(Parcel source) {
            return new GroupNoticeMessage(source);
        }

        @Override
        public GroupNoticeMessage[] newArray(int size) {
            return new GroupNoticeMessage[size];
        }
    };
}
