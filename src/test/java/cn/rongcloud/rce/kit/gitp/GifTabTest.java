package cn.rongcloud.rce.kit.gitp;

import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.collect.ui.CollectActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.message.IFlyGifMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.StubServer;

/** In a chat's emoticon panel, the last tab's fourth sticker is sent into the chat as the app's own sticker message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifTabTest {
    private StubServer server;
    private RongIMClient peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.logout();
        }
        server.stop();
    }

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
        int before = KitLogin.count(Conversation.ConversationType.PRIVATE, "cb-u1");
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_ext_board)).getChildAt(0);
        ViewGroup tabBar = (ViewGroup) panel.getChildAt(1);
        View screen = chat.getWindow().getDecorView();
        KitLogin.findText(screen, "");
        KitLogin.fingerTap(chat, tabBar.getChildAt(tabBar.getChildCount() - 1));
        KitLogin.findText(screen, "");
        // The sticker tab leaves the panel's tab bar on the screen, under its stickers.
        KitLogin.onScreen(tabBar);
        GridView grid = findGrid(panel);
        KitLogin.fingerTap(chat, grid.getChildAt(3));
        // A grid takes the tap once the cell's pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));

        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u1", -1, 500).size() == before + 1);
        IFlyGifMessage sticker = (IFlyGifMessage) RongIMClient.getInstance()
                .getHistoryMessages(Conversation.ConversationType.PRIVATE, "cb-u1", -1, 10).get(0).getContent();
        assertEquals("3", sticker.getIFlyId());
        assertEquals("1", sticker.getGifType());
    }

    /** A favourite sticker shows in the panel's collect tab (the second), whose first cell opens their management. */
    @Test
    public void collectTabOpensTheFavourites() throws Exception {
        server = KitLogin.start();
        AuthTask.getInstance().addFavEmoticon("7", "2", server.baseUrl() + "ads/welcome-ad.png", "", null);
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u1", "周九");
        LibSession.settle();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_ext_board)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();
        KitLogin.findText(panel, "");
        GridView grid = findGrid(panel);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        CollectActivity favourites = KitLogin.next(chat);
        TextView title = favourites.findViewById(R.id.tv_nav_group_title);
        waitUntil(() -> "表情管理(1)".equals(title.getText().toString()));
    }

    /** 吴十's sticker saved from its long-press menu (保存) shows in the open collect tab; saving it again is refused (已收藏). */
    @Test
    public void savedStickerShowsInTheOpenCollectTabOnce() throws Exception {
        server = KitLogin.start();
        peer = RongIMClient.connectOtherClient(KitLogin.token("cb-u2"), null);
        peer.sendMessage(Message.obtain("u1001", Conversation.ConversationType.PRIVATE, IFlyGifMessage.obtain("", "2",
                Uri.parse(""), Uri.parse(server.baseUrl() + "ads/welcome-ad.png"))), null, null, null);
        ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "cb-u2", "吴十");
        LibSession.settle();
        chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_ext_board)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(1)).getChildAt(1).performClick();
        KitLogin.findText(panel, "");
        assertEquals(1, findGrid(panel).getAdapter().getCount());

        View list = chat.findViewById(R.id.rc_list);
        KitLogin.findText(list, "");
        View row = list.findViewById(R.id.rc_gif_preview);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        for (String toast : new String[]{"添加成功", "已收藏"}) {
            row.performLongClick();
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            int save = 0;
            while (!"保存".equals(String.valueOf(menu.getListView().getAdapter().getItem(save)))) {
                save++;
            }
            shadowOf(menu).clickOnItem(save);
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        waitUntil(() -> findGrid(panel).getAdapter().getCount() == 2);
    }
}
