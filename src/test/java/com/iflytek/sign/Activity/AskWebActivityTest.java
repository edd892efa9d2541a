/*
 * Opens the leave web screen, checks its title and that the web view loaded the leave URL, then
 * calls the page's JavaScript bridge to set the back-button type. It checks that type 1 hands the
 * back key to the page and type 3 closes the screen.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.iflytek.base.MethodCode;
import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.sign.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The leave page opens in the web container; the page decides what the back key does. */
@RunWith(RobolectricTestRunner.class)
public class AskWebActivityTest {

    /**
     * The bridge is held only as Object, so the method is looked up by name and one String
     * parameter, then invoked by reflection.
     */
    private static void callPage(Object bridge, String method, String arg) throws Exception {
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    @Test
    public void leavePageLoadsAndItsBackTypeDecidesTheBackKey() throws Exception {
        AskWebActivity activity = Robolectric.buildActivity(AskWebActivity.class).setup().get();
        assertEquals("请假", ((TextView) activity.findViewById(R.id.mTitleTextView)).getText().toString());
        X5WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(MethodCode.KQGLQJQJ_URL, shadow.getLastLoadedUrl());

        // The bridge is fetched under the name the screen registered; a different name would give
        // null and make callPage throw.
        Object bridge = shadow.getJavascriptInterface("iflyapp");
        callPage(bridge, "setBackButtonType", "1");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idles the main looper so any work the key handler posted has run before the evaluated
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("routerBack();", shadow.getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        // With type 3 the back key closes the screen instead of handing it to the page.
        callPage(bridge, "setBackButtonType", "3");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
