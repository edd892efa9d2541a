package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * For tests: the lib set up as the app sets it up, on the server stand-in (its app server as the
 * lib's app server, the configuration fetched from it), and logins through AuthTask.
 */
public final class LibSession {
    private LibSession() {
    }

    public static StubServer start() throws Exception {
        return start(null);
    }

    /**
     * Starts the stand-in and the lib on it, as the app starts twice: the first start fetches the
     * configuration, the next one (from which the chat SDK has its app key) finds it cached. The
     * callback (if any) hears of the configuration as ProviderConfig's caller does.
     */
    public static StubServer start(TaskManager.SyncConfigCallback callback) throws Exception {
        StubServer server = StubServer.start();
        final boolean[] synced = new boolean[1];
        init(server.appServerUrl(), true, new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
            }

            @Override
            public void onSuccessSyncConfig() {
                synced[0] = true;
            }
        });
        waitUntil(() -> synced[0]);
        init(server.appServerUrl(), false, callback);
        return server;
    }

    /** Sets the lib up on this app server as App does, with a database password of its own. */
    public static void init(String appServer, boolean enableSync, TaskManager.SyncConfigCallback callback) {
        TaskManager.init(RuntimeEnvironment.getApplication(), new EABConfig.Builder().setAppServer(appServer).build(),
                new DbHelperCallback() {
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

    /**
     * Logs in (after logging out whoever is in) and waits for the data sync and the chat connection,
     * and for what the sync asks for next (left running, it would meet a logout's closed database).
     */
    public static void login(String account, String password, final String userId) throws Exception {
        if (CacheTask.getInstance().getToken() != null) {
            settle();
            // Answered once the previous user's database is closed.
            final boolean[] loggedOut = new boolean[1];
            AuthTask.getInstance().logout(new BooleanResultCallback() {
                @Override
                public void onTrueOnUiThread() {
                    loggedOut[0] = true;
                }
            });
            waitUntil(() -> loggedOut[0]);
        }
        AuthTask.getInstance().login(account, password, LoginStatus.LOGIN_STATUS.online);
        // The session is stored after the login; only then may the cache be checked (which opens
        // the stored user's database).
        waitUntil(() -> userId.equals(CacheTask.getInstance().getUserId()) && CacheTask.getInstance().getToken() != null);
        waitUntil(() -> CacheTask.getInstance().isCacheValid() && userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        settle();
    }

    /**
     * Waits until the lib's requests are answered and their results handed on (stored, shown), as a
     * user would before logging out or before going on on a screen that is still loading.
     */
    public static void settle() throws Exception {
        java.lang.reflect.Field field = HttpClientHelper.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        final okhttp3.Dispatcher http = ((okhttp3.OkHttpClient) field.get(http())).dispatcher();
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> http.runningCallsCount() + http.queuedCallsCount() == 0);
            final boolean[] ran = new boolean[1];
            CacheTask.getInstance().taskDispatcher.getWorkHandler().post(() -> ran[0] = true);
            waitUntil(() -> ran[0]);
        }
    }

    /** The lib's HTTP client helper, which every task's server call goes through. */
    public static HttpClientHelper http() {
        return CacheTask.getInstance().taskDispatcher.getHttpClientHelper();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }
}
