package com.iflytek.login;

/**
 * A utility class that is used to address fields in pojo's.
 */
public class BR {
  public static final int _all = 0;
}
