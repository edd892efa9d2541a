// Stands in for the chat SDK's library (io.rong.imlib.IMLibExtensionModule): a module the library loads by
// class name at init; it registers its message types and sees received messages of those types first.
package io.rong.imlib;

import android.content.Context;

import java.util.List;

import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface IMLibExtensionModule {
    void onCreate(Context context, String appKey);

    void onDestroy();

    /** True when the module has handled the message, which then goes to no receive listener. */
    boolean onReceiveMessage(Message message, int left, boolean offline, int cmdLeft);

    List<Class<? extends MessageContent>> getMessageContentList();

    List<Class<? extends MessageContent>> getCmdMessageContentList();

    boolean onRequestHardwareResource(HardwareResource.ResourceType type);

    void onLogout();

    void onLogin(String appKey, String token);

    void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status);
}
