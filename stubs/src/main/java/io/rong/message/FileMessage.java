// Stands in for the chat SDK's library (io.rong.message.FileMessage): a file message.
// It travels as the JSON its encode() writes and is rebuilt by its byte[] constructor (and so across a Parcel).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String type;
    private Uri fileUrl;
    private Uri localPath;
    private String extra;
    public int progress;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.has("name") ? json.optString("name") : null;
            size = json.optLong("size");
            type = json.has("type") ? json.optString("type") : null;
            fileUrl = json.has("fileUrl") && json.optString("fileUrl").length() > 0 ? Uri.parse(json.optString("fileUrl")) : null;
            localPath = json.has("localPath") && json.optString("localPath").length() > 0 ? Uri.parse(json.optString("localPath")) : null;
            extra = json.has("extra") ? json.optString("extra") : null;
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            io.rong.common.RLog.e("FileMessage", "cannot decode", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("size", size);
            json.putOpt("type", type);
            json.putOpt("fileUrl", fileUrl == null ? null : fileUrl.toString());
            json.putOpt("localPath", localPath == null ? null : localPath.toString());
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            io.rong.common.RLog.e("FileMessage", "cannot encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A file of the given local Uri (file: scheme), named after its last path segment. */
    public static FileMessage obtain(Uri localPath) {
        FileMessage message = new FileMessage();
        message.localPath = localPath;
        if (localPath != null && localPath.getPath() != null) {
            java.io.File file = new java.io.File(localPath.getPath());
            message.name = file.getName();
            message.size = file.length();
        }
        return message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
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

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
