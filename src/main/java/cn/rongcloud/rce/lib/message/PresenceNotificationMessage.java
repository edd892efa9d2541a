/*
 * Carries one presence change between its JSON wire form and an Android Parcel. Incoming bytes go
 * through the byte[] constructor into five fields. encode turns those same fields back into a
 * UTF-8 JSON object. writeToParcel and the Parcel constructor copy the fields to and from a
 * Parcel, reached through CREATOR. The JSON keys and the parcel order are the two contracts a
 * change to the fields must keep in step.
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
 * A change of a user's login state on one platform (title, e.g. "Login_Status_PC"; value
 * "online" or "offline").
 */
@MessageTag(value = "RCE:PresenceNtfy", flag = MessageTag.NONE)
public class PresenceNotificationMessage extends MessageContent {
    private static final String TAG = "PresenceNotificationMessage";
    private int type;
    private String targetId;
    private String title;
    private String value;
    private long updateDt;

    public int getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public PresenceNotificationMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Java guarantees the UTF-8 charset, so this catch is not expected to run; if it did,
            // jsonStr would stay null.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Parsing fails here before any field is set, so a malformed payload leaves all five
            // fields at 0 or null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("type")) {
                // optInt coerces, so "type":"3" gives 3 while a non-numeric string gives 0; the
                // has() check keeps an absent key from touching the field.
                type = jsonObj.optInt("type");
            }
            if (jsonObj.has("targetId")) {
                targetId = jsonObj.optString("targetId");
            }
            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }
            if (jsonObj.has("value")) {
                value = jsonObj.optString("value");
            }
            if (jsonObj.has("updateDt")) {
                // Read as a long, so values above 2147483647 fit without overflow.
                updateDt = jsonObj.optLong("updateDt");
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
            // The numeric fields are written even when 0, so decoding this output with the byte[]
            // constructor restores type and updateDt every time.
            jsonObj.put("type", type);
            jsonObj.put("targetId", targetId);
            jsonObj.put("title", title);
            jsonObj.put("value", value);
            jsonObj.put("updateDt", updateDt);
        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
        try {
            // The method returns null only if this UTF-8 conversion threw.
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
     * Field order: type, targetId, title, value, updateDt. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(targetId);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeLong(updateDt);
    }

    /**
     * Both middle reads are strings, so swapping two readString calls here would not fail but
     * would silently swap targetId and title.
     */
    protected PresenceNotificationMessage(Parcel in) {
        type = in.readInt();
        targetId = in.readString();
        title = in.readString();
        value = in.readString();
        updateDt = in.readLong();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<PresenceNotificationMessage> CREATOR = new Parcelable.Creator<PresenceNotificationMessage>() {
        @Override
        public PresenceNotificationMessage createFromParcel(Parcel source) {
            return new PresenceNotificationMessage(source);
        }

        @Override
        public PresenceNotificationMessage[] newArray(int size) {
            return new PresenceNotificationMessage[size];
        }
    };
}
