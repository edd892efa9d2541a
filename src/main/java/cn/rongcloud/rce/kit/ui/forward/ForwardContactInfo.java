/*
 * Adds a group type to the parcelable SelectedContactInfo by writing one extra int after the
 * parent's fields and reading it back from the same spot. The parent's constructor consumes its
 * own fields first, so both sides keep the order: parent fields, then group type.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.os.Parcel;

import cn.rongcloud.rce.kit.ui.group.SelectedContactInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;

/** A forward recipient taken from a list row: a selected contact that also knows its group type. */
public class ForwardContactInfo extends SelectedContactInfo {
    private GroupInfo.GroupType groupType;

    public ForwardContactInfo() {
    }

    protected ForwardContactInfo(Parcel in) {
        super(in);
        int type = in.readInt();
        // -1 stands for null; any other value is an ordinal, for example 1 gives values()[1], so
        // the writer and the reader need the same enum order.
        groupType = type == -1 ? null : GroupInfo.GroupType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupType == null ? -1 : groupType.ordinal());
    }

    public static final Creator<ForwardContactInfo> CREATOR = new Creator<ForwardContactInfo>() {
        @Override
        public ForwardContactInfo createFromParcel(Parcel in) {
            return new ForwardContactInfo(in);
        }

        @Override
        public ForwardContactInfo[] newArray(int size) {
            return new ForwardContactInfo[size];
        }
    };

    public GroupInfo.GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupInfo.GroupType groupType) {
        this.groupType = groupType;
    }
}
