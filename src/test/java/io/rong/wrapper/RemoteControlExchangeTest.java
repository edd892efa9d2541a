/*
 * Tests the remote-control call flow between the app's chat client, logged in as rc-alice before
 * each test, and a second client connected for the other user. The second client records each
 * message it receives in atPeer and sends to alice through toAlice. Each step sends a control
 * message as the peer, lets until run the main looper, then reads alice's answer with received.
 * Each test ends on the client's session and on what alice's history with that peer holds.
 */
package io.rong.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.activity.RemoteControlActivity;
import io.rong.engine.oray.RemoteDesktopActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RemoteControlAcceptMessage;
import io.rong.message.RemoteControlCofigMessage;
import io.rong.message.RemoteControlHangupMessage;
import io.rong.message.RemoteControlInviteMessage;
import io.rong.message.RemoteControlRequestMessage;
import io.rong.message.RemoteControlRingingMessage;
import io.rong.message.RemoteControlSummaryMessage;
import io.rong.remotecontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * rc-alice's phone and the desktop client of another user. That client is not part of this app (the app
 * never answers a request nor sends an invite or the desktop's address), so it is played as a second live
 * user of the chat library, which carries each side's messages to the other.
 */
@RunWith(RobolectricTestRunner.class)
// The sound plugin loads a native library that is not here; instrumented, its natives do nothing.
@Config(instrumentedPackages = "com.brivatia.sunlogin.plugin.remotesoundchat")
public class RemoteControlExchangeTest {
    /**
     * The peer's listener fills this list, possibly from a thread other than the test's, and
     * copy-on-write lets received stream it while messages arrive. JUnit builds a new instance for
     * each test, so each test starts with the list empty.
     */
    private final List<Message> atPeer = new CopyOnWriteArrayList<>();
    /**
     * Set by connectPeer; every test must call it, because disconnectPeer logs this client out
     * after each test.
     */
    private RongIMClient peer;

    @Before
    public void connectAlice() {
        // The app key given here is the same one that token puts into every user's token.
        RongIM.init(RuntimeEnvironment.getApplication(), "key1");
        RongIM.connect(token("rc-alice"), null);
    }

    @After
    public void disconnectPeer() {
        peer.logout();
    }

