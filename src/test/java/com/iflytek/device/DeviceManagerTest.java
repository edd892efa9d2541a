/*
 * Logs in an account on the login screen and follows the login chain, whose device check should
 * take this phone as verified. It then drives DeviceManagerPresenter through list, delete and list
 * again. Each view callback appends to one ordered event list, and the final order shows the phone
 * was listed, removed and gone.
 */
package com.iflytek.device;

import static com.iflytek.findpassword.ChangePasswordTest.followLoginChain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.iflytek.base.SysCode;
import com.iflytek.login.LoginActivity;
import com.iflytek.login.R;
import com.iflytek.storage.model.UserInfo;
import com.iflytek.storage.sp.UserIflySetting;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The first phone an account logs in on is taken as its own by the device check; the device
 * manager then lists it and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private StubServer server;
    /**
     * Phone ids and "listed N" from each listing, then "deleted" from a removal, in order.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The beans as listed, so the delete below can pass the presenter an object it produced.
     */
    private final List<DeviceBean> listed = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 rounds of running the main looper and sleeping 10 ms; it returns quietly on
     * timeout and leaves the failure to the next assertion.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void firstPhoneIsVerifiedThenListedAndRemoved() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // an earlier test's login in this JVM made the user settings on its application (another phone's id in them)
        ReflectionHelpers.setStaticField(UserIflySetting.class, "mInstance", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText("wangwu");
        ((EditText) login.findViewById(R.id.editPassword)).setText("Ww#2026pass");
        login.findViewById(R.id.btnLogin).performClick();
        // the login chain's device check (VerifyDeviceTask) runs first
        followLoginChain(login);
        UserInfo user = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
        // The device check in the login chain has marked this phone verified.
        assertTrue(DeviceVerifyManager.getInstance().getIsDeviceVerified());

        DeviceManagerPresenter manager = new DeviceManagerPresenter(new DeviceContract.ManagerView() {
            // Each listed phone adds its id, and then one count follows; one phone gives [id,
            // "listed 1"], hence the wait for two events.
            public void updateList(List<DeviceBean> beanList) {
                for (DeviceBean bean : beanList) {
                    events.add(bean.getPhoneId());
                    listed.add(bean);
                }
                events.add("listed " + beanList.size());
            }
            public void deleteSucceed() { events.add("deleted"); }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(DeviceContract.ManagerPresenter presenter) { }
        });
        manager.getDeviceList(user.getUserAccount(), user.getToken());
        waitUntil(() -> events.size() == 2);
        // The only listed phone is this one, matched by the id the device check used.
        assertEquals(DeviceVerifyManager.getInstance().getDeviceId(), events.get(0));
        manager.deleteDevice(listed.get(0), user.getUserAccount(), user.getToken());
        // The third event is "deleted".
        waitUntil(() -> events.size() == 3);
        manager.getDeviceList(user.getUserAccount(), user.getToken());
        // An empty list adds only its count, so the fourth event is "listed 0".
        waitUntil(() -> events.size() == 4);
        // Starts at index 1 to skip the phone id and compare the rest in order.
        assertEquals("[listed 1, deleted, listed 0]", events.subList(1, 4).toString());
    }
}
