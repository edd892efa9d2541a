/*
 * Describes a friend request sent, accepted or a friendship ended, with the operator and target
 * user ids and names. It has two encodings: UTF-8 JSON for the wire, read by the byte[]
 * constructor and written by encode, and an Android Parcel for passing within the app. In both,
 * the action travels as a number and is mapped back through ActionType.valueOf. An unknown number
 * therefore becomes a null actionType rather than an error, and every reader of getActionType must
 * allow null.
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
 * A friend request sent, accepted, or a friendship ended.
 */
@MessageTag(value = "RCE:FriendNtfy", flag = MessageTag.NONE)
public class FriendNotificationMessage extends MessageContent {
    private static final String TAG = "FriendNotificationMessage";
    /**
     * Null when the payload had no "action" key or carried a number no constant has, such as 7.
     */
    private ActionType actionType;
    private String operatorUserId;
    private String operatorUserName;
    private String targetUserId;
    private String targetUserName;

    /**
     * What happened; the number is what the JSON carries under "action".
     */
    public enum ActionType {
        ACTION_ADD(1),
        ACTION_ACCEPT(2),
        ACTION_DELETE(3);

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
            // Scans the constants in declaration order and stops at the first whose wire number
            // matches; values() returns a new array on each call.
            for (ActionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // Also the result for 0 and -1, which no constant uses.
            return null;
        }
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    /**
     * Returns the value parsed from the "operatorUserName" key.
     */
    public String getOperatorUerName() {
        return operatorUserName;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public FriendNotificationMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("action")) {
                // optInt also accepts numeric strings, so "action":"2" gives 2 and ACTION_ACCEPT.
                // A non-numeric value gives 0, which maps to null.
                actionType = ActionType.valueOf(jsonObj.optInt("action"));
            }
            if (jsonObj.has("operatorUserId")) {
                operatorUserId = jsonObj.optString("operatorUserId");
            }
            if (jsonObj.has("operatorUserName")) {
                operatorUserName = jsonObj.optString("operatorUserName");
            }
            if (jsonObj.has("targetUserId")) {
                targetUserId = jsonObj.optString("targetUserId");
            }
            if (jsonObj.has("targetUserName")) {
                targetUserName = jsonObj.optString("targetUserName");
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
            // Leaving the key out when actionType is null means the byte[] constructor skips it on
            // decode and the field stays null, instead of receiving a number.
            if (actionType != null) {
                jsonObj.put("action", actionType.getValue());
            }
            jsonObj.put("operatorUserId", operatorUserId);
            jsonObj.put("operatorUserName", operatorUserName);
            jsonObj.put("targetUserId", targetUserId);
            jsonObj.put("targetUserName", targetUserName);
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
     * Field order: actionType, operatorUserId, operatorUserName, targetUserId, targetUserName. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot hold null, so -1 marks a null actionType; ACTION_DELETE writes 3.
        dest.writeInt(actionType == null ? -1 : actionType.getValue());
        dest.writeString(operatorUserId);
        dest.writeString(operatorUserName);
        dest.writeString(targetUserId);
        dest.writeString(targetUserName);
    }

    protected FriendNotificationMessage(Parcel in) {
        int actionTypeValue = in.readInt();
        // Any number other than -1 goes through valueOf, so a number no constant has also comes
        // back as null.
        actionType = actionTypeValue == -1 ? null : ActionType.valueOf(actionTypeValue);
        operatorUserId = in.readString();
        operatorUserName = in.readString();
        targetUserId = in.readString();
        targetUserName = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the message from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<FriendNotificationMessage> CREATOR = new Parcelable.Creator<FriendNotificationMessage>() {
        @Override
        public FriendNotificationMessage createFromParcel(Parcel source) {
            return new FriendNotificationMessage(source);
        }

        @Override
        public FriendNotificationMessage[] newArray(int size) {
            return new FriendNotificationMessage[size];
        }
    };
}
