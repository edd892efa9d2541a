/*
 * Defines a chat message type registered as "IFly:CommonMsg" whose whole payload is one content
 * string. encode turns that string into UTF-8 JSON, which the byte[] constructor reads back.
 * writeToParcel and the Parcel constructor, used by CREATOR, carry the same string between Android
 * components. Instances come only from bytes or a parcel, and setContent can change the text
 * afterwards.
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

@MessageTag(flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, value = "IFly:CommonMsg")
public class IflytekCommonMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes the one string the Parcel constructor reads back; both sides must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    protected IflytekCommonMessage(Parcel in) {
        content = in.readString();
        KLog.i(content);
    }

    /**
     * A null or empty content yields the bytes of "{}", which decode to null content rather than
     * an empty string. Every Java platform must support UTF-8, so the catch and the null return
     * are not reached in practice.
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
     * Given the bytes of {"content":"hi"}, content becomes "hi". Given {}, content stays null, and
     * unparseable JSON is logged and also leaves it null.
     */
    public IflytekCommonMessage(byte[] data) {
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


    public static final Parcelable.Creator<IflytekCommonMessage> CREATOR = new Parcelable.Creator<IflytekCommonMessage>() {

        @Override
        public IflytekCommonMessage createFromParcel(Parcel source) {
            return new IflytekCommonMessage(source);
        }

        @Override
        public IflytekCommonMessage[] newArray(int size) {
            return new IflytekCommonMessage[size];
        }
    };
}
