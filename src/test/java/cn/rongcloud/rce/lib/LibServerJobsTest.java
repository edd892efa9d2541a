package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The lib's server jobs against a local app server: login (success and a refused code), the staff
 * and company syncs after it, staff and company search by pinyin in the user's database, inbox pins
 * and their cache, a group kept in the database, the feature config sync, and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibServerJobsTest {
    private static final String TOKEN = Base64.encodeToString("u1@key1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private volatile boolean staffDiffServed;
    private volatile boolean pinsFail;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body);
            String reply;
            int status = 200;
            if (path.equals("/api/user/login") && body.contains("\"secret\"")) {
                reply = "{\"code\":10000,\"result\":{\"token\":\"" + TOKEN + "\",\"user_type\":0,"
                        + "\"staff\":{\"id\":\"u1\",\"name\":\"张三\",\"mobile\":\"13800000001\",\"version\":3}}}";
            } else if (path.startsWith("/api/staffs/diff/") && staffDiffServed) {
                reply = "{\"code\":10000,\"result\":{\"timestamp\":5,\"data\":[{\"id\":\"u3\",\"name\":\"王五\",\"version\":1}]}}";
            } else if (path.equals("/api/pins/inbox") && !pinsFail) {
                reply = "{\"code\":10000,\"result\":{\"count\":1,\"total_count\":1,\"offset\":0,\"data\":[{\"uid\":\"p1\","
                        + "\"creator_uid\":\"u2\",\"title\":\"周会\",\"content\":\"周五下午三点\",\"send_dt\":1700000000000}]}}";
            } else if (path.startsWith("/api/companies/diff/")) {
                reply = "{\"code\":10000,\"result\":{\"timestamp\":7,\"data\":[{\"id\":\"c2\",\"name\":\"讯飞上海\",\"member_count\":3},"
                        + "{\"id\":\"c1\",\"name\":\"讯飞北京\",\"member_count\":5}]}}";
            } else if (path.equals("/api/groups/g1")) {
                reply = "{\"code\":10000,\"result\":{\"id\":\"g1\",\"name\":\"项目组\",\"type\":0,\"manager_id\":\"u1\","
                        + "\"member_count\":2,\"is_mute\":1,\"members\":[{\"id\":\"u1\",\"alias\":\"老张\"},{\"id\":\"u2\",\"mute_status\":2}]}}";
            } else if (path.equals("/api/configuration/all")) {
                reply = "{\"code\":10000,\"result\":{\"features\":{\"rong_im\":{\"app_key\":\"key2\",\"navi_urls\":[\"\"]},"
                        + "\"pin\":{\"enable\":true,\"max_receiver_count\":100},\"group\":{\"max_member_count\":500}}}}";
            } else if (path.equals("/api/user/logout")) {
                reply = "{\"code\":10000}";
            } else if (path.equals("/api/user/login")) {
                reply = "{\"code\":10103,\"msg\":\"用户名或密码错误\",\"result\":{\"retry_count\":2}}";
            } else {
                status = 404;
                reply = "";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_CONFIG", "{\"features\":{\"rong_im\":{\"app_key\":\"key1\",\"navi_urls\":[]}}}").commit();
        initLib(false, null);
        AuthTask.getInstance().clearLoginStateObserver();
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
            @Override
            public void onLoginSuccess() {
                results.add("success");
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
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

    private void initLib(boolean enableSync, TaskManager.SyncConfigCallback callback) {
        EABConfig config = new EABConfig.Builder()
                .setAppServer("http://127.0.0.1:" + server.getAddress().getPort() + "/api/").build();
        TaskManager.init(RuntimeEnvironment.getApplication(), config, new DbHelperCallback() {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }

            @Override
            public String onQueryPassword() {
                return "pw";
            }
        }, enableSync, callback);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginStoresTheUserAndTellsTheObservers() throws Exception {
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);

        assertEquals("[success]", results.toString());
        // The session is cached after the observers were posted, on the reply's thread.
        for (int i = 0; i < 250 && CacheTask.getInstance().getToken() == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(requests.get(0), requests.get(0).startsWith("/api/user/login {"));
        assertTrue(requests.get(0).contains("\"username\":\"zhangsan\""));
        assertEquals(TOKEN, CacheTask.getInstance().getToken());
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        assertEquals("u1", me.getUserId());
        assertEquals("张三", UserTask.getInstance().getStaffInfoFromDB("u1").getName());
        // The staff sync failed (the server has no staff diff), so the cached session does not count.
        assertFalse(CacheTask.getInstance().isCacheValid());
    }

    @Test
    public void staffSyncAfterLoginStoresTheStaffAndTheSessionCounts() throws Exception {
        staffDiffServed = true;
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);
        for (int i = 0; i < 250 && !CacheTask.getInstance().isCacheValid(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(CacheTask.getInstance().isCacheValid());
        assertEquals("王五", UserTask.getInstance().getStaffInfoFromDB("u3").getName());
    }

    @Test
    public void inboxPinsAreKeptAndShownFromThemWhenTheServerFails() throws Exception {
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);
        final List<String> boxes = new CopyOnWriteArrayList<>();
        SimpleResultCallback<PinMessageBoxInfo> callback = new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo box) {
                boxes.add(box.isFromServer() + ":" + box.getPinMessageInfos().get(0).getTitle());
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                boxes.add(String.valueOf(errorCode));
            }
        };
        PinTask.getInstance().getPinFromServer(PinTask.PinBoxType.INBOX.getValue(), 0, 0, 20, callback);
        waitFor(boxes);
        Thread.sleep(200);
        pinsFail = true;
        PinTask.getInstance().getPinFromServer(PinTask.PinBoxType.INBOX.getValue(), 0, 0, 20, callback);
        for (int i = 0; i < 500 && boxes.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("[true:周会, false:周会, UNKNOWN]", boxes.toString());
    }

    @Test
    public void syncedCompaniesAreSearchedByPinyinPageByPage() throws Exception {
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);
        for (int i = 0; i < 250 && CompanyTask.getInstance().searchTotalCompanyFromDb("xf", false) < 2; i++) {
            Thread.sleep(20);
        }

        List<SearchOrganizationInfo> secondPage = CompanyTask.getInstance().searchCompanyFromDb("xf", false, 1, 1);
        assertEquals(1, secondPage.size());
        assertEquals("c2", secondPage.get(0).getId());
    }

    @Test
    public void groupFetchedOnceIsReadAfterwardsFromTheUsersDatabase() throws Exception {
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);
        final List<String> groups = new CopyOnWriteArrayList<>();
        SimpleResultCallback<GroupInfo> callback = new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                groups.add(groupInfo.getName() + "/" + groupInfo.getMembers().size());
            }
        };
        GroupTask.getInstance().getGroupInfo("g1", callback);
        waitFor(groups);
        GroupTask.getInstance().getGroupInfo("g1", callback);
        for (int i = 0; i < 500 && groups.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("[项目组/2, 项目组/2]", groups.toString());
        int fetched = 0;
        for (String request : requests) {
            fetched += request.startsWith("/api/groups/g1 ") ? 1 : 0;
        }
        assertEquals(1, fetched);
        assertEquals(GroupTask.GroupMuteStatus.MUTE_ON, GroupTask.getInstance().getGroupMuteStatus("g1"));
        assertEquals(GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST,
                GroupTask.getInstance().getGroupMemberFromDb("g1", "u2").getMemberMuteStatus());
        assertEquals("老张", GroupTask.getInstance().getStaffDisplayNameInGroupFromCache("g1", "u1", "张三"));
    }

    @Test
    public void featureConfigSyncedFromTheServerIsUsedAndKept() throws Exception {
        final List<String> synced = new CopyOnWriteArrayList<>();
        TaskManager.SyncConfigCallback callback = new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                synced.add("fail");
            }

            @Override
            public void onSuccessSyncConfig() {
                synced.add("success");
            }
        };
        // A cached config is enough: no request is made.
        TaskManager.getInstance().syncConfigIfNeed(callback);
        assertEquals("[success]", synced.toString());
        assertEquals("key1", FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());

        synced.clear();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        initLib(true, callback);
        waitFor(synced);

        assertEquals("[success]", synced.toString());
        assertEquals("[/api/configuration/all ]", requests.toString());
        assertEquals("key2", FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
        assertTrue(FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PIN));
        assertEquals(100, FeatureConfigManager.getInstance().getPinMaxReceiverCount());
        assertEquals(500, FeatureConfigManager.getInstance().getMaxGroupMemberCount());
        assertTrue(FeatureConfigManager.getInstance().isExistCache());
    }

    @Test
    public void logoutClearsTheSessionAndAnswersOnTheUiThread() throws Exception {
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);
        for (int i = 0; i < 250 && CacheTask.getInstance().getToken() == null; i++) {
            Thread.sleep(20);
        }
        final List<Thread> answeredOn = new CopyOnWriteArrayList<>();
        AuthTask.getInstance().logout(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                answeredOn.add(Thread.currentThread());
            }
        });
        waitFor(answeredOn);

        assertEquals(Looper.getMainLooper().getThread(), answeredOn.get(0));
        assertEquals(null, CacheTask.getInstance().getToken());
    }

    @Test
    public void refusedLoginReachesTheObserversWithTheServersCode() throws Exception {
        AuthTask.getInstance().login("zhangsan", "wrong", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);

        assertEquals("[USER_USERNAME_PASSWORD_NOT_MATCH 2]", results.toString());
        assertEquals(null, CacheTask.getInstance().getToken());
    }

    @Test
    public void storedStaffAreFoundByThePinyinOfTheirNames() throws Exception {
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        waitFor(results);
        StaffInfo lisi = new StaffInfo();
        lisi.setId("u2");
        lisi.setName("李四");
        UserTask.getInstance().saveStaffInfoToDb(lisi);

        final List<String> found = new CopyOnWriteArrayList<>();
        for (String keyword : new String[]{"zs", "san", "lisi", "李"}) {
            UserTask.getInstance().searchStaff(keyword, 20, 0, new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> list) {
                    StringBuilder ids = new StringBuilder(keyword + ":");
                    for (SearchStaffInfo info : list) {
                        ids.append(info.getId()).append(info.getNameMatchStart()).append(' ');
                    }
                    found.add(ids.toString().trim());
                }
            });
            int before = found.size();
            for (int i = 0; i < 500 && found.size() == before; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        assertEquals("[zs:u1-2, san:u1-2, lisi:u2-2, 李:u20]", found.toString());
    }
}
