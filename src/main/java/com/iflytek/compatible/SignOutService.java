package com.iflytek.compatible;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Signs the user out of the app, offered through the router.
 */
public interface SignOutService extends IProvider {
    void signOut(SignOutTag tag);
}
