/*
 * setUp starts a fresh stub server before each test and logs in as zhangsan (u1001). The tests
 * then check screens built from locally synced data: a staff profile, the search screen's results,
 * a ContactFragment hosted in a bare FragmentActivity, and the sender's view of a pin confirmed
 * from another account. Loading is asynchronous, so each test polls for at most 200 rounds. Each
 * round drains the main looper and sleeps 20 ms; where a RecyclerView is involved, it is also
 * measured and laid out at 1080×1920 so its rows exist as child views. text() flattens what is
 * visible into one string, which the assertions search and print when they fail.
 */
package cn.rongcloud.rce.kit.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.ui.pin.PinConfirmDetailActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import stubserver.StubServer;

/**
 * Contacts and search from the user's local data, after a login against the server stand-in whose
 * staff sync brings 王五: his profile page, finding him in the search screen, and the contacts
 * portal listing the user's company; and a pin sent to 冯二, confirmed by her, shown confirmed to
 * its sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitContactsSearchPinsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps one test's data, such as the pin created below, out of the
        // next.
        server = LibSession.start();
        LibSession.login("zhangsan", "Zs#2026pass", "u1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the main-thread tasks queued so far, then gives background work 20 ms. Over 200 rounds
     * that is about 4 s of sleeping.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Test
    public void staffProfileShowsTheNameFromTheLocalData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, "u1003");
        ActivityController<UserDetailActivity> controller = Robolectric.buildActivity(UserDetailActivity.class, intent).setup();
        TextView name = null;
        // name stays null until the profile view exists, so the loop ends on the first round that
        // finds it or after 200 rounds.
        for (int i = 0; i < 200 && name == null; i++) {
            idle();
            name = (TextView) controller.get().findViewById(R.id.tv_show_name);
        }

        assertEquals("王五", name.getText().toString());
        // Closed, so that its fragment no longer hears the chat kit's events in later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void searchCenterFindsStaffByName() throws Exception {
        SearchCenterActivity activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText().setText("王五");
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.rce_search_result_list);
        // Keeps polling while the adapter holds fewer than two items or no visible text reads 王五.
        for (int i = 0; i < 200 && (results.getAdapter().getItemCount() < 2 || !text(results).contains("王五")); i++) {
            idle();
            // measure(0, 0) passes UNSPECIFIED specs, and the fixed layout bounds make the list
            // create and bind its visible rows, which text() can then read.
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
        }

        // The flattened text doubles as the failure message, so a miss shows what was listed
        // instead.
        assertTrue(text(results), text(results).contains("王五"));
    }

    @Test
    public void contactPortalShowsTheUsersCompanyAndTheFixedEntries() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the very
        // next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactFragment.newInstance(true, false)).commitNow();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && !text(list).contains("示例信息科技有限公司"); i++) {
            idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }

        String shown = text(list);
        assertTrue(shown, shown.contains("示例信息科技有限公司"));
        assertTrue(shown, shown.contains("我的好友") && shown.contains("我的群组"));
    }

    @Test
    public void aPinConfirmedByItsReceiverShowsConfirmedToItsSender() throws Exception {
        PinMessageInfo pin = new PinMessageInfo();
        pin.setTitle("周会");
        pin.setContent("周五下午三点");
        // Two receivers, lib-u2 and u1003, with no confirmations yet; this makes the expected
        // counts below one confirmed and one unconfirmed.
        pin.setReceiptIdList(new ArrayList<>(Arrays.asList("lib-u2", "u1003")));
        pin.setConfirmeds(new ArrayList<PinConfirmed>());
        // The callback adds on the UI thread while LibSession.waitUntil polls, hence the
        // thread-safe list.
        final List<String> created = new CopyOnWriteArrayList<>();
        PinTask.getInstance().createGlobalPin(pin, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo info) {
                created.add(info.getUid());
            }
        });
        LibSession.waitUntil(() -> !created.isEmpty());

        // Switches to the receiver lib-u2, so the inbox query below returns the pin as she sees
        // it.
        LibSession.login("libqian", "Qq#2026pass", "lib-u2");
        final List<PinMessageInfo> inbox = new CopyOnWriteArrayList<>();
        PinTask.getInstance().getPinFromServer(PinTask.PinBoxType.INBOX.getValue(), 0, 0, 20, new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo box) {
                inbox.addAll(box.getPinMessageInfos());
            }
        });
        LibSession.waitUntil(() -> !inbox.isEmpty());
        // As the pin list confirms an unconfirmed receiver's tap.
        final List<Boolean> confirmed = new CopyOnWriteArrayList<>();
        // The uid, key and value all come from the inbox entry, so the confirmation is tied to
        // this receiver's copy of the pin.
        PinTask.getInstance().pinConfirm2(inbox.get(0).getUid(), inbox.get(0).getConfirmed_key(),
                inbox.get(0).getConfirmed_value(), 0, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        confirmed.add(true);
                    }
                });
        LibSession.waitUntil(() -> !confirmed.isEmpty());

        // Back to the sender, whose detail page lists the receivers by state.
        LibSession.login("zhangsan", "Zs#2026pass", "u1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinConfirmDetailActivity.class);
        intent.putExtra("uid", created.get(0));
        PinConfirmDetailActivity activity = Robolectric.buildActivity(PinConfirmDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pinConfirmDetail_rv);
        // 王五 is u1003, the receiver who never confirmed, so seeing his name means the unconfirmed
        // group has loaded.
        for (int i = 0; i < 200 && !text(list).contains("王五"); i++) {
            idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }

        String shown = text(list);
        // lib-u2's confirmation moves her into 已确认, leaving only u1003 under 未回执.
        assertTrue(shown, shown.contains("未回执 ( 1 )") && shown.contains("已确认 ( 1 )"));
        // Only the unconfirmed group starts open, so only its receiver is listed.
        assertTrue(shown, shown.contains("王五") && !shown.contains("冯二"));
    }

    /**
     * Recursive and depth-first: a view that is not VISIBLE contributes nothing, its subtree
     * included. Each TextView adds its text plus ";". Other leaves add "". For example, a visible
     * group holding a shown "王五" and a GONE "冯二" yields "王五;".
     */
    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + ";";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
