/*
 * Maps the server's JSON onto a tree of plain objects by the snake_case keys in @SerializedName:
 * ConfigInfo holds one Features, and Features holds one object per feature section. Most sections
 * are a Switch or extend it, so they share its "enable" key and add their own values, while Call,
 * Privacy, QrCode, LockAccount and FileTransferHelper stand alone. No class here has setters, so
 * values come only from Gson or from the field initialisers.
 */
package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.config.model.Group;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;

import com.google.gson.annotations.SerializedName;

/**
 * The feature configuration the server sends from /configuration/all. A new instance carries
 * every section that FeatureConfigManager reads without a check, all switched off, so the
 * getters work before the first sync; Gson keeps these defaults for sections a reply leaves out.
 * The sections FeatureConfigManager checks for null (group, file transfer helper, password,
 * security, white board, media server) stay null until the server sends them.
 */
public class ConfigInfo {
    /**
     * Starts as an empty Features rather than null, so getFeatures() returns an object even when a
     * reply has no "features" key.
     */
    @SerializedName("features")
    private Features features = new Features();

    /**
     * Returns the held instance itself, so callers see the same section objects that Gson filled.
     */
    public Features getFeatures() {
        return features;
    }

    /**
     * A section that is only switched on or off.
     */
    public static class Switch {
        /**
         * A missing key leaves the Java default false, so a section the server omits reads as
         * switched off.
         */
        @SerializedName("enable")
        private boolean enable;

