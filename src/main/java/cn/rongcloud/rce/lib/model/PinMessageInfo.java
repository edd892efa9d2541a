/*
 * Holds one pin message record: its title and content, creator, timestamps, delay and SMS flags,
 * comment, attachment and confirmation counters, group details, confirmation entries and a list of
 * receipt ids. Many fields have two accessor sets, one in camel case and one matching the
 * underscore field names. Both sets read or write the same field, so a value set through one is
 * seen through the other. The object crosses Android component boundaries as a Parcelable, with
 * writeToParcel and the Parcel constructor streaming every field in one fixed order. It also
 * declares Serializable, and toString prints every field.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Both interfaces are implemented; the Parcel path is written out by hand below, while the
 * Serializable path relies on default Java serialization of these fields.
 */
public class PinMessageInfo implements Serializable, Parcelable {

    /**
     * The pin's identifier; setId and setUid both write it and getUid reads it.
     */
    private String uid;
    /**
     * Shared by getCreatorId/setCreatorId and getCreator_uid/setCreator_uid.
     */
    private String creator_uid;
    private String title;
    private String content;
    /**
     * Times are stored as long values with no conversion; create_dt is also what getSortTime
     * returns.
     */
    private long create_dt;
    private long send_dt;
    private long confirm_dt;
    /**
     * delayed and delayed_send_dt are set independently; no accessor derives one from the other.
     */
    private boolean delayed;
    private boolean confirmed;
    private long delayed_send_dt;
    /**
     * A boolean flag, separate from the int fields send_sms_dt and send_tel declared further down.
     */
    private boolean send_sms;
    /**
     * Counters are plain ints with no range checks, so any value, negatives included, is stored
     * and parcelled exactly as given.
     */
    private int un_read_comment_count;
    private int comment_count;
    private int attachment_count;
    private int un_confirm_count;
    /**
     * Name, size, type and url describe a single attachment and are kept separately from
     * attachment_count.
     */
    private String attachmentName;
    private long attachmentSize;
    private String attachmentType;
    private String attachmentUrl;
    /**
     * An int code that this class stores, prints and parcels unchanged without interpreting it.
     */
    private int type;
    private String creator_name;
    private String creatorPortrait;

    /**
     * Stored as an int rather than a boolean, next to the group's name and uid.
     */
    private int is_group_pin;
    private String group_name;
    private String group_uid;

    private int send_sms_dt;
    private int send_tel;

    /**
     * Parcelled as a typed list through PinConfirmed.CREATOR, so PinConfirmed must itself be
     * Parcelable.
     */
    private List<PinConfirmed> confirmeds;
    private String confirmed_key;
    private String confirmed_value;

    /**
     * receiver_count and confirmed_count are stored apart from un_confirm_count; no code here
     * keeps them consistent.
     */
    private int receiver_count;
    private int confirmed_count;
    /**
     * Kept alongside creatorPortrait as a separate field; both are parcelled and printed.
     */
    private String creator_avatar;

    /**
     * The setter stores the caller's list reference and the getter returns it, so changes made on
     * either side are visible to the other.
     */
    private List<String> receiptIdList;

    public List<String> getReceiptIdList() {
        return receiptIdList;
    }

