/*
 * Callback for the outcome of asking for the install-unknown-apps permission, split into success
 * and failure.
 */
package com.iflytek.login.base;

/**
 * "安装未知应用"权限的获取结果
 */
public interface InstallPackagePermissionListener {

    void permissionSuccess();

    void permissionFail();
}
