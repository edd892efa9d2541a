// Stands in for the chat SDK's library (io.rong.message.GIFMessage): an animated image message.
// It travels as the JSON its encode() writes and is rebuilt by its byte[] constructor (and so across a Parcel).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

@DestructionTag(destructionFlag = 1)
@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class GIFMessage extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;
    private String name;
    private String extra;

    public GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            localUri = json.has("mLocalPath") && json.optString("mLocalPath").length() > 0 ? Uri.parse(json.optString("mLocalPath")) : null;
            remoteUri = json.has("remoteUrl") && json.optString("remoteUrl").length() > 0 ? Uri.parse(json.optString("remoteUrl")) : null;
            name = json.has("mName") ? json.optString("mName") : null;
            extra = json.has("extra") ? json.optString("extra") : null;
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            io.rong.common.RLog.e("GIFMessage", "cannot decode", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("mLocalPath", localUri == null ? null : localUri.toString());
            json.putOpt("remoteUrl", remoteUri == null ? null : remoteUri.toString());
            json.putOpt("mName", name);
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            io.rong.common.RLog.e("GIFMessage", "cannot encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage message = new GIFMessage();
        message.localUri = localUri;
        message.name = localUri == null ? null : localUri.getLastPathSegment();
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        @Override
        public GIFMessage createFromParcel(Parcel source) {
            return new GIFMessage(source.createByteArray());
        }

        @Override
        public GIFMessage[] newArray(int size) {
            return new GIFMessage[size];
        }
    };
}
