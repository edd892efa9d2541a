package com.iflytek.compatible;

/**
 * Why the user is signed out.
 */
public enum SignOutTag {
    /**
     * The user signed out.
     */
    RCE_NORMAL,
    /**
     * Another client logged in to the same account.
     */
    RCE_OTHER_CLIENT,
    /**
     * The chat server requires a new login.
     */
    RCE_RE_LOGIN
}
