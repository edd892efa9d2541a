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
 * A command about a group that is acted on but not shown.
 */
@MessageTag(value = "RCE:GrpCmd", flag = MessageTag.NONE)
public class GroupCommandMessage extends MessageContent {
    private static final String TAG = "GroupCommandMessage";
    private String groupId;
    private String command;

    public String getGroupId() {
        return groupId;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public GroupCommandMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }
            if (jsonObj.has("command")) {
                command = jsonObj.optString("command");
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
            jsonObj.put("command", command);
        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order: groupId, command. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(command);
    }

    protected GroupCommandMessage(Parcel in) {
        groupId = in.readString();
        command = in.readString();
    }

    public static final Parcelable.Creator<GroupCommandMessage> CREATOR = new Parcelable.Creator<GroupCommandMessage>() {
        @Override
        public GroupCommandMessage createFromParcel(Parcel source) {
            return new GroupCommandMessage(source);
        }

        @Override
        public GroupCommandMessage[] newArray(int size) {
            return new GroupCommandMessage[size];
        }
    };
}
