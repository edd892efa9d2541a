package com.iflytek.idata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.base.SysCode;
import com.iflytek.compatible.threadpool.PriorityExecutor;
import com.iflytek.findpassword.ChangePasswordTest;
import com.iflytek.idata.config.GlobalConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Usage data: events go to the cache with the bound user; after unbinding another user can bind. The
 * collector fetches its configuration and, when the app leaves the screen, posts the cached events.
 */
@RunWith(RobolectricTestRunner.class)
public class IFlyCollectorTest {

    @Test
    public void eventsAreCachedWithTheBoundUserAndARebindTakesTheNewUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system config was checked just now, so init fetches none
        CacheFiles.getStatePrefs(app).edit().putLong("last_check_time", System.currentTimeMillis()).commit();
        // App.onCreate of an earlier test in this JVM started the collector on its application,
        // and that test's login chain bound its user. This app's own start (App.initIdata, on
        // PriorityExecutor) must be over first: two starts at once share CollectorManager's thread.
        PriorityExecutor startUp = PriorityExecutor.getInstance();
        ChangePasswordTest.waitUntil(() -> startUp.getCompletedTaskCount() == startUp.getTaskCount());
        ReflectionHelpers.setStaticField(IFlyCollector.class, "initialized", false);
        GlobalConfig.userIdEnabled = false;
        IFlyCollector.init(app);

        IFlyCollector.bindUser("zhangsan", null);
        IFlyCollector.onEvent(new IFlyCollector.EventInfo("open_sign").setObjectId("LocationActivity"));
        IFlyCollector.unBindUser();
        IFlyCollector.bindUser("lisi", null);

        JSONArray events = waitForEvents(app, 4);
        assertEquals("user_login", events.getJSONObject(0).getString("id"));
        assertEquals("zhangsan", events.getJSONObject(0).getString("uid"));
        JSONObject open = events.getJSONObject(1);
        assertEquals("open_sign", open.getString("id"));
        assertEquals("custom", open.getString("type"));
        assertEquals("zhangsan", open.getString("uid"));
        assertEquals("user_logout", events.getJSONObject(2).getString("id"));
        assertEquals("zhangsan", events.getJSONObject(2).getString("uid"));
        assertEquals("user_login", events.getJSONObject(3).getString("id"));
        assertEquals("lisi", events.getJSONObject(3).getString("uid"));
        assertTrue(open.getInt("index") > events.getJSONObject(0).getInt("index"));
    }

    @Test
    public void theLoginsEventReachesTheCollectorsDestinationWhenTheAppLeavesTheScreen() throws Exception {
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SysCode.PROTAL_IP = server.portalUrl();
            PriorityExecutor startUp = PriorityExecutor.getInstance();
            ChangePasswordTest.waitUntil(() -> startUp.getCompletedTaskCount() == startUp.getTaskCount());
            // App's own start of the collector, now that its servers are up
            ReflectionHelpers.setStaticField(IFlyCollector.class, "initialized", false);
            GlobalConfig.userIdEnabled = false;
            ReflectionHelpers.callInstanceMethod(app, "initIdata");
            ChangePasswordTest.logIn("zhangsan", "Zs#2026pass");

            // the screens earlier tests left started are not this app's: the one in front leaves
            GlobalConfig.startedActivityCount = 0;
            Robolectric.buildActivity(android.app.Activity.class).setup().pause().stop();
            ChangePasswordTest.waitUntil(() -> server.usageEvents().stream().anyMatch(e -> "user_login".equals(e.get("id"))));
            Map<String, Object> login = server.usageEvents().stream().filter(e -> "user_login".equals(e.get("id"))).findFirst().get();
            assertEquals("zhangsan", login.get("uid"));
            assertEquals("salog", login.get("logType"));
            assertEquals(60000L, CacheFiles.getSystemConfigPrefs(app).getLong("send_interval", 0));
        } finally {
            server.stop();
        }
    }

    private static JSONArray waitForEvents(Application app, int count) throws Exception {
        JSONArray events = new JSONArray();
        for (int i = 0; i < 100 && events.length() < count; i++) {
            Thread.sleep(50);
            String cache = CacheFiles.readFile(app, CacheFiles.getEventCacheName());
            if (cache != null) {
                events = new JSONArray("[" + cache.substring(1) + "]");
            }
        }
        return events;
    }
}
