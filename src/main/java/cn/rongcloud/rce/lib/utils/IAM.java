package cn.rongcloud.rce.lib.utils;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Who may reach whom: executives are shielded from users who are not executives themselves.
 */
public class IAM {

    /**
     * Whether the current user may contact this user: always for a non-executive, for oneself, and
     * for an executive only when the current user is one too.
     */
    public static boolean granted(String userId, boolean executive) {
        if (!executive) {
            return true;
        }
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        return me != null && (me.isExecutive() || (userId != null && userId.equals(me.getUserId())));
    }

    /**
     * Whether the current user may see an executive's numbers: always for a non-executive, and for
     * an executive when the two are friends or the current user is an executive too.
     */
    public static boolean granted(boolean executive, boolean friend) {
        if (!executive || friend) {
            return true;
        }
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        return me != null && me.isExecutive();
    }
}
