// Stands in for the chat SDK's library (io.rong.imlib.model.MentionedInfo): who a message mentions.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a mention's type, user ids and text, and moves them through a Parcel and through JSON.
 * Both forms store the type as its ordinal, so reordering MentionedType changes what stored values
 * mean, and an ordinal out of range throws on reading.
 */
public class MentionedInfo implements Parcelable {
    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type = MentionedType.NONE;
    private List<String> mentionedUserIdList = new ArrayList<>();
    private String mentionedContent;

    public MentionedInfo() {
    }

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        if (userIdList != null) {
            this.mentionedUserIdList = userIdList;
        }
        this.mentionedContent = mentionedContent;
    }

    public MentionedInfo(Parcel in) {
        type = MentionedType.values()[in.readInt()];
        in.readStringList(mentionedUserIdList);
        mentionedContent = in.readString();
    }

    public MentionedType getType() {
        return type;
    }

    public void setType(MentionedType type) {
        this.type = type;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public void setMentionedUserIdList(List<String> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    public void setMentionedContent(String mentionedContent) {
        this.mentionedContent = mentionedContent;
    }

    /** The JSON form message classes put under "mentionedInfo". */
    JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type.ordinal());
        json.put("userIdList", new JSONArray(mentionedUserIdList));
        json.putOpt("mentionedContent", mentionedContent);
        return json;
    }

    static MentionedInfo fromJSON(JSONObject json) {
        MentionedInfo info = new MentionedInfo();
        info.type = MentionedType.values()[json.optInt("type")];
        JSONArray ids = json.optJSONArray("userIdList");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            info.mentionedUserIdList.add(ids.optString(i));
        }
        info.mentionedContent = json.has("mentionedContent") ? json.optString("mentionedContent") : null;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeStringList(mentionedUserIdList);
        dest.writeString(mentionedContent);
    }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        @Override
        public MentionedInfo createFromParcel(Parcel source) {
            return new MentionedInfo(source);
        }

        @Override
        public MentionedInfo[] newArray(int size) {
            return new MentionedInfo[size];
        }
    };
}
