/*
 * Holds a request to join a group that waits for approval: the group id, the operator id, a list
 * of target user ids and an int status. It converts both ways between UTF-8 JSON (the byte[]
 * constructor and encode) and an Android Parcel (writeToParcel and the Parcel constructor). The
 * target list is created at declaration, so both constructors append into an empty list and it is
 * never null. The getter returns that live list, so a caller's changes show up in later encode and
 * parcel output.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.socks.library.KLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to join a group that waits for the manager's approval.
 */
@MessageTag(value = "RCE:GrpJoinVerify", flag = MessageTag.ISPERSISTED)
public class GroupJoinVerifyNotifyMessage extends MessageContent {
    private static final String TAG = "GroupJoinVerifyNotifyMessage";
    private String groupId;
    private String operatorId;
    /**
     * Field initializers run before either constructor body, so the JSON loop and readStringList
     * always have a list to fill.
     */
    private List<String> targetUserIds = new ArrayList<>();
    /**
     * Stays 0 when the payload has no "status" key, which looks the same as a status of 0 that was
     * sent explicitly.
     */
    private int status;

    public String getGroupId() {
        return groupId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public GroupJoinVerifyNotifyMessage(byte[] data) {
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
            if (jsonObj.has("operatorId")) {
                operatorId = jsonObj.optString("operatorId");
            }
            // optJSONArray returns null both for a missing key and for a value that is not an
            // array, such as a single string; in both cases the list stays empty.
            JSONArray targetUserIdsArray = jsonObj.optJSONArray("targetUserIds");
            if (targetUserIdsArray != null) {
                for (int i = 0; i < targetUserIdsArray.length(); i++) {
                    // Elements that are not strings are turned into text, so [42,"u1"] adds "42"
                    // and "u1".
                    targetUserIds.add(targetUserIdsArray.optString(i));
                }
            }
            if (jsonObj.has("status")) {
                status = jsonObj.optInt("status");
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
            jsonObj.put("operatorId", operatorId);
            // Always written, as [] when the list is empty, because the field is never null;
            // status is also always written because it is a primitive.
            jsonObj.put("targetUserIds", new JSONArray(targetUserIds));
            jsonObj.put("status", status);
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
     * Field order: groupId, operatorId, targetUserIds, status. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(operatorId);
        // writeStringList stores the count and then each entry; the Parcel constructor reads the
        // list at this same position, between operatorId and status.
        dest.writeStringList(targetUserIds);
        dest.writeInt(status);
    }

    protected GroupJoinVerifyNotifyMessage(Parcel in) {
        groupId = in.readString();
        operatorId = in.readString();
        // Fills the list made by the field initializer instead of assigning a new one.
        in.readStringList(targetUserIds);
        status = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild the message from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<GroupJoinVerifyNotifyMessage> CREATOR = new Parcelable.Creator<GroupJoinVerifyNotifyMessage>() {
        @Override
        public GroupJoinVerifyNotifyMessage createFromParcel(Parcel source) {
            return new GroupJoinVerifyNotifyMessage(source);
        }

        @Override
        public GroupJoinVerifyNotifyMessage[] newArray(int size) {
            return new GroupJoinVerifyNotifyMessage[size];
        }
    };
}
