package com.iflytek.compatible;

/**
 * Why the user is signed out.
 */
public enum SignOutTag {
    /**
     * The chat server requires a new login.
     */
    RCE_RE_LOGIN
}
