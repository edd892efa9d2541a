package cn.rongcloud.rce.kit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "cn.rongcloud.rce.kit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "custom";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "3.1.1007";
  public static final String LIBRARY_PACKAGE_NAME = "cn.rongcloud.rce.kit";
}
