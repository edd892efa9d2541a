/*
 * Hosts an X5WebView in a title-less layout and answers a page's file-upload requests with images
 * picked through Matisse. A page's chooser request stores its callback in uploadFile or
 * uploadFiles. It then either opens a bill-picture screen or the Matisse picker, both started for
 * result under READ_REQUEST_CODE. onActivityResult hands the chosen Uris to whichever callback is
 * stored and clears it. While isUnifiedBacklog is set and progressDialog exists, page load
 * progress shows and hides a loading dialog. A connectivity receiver, once registered, lifts
 * blocked network loads and reloads the page when a connection appears, and onPause unregisters
 * it.
 */
package com.iflytek.home.ui.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iflytek.gesture.GestureManager;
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

public class BaseWebActivity extends AppCompatActivity {
  public WebChromeClient webChromeClient;
  /**
   * Pending upload callbacks, held from the chooser opening until onActivityResult. Each is
   * answered once and then set to null, so a later result cannot reach a request the page has
   * already had answered.
   */
  public ValueCallback<Uri> uploadFile;
  public ValueCallback<Uri[]> uploadFiles;
  /**
   * Set together with progressDialog to make page loads show a loading dialog.
   */
  public boolean isUnifiedBacklog = false;
  public X5WebView mWebview;
  /**
   * Loading dialog state: 0 means no dialog is shown, and 1 means showLoading was called and the
   * next progress of 100 dismisses it.
   */
  public int progress = 0;
  public PromptDialog progressDialog = null;
  /**
   * One request code serves the Matisse picker and both bill picture screens, so a single result
   * branch handles all three.
   */
  public static final int READ_REQUEST_CODE = 42;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_basenotitle);
    mWebview = findViewById(R.id.web_view);
    mWebview.getSettings().setBuiltInZoomControls(false);
    X5WebView.setWebContentsDebuggingEnabled(false);
    webChromeClient = new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int i) {
        if (isUnifiedBacklog && progressDialog != null) {
          // Shows the dialog only once per load. For progress 10, 40 and 70, showLoading runs at
          // 10 because progress becomes 1. Reaching 100 dismisses it and resets progress to 0 for
          // the next load.
          if (i < 100 && progress == 0) {
            progressDialog.showLoading("");
            progress = 1;
          } else if (i == 100) {
            progressDialog.dismissImmediately();
            progress = 0;
          }
        }
      }

      // This is not an override. It handles the older single-Uri hook, so uploadFile is answered
      // with one Uri, and passing MODE_OPEN limits the pick to one image.
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
        Log.i("test", "openFileChooser 3");
        uploadFile = uploadMsg;
        openFileChooseProcess(WebChromeClient.FileChooserParams.MODE_OPEN);
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
        uploadFiles = filePathCallback;
        KLog.i("fileChooserParams 4 = " + fileChooserParams.getMode());
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String tempString = "";
        int length = acceptTypes.length;
        for (int i = 0; i < length; i++) {
          tempString = tempString + acceptTypes[i];
        }
        // "hcp" is tested before "zs", so a string holding both opens the train picture screen.
        if (tempString.contains("hcp")) {
          ARouter.getInstance().build("/iflyapp/BillPictureTrainActivity").navigation(BaseWebActivity.this, READ_REQUEST_CODE);
        } else if (tempString.contains("zs")) {
          ARouter.getInstance().build("/iflyapp/BillPictureInvoiceActivity").navigation(BaseWebActivity.this, READ_REQUEST_CODE);
        } else {
          // Any other accept type falls back to the image picker, sized by the page's chooser
          // mode.
          openFileChooseProcess(fileChooserParams.getMode());
        }
        // Returning true tells the WebView the callback will be answered, so onActivityResult must
        // call it later or the page's chooser stays pending.
        return true;
      }
    };
    mWebview.setWebChromeClient(webChromeClient);
  }


  /**
   * Opens the Matisse picker for images only, with camera capture stored through the given
   * FileProvider authority. The picker result arrives in onActivityResult under READ_REQUEST_CODE.
   */
  public void openFileChooseProcess(int mode) {
    // Clears the GestureManager resume-check flag while the picker is open, and onResume sets it
    // back to true.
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

  @Override
  protected void onDestroy() {
    // Clears cookies and detaches child views before destroying the WebView. The null check skips
    // teardown when the view was never found.
    if (mWebview != null) {
      mWebview.clearCookies(mWebview.getContext());
      mWebview.removeAllViews();
      mWebview.destroy();
    }
    super.onDestroy();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    KLog.i(GestureManager.getInstance().isCheckActivityResume());
    super.onActivityResult(requestCode, resultCode, data);
    // Results for other request codes return early and never touch the upload callbacks.
    if (requestCode != READ_REQUEST_CODE) {
      return;
    }
    if (resultCode == RESULT_OK) {
      if (requestCode == READ_REQUEST_CODE) {
        List<Uri> mSelected = Matisse.obtainResult(data);
        Log.d("Matisse", "mSelected: " + mSelected);
        // A null or empty selection leaves both callbacks pending.
        if (mSelected != null && mSelected.size() != 0) {
          // The single-Uri callback gets only the first pick, while the array callback gets all of
          // them. For example, 3 picked images give uploadFile the first Uri and uploadFiles a
          // 3-element array.
          if (uploadFile != null) {
            Log.i("test", "Uri: " + mSelected.get(0).toString());
            uploadFile.onReceiveValue(mSelected.get(0));
            uploadFile = null;
          }
          if (uploadFiles != null) {
            Uri[] result = new Uri[mSelected.size()];
            mSelected.toArray(result);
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
    if (mWebview != null) {
      boolean blockNetworkLoads = mWebview.getSettings().getBlockNetworkLoads();
      if (blockNetworkLoads) {
        GestureManager.getInstance().isCheckActivityResume();
      }
    }
    super.onResume();
    KLog.i();
    // Sets the resume-check flag back to true after super.onResume, undoing the change made in
    // openFileChooseProcess.
    GestureManager.getInstance().setCheckActivityResume(true);
  }

  @Override
  protected void onPause() {
    if (mWebview != null) {
      KLog.i();
    }
    // The flag guards this call, because unregistering a receiver that is not registered throws
    // IllegalArgumentException.
    if (netReceiverIsRegistered) {
      unregisterReceiver(netReceiver);
      netReceiverIsRegistered = false;
    }
    super.onPause();
  }

  /**
   * Tracks whether netReceiver is registered. reloadByReceiver, onPause and the receiver itself
   * all read or reset it.
   */
  boolean netReceiverIsRegistered = false;

  /**
   * Registers netReceiver for connectivity changes, at most once while the flag is false.
   */
  private void reloadByReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    if (!netReceiverIsRegistered) {
      registerReceiver(netReceiver, intentFilter);
      netReceiverIsRegistered = true;
    }
  }

  BroadcastReceiver netReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Acts only once the active network is connected or connecting. It then lifts the WebView's
      // network block, reloads the page and unregisters itself, so the reload happens once.
      // Disconnected broadcasts leave it waiting.
      if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isConnected = (info != null && info.isConnectedOrConnecting()) ? true : false;
        KLog.i(isConnected);
        if (isConnected) {
          mWebview.getSettings().setBlockNetworkLoads(false);
          mWebview.reload();
          unregisterReceiver(this);
          netReceiverIsRegistered = false;
          KLog.i();
        }
      }
    }
  };
}
