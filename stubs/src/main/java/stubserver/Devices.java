// Stand-in for the portal gateway's device methodCodes: whether a phone is new to the account
// (B100010058), its verification by a code sent to the staff member's phone or mail (B100010055,
// B100010056, B100010057; the code is "sent" by printing it), the device then registered
// (B100010060), and the account's device list (B100010061) with removal (B100010062); the offline
// notice (B100010059) tells a phone that the account has since logged in on another one.
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Devices {
    private final Directory directory;
    private final SecureRandom random = new SecureRandom();
    /** account -> its devices {id, name, loginTime, phoneId}. */
    private final Map<String, List<Map<String, Object>>> devices = new LinkedHashMap<>();
    /** account -> the verification code last sent. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    /** account -> the phone it last logged in on (its first phone, then each B100010060). */
    private final Map<String, String> lastPhone = new LinkedHashMap<>();
    private int nextId = 1;

    Devices(Directory directory) {
        this.directory = directory;
    }

    /** The reply to a device methodCode, or null when the code is not one of them. */
    synchronized Map<String, Object> handle(String methodCode, String account, Map<String, Object> request) {
        Directory.User user = directory.user(account);
        List<Map<String, Object>> mine = devices.computeIfAbsent(user.account, k -> new ArrayList<>());
        String phoneId = Portal.text(request, "phoneId");
        Map<String, Object> reply;
        switch (methodCode) {
            case "B100010058":
                // The account's first phone is taken as its own; any other must be verified.
                if (mine.isEmpty()) {
                    add(mine, phoneId, "");
                    lastPhone.put(user.account, phoneId);
                }
                reply = Portal.reply(true, "");
                reply.put("content", find(mine, phoneId) == null);
                return reply;
            case "B100010055":
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("telphone", user.mobile.substring(0, 3) + "****" + user.mobile.substring(7));
                content.put("rightTelphone", user.userCode.equalsIgnoreCase(Portal.text(request, "emplCode")));
                content.put("token", Portal.text(request, "token"));
                reply = Portal.reply(true, "");
                reply.put("content", content);
                return reply;
            case "B100010056":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(user.account, code);
                String dest = "1".equals(Portal.text(request, "sendType")) ? user.mobile : user.email;
                System.out.println("[stubserver] verification code for " + user.account + " to " + dest + ": " + code);
                return Portal.reply(true, "验证码已发送");
            case "B100010057":
                boolean right = Portal.text(request, "code").equals(codes.get(user.account));
                if (right) {
                    codes.remove(user.account);
                }
                return Portal.reply(right, right ? "验证成功" : "验证码错误");
            case "B100010060":
                Map<String, Object> device = find(mine, phoneId);
                if (device == null) {
                    add(mine, phoneId, Portal.text(request, "name"));
                } else {
                    device.put("loginTime", now());
                }
                lastPhone.put(user.account, phoneId);
                return Portal.reply(true, "");
            case "B100010061":
                reply = Portal.reply(true, "");
                reply.put("content", mine);
                return reply;
            case "B100010062":
                boolean removed = mine.removeIf(d -> d.get("id").equals(Portal.text(request, "id")));
                return Portal.reply(removed, removed ? "删除成功" : "设备不存在");
            default:
                return null;
        }
    }

    /** B100010059: content, a notice when the account last logged in on a phone other than this one, else "". */
    synchronized Map<String, Object> offlineNotice(String account, String phoneId) {
        Directory.User user = directory.user(account);
        if (user == null) {
            return Portal.reply(false, "账号不存在");
        }
        Map<String, Object> other = lastPhone.containsKey(user.account) && !lastPhone.get(user.account).equals(phoneId)
                ? find(devices.get(user.account), lastPhone.get(user.account)) : null;
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("content", other == null ? ""
                : "您的账号于" + other.get("loginTime") + "在另一台设备（" + other.get("name") + "）上登录，您已被迫下线");
        return reply;
    }

    private void add(List<Map<String, Object>> mine, String phoneId, String name) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", String.valueOf(nextId++));
        device.put("name", name);
        device.put("loginTime", now());
        device.put("phoneId", phoneId);
        mine.add(device);
    }

    private static Map<String, Object> find(List<Map<String, Object>> mine, String phoneId) {
        for (Map<String, Object> device : mine) {
            if (device.get("phoneId").equals(phoneId)) {
                return device;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
