/*
 * Robolectric test of forwarding a private text to a new group, plus the `pick` helper that
 * `ForwardSelectContactTest` also uses. It opens the forward screen and taps "create new chat",
 * then checks the request code the picker is started with. It picks two colleagues and confirms.
 * The new group is found as the group conversation id that was absent before the send. Its history
 * must hold the creation notice and the text, and `GroupTask` must report three members.
 */
package cn.rongcloud.rce.kit.ui.forward;

import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.GroupNotifyMessageProvider;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.GroupInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** Forwarding to "create new chat" with two colleagues picked creates a group of three on the server, whose creation shows in its chat, and sends the text there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardToNewGroupTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Searches the name and taps its one result, which checks or unchecks that person. */
    static void pick(ForwardSelectContactActivity picker, String name) throws Exception {
        // `KitLogin.pick` searches the name and taps the result.
        KitLogin.pick(picker, name);
        // The screen looks the picked person up before it counts them among the targets.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void newGroupIsCreatedAndGetsTheMessage() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ForwardActivity.class).putExtra(ForwardConst.FORWARD_MESSAGE,
                Message.obtain("cb-u1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("项目启动会改到周四")));
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        View targets = forward.findViewById(R.id.rv_select_forward_contact);
        tap(targets, app.getString(R.string.rce_select_forward_create_new_chat));

        ShadowActivity.IntentForResult request = shadowOf(forward).getNextStartedActivityForResult();
        // Pins the request code the forward screen uses when it starts the picker.
        assertEquals(74, request.requestCode);
        ForwardSelectContactActivity picker = Robolectric.buildActivity(ForwardSelectContactActivity.class, request.intent).setup().get();
        pick(picker, "周九");
        pick(picker, "吴十");
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The snapshot is taken before the send, so any group id seen afterwards that is not in it
        // belongs to the group this forward created.
        java.util.Set<String> before = new java.util.HashSet<>();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.GROUP)) {
            before.add(conversation.getTargetId());
        }
        confirm.findViewById(R.id.tv_send).performClick();
        waitUntil(picker::isFinishing);

        AtomicReference<String> created = new AtomicReference<>();
        // If more than one new id appeared, the last one found in the list is kept.
        waitUntil(() -> {
            for (Conversation conversation : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.GROUP)) {
                if (!before.contains(conversation.getTargetId())) {
                    created.set(conversation.getTargetId());
                }
            }
            return created.get() != null;
        });
        String groupId = created.get();
        // Two messages means the creation notice plus the forwarded text.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, groupId, -1, 10).size() == 2);
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, groupId, -1, 10);
        // Index 0 is the newest message, the text; index 1 is the older creation notice.
        assertEquals("项目启动会改到周四", ((TextMessage) history.get(0).getContent()).getContent());
        // The notice is rendered through its provider, so the check covers the summary text as
        // built from the stored message.
        assertEquals("你 创建了群组", new GroupNotifyMessageProvider().getContentSummary(app, (GroupNotifyMessage) history.get(1).getContent()).toString());
        AtomicReference<GroupInfo> stored = new AtomicReference<>();
        GroupTask.getInstance().getGroupInfo(groupId, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                stored.set(groupInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        // `onFail` sets nothing, so a failed lookup leaves `stored` null and the wait does not
        // pass.
        waitUntil(() -> stored.get() != null);
        // Three members means the two picked colleagues plus the user who created the group.
        assertEquals(3, stored.get().getMemberCnt());
    }
}
