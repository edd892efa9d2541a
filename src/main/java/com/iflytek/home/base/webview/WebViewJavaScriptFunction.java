package com.iflytek.home.base.webview;

/**
 * The object a screen adds to its page as "iflyapp". Each screen declares the methods its page
 * calls (annotated with @JavascriptInterface); onJsFunctionCalled takes a plain message.
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
