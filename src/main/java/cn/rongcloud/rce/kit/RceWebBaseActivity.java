/*
 * Shows a web page in a RongWebView. onCreate configures the view, loads the URL from the "url"
 * extra or else from the intent's data, and sets up the action bar. Three inner handlers share
 * mPrevUrl, mProgressBar and mWebViewTitle with the activity. The WebViewClient tracks the last
 * URL loaded and sends links that aren't http or https to other apps; the WebChromeClient drives
 * the progress bar and title; the DownloadListener hands downloads to a VIEW intent. The back key
 * steps through page history before leaving the activity.
 */
package cn.rongcloud.rce.kit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.socks.library.KLog;

import io.rong.common.RongWebView;
import io.rong.imkit.RongBaseActivity;

public class RceWebBaseActivity extends RongBaseActivity {
    private static final String TAG = "RceWebBaseActivity";
    /**
     * May be null if the layout lacks the title view, which is why every use checks it.
     */
    protected TextView mWebViewTitle;
    private RongWebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * The last URL this activity loaded itself. While it is null, shouldOverrideUrlLoading loads
     * any link in place.
     */
    private String mPrevUrl;
    private OnTitleReceivedListener onTitleReceivedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(io.rong.imkit.R.layout.rc_ac_webview);
        Intent intent = getIntent();

        mWebView = (RongWebView)findViewById(io.rong.imkit.R.id.rc_webview);
        mProgressBar = (ProgressBar)findViewById(io.rong.imkit.R.id.rc_web_progressbar);
        mWebViewTitle = (TextView)findViewById(io.rong.imkit.R.id.rc_action_bar_title);

        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Pinch zoom stays enabled through the built-in controls, while the on-screen zoom buttons
        // are hidden on versions above HONEYCOMB.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebViewClient(new RongWebviewClient());
        mWebView.setWebChromeClient(new RongWebChromeClient());
        mWebView.setDownloadListener(new RongWebViewDownLoadListener());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // The "url" extra takes precedence over intent data; with neither, nothing is loaded and
        // mPrevUrl stays null.
        String weburl = intent.getStringExtra("url");
        Uri uri = intent.getData();
        if (weburl != null) {
            mPrevUrl = weburl;
            mWebView.loadUrl(weburl);
            String tilte = intent.getStringExtra("title");
            // A non-empty title set here is kept, because onReceivedTitle only fills the title
            // view when it is empty.
            if (mWebViewTitle != null && !TextUtils.isEmpty(tilte)) {
                mWebViewTitle.setText(tilte);
            }
        } else if (uri != null) {
            mPrevUrl = uri.toString();
            mWebView.loadUrl(uri.toString());
        }
        onCreateActionbar(new ActionBar());
    }

    public void setOnTitleReceivedListener(OnTitleReceivedListener onTitleReceivedListener) {
        this.onTitleReceivedListener = onTitleReceivedListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps to the previous page while history exists; only on the first page does the
        // default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnTitleReceivedListener {
        void onTitleReceived(String title);
    }

    private class RongWebViewDownLoadListener implements DownloadListener {
        private RongWebViewDownLoadListener() {
        }

        /**
         * The VIEW intent is started only when checkIntent finds an activity for it. A file URL
         * ending in .txt also closes this activity after the handoff.
         */
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (RceWebBaseActivity.this.checkIntent(RceWebBaseActivity.this, intent)) {
                RceWebBaseActivity.this.startActivity(intent);
                if (uri.getScheme().equals("file") && uri.toString().endsWith(".txt")) {
                    RceWebBaseActivity.this.finish();
                }
            }

        }
    }

    private class RongWebChromeClient extends WebChromeClient {
        private RongWebChromeClient() {
        }

        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again if hidden and sets its
            // progress, so each new page load brings it back.
            if (newProgress == 100) {
                RceWebBaseActivity.this.mProgressBar.setVisibility(View.GONE);
            } else {
                if (RceWebBaseActivity.this.mProgressBar.getVisibility() == View.GONE) {
                    RceWebBaseActivity.this.mProgressBar.setVisibility(View.VISIBLE);
                }

                RceWebBaseActivity.this.mProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            // The page title fills the view only while it is empty, so the first title shown
            // sticks. The listener, if one is set, still receives every title.
            if (RceWebBaseActivity.this.mWebViewTitle != null && TextUtils.isEmpty(RceWebBaseActivity.this.mWebViewTitle.getText())) {
                RceWebBaseActivity.this.mWebViewTitle.setText(title);
            }

            if (RceWebBaseActivity.this.onTitleReceivedListener != null) {
                RceWebBaseActivity.this.onTitleReceivedListener.onTitleReceived(title);
            }

        }

        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // The isFinishing check keeps a window close that arrives during shutdown from calling
            // finish a second time.
            if (!RceWebBaseActivity.this.isFinishing()) {
                RceWebBaseActivity.this.finish();
            }

        }
    }

    private class RongWebviewClient extends WebViewClient {
        private RongWebviewClient() {
        }

        /**
         * Returning false lets the WebView load the URL itself; returning true means this method
         * handled it. A link to the same URL as mPrevUrl returns false. Another http or https link
         * is recorded and loaded by hand. A link with another scheme, such as tel:, goes to a VIEW
         * intent, and if no app handles it the error is logged and the page stays.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (RceWebBaseActivity.this.mPrevUrl != null) {
                if (RceWebBaseActivity.this.mPrevUrl.equals(url)) {
                    return false;
                }

                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    RceWebBaseActivity.this.mPrevUrl = url;
                    RceWebBaseActivity.this.mWebView.loadUrl(url);
                    return true;
                }

                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                try {
                    RceWebBaseActivity.this.startActivity(i);
                } catch (Exception e) {
                    KLog.i("RceWebBaseActivity","not apps install for this intent =" + e.toString());
                    KLog.i("RceWebBaseActivity", "RongWebviewClient", e);
                }

                return true;
            } else {
                // With no previous URL, any scheme is recorded and loaded inside the WebView.
                RceWebBaseActivity.this.mPrevUrl = url;
                RceWebBaseActivity.this.mWebView.loadUrl(url);
                return true;
            }
        }

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The rc_open_https_certificate boolean resource decides. When it is true, a dialog
            // lets the user proceed or cancel the load. When it is false, the load is cancelled
            // without asking.
            if (RceWebBaseActivity.this.getResources().getBoolean(io.rong.imkit.R.bool.rc_open_https_certificate)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RceWebBaseActivity.this);
                builder.setMessage(io.rong.imkit.R.string.rc_notification_error_ssl_cert_invalid);
                builder.setPositiveButton(io.rong.imkit.R.string.rc_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(io.rong.imkit.R.string.rc_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            } else {
                handler.cancel();
            }

        }
    }

    /**
     * Returns true when at least one activity matches the intent; a flags value of 0 adds no match
     * filters.
     */
    public boolean checkIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

}
