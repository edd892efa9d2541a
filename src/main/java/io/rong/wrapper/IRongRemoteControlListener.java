package io.rong.wrapper;

import io.rong.wrapper.RongRemoteControlCommon.DisconnectedReason;
import io.rong.wrapper.RongRemoteControlCommon.ErrorCode;

/**
 * The states of a session as it runs: the request went out, the peer's device rings, the session
 * was accepted, the desktop is connected, the session ended (with its reason), or an error.
 */
public interface IRongRemoteControlListener {
    void onRemoteControlOutgoing(RongRemoteControlSession session);

    void onRemoteControlledRinging(String userId);

    void onRemoteControlAccept(RongRemoteControlSession session);

    void onRemoteControlConnected(RongRemoteControlSession session);

    void onRemoteControlDisconnected(RongRemoteControlSession session, DisconnectedReason reason);

    void onError(ErrorCode errorCode);
}
