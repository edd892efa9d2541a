/*
 * Plain value classes for the event bus, one per kind of change. Each carries just enough to find
 * what changed, mostly a PIN uid. All but PinAttachEvent are set only in the constructor;
 * PinAttachEvent is filled through setters.
 */
package cn.rongcloud.rce.kit.ui.pin;

import java.util.List;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

/** The events the PIN screens post on the event bus to keep each other current. */
public class PinEvent {

    /** A PIN's data changed (confirmations, comments, status); holders reload it by uid. */
    public static class PinMessageInfoEvent {
        private final String pinUid;

        public PinMessageInfoEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    /**
     * Several PINs at once, listed by uid; the list is stored as given, not copied.
     */
    public static class PinConfirmAllEvent {
        private final List<String> pinUids;

        public PinConfirmAllEvent(List<String> pinUids) {
            this.pinUids = pinUids;
        }

        public List<String> getPinUids() {
            return pinUids;
        }
    }

    /**
     * Carries the full PinMessageInfo rather than a uid.
     */
    public static class PinSentEvent {
        private final PinMessageInfo pinMessageInfo;

        public PinSentEvent(PinMessageInfo pinMessageInfo) {
            this.pinMessageInfo = pinMessageInfo;
        }

        public PinMessageInfo getPinMessageInfo() {
            return pinMessageInfo;
        }
    }

    public static class PinCancelEvent {
        private final String pinUid;

        public PinCancelEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    /**
     * Same shape as PinCancelEvent and PinCommentChangeEvent, one uid each, so receivers tell them
     * apart only by class.
     */
    public static class PinDeleteEvent {
        private final String pinUid;

        public PinDeleteEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    public static class PinCommentChangeEvent {
        private final String pinUid;

        public PinCommentChangeEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    /**
     * Carries no data; the class itself is the signal.
     */
    public static class PinUserInfoChangeEvent {
    }

    /** An attachment being copied: 11 when the copy starts, 12 when it is done. */
    public static class PinFileCopyEvent {
        /**
         * A plain int rather than an enum, so receivers compare it with 11 and 12 directly.
         */
        private final int state;

        public PinFileCopyEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /** An attachment download: its state and percent done. */
    public static class PinAttachEvent {
        /**
         * Mutable, unlike the other events: state and progress are set after construction and are
         * both 0 until then.
         */
        private int state;
        private int progress;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
