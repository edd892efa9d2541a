/*
 * Relays each remote control state callback to one replaceable listener, and does nothing for a
 * callback while no listener is set. RongRemoteControlClient.init registers this shared instance
 * with the manager, so the receiver can later be changed through setRemoteControlListener here
 * without touching that registration.
 */
package io.rong.wrapper;

import io.rong.wrapper.RongRemoteControlCommon.DisconnectedReason;
import io.rong.wrapper.RongRemoteControlCommon.ErrorCode;

public class RongRemoteControlProxy implements IRongRemoteControlListener {

    private static RongRemoteControlProxy mInstance;
    private IRongRemoteControlListener mListener;
    private static final String TAG = RongRemoteControlProxy.class.getName();

    private RongRemoteControlProxy() {
    }

    /**
     * Synchronized so two threads calling this first cannot each create an instance.
     */
    public synchronized static RongRemoteControlProxy getInstance() {
        if (mInstance == null) {
            mInstance = new RongRemoteControlProxy();
        }
        return mInstance;
    }

    public void setRemoteControlListener(IRongRemoteControlListener listener) {
        // Passing null stops all delivery until another listener is set.
        this.mListener = listener;
    }

    @Override
    public void onRemoteControlOutgoing(RongRemoteControlSession session) {
        // Each callback reads the field once into a local, so the null check and the call use the
        // same listener even if it is replaced in between.
        IRongRemoteControlListener listener = this.mListener;
        if (listener != null) {
            listener.onRemoteControlOutgoing(session);
        }
    }

    @Override
    public void onRemoteControlConnected(RongRemoteControlSession session) {
        IRongRemoteControlListener listener = this.mListener;
        if (listener != null) {
            listener.onRemoteControlConnected(session);
        }

    }

    @Override
    public void onRemoteControlDisconnected(RongRemoteControlSession session, DisconnectedReason reason) {
        IRongRemoteControlListener listener = this.mListener;
        if (listener != null) {
            listener.onRemoteControlDisconnected(session, reason);
        }
    }

    @Override
    public void onRemoteControlledRinging(String userId) {
        IRongRemoteControlListener listener = this.mListener;
        if (listener != null) {
            listener.onRemoteControlledRinging(userId);
        }

    }

    @Override
    public void onRemoteControlAccept(RongRemoteControlSession session) {
        IRongRemoteControlListener listener = this.mListener;
        if (listener != null) {
            listener.onRemoteControlAccept(session);
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        IRongRemoteControlListener listener = this.mListener;
        if (listener != null) {
            listener.onError(errorCode);
        }
    }
}
