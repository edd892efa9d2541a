/*
 * Launches a load-type-4 app from the home fragment and builds the started activity from the
 * captured intent. It checks that activity's title, loaded address, user hand-off and back
 * behaviour. A user with only id, account and token is written to the default Realm first. Unlike
 * the news tab, one looper drain is enough before the hand-off script is read.
 */
package com.iflytek.home.ui.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.home.ui.main.mainPage.fragment.HomeFragment;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A home app of load type 4 opens the titled message page, which hands its page the stored user and closes when the page goes back. */
@RunWith(RobolectricTestRunner.class)
public class WebviewForUrlPageTest {

    @Test
    public void messagePageOpensWithTitleGetsTheUserAndClosesOnBack() throws Exception {
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("co-u4");
            user.setUserAccount("zhaoliu");
            user.setToken("token-4");
            r.copyToRealmOrUpdate(user);
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The intent is captured rather than launched, since Robolectric records started
        // activities instead of creating them.
        home.goToUrlPageOnFragment("{\"appLoadType\":\"4\",\"appName\":\"用户协议\",\"url\":\"https://agreement.example/terms.html\"}");
        Intent next = shadowOf(host).getNextStartedActivity();

        WebviewForUrlPageActivity page = Robolectric.buildActivity(WebviewForUrlPageActivity.class, next).setup().get();
        // The titled page shows the appName from the launch JSON as its title.
        assertEquals("用户协议", page.titleText.getText().toString());
        ShadowWebView web = shadowOf(page.mWebview);
        assertEquals("https://agreement.example/terms.html", web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("iflyapp");
        bridge.getClass().getMethod("getTokenAndUserAccount").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first two arguments are compared, since the stored user sets no other fields.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().startsWith("transferTokenAndUserIDCallBack(\"zhaoliu\",\"token-4\","));

        bridge.getClass().getMethod("backToMainPage").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        // backToMainPage finishes this activity rather than navigating the web view back.
        assertTrue(page.isFinishing());
    }
}
