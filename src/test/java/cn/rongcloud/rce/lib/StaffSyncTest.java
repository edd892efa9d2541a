package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
 * staff sync brings the other staff of the organisation into the user's database.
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
        if (Event.SyncCompleteEvent.DataType.DATA_STAFF.equals(event.getDataType())) {
            results.add("staff " + event.getSuccessStatus());
        }
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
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
        waitFor(() -> results.isEmpty() ? null : results);
        assertEquals("[config]", results.toString());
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
        EventBus.getDefault().register(this);
        AuthTask.getInstance().login("zhangsan", "Zs#2026pass", LoginStatus.LOGIN_STATUS.online);
        // the staff sync runs on the lib's work thread once the login is in
        waitFor(() -> results.size() < 3 ? null : results);
        assertEquals("[config, success, staff true]", results.toString());

        StaffInfo lisi = UserTask.getInstance().getStaffInfoFromDB("u1002");
        assertEquals("李四", lisi.getName());
        assertEquals("d3", lisi.getDepartmentId());
    }
}
