/*
 * Startup runs wholly through App; nothing is added here.
 */
package com.iflytek.login;

import com.iflytek.App;

public class LoginApplication extends App {
  @Override
  public void onCreate() {
    super.onCreate();
  }

}
