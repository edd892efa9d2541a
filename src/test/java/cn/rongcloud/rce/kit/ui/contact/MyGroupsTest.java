/*
 * Tests of the 我的群组 screen, each run against a StubServer that LibSession.start launches, with the
 * user fg-u2 logged in. savedGroups reads the stored favourite groups through GroupTask.
 * openMyGroups hosts ContactFragment in a bare FragmentActivity, taps the 我的群组 row and returns the
 * list of the screen that tap starts. Each test waits until data from the login has arrived before
 * it reads a screen. Each test sets server itself, and tearDown stops it after that test.
 */
package cn.rongcloud.rce.kit.ui.contact;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.lib.LibSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SimpleSearchActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/** "My groups" in the contacts lists 高洁's two saved groups; removing 读书会 takes it off the list, the phone and the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyGroupsTest {
    /**
     * Assigned inside each test by LibSession.start; read by tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String[] savedGroups() throws Exception {
        // A one-slot array lets the anonymous callback hand its result out of a lambda-captured
        // final local; null means the callback has not run yet.
        final String[][] names = {null};
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> favGroups) {
                String[] stored = new String[favGroups.size()];
                for (int i = 0; i < stored.length; i++) {
                    stored[i] = favGroups.get(i).getName();
                }
                // Sorting by name makes the result independent of the order the list comes back
                // in, so tests can compare it with a fixed array.
                Arrays.sort(stored);
                names[0] = stored;
            }
        });
        // Returns only after onSuccessOnUiThread has stored the names.
        waitUntil(() -> names[0] != null);
        return names[0];
    }

    /** The contacts' 我的群组, opened from its row; its list. */
    private static RecyclerView openMyGroups() throws Exception {
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its recyclerView can be looked up on the
        // next line.
        portal.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactFragment.newInstance(true, false)).commitNow();
        View portalList = portal.findViewById(R.id.recyclerView);
        // The row is found by its text, so the title is read from the same string resource the
        // fragment shows.
        String title = RuntimeEnvironment.getApplication().getString(R.string.rce_contact_my_groups);
        waitUntil(() -> findText(portalList, title) != null);
        tap(portalList, title);
        // The activity started by the tap, built and returned as the MyGroupActivity that owns the
        // list.
        MyGroupActivity activity = KitLogin.next(portal);
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void savedGroupsAreListedAndOneIsRemoved() throws Exception {
        server = LibSession.start();
        LibSession.login("fggao", "Gj#2026pass", "fg-u2");
        // Waits for the login's sync to store both saved groups, so the screen opened next is not
        // read before its data exists.
        waitUntil(() -> savedGroups().length == 2);
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = openMyGroups();
        // The last saved first; each row shows the member count beside the name.
        waitUntil(() -> text(list).equals("2 人;读书会;3 人;周报群;"));
        View row = findText(list, "读书会");
        // Climbs from the name's text view to the first ancestor that accepts long clicks, which
        // is the row that raises the menu.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        View held = row;
        // The removal is offered once the row knows the group is an ordinary one.
        waitUntil(() -> held.performLongClick() && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the menu must be the remove option, which is then chosen.
        assertEquals(app.getString(R.string.rce_options_remove_from_contacts_list), menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);

        waitUntil(() -> text(list).equals("3 人;周报群;"));
        // On the server, fg-u2's saved groups now hold only fg-g1, the group still listed.
        assertEquals(Collections.singletonList("fg-g1"), server.favGroupsOf("fg-u2"));
        // The groups stored on the phone also lose 读书会.
        assertEquals(Arrays.asList("周报群"), Arrays.asList(savedGroups()));
    }

    /** 高洁 leaves 读书会 from its chat's details (删除并退出): 我的群组 no longer lists it. */
    @Test
    public void aGroupLeftFromItsDetailsIsNoLongerListed() throws Exception {
        server = LibSession.start();
        LibSession.login("fggao", "Gj#2026pass", "fg-u2");
        // Opens the group chat fg-g2, named 读书会, to reach its details through the option button.
        ChatActivity chat = KitLogin.openChat(Conversation.ConversationType.GROUP, "fg-g2", "读书会");
        LibSession.settle();
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity details = KitLogin.next(chat);
        waitUntil(() -> findText(details.getWindow().getDecorView(), "删除并退出") != null);
        tap(details.getWindow().getDecorView(), "删除并退出");
        // Confirms the dialog raised by the 删除并退出 tap; the details screen then finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(details::isFinishing);

        RecyclerView list = openMyGroups();
        // Leaving the group removes it from 我的群组 with no explicit unsave step.
        waitUntil(() -> text(list).equals("3 人;周报群;"));
    }

    /** 我的群组's search, rebuilt as turning the screen rebuilds it, is one search that still finds a saved group by name. */
    @Test
    public void theSearchOfMyGroupsFindsAfterTheScreenIsRebuilt() throws Exception {
        server = LibSession.start();
        LibSession.login("fggao", "Gj#2026pass", "fg-u2");
        waitUntil(() -> savedGroups().length == 2);
        // The list's context is the MyGroupActivity that hosts it.
        MyGroupActivity groups = (MyGroupActivity) openMyGroups().getContext();
        groups.findViewById(R.id.rce_actionbar_option).performClick();
        ActivityController<SimpleSearchActivity> searching = Robolectric.buildActivity(SimpleSearchActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().recreate();
        SimpleSearchActivity search = searching.get();
        assertEquals(1, search.getSupportFragmentManager().getFragments().size());
        ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText().setText("周报");
        View rows = search.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> findText(rows, "周报群") != null);
    }
}
