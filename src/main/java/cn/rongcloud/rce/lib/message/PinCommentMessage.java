/*
 * Defines a message type registered as "RCE:PinComment" with flag NONE, carrying a publisher id, a
 * pin id, comment text and a timestamp. The byte[] constructor fills these fields from UTF-8 JSON.
 * writeToParcel and the Parcel constructor, reached through CREATOR, copy all four in a fixed
 * order. getSearchableWord hands the comment text to the library as the searchable word list. A
 * private helper rewrites hex code-point markers in text into real characters.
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

@MessageTag(flag = MessageTag.NONE, value = "RCE:PinComment")
public class PinCommentMessage extends MessageContent {
    private static final String TAG = "PinCommentMessage";
    private String publisherUid;
    private String pinUid;
    private String content;
    private long timestamp;

    // Replaces "[/uXXXX]" markers with the matching Unicode characters
    private String getEmotion(String content) {
        // For "a[/u41]b" the group "41" parses as hex 65, and Character.toChars gives "A", so the
        // result is "aAb". Code points above U+FFFF become a surrogate pair. A hex run too large
        // for an int throws NumberFormatException, and a value past the Unicode range throws
        // IllegalArgumentException; neither is caught here.
        Pattern pattern = Pattern
                .compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(
                    matcher.group(1), 16))));
        }
        // appendTail copies the text after the last marker, so input with no markers comes back
        // unchanged.
        matcher.appendTail(sb);
        KLog.i(TAG, "getEmotion--" + sb.toString());
        return sb.toString();
    }


    /**
     * Missing keys leave the strings null and timestamp 0. A present timestamp that is not numeric
     * also gives 0, because optLong falls back instead of failing. Malformed JSON is logged at
     * info level and leaves every field unset.
     */
    public PinCommentMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("publisherUid"))
                setPublisherUid(jsonObject.optString("publisherUid"));

            if (jsonObject.has("pinUid"))
                setPinUid(jsonObject.optString("pinUid"));

            if (jsonObject.has("content"))
                setContent(jsonObject.optString("content"));

            if (jsonObject.has("timestamp"))
                setTimestamp(jsonObject.optLong("timestamp"));

        } catch (JSONException e) {
            KLog.i(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        return null;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The order is publisher, pin, content, timestamp. The Parcel constructor reads in that same
     * order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPublisherUid());
        dest.writeString(getPinUid());
        dest.writeString(getContent());
        dest.writeLong(getTimestamp());
    }

    public PinCommentMessage(Parcel in) {
        setPublisherUid(in.readString());
        setPinUid(in.readString());
        setContent(in.readString());
        setTimestamp(in.readLong());
    }

    /**
     * Sets only the text; both ids stay null and timestamp stays 0.
     */
    public PinCommentMessage(String content) {
        setContent(content);
    }

    public String getContent() {
        return content;
    }

    public String getPinUid() {
        return pinUid;
    }

    public void setPinUid(String pinUid) {
        this.pinUid = pinUid;
    }

    public String getPublisherUid() {
        return publisherUid;
    }

    public void setPublisherUid(String publisherUid) {
        this.publisherUid = publisherUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns a one-element list holding the content, which is null if no content was ever set.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList<>();
        list.add(content);
        return list;
    }

    public static final Parcelable.Creator<PinCommentMessage> CREATOR = new Parcelable.Creator<PinCommentMessage>() {

        @Override
        public PinCommentMessage createFromParcel(Parcel source) {
            return new PinCommentMessage(source);
        }

        @Override
        public PinCommentMessage[] newArray(int size) {
            return new PinCommentMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
