/*
 * Carries a pin confirmation as message content under the RCE:PinConfirm tag. The content is the
 * pin ID, the operator's user ID and a timestamp. A received payload is read as UTF-8 JSON by the
 * byte-array constructor. To pass the object between Android components, writeToParcel flattens
 * the fields and CREATOR rebuilds it through the Parcel constructor, which reads them in the same
 * order.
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
 * Pin 确认消息
 */
@MessageTag(value = "RCE:PinConfirm", flag = MessageTag.NONE)
public class PinConfirmMessage extends MessageContent {
    private static final String TAG = "PinConfirmMessage";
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
     * Each of the three keys is copied only when present, so an absent key leaves its field null
     * or 0. If the text is not valid JSON, parsing fails before any setter runs, the exception is
     * only logged, and the object keeps every default.
     */
    public PinConfirmMessage(byte[] data) {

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
                // optLong also accepts a numeric string such as "1600" and gives 0 for a value it
                // cannot read as a number.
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
        // The write order (operator, pin, timestamp) must match the reads in the Parcel
        // constructor. Swapping the two strings here would silently exchange the IDs.
        parcel.writeString(getOperatorUid());
        parcel.writeString(getPinUid());
        parcel.writeLong(getTimestamp());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PinConfirmMessage> CREATOR = new Parcelable.Creator<PinConfirmMessage>() {

        @Override
        public PinConfirmMessage createFromParcel(Parcel parcel) {
            return new PinConfirmMessage(parcel);
        }

        @Override
        public PinConfirmMessage[] newArray(int size) {
            return new PinConfirmMessage[size];
        }

    };

    public PinConfirmMessage(Parcel parcel) {
        setOperatorUid(parcel.readString());
        setPinUid(parcel.readString());
        setTimestamp(parcel.readLong());
    }
}
