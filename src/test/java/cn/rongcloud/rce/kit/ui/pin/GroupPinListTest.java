package cn.rongcloud.rce.kit.ui.pin;

import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.next;
import static cn.rongcloud.rce.kit.KitLogin.openChat;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import io.rong.imlib.model.Conversation;
import stubserver.StubServer;

/** 张三 sent a PIN in 值班群 (gp-g1); the PIN row of the group's details lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupPinListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = KitLogin.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGroupsDetailsListItsPins() throws Exception {
        PinMessageInfo draft = new PinMessageInfo();
        draft.setTitle("周末值班");
        draft.setContent("周六上午九点到机房");
        draft.setIs_group_pin(1);
        draft.setGroup_uid("gp-g1");
        draft.setGroup_name("值班群");
        draft.setConfirmeds(new ArrayList<>());
        PinMessageInfo[] created = {null};
        PinTask.getInstance().createGroupPin(draft, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created[0] = result;
            }
        });
        waitUntil(() -> created[0] != null);

        ChatActivity chat = openChat(Conversation.ConversationType.GROUP, "gp-g1", "值班群");
        waitUntil(() -> chat.findViewById(R.id.imgbtn_chat_option).isShown());
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        GroupChatDetailActivity details = next(chat);
        findText(details.getWindow().getDecorView(), "PIN").performClick();
        ActivityController<GroupPinActivity> opened = Robolectric.buildActivity(GroupPinActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        GroupPinActivity pins = opened.get();

        waitUntil(() -> findText(pins.getWindow().getDecorView(), "周六上午九点到机房") != null);
        // A tap on its row, the first under the list's headers, opens that PIN.
        ListView list = pins.findViewById(R.id.pin_list);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(created[0].getUid(), ((PinMessageInfo) shadowOf(pins).getNextStartedActivity()
                .getSerializableExtra("messageInfo")).getUid());
        // Closed, so that its list no longer hears PIN events in later tests.
        opened.pause().stop().destroy();
    }
}
