/*
 * Bridges the native remote-desktop plugin to an IRongRemoteDesktopListener. The constructor
 * registers a connector listener and a desktop listener with the shared RemoteDesktopJni instance.
 * connect starts a plugin session from the media address and session id, and destroy cancels it
 * and unregisters both listeners. Connection status changes and new frames reach the wrapper
 * listener, while other desktop events are only logged. The engine also publishes the plugin
 * instance in the client's shared object map and clears that whole map on destroy.
 */
package io.rong.engine.oray;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import io.rong.common.RLog;
import io.rong.wrapper.IRongRemoteControlEngine;
import io.rong.wrapper.IRongRemoteDesktopListener;
import io.rong.wrapper.RemoteDesktopInfo;
import io.rong.wrapper.RongRemoteControlClient;

public class OrayEngine implements IRongRemoteControlEngine {
    private static final String TAG = OrayEngine.class.getSimpleName();
    private RemoteDesktopJni remoteDesktopJni;
    private IRongRemoteDesktopListener listener;

    private JavaPlugin.IConnectorListener connectorListener;
    private IRemoteDesktopListener remoteDesktopListener;

    public OrayEngine(final IRongRemoteDesktopListener listener) {
        this.listener = listener;
        this.connectorListener = new ConnectorListener();
        this.remoteDesktopListener = new RemoteDesktopListener();

        // getInstance returns a shared instance, so the same listener objects are kept in fields
        // for the matching remove calls in destroy.
        remoteDesktopJni = RemoteDesktopJni.getInstance();
        remoteDesktopJni.addConnectorListener(connectorListener);
        remoteDesktopJni.addRemoteDesktopListener(remoteDesktopListener);

        // Stored under a fixed key so that other code holding the map can reach the same plugin
        // instance.
        RongRemoteControlClient.objectMap.put("remote_desktop_jni", remoteDesktopJni);
    }

    @Override
    public void connect(RemoteDesktopInfo data) {
        RLog.i(TAG, "connect");
        PluginParam param = new PluginParam();
        param.setAddress(data.getMediaAddress());
        param.setSession(data.getMediaSessionId());
        // Only the address and session are set on the param; status changes come back through
        // ConnectorListener.onStatusChanged.
        remoteDesktopJni.ConnectPlugin(param);
    }

    @Override
    public void destroy() {
        RLog.i(TAG, "destroy");
        // The null check makes a second destroy skip the plugin calls. The field is nulled only
        // after both listeners are removed, so they stop receiving events first.
        if (remoteDesktopJni != null) {
            remoteDesktopJni.CancelPlugin();
            remoteDesktopJni.removeConnectorListener(connectorListener);
            remoteDesktopJni.removeRemoteDesktopListener(remoteDesktopListener);
            remoteDesktopJni = null;
        }

        if(RongRemoteControlClient.objectMap != null){
            RongRemoteControlClient.objectMap.clear();
        }
    }

    class ConnectorListener implements JavaPlugin.IConnectorListener {
        @Override
        public void onStatusChanged(int i, int i1) {
            // Only the first argument picks a callback; the second is neither logged nor used. Any
            // status other than 2, 3 or 4 is ignored.
            RLog.i(TAG, "onStatusChanged: " + i);
            // Plugin status: 2 connecting, 3 connected, 4 closed
            switch (i) {
                case 4:
                    if(listener != null){
                        listener.onRemoteDesktopDisconnected();
                    }
                    break;
                case 2:
                    if(listener != null){
                        listener.onRemoteDesktopConnecting();
                    }
                    break;
                case 3:
                    if(listener != null){
                        listener.onRemoteDesktopConnected();
                    }
                    break;
            }
        }
    }

    class RemoteDesktopListener implements IRemoteDesktopListener {

        @Override
        public void onNewFrame(int i) {
            // The int argument is logged and dropped, since the wrapper's onNewFrame takes no
            // arguments.
            RLog.i(TAG, "onNewFrame: " + i);
            if (listener != null) {
                listener.onNewFrame();
            }
        }

        @Override
        public void onEnumScreen(int i) {
            RLog.i(TAG, "onEnumScreen: " + i);
        }

        @Override
        public void onKickUser(int i) {
            RLog.i(TAG, "onKickUser: " + i);
        }

        @Override
        public int onDisplayChanged(int i, int i1, int i2) {
            RLog.i(TAG, "onDisplayChanged: i: " + i + " i1: " + i1 + " i2: " + i2);
            // Returns 0 without acting on the change; onSwitchScreenEvent below does the same.
            return 0;
        }

        @Override
        public int onSwitchScreenEvent(int i) {
            RLog.i(TAG, "onSwitchScreenEvent: " + i);
            return 0;
        }

        @Override
        public void OnScreenResolutionListReceived() {
            RLog.i(TAG, "OnScreenResolutionListReceived");
        }
    }
}
