/*
 * After a login against the stub server, MainActivity's home tab is selected, and the asset its
 * WebView loaded is copied to a temp file and run in HtmlUnit. The page's requests go through a
 * WebConnection built on HttpURLConnection, and before each script a preprocessor puts an
 * "iflyapp" object on the window whose functions call the real bridge's @JavascriptInterface
 * methods. The script the bridge evaluates on the Robolectric WebView is replayed into the
 * HtmlUnit page, so data goes page to bridge to page. The second test sends back keys through
 * MainActivity and checks the tab change, the toast and the exit.
 */
package com.iflytek.home.ui.main.mainPage.fragment;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.RadioButton;

import com.iflytek.base.SysCode;
import com.iflytek.home.ui.main.webview.WebviewNoTitleActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.WebConnection;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Context;
import org.htmlunit.corejs.javascript.NativeObject;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.NameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.rongcloud.rce.kit.KitLogin;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.MainActivity;
import stubserver.StubServer;

/**
 * The home tab's page (the app's asset) runs in HtmlUnit with the tab's own bridge as "iflyapp":
 * it lists the user's home apps from the gateway, and a tap opens the app through goToUrlPage.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Each test starts its own server; tearDown stops it after the test.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageListsTheHomeAppsAndATapOpensOne() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Selects the home fragment by type, since the manager can hold other tabs' fragments too.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(HomeFragment.class::isInstance).findFirst().get();
        ShadowWebView web = shadowOf(home.mWebview);
        String asset = web.getLastLoadedUrl().replace("file:///android_asset/", "");
        File page = File.createTempFile("home", ".html");
        // HtmlUnit cannot read Android assets, so the page is copied to a temp file and loaded by
        // its file URI.
        try (InputStream in = main.getAssets().open(asset)) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Object bridge = web.getJavascriptInterface("iflyapp");
        try (WebClient browser = new WebClient()) {
            // The page's requests through java.net: HtmlUnit's HttpClient meets the older one Android's jar holds.
            browser.setWebConnection(new WebConnection() {
                @Override
                public WebResponse getResponse(WebRequest request) throws IOException {
                    HttpURLConnection http = (HttpURLConnection) request.getUrl().openConnection();
                    http.setRequestMethod(request.getHttpMethod().name());
                    // The page's extra headers are copied onto the connection one by one.
                    request.getAdditionalHeaders().forEach(http::setRequestProperty);
                    // Only requests with a body switch the connection to output; the body is sent
                    // as UTF-8.
                    if (request.getRequestBody() != null) {
                        http.setDoOutput(true);
                        http.getOutputStream().write(request.getRequestBody().getBytes(StandardCharsets.UTF_8));
                    }
                    List<NameValuePair> headers = new ArrayList<>();
                    // Only the first value of each header is kept; HttpURLConnection gives the
                    // status line under a null name, which String.valueOf turns into "null".
                    http.getHeaderFields().forEach((name, values) -> headers.add(new NameValuePair(String.valueOf(name), values.get(0))));
                    byte[] body = http.getInputStream().readAllBytes();
                    // The response is rebuilt from the body, status and headers; the load time is
                    // given as 0.
                    return new WebResponse(new WebResponseData(body, http.getResponseCode(), http.getResponseMessage(), headers), request, 0);
                }

                @Override
                public void close() {
                }
            });
            // Runs before every script the page loads, so iflyapp is on the window before any
            // script uses it; the source is returned unchanged.
            browser.setScriptPreProcessor((html, source, name, line, element) -> {
                ScriptableObject window = html.getEnclosingWindow().getScriptableObject();
                NativeObject iflyapp = new NativeObject();
                for (Method method : bridge.getClass().getMethods()) {
                    // Only methods marked @JavascriptInterface are exposed, as a WebView exposes
                    // only those.
                    if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    iflyapp.put(method.getName(), iflyapp, new BaseFunction() {
                        @Override
                        public Object call(Context cx, Scriptable scope, Scriptable self, Object[] args) {
                            try {
                                // Every JavaScript argument is passed as its String.valueOf text.
                                method.invoke(bridge, (Object[]) Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
                            } catch (ReflectiveOperationException e) {
                                // A reflection failure fails the test at once, not silently inside
                                // the page.
                                throw new AssertionError(e);
                            }
                            // Bridge calls return nothing to the page; answers arrive later as
                            // evaluated script.
                            return Undefined.instance;
                        }
                    });
                }
                window.put("iflyapp", window, iflyapp);
                return source;
            });
            // The page reads the gateway address from its portal query parameter, here the stub's.
            HtmlPage shown = browser.getPage(page.toURI() + "?portal=" + server.portalUrl());
            // The bridge answers through the WebView, whose script the page runs.
            shadowOf(Looper.getMainLooper()).idle();
            // Replays the bridge's answer, the script it last evaluated on the WebView, in the
            // HtmlUnit page.
            shown.executeJavaScript(web.getLastEvaluatedJavascript());
            // Waits up to 5000 ms for the page's background requests and scripts to finish.
            browser.waitForBackgroundJavaScript(5000);
            // Newlines become spaces, so the user's name and each app name appear in order on one
            // line.
            assertEquals("张三 薪酬查询 会议室预订", shown.getBody().asNormalizedText().replace('\n', ' '));

            for (DomElement row : shown.getElementsByTagName("li")) {
                // Clicks the row whose text is the app name; the page then calls goToUrlPage
                // through the bridge.
                if (row.asNormalizedText().equals("会议室预订")) {
                    row.click();
                }
            }
        }
        // The app page is started from MainActivity, so its shadow is polled for the intent.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewNoTitleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://rooms.example/", opened.getStringExtra("url"));
    }

    /** Back on 发现's news home goes to 首页, where back leaves the app when pressed twice within 2 s. */
    @Test
    public void backOnTheNewsHomeGoesHomeAndTwiceThereLeaves() throws Exception {
        server = StubServer.start();
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("zhangsan", "Zs#2026pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rce_main_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object bridge = shadowOf(((DiscoverFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(DiscoverFragment.class::isInstance).findFirst().get()).mWebview).getJavascriptInterface("iflyapp");
        // Reports the back-button type as the page would on its news home.
        bridge.getClass().getMethod("setBackButtonType", String.class).invoke(bridge, "3");
        back(main);
        // The first back leaves the news home for the home tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rce_main_tab_home)).isChecked());
        back(main);
        // The second back only shows the toast; the activity stays open.
        assertNotNull(KitLogin.findText(ShadowToast.getLatestToast().getView(), "再按一次退出程序."));
        assertFalse(main.isFinishing());
        // This third back comes right after the second, inside the 2 s window, so the app leaves.
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Sends a full down-and-up press and then runs the posted main-looper work, so the result of
     * each press is visible before the next check.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
