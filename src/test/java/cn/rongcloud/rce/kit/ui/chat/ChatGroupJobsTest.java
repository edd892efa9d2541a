/*
 * Robolectric tests of group-chat jobs, built on ChatTestSupport's helpers for opening chats and
 * screens, finding shown text and letting work settle. The jobs are the title's member count,
 * masking the input, the group details and their result back to the chat, portrait taps, renames,
 * invites, kicks and quits, mentions, mutes, dismissal, pinyin search, PINs and read receipts.
 * Group events reach the chat in two ways. Some come through the server as colleague requests;
 * others are GroupNotifyMessages built by groupNotice, with ca-u2 as operator, and inserted
 * locally. Screens started for a result are taken from the activity shadow and opened with open.
 * Their result code and intent are then handed back with receiveResult, and only that step makes
 * the chat update its title, count or finish.
 */
package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.pin.PinCreateActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.message.IflytekPinMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** Jobs of the group chats of directory.json: 项目组 (ca-g1, with 赵六) and 行政群 (ca-g2, without). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatGroupJobsTest extends ChatTestSupport {
    /**
     * Shorthand for the conversation type that every chat in this class uses.
     */
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;

    /** A group chat shows its member count from the server; a group the user is not in masks the input. */
    @Test
    public void openingAGroupShowsItsSizeAndMasksTheInputOfNonMembers() throws Exception {
        ChatActivity member = openChat(GROUP, "ca-g1", "项目组");
        TextView suffix = member.findViewById(R.id.tv_chat_title_suffix);
        // "(3)" is the member count the server reports for ca-g1. Visibility is only asserted
        // after the count arrives and settle has run.
        waitUntil(() -> "(3)".equals(suffix.getText().toString()));
        settle();
        assertFalse(member.findViewById(R.id.maskView).isShown());
        assertTrue(member.findViewById(R.id.imgbtn_chat_option).isShown());

        ChatActivity outsider = openChat(GROUP, "ca-g2", "行政群");
        // ca-g2 is a group the user is not in. Its chat must show the mask and hide the options
        // button.
        waitUntil(() -> outsider.findViewById(R.id.maskView).isShown());
        assertFalse(outsider.findViewById(R.id.imgbtn_chat_option).isShown());
    }

    /** The options button opens the group's details with its members; coming back, the chat shows the name and count they give. */
    @Test
    public void groupDetailsListTheMembersAndHandBackNameAndCount() throws Exception {
        ChatActivity activity = openChat(GROUP, "ca-g1", "项目组");
        TextView suffix = activity.findViewById(R.id.tv_chat_title_suffix);
        waitUntil(() -> "(3)".equals(suffix.getText().toString()));
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GroupChatDetailActivity.class.getName(), details.intent.getComponent().getClassName());
        // 21 is the request code the chat starts the details screen with.
        assertEquals(21, details.requestCode);

        GroupChatDetailActivity detail = open(GroupChatDetailActivity.class, details.intent);
        waitUntil(() -> find(detail.getWindow().getDecorView(), "项目组(3)") != null && KitLogin.findText(detail.getWindow().getDecorView(), "孙八") != null);
        detail.finish();
        // The suffix is cleared before the result is delivered, so the next assert proves that the
        // result itself restores "(3)".
        suffix.setText("");
        // Robolectric delivers no result on finish, so the details screen's result code and intent
        // are passed to the chat by hand.
        shadowOf(activity).receiveResult(details.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("(3)", suffix.getText().toString());
        assertEquals("项目组", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());
        // A normal return from the details keeps the chat open, unlike leaving the group in
        // manageAndLeave.
        assertFalse(activity.isFinishing());
    }

    /**
     * A finger tap on each member's portrait beside his message opens his profile, the app keeps
     * running, and back in the chat each row still shows its sender's name.
     */
    @Test
    public void tappingAMembersPortraitOpensHisProfile() throws Exception {
        String[][] members = {{"ca-u2", "钱七", "材料已上传"}, {"ca-u3", "孙八", "周五前审完"}};
        for (String[] member : members) {
            // Each member posts a text to ca-g1 for all three members before the chat opens. The
            // content is the JSON {"content": text}.
            RongIMClient.publishGroupMessage(member[0], "ca-g1", Arrays.asList("ca-u1", "ca-u2", "ca-u3"), "RC:TxtMsg",
                    ("{\"content\":\"" + member[2] + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        ChatActivity chat = openChat(GROUP, "ca-g1", "项目组");
        for (String[] member : members) {
            waitUntil(() -> shown(chat, member[2]) != null);
            // The search for the portrait starts at the parent of the message text's view.
            ViewGroup row = (ViewGroup) KitLogin.findText(chat.getWindow().getDecorView(), member[2]).getParent();
            View portrait = null;
            // Climbs one ancestor per round until some level holds a visible AsyncImageView. The
            // inner loop keeps the last visible one at that level. If the bubble's parent has no
            // portrait, the grandparent is searched next, and so on.
            for (; portrait == null; row = (ViewGroup) row.getParent()) {
                for (int i = 0; i < row.getChildCount(); i++) {
                    portrait = row.getChildAt(i) instanceof AsyncImageView && row.getChildAt(i).isShown() ? row.getChildAt(i) : portrait;
                }
            }
            KitLogin.fingerTap(chat, portrait);
            // The started activity may appear only after the tap is processed, so the test waits
            // for it before taking it.
            waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
            Intent intent = shadowOf(chat).getNextStartedActivity();
            assertEquals(member[0], intent.getStringExtra(Const.USER_ID));
            // The profile class is read from the intent's component, so the test works with
            // whichever activity the chat starts.
            Activity profile = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            waitUntil(() -> KitLogin.findText(profile.getWindow().getDecorView(), member[1]) != null);
            settle();
            // Each profile is finished before the next member. The loop after this one checks that
            // the names still show once both profiles have been visited.
            profile.finish();
        }
        for (String[] member : members) {
            // The member's name is the assert message, so a failure names the missing sender.
            assertTrue(member[1], shown(chat, member[1]) != null);
        }
    }

    /**
     * The manager renames 例会群 in its details, adds 沈光, removes 钱七, and the chat takes the new name
     * and shows each change's line; leaving the group closes the chat and hands the group to 孙八. The
     * members' own clients get each notice, 钱七's up to its kick.
     */
    @Test
    public void groupDetailsRenameAddRemoveAndLeave() throws Exception {
        // Notices are stored as "action [ids]" strings from notice, in arrival order.
        List<String> atSun = new CopyOnWriteArrayList<>();
        List<String> atQian = new CopyOnWriteArrayList<>();
        // The tokens of ca-u3 and ca-u2 log these clients in as those two members.
        RongIMClient sun = RongIMClient.connectOtherClient(KitLogin.token("ca-u3"), (message, left) -> atSun.add(notice(message)));
        RongIMClient qian = RongIMClient.connectOtherClient(KitLogin.token("ca-u2"), (message, left) -> atQian.add(notice(message)));
        try {
            manageAndLeave();
        } finally {
            // Both clients log out even when manageAndLeave fails. The checks below only read the
            // lists already collected.
            sun.logout();
            qian.logout();
        }
        waitUntil(() -> atSun.size() == 5);
        // The notices in order: the rename (no targets), the invite of tc-u1, the kick of ca-u2,
        // the user's own quit, and the handover of management to ca-u3. ca-u2's list ends at its
        // kick.
        assertEquals("[ACTION_RENAME [], ACTION_INVITE [tc-u1], ACTION_KICK [ca-u2], ACTION_QUIT [ca-u1], ACTION_UPDATE_GROUP_MANAGER [ca-u3]]", atSun.toString());
        assertEquals("[ACTION_RENAME [], ACTION_INVITE [tc-u1], ACTION_KICK [ca-u2]]", atQian.toString());
    }

    /**
     * Anything that is not a GroupNotifyMessage is cast to GroupMemberChangedNotifyMessage, so any
     * other content type throws a ClassCastException inside the receive callback.
     */
    private static String notice(Message message) {
        MessageContent content = message.getContent();
        return content instanceof GroupNotifyMessage
                ? ((GroupNotifyMessage) content).getActionType() + " " + ((GroupNotifyMessage) content).getTargetUserIds()
                : ((GroupMemberChangedNotifyMessage) content).getActionType() + " " + ((GroupMemberChangedNotifyMessage) content).getTargetUserIds();
    }

    private void manageAndLeave() throws Exception {
        // s6c-g2 is a group the user manages, so its details offer 删除成员 and leaving.
        ChatActivity activity = openChat(GROUP, "s6c-g2", "例会群");
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        GroupChatDetailActivity detail = open(GroupChatDetailActivity.class, details.intent);
        View root = detail.getWindow().getDecorView();
        // The wait ends only when the named count is shown and the 删除成员 control is visible, that
        // is, once the manager's controls have loaded.
        waitUntil(() -> find(root, "例会群(3)") != null && find(root, "删除成员").isShown());

        find(root, "例会群(3)").performClick();
        ShadowActivity.IntentForResult rename = shadowOf(detail).getNextStartedActivityForResult();
        SetGroupInfoActivity setName = open(SetGroupInfoActivity.class, rename.intent);
        // The name field is found as the first child of the confirm button's parent, so this
        // depends on that screen's layout.
        EditText name = (EditText) ((ViewGroup) find(setName.getWindow().getDecorView(), "确定").getParent()).getChildAt(0);
        name.setText("周例会群");
        find(setName.getWindow().getDecorView(), "确定").performClick();
        // The result is read only after the rename screen has finished, once its save has gone
        // through.
        waitUntil(setName::isFinishing);
        shadowOf(detail).receiveResult(rename.intent, shadowOf(setName).getResultCode(), shadowOf(setName).getResultIntent());
        waitUntil(() -> find(root, "周例会群(3)") != null);

        find(root, "添加成员").performClick();
        // The member picker is never opened: its result is faked with pickedIds holding tc-u1.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pickedIds", new ArrayList<>(Arrays.asList("tc-u1"))));
        waitUntil(() -> KitLogin.findText(root, "沈光") != null);
        find(root, "删除成员").performClick();
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        // The removal dialog lists the removable members, and its first item must be ca-u2's name.
        assertEquals("钱七", remove.getListView().getAdapter().getItem(0));
        shadowOf(remove).clickOnItem(0);
        // An item is checked first; the positive button then confirms the removal.
        remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The count stays 3 because one member was added and one removed: 3 + 1 - 1.
        waitUntil(() -> KitLogin.findText(root, "钱七") == null && find(root, "周例会群(3)") != null);
        // Each change must leave its own notice line in the chat, phrased from the user's side as
        // "你".
        for (String line : new String[]{"你修改群名称为 \"周例会群\"", "你 邀请 沈光 加入了群聊", "你 将 钱七 移出了群聊"}) {
            waitUntil(() -> shown(activity, line) != null);
        }
        detail.finish();
        shadowOf(activity).receiveResult(details.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Handing the details' result to the chat is what brings the new name into its title.
        assertEquals("周例会群", ((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString());

        // Advances the main looper's clock by one second, running delayed work that is due before
        // the options are opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("s6c-g2", details.intent.getStringExtra(Const.TARGET_ID));
        GroupChatDetailActivity again = open(GroupChatDetailActivity.class, details.intent);
        find(again.getWindow().getDecorView(), "删除并退出").performClick();
        // Confirms the leave dialog. The details screen then finishes, and its result, handed over
        // below, closes the chat.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(again::isFinishing);
        shadowOf(activity).receiveResult(details.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    /**
     * Members' changes on their own apps reach 赵六's: 钱七 renames 项目组 and adds 沈光, and 孙八 quits.
     * The chat shows the rename and the invitation (a quit concerning neither him nor his doing, none), and
     * the stored group follows: the chat's title, the name the 消息 row takes, the details' members and count.
     */
    @Test
    public void membersChangesOnTheirOwnAppsReachTheOthers() throws Exception {
        ChatActivity activity = openChat(GROUP, "ca-g1", "项目组");
        waitUntil(() -> "(3)".equals(((TextView) activity.findViewById(R.id.tv_chat_title_suffix)).getText().toString()));
        // A colleague renames ca-g1 through the server, while the chat only receives the resulting
        // notices.
        KitLogin.asColleague(server, "qianqi", "Qq#2026pass", "PUT", "groups/ca-g1", "{\"name\":\"攻坚组\"}");
        KitLogin.asColleague(server, "qianqi", "Qq#2026pass", "POST", "groups/ca-g1/members", "{\"member_ids\":[\"tc-u1\"]}");
        // ca-u3 removes himself, which counts as a quit.
        KitLogin.asColleague(server, "sunba", "Sb#2026pass", "DELETE", "groups/ca-g1/members", "{\"member_ids\":[\"ca-u3\"]}");
        // Both lines name the colleague who made the change, not "你".
        waitUntil(() -> shown(activity, "钱七 修改群名称为 \"攻坚组\"") != null && shown(activity, "钱七 邀请 沈光 加入了群聊") != null);
        waitUntil(() -> "攻坚组".equals(RongUserInfoManager.getInstance().getGroupInfo("ca-g1").getName()));
        waitUntil(() -> "攻坚组".equals(((TextView) activity.findViewById(R.id.tv_chat_title)).getText().toString()));
        settle();
        // The quit neither involves the user nor was made by him, so no line is shown for it.
        assertEquals(null, shown(activity, "孙八 退出了群聊"));

        activity.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity detail = open(GroupChatDetailActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        View root = detail.getWindow().getDecorView();
        // The count stays 3: tc-u1 joined and ca-u3 left.
        waitUntil(() -> find(root, "攻坚组(3)") != null && KitLogin.findText(root, "沈光") != null);
        assertEquals(null, KitLogin.findText(root, "孙八"));
    }

    /** "@" opens the member picker; the picked member is written into the text and the sent text mentions them. */
    @Test
    public void mentioningAMemberSendsATextThatMentionsThem() throws Exception {
        ChatActivity activity = openChat(GROUP, "ca-g1", "项目组");
        EditText input = activity.findViewById(R.id.rc_edit_text);
        // Typing "@" in the input starts the mention picker for a result.
        input.getText().append("@");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChatMentionActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("ca-g1", pick.intent.getStringExtra(Const.TARGET_ID));

        ChatMentionActivity picker = open(ChatMentionActivity.class, pick.intent);
        ListView members = (ListView) find(picker.getWindow().getDecorView(), "孙八").getParent();
        // The list is [所有人, 钱七, 孙八], so position 2 picks the third entry, ca-u3.
        members.performItemClick(null, 2, 0);
        assertEquals("[所有人, 钱七, 孙八]", Arrays.toString(itemsOf(members)));
        // The picker's result writes the picked name into the input before the text is appended.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        input.getText().append("请看一下");
        activity.findViewById(R.id.rc_send_toggle).performClick();

        waitUntil(() -> shown(activity, "@孙八 请看一下") != null);
        Message sent = RongIMClient.getInstance().getHistoryMessages(GROUP, "ca-g1", -1, 1).get(0);
        // The stored message mentions only ca-u3, not the whole group.
        assertEquals(Arrays.asList("ca-u3"), sent.getContent().getMentionedInfo().getMentionedUserIdList());
    }

    /**
     * Copies the adapter's items in order, so lists can be compared as strings.
     */
    private static Object[] itemsOf(ListView list) {
        Object[] items = new Object[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getAdapter().getItem(i);
        }
        return items;
    }

    /** The owner muting the group masks the input and takes quoting off the menu; lifting it gives both back. */
    @Test
    public void muteOfTheWholeGroupMasksTheInputUntilLifted() throws Exception {
        // An incoming text from ca-u3 gives the test a message to long-press.
        RongIM.getInstance().insertIncomingMessage(GROUP, "ca-g1", "ca-u3", null, TextMessage.obtain("方案已上传"), null);
        ChatActivity activity = openProjectGroup();
        TextView mask = activity.findViewById(R.id.maskView);

        groupNotice(GroupNotifyMessage.ActionType.ACTION_MUTE_OPEN);
        // The second condition fails only when the view that shown finds for the notice text is
        // the mask itself.
        waitUntil(() -> mask.isShown() && shown(activity, "群主已开启全员禁言") != mask);
        AlertDialog menu = longPress(activity, "方案已上传");
        assertFalse(entries(menu).contains("引用"));
        // The menu is dismissed so the later long-press opens a fresh one.
        menu.dismiss();

        groupNotice(GroupNotifyMessage.ActionType.ACTION_MUTE_CLOSE);
        waitUntil(() -> !mask.isShown());
        assertTrue(entries(longPress(activity, "方案已上传")).contains("引用"));
    }

    /** The owner muting the user alone masks the input; it stays masked after multi-select (a message's 更多…, then back). */
    @Test
    public void aMemberMutedAloneStaysMaskedAfterMultiSelect() throws Exception {
        RongIM.getInstance().insertIncomingMessage(GROUP, "ca-g1", "ca-u3", null, TextMessage.obtain("方案已上传"), null);
        ChatActivity activity = openProjectGroup();
        TextView mask = activity.findViewById(R.id.maskView);

        // ACTION_MUTE_ADD targeted at ME mutes only the user.
        groupNotice(GroupNotifyMessage.ActionType.ACTION_MUTE_ADD, ME);
        waitUntil(mask::isShown);
        longPressAndPick(activity, "方案已上传", "更多…");
        // The back key leaves the multi-select mode that 更多… entered.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(mask.isShown());
    }

    /** The owner dismissing the group masks the input and takes the options away; the chat stays open. */
    @Test
    public void dismissalOfTheGroupMasksTheInput() throws Exception {
        ChatActivity activity = openProjectGroup();
        assertTrue(activity.findViewById(R.id.imgbtn_chat_option).isShown());

        groupNotice(GroupNotifyMessage.ActionType.ACTION_DISMISS);
        waitUntil(() -> activity.findViewById(R.id.maskView).isShown());
        assertFalse(activity.findViewById(R.id.imgbtn_chat_option).isShown());
        // Unlike leaving the group, a dismissal keeps the chat open.
        assertFalse(activity.isFinishing());
    }

    /** 钱七 renames 项目组 to 周会群 while its chat is open: the title follows, and the search finds it by the new name's pinyin. */
    @Test
    public void aRenamedGroupIsFoundByTheNewNamesPinyin() throws Exception {
        ChatActivity activity = openProjectGroup();

        // A rename carries no target ids, so it passes an empty array.
        groupNotice(GroupNotifyMessage.ActionType.ACTION_RENAME, "周会群", new String[0]);
        waitUntil(() -> find(activity.getWindow().getDecorView(), "周会群") != null);
        List<String> found = new CopyOnWriteArrayList<>();
        // "zhq" holds the initials of the new name's pinyin: zhou, hui, qun.
        GroupTask.getInstance().searchGroupFromDb("zhq", new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> list) {
                for (SearchGroupInfo info : list) {
                    found.add(info.getId());
                }
                // "end" is added after the results, so the wait ends even when nothing matches.
                // The expected [ca-g1, end] means exactly one group was found.
                found.add("end");
            }
        });
        waitUntil(() -> found.contains("end"));
        assertEquals("[ca-g1, end]", found.toString());
    }

    /** 项目组's chat, once its title counts the three members and the chat has settled. */
    private ChatActivity openProjectGroup() throws Exception {
        ChatActivity activity = openChat(GROUP, "ca-g1", "项目组");
        waitUntil(() -> "(3)".equals(((TextView) activity.findViewById(R.id.tv_chat_title_suffix)).getText().toString()));
        settle();
        return activity;
    }

    /**
     * The varargs form fixes the group name to ca-g1's current name.
     */
    private static void groupNotice(GroupNotifyMessage.ActionType action, String... targets) {
        groupNotice(action, "项目组", targets);
    }

    private static void groupNotice(GroupNotifyMessage.ActionType action, String groupName, String[] targets) {
        // Builds the body of the JSON array: targets a and b become "a","b", and no targets give
        // an empty body.
        String ids = targets.length == 0 ? "" : "\"" + String.join("\",\"", targets) + "\"";
        // The notice names ca-u2 as operator for group ca-g1. The group name is inserted without
        // escaping, so it must not contain quotes.
        String json = "{\"action\":" + action.getValue() + ",\"operatorId\":\"ca-u2\",\"operatorName\":\"钱七\",\"groupId\":\"ca-g1\","
                + "\"groupName\":\"" + groupName + "\",\"groupType\":0,\"targetUserIds\":[" + ids + "],\"targetUserNames\":[]}";
        // Inserted locally as an incoming message from ca-u2, so no server round trip is involved.
        RongIM.getInstance().insertIncomingMessage(GROUP, "ca-g1", "ca-u2", null,
                new GroupNotifyMessage(json.getBytes(StandardCharsets.UTF_8)), null);
    }

    /**
     * The "+" panel's PIN entry asks for a PIN (PinCreateActivity, request 102: its route-found date
     * picker cannot come up here, so the PIN is written on the server by the call that screen
     * makes); the chat sends the PIN it returns and the app's PIN row draws it.
     */
    @Test
    public void sendingAPinFromThePanelPutsItInTheChat() throws Exception {
        ChatActivity activity = openChat(GROUP, "ca-g1", "项目组");
        activity.findViewById(R.id.rc_plugin_toggle).performClick();
        ((View) find(activity.getWindow().getDecorView(), "PIN").getParent()).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PinCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals("ca-g1", create.intent.getStringExtra("targetId"));

        // The PIN is created on the server directly, in place of the PIN screen that cannot run
        // here.
        PinMessageInfo draft = new PinMessageInfo();
        draft.setContent("周一九点前提交材料");
        draft.setIs_group_pin(1);
        draft.setGroup_uid("ca-g1");
        draft.setGroup_name("项目组");
        draft.setConfirmeds(new ArrayList<>());
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        final PinMessageInfo[] created = {null};
        PinTask.getInstance().createGroupPin(draft, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created[0] = result;
            }
        });
        waitUntil(() -> created[0] != null);
        // The created PIN comes back under Const.GROUP_PIN, the way the PIN screen's result would,
        // and the chat sends it.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra(Const.GROUP_PIN, (Parcelable) created[0]));

        waitUntil(() -> shown(activity, "") != null && activity.findViewById(R.id.rc_ipin_content) != null);
        TextView row = activity.findViewById(R.id.rc_ipin_content);
        assertTrue(row.getText().toString().startsWith("周一九点前提交材料"));
        IflytekPinMessage sent = (IflytekPinMessage) RongIMClient.getInstance().getHistoryMessages(GROUP, "ca-g1", -1, 1).get(0).getContent();
        // The sent PIN's JSON names the logged-in user as its creator.
        assertTrue(sent.getContent().contains("\"creator_name\":\"赵六\""));
    }

    /** Tapping "未读" under a sent group text lists the members who have not read it. */
    @Test
    public void readReceiptListsTheOtherMembers() throws Exception {
        ChatActivity activity = openChat(GROUP, "ca-g1", "项目组");
        send(activity, "今天的会取消");
        waitUntil(() -> shown(activity, "今天的会取消") != null);
        View row = shown(activity, "今天的会取消");
        // Climbs from the text's view until an ancestor contains the 未读 control.
        while (find(row, "未读") == null) {
            row = (View) row.getParent();
        }
        find(row, "未读").performClick();
        ReadReceiptDetailActivity detail = open(ReadReceiptDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        waitUntil(() -> find(detail.getWindow().getDecorView(), "孙八") != null);
        List<?> names = Arrays.asList(itemsOf((ListView) find(detail.getWindow().getDecorView(), "孙八").getParent()));
        // The unread list holds the two other members; the sender is not listed.
        assertEquals(Arrays.asList("钱七", "孙八"), names);
    }
}
