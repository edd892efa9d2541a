// Stand-in for the portal gateway's per-user settings methodCodes (the session's account): the
// gesture password (B100010067 set, B100010065 get) and its switch (B100010064 set, B100010063 get),
// the unified backlog reminder (B100010040 set, B100010039 get), the attendance repair reminder
// (B100010019 set, B100010018 get), the profile (B100060011: phone, superior, responsibility;
// B100060016 type "01" phone, "02" responsibility), feedback (B100000011, kept) and the default
// home page (B100010012, the login application that the next login returns), the location screen's
// greeting (B100000022), whether a home-page app needs the gesture check (B100010068) and the home
// page's apps (B100010069).
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserSettings {
    private static final String ON = "100";
    private static final String OFF = "101";

    private final Directory directory;
    /** account -> its settings by name (gesturePassword, gestureSwitch, mhcSwitch, repairRemind, remindDay, IfGrzz). */
    private final Map<String, Map<String, String>> settings = new LinkedHashMap<>();
    /** account -> the feedback it sent, each the map the app sent as JSON. */
    final Map<String, List<Map<String, Object>>> feedback = new LinkedHashMap<>();

    UserSettings(Directory directory) {
        this.directory = directory;
    }

    /** The responsibility the account saved (IfGrzz), "" when none. */
    synchronized String responsibility(String account) {
        return settings.containsKey(account) ? settings.get(account).getOrDefault("IfGrzz", "") : "";
    }

    /** The reply to a settings methodCode, or null when the code is not one of them. */
    synchronized Map<String, Object> handle(String methodCode, String account, Map<String, Object> request) {
        Directory.User user = directory.user(account);
        Map<String, String> mine = settings.computeIfAbsent(user.account, k -> new LinkedHashMap<>());
        Map<String, Object> content = new LinkedHashMap<>();
        Map<String, Object> reply = Portal.reply(true, "");
        switch (methodCode) {
            case "B100010063":
                reply.put("content", Integer.parseInt(mine.getOrDefault("gestureSwitch", OFF)));
                return reply;
            case "B100010064": {
                String status = number(request, "status");
                if (!ON.equals(status) && !OFF.equals(status)) {
                    return Portal.reply(false, "状态错误");
                }
                if (ON.equals(status) && !mine.containsKey("gesturePassword")) {
                    return Portal.reply(false, "请先设置手势密码");
                }
                mine.put("gestureSwitch", status);
                return Portal.reply(true, "设置成功");
            }
            case "B100010065":
                content.put("passWord", mine.get("gesturePassword"));
                reply.put("content", content);
                return reply;
            case "B100010067": {
                String password = Portal.text(request, "password");
                if (password.isEmpty()) {
                    return Portal.reply(false, "手势密码不能为空");
                }
                mine.put("gesturePassword", password);
                return Portal.reply(true, "设置成功");
            }
            case "B100010039":
                content.put("mhcSwitch", Integer.parseInt(mine.getOrDefault("mhcSwitch", OFF)));
                reply.put("content", content);
                return reply;
            case "B100010040": {
                String value = number(request, "mhcSwitch");
                if (!ON.equals(value) && !OFF.equals(value)) {
                    return Portal.reply(false, "状态错误");
                }
                mine.put("mhcSwitch", value);
                return Portal.reply(true, "设置成功");
            }
            case "B100010018":
                content.put("isValid", Integer.parseInt("1".equals(mine.get("repairRemind")) ? ON : OFF));
                if (mine.containsKey("remindDay")) {
                    content.put("remindDay", Integer.parseInt(mine.get("remindDay")));
                }
                reply.put("content", content);
                return reply;
            case "B100010019": {
                String day = number(request, "remindTime");
                if (!day.matches("\\d{1,2}") || Integer.parseInt(day) < 1 || Integer.parseInt(day) > 26) {
                    return Portal.reply(false, "提醒日期须在每月1至26日");
                }
                mine.put("repairRemind", "1".equals(Portal.text(request, "remind")) ? "1" : "0");
                mine.put("remindDay", day);
                return Portal.reply(true, "设置成功");
            }
            case "B100060011":
                if (!user.userCode.equalsIgnoreCase(Portal.text(request, "emplid"))) {
                    return Portal.reply(false, "工号与账号不符");
                }
                Directory.User superior = directory.user(directory.supervisors.get(user.account));
                content.put("phone", user.mobile);
                content.put("supervisorName", superior == null ? "" : superior.name);
                content.put("IfGrzz", mine.getOrDefault("IfGrzz", ""));
                reply.put("content", content);
                return reply;
            case "B100060016": {
                String type = Portal.text(request, "type");
                String value = Portal.text(request, "valu");
                if (!user.userCode.equalsIgnoreCase(Portal.text(request, "emplid"))) {
                    return Portal.reply(false, "工号与账号不符");
                } else if ("01".equals(type) && value.matches("\\d{11}")) {
                    user.mobile = value;
                } else if ("02".equals(type) && value.length() <= 50) {
                    mine.put("IfGrzz", value);
                } else {
                    return Portal.reply(false, "修改内容不符合要求");
                }
                return Portal.reply(true, "修改成功");
            }
            case "B100000011": {
                Map<String, Object> sent;
                try {
                    sent = StubServer.GSON.fromJson(Portal.text(request, "feedback"),
                            new TypeToken<Map<String, Object>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    sent = null;
                }
                if (sent == null || !user.account.equalsIgnoreCase(Portal.text(sent, "createDomain"))
                        || Portal.text(sent, "content").isEmpty()) {
                    return Portal.reply(false, "反馈内容不完整");
                }
                feedback.computeIfAbsent(user.account, k -> new ArrayList<>()).add(sent);
                return Portal.reply(true, "反馈成功");
            }
            case "B100000022": {
                // The location screen's greeting: the user by name and the time of day, then the service's notice.
                Map<String, Object> service = directory.attendanceService;
                int hour = java.time.LocalTime.now().getHour();
                content.put("status", Portal.text(service, "status"));
                content.put("value", "<b>" + user.name + "</b>，" + (hour < 12 ? "上午好" : hour < 18 ? "下午好" : "晚上好")
                        + "！<br/>" + Portal.text(service, "notice"));
                content.put("giftSwitch", Boolean.TRUE.equals(service.get("giftSwitch")));
                content.put("wordSwitch", Boolean.TRUE.equals(service.get("wordSwitch")));
                reply.put("content", content);
                return reply;
            }
            case "B100010068":
                // Whether the home page's app opens only after the gesture check.
                for (Map<String, Object> app : directory.homeApps) {
                    if (Portal.text(app, "appId").equals(Portal.text(request, "appId"))) {
                        reply.put("content", Boolean.TRUE.equals(app.get("gestureCheck")));
                        return reply;
                    }
                }
                return Portal.reply(false, "应用不存在");
            case "B100010069": {
                // The home page's apps, each with what its row hands to the bridge's goToUrlPage.
                List<Object> apps = new ArrayList<>();
                for (Map<String, Object> app : directory.homeApps) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String name : new String[]{"appId", "appName", "appLoadType", "url", "param"}) {
                        row.put(name, Portal.text(app, name));
                    }
                    row.put("pwdStatus", false);
                    apps.add(row);
                }
                reply.put("content", apps);
                return reply;
            }
            case "B100010012": {
                String appId = Portal.text(request, "loginAppId");
                reply = new LinkedHashMap<>();
                boolean allowed = appId.isEmpty() || ("," + user.authApplication + ",").contains("," + appId + ",");
                if (allowed) {
                    user.loginApplication = appId;
                }
                reply.put("success", allowed);
                reply.put("msgInfo", allowed ? "设置成功" : "没有该应用的权限");
                return reply;
            }
            default:
                return null;
        }
    }

    /** A value the app may send as a number (Gson reads it back as 100.0) or as text. */
    private static String number(Map<String, Object> request, String name) {
        Object value = request.get(name);
        return value instanceof Number ? String.valueOf(((Number) value).intValue()) : Portal.text(request, name);
    }
}
