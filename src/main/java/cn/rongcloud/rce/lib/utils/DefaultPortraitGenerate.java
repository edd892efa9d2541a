package cn.rongcloud.rce.lib.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * The portrait shown for a user: the own portrait when there is one, otherwise a generated tile
 * with the end of the name. Returned as a Uri string.
 */
public class DefaultPortraitGenerate {

    public static String generateDefaultAvatar(StaffInfo staffInfo) {
        if (staffInfo == null) {
            return "";
        }
        if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            return staffInfo.getPortraitUrl();
        }
        String name = TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias();
        return generateDefaultAvatar(name, staffInfo.getUserId());
    }

    /**
     * The file Uri of the generated tile for this name and id; "" before PortraitUtils.init.
     */
    public static String generateDefaultAvatar(String name, String id) {
        PortraitUtils portraitUtils = PortraitUtils.getInstance();
        if (portraitUtils == null) {
            return "";
        }
        return Uri.fromFile(portraitUtils.defaultPortrait(name, id)).toString();
    }
}
