/*
 * Carries a multi-client login control command under the RCE:MultiClient tag. It holds an action
 * (lock, unlock or request) and a platform type. Both travel as numbers, in the JSON keys "action"
 * and "platform" and in the Parcel, and each enum's valueOf(int) converts them, returning null for
 * unknown numbers. There are getters but no setters, so the fields are set only by the byte-array
 * or Parcel constructor. The no-argument constructor leaves both null.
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
 * 多端登录控制消息
 */
@MessageTag(value = "RCE:MultiClient", flag = MessageTag.NONE)
public class RCEMultiClientMessage extends MessageContent {

    private ActionType actionType;

    private PlatformType platformType;


    public RCEMultiClientMessage() {

    }

    /**
     * Reads the action first and then the platform, the same order in which writeToParcel writes
     * them.
     */
    public RCEMultiClientMessage(Parcel source) {
        actionType = ActionType.valueOf(source.readInt());
        platformType = PlatformType.valueOf(source.readInt());
    }

    public RCEMultiClientMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Missing or unknown numbers become null. For example, {"action":3} gives REQUEST with
            // a null platform, since optInt returns 0 for the absent key.
            actionType = ActionType.valueOf(jsonObj.optInt("action"));
            platformType = PlatformType.valueOf(jsonObj.optInt("platform"));


        } catch (JSONException e) {
            KLog.i("RCEMultiClientMessage", "JSONException " + e.getMessage());
        }

    }


    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as 0, which valueOf(int) reads back as null.
        dest.writeInt(actionType == null ? 0 : actionType.getValue());
        dest.writeInt(platformType == null ? 0 : platformType.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RCEMultiClientMessage> CREATOR = new Parcelable.Creator<RCEMultiClientMessage>() {
        @Override
        public RCEMultiClientMessage createFromParcel(Parcel source) {
            return new RCEMultiClientMessage(source);
        }

        @Override
        public RCEMultiClientMessage[] newArray(int size) {
            return new RCEMultiClientMessage[size];
        }
    };


    public ActionType getActionType() {
        return actionType;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    /**
     * Numbers used in the payload and the Parcel are LOCK 1, UNLOCK 2 and REQUEST 3. No constant
     * uses 0, which lets 0 stand for an absent value.
     */
    public enum ActionType {
        LOCK(1),
        UNLOCK(2),
        REQUEST(3);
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

        public static ActionType valueOf(int value){
            for (ActionType type : values()){
                if(value == type.getValue()){
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Numbers are WEB 1, PC 2 and MOBILE 3. valueOf(int) below scans these in order and returns
     * null when none matches, so 4 gives null.
     */
    public enum PlatformType{
        WEB(1),
        PC(2),
        MOBILE(3);
        private int value;

        PlatformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }


        public static PlatformType valueOf(int value){
            for (PlatformType type : values()){
                if(value == type.getValue()){
                    return type;
                }
            }
            return null;
        }
    }
}
