/*
 * Carries a bundle of forwarded chat messages as one message, holding a name, an extra string and
 * a list of per-message models, and converts it between three forms. encode writes a UTF-8 JSON
 * object with name, extra and a contents array, and the byte[] constructor reads that same layout
 * back. The Parcel constructor, writeToParcel and CREATOR move it between Android components. Each
 * content entry keeps its original message's metadata plus a typed payload, and only RC:ImgMsg,
 * RC:TxtMsg, RC:GIFMsg and IFly:GIFMsg get a payload in either direction. The nested
 * MultiForwardModel is parcelable on its own so the outer list can be written with writeTypedList.
 */
package cn.rongcloud.rce.lib.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.socks.library.KLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并转发消息
 */
@MessageTag(value = "RCE:MultiFwMsg",
        flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED,
        messageHandler = RCEMultiForwardMessageHandler.class)
public class RCEMultiForwardMessage extends MessageContent {
    private final String TAG = getName();

    /**
     * Starts as an empty mutable list, which the byte[] constructor clears and fills in place;
     * setContents replaces the instance, and a null list is skipped by encode.
     */
    private List<MultiForwardModel> contents = new ArrayList<>();
    /**
     * 消息名称
     */
    private String name;

    /**
     * 额外字段
     */
    private String extra;

    public RCEMultiForwardMessage() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: the typed model list, then name, then
     * extra; changing one side without the other shifts every later value.
     */
    protected RCEMultiForwardMessage(Parcel in) {

        contents = in.createTypedArrayList(MultiForwardModel.CREATOR);
        name = in.readString();
        extra = in.readString();
    }

