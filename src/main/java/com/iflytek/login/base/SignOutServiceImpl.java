/*
 * Exposes logout to other modules as a router-registered service: each of three sign-out tags is
 * translated to the matching ExitReason and passed to the shared LoginTaskManager's exit, which
 * performs the whole teardown.
 */
package com.iflytek.login.base;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;

import com.iflytek.compatible.SignOutService;
import com.iflytek.compatible.SignOutTag;

@Route(path = "/iflyapp_login/SignOutService")
public class SignOutServiceImpl implements SignOutService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void signOut(SignOutTag tag) {
        // Any other tag is ignored and nothing is logged out.
        switch (tag)
        {
            case RCE_NORMAL:
                LoginTaskManager.getInstance().exit(ExitReason.RCE_NORMAL);
                break;
            case RCE_RE_LOGIN:
                LoginTaskManager.getInstance().exit(ExitReason.RCE_RE_LOGIN);
                break;
            case RCE_OTHER_CLIENT:
                LoginTaskManager.getInstance().exit(ExitReason.RCE_OTHER);
                break;
            default:
                break;
        }
    }
}
