/*
 * Robolectric tests that log in against a stub server, open the private chat with cb-u1, and drive
 * the "+" panel and the profile screen to check a sent location, a refused remote-control request,
 * and audio and video call launches. Before each test a fresh server and chat are set up, and the
 * server is stopped after it. Tests that need the other side connect a second client with cb-u1's
 * token and log it out in a finally block. Started activities are captured through their shadows
 * and built by hand. The helper last reads the newest stored message of a private conversation,
 * and the test waits on it.
 */
package cn.rongcloud.rce.kit.ui.chat;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.CallOpeningActivity;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import io.rong.activity.RemoteControlActivity;
import io.rong.callkit.MultiCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.imkit.plugin.location.AMapLocationActivity2D;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;
import io.rong.message.RemoteControlHangupMessage;
import io.rong.message.RemoteControlRequestMessage;
import io.rong.wrapper.RongRemoteControlCommon;
import stubserver.StubServer;

/** What the server's configuration turns on in 张三's chat with 周九 (cb-u1): location, remote control, calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatFeaturesTest {
    /**
     * Used for permission grants, the location manager shadow and resolving started intents to
     * activity classes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ChatActivity chat;

    @Before
    public void openChat() throws Exception {
        // Kept in a field so stopServer can stop it and the group test can send a colleague's
        // request through it.
        server = KitLogin.start();
        chat = KitLogin.openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
    }

    @After
    public void stopServer() {
        // As an @After method this runs even when the test body throws.
        server.stop();
    }

    /** Opens the "+" panel and taps the entry titled title. */
    private void tapPlugin(String title) {
        // The panel is opened first because tap searches the window's decor view for the entry's
        // title.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        tap(chat.getWindow().getDecorView(), title);
    }

    /** 位置 → 发送位置 opens the picker on the device's location; 发送 puts it in the chat. */
    @Test
    public void locationFromThePanelIsSent() throws Exception {
        // Permissions are granted before the tap because the location flow only starts after it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.82);
        here.setLongitude(117.22);
        // The simulated fix is what the asserts expect back. The POI text is both coordinates with
        // six decimals, so 31.82 becomes "31.820000".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        tapPlugin("位置");
        // Picks the first entry of the dialog raised by the location entry, which the method
        // comment calls 发送位置.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AMapLocationActivity2D picker = next(chat);
        findText(picker.getWindow().getDecorView(), "发送").performClick();
        // Sending is asynchronous, so the test waits until last yields a LocationMessage before it
        // casts.
        waitUntil(() -> last("cb-u1") instanceof LocationMessage);
        LocationMessage sent = (LocationMessage) last("cb-u1");
        // The latitude is a double, so it is compared with a tolerance of 1e-9.
        assertEquals(31.82, sent.getLat(), 1e-9);
        assertEquals("31.820000, 117.220000", sent.getPoi());
        waitUntil(() -> findText(chat.getWindow().getDecorView(), "31.820000, 117.220000") != null);
    }

    /** 远程控制 asks 周九's computer, named on the call screen; its refusal ends in a summary row. */
    @Test
    public void remoteControlFromThePanelEndsInASummaryRow() throws Exception {
        // A copy-on-write list, because the receive callback and the waiting lambdas may touch it
        // from different threads.
        List<Message> atPeer = new CopyOnWriteArrayList<>();
        String token = token("cb-u1");
        // Logged in with cb-u1's token, this client collects what is addressed to cb-u1, including
        // the remote-control request.
        RongIMClient peer = RongIMClient.connectOtherClient(token, (message, left) -> atPeer.add(message));
        try {
            tapPlugin("远程控制");
            RemoteControlActivity request = next(chat);
            assertEquals("cb-u1", request.getIntent().getStringExtra(RemoteControlActivity.EXTRA_TARGET_ID));
            waitUntil(() -> findText(request.getWindow().getDecorView(), "周九") != null);
            waitUntil(() -> atPeer.stream().anyMatch(m -> m.getContent() instanceof RemoteControlRequestMessage));
            RemoteControlHangupMessage reject = new RemoteControlHangupMessage();
            // The refusal must carry the request's session id, taken from the first message the
            // peer received.
            reject.setSessionId(((RemoteControlRequestMessage) atPeer.get(0).getContent()).getSessionId());
            reject.setHangupReason(RongRemoteControlCommon.DisconnectedReason.REJECT);
            // The refusal is sent back to u1001 as a private message, and the open chat must then
            // show 对方已拒绝.
            peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, reject), null, null, null);
            waitUntil(() -> findText(chat.getWindow().getDecorView(), "对方已拒绝") != null);
        } finally {
            // The second connection is closed even when a wait above fails.
            peer.logout();
        }
    }

    /** 语音通话 in the panel (the call screen names 周九), and the profile's call button with 视频通话, reach the call screen. */
    @Test
    public void callsFromThePanelAndTheProfileReachTheCallScreen() throws Exception {
        tapPlugin("语音通话");
        // The call screen is not launched by Robolectric, so the intent is taken from the shadow
        // and resolved to its activity class.
        Intent start = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiCallActivity.class.getName(), app.getPackageManager().resolveActivity(start, 0).activityInfo.name);
        assertEquals(Collections.singletonList("cb-u1"), start.getStringArrayListExtra("userIds"));
        assertEquals(MultiCallActivity.MEDIA_AUDIO, start.getIntExtra("mediaType", 0));
        // Built from the captured intent so the calling screen's text and session can be checked.
        MultiCallActivity audio = Robolectric.buildActivity(MultiCallActivity.class, start).setup().get();
        waitUntil(() -> findText(audio.getWindow().getDecorView(), "正在呼叫 周九") != null);
        assertNotNull(RongCallClient.getInstance().getCallSession());
        // Hanging up ends the audio call before the profile half of the test.
        findText(audio.getWindow().getDecorView(), "挂断").performClick();

        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra(Const.USER_ID, "cb-u1")).setup().get();
        waitUntil(() -> findText(profile.getWindow().getDecorView(), "音视频通话") != null);
        findText(profile.getWindow().getDecorView(), "音视频通话").performClick();
        CallOpeningActivity opening = next(profile);
        // The first entry of the chooser, which the method comment names 视频通话.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent video = shadowOf(opening).getNextStartedActivity();
        // The video path is matched by its action, not by a component class.
        assertEquals(LibCallContext.ACTION_START_MULTI_CALL, video.getAction());
        assertEquals(Collections.singletonList("cb-u1"), video.getStringArrayListExtra("userIds"));
        assertEquals(MultiCallActivity.MEDIA_VIDEO, video.getIntExtra("mediaType", 0));
    }

    /** 语音通话 in 周会群 (s6c-g1) calls the group's other members: not the caller, nor 吴十, who left on his own app. */
    @Test
    public void aGroupCallFromThePanelCallsTheOtherMembers() throws Exception {
        // Replaces the field so that tapPlugin acts on the group chat.
        chat = KitLogin.openChat(Conversation.ConversationType.GROUP, "s6c-g1", "周会群");
        // A colleague removes cb-u2 through the server. The wait then holds until the local member
        // table has dropped cb-u2, so the panel reads the updated membership.
        KitLogin.asColleague(server, "cbqian", "Qq#2026pass", "DELETE", "groups/s6c-g1/members", "{\"member_ids\":[\"cb-u2\"]}");
        waitUntil(() -> GroupTask.getInstance().getGroupMemberFromDb("s6c-g1", "cb-u2") == null);
        tapPlugin("语音通话");
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        // Only cb-u1 is left: the caller is excluded and cb-u2 was removed.
        assertEquals(Arrays.asList("cb-u1"), shadowOf(chat).getNextStartedActivity().getStringArrayListExtra("userIds"));
    }

    /**
     * Requests a single message (count 1) from the newest end. It returns null for an empty
     * conversation, so the wait conditions stay false instead of throwing.
     */
    private static MessageContent last(String targetId) {
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 1);
        return messages.isEmpty() ? null : messages.get(0).getContent();
    }
}