    /**
     * Decodes the JSON produced by encode. Keys are optional: name and extra are set only when
     * present, so a payload without them leaves those fields null. Parse errors are logged rather
     * than thrown, so a bad payload yields an object holding whatever was read before the failure.
     */
    public RCEMultiForwardMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            KLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("name")) setName(jsonObject.optString("name"));
            if (jsonObject.has("extra")) setExtra(jsonObject.optString("extra"));
            JSONArray array = jsonObject.optJSONArray("contents");

            // Fills the existing list in place; clearing first means the result holds only the
            // entries from this payload.
            List<MultiForwardModel> models = getContents();
            models.clear();
            // A missing or empty contents array leaves the list empty rather than null.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    MultiForwardModel forward = new MultiForwardModel();
                    JSONObject object = array.optJSONObject(i);
                    if (object.has("objectName")) forward.setObjectName(object.optString("objectName"));
                    // A missing sentTime keeps the default of 0.
                    if (object.has("sentTime")) forward.setSentTime(object.optLong("sentTime"));
                    if (object.has("targetId")) forward.setTargetId(object.optString("targetId"));
                    if (object.has("senderId")) forward.setSenderId(object.optString("senderId"));
                    // JSON carries the enum's getValue number through setValue, whereas the parcel
                    // form carries its ordinal; the two numberings are separate.
                    if (object.has("conversationType"))
                        forward.setConversationType(Conversation.ConversationType.setValue(object.optInt("conversationType")));
                    if (object.has("messageUId")) forward.setMessageUId(object.optString("messageUId"));
                    // The sender is rebuilt from id, name and portrait only; an absent key reads
                    // as an empty string, and portrait is passed to Uri.parse even when empty.
                    JSONObject userObj = object.optJSONObject("senderUserInfo");
                    if (userObj != null) {
                        forward.setSenderUserInfo(new UserInfo(
                                userObj.optString("id"),
                                userObj.optString("name"),
                                Uri.parse(userObj.optString("portrait"))
                        ));
                    }
                    // Entries with any other object name, or without a data object, are still
                    // added but keep null data.
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        switch (object.optString("objectName")) {
                            // Image, GIF and IFly GIF payloads are turned back into text and
                            // handed to each message class's own byte constructor, so the keys
                            // encode writes for those types are what gets parsed here; text
                            // messages are rebuilt from content alone.
                            case "RC:ImgMsg":
                                forward.setData(new ImageMessage(dataObject.toString().getBytes("UTF-8")));
                                break;
                            case "RC:TxtMsg":
                                forward.setData(TextMessage.obtain(dataObject.optString("content")));
                                break;
                            case "RC:GIFMsg":
                                forward.setData(new GIFMessage(dataObject.toString().getBytes("UTF-8")));
                                break;
                            case "IFly:GIFMsg":
                                forward.setData(new IFlyGifMessage(dataObject.toString().getBytes("UTF-8")));
                                break;
                        }
                    }
                    models.add(forward);
                }
            }

            // Top-level user info comes from the key user and is parsed by the MessageContent
            // helper; getJSONObject throws if that key holds a non-object, which lands in the
            // JSONException handler below.
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            KLog.e(TAG, "RCEMultiForwardMessage: 接收‘合并转发’消息");

        } catch (UnsupportedEncodingException e) {
            KLog.e(TAG, "RCEMultiForwardMessage: ", e);
        } catch (JSONException e) {
            KLog.e(TAG, "RCEMultiForwardMessage: ", e);
        }
    }


    public List<MultiForwardModel> getContents() {
        return contents;
    }

    public void setContents(List<MultiForwardModel> contents) {
        this.contents = contents;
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

    /**
     * Writes the model list, name and extra in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contents);
        dest.writeString(name);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Builds one JSON object mirroring the byte[] constructor's layout. With org.json, putting a
     * null value removes the key, so a null name or extra is simply absent from the output. A
     * JSONException stops the build but is only logged, so the bytes still hold everything put
     * before it; null is returned only if UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", getName());
            json.put("extra", getExtra());
            // A null list omits contents entirely; an empty list writes an empty array, and both
            // decode back to an empty list.
            if (getContents() != null) {
                JSONArray array = new JSONArray();
                JSONObject item;
                for (MultiForwardModel model : getContents()) {
                    item = new JSONObject();
                    item.put("objectName", model.getObjectName());
                    item.put("sentTime", model.getSentTime());
                    item.put("targetId", model.getTargetId());
                    item.put("senderId", model.getSenderId());
                    // Writes the enum's getValue number, the same numbering setValue reads back in
                    // the byte[] constructor.
                    item.put("conversationType", model.getConversationType().getValue());
                    item.put("messageUId", model.getMessageUId());
                    // The sender's extra is written here, while the decoder reads back only id,
                    // name and portrait.
                    if (model.getSenderUserInfo() != null) {
                        JSONObject userObj = new JSONObject();
                        userObj.put("extra", model.getSenderUserInfo().getExtra());
                        userObj.put("name", model.getSenderUserInfo().getName());
                        userObj.put("id", model.getSenderUserInfo().getUserId());
                        // A null portrait becomes an empty string, which the decoder passes
                        // through Uri.parse.
                        userObj.put("portrait", model.getSenderUserInfo().getPortraitUri() == null ? "" : model.getSenderUserInfo().getPortraitUri().toString());
                        item.put("senderUserInfo", userObj);
                    }
                    JSONObject msgObj;
                    // Each cast relies on data matching objectName, for example an RC:TxtMsg entry
                    // holding a TextMessage; any other name produces an entry with no data key. An
                    // absent URI or string is written as an empty string so every key is present.
                    switch (model.getObjectName()) {
                        case "RC:ImgMsg":
                            msgObj = new JSONObject();
                            msgObj.put("imageUri", ((ImageMessage) model.getData()).getRemoteUri() == null ? "" : ((ImageMessage) model.getData()).getRemoteUri().toString());
                            msgObj.put("content", ((ImageMessage) model.getData()).getBase64() == null ? "" : ((ImageMessage) model.getData()).getBase64());
                            msgObj.put("localPath", ((ImageMessage) model.getData()).getLocalUri() == null ? "" : ((ImageMessage) model.getData()).getLocalUri().toString());
                            msgObj.put("mThumUri", ((ImageMessage) model.getData()).getThumUri() == null ? "" : ((ImageMessage) model.getData()).getThumUri().toString());
                            msgObj.put("isFull", ((ImageMessage) model.getData()).isFull());
                            item.put("data", msgObj);
                            break;
                        case "RC:TxtMsg":
                            msgObj = new JSONObject();
                            // Only content is written, matching the decoder's TextMessage.obtain,
                            // which uses nothing else.
                            msgObj.put("content", ((TextMessage) model.getData()).getContent());
                            item.put("data", msgObj);
                            break;
                        case "RC:GIFMsg":
                            msgObj = new JSONObject();
                            msgObj.put("mLocalPath", ((GIFMessage) model.getData()).getLocalUri() == null ? "" : ((GIFMessage) model.getData()).getLocalUri().toString());
                            msgObj.put("remoteUrl", ((GIFMessage) model.getData()).getRemoteUri() == null ? "" : ((GIFMessage) model.getData()).getRemoteUri().toString());
                            msgObj.put("mName", ((GIFMessage) model.getData()).getName() == null ? "" : ((GIFMessage) model.getData()).getName());
                            item.put("data", msgObj);
                            break;
                        case "IFly:GIFMsg":
                            msgObj = new JSONObject();
                            msgObj.put("localPath", ((IFlyGifMessage) model.getData()).getLocalPath() == null ? "" : ((IFlyGifMessage) model.getData()).getLocalPath().toString());
                            msgObj.put("remoteUrl", ((IFlyGifMessage) model.getData()).getRemoteUrl() == null ? "" : ((IFlyGifMessage) model.getData()).getRemoteUrl().toString());
                            msgObj.put("GifType", ((IFlyGifMessage) model.getData()).getGifType() == null ? "" : ((IFlyGifMessage) model.getData()).getGifType());
                            msgObj.put("IFlyId", ((IFlyGifMessage) model.getData()).getIFlyId() == null ? "" : ((IFlyGifMessage) model.getData()).getIFlyId());
                            msgObj.put("gifImageData", ((IFlyGifMessage) model.getData()).getGifImageData() == null ? "" : ((IFlyGifMessage) model.getData()).getGifImageData());
                            item.put("data", msgObj);
                            break;
                    }


                    array.put(item);
                }
                json.put("contents", array);
            }
        } catch (JSONException e) {
            KLog.e(TAG, "encode: ", e);
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            KLog.e(TAG, "encode: ", e);
        }
        return null;
    }

    /**
     * Rebuilds the outer message through the protected Parcel constructor.
     */
    public static final Creator<RCEMultiForwardMessage> CREATOR = new Creator<RCEMultiForwardMessage>() {
        @Override
        public RCEMultiForwardMessage createFromParcel(Parcel in) {
            return new RCEMultiForwardMessage(in);
        }

        @Override
        public RCEMultiForwardMessage[] newArray(int size) {
            return new RCEMultiForwardMessage[size];
        }
    };

    /**
     * One forwarded message: its typed content, object name, sender, sent time, target and sender
     * ids, conversation type and unique id.
     */
    public static class MultiForwardModel implements Parcelable {
        /**
         * 消息内容
         */
        private MessageContent data;

        /**
         * Selects the payload type for data in both encode and the decoder, e.g. RC:ImgMsg means
         * data is an ImageMessage.
         */
        private String objectName;
        /**
         * 发送人
         */
        private UserInfo senderUserInfo;
        /**
         * 发送时间
         */
        private long sentTime;

        private String targetId;
        private String senderId;
        private Conversation.ConversationType conversationType;
        private String messageUId;

        public MessageContent getData() {
            return data;
        }

        public void setData(MessageContent data) {
            this.data = data;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public UserInfo getSenderUserInfo() {
            return senderUserInfo;
        }

        public void setSenderUserInfo(UserInfo senderUserInfo) {
            this.senderUserInfo = senderUserInfo;
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public String getMessageUId() {
            return messageUId;
        }

        public void setMessageUId(String messageUId) {
            this.messageUId = messageUId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(Conversation.ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor reads in the same order. The
         * conversation type goes last as its ordinal, with -1 standing for null, so a null type
         * writes -1 and reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.data, flags);
            dest.writeString(this.objectName);
            dest.writeParcelable(this.senderUserInfo, flags);
            dest.writeLong(this.sentTime);
            dest.writeString(this.targetId);
            dest.writeString(this.senderId);
            dest.writeString(this.messageUId);
            dest.writeInt(this.conversationType == null ? -1 : this.conversationType.ordinal());
        }

        public MultiForwardModel() {
        }

        protected MultiForwardModel(Parcel in) {
            this.data = in.readParcelable(MessageContent.class.getClassLoader());
            this.objectName = in.readString();
            this.senderUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
            this.sentTime = in.readLong();
            this.targetId = in.readString();
            this.senderId = in.readString();
            this.messageUId = in.readString();
            // The ordinal indexes values() directly, so both ends must share the same enum
            // declaration order.
            int tmpConversationType = in.readInt();
            this.conversationType = tmpConversationType == -1 ? null : Conversation.ConversationType.values()[tmpConversationType];
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each list
         * element.
         */
        public static final Creator<MultiForwardModel> CREATOR = new Creator<MultiForwardModel>() {
            @Override
            public MultiForwardModel createFromParcel(Parcel source) {
                return new MultiForwardModel(source);
            }

            @Override
            public MultiForwardModel[] newArray(int size) {
                return new MultiForwardModel[size];
            }
        };
    }
}
