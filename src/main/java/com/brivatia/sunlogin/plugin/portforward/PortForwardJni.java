/*
 * Singleton bridge to the native "portforward" library for creating and deleting forwarding
 * channels keyed by IP string. Channel calls forward straight to native methods and return their
 * results. Listeners go into a static list that is created on the first successful add.
 */
package com.brivatia.sunlogin.plugin.portforward;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.ArrayList;

public class PortForwardJni extends JavaPlugin {

	static {
		// Runs on first class load, so the native methods are bound before getInstance can return
		// an object.
		System.loadLibrary("portforward");
	}

	private static PortForwardJni instance;
	private final String TAG = "AndroidSunlogin";

	private static ArrayList<IPortForwardListener> mPluginListeners;

	private PortForwardJni() {
	}

	/**
	 * Synchronized so that concurrent first calls create exactly one instance.
	 */
	public static synchronized PortForwardJni getInstance() {
		if (instance == null) {
			instance = new PortForwardJni();
		}
		return instance;
	}

	public boolean addPluginListener(IPortForwardListener l) {
		if (l == null) {
			return false;
		}
		if (mPluginListeners == null) {
			mPluginListeners = new ArrayList<IPortForwardListener>();
		}
		// ArrayList accepts duplicates, so adding the same listener twice stores it twice; remove
		// then drops one copy per call.
		return mPluginListeners.add(l);
	}

	public boolean removePluginListener(IPortForwardListener l) {
		if (l == null) {
			return false;
		}
		if (l != null && mPluginListeners != null && mPluginListeners.contains(l)) {
			return mPluginListeners.remove(l);
		}
		return false;
	}

	public String newChannel(String ip) {
		return nativeNewChannel(ip);
	}

	public boolean deleteChannel(String ip) {
		return nativeDeleteChannel(ip);
	}

	public boolean deleteAllChannel() {
		return nativeDeleteAllChannel();
	}

    @Override
    protected long onCreateCxxObject() {
        return nativeCreateCxxObject();
    }

    private native String nativeNewChannel(String ip);

	private native boolean nativeDeleteChannel(String ip);

	private native boolean nativeDeleteAllChannel();

	/**
	 * The native int is widened to long by onCreateCxxObject.
	 */
	private native int nativeCreateCxxObject();

}
