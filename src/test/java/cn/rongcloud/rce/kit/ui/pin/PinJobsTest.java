package cn.rongcloud.rce.kit.ui.pin;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.place;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.token;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.logOut;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.Manifest;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.base.SysCode;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.RceDateUtils;
import cn.rongcloud.rce.kit.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;
import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.StubServer;

/** PINs in 值班群 (gp-g1), between 张三 (u1001) and 吴十 (cb-u2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinJobsTest {
    private StubServer server;
    private RongIMClient peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.logout();
        }
        server.stop();
    }

    /** 吴十's own app calling the app server (logged in as cbqian): the reply's text. */
    public static String asWu(StubServer server, String method, String path, String json) throws Exception {
        return KitLogin.asColleague(server, "cbqian", "Qq#2026pass", method, path, json);
    }

    private static ChatActivity openGroupChat(Application app) throws Exception {
        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, "gp-g1", "值班群");
        LibSession.settle();
        return chat;
    }

    /**
     * The detail that 查看详情 under the group PIN of that text in the chat opens (the screens started
     * before were opened above; the chat may still list an earlier test's PIN).
     */
    private static PinDetailActivity openFromTheChat(Application app, ChatActivity chat, String content) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        String shown = content + chat.getString(R.string.rce_group_notice_all);
        waitUntil(() -> findText(chat.getWindow().getDecorView(), shown) != null);
        View pin = (View) findText(chat.getWindow().getDecorView(), shown).getParent();
        fingerTap(chat, pin.findViewById(R.id.rc_ipin_confirm_text));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PinDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The group's chat → its details → PIN: the group's PIN list, once it shows the PIN of that text. */
    private static GroupPinActivity pinList(String group, String name, String content) throws Exception {
        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, group, name);
        LibSession.settle();
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity details = next(chat);
        findText(details.getWindow().getDecorView(), "PIN").performClick();
        GroupPinActivity pins = next(details);
        waitUntil(() -> findText(pins.getWindow().getDecorView(), content) != null);
        return pins;
    }

    /**
     * Each reminder box's two lines against its fill: the title reads (4.5:1) and the second line
     * at least 2.8:1 (the grey of the box not chosen); the two boxes' fills differ.
     */
    private static void assertRemindersRead(PinCreateActivity pin) {
        int[] fills = new int[2];
        int[] boxes = {R.id.layout_pin_msg, R.id.layout_pin_phone};
        for (int i = 0; i < 2; i++) {
            ViewGroup box = pin.findViewById(boxes[i]);
            fills[i] = ((GradientDrawable) box.getBackground()).getColor().getDefaultColor();
            for (int line = 0; line < 2; line++) {
                TextView shown = (TextView) box.getChildAt(line);
                double contrast = ColorUtils.calculateContrast(shown.getCurrentTextColor(), fills[i]);
                assertTrue(shown.getText() + " reads on its box: " + contrast, contrast >= (line == 0 ? 4.5 : 2.8));
            }
        }
        assertNotEquals("the chosen box stands apart", fills[0], fills[1]);
    }

    /** The PIN screen that 值班群's "+" panel opens for its result. */
    private static ShadowActivity.IntentForResult pinScreen(Application app, ChatActivity chat) {
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        ((View) findText(chat.getWindow().getDecorView(), "PIN").getParent()).performClick();
        shadowOf(app).getNextStartedActivity();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /**
     * 张三 writes a PIN with two replies on the group's "+" panel; 吴十, live on his own phone, gets
     * it as RCE:Pin; the chat shows it with its replies, and 查看详情 under it opens its detail, whose
     * 接收人 row lists 吴十 by name, not by id. It goes as 电话提醒 (send_tel 1 on the server).
     */
    @Test
    public void aPinFromTheGroupPanelReachesItsReceiverAndOpensFromTheChat() throws Exception {
        server = KitLogin.start();
        // The app's router, through which the PIN screen finds its date picker.
        ARouter.init(RuntimeEnvironment.getApplication());
        List<Message> atPeer = new CopyOnWriteArrayList<>();
        peer = RongIMClient.connectOtherClient(token("cb-u2"), (message, left) -> atPeer.add(message));
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = openGroupChat(app);
        ShadowActivity.IntentForResult create = pinScreen(app, chat);
        PinCreateActivity pin = Robolectric.buildActivity(PinCreateActivity.class, create.intent).setup().get();
        ((EditText) pin.findViewById(R.id.rce_et_pin_create)).setText("周六上午九点到机房");
        fingerTap(pin, onScreen(findText(pin.getWindow().getDecorView(), "电话提醒")));
        ((View) findText(pin.getWindow().getDecorView(), "自定义回复").getParent()).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(pin).getNextStartedActivityForResult();
        PinCustomizeConfirmedsActivity replies = Robolectric.buildActivity(PinCustomizeConfirmedsActivity.class, edit.intent).setup().get();
        RecyclerView options = replies.findViewById(R.id.customizeConfirmeds_rv);
        PinCustomReplyTest.reply(options, 0).setText("能到");
        PinCustomReplyTest.reply(options, 1).setText("换班");
        replies.findViewById(R.id.tv_custom_nav_option).performClick();
        shadowOf(pin).receiveResult(edit.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        pin.findViewById(R.id.tv_custom_nav_option).performClick();
        waitUntil(pin::isFinishing);
        shadowOf(chat).receiveResult(create.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());

        waitUntil(() -> !atPeer.isEmpty());
        PinMessage received = (PinMessage) atPeer.get(0).getContent();
        assertEquals("周六上午九点到机房", received.getContent());
        assertEquals(1, new JSONObject(asWu(server, "GET", "pins/" + received.getPinUid(), null)).getJSONObject("result").getInt("send_tel"));
        waitUntil(() -> findText(chat.getWindow().getDecorView(), "B、 换班") != null);
        PinDetailActivity detail = openFromTheChat(app, chat, "周六上午九点到机房");
        assertEquals(received.getPinUid(), ((PinMessageInfo) detail.getIntent().getSerializableExtra("messageInfo")).getUid());
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "接收人(1)") != null);
        LibSession.settle();
        fingerTap(detail, findText(detail.getWindow().getDecorView(), "接收人(1)"));
        Activity receivers = next(detail);
        waitUntil(() -> findText(receivers.getWindow().getDecorView(), "吴十") != null);
        assertEquals(null, findText(receivers.getWindow().getDecorView(), "cb-u2"));
    }

    /**
     * 张三 writes a PIN from the main screen's "+" by finger taps at the views' places: 定制回复's
     * replies show only while its switch is on; its text, 吴十 and 周九 as its receivers, 电话提醒 (the
     * SMS settings go, the text asks for the call's) then 短信提醒 again, each reminder box's lines
     * reading on its fill, its SMS 1 小时后 (the time menu) and 定时发送 at the time the picker offers; sent,
     * it waits in both receivers' boxes for that time, an SMS reminder (send_tel 0).
     */
    @Test
    public void aPinFromTheMainScreenGoesToTwoReceiversAtItsTime() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_option).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemCreatePIN).performClick();
        PinCreateActivity pin = next(main);
        View screen = pin.getWindow().getDecorView();
        EditText text = pin.findViewById(R.id.rce_et_pin_create);
        View customReplies = pin.findViewById(R.id.layout_group_pin_custom_reply_list);
        View customSwitch = ((ViewGroup) findText(screen, "定制回复").getParent()).getChildAt(1);
        assertFalse("no replies while 定制回复 is off", customReplies.isShown());
        fingerTap(pin, onScreen(customSwitch));
        onScreen(findText(screen, "添加回复"));
        fingerTap(pin, customSwitch);
        findText(screen, "定制回复");
        assertFalse("the replies go with 定制回复 off", customReplies.isShown());
        assertRemindersRead(pin);
        fingerTap(pin, findText(screen, "接收人"));
        Intent picking = shadowOf(pin).getNextStartedActivityForResult().intent;
        assertEquals("接收人 opens the picker", PinAddMemberSelectActivity.class.getName(), picking.getComponent().getClassName());
        ActivityController<PinAddMemberSelectActivity> picker = Robolectric.buildActivity(PinAddMemberSelectActivity.class, picking).setup();
        KitLogin.pick(picker.get(), "吴十");
        KitLogin.pick(picker.get(), "周九");
        picker.get().findViewById(R.id.rce_pick_confirm).performClick();
        waitUntil(picker.get()::isFinishing);
        shadowOf(pin).receiveResult(picking, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        waitUntil(() -> findText(screen, "接收人(2)") != null);
        fingerTap(pin, text);
        text.setText("周五前交季度总结");

        fingerTap(pin, onScreen(findText(screen, "电话提醒")));
        assertFalse(pin.findViewById(R.id.layout_msg_notify).isShown());
        assertEquals("请输入电话提醒内容", text.getHint().toString());
        assertRemindersRead(pin);
        fingerTap(pin, onScreen(findText(screen, "短信提醒")));
        assertRemindersRead(pin);
        TextView smsTime = pin.findViewById(R.id.pin_tv_msg_time_send);
        fingerTap(pin, findText(screen, "30 分钟后"));
        View times = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        fingerTap(times, findText(times, "1 小时后"));
        assertEquals("1 小时后", smsTime.getText().toString());

        // 定时发送: the schedule row's switch, then its time row, whose picker offers the next full hour.
        findText(screen, "1 小时后");
        fingerTap(pin, ((ViewGroup) findText(screen, "定时发送").getParent()).getChildAt(1));
        ListItemTextView time = pin.findViewById(R.id.rc_pin_tv_schedule_send_time);
        findText(screen, time.getDetail());
        fingerTap(pin, time);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(dialog, "选择时间");
        fingerTap(dialog, dialog.findViewById(com.iflytek.sign.R.id.leave_dialg_sure));
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.getDetail()).getTime();
        fingerTap(pin, findText(screen, pin.getString(R.string.rce_send)));
        waitUntil(pin::isFinishing);

        for (String[] receiver : new String[][]{{"cbqian", "Qq#2026pass"}, {"cbzhao", "Zl#2026pass"}}) {
            JSONArray inbox = new JSONObject(KitLogin.asColleague(server, receiver[0], receiver[1], "GET", "pins/inbox", null))
                    .getJSONObject("result").getJSONArray("data");
            JSONObject sent = null;
            for (int i = 0; i < inbox.length(); i++) {
                sent = "周五前交季度总结".equals(inbox.getJSONObject(i).optString("content")) ? inbox.getJSONObject(i) : sent;
            }
            assertEquals(receiver[0], "u1001", sent.getString("creator_uid"));
            assertTrue(sent.getBoolean("delayed"));
            assertEquals(at, sent.getLong("delayed_send_dt"));
            assertEquals(60, sent.getInt("send_sms_dt"));
            assertEquals(0, sent.getInt("send_tel"));
        }
    }

    /**
     * 吴十 sent the group a PIN with two replies; 张三 opens it from the group's PIN list, picks a
     * reply and confirms it.
     */
    @Test
    public void aReceiverPicksAReplyAndConfirmsOnTheDetail() throws Exception {
        server = KitLogin.start();
        LibSession.login("cbqian", "Qq#2026pass", "cb-u2");
        PinMessageInfo draft = new PinMessageInfo();
        draft.setContent("周日团建");
        draft.setIs_group_pin(1);
        draft.setGroup_uid("gp-g1");
        draft.setGroup_name("值班群");
        PinConfirmed yes = new PinConfirmed();
        yes.setConfirmed_key("A");
        yes.setConfirmed_value("参加");
        PinConfirmed no = new PinConfirmed();
        no.setConfirmed_key("B");
        no.setConfirmed_value("请假");
        draft.setConfirmeds(Arrays.asList(yes, no));
        PinMessageInfo[] created = {null};
        PinTask.getInstance().createGroupPin(draft, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created[0] = result;
            }
        });
        waitUntil(() -> created[0] != null);
        LibSession.login("zhangsan", "Zs#2026pass", "u1001");
        GroupPinActivity pins = pinList("gp-g1", "值班群", "周日团建");
        ListView list = pins.findViewById(R.id.pin_list);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        PinDetailActivity detail = next(pins);
        waitUntil(() -> detail.findViewById(R.id.confirm_bar) != null);
        LibSession.settle();
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "B、 请假") != null);
        assertTrue("the receiver is offered the confirm bar", detail.findViewById(R.id.confirm_bar).isShown());
        fingerTap(detail, findText(detail.getWindow().getDecorView(), "B、 请假"));
        fingerTap(detail, detail.findViewById(R.id.confirm_bar));
        waitUntil(() -> !detail.findViewById(R.id.confirm_bar).isShown());

        PinMessageInfo[] now = {null};
        PinTask.getInstance().getPinByUidFromServer(created[0].getUid(), new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                now[0] = result;
            }
        });
        waitUntil(() -> now[0] != null);
        assertTrue(now[0].getConfirmed());
        assertEquals("请假", now[0].getConfirmed_value());
    }

    /**
     * 张三 sent 周会群 (周九, 吴十) a PIN with two replies from his other client; 周九 picked 能到 and 吴十
     * 请假. On the phone, the group's PIN list opens it, and its 回执详情 lists each reply under a
     * header with its arrow; a tap on a header shows who picked that reply, a second tap hides them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSenderSeesWhoPickedEachReplyInTheConfirmDetail() throws Exception {
        server = KitLogin.start();
        String created = KitLogin.asColleague(server, "zhangsan", "Zs#2026pass", "POST", "pins", "{\"content\":\"周三聚餐\",\"is_group_pin\":1,\"group_uid\":\"s6c-g1\","
                + "\"group_name\":\"周会群\",\"confirmeds\":[{\"confirmed_key\":\"A\",\"confirmed_value\":\"能到\"},{\"confirmed_key\":\"B\",\"confirmed_value\":\"请假\"}]}");
        String uid = new JSONObject(created).getJSONObject("result").getString("uid");
        KitLogin.asColleague(server, "cbzhao", "Zl#2026pass", "POST", "pins/" + uid + "/confirm", "{\"confirmed_key\":\"A\",\"confirmed_value\":\"能到\"}");
        asWu(server, "POST", "pins/" + uid + "/confirm", "{\"confirmed_key\":\"B\",\"confirmed_value\":\"请假\"}");
        GroupPinActivity pins = pinList("s6c-g1", "周会群", "周三聚餐");
        KitLogin.tap(pins.getWindow().getDecorView(), "周三聚餐");
        PinDetailActivity detail = next(pins);
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "周三聚餐") != null);
        LibSession.settle();
        findText(detail.getWindow().getDecorView(), "周三聚餐");
        fingerTap(detail, onScreen(detail.findViewById(R.id.tv_pin_view_confirm_detail)));
        Activity confirms = next(detail);
        View screen = confirms.getWindow().getDecorView();
        waitUntil(() -> findText(screen, "能到 ( 1 ) ") != null && findText(screen, "请假 ( 1 ) ") != null);
        LibSession.settle();
        View agreed = findText(screen, "能到 ( 1 ) ");
        ImageView arrow = ((View) agreed.getParent()).findViewById(R.id.iv_expand);
        onScreen(arrow);
        Object closed = arrow.getDrawable().getCurrent();
        assertFalse("周九 hidden at first", shown(screen, "周九"));
        fingerTap(confirms, onScreen(agreed));
        waitUntil(() -> shown(screen, "周九"));
        assertFalse(shown(screen, "吴十"));
        assertTrue(arrow.isSelected() && arrow.getDrawable().getCurrent() != closed);
        fingerTap(confirms, onScreen(findText(screen, "请假 ( 1 ) ")));
        waitUntil(() -> shown(screen, "吴十"));
        fingerTap(confirms, onScreen(findText(screen, "能到 ( 1 ) ")));
        assertFalse("a second tap hides 周九", shown(screen, "周九"));
        assertTrue(shown(screen, "吴十"));
        assertTrue(!arrow.isSelected() && arrow.getDrawable().getCurrent() == closed);
    }

    /** The text shows on the screen (laid out on the phone's). */
    private static boolean shown(View screen, String text) {
        View view = findText(screen, text);
        return view != null && view.isShown();
    }

    /**
     * 张三 adds a 640x480 photo to a PIN on the group's "+" panel; it is uploaded, and on the PIN's
     * detail, as its window lays it out on the phone's screen, where the thumbnail reaches the
     * bottom, a tap shows it large once the thumbnail is loaded, as the tap needs.
     */
    @Test
    public void aPhotoAddedToAPinShowsOnItsDetail() throws Exception {
        server = KitLogin.start();
        ARouter.init(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Shared storage holds the public Pictures folder, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        ChatActivity chat = openGroupChat(app);
        ShadowActivity.IntentForResult create = pinScreen(app, chat);
        PinCreateActivity pin = Robolectric.buildActivity(PinCreateActivity.class, create.intent).setup().get();
        ((EditText) pin.findViewById(R.id.rce_et_pin_create)).setText("机房照片");
        pin.findViewById(R.id.iv_set_pin_attach).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(pin).getNextStartedActivityForResult();
        // The camera app writes its picture where the screen asked (the public Pictures folder).
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pin).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> findText(pin.getWindow().getDecorView(), pin.getString(R.string.rce_pin_uploading)) == null);
        pin.findViewById(R.id.tv_custom_nav_option).performClick();
        waitUntil(pin::isFinishing);
        shadowOf(chat).receiveResult(create.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());

        PinDetailActivity detail = openFromTheChat(app, chat, "机房照片");
        // The attachment's row shows from the start; its thumbnail is set once the photo is listed and downloaded.
        waitUntil(() -> detail.findViewById(R.id.iv_pin_attach) != null && ((ImageView) detail.findViewById(R.id.iv_pin_attach)).getDrawable() != null);
        LibSession.settle();
        fingerTap(detail, detail.findViewById(R.id.iv_pin_attach));
        waitUntil(() -> detail.findViewById(R.id.iv_expanded_image).isShown());
    }

    /**
     * 吴十 sends 张三 a PIN (not a group PIN) from his own app while 张三's app is in the
     * background, and comments on it; the PIN's notification opens its detail, where 张三 comments,
     * 吴十 sees the comment, and both comments show under 评论(2).
     */
    @Test
    public void aPinFromAColleagueOpensFromItsNotificationAndTakesAComment() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        KitLogin.toBackground(app);
        String created = asWu(server, "POST", "pins", "{\"content\":\"明早交周报\",\"receiver_ids\":[\"u1001\"],\"confirmeds\":[]}");
        String uid = new org.json.JSONObject(created).getJSONObject("result").getString("uid");
        asWu(server, "POST", "pins/" + uid + "/comments", "{\"comment\":\"九点前交\"}");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.contentIntent.send();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PinDetailActivity detail = Robolectric.buildActivity(PinDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "明早交周报") != null);
        LibSession.settle();
        ((EditText) detail.findViewById(R.id.rc_edit_text)).setText("收到，今晚写好");
        detail.findViewById(R.id.rc_send_toggle).performClick();
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "收到，今晚写好") != null);
        assertTrue(asWu(server, "GET", "pins/" + uid + "/comments", null).contains("收到，今晚写好"));
        // Both comments under 评论(2), one under another, each inside the window.
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> findText(screen, "评论(2)") != null);
        View first = findText(screen, "九点前交");
        View second = findText(screen, "收到，今晚写好");
        onScreen(first);
        onScreen(second);
        assertTrue("评论(2), then the comments in order", place(findText(screen, "评论(2)")).top < place(first).top && place(first).bottom <= place(second).top);
    }


    /**
     * 吴十 sends 值班群 a group PIN with two photos from his own app while 张三's app is in the
     * background; its notification opens the detail, which reads the sender, the text, 附件(2) and
     * the group's banner in that order, without the sender's 回执详情; 附件(2) lists both photos and the
     * banner opens the group's chat.
     */
    @Test
    public void aGroupPinWithTwoPhotosOpensFromItsNotificationAndLeadsToItsPhotosAndGroup() throws Exception {
        server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        KitLogin.toBackground(app);
        String photo = "{\"name\":\"%s\",\"mime_type\":\"image/jpeg\",\"size\":204800,\"url\":\"" + server.appServerUrl() + "media/%s\"}";
        asWu(server, "POST", "pins", "{\"content\":\"外墙两面的照片\",\"is_group_pin\":1,\"group_uid\":\"gp-g1\",\"group_name\":\"值班群\",\"confirmeds\":[],\"attachments\":["
                + String.format(photo, "东立面.jpg", "east.jpg") + "," + String.format(photo, "西立面.jpg", "west.jpg") + "]}");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PinDetailActivity detail = Robolectric.buildActivity(PinDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> findText(screen, "吴十") != null && findText(screen, "来自值班群的群PIN") != null);
        LibSession.settle();
        View attachments = findText(screen, "附件(2)");
        View banner = findText(screen, "来自值班群的群PIN");
        assertTrue("sender, text, 附件(2), banner, comments in order", place(findText(screen, "吴十")).top < place(findText(screen, "外墙两面的照片")).top
                && place(findText(screen, "外墙两面的照片")).top < place(attachments).top && place(attachments).top < place(banner).top
                && place(banner).top < place(detail.findViewById(R.id.pin_tv_comment_title)).top);
        assertFalse("a receiver has no 回执详情", detail.findViewById(R.id.tv_pin_view_confirm_detail).isShown());

        fingerTap(detail, attachments);
        PinAttachmentListActivity photos = next(detail);
        waitUntil(() -> findText(photos.getWindow().getDecorView(), "东立面.jpg") != null && findText(photos.getWindow().getDecorView(), "西立面.jpg") != null);
        fingerTap(detail, banner);
        Intent group = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(group, 0).activityInfo.name);
        assertEquals("gp-g1", group.getData().getQueryParameter("targetId"));
    }

    /**
     * 张三 scheduled a group PIN for 值班群 two days ahead from his other client (the phone's group
     * panel offers no schedule); on the phone, the group's PIN list opens it, and its detail shows
     * the send time in the delayed row, not the 回执详情 row.
     */
    @Test
    public void aScheduledPinShowsItsSendTimeOnItsDetail() throws Exception {
        server = KitLogin.start();
        long at = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        KitLogin.asColleague(server, "zhangsan", "Zs#2026pass", "POST", "pins", "{\"content\":\"周一例会改到下午\",\"is_group_pin\":1,\"group_uid\":\"gp-g1\",\"group_name\":\"值班群\","
                + "\"confirmeds\":[],\"delayed\":true,\"delayed_send_time\":" + at + "}");
        GroupPinActivity pins = pinList("gp-g1", "值班群", "周一例会改到下午");
        KitLogin.tap(pins.getWindow().getDecorView(), "周一例会改到下午");
        PinDetailActivity detail = next(pins);
        waitUntil(() -> findText(detail.getWindow().getDecorView(), "周一例会改到下午") != null);
        LibSession.settle();
        TextView time = detail.findViewById(R.id.tv_pin_delayed_time);
        assertEquals(RceDateUtils.getConversationFormatDate(at, detail), time.getText().toString());
        assertTrue("the send time shows in the delayed row", time.isShown() && time.getParent() == detail.findViewById(R.id.ll_pin_delay));
        assertFalse("no 回执详情 on a PIN not yet sent", detail.findViewById(R.id.tv_pin_view_confirm_detail).isShown());
    }

    /**
     * 张三 PINs 周会群 with two replies; on one phone, 周九 answers on its card in the chat and signs
     * out; 吴十, signed in next, is offered the card's 回执, which asks for a reply first, and answers.
     */
    @Test
    @Config(application = com.iflytek.iflyapp.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public void theNextUserSignedInAnswersAPinOnItsCard() throws Exception {
        JSONObject pin = weeklyReportPinOnCbzhaosPhone("cb-u1", "cb-u2");
        answerOnTheCard("A、 能交");
        logOut();
        logIn("cbqian", "Qq#2026pass");
        TextView confirm = answerOnTheCard("B、 延期");
        JSONObject record = new JSONObject(asWu(server, "GET", "pins/" + pin.getString("uid"), null)).getJSONObject("result");
        assertEquals("延期", record.getString("confirmed_value"));
        assertEquals("已回执", confirm.getText().toString());
    }

    /**
     * 周九's card for 张三's PIN is drawn anew as a message comes in, and the PIN fetched for its
     * first drawing comes back last; the reply that he then picks on the card is the one that
     * its 回执 sends.
     */
    @Test
    @Config(application = com.iflytek.iflyapp.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCardDrawnAgainSendsTheReplyPickedOnIt() throws Exception {
        JSONObject pin = weeklyReportPinOnCbzhaosPhone("cb-u1");
        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, "s6c-g1", "周会群");
        View list = chat.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, "A、 能交") != null);
        Field field = HttpClientHelper.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        HttpClientHelper http = LibSession.http();
        OkHttpClient client = (OkHttpClient) field.get(http);
        // the first PIN fetch started from here on waits for the latch
        Set<Call> held = ConcurrentHashMap.newKeySet();
        CountDownLatch latch = new CountDownLatch(1);
        field.set(http, client.newBuilder().eventListener(new EventListener() {
            @Override
            public void callStart(Call call) {
                if (held.isEmpty() && call.request().url().encodedPath().contains("/pins/")) {
                    held.add(call);
                }
            }
        }).addInterceptor(chain -> {
            if (held.contains(chain.call())) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            RongIMClient.publishGroupMessage("u1001", "s6c-g1", Arrays.asList("cb-u1"), "RC:TxtMsg", "{\"content\":\"收到\"}".getBytes(StandardCharsets.UTF_8));
            waitUntil(() -> findText(list, "收到") != null && !held.isEmpty());
            okhttp3.Dispatcher calls = client.dispatcher();
            waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            latch.countDown();
            TextView confirm = list.findViewById(R.id.rc_ipin_confirm_text);
            tapOnTheCard(chat, "A、 能交");
            tapOnTheCard(chat, "回执");
            waitUntil(() -> !confirm.isEnabled());
        } finally {
            latch.countDown();
            field.set(http, client);
            // the chat service outlives the test: the next one in 周会群 finds none of these
            RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, "s6c-g1", null);
        }
        JSONObject record = new JSONObject(KitLogin.asColleague(server, "cbzhao", "Zl#2026pass", "GET", "pins/" + pin.getString("uid"), null)).getJSONObject("result");
        assertEquals("能交", record.getString("confirmed_value"));
    }

    /**
     * 张三's PIN for 周会群 with the replies A、能交 and B、延期, on a new app server; 周九 logs in on
     * the phone, and the PIN's card goes to the recipients.
     */
    private JSONObject weeklyReportPinOnCbzhaosPhone(String... recipients) throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        JSONObject pin = new JSONObject(KitLogin.asColleague(server, "zhangsan", "Zs#2026pass", "POST", "pins", "{\"content\":\"周五前交周报\",\"is_group_pin\":1,"
                + "\"group_uid\":\"s6c-g1\",\"group_name\":\"周会群\",\"confirmeds\":[{\"confirmed_key\":\"A\",\"confirmed_value\":\"能交\"},"
                + "{\"confirmed_key\":\"B\",\"confirmed_value\":\"延期\"}]}")).getJSONObject("result");
        logIn("cbzhao", "Zl#2026pass");
        // sent once the app knows the card's type
        RongIMClient.publishGroupMessage("u1001", "s6c-g1", Arrays.asList(recipients), "IFly:PINMsg", IflytekPinMessage.obtain(pin.toString()).encode());
        return pin;
    }

    /** On the PIN's card in 周会群, taps 回执 (asked to pick a reply first), the reply, then 回执. */
    private static TextView answerOnTheCard(String reply) throws Exception {
        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, "s6c-g1", "周会群");
        View list = chat.findViewById(R.id.rc_list);
        waitUntil(() -> findText(list, reply) != null);
        TextView confirm = list.findViewById(R.id.rc_ipin_confirm_text);
        tapOnTheCard(chat, "回执");
        assertEquals("请选择您要回执的选项", ShadowToast.getTextOfLatestToast());
        tapOnTheCard(chat, reply);
        tapOnTheCard(chat, "回执");
        waitUntil(() -> !confirm.isEnabled());
        return confirm;
    }

    /**
     * A finger on the text on the card once the card's fetches are answered and its replies stand
     * still (each answer draws them anew), as a user waits for a loading screen.
     */
    private static void tapOnTheCard(ChatActivity chat, String text) throws Exception {
        RecyclerView replies = chat.findViewById(R.id.pinConfirmedsOption_rv);
        View confirm = chat.findViewById(R.id.rc_ipin_confirm_text);
        List<Object> drawn;
        do {
            drawn = Arrays.asList(replies.getAdapter(), shadowOf(confirm).getOnClickListener());
            LibSession.settle();
            shadowOf(Looper.getMainLooper()).idle();
        } while (!drawn.equals(Arrays.asList(replies.getAdapter(), shadowOf(confirm).getOnClickListener())));
        View shown = KitLogin.find(chat.findViewById(R.id.rc_list), text);
        assertNotNull(text + " shows on the card", shown);
        fingerTap(chat, onScreen(shown));
    }
}
