/*
 * Defines a chat message type registered as "IFly:GIFMsg" that carries a GIF reference: an id, a
 * type string, a local and a remote Uri, and optional inline image data. It has two round trips.
 * encode writes JSON bytes that the byte[] constructor reads back. writeToParcel pairs with the
 * Parcel constructor, reached through CREATOR, for passing instances between Android components.
 * Both paths also carry the burn-after-read flag and duration and the user info inherited from
 * MessageContent. Only the parcel path carries mentioned info.
 */
package cn.rongcloud.rce.lib.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.socks.library.KLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two library flags are combined with a bitwise OR so both apply, and the value string is the
 * type name this class is registered under.
 */
@MessageTag(flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, value = "IFly:GIFMsg")
public class IFlyGifMessage extends MessageContent {

    public enum IflyType {
        CREATE(0), ADD(1), REMOVE(2);
        private int code;

        IflyType(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        /**
         * This is a linear search over values(). Any code without a match falls back to CREATE
         * instead of throwing: valueOf(1) gives ADD, while valueOf(7) and valueOf(-1) both give
         * CREATE. It overloads, and does not replace, the name-based valueOf(String).
         */
        public static IflyType valueOf(int i) {
            for (IflyType type : IflyType.values()) {
                if (i == type.getValue())
                    return type;
            }
            return CREATE;
        }
    }

    private String IFlyId;
    private String GifType;
    private Uri localPath;
    private Uri remoteUrl;
    private String gifImageData;

    /**
     * The constructors are private, so callers go through obtain. This one leaves gifImageData
     * null, which keeps encode from writing that key.
     */
    private IFlyGifMessage(String IFlyId, String gifType, Uri localPath, Uri remoteUrl) {
        this.IFlyId = IFlyId;
        this.GifType = gifType;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
    }

    private IFlyGifMessage(String IFlyId, String gifType, Uri localPath, Uri remoteUrl, String gifImageData) {
        this.IFlyId = IFlyId;
        this.GifType = gifType;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.gifImageData = gifImageData;
    }

    public String getIFlyId() {
        return IFlyId;
    }

    public void setIFlyId(String iFlyId) {
        IFlyId = iFlyId;
    }

    public String getGifType() {
        return GifType;
    }

    public void setGifType(String gifType) {
        GifType = gifType;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(Uri remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getGifImageData() {
        return gifImageData;
    }

    public void setGifImageData(String gifImageData) {
        this.gifImageData = gifImageData;
    }

    public static IFlyGifMessage obtain(String IFlyId, String gifType, Uri localPath, Uri remoteUrl) {
        return new IFlyGifMessage(IFlyId, gifType, localPath, remoteUrl);
    }

    /**
     * Also sets the inline data, which encode writes even when it is an empty string, because it
     * only skips null.
     */
    public static IFlyGifMessage obtain(String IFlyId, String gifType, Uri localPath, Uri remoteUrl, String gifImageData) {
        return new IFlyGifMessage(IFlyId, gifType, localPath, remoteUrl, gifImageData);
    }

    /**
     * Decodes JSON written by encode, using the platform default charset. Missing burn keys
     * default to false and 0 through optBoolean and optLong. A JSONException, for example when
     * "user" is not an object, is only logged and ends parsing. Fields read before it stay set,
     * and later ones keep their defaults.
     */
    public IFlyGifMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            setDestruct(jsonObject.optBoolean("isBurnAfterRead"));
            setDestructTime(jsonObject.optLong("burnDuration"));
            // An empty remoteUrl string is skipped, so remoteUrl stays null rather than becoming
            // an empty Uri.
            if (jsonObject.has("remoteUrl")) {
                String str = jsonObject.optString("remoteUrl");
                if (!TextUtils.isEmpty(str)) {
                    setRemoteUrl(Uri.parse(str));
                }
            }
            // There is no empty check here, so an empty localPath string becomes an empty Uri, not
            // null.
            if (jsonObject.has("localPath")) {
                String str = jsonObject.optString("localPath");
                setLocalPath(Uri.parse(str));
            }
            if (jsonObject.has("user")) {
                JSONObject userJson = jsonObject.getJSONObject("user");
                setUserInfo(parseJsonToUserInfo(userJson));
            }
            if (jsonObject.has("IFlyId")) {
                String str = jsonObject.getString("IFlyId");
                setIFlyId(str);
            }
            if (jsonObject.has("GifType")) {
                String str = jsonObject.getString("GifType");
                setGifType(str);
            }
            if (jsonObject.has("localPath")) {
                String str = jsonObject.getString("localPath");
                setLocalPath(Uri.parse(str));
            }
            if (jsonObject.has("remoteUrl")) {
                String str = jsonObject.getString("remoteUrl");
                if (!TextUtils.isEmpty(str)) {
                    setRemoteUrl(Uri.parse(str));
                }
            }
            if (jsonObject.has("gifImageData")) {
                String str = jsonObject.getString("gifImageData");
                setGifImageData(str);
            }
        } catch (JSONException e) {
            KLog.e("JSONException", e.getMessage());
        }
    }

