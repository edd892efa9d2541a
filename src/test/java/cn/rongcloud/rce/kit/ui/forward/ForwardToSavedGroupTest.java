/*
 * Checks that forwarding a private text message through the forward screen's "select group" entry
 * lists the logged-in user's saved group, sends to it and places the text in that group's history.
 * The stub server is started and logged in first, and awaitSavedGroups holds the test until the
 * login sync has stored the saved group, because the group list reads from that store. Robolectric
 * does not chain screens, so the group picker is built from the intent the forward screen
 * requested. Its result code is then fed back into the forward screen by hand.
 */
package cn.rongcloud.rce.kit.ui.forward;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.lib.LibSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.List;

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
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubserver.StubServer;

/** Forwarding to "select group": 林涛's saved group 周报群, synced at login, is listed under no summary bar, picked, and gets the text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardToSavedGroupTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the login's data sync has stored this many saved groups, as the app's loading screen does. */
    static void awaitSavedGroups(int count) throws Exception {
        // Starts at -1, so no saved-group count can match before the first callback has run, even
        // an expected count of zero.
        final int[] stored = {-1};
        // Asks for the stored list again on each poll, and the callback writes the latest size
        // into stored; the condition passes once a callback has reported exactly count groups.
        waitUntil(() -> {
            GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<FavGroupInfo> favGroups) {
                    stored[0] = favGroups.size();
                }
            });
            return stored[0] == count;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSavedGroupIsPickedAndGetsTheMessage() throws Exception {
        server = LibSession.start();
        LibSession.login("fglin", "Lt#2026pass", "fg-u1");
        // The group picker lists only what is already stored, so the test waits for the one saved
        // group before opening any screen.
        awaitSavedGroups(1);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ForwardActivity.class).putExtra(ForwardConst.FORWARD_MESSAGE,
                Message.obtain("fg-u3", Conversation.ConversationType.PRIVATE, TextMessage.obtain("周五前交周报")));
        // Taken before forwarding, so the wait below can look for exactly one new message in the
        // group.
        int before = KitLogin.count(Conversation.ConversationType.GROUP, "fg-g1");
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        tap(forward.findViewById(R.id.rv_select_forward_contact), app.getString(R.string.rce_select_forward_select_group));

        // The forward screen asks for the group picker with startActivityForResult; the recorded
        // request holds both the code and the intent used to build the picker.
        ShadowActivity.IntentForResult request = shadowOf(forward).getNextStartedActivityForResult();
        assertEquals(70, request.requestCode);
        ForwardSelectGroupActivity groups = Robolectric.buildActivity(ForwardSelectGroupActivity.class, request.intent).setup().get();
        View list = groups.findViewById(R.id.rv_select_forward_group_view);
        View screen = groups.getWindow().getDecorView();
        // The group's row is recognised by its label with the member count in brackets, which
        // shows once the list has loaded.
        waitUntil(() -> findText(screen, "周报群(3)") != null);
        // Picking one group shows no summary bar (已选择 / 确定, multi-select's): the list starts right under the title bar.
        assertFalse(groups.findViewById(R.id.ll_group_selected_show).isShown());
        assertFalse(groups.findViewById(R.id.tv_group_selected_confirm).isShown());
        // Equal tops mean the list starts right at the top of the content area, so nothing sits
        // between the title bar and the list.
        assertEquals(KitLogin.place(groups.findViewById(R.id.rce_base_content)).top, KitLogin.place(list).top);
        KitLogin.fingerTap(groups, KitLogin.onScreen(findText(screen, "周报群(3)")));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(dialog, "");
        KitLogin.fingerTap(dialog, dialog.findViewById(R.id.tv_send));
        // The code the picker sets for a finished pick is passed on to the forward screen
        // unchanged, which is how the forward screen learns of the pick.
        assertEquals(86, shadowOf(groups).getResultCode());
        shadowOf(forward).receiveResult(request.intent, 86, null);
        assertEquals(82, shadowOf(forward).getResultCode());

        // Polls until the group holds exactly one more message than it did before forwarding.
        waitUntil(() -> KitLogin.count(Conversation.ConversationType.GROUP, "fg-g1") == before + 1);
        // Index 0 is the newest entry of the history read, so it is the message that was just
        // forwarded.
        assertEquals("周五前交周报", ((TextMessage) RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.GROUP, "fg-g1", -1, 10).get(0).getContent()).getContent());
    }
}
