/*
 * Connects remote control to the IM library's extension module hooks. onCreate fetches the client
 * instance and runs its init. onReceiveMessage passes each received message with its batch flags
 * to that client's handleMessage. The seven remote control message classes are declared as both
 * message and command content types. The destroy, login, logout and connection hooks do nothing,
 * and hardware requests always return false.
 */
package io.rong.wrapper;

import android.content.Context;

import io.rong.imlib.IMLibExtensionModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RemoteControlAcceptMessage;
import io.rong.message.RemoteControlCofigMessage;
import io.rong.message.RemoteControlHangupMessage;
import io.rong.message.RemoteControlInviteMessage;
import io.rong.message.RemoteControlRequestMessage;
import io.rong.message.RemoteControlRingingMessage;
import io.rong.message.RemoteControlSummaryMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public class RongRemoteControlExtensionModule implements IMLibExtensionModule {

    /**
     * Set only in onCreate, so onReceiveMessage depends on onCreate having run first.
     */
    private RongRemoteControlClient remoteControlClient;

    @Override
    public void onCreate(Context context, String imkey) {
        remoteControlClient = RongRemoteControlClient.getInstance();
        remoteControlClient.init(context);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onReceiveMessage(Message message, int left, boolean offline, int delta) {
        remoteControlClient.handleMessage(message, left, offline, delta);
        // Returns true for every message, whatever handleMessage did with it, including messages
        // it dropped.
        return true;
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {

        // This list and the command list hold the same seven classes in the same order; keep them
        // in step when changing either.
        List<Class<? extends MessageContent>> listMessageType = new ArrayList<>();
        listMessageType.add(RemoteControlAcceptMessage.class);
        listMessageType.add(RemoteControlHangupMessage.class);
        listMessageType.add(RemoteControlRequestMessage.class);
        listMessageType.add(RemoteControlRingingMessage.class);
        listMessageType.add(RemoteControlSummaryMessage.class);
        listMessageType.add(RemoteControlInviteMessage.class);
        listMessageType.add(RemoteControlCofigMessage.class);

        return listMessageType;
    }

    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {

        List<Class<? extends MessageContent>> listCmdMessageType = new ArrayList<>();
        listCmdMessageType.add(RemoteControlAcceptMessage.class);
        listCmdMessageType.add(RemoteControlHangupMessage.class);
        listCmdMessageType.add(RemoteControlRequestMessage.class);
        listCmdMessageType.add(RemoteControlRingingMessage.class);
        listCmdMessageType.add(RemoteControlSummaryMessage.class);
        listCmdMessageType.add(RemoteControlInviteMessage.class);
        listCmdMessageType.add(RemoteControlCofigMessage.class);

        return listCmdMessageType;
    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) {
        return false;
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLogin(String appKey, String token) {

    }

    @Override
    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

    }
}
