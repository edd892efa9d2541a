/*
 * Carries notice that a pin was deleted, under the RCE:PinDeleted tag. The content is the deleting
 * operator's ID, the pin ID and a timestamp. Incoming bytes are parsed as UTF-8 JSON in the
 * byte-array constructor. writeToParcel flattens the fields, and CREATOR rebuilds the object
 * through the Parcel constructor, reading them back in the same order.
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

@MessageTag(value = "RCE:PinDeleted", flag = 16)
public class PinDeletedMessage extends MessageContent {

    private static final String TAG = "PinDeletedMessage";

    private String pinUid;

    private String operatorUid;

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public String getOperatorUid() {
        return operatorUid;
    }

    public void setOperatorUid(String operatorUid) {
        this.operatorUid = operatorUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;

    /**
     * All keys are optional. For example, a payload holding only pinUid fills that field and
     * leaves operatorUid null and timestamp 0. Malformed JSON is logged under TAG and yields an
     * object with every field at its default.
     */
    public PinDeletedMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("operatorUid")) {
                setOperatorUid(jsonObj.optString("operatorUid"));
            }

            if (jsonObj.has("pinUid")) {
                setPinUid(jsonObj.optString("pinUid"));
            }

            if (jsonObj.has("timestamp")) {
                setTimestamp(jsonObj.optLong("timestamp"));
            }

        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The sequence operator, pin, timestamp is the contract with the Parcel constructor. A new
        // field must be added at the same position in both places.
        parcel.writeString(getOperatorUid());
        parcel.writeString(getPinUid());
        parcel.writeLong(getTimestamp());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PinDeletedMessage> CREATOR = new Parcelable.Creator<PinDeletedMessage>() {

        @Override
        public PinDeletedMessage createFromParcel(Parcel parcel) {
            return new PinDeletedMessage(parcel);
        }

        @Override
        public PinDeletedMessage[] newArray(int size) {
            return new PinDeletedMessage[size];
        }
    };

    public PinDeletedMessage(Parcel parcel) {
        setOperatorUid(parcel.readString());
        setPinUid(parcel.readString());
        setTimestamp(parcel.readLong());
    }
}
