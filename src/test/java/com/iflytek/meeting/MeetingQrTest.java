/*
 * Drives the meeting sign-in flow through its presenters against a stub gateway: one user logs in
 * and creates a sign-in QR code listing a single invitee, then check-in presenters scan that code
 * as the invitee twice and as an uninvited user once. Every scan outcome is turned into a string
 * on the shared events list, and waitFor pumps the main looper until the expected count arrives,
 * so the final list records the outcomes in scan order. The static helpers logIn, scanner and
 * createMeeting are reused by other meeting tests.
 */
package com.iflytek.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.base.SysCode;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A meeting QR code created by one user for an invited colleague: the colleague's scan signs him
 * in once; a second scan, and a scan by someone not invited, are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingQrTest {
    private StubServer server;
    /**
     * A copy-on-write list allows presenter callbacks to add entries while the test thread reads
     * the size.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 rounds of 10 ms (about 5 seconds); when time runs out it returns quietly and
     * the final assertion reports what arrived.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            // Idling the main looper runs callbacks posted to the main thread, which would
            // otherwise never reach the view in a Robolectric test.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in on the login screen; returns a copy of the stored user. */
    static UserInfo logIn(String account, String password) throws InterruptedException {
        // After logging in through the login screen, the first stored user is read and its fields
        // are copied into a new unmanaged UserInfo, so the returned values do not change when a
        // later login rewrites the stored record; the account comes from the argument, not the
        // store.
        ChangePasswordTest.logIn(account, password);
        UserInfo stored = Realm.getDefaultInstance().where(UserInfo.class).findFirst();
        UserInfo copy = new UserInfo();
        copy.setUserAccount(account);
        copy.setUserName(stored.getUserName());
        copy.setUserDept(stored.getUserDept());
        copy.setUserOrgId(stored.getUserOrgId());
        copy.setToken(stored.getToken());
        return copy;
    }

    /**
     * Maps each result callback to one string, for example a refusal message "m" becomes "refused:
     * m"; loading and presenter calls add nothing, so the list holds only outcomes.
     */
    static CheckInContract.CheckInView scanner(List<String> events) {
        return new CheckInContract.CheckInView() {
            public void onSucceed() { events.add("signed in"); }
            public void onHttp(String result) { events.add("web " + result); }
            public void onFail() { events.add("failed"); }
            public void onScanFail(String msg) { events.add("refused: " + msg); }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(CheckInContract.CheckInPresenter presenter) { }
        };
    }

    /**
     * Creates a meeting sign-in QR code as the creator, open from 2000 to 2100, for the signers
     * (JSON); returns its code.
     */
    public static String createMeeting(UserInfo creator, String topic, String signers) throws InterruptedException {
        List<String> codes = new CopyOnWriteArrayList<>();
        new QrCreatePresenter(new QrCreateContract.QrCreateView() {
            public void initSelectView() { }
            public void initMeetingCreateView() { }
            public void initHtmlCreateView() { }
            public void setQrResult(String sceneId, String content, String title) { codes.add(sceneId); }
            public void setStartTime(String startTime) { }
            public void setEndTime(String endTime) { }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(QrCreateContract.QrCreatePresenter presenter) { }
        }, creator).sendCreateMessage(0, creator.getUserName(), topic, "2000-01-01 09:00", "2100-01-01 10:00", signers, "请准时", null);
        for (int i = 0; i < 500 && codes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return codes.get(0);
    }

    @Test
    public void invitedColleagueSignsInOnceOthersAreRefused() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // The signer JSON names only lisi, so wangwu's later scan is outside the list.
        UserInfo zhangsan = logIn("zhangsan", "Zs#2026pass");
        String code = createMeeting(zhangsan, "周会", "[{\"signAccount\":\"lisi\",\"signName\":\"李四\",\"signDept\":\"行政部\"}]");

        UserInfo lisi = logIn("lisi", "Ls#2026pass");
        CheckInPresenter lisiScans = new CheckInPresenter(scanner(events), lisi);
        // Waiting for the first outcome before scanning again keeps the events in scan order,
        // since the second scan would otherwise race the first.
        lisiScans.setQrResult(code);
        waitFor(1);
        lisiScans.setQrResult(code);
        waitFor(2);
        // wangwu's login replaces the stored session, and the new presenter scans with his copied
        // user.
        new CheckInPresenter(scanner(events), logIn("wangwu", "Ww#2026pass")).setQrResult(code);
        waitFor(3);
        // Expected order: lisi signed in, lisi's repeat refused as already signed, wangwu refused
        // as not on the list.
        assertEquals("[signed in, refused: 您已签到，无需重复签到, refused: 您不在本次会议的签到名单中]", events.toString());
    }
}