    /**
     * The burn keys are always written. The user, id, type, Uris and data keys appear only when
     * set, and empty id or type strings are omitted. Uris are stored with toString so that
     * Uri.parse restores them on decode. A JSONException is only logged, and the bytes of whatever
     * was built so far are still returned.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            jsonObject.put("isBurnAfterRead", isDestruct());
            jsonObject.put("burnDuration", getDestructTime());
            if (!TextUtils.isEmpty(getIFlyId())) {
                jsonObject.put("IFlyId", getIFlyId());
            }
            if (!TextUtils.isEmpty(getGifType())) {
                jsonObject.put("GifType", getGifType());
            }
            if (getRemoteUrl() != null) {
                jsonObject.put("remoteUrl", getRemoteUrl().toString());
            }
            if (getLocalPath() != null) {
                jsonObject.put("localPath", getLocalPath().toString());
            }
            if (getGifImageData() != null) {
                jsonObject.put("gifImageData", getGifImageData());
            }
        } catch (JSONException e) {
            KLog.i("JSONException", e.getMessage());
        }

        return jsonObject.toString().getBytes();
    }

    public static final Parcelable.Creator<IFlyGifMessage> CREATOR = new Parcelable.Creator<IFlyGifMessage>() {

        @Override
        public IFlyGifMessage createFromParcel(Parcel source) {
            return new IFlyGifMessage(source);
        }

        @Override
        public IFlyGifMessage[] newArray(int size) {
            return new IFlyGifMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is a contract with the Parcel constructor, which reads the same nine values
     * in the same sequence. Inserting, dropping or reordering one here without the same change
     * there shifts every later read. The destruct flag is packed as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getIFlyId());
        dest.writeString(getGifType());
        dest.writeParcelable(getLocalPath(), flags);
        dest.writeParcelable(getRemoteUrl(), flags);
        dest.writeString(getGifImageData());
        dest.writeParcelable(getUserInfo(), flags);
        dest.writeParcelable(getMentionedInfo(), flags);
        dest.writeByte((byte) (isDestruct() ? 1 : 0));
        dest.writeLong(getDestructTime());
    }

    /**
     * Mirrors writeToParcel step by step. Uri, UserInfo and MentionedInfo are read with their own
     * class loaders so the parcel can instantiate them, and any nonzero byte means destruct is on.
     */
    protected IFlyGifMessage(Parcel source) {
        IFlyId = source.readString();
        GifType = source.readString();
        setLocalPath((Uri) source.readParcelable(Uri.class.getClassLoader()));
        setRemoteUrl((Uri) source.readParcelable(Uri.class.getClassLoader()));
        gifImageData = source.readString();
        setUserInfo((UserInfo) source.readParcelable(UserInfo.class.getClassLoader()));
        setMentionedInfo((MentionedInfo) source.readParcelable(MentionedInfo.class.getClassLoader()));
        setDestruct(source.readByte() != 0);
        setDestructTime(source.readLong());
    }
}
