/*
 * Controls remote sound capture through the native "soundchat" library, which is loaded during
 * class initialization. startCapture and stopCapture each pass the native call's boolean result
 * straight through. The capitalized deprecated methods are aliases: StartCapture and StopCapture
 * call the same natives, and AddListener and RemoveListener delegate to the lowercase listener
 * methods and discard their results.
 */
package com.brivatia.sunlogin.plugin.remotesoundchat;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.ArrayList;

public class RemoteSoundChatJni  extends JavaPlugin{
    public static final String TAG = "RemoteSoundChatJni";
    private ArrayList<IRemoteSoundChatListener> mRemoteSoundChatListeners;
    static
    {
        System.loadLibrary("soundchat");
    }

    public boolean startCapture()
    {
        return nativeStartCaptureRemoteSound();
    }
    @Deprecated
    public boolean StartCapture()
    {
        return nativeStartCaptureRemoteSound();
    }

    public boolean stopCapture()
    {
        return nativeStopCaptureRemoteSound();
    }

    @Deprecated
    public boolean StopCapture()
    {
        return nativeStopCaptureRemoteSound();
    }

    public boolean addRemoteSoundChatListener(IRemoteSoundChatListener listener)
    {
        return true;
    }

    /**
     * Returns true only when the list exists and holds the listener; otherwise the list is left
     * unchanged and false is returned.
     */
    public boolean removeRemoteSoundChatListener(IRemoteSoundChatListener listener)
    {
        if(null == listener)
        {
            return false;
        }
        if(null != mRemoteSoundChatListeners)
        {
            if(mRemoteSoundChatListeners.contains(listener))
            {
                // ArrayList.remove drops only the first matching entry.
                mRemoteSoundChatListeners.remove(listener);
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public void AddListener(IRemoteSoundChatListener listener)
    {
        addRemoteSoundChatListener(listener);
    }

    @Deprecated
    public void RemoveListener(IRemoteSoundChatListener listener)
    {
        removeRemoteSoundChatListener(listener);
    }

    @Override
    protected long onCreateCxxObject() {
        return nativeCreateCxxObject();
    }

    private native boolean nativeStartCaptureRemoteSound();
    private native boolean nativeStopCaptureRemoteSound();
    private native int nativeCreateCxxObject();
}
