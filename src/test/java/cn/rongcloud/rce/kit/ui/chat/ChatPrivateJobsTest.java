/*
 * Exercises private and public-service chats end to end against the stub server the base class
 * starts: each test seeds messages with insertIncomingMessage, or has a second client send them,
 * then opens a chat through openChat and drives its views. Most results are checked twice, once in
 * the drawn rows through shown or KitLogin.findText and once in the IM client's local history or
 * conversation list. Screens that the app starts are read from the Robolectric shadows and opened
 * by hand with open, and activity results are fed back with receiveResult. This lets a test follow
 * a chain such as chat, details, picker, group chat.
 */
package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.reference.ReferenceMessage;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.group.ConversationMessageSearchActivity;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

/** Jobs of private chats of 赵六 (ca-u1) with 钱七 (ca-u2) and 孙八 (ca-u3), and of the public service ca-ps1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatPrivateJobsTest extends ChatTestSupport {
    /**
     * Shared by most tests; the public-service tests declare their own local type instead.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    /** A received text is quoted from its long-press menu; the reply goes out as a quote and the app's quote row draws it under its author's name. */
    @Test
    public void quotingAMessageSendsAReplyDrawnWithTheQuote() throws Exception {
        // Stores the text locally as if ca-u2 had sent it, so the chat opens with the row already
        // in its history and nothing reaches the server.
        RongIM.getInstance().insertIncomingMessage(PRIVATE, "ca-u2", "ca-u2", null, TextMessage.obtain("周五交周报"), null);
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        longPressAndPick(activity, "周五交周报", "引用");
        send(activity, "收到");

        waitUntil(() -> shown(activity, "收到") != null);
        View reply = shown(activity, "收到");
        // The reply's text sits in the quote row's content view rather than a plain text row,
        // which shows the message went out as a quote.
        assertEquals(R.id.rce_reference_content, reply.getId());
        // The quoted line sits beside the content under the same parent and reads author name,
        // colon and space, then the quoted text.
        assertEquals("钱七: 周五交周报", ((TextView) ((View) reply.getParent()).findViewById(R.id.rce_reference_refer)).getText().toString());
        // Starting from -1 with a count of 1 returns just the newest message, which is the reply
        // sent above.
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u2", -1, 1);
        ReferenceMessage sent = (ReferenceMessage) history.get(0).getContent();
        assertEquals("收到", sent.getEditSendText());
        assertEquals("ca-u2", sent.getUserId());
    }

    /** The private chat shows the peer's name and, from the server, that they are offline; a presence notice shows where they came online. */
    @Test
    public void openingAPrivateChatShowsThePeerAndTheirPresence() throws Exception {
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        assertEquals("钱七", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        // The subtitle is filled from the server's answer after the chat opens, so it is polled
        // rather than read at once.
        waitUntil(() -> "离线".equals(((TextView) activity.findViewById(R.id.tv_chat_sub_title)).getText().toString()));
        // A presence notice for ca-u2 with the value online and the mobile login title; the chat
        // is expected to turn this into the subtitle 手机在线.
        String presence = "{\"type\":1,\"targetId\":\"ca-u2\",\"title\":\"Login_Status_Mobile\",\"value\":\"online\",\"updateDt\":1}";
        RongIM.getInstance().insertIncomingMessage(PRIVATE, "ca-u2", "ca-u2", null,
                new PresenceNotificationMessage(presence.getBytes(StandardCharsets.UTF_8)), null);
        // Re-read after the insert; the wait below also requires the subtitle to be visible, not
        // just set.
        TextView subTitle = activity.findViewById(R.id.tv_chat_sub_title);
        waitUntil(() -> "手机在线".equals(subTitle.getText().toString()) && subTitle.isShown());
    }

    /** A picture's path pasted into the input (after tapping it) goes out as a picture; text past 25000 bytes is refused. */
    @Test
    public void pastingAPicturePathSendsThePicture() throws Exception {
        File png = File.createTempFile("ca-paste", ".png");
        // Only a few bytes, not a whole image; what the test checks is that the path in the input
        // becomes an ImageMessage.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10});
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        EditText input = activity.findViewById(R.id.rc_edit_text);
        // Tapping the input first mirrors a user focusing it before the paste arrives.
        input.performClick();
        input.getText().append(png.getAbsolutePath());
        // The history may still be empty just after the paste, hence the isEmpty guard before
        // reading the newest entry.
        waitUntil(() -> {
            List<Message> latest = RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u2", -1, 1);
            return !latest.isEmpty() && latest.get(0).getContent() instanceof ImageMessage;
        });
        Message sent = RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u2", -1, 1).get(0);
        // The image message points at the pasted file itself, as a file scheme URI built from the
        // absolute path.
        assertEquals("file://" + png.getAbsolutePath(), ((ImageMessage) sent.getContent()).getLocalUri().toString());
        // The input is emptied once its path has been sent as a picture.
        assertEquals("", input.getText().toString());

        // 25001 ASCII letters are 25001 bytes in UTF-8, one more than the 25000 limit, so the
        // append is refused and the input stays empty.
        char[] tooLong = new char[25001];
        Arrays.fill(tooLong, 'a');
        input.getText().append(new String(tooLong));
        assertEquals("", input.getText().toString());
    }

    /** The "+" panel's picker sends the picked picture, holding the voice button 3 s sends a voice message; picture and file rows draw. */
    @Test
    public void theInputBarSendsPicturesAndVoiceAndTheirRowsDraw() throws Exception {
        File pdf = File.createTempFile("ca-plan", ".pdf");
        File png = File.createTempFile("ca-photo", ".png");
        RongIM.getInstance().insertIncomingMessage(PRIVATE, "ca-u2", "ca-u2", null, FileMessage.obtain(Uri.fromFile(pdf)), null);
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        // Granted before the panel is used, so the picker and the recorder run without asking for
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.rc_plugin_toggle).performClick();
        ((View) find(activity.getWindow().getDecorView(), "拍照/相册").getParent()).performClick();
        // The chat starts the picture selector for a result, and the selector in turn starts
        // another screen for a result; the test answers that inner request with the temp PNG, as
        // if the user had picked it.
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = open(PictureSelectorActivity.class, selector);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // The picked picture counts as sent once the newest history entry is an ImageMessage.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u2", -1, 1).get(0).getContent() instanceof ImageMessage);

        activity.findViewById(R.id.rc_voice_toggle).performClick();
        View hold = activity.findViewById(R.id.rc_audio_input_toggle);
        // Press and release at the same point with zero times; only the looper idle between them
        // sets the recording length.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advances the main looper's clock by 3 s, so the voice row is expected to show the
        // duration label 3''.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Both rows must draw: the new voice message and the file message inserted before the chat
        // opened.
        waitUntil(() -> shown(activity, "3''") != null && shown(activity, pdf.getName()) != null);
        // No row may fall back to the placeholder for an unsupported message type.
        assertEquals(null, shown(activity, "当前版本暂不支持查看此消息"));
    }

    /** The options button opens the private details; adding a member there (添加成员, tapped where it shows) creates a group, opens its chat and closes this one. */
    @Test
    public void privateDetailsTurnTheChatIntoAGroup() throws Exception {
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        // Kept so that the details screen's result can be handed back to the chat at the end.
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PrivateChatDetailActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("ca-u2", details.intent.getStringExtra(Const.TARGET_ID));

        PrivateChatDetailActivity detail = open(PrivateChatDetailActivity.class, details.intent);
        settle();
        assertEquals("钱七", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        // The row is checked to be on screen before it is tapped, so a row hidden in the layout
        // would fail here.
        KitLogin.fingerTap(detail, KitLogin.onScreen(KitLogin.findText(detail.getWindow().getDecorView(), "添加成员")));
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SimpleContactMultiPickActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The contact picker answers with the picked ids, here only ca-u3.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pickedIds", new ArrayList<>(Arrays.asList("ca-u3"))));
        ShadowActivity.IntentForResult setUp = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SetGroupInfoActivity.class.getName(), setUp.intent.getComponent().getClassName());
        // The new group's members are the picked ids followed by the chat's peer, giving ca-u3
        // then ca-u2.
        assertEquals(Arrays.asList("ca-u3", "ca-u2"), setUp.intent.getStringArrayListExtra("groupMembers"));

        // Plays the group set-up screen returning the created group's id and name.
        shadowOf(detail).receiveResult(setUp.intent, Activity.RESULT_OK,
                new Intent().putExtra(Const.TARGET_ID, "ca-g1").putExtra(Const.NAME, "项目组"));
        Intent groupChat = shadowOf(app).getNextStartedActivity();
        // The group chat is opened through a rong URI built from the package name; decoding is
        // needed because the Chinese title is percent-encoded in the data.
        assertEquals("rong://" + app.getPackageName() + "/conversation/group?targetId=ca-g1&title=项目组",
                Uri.decode(groupChat.getData().toString()));
        assertTrue(detail.isFinishing());
        // The details screen's result is passed back to the chat by hand through receiveResult; on
        // it the private chat finishes.
        shadowOf(activity).receiveResult(details.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    /**
     * The private details' rows, tapped where they show: 查找聊天记录 finds a message of the chat; 置顶聊天 and 消息免打扰 top and mute
     * the chat (on the server, then in the chat SDK); 清空聊天记录 clears its history: the chat and its 消息 row show it no more,
     * the row keeping its time.
     */
    @Test
    public void privateDetailsSearchTopMuteAndClearTheChat() throws Exception {
        RongIM.getInstance().insertIncomingMessage(PRIVATE, "ca-u3", "ca-u3", null, TextMessage.obtain("收到请回复"), null);
        // The main screen's conversation list is kept to check later how the chat's row looks
        // after clearing.
        View chats = open(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(R.id.rc_list);
        ChatActivity activity = openChat(PRIVATE, "ca-u3", "孙八");
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = open(PrivateChatDetailActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        settle();
        View screen = detail.getWindow().getDecorView();
        KitLogin.fingerTap(detail, KitLogin.findText(screen, "查找聊天记录"));
        ConversationMessageSearchActivity search = open(ConversationMessageSearchActivity.class, shadowOf(detail).getNextStartedActivity());
        // The search screen's first child is taken as the query field and its second as the result
        // list.
        ViewGroup searchScreen = (ViewGroup) ((ViewGroup) search.findViewById(R.id.rce_base_content)).getChildAt(0);
        ((EditText) searchScreen.getChildAt(0)).setText("回复");
        waitUntil(() -> KitLogin.findText(searchScreen.getChildAt(1), "收到请回复") != null);

        KitLogin.fingerTap(detail, KitLogin.findText(screen, "置顶聊天"));
        KitLogin.fingerTap(detail, KitLogin.findText(screen, "消息免打扰"));
        // Topping and muting go to the server first and then to the chat SDK, so the conversation
        // list is polled until both flags show.
        waitUntil(() -> RongIMClient.getInstance().getConversationList(PRIVATE).stream().anyMatch(c -> c.getTargetId().equals("ca-u3")
                && c.isTop() && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB));
        // Read before clearing, because the emptied list row must still show this time.
        long sent = RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u3", -1, 1).get(0).getSentTime();
        KitLogin.fingerTap(detail, KitLogin.findText(screen, "清空聊天记录"));
        // Clearing asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u3", -1, 10).isEmpty());
        // The message must be gone from both the chat and the list row, while the row itself,
        // found by the peer's name, stays.
        waitUntil(() -> shown(activity, "收到请回复") == null && KitLogin.findText(chats, "收到请回复") == null && KitLogin.findText(chats, "孙八") != null);
        // The emptied row keeps the time of its last message.
        View row = KitLogin.row(chats, KitLogin.findText(chats, "孙八"));
        // The time is formatted with the same helper the list uses, so the test compares exactly
        // the text the row shows.
        assertNotNull(find(row, RceDateUtils.getConversationListFormatDate(sent, app)));
    }

    /** A text the user recalls turns into the recall notice; "重新编辑" puts the text back into the input. */
    @Test
    public void recallingATextLetsTheUserEditItAgain() throws Exception {
        ChatActivity activity = openChat(PRIVATE, "ca-u3", "孙八");
        send(activity, "下午三点开会");
        longPressAndPick(activity, "下午三点开会", "撤回");
        waitUntil(() -> shown(activity, "你撤回了一条消息") != null);
        // A recall replaces the message in the history with a RecallNotificationMessage rather
        // than deleting it.
        assertTrue(RongIMClient.getInstance().getHistoryMessages(PRIVATE, "ca-u3", -1, 1).get(0).getContent()
                instanceof RecallNotificationMessage);
        assertEquals(null, shown(activity, "下午三点开会"));

        // The recall notice row offers 重新编辑, which copies the recalled text back into the input.
        shown(activity, "重新编辑").performClick();
        assertEquals("下午三点开会", ((EditText) activity.findViewById(R.id.rc_edit_text)).getText().toString());
    }

    /** A public service's chat takes its name from the server; its details' 进入公众号 opens the service's home page in the kit's web screen. */
    @Test
    public void publicServiceDetailsOpenItsHomePage() throws Exception {
        // No title is passed, so the title below can only come from the server's public service
        // data.
        ChatActivity activity = openChat(Conversation.ConversationType.APP_PUBLIC_SERVICE, "ca-ps1", null);
        waitUntil(() -> "报销助手".equals(((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString()));
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PublicServiceChatDetailActivity.class.getName(), details.intent.getComponent().getClassName());

        PublicServiceChatDetailActivity detail = open(PublicServiceChatDetailActivity.class, details.intent);
        // The description is loaded after the screen opens, so it is polled before the name is
        // read.
        waitUntil(() -> "查询报销进度".equals(((TextView) detail.findViewById(R.id.tv_detail)).getText().toString()));
        assertEquals("报销助手", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        detail.findViewById(R.id.tv_open_public_service).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        // The details screen opens the home page through an intent action and a url extra; the
        // next check proves that the action resolves to the kit's web screen.
        assertEquals("io.rong.imkit.intent.action.webview", home.getAction());
        assertEquals("https://apps.corp.example/ca-ps1", home.getStringExtra("url"));
        assertEquals(RceWebActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        WebView page = open(RceWebActivity.class, home).findViewById(io.rong.imkit.R.id.rc_webview);
        assertEquals("https://apps.corp.example/ca-ps1", shadowOf(page).getLastLoadedUrl());
    }

    /** A file 钱七 sends from his phone opens from its row: its screen downloads it, with the progress, and hands it to a viewer. */
    @Test
    public void aReceivedFileIsDownloadedAndHandedToAViewer() throws Exception {
        File pdf = File.createTempFile("ca-budget", ".pdf");
        // 150000 zero bytes; the same count is checked in the bytes the viewer gets, proving the
        // whole file was downloaded.
        Files.write(pdf.toPath(), new byte[150000]);
        // A second connection logged in as ca-u2 sends the file to this user and then logs out, as
        // a message from his phone would arrive.
        RongIMClient colleague = RongIMClient.connectOtherClient(KitLogin.token("ca-u2"), null);
        colleague.sendMessage(Message.obtain(ME, PRIVATE, FileMessage.obtain(Uri.fromFile(pdf))), null, null, null);
        colleague.logout();
        ChatActivity activity = openChat(PRIVATE, "ca-u2", "钱七");
        waitUntil(() -> shown(activity, pdf.getName()) != null);
        KitLogin.tap(activity.getWindow().getDecorView(), pdf.getName());
        Intent openFile = shadowOf(activity).getNextStartedActivity();
        // Resolving the intent checks the manifest routes it to the open-file screen, not only
        // that some intent was started.
        assertEquals(OpenFileActivity.class.getName(), app.getPackageManager().resolveActivity(openFile, 0).activityInfo.name);
        OpenFileActivity screen = open(OpenFileActivity.class, openFile);
        ProgressBar progress = screen.findViewById(R.id.rce_open_file_progress);
        KitLogin.tap(screen.getWindow().getDecorView(), "下载");
        // The screen starts the viewer only after the download ends, so the progress bar must
        // already read 100 at that point.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(100, progress.getProgress());
        // The started intent carries the actual view intent in EXTRA_INTENT, as a chooser does.
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reads through the content resolver the URI the viewer would get, so the length check
        // covers the file actually handed out.
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals(150000, in.readAllBytes().length);
        }
    }

    /** Opening a public service's chat marks what it sent as read (the read state is synced for public services). */
    @Test
    public void openingAPublicServiceChatMarksItsMessagesRead() throws Exception {
        Conversation.ConversationType type = Conversation.ConversationType.APP_PUBLIC_SERVICE;
        RongIM.getInstance().insertIncomingMessage(type, "ca-ps1", "ca-ps1", null, TextMessage.obtain("报销已到账"), null);
        // The unread helper returns -1 while the conversation is not yet listed, so this wait also
        // covers its appearing.
        waitUntil(() -> unread(type, "ca-ps1") == 1);
        openChat(type, "ca-ps1", "报销助手");
        // Only opening the chat happens between the two waits, so the drop from 1 to 0 comes from
        // the chat marking the service's messages read.
        waitUntil(() -> unread(type, "ca-ps1") == 0);
    }

    /** A public service being disabled while its chat is open says so; confirming clears its messages and closes the chat. */
    @Test
    public void disablingAnOpenPublicServiceClearsAndClosesItsChat() throws Exception {
        Conversation.ConversationType type = Conversation.ConversationType.APP_PUBLIC_SERVICE;
        RongIM.getInstance().insertIncomingMessage(type, "ca-ps1", "ca-ps1", null, TextMessage.obtain("本月报销已截止"), null);
        ChatActivity activity = openChat(type, "ca-ps1", "报销助手");
        // The message must be drawn first, so that clearing and closing apply to a chat that
        // really shows something.
        waitUntil(() -> shown(activity, "本月报销已截止") != null);
        // A service-info update for ca-ps1 with enable false, which the open chat reacts to with a
        // prompt.
        String disabled = "{\"targetId\":\"ca-ps1\",\"infoType\":1,\"enable\":false}";
        RongIM.getInstance().insertIncomingMessage(type, "ca-ps1", "ca-ps1", null,
                new PublicServiceInfoUpdateMessage(disabled.getBytes(StandardCharsets.UTF_8)), null);

        // The prompt comes asynchronously, so the wait also checks it is showing, not only that a
        // dialog was created.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该公众号已停用", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        // Confirming clears the service's local history as well as closing the chat.
        waitUntil(() -> RongIMClient.getInstance().getHistoryMessages(type, "ca-ps1", -1, 10).isEmpty());
    }

    /**
     * Returns the unread count of the conversation with this target in the local list, or -1 when
     * the list has no such conversation.
     */
    private static int unread(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(type)) {
            if (conversation.getTargetId().equals(targetId)) {
                return conversation.getUnreadMessageCount();
            }
        }
        return -1;
    }
}
