/*
 * Defines a chat message type registered as "IFly:MhcMsg" that wraps one content string. The JSON
 * path runs from encode, producing UTF-8 bytes, to the byte[] constructor, which parses them. The
 * parcel path runs from writeToParcel to the Parcel constructor, which CREATOR invokes. Both paths
 * move only the content field.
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

@MessageTag(flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, value = "IFly:MhcMsg")
public class IflytekOfficeTodoMessage extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The Parcel constructor reads exactly this one string back, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    /**
     * Logs the restored content through KLog at info level on each unparcel.
     */
    protected IflytekOfficeTodoMessage(Parcel in) {
        content = in.readString();
        KLog.i(content);
    }

    /**
     * An empty or null content is left out, producing "{}". Because UTF-8 is a charset every Java
     * runtime must support, the catch and the null return are effectively unreachable.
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
     * For the bytes of {"content":"done"} the field becomes "done". Without that key it stays
     * null, and a JSONException is only logged.
     */
    public IflytekOfficeTodoMessage(byte[] data) {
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


    public static final Parcelable.Creator<IflytekOfficeTodoMessage> CREATOR = new Parcelable.Creator<IflytekOfficeTodoMessage>() {

        @Override
        public IflytekOfficeTodoMessage createFromParcel(Parcel source) {
            return new IflytekOfficeTodoMessage(source);
        }

        @Override
        public IflytekOfficeTodoMessage[] newArray(int size) {
            return new IflytekOfficeTodoMessage[size];
        }
    };
}
