/*
 * Defines a chat message type registered as "IFly:KqMsg" whose payload is one content string.
 * encode wraps the string in a UTF-8 JSON object. The byte[] constructor unwraps it, and
 * writeToParcel and the Parcel constructor carry it between Android components through CREATOR.
 * The type itself never interprets the text, only stores and moves it.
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

@MessageTag(flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, value = "IFly:KqMsg")
public class IflytekOfficeAttendanceMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes only content, matching the single readString in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    /**
     * Each unparcel logs the content at info level through KLog.
     */
    protected IflytekOfficeAttendanceMessage(Parcel in) {
        content = in.readString();
        KLog.i(content);
    }

    /**
     * Content that is null or "" is omitted, giving "{}", so a decode on the other side leaves
     * content null. UTF-8 support is mandatory in Java, so the null return after the catch is not
     * reached in practice.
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
     * The decode expects UTF-8 JSON from encode. A missing key keeps content null, and malformed
     * input is logged and also leaves it null, without an exception reaching the caller.
     */
    public IflytekOfficeAttendanceMessage(byte[] data) {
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

    public static final Parcelable.Creator<IflytekOfficeAttendanceMessage> CREATOR = new Parcelable.Creator<IflytekOfficeAttendanceMessage>() {

        @Override
        public IflytekOfficeAttendanceMessage createFromParcel(Parcel source) {
            return new IflytekOfficeAttendanceMessage(source);
        }

        @Override
        public IflytekOfficeAttendanceMessage[] newArray(int size) {
            return new IflytekOfficeAttendanceMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
