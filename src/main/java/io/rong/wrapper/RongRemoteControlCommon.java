package io.rong.wrapper;

/**
 * The values a remote-control session carries: who started it and how, why it ended, and the
 * remote desktop's platform. Each enum travels in messages and parcels as its int value;
 * valueOf turns the value back into the constant, or null for a value it does not know.
 */
public class RongRemoteControlCommon {

    /**
     * Which way this side's session runs: outgoing when this user asked for control, incoming
     * when the peer invited this user. getName is what the control screen receives in its
     * "remote_control_action" extra.
     */
    public enum ControlAction {
        ACTION_OUTGOING_CONTROL(0, "outgoing"),
        ACTION_INCOMING_CONTROL(1, "incoming");

        private final int value;
        private final String name;

        ControlAction(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static ControlAction valueOf(int value) {
            for (ControlAction action : values()) {
                if (action.value == value) {
                    return action;
                }
            }
            return null;
        }
    }

    /**
     * How the session came about: this user requested control of the peer's desktop, or the
     * peer invited this user to control it.
     */
    public enum ControlType {
        REQUEST_CONTROL(0),
        INVITE_CONTROL(1);

        private final int value;

        ControlType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ControlType valueOf(int value) {
            for (ControlType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Why a session ended. The 1xx reasons are this side's own; a peer's hangup arrives with the
     * peer's own reason, which the receiving side turns into the matching 2xx REMOTE_ reason.
     */
    public enum DisconnectedReason {
        CANCEL(101),
        HANGUP(102),
        REJECT(103),
        BUSY_LINE(104),
        NO_RESPONSE(105),
        NETWORK_ERROR(106),
        DESKTOP_CONNECT_FAILED(107),
        OTHER_DEVICE_HAD_ACCEPTED(108),
        REMOTE_CANCEL(201),
        REMOTE_HANGUP(202),
        REMOTE_REJECT(203),
        REMOTE_BUSY_LINE(204),
        REMOTE_NO_RESPONSE(205),
        REMOTE_NETWORK_ERROR(206);

        private final int value;

        DisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DisconnectedReason valueOf(int value) {
            for (DisconnectedReason reason : values()) {
                if (reason.value == value) {
                    return reason;
                }
            }
            return null;
        }
    }

    /**
     * Errors reported through IRongRemoteControlListener.onError.
     */
    public enum ErrorCode {
        UNKNOWN(-1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ErrorCode valueOf(int value) {
            for (ErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    /**
     * The remote desktop's operating system, as the config message gives it.
     */
    public enum Platform {
        WINDOWS(0),
        MAC(1),
        LINUX(2);

        private final int value;

        Platform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Platform valueOf(int value) {
            for (Platform platform : values()) {
                if (platform.value == value) {
                    return platform;
                }
            }
            return null;
        }
    }
}
