// Stands in for the remote-desktop SDK's plugin base (com.brivatia.sunlogin.plugin.JavaPlugin), whose native
// engine links the device to the remote desktop. There is no remote side here: ConnectPlugin reports
// "connecting" (2) then "connected" (3) to the connector listeners; status 4 (closed) is the engine's own report
// of a lost link, which nothing here sends, and CancelPlugin has no link to close.
package com.brivatia.sunlogin.plugin;

import com.brivatia.sunlogin.bean.PluginParam;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class JavaPlugin {
    private static final int STATUS_CONNECTING = 2;
    private static final int STATUS_CONNECTED = 3;

    public interface IConnectorListener {
        void onStatusChanged(int status, int value);
    }

    private final List<IConnectorListener> connectorListeners = new CopyOnWriteArrayList<>();

    protected JavaPlugin() {
        onCreateCxxObject();
    }

    /** The plugin's native object, which each subclass creates. */
    protected abstract long onCreateCxxObject();

    public boolean addConnectorListener(IConnectorListener listener) {
        return listener != null && connectorListeners.add(listener);
    }

    public boolean removeConnectorListener(IConnectorListener listener) {
        return connectorListeners.remove(listener);
    }

    public boolean ConnectPlugin(PluginParam param) {
        notifyStatus(STATUS_CONNECTING);
        notifyStatus(STATUS_CONNECTED);
        return true;
    }

    public void CancelPlugin() {
    }

    private void notifyStatus(int status) {
        for (IConnectorListener listener : connectorListeners) {
            listener.onStatusChanged(status, 0);
        }
    }
}
