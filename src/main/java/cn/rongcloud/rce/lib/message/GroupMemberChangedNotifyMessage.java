/*
 * Reports members who were invited, joined, kicked or quit a group. It carries the action, the
 * operator's id and name, the group id, and lists of target user ids and names. The byte[]
 * constructor and encode handle the UTF-8 JSON form, and writeToParcel and the Parcel constructor
 * handle the Android Parcel form; each pair relies on the same keys or the same field order. The
 * action number goes through GroupActionType.valueOf, so an unknown number gives a null
 * actionType. Both lists are created at declaration and are never null.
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
 * Members joined or left a group: invited, joined, kicked out or quit.
 */
@MessageTag(value = "RCE:GrpMemChanged", flag = MessageTag.ISPERSISTED)
public class GroupMemberChangedNotifyMessage extends MessageContent {
    private static final String TAG = "GroupMemberChangedNotifyMessage";
    /**
     * Null when "action" was missing or held a number outside 1 to 4.
     */
    private GroupActionType actionType;
    private String operatorId;
    private String operatorName;
    private String groupId;
    /**
     * Filled from "targetUserIds" separately from the names list; nothing here checks that the two
     * lists have the same length or order.
     */
    private List<String> targetUserIds = new ArrayList<>();
    private List<String> targetUserNames = new ArrayList<>();

    /**
     * How the members changed; the number is what the JSON carries under "action".
     */
    public enum GroupActionType {
        ACTION_INVITE(1),
        ACTION_JOIN(2),
        ACTION_KICK(3),
        ACTION_QUIT(4);

        private final int value;

        GroupActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The constant with this wire number, or null when none has it.
         */
        public static GroupActionType valueOf(int value) {
            // Scans the four constants in declaration order and returns the first whose wire
            // number matches.
            for (GroupActionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // Also the result for 0, which is what a non-numeric "action" becomes in the byte[]
            // constructor.
            return null;
        }
    }

    public GroupActionType getActionType() {
        return actionType;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }

    public List<String> getTargetUserNames() {
        return targetUserNames;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public GroupMemberChangedNotifyMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("action")) {
                // optInt accepts numbers and numeric strings, so "action":3 and "action":"3" both
                // give ACTION_KICK.
                actionType = GroupActionType.valueOf(jsonObj.optInt("action"));
            }
            if (jsonObj.has("operatorId")) {
                operatorId = jsonObj.optString("operatorId");
            }
            if (jsonObj.has("operatorName")) {
                operatorName = jsonObj.optString("operatorName");
            }
            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }
            // A missing key or a value that is not an array gives null here and leaves the list
            // empty.
            JSONArray targetUserIdsArray = jsonObj.optJSONArray("targetUserIds");
            if (targetUserIdsArray != null) {
                for (int i = 0; i < targetUserIdsArray.length(); i++) {
                    // Elements that are not strings become text, so [7] adds "7".
                    targetUserIds.add(targetUserIdsArray.optString(i));
                }
            }
            JSONArray targetUserNamesArray = jsonObj.optJSONArray("targetUserNames");
            if (targetUserNamesArray != null) {
                for (int i = 0; i < targetUserNamesArray.length(); i++) {
                    // Same handling as the id list, for the "targetUserNames" key.
                    targetUserNames.add(targetUserNamesArray.optString(i));
                }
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
            // Leaving the key out for a null action lets the byte[] constructor keep actionType
            // null on decode.
            if (actionType != null) {
                jsonObj.put("action", actionType.getValue());
            }
            jsonObj.put("operatorId", operatorId);
            jsonObj.put("operatorName", operatorName);
            jsonObj.put("groupId", groupId);
            // Both lists are always written, as [] when empty, so a decoded copy also ends up with
            // non-null lists.
            jsonObj.put("targetUserIds", new JSONArray(targetUserIds));
            jsonObj.put("targetUserNames", new JSONArray(targetUserNames));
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
     * Field order: actionType, operatorId, operatorName, groupId, targetUserIds, targetUserNames. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for a null actionType because writeInt has no null; ACTION_QUIT writes 4.
        dest.writeInt(actionType == null ? -1 : actionType.getValue());
        dest.writeString(operatorId);
        dest.writeString(operatorName);
        dest.writeString(groupId);
        dest.writeStringList(targetUserIds);
        dest.writeStringList(targetUserNames);
    }

    protected GroupMemberChangedNotifyMessage(Parcel in) {
        int actionTypeValue = in.readInt();
        // A number other than -1 that no constant has also becomes null through valueOf.
        actionType = actionTypeValue == -1 ? null : GroupActionType.valueOf(actionTypeValue);
        operatorId = in.readString();
        operatorName = in.readString();
        groupId = in.readString();
        // Reads the ids and then the names, as they were written; reading them in the other order
        // would swap the two lists.
        in.readStringList(targetUserIds);
        in.readStringList(targetUserNames);
    }

    /**
     * Android finds this static field by name to rebuild the message from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<GroupMemberChangedNotifyMessage> CREATOR = new Parcelable.Creator<GroupMemberChangedNotifyMessage>() {
        @Override
        public GroupMemberChangedNotifyMessage createFromParcel(Parcel source) {
            return new GroupMemberChangedNotifyMessage(source);
        }

        @Override
        public GroupMemberChangedNotifyMessage[] newArray(int size) {
            return new GroupMemberChangedNotifyMessage[size];
        }
    };
}
