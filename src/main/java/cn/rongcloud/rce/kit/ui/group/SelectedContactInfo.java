/*
 * A Parcelable value object whose parcel constructor reads fields in exactly the order
 * writeToParcel writes them: id, name, portrait URL, conversation type, default icon, checkable. A
 * subclass such as ForwardContactInfo appends its own fields after these, so adding or reordering
 * a field here shifts that subclass's data as well.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * A chosen recipient (a person or a group) as the pickers and the forward screens pass it
 * around: its id, name, portrait, conversation type and the icon to show without a portrait.
 * A checkable entry can still be unchosen.
 */
public class SelectedContactInfo implements Parcelable {
    private String id;
    private String name;
    private String portraitUrl;
    private Conversation.ConversationType conversationType;
    private int defaultIcon;
    /**
     * True for new objects until setCheckable changes it; sent in the parcel as 1 or 0.
     */
    private boolean checkable = true;

    public SelectedContactInfo() {
    }

    protected SelectedContactInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
        int type = in.readInt();
        // -1 marks a null type; any other value is the type's own int value, not its ordinal,
        // which setValue maps back.
        conversationType = type == -1 ? null : Conversation.ConversationType.setValue(type);
        defaultIcon = in.readInt();
        // Only exactly 1 reads as true; any other int, 0 included, gives false.
        checkable = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portraitUrl);
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        // 0 when setDefaultIcon was never called.
        dest.writeInt(defaultIcon);
        dest.writeInt(checkable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<SelectedContactInfo> CREATOR = new Creator<SelectedContactInfo>() {
        @Override
        public SelectedContactInfo createFromParcel(Parcel in) {
            return new SelectedContactInfo(in);
        }

        @Override
        public SelectedContactInfo[] newArray(int size) {
            return new SelectedContactInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
