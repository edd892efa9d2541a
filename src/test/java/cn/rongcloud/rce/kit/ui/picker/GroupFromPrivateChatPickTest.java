/*
 * Tests the multi-pick contact picker from two entry points: a private chat's details and the main
 * screen's create-group menu. Each test builds the started screens from the intents that
 * Robolectric recorded, picks people by name or through a position's sub-list, and reads the
 * picked count shown in the picker. It then checks the IDs the picker hands on. Result intents are
 * fed back by hand, and the picker controller is paused and resumed around the separate
 * picked-list screen so that its count refreshes.
 */
package cn.rongcloud.rce.kit.ui.picker;

import static cn.rongcloud.rce.kit.KitLogin.find;
import static cn.rongcloud.rce.kit.KitLogin.findText;
import static cn.rongcloud.rce.kit.KitLogin.fingerTap;
import static cn.rongcloud.rce.kit.KitLogin.onScreen;
import static cn.rongcloud.rce.kit.KitLogin.pick;
import static cn.rongcloud.rce.kit.KitLogin.tap;
import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SimpleSearchActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import stubserver.StubServer;

/**
 * From a private chat's details, adding people opens the picker with the chat partner fixed in
 * it; people found by name are picked, and the group to create holds each of them once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupFromPrivateChatPickTest {

    @Test
    public void pickedPeopleAndThePartnerMakeTheNewGroup() throws Exception {
        // Seeds the local directory with four contacts so that name search can find people without
        // a server.
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"version\":1}",
                "{\"id\":\"ct-xiao\",\"name\":\"王小明\",\"version\":1}",
                "{\"id\":\"ct-zhao\",\"name\":\"赵六\",\"version\":1}");
        Application app = RuntimeEnvironment.getApplication();
        Intent chatDetail = new Intent(app, PrivateChatDetailActivity.class)
                .putExtra(Const.TARGET_ID, "ct-wang").putExtra(Const.NAME, "王五");
        Activity detail = Robolectric.buildActivity(PrivateChatDetailActivity.class, chatDetail).setup().get();
        // The add-member row starts the picker for a result; the recorded intent carries the
        // partner pre-selected.
        detail.findViewById(R.id.liv_add_member).performClick();
        Intent pickIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SimpleContactMultiPickActivity.class.getName(), pickIntent.getComponent().getClassName());

        // The controller is kept so the picker can be shut down through its lifecycle once its
        // result is read.
        ActivityController<SimpleContactMultiPickActivity> picking = Robolectric.buildActivity(SimpleContactMultiPickActivity.class, pickIntent).setup();
        Activity picker = picking.get();
        pick(picker, "王小明");
        // A count of 2 is the partner fixed in the picker plus the one person picked by name.
        assertEquals("the partner stays in", "已选择：2个联系人", ((TextView) picker.findViewById(R.id.rce_pick_count)).getText().toString());
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        picking.pause().stop().destroy();

        // Hands the picker's result intent to the details screen, which then starts group creation
        // with it.
        shadowOf(detail).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent create = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The expected order is the person picked first and then the partner, and the list holds
        // no one twice.
        assertEquals(Arrays.asList("ct-xiao", "ct-wang"), create.getStringArrayListExtra("groupMembers"));
    }

    /**
     * 创建群组 from the main screen's "+": a colleague found by name, one of a position's people (its
     * row's 下级, tapped where it shows; back ends it), and the picked list, searched, takes the colleague
     * out again by a finger on the row's remove; its back arrow closes it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void createGroupPicksByNameAndPositionAndThePickedListRemoves() throws Exception {
        // This test starts its own server and stops it only at the very end.
        StubServer server = KitLogin.start();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_option).performClick();
        // The "+" button opens a popup window, and its create-group item starts the picker for a
        // result.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuItemCreateGroup).performClick();
        Intent pickIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<SimpleContactMultiPickActivity> picking = Robolectric.buildActivity(SimpleContactMultiPickActivity.class, pickIntent).setup();
        SimpleContactMultiPickActivity picker = picking.get();
        pick(picker, "周九");
        ((EditText) picker.findViewById(R.id.rce_pick_search)).setText("工程师");
        View results = picker.findViewById(R.id.rce_search_result_list);
        View screen = picker.getWindow().getDecorView();
        waitUntil(() -> findText(screen, "测试工程师") != null);
        // The position's row ends in 下级, where a finger lists the position's people.
        TextView nextLevel = ((View) findText(screen, "测试工程师").getParent()).findViewById(R.id.nextLevelTextView);
        assertEquals("下级", nextLevel.getText().toString());
        // Tapped at its place on screen, so the tap has to reach the view where it is drawn.
        fingerTap(picker, onScreen(nextLevel));
        waitUntil(() -> findText(results, "申娜") != null && findText(results, "邵楠") != null);
        tap(results, "申娜");
        // Two picked: the colleague found by name and the one person chosen from the position.
        assertEquals("已选择：2个联系人", ((TextView) picker.findViewById(R.id.rce_pick_count)).getText().toString());
        // Back ends the position's sub-search: the picker stays on the positions found, and a keyword finds by name again.
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        waitUntil(() -> findText(results, "测试工程师") != null && findText(results, "申娜") == null);
        ((EditText) picker.findViewById(R.id.rce_pick_search)).setText("周九");
        waitUntil(() -> findText(results, "周九") != null && findText(results, "申娜") == null);

        // The summary bar starts the picked-list screen; the picker is paused so it can be resumed
        // when that screen closes.
        picker.findViewById(R.id.rce_pick_summary).performClick();
        picking.pause();
        SimpleSearchActivity picked = Robolectric.buildActivity(SimpleSearchActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        ((SearchBarView) picked.findViewById(R.id.search_bar)).getEditText().setText("周");
        View pickedRows = picked.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> findText(pickedRows, "周九") != null);
        // A finger on the row's remove, then on the back arrow, where the window shows them.
        View pickedScreen = picked.getWindow().getDecorView();
        findText(pickedScreen, "周");
        // The remove button is looked up inside the colleague's row and tapped at its place on
        // screen.
        fingerTap(picked, onScreen(((View) find(pickedRows, "周九").getParent()).findViewById(R.id.rce_delete)));
        waitUntil(() -> findText(pickedRows, "周九") == null);
        findText(pickedScreen, "周");
        fingerTap(picked, onScreen(picked.findViewById(R.id.iv_back)));
        assertTrue(picked.isFinishing());
        // Resuming the picker makes it read the picked set again, so its count reflects the
        // removal.
        picking.resume();
        assertEquals("已选择：1个联系人", ((TextView) picker.findViewById(R.id.rce_pick_count)).getText().toString());
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        // Only the person picked through the position remains after the colleague was removed.
        assertEquals(Arrays.asList("sn-u2"), shadowOf(picker).getResultIntent().getStringArrayListExtra("pickedIds"));
        picking.pause().stop().destroy();
        server.stop();
    }
}
