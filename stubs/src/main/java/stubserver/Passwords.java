// Stand-in for the portal gateway's password methodCodes, which carry no session token: a lost
// password found again by account and job number (B100010023), a code sent to the staff member's
// phone or mail (B100010024; "sent" into the outbox that the server keeps per address), the code
// checked (B100010025) and the new password set (B100010026); a password changed with the old one
// (B100010027) and a password checked (B100060005).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Passwords {
    private final Directory directory;
    private final SecureRandom random = new SecureRandom();
    /** verify token of B100010023 -> {account, the code last sent, whether it was checked}. */
    private final Map<String, String[]> recoveries = new LinkedHashMap<>();
    /** phone number or mail address -> the messages sent to it, oldest first. */
    final Map<String, List<String>> outbox = new LinkedHashMap<>();

    Passwords(Directory directory) {
        this.directory = directory;
    }

    /** The reply to a password methodCode, or null when the code is not one of them. */
    synchronized Map<String, Object> handle(String methodCode, Map<String, Object> request) {
        switch (methodCode) {
            case "B100010023": {
                Directory.User user = directory.user(Portal.text(request, "account"));
                if (user == null || !user.userCode.equalsIgnoreCase(Portal.text(request, "emplCode"))) {
                    return Portal.reply(false, "域账号或工号错误");
                }
                String token = Long.toHexString(random.nextLong());
                recoveries.put(token, new String[]{user.account, null, null});
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("rightTelphone", user.mobile != null && !user.mobile.isEmpty());
                content.put("telphone", user.mobile);
                content.put("token", token);
                Map<String, Object> reply = Portal.reply(true, "");
                reply.put("content", content);
                return reply;
            }
            case "B100010024": {
                String[] recovery = recovery(request);
                if (recovery == null) {
                    return Portal.reply(false, "验证已失效，请重新找回密码");
                }
                Directory.User user = directory.user(recovery[0]);
                // The code goes to the address the staff record holds, whatever the app shows.
                String dest = "1".equals(Portal.text(request, "sendType")) ? user.mobile : user.email;
                recovery[1] = String.format("%06d", random.nextInt(1000000));
                recovery[2] = null;
                outbox.computeIfAbsent(dest, k -> new ArrayList<>()).add("您的验证码为" + recovery[1]);
                return Portal.reply(true, "验证码已发送");
            }
            case "B100010025": {
                String[] recovery = recovery(request);
                if (recovery == null || recovery[1] == null || !recovery[1].equals(Portal.text(request, "code"))) {
                    return Portal.reply(false, "验证码错误");
                }
                recovery[2] = "checked";
                return Portal.reply(true, "验证成功");
            }
            case "B100010026": {
                String[] recovery = recovery(request);
                String password = base64(Portal.text(request, "pwd"));
                if (recovery == null || recovery[2] == null) {
                    return Portal.reply(false, "验证已失效，请重新找回密码");
                }
                if (password == null || password.isEmpty()) {
                    return Portal.reply(false, "新密码不能为空");
                }
                recoveries.values().remove(recovery);
                directory.user(recovery[0]).password = password;
                return Portal.reply(true, "密码重置成功");
            }
            case "B100010027": {
                Directory.User user = directory.user(Portal.text(request, "account"));
                String password = base64(Portal.text(request, "pwd"));
                if (user == null || !user.password.equals(base64(Portal.text(request, "pwdOld")))) {
                    return Portal.reply(false, "原密码错误");
                }
                if (password == null || password.isEmpty()) {
                    return Portal.reply(false, "新密码不能为空");
                }
                user.password = password;
                return Portal.reply(true, "密码修改成功");
            }
            case "B100060005": {
                Directory.User user = directory.user(Portal.text(request, "userAccount"));
                String password = Portal.decrypt(Portal.text(request, "password"), directory.checkPasswordKey);
                boolean right = user != null && user.password.equals(password);
                return Portal.reply(right, right ? "验证成功" : "密码错误");
            }
            default:
                return null;
        }
    }

    /** The recovery that the request's verifyToken opened, if it is for the account and job number sent. */
    private String[] recovery(Map<String, Object> request) {
        String[] recovery = recoveries.get(Portal.text(request, "verifyToken"));
        Directory.User user = recovery == null ? null : directory.user(recovery[0]);
        if (user == null || !user.account.equalsIgnoreCase(Portal.text(request, "account"))
                || !user.userCode.equalsIgnoreCase(Portal.text(request, "emplCode"))) {
            return null;
        }
        return recovery;
    }

    private static String base64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
