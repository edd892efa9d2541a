// Stands in for the chat SDK's library (io.rong.message.DestructionCmdMessage): tells the sender which of its
// burn-after-read messages were read. It travels as the JSON its encode() writes and is rebuilt by its byte[]
// constructor.
package io.rong.message;

import android.os.Parcel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:DestructCmd", flag = MessageTag.NONE)
public class DestructionCmdMessage extends MessageContent {
    private final List<String> burnMessageUIds = new ArrayList<>();

    public DestructionCmdMessage() {
    }

    public DestructionCmdMessage(byte[] data) {
        try {
            JSONArray uids = new JSONObject(new String(data, StandardCharsets.UTF_8)).optJSONArray("uids");
            for (int i = 0; uids != null && i < uids.length(); i++) {
                burnMessageUIds.add(uids.getString(i));
            }
        } catch (JSONException e) {
            RLog.e("DestructionCmdMessage", "cannot decode", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uids", new JSONArray(burnMessageUIds));
        } catch (JSONException e) {
            RLog.e("DestructionCmdMessage", "cannot encode", e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The uids of the messages read; callers add to this list. */
    public List<String> getBurnMessageUIds() {
        return burnMessageUIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<DestructionCmdMessage> CREATOR = new Creator<DestructionCmdMessage>() {
        @Override
        public DestructionCmdMessage createFromParcel(Parcel source) {
            return new DestructionCmdMessage(source.createByteArray());
        }

        @Override
        public DestructionCmdMessage[] newArray(int size) {
            return new DestructionCmdMessage[size];
        }
    };
}
