/*
 * Defines a message type registered as "RCE:PinCommentRead" that carries a pin id and a timestamp.
 * The byte[] constructor fills both from UTF-8 JSON. writeToParcel and the Parcel constructor,
 * reached through CREATOR, copy them in the same order. No other state is kept.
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
 * The flag is a raw integer rather than a named MessageTag constant.
 */
@MessageTag(flag = 16, value = "RCE:PinCommentRead")
public class PinCommentReadMessage extends MessageContent {
    private static final String TAG = "PinCommentReadMessage";
    private String pinUid;
    private long timestamp;

    @Override
    public byte[] encode() {
        return null;
    }

    /**
     * Absent keys leave pinUid null and timestamp 0, and a non-numeric timestamp also becomes 0
     * through optLong. Malformed JSON is logged at info level and leaves both unset.
     */
    public PinCommentReadMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("pinUid"))
                setPinUid(jsonObject.optString("pinUid"));

            if (jsonObject.has("timestamp"))
                setTimestamp(jsonObject.optLong("timestamp"));

        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Pin id comes first, then the timestamp. The Parcel constructor reads them in this order, so
     * both sides must be edited together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPinUid());
        dest.writeLong(getTimestamp());
    }

    public PinCommentReadMessage(Parcel in) {
        setPinUid(in.readString());
        setTimestamp(in.readLong());
    }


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

    public static final Parcelable.Creator<PinCommentReadMessage> CREATOR = new Parcelable.Creator<PinCommentReadMessage>() {

        @Override
        public PinCommentReadMessage createFromParcel(Parcel source) {
            return new PinCommentReadMessage(source);
        }

        @Override
        public PinCommentReadMessage[] newArray(int size) {
            return new PinCommentReadMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
