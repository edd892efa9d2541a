/*
 * Carries a device control command under the RCE:DeviMonitor tag: an action, lock or clear, plus a
 * device ID. The action travels as an integer, both in the JSON key "action" and in the Parcel.
 * ActionType.valueOf(int) maps that integer back to a constant and returns null for any number it
 * does not know. The no-argument constructor leaves both fields null for the setters to fill.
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
 * 设备监控消息
 */
@MessageTag(value = "RCE:DeviMonitor", flag = MessageTag.NONE)
public class RCEDeviceMonitorMessage extends MessageContent {

    private ActionType actionType;

    private String deviceId;


    public RCEDeviceMonitorMessage(Parcel source) {
        actionType = ActionType.valueOf(source.readInt());
        deviceId = source.readString();
    }

    public RCEDeviceMonitorMessage() {

    }

    public RCEDeviceMonitorMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            // Unlike the pin messages, both fields are assigned without checking for the keys. A
            // missing "action" makes optInt return 0, which maps to null. A missing "device_id"
            // gives an empty string.
            actionType = ActionType.valueOf(jsonObj.optInt("action"));
            deviceId = jsonObj.optString("device_id");

        } catch (JSONException e) {
            KLog.i("RCEDeviceMonitorMessage", "JSONException " + e.getMessage());
        }
    }


    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null actionType is written as 0, which reads back as null.
        dest.writeInt(actionType != null ? actionType.getValue() : 0);
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RCEDeviceMonitorMessage> CREATOR = new Parcelable.Creator<RCEDeviceMonitorMessage>() {
        @Override
        public RCEDeviceMonitorMessage createFromParcel(Parcel source) {
            return new RCEDeviceMonitorMessage(source);
        }

        @Override
        public RCEDeviceMonitorMessage[] newArray(int size) {
            return new RCEDeviceMonitorMessage[size];
        }
    };


    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Each constant carries the number used in the payload and the Parcel: LOCK is 1 and CLEAR is
     * 2.
     */
    public enum ActionType {
        LOCK(1),
        CLEAR(2);
        private int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans values() in order and returns the first constant whose number matches. For
         * example, 2 returns CLEAR, while 0 or 3 return null. Because it takes an int, it
         * overloads, rather than replaces, the enum's name-based valueOf(String).
         */
        public static ActionType valueOf(int value){
            for (ActionType type : values()){
                if(value == type.getValue()){
                    return type;
                }
            }
            return null;
        }
    }
}
