/*
 * Carries an approval robot message made of a title, content and URL, in two forms. The byte[]
 * constructor reads a UTF-8 JSON payload and encode writes one. writeToParcel writes an Android
 * Parcel and CREATOR reads it back through the Parcel constructor. Each pair must agree on its key
 * names or field order. The tag flags mark the message as stored and counted.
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
 * A message of the approval robot.
 */
@MessageTag(value = "RCE:ApprovalMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ApprovalMessage extends MessageContent {
    private static final String TAG = "ApprovalMessage";
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Parses the UTF-8 JSON payload; keys that are missing leave their fields at the defaults, and
     * malformed JSON is only logged.
     */
    public ApprovalMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Decodes with the same charset encode writes, so non-ASCII text in any field survives
            // the round trip.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has check leaves an absent key at null instead of the empty string optString
            // would return, so callers can tell a missing title from an empty one.
            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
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
            jsonObj.put("title", title);
            jsonObj.put("content", content);
            jsonObj.put("url", url);
        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
        try {
            // Gives compact JSON text; a message with only a title of Leave encodes as
            // {"title":"Leave"}, since the null content and url keys were dropped.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Field order: title, content, url. The Parcel constructor reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
    }

    /**
     * Reads in the order writeToParcel wrote; swapping two lines here would put the content into
     * the title.
     */
    protected ApprovalMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild the message from a Parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<ApprovalMessage> CREATOR = new Parcelable.Creator<ApprovalMessage>() {
        @Override
        public ApprovalMessage createFromParcel(Parcel source) {
            return new ApprovalMessage(source);
        }

        @Override
        public ApprovalMessage[] newArray(int size) {
            return new ApprovalMessage[size];
        }
    };
}
