/*
 * Robolectric tests of `ForwardSelectContactActivity`, reached through the forward screen's
 * "create new chat" row. `setUp` starts the stub server, waits for staff sync and clears
 * `PickManager`. `tearDown` destroys the picker and stops the server. `createNewChat` keeps the
 * picker's controller in `picking` so `tearDown` can run its lifecycle to the end. Picking reuses
 * `ForwardToNewGroupTest.pick`, and the merged case uses `MergedForwardTest`'s `send` and
 * `forwardChecked`.
 */
package cn.rongcloud.rce.kit.ui.forward;

import static cn.rongcloud.rce.kit.KitLogin.count;
import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.picker.PickManager;
import cn.rongcloud.rce.lib.UserTask;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/**
 * Forwarding to "create new chat": a colleague picked and then unpicked again gets nothing, and
 * checked messages forwarded merged to a new group close the forward screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardSelectContactTest {
    private StubServer server;
    /**
     * Holds the picker opened by `createNewChat`. It stays null in a test that never opens one,
     * and `tearDown` checks for that.
     */
    private ActivityController<ForwardSelectContactActivity> picking;

    @Before
    public void setUp() throws Exception {
        server = KitLogin.start();
        // The picker searches staff, so setup waits until the second staff record is in the local
        // database.
        waitUntil(() -> UserTask.getInstance().getStaffInfoFromDB("sk-u2") != null);
        // Pickers that earlier tests left open (never destroyed) keep their checks in this singleton.
        PickManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        // The closed picker is destroyed as the system would, which clears its checks.
        if (picking != null) {
            picking.pause().stop().destroy();
        }
        server.stop();
    }

    /** Taps the forward screen's "create new chat" row; returns the contact picker it opens. */
    private ForwardSelectContactActivity createNewChat(ForwardActivity forward) {
        Application app = RuntimeEnvironment.getApplication();
        tap(forward.findViewById(R.id.rv_select_forward_contact), app.getString(R.string.rce_select_forward_create_new_chat));
        // The forward screen starts the picker for a result, and the picker is built from that
        // request's intent.
        picking = Robolectric.buildActivity(ForwardSelectContactActivity.class,
                shadowOf(forward).getNextStartedActivityForResult().intent).setup();
        return picking.get();
    }

    @Test
    public void anUnpickedColleagueIsNotForwardedTo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class).putExtra(ForwardConst.FORWARD_MESSAGE,
                Message.obtain("cb-u1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("周报今晚发")));
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        ForwardSelectContactActivity picker = createNewChat(forward);
        ForwardToNewGroupTest.pick(picker, "龚晓");
        ForwardToNewGroupTest.pick(picker, "陶然");
        // Picking the same colleague a second time unchecks them, leaving only the other one as a
        // target.
        ForwardToNewGroupTest.pick(picker, "龚晓");
        // Both counts are taken before the send, so each check compares against that chat's own
        // starting size.
        int toGong = count(Conversation.ConversationType.PRIVATE, "sk-u1");
        int toTao = count(Conversation.ConversationType.PRIVATE, "sk-u2");
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        waitUntil(() -> count(Conversation.ConversationType.PRIVATE, "sk-u2") == toTao + 1);
        // This is checked only after the picked colleague's message has arrived, so the forward
        // has already run when the unpicked chat is found unchanged.
        assertEquals(toGong, count(Conversation.ConversationType.PRIVATE, "sk-u1"));
    }

    @Test
    public void aMergedForwardToANewGroupClosesTheForwardScreen() throws Exception {
        MergedForwardTest.send("sk-u1", "合同已盖章");
        MergedForwardTest.send("sk-u1", "明天寄出");
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "sk-u1", "龚晓");
        waitUntil(() -> findText(chat.findViewById(R.id.rc_list), "明天寄出") != null);
        // `forwardChecked` checks the two messages and chooses the merged option, then returns the
        // forward screen it opened.
        ForwardActivity forward = MergedForwardTest.forwardChecked(chat, "合同已盖章", "明天寄出", "合并转发");
        ForwardSelectContactActivity picker = createNewChat(forward);
        ForwardToNewGroupTest.pick(picker, "龚晓");
        ForwardToNewGroupTest.pick(picker, "陶然");
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        // The wait requires the send button as well, so the dialog found is the one that holds it
        // and not just any latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_send) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The picker finishing is the sign that the send has gone through.
        waitUntil(picker::isFinishing);

        // The picker's result is delivered to the forward screen by hand, since the two are
        // separate controllers here. The picker's own intent identifies the request being
        // answered.
        shadowOf(forward).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(forward.isFinishing());
    }
}
