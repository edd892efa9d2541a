package cn.rongcloud.rce.kit.ui.chat;

import static cn.rongcloud.rce.kit.KitLogin.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.subscaleview.SubsamplingScaleImageView;

/** Jobs of 赵六 (ca-u1) with 沈光 (tc-u1) live on another client: a private chat, and 测试群 (tc-g1) and 测试二群 (tc-g2) that 沈光 manages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatPeerJobsTest extends ChatTestSupport {
    private RongIMClient peer;

    private RongIMClient connectPeer() {
        String token = token("tc-u1");
        return peer = RongIMClient.connectOtherClient(token, null);
    }

    @After
    public void disconnectPeer() {
        if (peer != null) {
            peer.logout();
        }
    }

    /** While the peer types, the chat's title says so; when the peer stops, the name comes back. */
    @Test
    public void thePeerTypingShowsInTheTitle() throws Exception {
        ChatActivity activity = openChat(Conversation.ConversationType.PRIVATE, "tc-u1", "沈光");
        TextView title = activity.findViewById(R.id.tv_chat_title);
        connectPeer().sendTypingStatus(Conversation.ConversationType.PRIVATE, "ca-u1", "RC:TxtMsg");
        waitUntil(() -> "对方正在输入…".equals(title.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("沈光", title.getText().toString());
    }

    /** A message 沈光 sends shows in the open chat at once. */
    @Test
    public void thePeersMessageShowsInTheOpenChat() throws Exception {
        ChatActivity activity = openChat(Conversation.ConversationType.PRIVATE, "tc-u1", "沈光");
        connectPeer().sendMessage(Message.obtain("ca-u1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("会议室换了")), null, null, null);
        waitUntil(() -> shown(activity, "会议室换了") != null);
    }

    /** 沈光 reading on his client what the user sent turns its 未读 into 已读 in the open chat. */
    @Test
    public void thePeerReadingAMessageShowsItReadInTheOpenChat() throws Exception {
        ChatActivity activity = openChat(Conversation.ConversationType.PRIVATE, "tc-u1", "沈光");
        connectPeer();
        send(activity, "方案发你邮箱了");
        waitUntil(() -> shown(activity, "未读") != null);
        Message received = peer.getHistoryMessages(Conversation.ConversationType.PRIVATE, "ca-u1", -1, 1).get(0);
        peer.sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, "ca-u1", received.getSentTime());
        waitUntil(() -> shown(activity, "已读") != null && shown(activity, "未读") == null);
    }

    /** A message 沈光 sends in 测试二群 shows in the user's open group chat. */
    @Test
    public void thePeersGroupMessageShowsInTheOpenGroupChat() throws Exception {
        ChatActivity activity = openChat(Conversation.ConversationType.GROUP, "tc-g2", "测试二群");
        connectPeer().sendMessage(Message.obtain("tc-g2", Conversation.ConversationType.GROUP, TextMessage.obtain("周报发群里了")), null, null, null);
        waitUntil(() -> shown(activity, "周报发群里了") != null);
    }

    /** Older group history from the server drops a kick notice about another member (and deletes it), keeps the one about the user. */
    @Test
    public void olderGroupHistoryKeepsOnlyKickNoticesAboutTheUser() throws Exception {
        connectPeer();
        kick("tc-u2", "韩明");
        kick("ca-u1", "赵六");
        // Only the server holds them, as on a new install.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, "tc-g1", null);
        Thread.sleep(5);
        ChatActivity activity = openChat(Conversation.ConversationType.GROUP, "tc-g1", "测试群");
        settle();
        send(activity, "大家好");
        waitUntil(() -> shown(activity, "沈光 将 你 移出了群聊") != null);
        assertNull(shown(activity, "沈光 将 韩明 移出了群聊"));
        for (Message message : RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "tc-g1", -1, 10)) {
            if (message.getContent() instanceof GroupMemberChangedNotifyMessage) {
                assertEquals("[ca-u1]", ((GroupMemberChangedNotifyMessage) message.getContent()).getTargetUserIds().toString());
            }
        }
    }

    /** A voice message that cannot be turned into text closes the "转写中..." spinner again. */
    @Test
    public void aFailedVoiceToTextClosesTheSpinner() throws Exception {
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "tc-u2", "tc-u2", null,
                VoiceMessage.obtain(Uri.parse("file:///tc-voice.amr"), 3), null);
        ChatActivity activity = openChat(Conversation.ConversationType.PRIVATE, "tc-u2", "韩明");
        longPressAndPick(activity, "3''", "转文字");
        Dialog spinner = ShadowDialog.getLatestDialog();
        settle();
        assertFalse(spinner.isShowing());
    }

    /** The call button a group chat shows once the user's mute is lifted dials nobody (the chat has no peer number). */
    @Test
    public void theCallButtonOfAGroupDialsNobody() throws Exception {
        ChatActivity activity = openChat(Conversation.ConversationType.GROUP, "tc-g2", "测试二群");
        settle();
        String json = "{\"action\":" + GroupNotifyMessage.ActionType.ACTION_MUTE_REMOVE.getValue() + ",\"operatorId\":\"tc-u1\","
                + "\"operatorName\":\"沈光\",\"groupId\":\"tc-g2\",\"groupName\":\"测试二群\",\"groupType\":0,"
                + "\"targetUserIds\":[\"ca-u1\"],\"targetUserNames\":[\"赵六\"]}";
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "tc-g2", "tc-u1", null,
                new GroupNotifyMessage(json.getBytes(StandardCharsets.UTF_8)), null);
        View call = activity.findViewById(R.id.imgBtn_actionbar_conference_call);
        waitUntil(call::isShown);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A picture the peer sent opens full screen from the chat details' 聊天图片 (tapped where it shows), tiled from the downloaded
     * file; a finger beside it (above the picture, in its page) closes the pager.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPictureOfTheChatOpensFullScreen() throws Exception {
        ImageMessage image = ImageMessage.obtain(Uri.fromFile(picture("tc-thumb.png", 20, 20)), null, true);
        image.setRemoteUri(Uri.parse(server.baseUrl() + "ads/welcome-ad.png"));
        connectPeer().sendMessage(Message.obtain("ca-u1", Conversation.ConversationType.PRIVATE, image), null, null, null);
        ConversationPicturesPagerActivity pager = openPicture();
        SubsamplingScaleImageView photo = pager.findViewById(R.id.rc_photoView);
        waitUntil(() -> photo.getSWidth() == 64);
        View page = pager.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        Rect shown = KitLogin.place(photo);
        assertTrue(shown.toString(), shown.top > 100 && KitLogin.place(pager.findViewById(R.id.picture_container)).contains(540, shown.top / 2));
        KitLogin.fingerTap(page, 540, shown.top / 2);
        assertTrue(pager.isFinishing());
    }

    /** A picture whose downloaded file is gone shows a retry picture and its word in the pager; a finger on it, once the file is back, loads it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPictureWhoseFileIsGoneOffersARetry() throws Exception {
        File gone = new File(app.getCacheDir(), "tc-gone.png");
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "tc-u1", "tc-u1", null,
                ImageMessage.obtain(Uri.fromFile(picture("tc-gone-thumb.png", 20, 20)), Uri.fromFile(gone), true), null);
        ConversationPicturesPagerActivity pager = openPicture();
        View retry = pager.findViewById(R.id.refresh_loading);
        waitUntil(() -> retry.isShown() && !pager.findViewById(R.id.rc_progress).isShown());
        View page = pager.getWindow().getDecorView();
        KitLogin.onScreen(KitLogin.findText(page, "图片加载失败，点击图标重试"));
        KitLogin.onScreen(retry);

        picture(gone.getName(), 64, 32);
        KitLogin.fingerTap(pager, retry);
        SubsamplingScaleImageView photo = pager.findViewById(R.id.rc_photoView);
        waitUntil(() -> photo.getSWidth() == 64 && !retry.isShown());
        assertFalse(pager.isFinishing());
    }

    /** A PNG of that size in the app's cache. */
    private File picture(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The chat with 沈光, its details' 聊天图片 tapped where it shows, and the newest picture opened full screen. */
    private ConversationPicturesPagerActivity openPicture() throws Exception {
        ChatActivity activity = openChat(Conversation.ConversationType.PRIVATE, "tc-u1", "沈光");
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = open(PrivateChatDetailActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        KitLogin.fingerTap(detail, KitLogin.findText(detail.getWindow().getDecorView(), "聊天图片"));
        ConversationPicturesPreviewActivity preview = open(ConversationPicturesPreviewActivity.class, shadowOf(detail).getNextStartedActivity());
        GridView pictures = (GridView) ((ViewGroup) preview.findViewById(R.id.rce_base_content)).getChildAt(0);
        pictures.performItemClick(null, 0, 0);
        return open(ConversationPicturesPagerActivity.class, shadowOf(preview).getNextStartedActivity());
    }

    private void kick(String userId, String name) {
        String notice = "{\"action\":3,\"operatorId\":\"tc-u1\",\"operatorName\":\"沈光\",\"groupId\":\"tc-g1\",\"targetUserIds\":[\""
                + userId + "\"],\"targetUserNames\":[\"" + name + "\"]}";
        peer.sendMessage(Message.obtain("tc-g1", Conversation.ConversationType.GROUP,
                new GroupMemberChangedNotifyMessage(notice.getBytes(StandardCharsets.UTF_8))), null, null, null);
    }
}
