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
 * A user set how many seconds messages of the encrypted chat live after being read.
 */
@MessageTag(value = "RCE:SelfDestructTime", flag = MessageTag.ISPERSISTED)
public class SelfDestructTimeMessage extends MessageContent {
    private static final String TAG = "SelfDestructTimeMessage";
    private String operatorUserId;
    private long selfDestructTime;

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public long getSelfDestructTime() {
        return selfDestructTime;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public SelfDestructTimeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("operatorUserId")) {
                operatorUserId = jsonObj.optString("operatorUserId");
            }
            if (jsonObj.has("selfDestructTime")) {
                selfDestructTime = jsonObj.optLong("selfDestructTime");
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
            jsonObj.put("operatorUserId", operatorUserId);
            jsonObj.put("selfDestructTime", selfDestructTime);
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
     * Field order: operatorUserId, selfDestructTime. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatorUserId);
        dest.writeLong(selfDestructTime);
    }

    protected SelfDestructTimeMessage(Parcel in) {
        operatorUserId = in.readString();
        selfDestructTime = in.readLong();
    }

    public static final Parcelable.Creator<SelfDestructTimeMessage> CREATOR = new Parcelable.Creator<SelfDestructTimeMessage>() {
        @Override
        public SelfDestructTimeMessage createFromParcel(Parcel source) {
            return new SelfDestructTimeMessage(source);
        }

        @Override
        public SelfDestructTimeMessage[] newArray(int size) {
            return new SelfDestructTimeMessage[size];
        }
    };
}
