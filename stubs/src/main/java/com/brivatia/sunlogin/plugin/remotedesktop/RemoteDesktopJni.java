// Stands in for the remote-desktop SDK's desktop plugin (com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni),
// a native renderer and input link. Here no desktop sends frames: the display size stays 0 x 0, there is one
// screen and no user list, and every input sent (mouse, keys, hot keys, lock, restart, shut down) is accepted
// and goes nowhere.
package com.brivatia.sunlogin.plugin.remotedesktop;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteDesktopJni extends JavaPlugin {
    private static RemoteDesktopJni instance;

    private final List<IRemoteDesktopListener> listeners = new CopyOnWriteArrayList<>();
    private boolean control;
    private int screenIndex;

    private RemoteDesktopJni() {
    }

    public static synchronized RemoteDesktopJni getInstance() {
        if (instance == null) {
            instance = new RemoteDesktopJni();
        }
        return instance;
    }

    @Override
    protected long onCreateCxxObject() {
        return 0;
    }

    public boolean addRemoteDesktopListener(IRemoteDesktopListener listener) {
        return listener != null && listeners.add(listener);
    }

    public boolean removeRemoteDesktopListener(IRemoteDesktopListener listener) {
        return listeners.remove(listener);
    }

    /** Control mode sends input; observe mode only watches. */
    public void EnableControl(boolean control) {
        this.control = control;
    }

    public int GetDisplaySizeWidth() {
        return 0;
    }

    public int GetDisplaySizeHeight() {
        return 0;
    }

    public int GetScreenCount() {
        return 1;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    /** Switches to an existing screen and reports the switch to the listeners. */
    public boolean SwitchScreen(int index) {
        if (index < 0 || index >= GetScreenCount()) {
            return false;
        }
        screenIndex = index;
        for (IRemoteDesktopListener listener : listeners) {
            listener.onSwitchScreenEvent(index);
        }
        return true;
    }

    public UserItem[] EnumUsers() {
        return new UserItem[0];
    }

    public boolean SwitchUser(String name, int userId) {
        return false;
    }

    public boolean SendMouseMove(String button, int x, int y, boolean absolute) {
        return control;
    }

    public boolean SendMouseHover(String button, int x, int y, boolean absolute) {
        return control;
    }

    public boolean SendMouseLBDown(String button, int x, int y, boolean absolute) {
        return control;
    }

    public boolean SendMouseLBUp(String button, int x, int y, boolean absolute) {
        return control;
    }

    public boolean SendMouseRBDown(String button, int x, int y, boolean absolute) {
        return control;
    }

    public boolean SendMouseRBUp(String button, int x, int y, boolean absolute) {
        return control;
    }

    public boolean SendMouseWheel(String button, int x, int y, int delta, boolean absolute) {
        return control;
    }

    public boolean SendKeyDown(String key, int flags) {
        return control;
    }

    public boolean SendKeyUp(String key, int flags) {
        return control;
    }

    public boolean SendHotKeyMessage(String key, String modifier) {
        return control;
    }

    public boolean SendWinL() {
        return control;
    }

    public boolean RestartRemote() {
        return control;
    }

    public boolean ShutdownRemote() {
        return control;
    }
}
