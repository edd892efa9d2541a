/*
 * Two Robolectric tests open FreeRideActivity with a "url" extra and inspect its WebView through
 * ShadowWebView. The first stores a user in Realm, calls the page bridge's getUserInfo by
 * reflection with a callback name, and parses the JSON the bridge passes to that callback. The
 * second calls the WebView's own key listener with a back key and checks that the activity
 * finishes.
 */
package com.iflytek.freeRide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.freeRide.activity.FreeRideActivity;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

/** The car-pool page opens and asks the app for the stored user. */
@RunWith(RobolectricTestRunner.class)
public class FreeRideActivityTest {

    @Test
    public void pageGetsTheStoredUser() throws Exception {
        // copyToRealmOrUpdate overwrites any row with the same primary key, so the write does not
        // fail on a user left from an earlier run.
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("10086");
            user.setUserAccount("zhangsan");
            user.setUserName("张三");
            r.copyToRealmOrUpdate(user);
        });
        Intent intent = new Intent().putExtra("url", "https://ride.example/index.html");
        FreeRideActivity activity = Robolectric.buildActivity(FreeRideActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view));
        assertEquals("https://ride.example/index.html", web.getLastLoadedUrl());

        // "iflyapp" is the name the activity registered its bridge under; the page calls it by
        // that name.
        Object bridge = web.getJavascriptInterface("iflyapp");
        java.lang.reflect.Method getUserInfo = bridge.getClass().getMethod("getUserInfo", String.class);
        // setAccessible lets the call through even when the bridge's class itself is not public.
        getUserInfo.setAccessible(true);
        getUserInfo.invoke(bridge, "showUser");
        // The bridge answers by posting script to the main looper; idling runs it before the
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();

        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("showUser("));
        // Strips the callback name and the closing parenthesis, so showUser({...}) leaves just the
        // JSON object.
        JSONObject user = new JSONObject(js.substring("showUser(".length(), js.length() - 1));
        assertEquals("zhangsan", user.getString("userAccount"));
        assertEquals("张三", user.getString("userName"));
    }

    @Test
    public void backOnTheFirstPageLeaves() {
        Intent intent = new Intent().putExtra("url", "https://ride.example/index.html");
        FreeRideActivity activity = Robolectric.buildActivity(FreeRideActivity.class, intent).setup().get();
        android.webkit.WebView web = activity.findViewById(R.id.web_view);
        // Robolectric's WebView hands no key to its OnKeyListener; on a phone the page's listener gets the back key.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
