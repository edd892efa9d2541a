/*
 * Drives the lib's task singletons against a StubServer under Robolectric and checks what they
 * store and what their callbacks report. Each test gets a fresh server and lib from
 * LibSession.start in setUp, plus a login observer that writes every login outcome as text into
 * the shared results list. Answers come back through callbacks into thread-safe lists, and
 * waitUntil polls those lists while idling the main looper so UI-thread callbacks can run. Tests
 * that need two accounts switch users one after another through LibSession.login, which logs out
 * the current user first.
 */
package cn.rongcloud.rce.lib;

import static cn.rongcloud.rce.lib.LibSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.rongcloud.rce.kit.ui.group.SetGroupInfoActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.PinConfirmed;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The lib's server jobs against the server stand-in: login (a right and a wrong password), logout,
 * the cached configuration, company and staff search on the synced data, inbox pins and their
 * cache, friends (a request accepted), and a group created with a member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibServerJobsTest {
    /**
     * One test replaces this with a restarted server, so tearDown stops whichever server the field
     * holds last.
     */
    private StubServer server;
    /**
     * Callbacks write to this list and polling lambdas read it; a CopyOnWriteArrayList lets both
     * happen without a lock, whatever thread the callbacks arrive on.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LibSession.start();
        // AuthTask is a singleton that outlives each test, so observers left by an earlier test
        // are dropped and results hears only this test's logins.
        AuthTask.getInstance().clearLoginStateObserver();
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
            @Override
            public void onLoginSuccess() {
                results.add("success");
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
                // Records the code and the retry count, so a refused password shows as
                // 'USER_USERNAME_PASSWORD_NOT_MATCH 4'; a null loginInfo prints as 'null'.
                results.add(errorCode + " " + (loginInfo == null ? null : loginInfo.getRetryCount()));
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStoresTheUserAndTellsTheObservers() throws Exception {
        AuthTask.getInstance().login("libzhao", "Zl#2026pass", LoginStatus.LOGIN_STATUS.online);
        // Waiting on the token as well means the assertions run only once the session is stored,
        // not merely once the observer has fired.
        waitUntil(() -> !results.isEmpty() && CacheTask.getInstance().getToken() != null);

        // There must be exactly one outcome; a second notification would show as a second entry.
        assertEquals("[success]", results.toString());
        assertEquals("lib-u1", CacheTask.getInstance().getMyStaffInfo().getUserId());
        assertEquals("郑一", UserTask.getInstance().getStaffInfoFromDB("lib-u1").getName());
    }

    @Test
    public void refusedLoginReachesTheObserversWithTheServersCode() throws Exception {
        AuthTask.getInstance().login("libzhao", "wrong", LoginStatus.LOGIN_STATUS.online);
        waitUntil(() -> !results.isEmpty());

        assertEquals("[USER_USERNAME_PASSWORD_NOT_MATCH 4]", results.toString());
        // A refused login must leave no token behind.
        assertEquals(null, CacheTask.getInstance().getToken());
    }

    @Test
    public void logoutClearsTheSessionAndAnswersOnTheUiThread() throws Exception {
        // LibSession.login waits for the sync and the chat connection to settle, so logout starts
        // from a fully logged-in state.
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        final List<Thread> answeredOn = new CopyOnWriteArrayList<>();
        AuthTask.getInstance().logout(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                answeredOn.add(Thread.currentThread());
            }
        });
        waitUntil(() -> !answeredOn.isEmpty());

        // The answer must come on the main looper's thread, which waitUntil drives by idling that
        // looper.
        assertEquals(android.os.Looper.getMainLooper().getThread(), answeredOn.get(0));
        assertEquals(null, CacheTask.getInstance().getToken());
    }

    @Test
    public void aCachedConfigIsUsedWithoutTheServer() throws Exception {
        // This holds because LibSession.start initialises the lib twice, and the first start
        // fetches and caches the configuration.
        assertTrue(FeatureConfigManager.getInstance().isExistCache());
        // With the server stopped, a success can only come from the cache.
        server.stop();
        final List<String> synced = new CopyOnWriteArrayList<>();
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                synced.add("fail");
            }

            @Override
            public void onSuccessSyncConfig() {
                synced.add("success");
            }
        });

        // This is asserted without waiting, so the callback is expected to have run before
        // syncConfigIfNeed returns.
        assertEquals("[success]", synced.toString());
        assertEquals("stubappkey", FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
        // The cached configuration is kept in the default shared preferences under SERVER_CONFIG.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("SERVER_CONFIG", "").contains("stubappkey"));
    }

    @Test
    public void syncedCompaniesAreSearchedByPinyinPageByPage() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        // Before paging, this waits for the company sync to store both companies that the keyword
        // 'sl' matches.
        waitUntil(() -> CompanyTask.getInstance().searchTotalCompanyFromDb("sl", false) == 2);

        // These are two one-row pages of the two matches; the second page must hold a row that
        // differs from the first, so paging neither repeats nor drops a match.
        List<SearchOrganizationInfo> firstPage = CompanyTask.getInstance().searchCompanyFromDb("sl", false, 1, 0);
        List<SearchOrganizationInfo> secondPage = CompanyTask.getInstance().searchCompanyFromDb("sl", false, 1, 1);
        assertEquals(1, secondPage.size());
        assertTrue(!firstPage.get(0).getId().equals(secondPage.get(0).getId()));
    }

    @Test
    public void syncedStaffAreFoundByThePinyinOfTheirNames() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        final List<String> found = new CopyOnWriteArrayList<>();
        // The keywords cover pinyin initials, a single syllable, full pinyin and a Chinese
        // character.
        for (final String keyword : new String[]{"zy", "yi", "fenger", "冯"}) {
            UserTask.getInstance().searchStaff(keyword, 20, 0, new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> list) {
                    StringBuilder ids = new StringBuilder(keyword + ":");
                    for (SearchStaffInfo info : list) {
                        // The id is followed directly by the name's match start, so 'lib-u20'
                        // reads as id lib-u2 with start 0, and 'lib-u1-2' as id lib-u1 with start
                        // -2.
                        ids.append(info.getId()).append(info.getNameMatchStart()).append(' ');
                    }
                    found.add(ids.toString().trim());
                }
            });
            // The count is taken before waiting so that each search is awaited on its own, which
            // keeps the entries in keyword order.
            final int before = found.size();
            waitUntil(() -> found.size() > before);
        }
        assertEquals("[zy:lib-u1-2, yi:lib-u1-2, fenger:lib-u2-2, 冯:lib-u20]", found.toString());
    }

    @Test
    public void inboxPinsAreKeptAndShownFromThemWhenTheServerFails() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        PinMessageInfo pin = new PinMessageInfo();
        pin.setTitle("周会");
        pin.setContent("周五下午三点");
        // The pin is addressed only to lib-u2, so it lands in that user's inbox.
        pin.setReceiptIdList(Collections.singletonList("lib-u2"));
        pin.setConfirmeds(new ArrayList<PinConfirmed>());
        final List<String> created = new CopyOnWriteArrayList<>();
        PinTask.getInstance().createGlobalPin(pin, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo info) {
                created.add(info.getUid());
            }
        });
        waitUntil(() -> !created.isEmpty());
        // This switches to the receiver; LibSession.login logs out the creator first.
        LibSession.login("libqian", "Qq#2026pass", "lib-u2");

        final List<String> boxes = new CopyOnWriteArrayList<>();
        SimpleResultCallback<PinMessageBoxInfo> callback = new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo box) {
                // Each entry records whether the box came from the server, then the first pin's
                // title.
                boxes.add(box.isFromServer() + ":" + box.getPinMessageInfos().get(0).getTitle());
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                boxes.add("fail");
            }
        };
        // With the server up, this fetch gives one answer, and it comes from the server.
        PinTask.getInstance().getPinFromServer(PinTask.PinBoxType.INBOX.getValue(), 0, 0, 20, callback);
        waitUntil(() -> boxes.size() == 1);
        server.stop();
        // With the server down, the same call gives two answers, the kept inbox (not from the
        // server) and then the failure, hence the wait for three entries.
        PinTask.getInstance().getPinFromServer(PinTask.PinBoxType.INBOX.getValue(), 0, 0, 20, callback);
        waitUntil(() -> boxes.size() == 3);

        assertEquals("[true:周会, false:周会, fail]", boxes.toString());
    }

    @Test
    public void anAcceptedFriendRequestMakesBothFriends() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        final List<String> steps = new CopyOnWriteArrayList<>();
        FriendTask.getInstance().inviteFriend("lib-u2", "我是郑一", new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                steps.add("invited");
            }
        });
        waitUntil(() -> steps.size() == 1);

        LibSession.login("libqian", "Qq#2026pass", "lib-u2");
        // Read from the user's database once the friend sync has stored them.
        List<FriendRequestInfo> requests = untilListed(FriendTask.getInstance()::getFriendRequestList);
        // The receiver's request list shows the inviter, still in state INVITED.
        assertEquals("lib-u1", requests.get(0).getUid());
        assertEquals(FriendStatus.INVITED, requests.get(0).getState());
        // The request is accepted by its request id, not by the inviter's user id.
        FriendTask.getInstance().acceptRequest(requests.get(0).getRequestId(), new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                steps.add("accepted");
            }
        });
        waitUntil(() -> steps.size() == 2);

        // Back as the inviter, whose friend list must now hold the user who accepted.
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        List<String> friends = new ArrayList<>();
        // untilListed asks again until the list is non-empty, since the friend may not be stored
        // yet right after login.
        for (StaffInfo friend : LibServerJobsTest.<StaffInfo>untilListed(FriendTask.getInstance()::getFriendList)) {
            friends.add(friend.getUserId() + " " + friend.getName());
        }
        assertEquals("[lib-u2 冯二]", friends.toString());
    }

    @Test
    public void aStarredContactIsAcceptedByTheServerAndListed() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        final List<String> answers = new CopyOnWriteArrayList<>();
        // As the profile settings screen stars a contact.
        UserTask.getInstance().addStarContact("lib-u2", new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                answers.add("added");
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // The error code is recorded, so a refusal shows up in the assertion rather than
                // as a timeout.
                answers.add(String.valueOf(errorCode));
            }
        });
        waitUntil(() -> !answers.isEmpty());
        assertEquals("[added]", answers.toString());

        List<String> stars = new ArrayList<>();
        // The list is polled until non-empty, as the star may reach it only after the server's
        // answer is stored.
        for (StaffInfo star : LibServerJobsTest.<StaffInfo>untilListed(UserTask.getInstance()::getStarContactList)) {
            stars.add(star.getUserId());
        }
        assertEquals("[lib-u2]", stars.toString());
    }

    @Test
    public void aGroupCreatedOnTheScreenListsItsMembersForTheOtherMember() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetGroupInfoActivity.class);
        // The screen takes its member ids from the groupMembers extra; the expected list below
        // also holds the creator, lib-u1.
        intent.putStringArrayListExtra("groupMembers", new ArrayList<>(Collections.singletonList("lib-u2")));
        // setup() takes the activity through creation to resume, so its views exist before they
        // are searched.
        ActivityController<SetGroupInfoActivity> controller = Robolectric.buildActivity(SetGroupInfoActivity.class, intent).setup();
        SetGroupInfoActivity activity = controller.get();
        // The first EditText found depth-first gives the form as its parent; the test relies on
        // the name field being child 0 and the button child 1 of that parent.
        ViewGroup form = (ViewGroup) ((EditText) find(activity.getWindow().getDecorView(), EditText.class)).getParent();
        ((EditText) form.getChildAt(0)).setText("项目组");
        ((Button) form.getChildAt(1)).performClick();
        // The activity finishes once the group is made, and hands the new group's id back in its
        // result intent.
        waitUntil(activity::isFinishing);
        final String groupId = Shadows.shadowOf(activity).getResultIntent().getStringExtra(Const.TARGET_ID);

        // Log in as the other member to read the list from their side.
        LibSession.login("libqian", "Qq#2026pass", "lib-u2");
        final List<String> members = new CopyOnWriteArrayList<>();
        GroupTask.getInstance().getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> list) {
                for (GroupMemberInfo member : list) {
                    members.add(member.getMemberId());
                }
                // A marker goes after all members, so the wait covers the whole list and not just
                // the first id.
                members.add("end");
            }
        });
        waitUntil(() -> members.contains("end"));
        assertEquals("[lib-u1, lib-u2, end]", members.toString());
    }

    /**
     * The server forgets the session (it restarted) while a task of the lib's work thread and the UI
     * thread each read the user's database, between their check that it is open and their query:
     * the next request's "not logged in" ends the session, which closes the database once both
     * reads are done, and a read after it finds none.
     */
    @Test
    public void aSessionEndedByTheServerClosesTheDatabaseOnlyAfterTheReadsBegun() throws Exception {
        LibSession.login("libzhao", "Zl#2026pass", "lib-u1");
        // Both reads go through this dispatcher's work thread and database helper; the field can
        // be reached because the test shares the lib's package.
        final TaskDispatcher dispatcher = CacheTask.getInstance().taskDispatcher;
        final List<String> reads = new CopyOnWriteArrayList<>();
        // One read runs on the work thread, held for up to 50 waits after the session ends.
        dispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                reads.add(heldRead(dispatcher, 50));
            }
        });
        // The field is reassigned so that tearDown stops the new server.
        server.stop();
        server = StubServer.start();
        // This request meets the new server and ends the session; its callback is null because
        // only that side effect matters.
        UserTask.getInstance().getUserBaseInfo("lib-u2", null);
        // The test thread's read is held for 125 waits of 20 ms, longer than the work thread's 50;
        // both still return the name, so the database stayed open through both reads.
        String read = heldRead(dispatcher, 125);
        waitUntil(() -> !reads.isEmpty());
        assertEquals("郑一", read);
        assertEquals("[郑一]", reads.toString());

        // This read comes after the session has ended and answers with a null staff, which
        // String.valueOf records as 'null'.
        UserTask.getInstance().getStarContact("lib-u2", new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                reads.add(String.valueOf(staffInfo));
            }
        });
        waitUntil(() -> reads.size() == 2);
        assertEquals("[郑一, null]", reads.toString());
        // The expired login is the reason the lib recorded for ending the session.
        assertEquals(ITask.ReLoginType.TYPE_LOGIN_EXPIRED, AuthTask.getInstance().getReLoginType());
    }

    /**
     * A read as the lib's are written: the database checked, then (once the session has ended on
     * the request's thread, or waited for this read the given times 20 ms) queried. The user's name,
     * or what was thrown.
     */
    private static String heldRead(TaskDispatcher dispatcher, int waits) {
        // Returns early when no database is open, as the lib's own reads check before they query.
        if (dispatcher.getDbHelper() == null) {
            return "no database";
        }
        try {
            // First waits up to 750 × 20 ms, about 15 s, for the session to end, that is, for
            // AuthTask to have a re-login type.
            for (int i = 0; i < 750 && AuthTask.getInstance().getReLoginType() == null; i++) {
                Thread.sleep(20);
            }
            // Then holds the read for up to waits × 20 ms, stopping early if the helper is
            // dropped; for example, 50 waits hold it about one second.
            for (int i = 0; i < waits && dispatcher.getDbHelper() != null; i++) {
                Thread.sleep(20);
            }
            // If the helper has been dropped by now, the exception is caught below and returned as
            // text for the assertions.
            Cursor cursor = dispatcher.getDbHelper().getReadableDatabase()
                    .rawQuery("SELECT name FROM t_staff WHERE uid = ?", new String[]{"lib-u1"});
            // Returns 'none' when the row is missing, which stays distinct from 'no database' and
            // from an exception's text.
            String name = cursor.moveToFirst() ? cursor.getString(0) : "none";
            cursor.close();
            return name;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Asks again, up to 50 rounds, until the answer is non-empty; each round waits for its own
     * callback before the next call, so calls never overlap, and an empty list is returned as is.
     */
    private static <T> List<T> untilListed(java.util.function.Consumer<SimpleResultCallback<List<T>>> query) throws Exception {
        final List<T> found = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            // A fresh one-element flag each round lets the anonymous callback signal the lambda
            // below, so an earlier round's answer is not counted.
            final boolean[] answered = new boolean[1];
            query.accept(new SimpleResultCallback<List<T>>() {
                @Override
                public void onSuccessOnUiThread(List<T> list) {
                    found.addAll(list);
                    answered[0] = true;
                }
            });
            waitUntil(() -> answered[0]);
        }
        return found;
    }

    /**
     * Searches depth-first in child order and returns the view itself if it matches, else the
     * first matching descendant, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
