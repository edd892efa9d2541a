/*
 * Screen with no layout that asks for permission to install unknown apps and reports the outcome
 * through the static sListener. On API 26 and up it requests the permission at once; a grant
 * counts only when canRequestPackageInstalls also agrees. If that fails, a dialog offers to open
 * the system settings page for this package, and the result of that page is checked again in
 * onActivityResult. Every path that reports a result also finishes the screen, and onDestroy
 * clears sListener so a finished screen holds no listener.
 */
package com.iflytek.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.iflytek.iflyapp.alertview.AlertView;
import com.iflytek.iflyapp.alertview.OnItemClickListener;
import com.iflytek.login.base.InstallPackagePermissionListener;

/**
 * "安装未知应用"权限获取工具类
 */
public class InstalPackagePermissionActivity extends AppCompatActivity {
  // 设置权限
  public static final int INSTALL_PACKAGES_REQUESTCODE = 1;
  private AlertView mAlertDialog;
  /**
   * Static so a caller can set it before this screen starts; it is shared by all instances and
   * reset to null in onDestroy.
   */
  public static InstallPackagePermissionListener sListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Below API 26 the screen closes without calling the listener, so a caller hears neither
    // success nor failure there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES, }, INSTALL_PACKAGES_REQUESTCODE);
    } else {
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case INSTALL_PACKAGES_REQUESTCODE: {
        // The check needs both the runtime grant and canRequestPackageInstalls; a grant alone
        // still leads to the settings dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
          if (null != sListener) {
            sListener.permissionSuccess();
          }
          this.finish();
        } else {
          showDialog();
        }
        break;
      }
      default:
        break;
    }
  }
  /**
   * Turns full-width characters into half-width ones: U+3000 becomes a space, and each char from
   * U+FF01 to U+FF5E moves down by 65248, so 'Ａ' (65313) becomes 'A' (65). All other chars pass
   * through unchanged.
   */
  private String toDBC(String input) {
    char[] c = input.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == '\u3000') {
        c[i] = ' ';
      } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
        c[i] = (char) (c[i] - 65248);
      }
    }
    String returnString = new String(c);
    return returnString;
  }
  // 提示用户设置开启未知应用安装，若选择跳转，否取消并结束页面
  private void showDialog() {
    AlertView.Builder builder = new AlertView.Builder()
            .setContext(this)
            .setStyle(AlertView.Style.Alert)
            .setTitle(getString(R.string.tips))
            .setMessage(toDBC(getString(R.string.install_package_permission_tips)))
            .setDestructive(getString(R.string.cancel), getString(R.string.set))
            .setOnItemClickListener(new OnItemClickListener() {
              @Override
              public void onItemClick(Object o, int position) {
                // Position 1 opens the settings page; any other position reports failure. The
                // dialog is dismissed in both cases.
                if (position == 1) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startInstallPermissionSettingActivity();
                  }
                } else {
                  if (null != sListener) {
                    sListener.permissionFail();
                    InstalPackagePermissionActivity.this.finish();
                  }
                }
                if (o instanceof AlertView) {
                  ((AlertView) o).dismiss();
                }
              }
            });
    mAlertDialog = new AlertView(builder);
    // Not cancelable, so the user must pick one of the two buttons and the screen cannot be left
    // without a choice.
    mAlertDialog.setCancelable(false);
    mAlertDialog.show();
  }

  // 跳转至设置界面开启未知应用安装权限
  private void startInstallPermissionSettingActivity() {
    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    // The "package:" URI points the settings page at this app's own entry.
    Uri packageURI = Uri.parse("package:" + getPackageName());
    intent.setData(packageURI);
    // Reuses INSTALL_PACKAGES_REQUESTCODE so onActivityResult can tell this return apart from
    // other results.
    startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result code from the settings page is ignored; success is judged only by asking
    // PackageManager again.
    if (requestCode == INSTALL_PACKAGES_REQUESTCODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && getPackageManager().canRequestPackageInstalls()) {
      if (null != sListener) {
        sListener.permissionSuccess();
      }
    } else {
      if (null != sListener) {
        sListener.permissionFail();
      }
    }
    // Finishes on every path, whether or not a listener was set.
    this.finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    sListener = null;
  }
}
