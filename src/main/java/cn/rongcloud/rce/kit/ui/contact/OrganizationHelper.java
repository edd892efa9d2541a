package cn.rongcloud.rce.kit.ui.contact;

import java.util.List;

import cn.rongcloud.rce.lib.model.OrganizationPathInfo;

/** Text forms of organization data for the contact screens. */
public class OrganizationHelper {

    /** The names along a path, from the top down, joined by "-" (e.g. "Company-Dept-Team"). */
    public static String getPathString(List<OrganizationPathInfo> pathInfoList) {
        StringBuilder builder = new StringBuilder();
        if (pathInfoList != null) {
            for (OrganizationPathInfo info : pathInfoList) {
                if (builder.length() > 0) {
                    builder.append("-");
                }
                builder.append(info.getName());
            }
        }
        return builder.toString();
    }
}
