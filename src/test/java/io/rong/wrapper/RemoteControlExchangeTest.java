package io.rong.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import java.util.List;
import java.util.concurrent.Callable;

import io.rong.activity.RemoteControlActivity;
import io.rong.engine.oray.RemoteDesktopActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RemoteControlAcceptMessage;
import io.rong.message.RemoteControlCofigMessage;
import io.rong.message.RemoteControlRingingMessage;
import io.rong.message.RemoteControlSummaryMessage;
import io.rong.remotecontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * alice asks to control bob's computer; bob's side (played here through the chat library, which
 * delivers to the connected user only) rings, accepts and sends the desktop's address; the desktop
 * connects, alice hangs up, and the private chat with bob keeps the session's summary.
 */
@RunWith(RobolectricTestRunner.class)
// The sound plugin loads a native library that is not here; instrumented, its natives do nothing.
@Config(instrumentedPackages = "com.brivatia.sunlogin.plugin.remotesoundchat")
public class RemoteControlExchangeTest {

    @Test
    public void requestAcceptedByThePeerConnectsTheDesktopAndEndsWithASummary() throws Exception {
        RongIM.init(RuntimeEnvironment.getApplication(), "key1");
        RongIM.connect(Base64.encodeToString("alice@key1".getBytes(), Base64.NO_WRAP), null);
        final RongRemoteControlClient client = RongRemoteControlClient.getInstance();

        Intent request = new Intent("io.rong.intent.action.remote_control.MAIN")
                .putExtra("remote_target_id", "bob")
                .putExtra("remote_control_action", RongRemoteControlCommon.ControlAction.ACTION_OUTGOING_CONTROL.getName());
        ActivityController<RemoteControlActivity> call = Robolectric.buildActivity(RemoteControlActivity.class, request).create();
        // The request starts on the state machine's thread; resume closes a screen with no session yet.
        until(() -> client.getRemoteControlSession() != null);
        call.start().resume().visible();
        String sessionId = client.getRemoteControlSession().getSessionId();

        RemoteControlRingingMessage ringing = new RemoteControlRingingMessage();
        ringing.setSessionId(sessionId);
        fromBob(ringing);
        RemoteControlAcceptMessage accept = new RemoteControlAcceptMessage();
        accept.setSessionId(sessionId);
        fromBob(accept);
        RemoteControlCofigMessage config = new RemoteControlCofigMessage();
        config.setSessionId(sessionId);
        config.setMediaAddress("localhost:4118");
        config.setMediaId("media-1");
        config.setPlatform(RongRemoteControlCommon.Platform.WINDOWS);
        fromBob(config);

        final RemoteControlActivity callActivity = call.get();
        until(callActivity::isFinishing);
        Intent desktop = shadowOf(callActivity).getNextStartedActivity();
        assertEquals(RemoteDesktopActivity.class.getName(), desktop.getComponent().getClassName());
        ActivityController<RemoteDesktopActivity> screen = Robolectric.buildActivity(RemoteDesktopActivity.class, desktop).create().start().resume();
        RemoteDesktopActivity desktopActivity = screen.get();
        // Robolectric's activity reports no focused view unless told: the desktop view took focus on resume.
        shadowOf(desktopActivity).setCurrentFocus(desktopActivity.findViewById(R.id.remote_desktop_view));
        screen.visible();
        assertTrue(client.getRemoteControlSession().getActiveTime() > 0);

        desktopActivity.findViewById(R.id.remote_desktop_toolbar_header).performClick();
        desktopActivity.findViewById(R.id.desktop_menu_exit_viewgroup).performClick();
        until(() -> client.getRemoteControlSession() == null && !history().isEmpty());

        List<Message> chat = history();
        assertEquals(1, chat.size());
        RemoteControlSummaryMessage summary = (RemoteControlSummaryMessage) chat.get(0).getContent();
        assertEquals(RongRemoteControlCommon.DisconnectedReason.HANGUP, summary.getReason());
        assertEquals(RongRemoteControlCommon.ControlType.REQUEST_CONTROL, summary.getControlType());
        assertEquals("MO", summary.getDirection());
        assertEquals(Message.MessageDirection.SEND, chat.get(0).getMessageDirection());
    }

    private static void fromBob(MessageContent content) {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "bob", "bob", null, content, null);
    }

    private static List<Message> history() {
        return RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "bob", -1, 10);
    }

    /** Lets the remote-control state machine's thread and the main looper run until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
