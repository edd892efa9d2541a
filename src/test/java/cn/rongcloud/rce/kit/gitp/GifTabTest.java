/*
 * Drives a chat's emoticon panel against a stub server started per test through KitLogin, and
 * checks the sticker features reached from it: sending a sticker, the collect tab's EventBus
 * registration, the sticker management screen (CollectActivity) and saving a received sticker.
 * Results are read back from the IM client's history or the app server's favourite list and polled
 * with waitUntil. Panels, tab bars and grids are reached by child position in the view tree and by
 * a depth-first grid search, so changes to the panel's layout break these lookups. Each test must
 * assign server first, since tearDown stops it without a null check.
 */
package cn.rongcloud.rce.kit.gitp;

import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.collect.ui.CollectActivity;
import cn.rongcloud.rce.kit.provider.MyExtensionModule;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.EmoticonInfo;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.StubServer;

/** In a chat's emoticon panel, the last tab's fourth sticker is sent into the chat as the app's own sticker message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifTabTest {
    /**
     * Assigned at the start of each test; tearDown calls stop on it unconditionally.
     */
    private StubServer server;
    /**
     * Only the saved-sticker test connects this second client; the others leave it null, which
     * tearDown skips.
     */
    private RongIMClient peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.logout();
        }
        server.stop();
    }

    /**
     * Depth-first in child order, starting with view itself, and returns the first GridView met,
     * or null when the tree holds none; with grids under both child 0 and child 1, the one under
     * child 0 is returned.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedStickerIsSentIntoTheChat() throws Exception {
        server = KitLogin.start();
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        // Counted before sending, so the wait below looks for exactly one new message whatever the
        // history already held.
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u1");
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        // The emoticon board's first child is the panel, and the panel's second child is the tab
        // bar whose last tab is tapped next.
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_ext_board)).getChildAt(0);
        ViewGroup tabBar = (ViewGroup) panel.getChildAt(1);
        View screen = chat.getWindow().getDecorView();
        KitLogin.findText(screen, "");
        KitLogin.fingerTap(chat, tabBar.getChildAt(tabBar.getChildCount() - 1));
        KitLogin.findText(screen, "");
        // The sticker tab leaves the panel's tab bar on the screen, under its stickers.
        KitLogin.onScreen(tabBar);
        // The first grid in the panel's tree is taken as the sticker grid the tab just opened.
        GridView grid = findGrid(panel);
        // Index 3 is the fourth cell of the grid.
        KitLogin.fingerTap(chat, grid.getChildAt(3));
        // A grid takes the tap once the cell's pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));

        // Up to 500 history messages are read so the count covers the whole chat; the wait ends
        // once exactly one has been added.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u1", -1, 500).size() == before + 1);
        // History comes newest first, so element 0 is the message just sent, and the cast checks
        // it went out as an IFlyGifMessage.
        IFlyGifMessage sticker = (IFlyGifMessage) RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u1", -1, 10).get(0).getContent();
        assertEquals("3", sticker.getIFlyId());
        assertEquals("1", sticker.getGifType());
    }

    /** A chat's collect tab takes the sticker list's updates while the chat is open, and none once it is closed. */
    @Test
    public void aClosedChatsCollectTabLeavesTheEventBus() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        // In Robolectric startConversation only records an intent; the chat is built from that
        // intent through a controller so it can later be paused, stopped and destroyed.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LibSession.settle();
        MyExtensionModule module = null;
        // Keeps the last MyExtensionModule among the registered modules; module stays null when
        // there is none, and the reflective read below then fails.
        for (IExtensionModule each : RongExtensionManager.getInstance().getExtensionModules()) {
            module = each instanceof MyExtensionModule ? (MyExtensionModule) each : module;
        }
        // collectTab is private, so it is read by reflection; renaming the field breaks this
        // check.
        Field field = MyExtensionModule.class.getDeclaredField("collectTab");
        field.setAccessible(true);
        Object tab = field.get(module);
        assertTrue(EventBus.getDefault().isRegistered(tab));
        // Lifecycle calls in their required order; the assertion after them needs the tab gone
        // from the EventBus once the chat is destroyed.
        chat.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    /** The stickers' urls as the app server hands them out (the last moved to the front first). */
    private static List<String> favourites() throws Exception {
        // Filled inside the callback; the AtomicBoolean marks completion so waitUntil can poll it
        // from here.
        List<String> urls = new ArrayList<>();
        AtomicBoolean got = new AtomicBoolean();
        // Only onSuccess is overridden, so on a failed request got stays false and the wait does
        // not end.
        AuthTask.getInstance().getAllFavEmoticon(new SimpleResultCallback<List<EmoticonInfo>>() {
            @Override
            public void onSuccess(List<EmoticonInfo> stickers) {
                for (EmoticonInfo sticker : stickers) {
                    urls.add(sticker.getEmoticon_url());
                }
                got.set(true);
            }
        });
        waitUntil(got::get);
        return urls;
    }

    /**
     * Three favourite stickers show in the panel's collect tab (the second), whose first cell opens their
     * management (表情管理), tapped where they show on a phone: its bar holds only back, the title and 整理, above
     * the grid; 整理 shows the bottom bar (完成); two stickers picked are moved to the front (移至最前), then deleted
     * (删除(2), confirmed) on the app server; the back arrow closes the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void stickerManagerMovesAndDeletesPickedStickers() throws Exception {
        server = KitLogin.start();
        // The urls differ only in their query parameter, so the three favourites are distinct
        // while all point at the same image the stub server serves.
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            urls[i] = server.baseUrl() + "ads/welcome-ad.png?sticker=" + i;
            AtomicBoolean added = new AtomicBoolean();
            // Each add is awaited before the next starts, so the stickers are saved in index order
            // 0, 1, 2.
            AuthTask.getInstance().addFavEmoticon("7", "2", urls[i], "", new SimpleResultCallback<EmoticonInfo>() {
                @Override
                public void onSuccess(EmoticonInfo sticker) {
                    added.set(true);
                }
            });
            waitUntil(added::get);
        }
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        LibSession.settle();
        // Runs queued main-thread work so the panel is built with the three saved stickers.
        shadowOf(Looper.getMainLooper()).idle();
        View chatScreen = chat.getWindow().getDecorView();
        KitLogin.findText(chatScreen, "");
        KitLogin.fingerTap(chat, chat.findViewById(R.id.rc_emoticon_toggle));
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_ext_board)).getChildAt(0);
        KitLogin.findText(chatScreen, "");
        // The tab bar's second child is the collect tab.
        KitLogin.fingerTap(chat, ((ViewGroup) panel.getChildAt(1)).getChildAt(1));
        KitLogin.findText(chatScreen, "");
        GridView grid = findGrid(panel);
        // The three saved stickers plus the first cell that opens their management: 3 + 1 = 4.
        assertEquals(4, grid.getAdapter().getCount());
        KitLogin.fingerTap(chat, grid.getChildAt(0));
        // The grid acts on the tap only after the pressed-state delay, so the looper clock is
        // advanced by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));

        CollectActivity favourites = KitLogin.next(chat);
        View screen = favourites.getWindow().getDecorView();
        TextView title = favourites.findViewById(R.id.tv_nav_group_title);
        // The title carries the count of saved stickers, (3) for the three added above.
        waitUntil(() -> "表情管理(3)".equals(title.getText().toString()));
        RecyclerView stickers = favourites.findViewById(R.id.rv_selected_image);
        View tidy = KitLogin.findText(screen, "整理");
        // The bar holds only the back arrow, the title and 整理; the grid and its buttons lie below it.
        ViewGroup bar = (ViewGroup) ((ViewGroup) favourites.findViewById(R.id.rce_base_action_bar)).getChildAt(0);
        List<View> held = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            held.add(bar.getChildAt(i));
        }
        // Exactly these three children, in this order: back arrow, title, then the 整理 text.
        assertEquals(Arrays.asList(favourites.findViewById(R.id.imgbtn_nav_group_back), title, tidy), held);
        assertEquals(stickers, favourites.findViewById(R.id.rce_base_content).findViewById(R.id.rv_selected_image));
        assertTrue(KitLogin.place(stickers).top >= KitLogin.place(bar).bottom);
        // Before 整理 is tapped the bottom bar with its buttons stays hidden.
        assertFalse(favourites.findViewById(R.id.layout_bottom).isShown());

        KitLogin.fingerTap(favourites, KitLogin.onScreen(tidy));
        KitLogin.findText(screen, "");
        assertEquals("完成", ((TextView) tidy).getText().toString());
        View bottom = KitLogin.onScreen(favourites.findViewById(R.id.layout_bottom));
        // The grid ends above the bottom bar, so no sticker row lies under it.
        assertTrue(KitLogin.place(stickers).bottom <= KitLogin.place(bottom).top);
        KitLogin.onScreen(KitLogin.findText(screen, "移至最前"));
        KitLogin.onScreen(KitLogin.findText(screen, "删除"));
        // The grid lists the last saved first: the two picked are the first two saved.
        for (int cell : new int[]{1, 2}) {
            // With the newest first, cell 0 holds urls[2], so cells 1 and 2 pick urls[1] and
            // urls[0].
            KitLogin.fingerTap(favourites, KitLogin.onScreen(stickers.getChildAt(cell).findViewById(R.id.rce_collect_check)));
        }
        KitLogin.findText(screen, "");
        View delete = KitLogin.onScreen(KitLogin.findText(screen, "删除(2)"));
        // The adapter instance is kept because the reload after the move installs a new one; that
        // change ends the wait.
        Object before = stickers.getAdapter();
        KitLogin.fingerTap(favourites, KitLogin.onScreen(KitLogin.findText(screen, "移至最前")));
        waitUntil(() -> stickers.getAdapter() != before);
        List<String> moved = favourites();
        // Compared as sets since the order of the two moved stickers at the front is not asserted;
        // the unpicked urls[2] falls to third place.
        assertEquals(new HashSet<>(Arrays.asList(urls[0], urls[1])), new HashSet<>(moved.subList(0, 2)));
        assertEquals(urls[2], moved.get(2));

        // The grid, reloaded, still takes picks: the first two are the ones just moved.
        KitLogin.findText(screen, "");
        // After the move the picked pair sits at cells 0 and 1, so these taps pick urls[0] and
        // urls[1] again and the label counts them back to 2.
        for (int cell : new int[]{0, 1}) {
            KitLogin.fingerTap(favourites, stickers.getChildAt(cell).findViewById(R.id.rce_collect_check));
        }
        KitLogin.findText(screen, "");
        assertEquals("删除(2)", ((TextView) delete).getText().toString());
        KitLogin.fingerTap(favourites, delete);
        // The confirmation dialog opened by the delete button; only its positive button goes on to
        // delete on the server.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        KitLogin.findText(confirm.getWindow().getDecorView(), "");
        KitLogin.fingerTap(confirm.getWindow().getDecorView(), confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Deletion happens on the app server, so its list is polled until only urls[2] remains.
        waitUntil(() -> favourites().equals(Collections.singletonList(urls[2])));

        KitLogin.fingerTap(favourites, KitLogin.onScreen(favourites.findViewById(R.id.imgbtn_nav_group_back)));
        // isFinishing shows the back arrow finished the management screen.
        assertTrue(favourites.isFinishing());
    }

    /** With the app server out of reach, 表情管理's loading dialog, which a back press can't close, goes once the list has failed. */
    @Test
    public void stickerManagerStopsLoadingWhenTheListCannotBeFetched() throws Exception {
        server = KitLogin.start();
        // Stopped right after starting, so the screen's list request cannot reach it.
        server.stop();
        // setup runs create, start and resume, which opens the loading dialog and starts the
        // fetch.
        Robolectric.buildActivity(CollectActivity.class).setup();
        // Taken right after setup and before the failure arrives, so it is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Passes only once the failed fetch has dismissed the dialog.
        waitUntil(() -> !loading.isShowing());
    }

    /** 吴十's sticker saved from its long-press menu (保存) shows in the open collect tab; saving it again is refused (已收藏). */
    @Test
    public void savedStickerShowsInTheOpenCollectTabOnce() throws Exception {
        server = KitLogin.start();
        // A second client logged in as cb-u2 sends the sticker to u1001, the account the chat
        // below is seen from.
        peer = RongIMClient.connectOtherClient(KitLogin.token("cb-u2"), null);
        // The sticker's remote uri points at the stub server's image, so saving it has something
        // to fetch.
        peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, IFlyGifMessage.obtain("", "2",
                Uri.parse(""), Uri.parse(server.baseUrl() + "ads/welcome-ad.png"))), null, null, null);
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u2", "吴十");
        LibSession.settle();
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_ext_board)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();
        KitLogin.findText(panel, "");
        // One cell before saving: only the management entry, as three stickers gave four cells in
        // the manager test.
        assertEquals(1, findGrid(panel).getAdapter().getCount());

        View list = chat.findViewById(R.id.rc_list);
        KitLogin.findText(list, "");
        // The loop climbs from the gif preview to the first ancestor that takes long presses,
        // which is where the menu is opened.
        View row = list.findViewById(R.id.rc_gif_preview);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        // The same save runs twice: the first must toast 添加成功, the second 已收藏, so a duplicate is
        // refused.
        for (String toast : new String[]{"添加成功", "已收藏"}) {
            row.performLongClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            int save = 0;
            // 保存 is found by scanning the menu adapter's items rather than by a fixed position.
            while (!"保存".equals(String.valueOf(menu.getListView().getAdapter().getItem(save)))) {
                save++;
            }
            shadowOf(menu).clickOnItem(save);
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Two cells: the management entry plus the sticker, saved once despite two attempts.
        waitUntil(() -> findGrid(panel).getAdapter().getCount() == 2);
    }
}