        /**
         * Returns the same field as isEnable(), so either name gives the same answer.
         */
        public boolean getEnable() {
            return enable;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    /**
     * Inherits the section-wide "enable" key and adds separate audio and video flags plus the two
     * call server addresses. The flags are independent fields, so enable can be true while
     * audio_enable is false.
     */
    public static class Voip extends Switch {
        @SerializedName("audio_enable")
        private boolean audioEnable;
        @SerializedName("video_enable")
        private boolean videoEnable;
        /**
         * Null until a reply carries "cmp_server"; "sniffer_server" below behaves the same way.
         */
        @SerializedName("cmp_server")
        private String cmpServer;
        @SerializedName("sniffer_server")
        private String snifferServer;

        public boolean isAudioEnable() {
            return audioEnable;
        }

        public boolean isVideoEnable() {
            return videoEnable;
        }

        public String getCmpServer() {
            return cmpServer;
        }

        public String getSnifferServer() {
            return snifferServer;
        }
    }

    public static class Pin extends Switch {
        /**
         * Reads 0 when the reply has no "max_receiver_count", since the field is a primitive int.
         */
        @SerializedName("max_receiver_count")
        private int maxReceiverCount;

        public int getMaxReceiverCount() {
            return maxReceiverCount;
        }
    }

    /**
     * Moment and Work each pair the inherited switch with one address string, which stays null
     * when the reply leaves it out.
     */
    public static class Moment extends Switch {
        @SerializedName("server_address")
        private String serverAddress;

        public String getServerAddress() {
            return serverAddress;
        }
    }

    public static class Work extends Switch {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Not a Switch: it has no "enable" key, only separate flags for staff and visitors, and both
     * are false by default.
     */
    public static class Call {
        @SerializedName("staff_enable")
        private boolean staffEnable;
        @SerializedName("visitor_enable")
        private boolean visitorEnable;

        public boolean getStaffEnable() {
            return staffEnable;
        }

        public boolean getVisitorEnable() {
            return visitorEnable;
        }
    }

    /**
     * Like Call, this class lacks the shared enable flag and reads only its own key.
     */
    public static class Privacy {
        @SerializedName("display_mobile")
        private boolean displayMobile;

        public boolean isDisplayMobile() {
            return displayMobile;
        }
    }

    /**
     * The two keys are independent: Gson fills share_url whether or not login_enable is true.
     */
    public static class QrCode {
        @SerializedName("login_enable")
        private boolean loginEnable;
        @SerializedName("share_url")
        private String shareUrl;

        public boolean isLoginEnable() {
            return loginEnable;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    public static class LockAccount {
        @SerializedName("clear_local_data_enable")
        private boolean clearLocalDataEnable;

        public boolean isClearLocalDataEnable() {
            return clearLocalDataEnable;
        }
    }

    /**
     * Holds only the "robot_id" string, which is null when the key is missing.
     */
    public static class FileTransferHelper {
        @SerializedName("robot_id")
        private String robotId;

        public String getRobotId() {
            return robotId;
        }
    }

    /**
     * Eleven of its keys map to a bare Switch that is read only through getEnable() or isEnable().
     * The other fourteen have their own section types.
     */
    public static class Features {
        @SerializedName("red_packet")
        private Switch redPacket = new Switch();
        @SerializedName("voip")
        private Voip voip = new Voip();
        @SerializedName("pin")
        private Pin pin = new Pin();
        @SerializedName("moment")
        private Moment moment = new Moment();
        @SerializedName("friend")
        private Switch friend = new Switch();
        @SerializedName("organization")
        private Switch organization = new Switch();
        @SerializedName("registration")
        private Switch registration = new Switch();
        @SerializedName("voice_input")
        private Switch voiceInput = new Switch();
        @SerializedName("location")
        private Switch location = new Switch();
        @SerializedName("work")
        private Work work = new Work();
        @SerializedName("emoticon")
        private Switch emoticon = new Switch();
        @SerializedName("call")
        private Call call = new Call();
        @SerializedName("sms")
        private Switch sms = new Switch();
        @SerializedName("privacy")
        private Privacy privacy = new Privacy();
        @SerializedName("water_mark")
        private Switch waterMark = new Switch();
        @SerializedName("push")
        private Switch push = new Switch();
        @SerializedName("qr_code")
        private QrCode qrCode = new QrCode();
        @SerializedName("remote_control")
        private Switch remoteControl = new Switch();
        @SerializedName("lock_account")
        private LockAccount lockAccount = new LockAccount();
        /**
         * Built through RongIMInfo's implicit no-arg constructor, so before a sync its app key and
         * servers are null, and getNaviServer() yields "" from the null list.
         */
        @SerializedName("rong_im")
        private RongIMInfo rongIMInfo = new RongIMInfo();
        /**
         * Under "features" this key yields an object with an upload URL, unlike the "media_server"
         * inside "rong_im", which is a plain string.
         */
        @SerializedName("media_server")
        private MediaServer mediaServer;
        @SerializedName("group")
        private Group group;
        @SerializedName("file_transfer_helper")
        private FileTransferHelper fileTransferHelper;
        @SerializedName("password")
        private Password password;
        @SerializedName("security")
        private Security security;
        @SerializedName("white_board")
        private WhiteBoard whiteBoard;

        /**
         * Each getter below returns its field as it is, with no copy and no fallback.
         */
        public Switch getRedPacket() {
            return redPacket;
        }

        public Voip getVoip() {
            return voip;
        }

        public Pin getPin() {
            return pin;
        }

        public Moment getMoment() {
            return moment;
        }

        public Switch getFriend() {
            return friend;
        }

        public Switch getOrganization() {
            return organization;
        }

        public Switch getRegistration() {
            return registration;
        }

        public Switch getVoiceInput() {
            return voiceInput;
        }

        public Switch getLocation() {
            return location;
        }

        public Work getWork() {
            return work;
        }

        public Switch getEmoticon() {
            return emoticon;
        }

        public Call getCall() {
            return call;
        }

        public Switch getSms() {
            return sms;
        }

        public Privacy getPrivacy() {
            return privacy;
        }

        public Switch getWaterMark() {
            return waterMark;
        }

        public Switch getPush() {
            return push;
        }

        public QrCode getQrCode() {
            return qrCode;
        }

        public Switch getRemoteControl() {
            return remoteControl;
        }

        public LockAccount getLockAccount() {
            return lockAccount;
        }

        public RongIMInfo getRongIMInfo() {
            return rongIMInfo;
        }

        public MediaServer getMediaServer() {
            return mediaServer;
        }

        public Group getGroup() {
            return group;
        }

        public FileTransferHelper getFileTransferHelper() {
            return fileTransferHelper;
        }

        public Password getPassword() {
            return password;
        }

        public Security getSecurity() {
            return security;
        }

        public WhiteBoard getWhiteBoard() {
            return whiteBoard;
        }
    }
}
