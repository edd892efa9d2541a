/*
 * Checks two bridge behaviours of the news fragment: the delayed hand-off of the stored user to
 * the page, and what the back key does depending on the back-button type the page last set. A user
 * is written to the default Realm first, because the hand-off is expected to carry that user's
 * fields. HomeTab is registered on the default EventBus only around the back-key steps and
 * collects each home-tab event posted. Timing is checked by advancing the main looper explicitly
 * with idleFor.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.base.event.EventTags;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The news tab hands its page the stored user after a delay; back leaves the news home for the home tab, elsewhere the page goes back. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Subscriber that records every GOTO_HOME_FRAGMENT event it receives, whatever its type
     * argument; the list's size counts how often the fragment asked for the home tab.
     */
    public static class HomeTab {
        final List<Object> asked = new ArrayList<>();

        @Subscribe
        public void onEvent(EventTags.GOTO_HOME_FRAGMENT<?> event) {
            asked.add(event);
        }
    }

    @Test
    public void newsPageGetsTheUserAndBackGoesHomeFromTheNewsHome() throws Exception {
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("co-u2");
            user.setUserAccount("lisi");
            user.setToken("token-2");
            user.setUserName("李四");
            user.setUserOrgId("d3");
            user.setUserCode("E1002");
            r.copyToRealmOrUpdate(user);
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment news = new DiscoverFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        ShadowWebView web = shadowOf(news.mWebview);
        Object bridge = web.getJavascriptInterface("iflyapp");
        // Expected call: account, token, name, user id, org id and code of the stored user in that
        // order, with a literal null as the seventh argument.
        String callback = "transferTokenAndUserIDCallBack(\"lisi\",\"token-2\",\"李四\",\"co-u2\",\"d3\",\"E1002\",null)";

        bridge.getClass().getMethod("getTokenAndUserAccount").invoke(bridge);
        // After 1500 ms the callback must not have run yet, and after 2100 ms in total it must
        // have; the delay therefore falls between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotEquals(callback, web.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(callback, web.getLastEvaluatedJavascript());

        HomeTab home = new HomeTab();
        EventBus.getDefault().register(home);
        try {
            bridge.getClass().getMethod("setBackButtonType", String.class).invoke(bridge, "1");
            // With type 1 the back key makes the page go back through BackToBefore, and no
            // home-tab event is posted.
            news.backKeyTouch(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("javascript:BackToBefore()", web.getLastLoadedUrl());
            assertTrue(home.asked.isEmpty());

            bridge.getClass().getMethod("setBackButtonType", String.class).invoke(bridge, "3");
            news.backKeyTouch(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // With type 3 the same key posts exactly one home-tab event instead.
            assertEquals(1, home.asked.size());
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus for later
            // tests, even when an assertion fails.
            EventBus.getDefault().unregister(home);
        }
    }
}
