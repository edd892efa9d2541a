/*
 * Holds a pin's text together with its pin ID, creator ID and timestamp, as message content under
 * the RCE:Pin tag. It can be built from a received UTF-8 JSON payload, from a Parcel, or directly
 * from a string. getSearchableWord exposes the text to the messaging library's search.
 * writeToParcel and the Parcel constructor share a fixed field order: creator, pin, content,
 * timestamp.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:Pin", flag = MessageTag.NONE)
public class PinMessage extends MessageContent {

    private static final String TAG = "PinMessage";

    private String pinUid;

    private String creatorUid;

    private String content;

    private long timestamp;

    private String getEmotion(String source) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher m = pattern.matcher(source);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(result, String.valueOf(Character.toChars(Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(result);
        KLog.i(TAG, "getEmotion--" + result.toString());
        return result.toString();
    }

    /**
     * 初始化方法传入byte数组
     */
    public PinMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            // The whole decoded payload, pin text included, is written to the log before parsing.
            KLog.i(jsonStr);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {

            // Each field is set only when its key is present, so missing keys leave null or 0. A
            // parse failure is caught and logged, and every field stays at its default.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("creatorUid")) {
                setCreatorUid(jsonObj.optString("creatorUid"));
            }

            if (jsonObj.has("pinUid")) {
                setPinUid(jsonObj.optString("pinUid"));
            }

            if (jsonObj.has("content")) {

                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("timestamp")) {
                setTimestamp(jsonObj.optLong("timestamp"));
            }

        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        return null;
    }

    @Override
    public List<String> getSearchableWord() {
        // Returns a one-element list holding the pin text, so search sees exactly that string. If
        // no content was ever set, the single element is null.
        List<String> result = new ArrayList<>();
        result.add(content);
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must stay in step with PinMessage(Parcel): the two IDs, then content, then the timestamp
        // as a long.
        parcel.writeString(getCreatorUid());
        parcel.writeString(getPinUid());
        parcel.writeString(getContent());
        parcel.writeLong(getTimestamp());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<PinMessage> CREATOR = new Parcelable.Creator<PinMessage>() {

        @Override
        public PinMessage createFromParcel(Parcel parcel) {
            return new PinMessage(parcel);
        }

        @Override
        public PinMessage[] newArray(int size) {
            return new PinMessage[size];
        }

    };


    public PinMessage(Parcel in) {
        setCreatorUid(in.readString());
        setPinUid(in.readString());
        setContent(in.readString());
        setTimestamp(in.readLong());
    }

    /**
     * Sets only the text. Both IDs stay null and the timestamp stays 0 until their setters are
     * called.
     */
    public PinMessage(String content) {
        setContent(content);
    }

    /**
     * 获取内容
     */
    public String getContent() {
        return content;
    }


    public String getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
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
}
