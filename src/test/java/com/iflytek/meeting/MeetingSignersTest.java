/*
 * Creates a meeting for two invitees, lets one of them sign in, then acts as the creator: finds
 * the meeting in his QR code list, fetches the not-yet-signed and signed lists and asks for the
 * export. Each view callback appends one string to a shared list, and the test waits for each new
 * entry before making the next call, so the final list has a fixed order. The presenters are used
 * directly in place of their screens.
 */
package com.iflytek.meeting;

import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;

import com.iflytek.base.SysCode;
import com.iflytek.storage.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The creator finds his meeting among his QR codes, sees who has not signed in and who
 * has, and exports the checked list. Through the presenters: the screens' rows need the QR and
 * staff services that only com.iflytek.iflyapp.App wires, and the manifest starts LoginApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSignersTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the sign names with single spaces and trims the trailing one, so ["王五"] gives "王五" and
     * an empty list gives "".
     */
    private static String names(List<QrMeetingScanResultBean> list) {
        StringBuilder names = new StringBuilder();
        for (QrMeetingScanResultBean bean : list) {
            names.append(bean.getSignName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void creatorSeesWhoSignedInAndExportsIt() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        // A one-element array lets the anonymous view overwrite the value; it first holds the
        // meeting's code and becomes "signed" once sign-in succeeds.
        String[] code = {MeetingQrTest.createMeeting(MeetingQrTest.logIn("zhangsan", "Zs#2026pass"), "月度评审",
                "[{\"signAccount\":\"lisi\",\"signName\":\"李四\",\"signDept\":\"行政部\"},"
                        + "{\"signAccount\":\"wangwu\",\"signName\":\"王五\",\"signDept\":\"总裁办\"}]")};
        new CheckInPresenter(new CheckInContract.CheckInView() {
            public void onSucceed() { code[0] = "signed"; }
            public void onHttp(String result) { }
            public void onFail() { }
            public void onScanFail(String msg) { }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(CheckInContract.CheckInPresenter presenter) { }
        }, MeetingQrTest.logIn("lisi", "Ls#2026pass")).setQrResult(code[0]);
        waitUntil(() -> "signed".equals(code[0]));
        // lisi's login replaced the session, so the creator logs in again before the calls made on
        // his behalf.
        UserInfo zhangsan = MeetingQrTest.logIn("zhangsan", "Zs#2026pass");

        List<QrManageBean> meetings = new ArrayList<>();
        new QrManagePresenter(new QrManageContract.QrManageView() {
            public void setHtmlData(List<QrManageBean> list) { }
            public void setMeetingList(List<QrManageBean> list) { meetings.addAll(list); }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(QrManageContract.QrManagePresenter presenter) { }
        }, zhangsan).getMeetingList();
        waitUntil(() -> !meetings.isEmpty());
        // The meeting is expected as the first entry in the creator's list.
        assertEquals("月度评审", meetings.get(0).getTopic());

        List<String> shown = new ArrayList<>();
        QrMeetingScanResultPresenter signers = new QrMeetingScanResultPresenter(new QrMeetingScanResultContract.QrMeetingScanResultView() {
            public void setUncheckData(List<QrMeetingScanResultBean> list) { shown.add(names(list)); }
            public void setCheckedData(List<QrMeetingScanResultBean> list) { shown.add(names(list)); }
            public void checkResultSucceed(String text) { shown.add(text); }
            public void showLoading() { }
            public void cancelLoading() { }
            public void setPresenter(QrMeetingScanResultContract.QrMeetingScanResultPresenter presenter) { }
        }, zhangsan);
        // The meeting's ID serves as the scene ID for the signer queries.
        String sceneId = meetings.get(0).getId();
        signers.getUncheckList(sceneId);
        // Each wait fixes one more entry, so entry 0 is the unsigned names and entry 1 the signed
        // names.
        waitUntil(() -> shown.size() == 1);
        signers.getCheckedList(sceneId);
        waitUntil(() -> shown.size() == 2);
        // The screen's state for its checked list (QrMeetingScanResultActivity).
        signers.getExcel(100, sceneId);
        waitUntil(() -> shown.size() == 3);
        // 王五 has not signed, 李四 has, and the export reports one signed-in person.
        assertEquals("[王五, 李四, 已签到 1 人]", shown.toString());
    }
}
