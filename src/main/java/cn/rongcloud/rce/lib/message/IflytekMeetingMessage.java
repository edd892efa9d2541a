/*
 * Defines a chat message type registered as "IFly:MeetingMsg" that holds a single content string.
 * encode writes it as UTF-8 JSON under the key "content", and the byte[] constructor parses that
 * form back. The Parcel constructor, called by CREATOR, reads the string written by writeToParcel.
 * Apart from those two constructors, the only way to change the text is setContent.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.socks.library.KLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, value = "IFly:MeetingMsg")
public class IflytekMeetingMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The single string written here is exactly what the Parcel constructor reads, so their order
     * must match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    /**
     * Logs the restored content through KLog at info level, which happens on every unparcel.
     */
    protected IflytekMeetingMessage(Parcel in) {
        content = in.readString();
        KLog.i(content);
    }

    /**
     * When content is null or empty, the key is left out and the bytes of "{}" are returned. The
     * null return after the catch only follows a missing UTF-8 charset, which Java requires every
     * platform to provide.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(content))
                jsonObject.put("content",content);
        } catch (JSONException e) {
            KLog.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Absent "content" leaves the field null. For {"content":"x"} the field becomes "x". A
     * JSONException is logged, not thrown, so a bad payload still yields an object.
     */
    public IflytekMeetingMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("content"))
                content = jsonObject.optString("content");

        } catch (JSONException e) {
            KLog.e("JSONException", e.getMessage());
        }
    }

    public static final Parcelable.Creator<IflytekMeetingMessage> CREATOR = new Parcelable.Creator<IflytekMeetingMessage>() {

        @Override
        public IflytekMeetingMessage createFromParcel(Parcel source) {
            return new IflytekMeetingMessage(source);
        }

        @Override
        public IflytekMeetingMessage[] newArray(int size) {
            return new IflytekMeetingMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
