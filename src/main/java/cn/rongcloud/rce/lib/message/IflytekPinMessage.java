/*
 * Defines a chat message type registered as "IFly:PINMsg" holding one content string, created in
 * code through obtain. encode serialises the string to UTF-8 JSON that the byte[] constructor
 * parses back. writeToParcel and the Parcel constructor, reached through CREATOR, pass the same
 * string across Android components. Unlike the byte path, unparcelling does no logging.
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

@MessageTag(flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, value = "IFly:PINMsg")
public class IflytekPinMessage extends MessageContent {

    /**
     * The constructor is private so new messages go through obtain. The string is stored as given,
     * and a null or empty value is later omitted by encode.
     */
    private IflytekPinMessage(String content) {
        this.content = content;
    }

    public static IflytekPinMessage obtain(String msg) {
        return new IflytekPinMessage(msg);
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes only content, which the Parcel constructor reads back with a single readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    protected IflytekPinMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * The content key appears only when the text is non-empty. Otherwise the bytes of "{}" are
     * returned, which decode back to a null content. Java requires UTF-8 support, so the null
     * return is not reached in practice.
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
     * Reads the UTF-8 JSON made by encode. A missing key leaves content null, and a JSONException
     * is logged and swallowed, so the caller still gets an instance.
     */
    public IflytekPinMessage(byte[] data) {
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

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<IflytekPinMessage> CREATOR = new Parcelable.Creator<IflytekPinMessage>() {

        @Override
        public IflytekPinMessage createFromParcel(Parcel source) {
            return new IflytekPinMessage(source);
        }

        @Override
        public IflytekPinMessage[] newArray(int size) {
            return new IflytekPinMessage[size];
        }
    };
}
