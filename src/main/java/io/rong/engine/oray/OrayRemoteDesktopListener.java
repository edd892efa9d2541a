/*
 * Each event method logs, then posts a pooled Message that carries only a what code. The receiving
 * handler gets no payload and tells events apart by code alone, and onError is the one callback
 * that only logs and posts nothing.
 */
package io.rong.engine.oray;

import android.os.Handler;
import android.os.Message;

import io.rong.common.RLog;
import io.rong.wrapper.IRongRemoteDesktopListener;

/**
 * Turns engine callbacks into Handler messages so they are handled on the handler's thread: 302
 * connecting, 304 connected, 303 new frame, 305 disconnected. The handler must not be null.
 */
public class OrayRemoteDesktopListener implements IRongRemoteDesktopListener {
    private static final String TAG = OrayRemoteDesktopListener.class.getName();
    private Handler handler;

    public OrayRemoteDesktopListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onRemoteDesktopConnecting() {
        RLog.i(TAG, "onRemoteDesktopConnecting");
        // Message.obtain takes a message from the shared pool. sendMessage hands it to the
        // handler's queue, which recycles it after dispatch, so this method keeps no reference to
        // it.
        Message message = Message.obtain();
        message.what = 302;
        handler.sendMessage(message);
    }

    @Override
    public void onRemoteDesktopConnected() {
        RLog.i(TAG, "onRemoteDesktopConnected");
        Message message = Message.obtain();
        message.what = 304;
        handler.sendMessage(message);
    }

    @Override
    public void onRemoteDesktopDisconnected() {
        RLog.i(TAG, "onRemoteDesktopDisconnected");
        Message message = Message.obtain();
        message.what = 305;
        handler.sendMessage(message);
    }

    @Override
    public void onNewFrame() {
        RLog.i(TAG, "onNewFrame");
        Message message = Message.obtain();
        message.what = 303;
        handler.sendMessage(message);
    }

    @Override
    public void onError(int i) {
        RLog.i(TAG, "onError: " + i);
    }
}