    /** Alice asks to control bob's computer; it rings, accepts and sends its address; alice hangs up. */
    @Test
    public void requestAcceptedByThePeerConnectsTheDesktopAndEndsWithASummary() throws Exception {
        connectPeer("rc-bob");
        final RongRemoteControlClient client = RongRemoteControlClient.getInstance();
        Intent request = new Intent("io.rong.intent.action.remote_control.MAIN")
                .putExtra("remote_target_id", "rc-bob")
                .putExtra("remote_control_action", RongRemoteControlCommon.ControlAction.ACTION_OUTGOING_CONTROL.getName());
        ActivityController<RemoteControlActivity> call = Robolectric.buildActivity(RemoteControlActivity.class, request).setup();
        // The call screen stays open while the request waits for an answer.
        assertFalse(call.get().isFinishing());

        // The request bob receives carries the session id the client opened, and each reply below
        // echoes it.
        String sessionId = ((RemoteControlRequestMessage) received(RemoteControlRequestMessage.class).getContent()).getSessionId();
        assertEquals(client.getRemoteControlSession().getSessionId(), sessionId);
        // Bob's side answers in order with ringing, then accept, then the config with media
        // address, id and platform, which is expected to move the call to the desktop screen.
        RemoteControlRingingMessage ringing = new RemoteControlRingingMessage();
        ringing.setSessionId(sessionId);
        toAlice(ringing);
        RemoteControlAcceptMessage accept = new RemoteControlAcceptMessage();
        accept.setSessionId(sessionId);
        toAlice(accept);
        RemoteControlCofigMessage config = new RemoteControlCofigMessage();
        config.setSessionId(sessionId);
        config.setMediaAddress("localhost:4118");
        config.setMediaId("media-1");
        config.setPlatform(RongRemoteControlCommon.Platform.WINDOWS);
        toAlice(config);

        final RemoteControlActivity callActivity = call.get();
        // The call screen finishes and starts the desktop screen; Robolectric only records that
        // start, so the test builds the screen from the recorded intent.
        until(callActivity::isFinishing);
        Intent desktop = shadowOf(callActivity).getNextStartedActivity();
        assertEquals(RemoteDesktopActivity.class.getName(), desktop.getComponent().getClassName());
        // Create, start and resume run now, while visible is held back until focus is set.
        ActivityController<RemoteDesktopActivity> screen = Robolectric.buildActivity(RemoteDesktopActivity.class, desktop).create().start().resume();
        RemoteDesktopActivity desktopActivity = screen.get();
        // Robolectric's activity reports no focused view unless told: the desktop view took focus on resume.
        shadowOf(desktopActivity).setCurrentFocus(desktopActivity.findViewById(R.id.remote_desktop_view));
        screen.visible();
        // Once the desktop screen is visible, the session records an active time above zero.
        assertTrue(client.getRemoteControlSession().getActiveTime() > 0);

        // Opening the toolbar header shows the menu whose exit item hangs up.
        desktopActivity.findViewById(R.id.remote_desktop_toolbar_header).performClick();
        desktopActivity.findViewById(R.id.desktop_menu_exit_viewgroup).performClick();
        RemoteControlHangupMessage hangup = (RemoteControlHangupMessage) received(RemoteControlHangupMessage.class).getContent();
        assertEquals(sessionId, hangup.getSessionId());
        assertEquals(RongRemoteControlCommon.DisconnectedReason.HANGUP, hangup.getHangupReason());
        // Clearing the session and writing the summary happen separately, so the test waits for
        // both.
        until(() -> client.getRemoteControlSession() == null && !history("rc-bob").isEmpty());

        List<Message> chat = history("rc-bob");
        // Of up to 10 messages asked for, the summary is the only one stored with rc-bob; the
        // exchanged control messages are not in the history.
        assertEquals(1, chat.size());
        RemoteControlSummaryMessage summary = (RemoteControlSummaryMessage) chat.get(0).getContent();
        assertEquals(RongRemoteControlCommon.DisconnectedReason.HANGUP, summary.getReason());
        assertEquals(RongRemoteControlCommon.ControlType.REQUEST_CONTROL, summary.getControlType());
        assertEquals("MO", summary.getDirection());
        assertEquals(Message.MessageDirection.SEND, chat.get(0).getMessageDirection());
    }

    /** Carol's computer invites alice to control it; alice accepts; carol cancels before the address. */
    @Test
    public void invitationAcceptedOnThePhoneReachesTheInviterAndItsCancelEndsWithASummary() throws Exception {
        RemoteControlActivity call = carolsInvitationRings("rc-alice;;;1");
        // Before any tap, alice's side answers the invitation with a ringing message that carries
        // carol's session id.
        assertEquals("rc-alice;;;1", ((RemoteControlRingingMessage) received(RemoteControlRingingMessage.class).getContent()).getSessionId());

        call.findViewById(R.id.remote_control_accept).performClick();
        assertEquals("rc-alice;;;1", ((RemoteControlAcceptMessage) received(RemoteControlAcceptMessage.class).getContent()).getSessionId());
        // Carol's cancel is sent with reason CANCEL, yet alice's summary records REMOTE_CANCEL,
        // sent from rc-carol with direction MT.
        toAlice(cancel("rc-alice;;;1"));
        until(() -> !history("rc-carol").isEmpty());

        Message chat = history("rc-carol").get(0);
        RemoteControlSummaryMessage summary = (RemoteControlSummaryMessage) chat.getContent();
        assertEquals(RongRemoteControlCommon.DisconnectedReason.REMOTE_CANCEL, summary.getReason());
        assertEquals(RongRemoteControlCommon.ControlType.INVITE_CONTROL, summary.getControlType());
        assertEquals("MT", summary.getDirection());
        assertEquals("rc-carol", chat.getSenderUserId());
    }

