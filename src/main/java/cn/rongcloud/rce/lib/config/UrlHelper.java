package cn.rongcloud.rce.lib.config;

import java.util.List;

/**
 * Picks the address to use from a configured list of server addresses.
 */
public class UrlHelper {
    /**
     * The first non-empty address, or "" when the list has none.
     */
    public static String getConfigUrl(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (url != null && url.trim().length() > 0) {
                    return url.trim();
                }
            }
        }
        return "";
    }
}
