/*
 * Carries a server notice that a category of data changed, parsed from JSON keys "uid", "version"
 * and "updateType". The numeric update type is mapped to a CommandType constant through the int
 * overload of valueOf. The JSON path and the parcel path both turn an unmatched number into a null
 * commandType. encode produces an empty payload, so instances get their fields from received bytes
 * or from a parcel.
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

@MessageTag(value = "RCE:UpdateStatus", flag = 16)
public class UpdateStatusMessage extends MessageContent {

    private String id;
    private long version;
    private CommandType commandType;

    public UpdateStatusMessage(byte[] data) {
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(str);
            id = jsonObject.optString("uid");
            version = jsonObject.optLong("version");
            // optInt yields 0 for a missing or non-numeric key, and 0 matches no constant, so
            // commandType becomes null.
            commandType = UpdateStatusMessage.CommandType.valueOf(jsonObject.optInt("updateType"));

        } catch (JSONException e) {
            KLog.i("UpdateStatusMessage", "JSONException " + e.getMessage());
        }
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    /**
     * The numbers run from 1 to 10, plus 16; valueOf(int) matches against them.
     */
    public enum CommandType {
        Fav_Group_Updated("Fav group updated",1),
        Fav_Contact_Updated("Fav contact updated",2),
        Conversation_Setting_Updated("Conversation setting updated",3),
        Company_Updated("Company updated",4),
        Depart_Updated("Department updated", 5),
        Duty_Updated("Duty updated",6),
        User_Setting_Updated("User setting updated",7),
        Staff_Updated("staff updated",8),
        Password_Updated("Password updated",9),
        Depart_Member_Updated("Depart member updated",10),
        Application_Updated("application updated",16);

        CommandType(String name, int number) {
            this.name = name;
            this.value = number;
        }

        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Each enum constant is one shared instance, so setValue changes what valueOf(int) matches
         * everywhere in the process.
         */
        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order and returns the first one whose value equals
         * the argument, or null when none does.
         */
        public static CommandType valueOf(int value) {
            for (CommandType commandType : CommandType.values()) {
                if (value == commandType.getValue()) {
                    return commandType;
                }
            }
            return null;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(version);
        // -1 marks a null commandType, and the Parcel constructor maps it back. Fields must be
        // written in the order id, version, type, which is the order they are read.
        dest.writeInt(commandType == null ? -1 : commandType.getValue());
    }

    public UpdateStatusMessage() {
    }

    protected UpdateStatusMessage(Parcel in) {
        this.id = in.readString();
        this.version = in.readLong();
        int tmpCommandType = in.readInt();
        this.commandType = tmpCommandType == -1 ? null : CommandType.valueOf(tmpCommandType);
    }

    public static final Parcelable.Creator<UpdateStatusMessage> CREATOR = new Parcelable.Creator<UpdateStatusMessage>() {
        @Override
        public UpdateStatusMessage createFromParcel(Parcel source) {
            return new UpdateStatusMessage(source);
        }

        @Override
        public UpdateStatusMessage[] newArray(int size) {
            return new UpdateStatusMessage[size];
        }
    };

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
