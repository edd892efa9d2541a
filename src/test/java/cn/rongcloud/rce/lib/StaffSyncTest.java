/*
 * Runs the lib against a StubServer under Robolectric and checks the login, the staff sync and the
 * organisation screens built on the synced data. The first test initialises the lib once with sync
 * on, listens on EventBus for the staff sync's completion, and collects the config, login and sync
 * outcomes in order into results. The second test starts and logs in through LibSession, moves a
 * colleague on the server, and logs in again so the next sync picks up the move. Department lists
 * are read from the real OrganizationMemberActivity and turned into text by LocalDirectory.text.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * With the configuration fetched from the app server, the login goes RSA-encrypted; once in, the
 * staff sync brings the other staff of the organisation into the user's database; a colleague the
 * organisation moved leaves the old department's list, and its count, at the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StaffSyncTest {
    private StubServer server;
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** The lib's signal that a part of the data sync has finished. */
    public void onEvent(Event.SyncCompleteEvent event) {
        // Only staff-sync completions are recorded, so events for other data types don't shift the
        // expected list.
        if (Event.SyncCompleteEvent.DataType.DATA_STAFF.equals(event.getDataType())) {
            results.add("staff " + event.getSuccessStatus());
        }
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Polls for up to 500 × 20 ms, idling the main looper each round; unlike waitUntil, it
        // returns the value, which is null on timeout, instead of asserting.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value.get();
    }

    @Test
    public void loginThenStaffSyncStoresTheOtherStaff() throws Exception {
        server = StubServer.start();
        LibSession.init(server.appServerUrl(), true, new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                results.add("config " + errorCode);
            }

            @Override
            public void onSuccessSyncConfig() {
                results.add("config");
            }
        });
        // The supplier turns an empty list into null, so this waits for the first config outcome.
        waitFor(() -> results.isEmpty() ? null : results);
        assertEquals("[config]", results.toString());
        // The fetched configuration must carry a public key.
        assertNotNull(FeatureConfigManager.getInstance().getPublicKey());

        AuthTask.getInstance().clearLoginStateObserver();
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
            @Override
            public void onLoginSuccess() {
                results.add("success");
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
                results.add(errorCode.toString());
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onReLogin(ITask.ReLoginType reLoginType) {
            }

            @Override
            public void onInactive() {
            }
        });
        // Registration comes only now, so the staff entry follows 'config' and 'success' in
        // results.
        EventBus.getDefault().register(this);
        AuthTask.getInstance().login("zhangsan", "Zs#2026pass", LoginStatus.LOGIN_STATUS.online);
        // the staff sync runs on the lib's work thread once the login is in
        waitFor(() -> results.size() < 3 ? null : results);
        // Exactly three entries are expected, in order: config, login success, then a successful
        // staff sync.
        assertEquals("[config, success, staff true]", results.toString());

        // u1002 is another staff member, present only if the sync stored the organisation's staff.
        StaffInfo lisi = UserTask.getInstance().getStaffInfoFromDB("u1002");
        assertEquals("李四", lisi.getName());
        assertEquals("d3", lisi.getDepartmentId());
    }

    /** The department's list as its organisation screen shows it. */
    private static String members(String departmentId) throws Exception {
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(OrganizationMemberActivity.class,
                new android.content.Intent().putExtra(OrganizationMemberActivity.ORGANIZATION_ID, departmentId)).setup().get();
        // settle waits for the screen's requests to be answered and handed on, and idling the
        // looper then lets their results be drawn.
        LibSession.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return LocalDirectory.text(screen.findViewById(cn.rongcloud.rce.kit.R.id.rce_organization_member_list));
    }

    @Test
    public void aColleagueMovedToAnotherDepartmentLeavesTheOldOne() throws Exception {
        server = LibSession.start();
        LibSession.login("zhangsan", "Zs#2026pass", "u1001");
        // The message argument is the list text itself, so a failure shows what the screen held.
        assertTrue(members("d3"), members("d3").contains("李四;"));

        // The lib learns of the move only at the next sync, which the fresh login starts.
        server.moveStaff("u1002", "d2");
        LibSession.login("zhangsan", "Zs#2026pass", "u1001");
        assertFalse(members("d3"), members("d3").contains("李四;"));
        assertTrue(members("d2"), members("d2").contains("李四;"));
        // and the parent's list counts him in the new one, not the old
        assertTrue(members("d1"), members("d1").contains("研发部 (15);行政部 (5);"));
    }
}
