/*
 * Announces new receivers for a pin under the RCE:PinNewReciver tag. It carries the pin ID, a
 * timestamp and a list of receiver IDs. The list is filled either from a UTF-8 JSON payload in the
 * byte-array constructor or from a Parcel. The Parcel path goes through CREATOR and the private
 * Parcel constructor, which mirrors writeToParcel's order: pin ID, timestamp, list.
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

@MessageTag(value = "RCE:PinNewReciver", flag = MessageTag.NONE)
public class PinNewReceiverMessage extends MessageContent {

    private static final String TAG = "PinNewReceiverMessage";

    private String pinUid;

    private long timestamp;

    /**
     * The list is created before either constructor body runs, so both parsing paths can add to it
     * directly without a null check.
     */
    private List<String> receivers = new ArrayList<String>();

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public PinNewReceiverMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("pinUid")) {
                setPinUid(jsonObj.optString("pinUid"));
            }

            if (jsonObj.has("timestamp")) {
                setTimestamp(jsonObj.optLong("timestamp"));
            }

            // The list is emptied and then filled with the array's entries in order. optString
            // turns non-string elements into text, so the number 5 becomes "5". If "receivers" is
            // not an array, getJSONArray throws and the exception is logged. In that case pinUid
            // and timestamp, already set, are kept, and the list stays empty.
            if (jsonObj.has("receivers")) {
                receivers.clear();
                JSONArray array = jsonObj.getJSONArray("receivers");
                if (array != null && array.length() > 0) {
                    for (int index = 0; index < array.length(); index++) {
                        receivers.add(array.optString(index));
                    }
                }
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
        parcel.writeString(getPinUid());
        parcel.writeLong(getTimestamp());
        parcel.writeStringList(receivers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PinNewReceiverMessage> CREATOR = new Parcelable.Creator<PinNewReceiverMessage>() {

        @Override
        public PinNewReceiverMessage createFromParcel(Parcel parcel) {
            return new PinNewReceiverMessage(parcel);
        }

        @Override
        public PinNewReceiverMessage[] newArray(int size) {
            return new PinNewReceiverMessage[size];
        }
    };

    private PinNewReceiverMessage(Parcel parcel) {
        setPinUid(parcel.readString());
        setTimestamp(parcel.readLong());
        // Reads into the existing list instance, so it depends on the field initializer having
        // already run.
        parcel.readStringList(receivers);
    }
}
