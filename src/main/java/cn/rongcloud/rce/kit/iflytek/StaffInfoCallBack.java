/*
 * Looks up the user's staff record in the local database and returns the portrait generated for it
 * by DefaultPortraitGenerate.
 */
package cn.rongcloud.rce.kit.iflytek;

import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

public class StaffInfoCallBack implements com.iflytek.compatible.StaffInfoCallBack {
    @Override
    public String getPortraitUrlById(String userId) {
        StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(userId);
        return DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
    }
}
