package cn.rongcloud.rce.kit.ui.picker;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

/**
 * From a private chat's details, adding people opens the picker with the chat partner fixed in
 * it; people found by name are picked, and the group to create holds each of them once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupFromPrivateChatPickTest {

    @Test
    public void pickedPeopleAndThePartnerMakeTheNewGroup() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"version\":1}",
                "{\"id\":\"ct-xiao\",\"name\":\"王小明\",\"version\":1}",
                "{\"id\":\"ct-zhao\",\"name\":\"赵六\",\"version\":1}");
        Application app = RuntimeEnvironment.getApplication();
        Intent chatDetail = new Intent(app, PrivateChatDetailActivity.class)
                .putExtra(Const.TARGET_ID, "ct-wang").putExtra(Const.NAME, "王五");
        Activity detail = Robolectric.buildActivity(PrivateChatDetailActivity.class, chatDetail).setup().get();
        detail.findViewById(R.id.liv_add_member).performClick();
        Intent pickIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SimpleContactMultiPickActivity.class.getName(), pickIntent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(SimpleContactMultiPickActivity.class, pickIntent).setup().get();
        ((EditText) picker.findViewById(R.id.rce_pick_search)).setText("王");
        final ListView list = (ListView) picker.findViewById(R.id.rce_pick_result_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("王五;王小明;", text(list));
        int partner = list.getAdapter().getItem(0).equals("王五") ? 0 : 1;
        assertTrue(list.isItemChecked(partner));
        list.performItemClick(list.getChildAt(1 - partner), 1 - partner, 0);
        list.performItemClick(list.getChildAt(partner), partner, 0);
        assertTrue("the partner stays in", list.isItemChecked(partner));
        assertEquals("已选择：2个联系人", ((TextView) picker.findViewById(R.id.rce_pick_count)).getText().toString());
        picker.findViewById(R.id.rce_pick_confirm).performClick();

        shadowOf(detail).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent create = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("ct-xiao", "ct-wang"), create.getStringArrayListExtra("groupMembers"));
    }
}
