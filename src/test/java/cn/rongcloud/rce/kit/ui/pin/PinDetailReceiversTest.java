/*
 * The test logs in against a stub server and moves one colleague's stored record a version behind
 * the server's. It then creates a global pin through PinTask and opens the pin's detail screen. A
 * receiver is added through the member picker, whose result the test hands back to the detail
 * screen by hand. The test checks the row's margins and that the added receiver's profile shows
 * the server's name while the creator's name stays.
 */
package cn.rongcloud.rce.kit.ui.pin;

import static cn.rongcloud.rce.kit.KitLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import stubserver.StubServer;

/**
 * The creator of a PIN adds a receiver on its detail screen, then opens that receiver's profile,
 * whose stored record is older than the server's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinDetailReceiversTest {
    /**
     * Set inside the test; tearDown stops it after each run.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static int leftMargin(LinearLayout row, int index) {
        // Casts the child's layout params to MarginLayoutParams to read its left margin in pixels.
        return ((ViewGroup.MarginLayoutParams) row.getChildAt(index).getLayoutParams()).leftMargin;
    }

    @Test
    public void anAddedReceiverKeepsTheRowFlushLeftAndTheirProfileLeavesTheCreator() throws Exception {
        server = KitLogin.start();
        // The login sync has to store sk-u2 before the lines below can edit that record.
        waitUntil(() -> UserTask.getInstance().getStaffInfoFromDB("sk-u2") != null);
        // 陶然's stored record is one version behind the server's, under the name it had then.
        StaffInfo stale = UserTask.getInstance().getStaffInfoFromDB("sk-u2");
        stale.setName("陶冉");
        // One version behind and under an old name, so the profile at the end must show the
        // server's 陶然 rather than 陶冉.
        stale.setVersion(stale.getVersion() - 1);
        UserTask.getInstance().saveStaffInfoToDb(stale);
        PinMessageInfo draft = new PinMessageInfo();
        draft.setContent("周五前交季度总结");
        // The receivers start with sk-u1 only, so the row first holds two children, and child 1 is
        // the entry that opens the picker.
        draft.setReceiptIdList(new ArrayList<>(Collections.singletonList("sk-u1")));
        draft.setConfirmeds(new ArrayList<>());
        // A one-element array lets the callback hand its result to the polling below.
        PinMessageInfo[] created = {null};
        PinTask.getInstance().createGlobalPin(draft, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created[0] = result;
            }
        });
        waitUntil(() -> created[0] != null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PinDetailActivity.class).putExtra("pinUid", created[0].getUid());
        PinDetailActivity detail = Robolectric.buildActivity(PinDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.findViewById(R.id.rce_ll_pin_receivers) != null
                && ((LinearLayout) detail.findViewById(R.id.rce_ll_pin_receivers)).getChildCount() == 2);
        LinearLayout row = detail.findViewById(R.id.rce_ll_pin_receivers);
        TextView creator = detail.findViewById(R.id.tv_pin_detail_name);
        waitUntil(() -> "张三".equals(creator.getText().toString()));

        row.getChildAt(1).performClick();
        // Robolectric only records the started activity, so the picker is built from the captured
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        ActivityController<PinAddMemberSelectActivity> picking = Robolectric.buildActivity(PinAddMemberSelectActivity.class, pick.intent).setup();
        PinAddMemberSelectActivity picker = picking.get();
        KitLogin.pick(picker, "陶冉");
        picker.findViewById(R.id.rce_pick_confirm).performClick();
        waitUntil(picker::isFinishing);
        // The picker's result is passed back by hand, and then the picker is torn down.
        shadowOf(detail).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        picking.pause().stop().destroy();

        // After the addition, index 1 is the new receiver (sk-u2 below), index 0 sits flush left,
        // and later children get a positive left margin.
        waitUntil(() -> row.getChildCount() == 3);
        assertEquals(0, leftMargin(row, 0));
        assertTrue(leftMargin(row, 1) > 0);

        row.getChildAt(1).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals("sk-u2", profile.getStringExtra(Const.USER_ID));
        UserDetailActivity user = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
        // The profile has to show the server's current name, not the stale 陶冉.
        waitUntil(() -> KitLogin.findText(user.getWindow().getDecorView(), "陶然") != null);
        assertEquals("张三", creator.getText().toString());
    }
}
