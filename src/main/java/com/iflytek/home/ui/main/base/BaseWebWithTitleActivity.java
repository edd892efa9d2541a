/*
 * Shows an X5WebView under a title bar with a back button and answers the page's file-upload
 * requests with images picked through Matisse. Both chooser hooks store their callback and open
 * the picker under READ_REQUEST_CODE, and onActivityResult hands the picked Uris to the stored
 * callback and clears it. The back key walks the WebView history, except on one fixed forum page
 * where it finishes the activity, as the left title button does. While isUnifiedBacklog is set and
 * progressDialog exists, page load progress shows and hides a loading dialog.
 */
package com.iflytek.home.ui.main.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.base.LogUtils;
import com.iflytek.gesture.GestureManager;
import com.iflytek.home.base.webview.AndroidBug5497Workaround;
import com.iflytek.home.base.webview.X5WebView;
import com.iflytek.iflyapp.dialog.PromptDialog;
import com.iflytek.sign.R;
import com.socks.library.KLog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class BaseWebWithTitleActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Title bar containers. goBackHome is the left button, and its clicks reach onClick.
   */
  public LinearLayout mHeadLayout, goBackHome, mRightBtnView;
  public ImageView imageView;
  public TextView titleText;
  /**
   * Pending upload callbacks, each answered once in onActivityResult and then set to null.
   */
  public ValueCallback<Uri> uploadFile;
  public ValueCallback<Uri[]> uploadFiles;
  public boolean isUnifiedBacklog = false;
  public X5WebView mWebview;
  /**
   * Loading dialog state: 0 means hidden, and 1 means shown until progress reaches 100.
   */
  public int progress = 0;
  public PromptDialog progressDialog = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base);
    mHeadLayout = findViewById(R.id.mHeadLayout);
    imageView = findViewById(R.id.mLeftImageView);
    mWebview = findViewById(R.id.web_view);
    goBackHome = findViewById(R.id.mLeftBtnView);
    mRightBtnView = findViewById(R.id.mRightBtnView);
    goBackHome.setOnClickListener(this);
    titleText = findViewById(R.id.mTitleTextView);
    mWebview.getSettings().setBuiltInZoomControls(false);
    AndroidBug5497Workaround.assistActivity(this);
    mWebview.setFocusable(true);
    mWebview.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Moves focus to the WebView on touch. Returning false still lets the WebView handle the
        // event itself.
        if (!v.hasFocus()) {
          v.requestFocus();
        }
        return false;
      }
    });

    mWebview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int i) {
        if (isUnifiedBacklog && progressDialog != null) {
          // showLoading runs on the first progress below 100 only. For example, 10 shows the
          // dialog and 50 does nothing, and 100 dismisses it and resets progress.
          if (i < 100 && progress == 0) {
            progressDialog.showLoading("");
            progress = 1;
          } else if (i == 100) {
            progressDialog.dismissImmediately();
            progress = 0;
          }
        }
      }

      // Older single-Uri hook. MODE_OPEN limits the pick to one image.
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
        uploadFile = uploadMsg;
        openFileChooseProcess(WebChromeClient.FileChooserParams.MODE_OPEN);
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Every accept type goes to the picker, and the page's mode decides between 1 and 9
        // images. Returning true obliges onActivityResult to answer the callback.
        uploadFiles = filePathCallback;
        openFileChooseProcess(fileChooserParams.getMode());
        return true;
      }
    });
  }

  public void openFileChooseProcess(int mode) {
    KLog.i(mode);
    // Cleared while the picker is open, and onResume sets it back to true.
    GestureManager.getInstance().setCheckActivityResume(false);
    SelectionCreator selectionCreator = Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(new GlideEngine())
            .theme(R.style.Matisse_Zhihu)
            .capture(true)
            .captureStrategy(new CaptureStrategy(false, "com.iflytek.iflyapp.FileProvider"));
    // MODE_OPEN_MULTIPLE allows up to 9 images. Every other mode allows 1.
    if (mode != WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
      selectionCreator.maxSelectable(1);
    } else {
      selectionCreator.maxSelectable(9);
    }
    selectionCreator.forResult(READ_REQUEST_CODE);
  }

  /**
   * Matches the code passed to forResult, which onActivityResult checks before reading a
   * selection.
   */
  private static final int READ_REQUEST_CODE = 42;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The URL is compared by calling equals on the constant, so a null URL never matches the forum
    // page.
    String url = mWebview.getUrl();
    LogUtils.info("返回前一个页面=============" + mWebview.canGoBack());
    //表示按返回键 时的操作
    if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack() && !"http://forum.example/forum.php?mod=guide&view=hot&mobile=2".equals(url)) {
      //后退
      mWebview.goBack();
      //已处理
      return true;
    }
    // The back key finishes the activity when there is no history or when on that URL.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (!mWebview.canGoBack() || "http://forum.example/forum.php?mod=guide&view=hot&mobile=2".equals(url))) {
      // Reached when back has no history or the forum URL is showing. After finishing, the key
      // still passes to the default handling.
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    if (mWebview != null) {
      mWebview.clearCookies(mWebview.getContext());
      mWebview.removeAllViews();
      mWebview.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Only the left title button is registered here, and it closes the activity.
    if (v.getId() == R.id.mLeftBtnView) {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes return early and leave the pending callbacks untouched.
    if (requestCode != READ_REQUEST_CODE) {
      return;
    }
    if (resultCode == RESULT_OK) {
      if (requestCode == READ_REQUEST_CODE) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        Log.d("Matisse", "mSelected: " + mSelected);
        // A null or empty selection leaves both callbacks waiting.
        if (mSelected != null && mSelected.size() != 0) {
          if (uploadFile != null) {
            Log.i("test", "Uri: " + mSelected.get(0).toString());
            uploadFile.onReceiveValue(mSelected.get(0));
            uploadFile = null;
          }
          // Copies every picked Uri into the array, so 4 picks reach the page as a 4-element
          // array.
          if (uploadFiles != null) {
            Uri[] result = new Uri[mSelected.size()];
            mSelected.toArray(result);
            KLog.i(result[0]);
            uploadFiles.onReceiveValue(result);
            uploadFiles = null;
          }
        }
      }
    } else if (resultCode == RESULT_CANCELED) {
      if (uploadFile != null) {
        uploadFile.onReceiveValue(null);
        uploadFile = null;
      }
      if (uploadFiles != null) {
        uploadFiles.onReceiveValue(null);
        uploadFiles = null;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restores the resume-check flag that openFileChooseProcess cleared.
    GestureManager.getInstance().setCheckActivityResume(true);
  }

  @Override
  protected void onPause() {
    if (mWebview != null) {
      KLog.i();
    }
    super.onPause();
  }
}
