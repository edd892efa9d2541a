/*
 * Application class that wraps the base context with RongConfigurationManager before attaching it
 * and reports sync config as enabled.
 */
package cn.rongcloud.rce.kit;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import io.rong.imkit.RongConfigurationManager;

public class RceApp extends MultiDexApplication {

  private static RceApp app;
  private static String TAG = RceApp.class.getSimpleName();

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(base));
  }

  @Override public void onCreate() {
		super.onCreate();
	}

	protected boolean enableSyncConfig() {
		return true;
	}
}