    /** While carol's invitation rings, dave's hangup of a call of his own reaches alice; she accepts carol's. */
    @Test
    public void aHangupFromAnotherUserLeavesTheRingingInvitation() throws Exception {
        RemoteControlActivity call = carolsInvitationRings("rc-alice;;;2");
        // Dave is a third live client, logged out right after sending; his hangup names another
        // session id and comes from another user.
        RongIMClient dave = RongIMClient.connectOtherClient(token("rc-dave"), null);
        dave.sendMessage(Message.obtain("rc-alice", Conversation.ConversationType.PRIVATE, cancel("rc-alice;;;9")), null, null, null);
        dave.logout();

        // Accepting still answers with session 2, which shows dave's hangup did not end carol's
        // ringing session.
        call.findViewById(R.id.remote_control_accept).performClick();
        assertEquals("rc-alice;;;2", ((RemoteControlAcceptMessage) received(RemoteControlAcceptMessage.class).getContent()).getSessionId());
        toAlice(cancel("rc-alice;;;2"));
        until(() -> RongRemoteControlClient.getInstance().getRemoteControlSession() == null);
    }

    /** A hangup that cancels the session. */
    /** Carol's computer invites alice under the session id; alice's phone opens the ringing screen. */
    private RemoteControlActivity carolsInvitationRings(String sessionId) throws Exception {
        // Makes carol the peer, so the After method logs her out.
        connectPeer("rc-carol");
        RemoteControlInviteMessage invite = new RemoteControlInviteMessage();
        invite.setSessionId(sessionId);
        toAlice(invite);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it; the
        // started screen is taken to be RemoteControlActivity.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(RemoteControlActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a hangup with reason CANCEL for the session, which the tests send as the inviter's
     * cancel.
     */
    private static RemoteControlHangupMessage cancel(String sessionId) {
        RemoteControlHangupMessage cancel = new RemoteControlHangupMessage();
        cancel.setSessionId(sessionId);
        cancel.setHangupReason(RongRemoteControlCommon.DisconnectedReason.CANCEL);
        return cancel;
    }

    /**
     * A token is the user id joined to the app key that init uses, Base64-encoded without line
     * breaks.
     */
    private static String token(String userId) {
        return Base64.encodeToString((userId + "@key1").getBytes(), Base64.NO_WRAP);
    }

    /** The other user's desktop client, live beside alice's phone. */
    private void connectPeer(String userId) {
        // The listener adds each message this client receives to atPeer.
        peer = RongIMClient.connectOtherClient(token(userId), (message, left) -> atPeer.add(message));
    }

    private void toAlice(MessageContent content) {
        peer.sendMessage(Message.obtain("rc-alice", Conversation.ConversationType.PRIVATE, content), null, null, null);
    }

    /** Waits for alice's client to send the peer a message of the type. */
    private Message received(Class<? extends MessageContent> type) throws Exception {
        // Returns the first message of the type the peer has received in this test, even if later
        // ones came, because the list is never cleared within a test.
        until(() -> atPeer.stream().anyMatch(m -> type.isInstance(m.getContent())));
        return atPeer.stream().filter(m -> type.isInstance(m.getContent())).findFirst().get();
    }

    private static List<Message> history(String peerId) {
        // Fetches up to 10 messages of alice's private conversation with the peer, using -1 as the
        // starting message id.
        return RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, peerId, -1, 10);
    }

    /** Lets the remote-control state machine's thread and the main looper run until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Runs up to 300 rounds of idle, check, then a 10 ms sleep, which is about three seconds
        // plus looper time. Timing out throws, so a stuck step fails right there.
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
