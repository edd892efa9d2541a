/*
 * Tells group members about a change to the group: created, dismissed, renamed, its notice set or
 * deleted, its manager changed, or muting switched for the whole group or for listed members. The
 * message carries the action, operator, group id, name and type, and target user id and name
 * lists. The byte[] constructor and encode handle the UTF-8 JSON form. writeToParcel and the
 * Parcel constructor handle the Android Parcel form. Both enum-valued fields travel as ints in
 * both forms, and a null value is either left out of the JSON or written as -1 in the Parcel.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.model.GroupInfo;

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
 * A change to a group told to its members: created, dismissed, renamed, its notice or manager
 * changed, muting switched for the group or some members.
 */
@MessageTag(value = "RCE:GrpNtfy", flag = MessageTag.ISPERSISTED)
public class GroupNotifyMessage extends MessageContent {
    private static final String TAG = "GroupNotifyMessage";
    /**
     * Null when "action" was missing or held a number outside 1 to 10.
     */
    private ActionType actionType;
    private String operatorId;
    private String operatorName;
    private String groupId;
    private String groupName;
    /**
     * Set only from a "groupType" key; what an unknown number becomes depends on
     * GroupInfo.GroupType.valueOf.
     */
    private GroupInfo.GroupType groupType;
    /**
     * Created at declaration and filled by appending in both constructors, so it is never null;
     * the getter returns this live list.
     */
    private List<String> targetUserIds = new ArrayList<>();
    private List<String> targetUserNames = new ArrayList<>();

    /**
     * What changed; the number is what the JSON carries under "action".
     */
    public enum ActionType {
        /**
         * Wire numbers run from 1 to 10 in declaration order; the JSON and the Parcel both carry
         * only these numbers, so changing one breaks messages already encoded with it.
         */
        ACTION_CREATE(1),
        ACTION_DISMISS(2),
        ACTION_RENAME(3),
        ACTION_NOTICE(4),
        ACTION_NOTICE_DELETE(5),
        ACTION_UPDATE_GROUP_MANAGER(6),
        ACTION_MUTE_OPEN(7),
        ACTION_MUTE_CLOSE(8),
        ACTION_MUTE_ADD(9),
        ACTION_MUTE_REMOVE(10);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The constant with this wire number, or null when none has it.
         */
        public static ActionType valueOf(int value) {
            // Scans the ten constants in declaration order and returns the first whose wire number
            // matches.
            for (ActionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // Also the result for 0, which is what optInt gives for a non-numeric "action".
            return null;
        }
    }

    public ActionType getActionType() {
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

    public String getGroupName() {
        return groupName;
    }

    public GroupInfo.GroupType getGroupType() {
        return groupType;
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
    public GroupNotifyMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("action")) {
                // optInt accepts numeric strings too, so "action":"8" gives ACTION_MUTE_CLOSE.
                actionType = ActionType.valueOf(jsonObj.optInt("action"));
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
            if (jsonObj.has("groupName")) {
                groupName = jsonObj.optString("groupName");
            }
            if (jsonObj.has("groupType")) {
                // The int is passed as is to GroupInfo.GroupType.valueOf; a non-numeric value is
                // passed as 0.
                groupType = GroupInfo.GroupType.valueOf(jsonObj.optInt("groupType"));
            }
            // Null for a missing key or a value that is not an array, which leaves the list empty.
            JSONArray targetUserIdsArray = jsonObj.optJSONArray("targetUserIds");
            if (targetUserIdsArray != null) {
                for (int i = 0; i < targetUserIdsArray.length(); i++) {
                    // Elements that are not strings become text, so [42] adds "42".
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
            // Leaving "action" out for a null value keeps actionType null after decoding, because
            // the has check then skips it.
            if (actionType != null) {
                jsonObj.put("action", actionType.getValue());
            }
            jsonObj.put("operatorId", operatorId);
            jsonObj.put("operatorName", operatorName);
            jsonObj.put("groupId", groupId);
            jsonObj.put("groupName", groupName);
            // Same as for action: a null groupType leaves the key out, so decoding never calls
            // GroupType.valueOf for it.
            if (groupType != null) {
                jsonObj.put("groupType", groupType.getValue());
            }
            // Both lists are always written, as [] when empty.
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
     * Field order: actionType, operatorId, operatorName, groupId, groupName, groupType, targetUserIds, targetUserNames. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null actionType because writeInt has no null; ACTION_RENAME writes 3.
        dest.writeInt(actionType == null ? -1 : actionType.getValue());
        dest.writeString(operatorId);
        dest.writeString(operatorName);
        dest.writeString(groupId);
        dest.writeString(groupName);
        // -1 also marks a null groupType, so the reader can restore null without asking
        // GroupType.valueOf.
        dest.writeInt(groupType == null ? -1 : groupType.getValue());
        dest.writeStringList(targetUserIds);
        dest.writeStringList(targetUserNames);
    }

    protected GroupNotifyMessage(Parcel in) {
        int actionTypeValue = in.readInt();
        // A number other than -1 that no constant has also becomes null through valueOf.
        actionType = actionTypeValue == -1 ? null : ActionType.valueOf(actionTypeValue);
        operatorId = in.readString();
        operatorName = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        int groupTypeValue = in.readInt();
        // Only values other than -1 reach GroupInfo.GroupType.valueOf.
        groupType = groupTypeValue == -1 ? null : GroupInfo.GroupType.valueOf(groupTypeValue);
        // Fills the lists made by the field initializers, ids first and then names, in the order
        // writeToParcel wrote them.
        in.readStringList(targetUserIds);
        in.readStringList(targetUserNames);
    }

    /**
     * Android finds this static field by name to rebuild the message from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<GroupNotifyMessage> CREATOR = new Parcelable.Creator<GroupNotifyMessage>() {
        @Override
        public GroupNotifyMessage createFromParcel(Parcel source) {
            return new GroupNotifyMessage(source);
        }

        @Override
        public GroupNotifyMessage[] newArray(int size) {
            return new GroupNotifyMessage[size];
        }
    };
}
