package com.iflytek.home.base.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web container of the app's pages: a WebView with JavaScript and DOM storage on, pages
 * kept inside it, and calls into the page that may come from any thread (the JavaScript bridge
 * runs on its own thread).
 */
public class X5WebView extends WebView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }

    /** Opens a page of the app (a file:///android_asset page or a web address). */
    public void loadWebApp(String url) {
        loadUrl(url);
    }

    /** Runs the script in the page on the main thread. */
    public void loadJS(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Runs the script in the page after delayMillis. */
    public void loadJS(final String script, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        }, delayMillis);
    }

    /**
     * Calls function(json) in the named frame of the page, or in the page itself when frame is
     * empty.
     */
    public void loadFrameJavaScript(String frame, String json, String function) {
        if (frame == null || frame.isEmpty()) {
            loadJS(function + "(" + json + ")");
        } else {
            loadJS("window.frames['" + frame + "']." + function + "(" + json + ")");
        }
    }

    /** Drops the cookies the pages set (the user's session with them). */
    public void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
