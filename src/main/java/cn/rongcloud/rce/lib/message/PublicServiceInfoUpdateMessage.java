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
 * An app was switched on or off (PUBLIC_SERVICE_STATE, enable), or added to or removed from
 * the user's apps (PUBLIC_SERVICE_CHANGE, action "add" or "del").
 */
@MessageTag(value = "RCE:AppInfoUpdate", flag = MessageTag.NONE)
public class PublicServiceInfoUpdateMessage extends MessageContent {
    private static final String TAG = "PublicServiceInfoUpdateMessage";
    private String targetId;
    private InfoType infoType;
    private boolean enable;
    private String action;

    /**
     * What changed; the number is what the JSON carries under "infoType".
     */
    public enum InfoType {
        PUBLIC_SERVICE_STATE(1),
        PUBLIC_SERVICE_CHANGE(2);

        private final int value;

        InfoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The constant with this wire number, or null when none has it.
         */
        public static InfoType valueOf(int value) {
            for (InfoType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getAction() {
        return action;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public PublicServiceInfoUpdateMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("targetId")) {
                targetId = jsonObj.optString("targetId");
            }
            if (jsonObj.has("infoType")) {
                infoType = InfoType.valueOf(jsonObj.optInt("infoType"));
            }
            if (jsonObj.has("enable")) {
                enable = jsonObj.optBoolean("enable");
            }
            if (jsonObj.has("action")) {
                action = jsonObj.optString("action");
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
            jsonObj.put("targetId", targetId);
            if (infoType != null) {
                jsonObj.put("infoType", infoType.getValue());
            }
            jsonObj.put("enable", enable);
            jsonObj.put("action", action);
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
     * Field order: targetId, infoType, enable, action. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeInt(infoType == null ? -1 : infoType.getValue());
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(action);
    }

    protected PublicServiceInfoUpdateMessage(Parcel in) {
        targetId = in.readString();
        int infoTypeValue = in.readInt();
        infoType = infoTypeValue == -1 ? null : InfoType.valueOf(infoTypeValue);
        enable = in.readByte() != 0;
        action = in.readString();
    }

    public static final Parcelable.Creator<PublicServiceInfoUpdateMessage> CREATOR = new Parcelable.Creator<PublicServiceInfoUpdateMessage>() {
        @Override
        public PublicServiceInfoUpdateMessage createFromParcel(Parcel source) {
            return new PublicServiceInfoUpdateMessage(source);
        }

        @Override
        public PublicServiceInfoUpdateMessage[] newArray(int size) {
            return new PublicServiceInfoUpdateMessage[size];
        }
    };
}