    public void setReceiptIdList(List<String> receiptIdList) {
        this.receiptIdList = receiptIdList;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Writes uid, the same field that setUid writes.
     */
    public void setId(String id) {
        this.uid = id;
    }

    public String getCreatorId() {
        return creator_uid;
    }

    /**
     * Same effect as setCreator_uid.
     */
    public void setCreatorId(String creatorId) {
        this.creator_uid = creatorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the same value as getCreate_dt and getSortTime.
     */
    public long getCreateTime() {
        return create_dt;
    }

    /**
     * Same value as isDelayed.
     */
    public boolean getDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    /**
     * Same effect as setCreate_dt.
     */
    public void setCreateTime(long create_dt) {
        this.create_dt = create_dt;
    }

    /**
     * Reads the same field as getDelayed_send_dt.
     */
    public long getDelaySendTime() {
        return delayed_send_dt;
    }

    public void setDelaySendTime(long delaySendTime) {
        this.delayed_send_dt = delaySendTime;
    }

    /**
     * Same value as isSend_sms.
     */
    public boolean getNeedSendSms() {
        return send_sms;
    }

    public void setNeedSendSms(boolean needSendSms) {
        this.send_sms = needSendSms;
    }

    /**
     * The camel-case counter accessors from here through setUnconfirmCount share fields with the
     * underscore versions below; for example, setCommentCount(3) makes getComment_count() return
     * 3.
     */
    public int getUnreadCommentCount() {
        return un_read_comment_count;
    }

    public void setUnreadCommentCount(int unreadCommentCount) {
        this.un_read_comment_count = unreadCommentCount;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int commentCount) {
        this.comment_count = commentCount;
    }

    public int getAttachmentCount() {
        return attachment_count;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachment_count = attachmentCount;
    }

    public int getUnconfirmCount() {
        return un_confirm_count;
    }

    public void setUnconfirmCount(int unconfirmCount) {
        this.un_confirm_count = unconfirmCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same field as getSend_dt.
     */
    public long getSendTime() {
        return send_dt;
    }

    public void setSendTime(long sendTime) {
        this.send_dt = sendTime;
    }

    /**
     * Same field as getConfirm_dt.
     */
    public long getConfirmTime() {
        return confirm_dt;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirm_dt = confirmTime;
    }

    /**
     * Same value as isConfirmed.
     */
    public boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getCreatorPortrait() {
        return creatorPortrait;
    }

    public void setCreatorPortrait(String creatorPortrait) {
        this.creatorPortrait = creatorPortrait;
    }



    /**
     * Leaves every field at its Java default: null references, zero numbers and false flags.
     * Neither list is created, so getConfirmeds and getReceiptIdList return null until they are
     * set.
     */
    public PinMessageInfo() {
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_uid() {
        return group_uid;
    }

    public void setGroup_uid(String group_uid) {
        this.group_uid = group_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public long getCreate_dt() {
        return create_dt;
    }

    public void setCreate_dt(long create_dt) {
        this.create_dt = create_dt;
    }

    public long getSend_dt() {
        return send_dt;
    }

    public void setSend_dt(long send_dt) {
        this.send_dt = send_dt;
    }

    public long getConfirm_dt() {
        return confirm_dt;
    }

    public void setConfirm_dt(long confirm_dt) {
        this.confirm_dt = confirm_dt;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public long getDelayed_send_dt() {
        return delayed_send_dt;
    }

    public void setDelayed_send_dt(long delayed_send_dt) {
        this.delayed_send_dt = delayed_send_dt;
    }

    public boolean isSend_sms() {
        return send_sms;
    }

    public void setSend_sms(boolean send_sms) {
        this.send_sms = send_sms;
    }

    public int getUn_read_comment_count() {
        return un_read_comment_count;
    }

    public void setUn_read_comment_count(int un_read_comment_count) {
        this.un_read_comment_count = un_read_comment_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    public int getUn_confirm_count() {
        return un_confirm_count;
    }

    public void setUn_confirm_count(int un_confirm_count) {
        this.un_confirm_count = un_confirm_count;
    }

    public int getIs_group_pin() {
        return is_group_pin;
    }

    public void setIs_group_pin(int is_group_pin) {
        this.is_group_pin = is_group_pin;
    }

    /**
     * Held as an int, unlike the other time fields, which are long.
     */
    public int getSend_sms_dt() {
        return send_sms_dt;
    }

    public void setSend_sms_dt(int send_sms_dt) {
        this.send_sms_dt = send_sms_dt;
    }

    public int getSend_tel() {
        return send_tel;
    }

    public void setSend_tel(int send_tel) {
        this.send_tel = send_tel;
    }

    public List<PinConfirmed> getConfirmeds() {
        return confirmeds;
    }

    public void setConfirmeds(List<PinConfirmed> confirmeds) {
        this.confirmeds = confirmeds;
    }

    public String getConfirmed_key() {
        return confirmed_key;
    }

    public void setConfirmed_key(String confirmed_key) {
        this.confirmed_key = confirmed_key;
    }

    public String getConfirmed_value() {
        return confirmed_value;
    }

    public void setConfirmed_value(String confirmed_value) {
        this.confirmed_value = confirmed_value;
    }

    /**
     * The sort key is the creation time, so ordering by it orders pins by create_dt; it changes
     * whenever setCreateTime or setCreate_dt does.
     */
    public long getSortTime() {
        return create_dt;
    }

    public int getReceiver_count() {
        return receiver_count;
    }

    public void setReceiver_count(int receiver_count) {
        this.receiver_count = receiver_count;
    }

    public int getConfirmed_count() {
        return confirmed_count;
    }

    public void setConfirmed_count(int confirmed_count) {
        this.confirmed_count = confirmed_count;
    }

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
    }

    @Override
    public String toString() {
        // Every field is concatenated, with lists printed through their own toString; string
        // values are wrapped in single quotes, so a null prints as 'null'.
        return "PinMessageInfo{" +
                "uid='" + uid + '\'' +
                ", creator_uid='" + creator_uid + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", create_dt=" + create_dt +
                ", send_dt=" + send_dt +
                ", confirm_dt=" + confirm_dt +
                ", delayed=" + delayed +
                ", confirmed=" + confirmed +
                ", delayed_send_dt=" + delayed_send_dt +
                ", send_sms=" + send_sms +
                ", un_read_comment_count=" + un_read_comment_count +
                ", comment_count=" + comment_count +
                ", attachment_count=" + attachment_count +
                ", un_confirm_count=" + un_confirm_count +
                ", attachmentName='" + attachmentName + '\'' +
                ", attachmentSize=" + attachmentSize +
                ", attachmentType='" + attachmentType + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", type=" + type +
                ", is_group_pin=" + is_group_pin +
                ", group_name='" + group_name + '\'' +
                ", group_uid='" + group_uid + '\'' +
                ", send_sms_dt=" + send_sms_dt +
                ", send_tel=" + send_tel +
                ", confirmeds=" + confirmeds +
                ", confirmed_key='" + confirmed_key + '\'' +
                ", confirmed_value='" + confirmed_value + '\'' +
                ", receiver_count=" + receiver_count +
                ", confirmed_count=" + confirmed_count +
                ", creatorPortrait='" + creatorPortrait + '\'' +
                ", creator_name='" + creator_name + '\'' +
                ", creator_avatar='" + creator_avatar + '\'' +
                ", receiptIdList=" + receiptIdList +
                '}';
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the same fields in the
        // same order and with the same types, so adding, removing or reordering a field needs the
        // matching change there, or every later field is read from the wrong position.
        dest.writeString(this.uid);
        dest.writeString(this.creator_uid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.create_dt);
        dest.writeLong(this.send_dt);
        dest.writeLong(this.confirm_dt);
        // Each boolean goes out as a single byte, 1 or 0.
        dest.writeByte(this.delayed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.confirmed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.delayed_send_dt);
        dest.writeByte(this.send_sms ? (byte) 1 : (byte) 0);
        dest.writeInt(this.un_read_comment_count);
        dest.writeInt(this.comment_count);
        dest.writeInt(this.attachment_count);
        dest.writeInt(this.un_confirm_count);
        dest.writeString(this.attachmentName);
        dest.writeLong(this.attachmentSize);
        dest.writeString(this.attachmentType);
        dest.writeString(this.attachmentUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.is_group_pin);
        dest.writeString(this.group_name);
        dest.writeString(this.group_uid);
        dest.writeInt(this.send_sms_dt);
        dest.writeInt(this.send_tel);
        // Each element is written through its own writeToParcel after a length prefix; a null list
        // is recorded as null rather than as empty.
        dest.writeTypedList(this.confirmeds);
        dest.writeString(this.confirmed_key);
        dest.writeString(this.confirmed_value);
        dest.writeInt(this.receiver_count);
        dest.writeInt(this.confirmed_count);
        // The three creator display fields come after the counts, not beside creator_uid, and the
        // reader follows this same order.
        dest.writeString(this.creatorPortrait);
        dest.writeString(this.creator_name);
        dest.writeString(this.creator_avatar);
        dest.writeStringList(this.receiptIdList);
    }

    /**
     * Rebuilds an instance by reading fields in writeToParcel's order; because it is protected,
     * code outside the package and outside subclasses gets instances through CREATOR.
     */
    protected PinMessageInfo(Parcel in) {
        this.uid = in.readString();
        this.creator_uid = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.create_dt = in.readLong();
        this.send_dt = in.readLong();
        this.confirm_dt = in.readLong();
        // Any non-zero byte becomes true, so the stored 1 or 0 maps back to the original flag.
        this.delayed = in.readByte() != 0;
        this.confirmed = in.readByte() != 0;
        this.delayed_send_dt = in.readLong();
        this.send_sms = in.readByte() != 0;
        this.un_read_comment_count = in.readInt();
        this.comment_count = in.readInt();
        this.attachment_count = in.readInt();
        this.un_confirm_count = in.readInt();
        this.attachmentName = in.readString();
        this.attachmentSize = in.readLong();
        this.attachmentType = in.readString();
        this.attachmentUrl = in.readString();
        this.type = in.readInt();
        this.is_group_pin = in.readInt();
        this.group_name = in.readString();
        this.group_uid = in.readString();
        this.send_sms_dt = in.readInt();
        this.send_tel = in.readInt();
        // Reading with PinConfirmed.CREATOR returns null when null was written and an empty
        // ArrayList when an empty list was written.
        this.confirmeds = in.createTypedArrayList(PinConfirmed.CREATOR);
        this.confirmed_key = in.readString();
        this.confirmed_value = in.readString();
        this.receiver_count = in.readInt();
        this.confirmed_count = in.readInt();
        this.creatorPortrait = in.readString();
        this.creator_name = in.readString();
        this.creator_avatar = in.readString();
        // Restores the string list, with null and empty kept distinct just as for confirmeds.
        this.receiptIdList = in.createStringArrayList();
    }

    /**
     * Android looks up this field by name to unparcel the type; createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PinMessageInfo> CREATOR = new Creator<PinMessageInfo>() {
        @Override
        public PinMessageInfo createFromParcel(Parcel source) {
            return new PinMessageInfo(source);
        }

        @Override
        public PinMessageInfo[] newArray(int size) {
            return new PinMessageInfo[size];
        }
    };
}
