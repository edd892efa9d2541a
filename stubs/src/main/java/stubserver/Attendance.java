// Stand-in for the attendance server behind SignApiFactory (SignApiFactory.SIGN_IP + method name):
// the attendance user, the position check against the attendance areas (kaoqin Client001), the
// check-in there (Client004: sign-in then sign-out, recorded) and the day's notes (Client005), face and
// voice registration results, the password confirmation, leave types, off types, leave applications
// and the report of the leave taken (sickLeave),
// attendance exceptions (days signed in but not out) and their handling, and the list of them, and the
// record page's list of the user's check-ins (getSignRecordList). The session is the portal gateway's: its token must come with each call.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Attendance {
    /** Minutes until the app checks the position again after a check inside an area. */
    static final String OUT_TIME = "10";

    private final Directory directory;
    private final Portal portal;
    /** account -> time of the last position check inside an area. */
    private final Map<String, String> lastCheckIns = new LinkedHashMap<>();
    /** account -> "face"/"voice" -> registered. */
    private final Map<String, Map<String, Boolean>> registrations = new LinkedHashMap<>();
    private final List<Map<String, Object>> leaves = new ArrayList<>();
    private final List<Map<String, Object>> failures = new ArrayList<>();
    /** Check-ins (Client004): account, area id, time, ResultType, word. */
    private final List<String[]> punches = new ArrayList<>();
    /** exception id -> its handling (exceptionHanding). */
    private final Map<String, Map<String, Object>> handled = new LinkedHashMap<>();
    /** Notes (Client005): account, time, text. */
    private final List<String[]> notes = new ArrayList<>();

    Attendance(Directory directory, Portal portal) {
        this.directory = directory;
        this.portal = portal;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        method = method.substring(method.lastIndexOf('/') + 1);
        Map<String, Object> request = StubServer.readJson(exchange);
        boolean upperCase = method.equals("kaoqin") || method.equals("getUserInfo");
        String token = Portal.text(request, upperCase ? "Token" : "token");
        String account = Portal.text(request, upperCase ? "UserAccount" : "userAccount");
        String sessionAccount = portal.accountOfToken(token);
        Directory.User user = sessionAccount != null && sessionAccount.equalsIgnoreCase(account)
                ? directory.user(account) : null;
        Map<String, Object> reply;
        if (user == null && upperCase) {
            reply = signReply(false, "10100", "");
        } else if (user == null) {
            reply = Portal.reply(false, "token 已失效，请重新登录");
            reply.put("result", "false");
        } else if (method.equals("getUserInfo")) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("AuthID", user.authID);
            content.put("UserID", user.signUserId);
            content.put("UserType", "0");
            content.put("Message", "");
            reply = signReply(true, "0", StubServer.GSON.toJson(content));
        } else if (method.equals("kaoqin")) {
            reply = kaoqin(user, request);
        } else if (method.equals("getLeaveTypeList")) {
            reply = listReply("leaveTypeList", directory.leaveTypes);
        } else if (method.equals("getOffList")) {
            reply = listReply("offList", directory.offTypes);
        } else if (method.equals("leaveBill")) {
            reply = leaveBill(user, request);
        } else if (method.equals("sickLeave")) {
            reply = sickLeave(user, request);
        } else if (method.equals("exceptionHanding")) {
            reply = exceptionHanding(user, request);
        } else if (method.equals("getLeaveListByDate")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> leave : leaves) {
                if (user.account.equals(leave.get("account"))) {
                    Map<String, Object> row = new LinkedHashMap<>(leave);
                    row.remove("account");
                    row.put("lastattendancetime", lastCheckIns.getOrDefault(user.account, ""));
                    mine.add(row);
                }
            }
            mine.addAll(exceptions(user));
            reply = listReply("leaveList", mine);
        } else if (method.equals("getSignRecordList")) {
            reply = listReply("recordList", records(user));
        } else {
            reply = Portal.reply(false, "未知的接口: " + method);
            reply.put("result", "false");
        }
        // The record page (an asset, file://) reads the answer too.
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        StubServer.writeJson(exchange, 200, reply);
    }

    /** getSignRecordList, the record page's list: the user's check-ins (Client004), newest first. */
    private List<Map<String, Object>> records(Directory.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] punch : punches) {
            for (Directory.Area area : directory.attendanceAreas) {
                if (punch[0].equals(user.account) && punch[1].equals(area.id)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("time", punch[2]);
                    row.put("areaName", area.name);
                    row.put("resultType", punch[3]);
                    row.put("word", punch[4]);
                    rows.add(0, row);
                }
            }
        }
        return rows;
    }

    synchronized Map<String, Boolean> registrationsOf(String account) {
        return new LinkedHashMap<>(registrations.getOrDefault(account, new LinkedHashMap<>()));
    }

    /** The gateway's B100000016 (SysCode.REGISTERSUCC): content true once a face registration of the account is recorded (Client002). */
    synchronized Map<String, Object> faceRegistered(String account) {
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("content", Boolean.TRUE.equals(registrationsOf(account).get("face")));
        return reply;
    }

    /** kaoqin, by OpeType. */
    private Map<String, Object> kaoqin(Directory.User user, Map<String, Object> request) {
        String opeType = Portal.text(request, "OpeType");
        if (opeType.equals("Client001") || opeType.equals("Client004")) {
            // LngLat is "longitude_latitude", AES-encrypted with the TimeStamp as the key.
            String lngLat = Portal.decrypt(Portal.text(request, "LngLat"), Portal.text(request, "TimeStamp"));
            String[] parts = lngLat == null ? new String[0] : lngLat.split("_");
            if (parts.length != 2) {
                return signReply(false, "10001", "");
            }
            double lng = Double.parseDouble(parts[0]);
            double lat = Double.parseDouble(parts[1]);
            Directory.Area nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (Directory.Area area : directory.attendanceAreas) {
                double distance = metres(lng, lat, area.lng, area.lat);
                if (distance < nearestDistance) {
                    nearest = area;
                    nearestDistance = distance;
                }
            }
            boolean inside = nearest != null && nearestDistance <= nearest.radius;
            String now = now();
            if (opeType.equals("Client004")) {
                return inside ? punch(user, nearest, now, Portal.text(request, "Word")) : signReply(false, "10002", "");
            }
            if (inside) {
                lastCheckIns.put(user.account, now);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("CurrentPosition", inside ? nearest.name : "不在考勤范围内");
            content.put("ServerTime", now);
            content.put("CanAttendance", inside ? "true" : "false");
            content.put("OutTime", OUT_TIME);
            content.put("AttendanceAreaID", nearest == null ? "" : nearest.id);
            return signReply(true, "0", URLEncoder.encode(StubServer.GSON.toJson(content), StandardCharsets.UTF_8));
        } else if (opeType.equals("Client002")) {
            // RegisteredType 0 face, 1 voice; RegisteredResult "0" is a success.
            String kind = "0".equals(Portal.text(request, "RegisteredType")) ? "face" : "voice";
            registrations.computeIfAbsent(user.account, k -> new LinkedHashMap<>())
                    .put(kind, "0".equals(Portal.text(request, "RegisteredResult")));
            return signReply(true, "0", "");
        } else if (opeType.equals("Client011")) {
            Map<String, Object> failure = new LinkedHashMap<>(request);
            failure.remove("Token");
            failures.add(failure);
            return signReply(true, "0", "");
        } else if (opeType.equals("Client005")) {
            String text = Portal.text(request, "Content");
            if (text.trim().isEmpty()) {
                return signReply(false, "10001", "");
            }
            String now = now();
            int rank = 1;
            for (String[] note : notes) {
                rank += note[1].startsWith(now.substring(0, 10)) ? 1 : 0;
            }
            notes.add(new String[]{user.account, now, text});
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("ServerTime", now);
            content.put("Content", "今天第" + rank + "条：" + text);
            return signReply(true, "0", URLEncoder.encode(StubServer.GSON.toJson(content), StandardCharsets.UTF_8));
        } else if (opeType.equals("Client010")) {
            String password = Portal.decrypt(Portal.text(request, "PassWord"), Portal.text(request, "TimeStamp"));
            // SurePwdActivity reads Content as JSON whose Message is "Sucess" (its spelling) when confirmed.
            return user.password.equals(password) ? signReply(true, "0", "{\"Message\":\"Sucess\"}") : signReply(false, "10118", "密码验证失败");
        }
        return signReply(false, "10001", "未知的 OpeType: " + opeType);
    }

    /**
     * kaoqin Client004, the check-in at a position inside an area: the day's first is the sign-in
     * (ResultType 1102, ranked among the area's sign-ins of the day), a later one the sign-out (1103).
     */
    private Map<String, Object> punch(Directory.User user, Directory.Area area, String now, String word) {
        String day = now.substring(0, 10);
        boolean signedIn = false;
        int rank = 1;
        for (String[] punch : punches) {
            if (punch[2].startsWith(day) && punch[0].equals(user.account)) {
                signedIn = true;
            } else if (punch[2].startsWith(day) && punch[1].equals(area.id) && punch[3].equals("1102")) {
                rank++;
            }
        }
        String resultType = signedIn ? "1103" : "1102";
        punches.add(new String[]{user.account, area.id, now, resultType, word});
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("ResultType", resultType);
        content.put("ServerTime", now);
        content.put("Content", signedIn ? "下班打卡成功，" + area.name : "您是今天第" + rank + "位到达" + area.name + "的");
        content.put("Other", word);
        return signReply(true, "0", URLEncoder.encode(StubServer.GSON.toJson(content), StandardCharsets.UTF_8));
    }

    /** leaveBill: records the application; the app closes its form on this exact message. */
    private Map<String, Object> leaveBill(Directory.User user, Map<String, Object> request) {
        String typeId = Portal.text(request, "ftypeid");
        String typeName = null;
        for (Map<String, Object> type : directory.leaveTypes) {
            if (typeId.equals(String.valueOf(type.get("leaveTypeId")))) {
                typeName = String.valueOf(type.get("leaveTypeName"));
            }
        }
        if (typeName == null || Portal.text(request, "fbegindate").isEmpty() || Portal.text(request, "fenddate").isEmpty()) {
            Map<String, Object> reply = Portal.reply(false, "请假类型或日期有误");
            reply.put("result", "false");
            return reply;
        }
        Map<String, Object> leave = new LinkedHashMap<>();
        leave.put("account", user.account);
        leave.put("id", "L" + (leaves.size() + 1));
        leave.put("formType", "0");
        leave.put("date", Portal.text(request, "fbegindate"));
        leave.put("startTime", Portal.text(request, "fbegindate") + " " + Portal.text(request, "fbegintime"));
        leave.put("endTime", Portal.text(request, "fenddate") + " " + Portal.text(request, "fendtime"));
        leave.put("leaveTypeId", typeId);
        leave.put("leaveTypeName", typeName);
        leave.put("leavelength", "");
        leave.put("unittype", "");
        leave.put("checkstate", "0");
        leave.put("reason", Portal.text(request, "freason"));
        leave.put("approver", Portal.text(request, "zxsprnumber"));
        leaves.add(leave);
        Map<String, Object> reply = Portal.reply(true, "请假提交流程成功");
        reply.put("result", "true");
        return reply;
    }

    /**
     * sickLeave: the report of the leave actually taken (requestid, fbeginDate/Time, fendDate/Time),
     * which must lie within the recorded leave; the leave then covers that period.
     */
    private Map<String, Object> sickLeave(Directory.User user, Map<String, Object> request) {
        String start = Portal.text(request, "fbeginDate") + " " + Portal.text(request, "fbeginTime");
        String end = Portal.text(request, "fendDate") + " " + Portal.text(request, "fendTime");
        for (Map<String, Object> leave : leaves) {
            if (user.account.equals(leave.get("account")) && "0".equals(leave.get("formType"))
                    && Portal.text(request, "requestid").equals(leave.get("id"))) {
                boolean within = start.compareTo(String.valueOf(leave.get("startTime"))) >= 0
                        && end.compareTo(String.valueOf(leave.get("endTime"))) <= 0 && start.compareTo(end) < 0;
                Map<String, Object> reply = Portal.reply(within, within ? "销假提交流程成功" : "销假时间不在请假时间内");
                reply.put("result", String.valueOf(within));
                if (within) {
                    leave.put("startTime", start);
                    leave.put("endTime", end);
                    leave.put("reason", Portal.text(request, "fleaveReportReason"));
                }
                return reply;
            }
        }
        Map<String, Object> reply = Portal.reply(false, "请假单不存在");
        reply.put("result", "false");
        return reply;
    }

    /**
     * The user's attendance exceptions, from the check-ins: each day signed in (Client004 1102) but
     * not out, until an exceptionHanding names it; listed with formType 1.
     */
    private List<Map<String, Object>> exceptions(Directory.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] signIn : punches) {
            String day = signIn[2].substring(0, 10);
            boolean signedOut = false;
            for (String[] punch : punches) {
                signedOut |= punch[0].equals(user.account) && punch[2].startsWith(day) && punch[3].equals("1103");
            }
            if (!signIn[0].equals(user.account) || !signIn[3].equals("1102") || signedOut || handled.containsKey("K" + day)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", "K" + day);
            row.put("formType", "1");
            row.put("date", day);
            row.put("startTime", signIn[2].substring(11, 16));
            row.put("endTime", "");
            row.put("leaveTypeId", "");
            row.put("leaveTypeName", "下班未打卡");
            row.put("leavelength", "");
            row.put("unittype", "");
            row.put("lastattendancetime", signIn[2]);
            row.put("checkstate", "0");
            rows.add(row);
        }
        return rows;
    }

    /** exceptionHanding: the handling of one of the user's exceptions (fattendanceid), with its reason, kept; the exception is then settled. */
    private Map<String, Object> exceptionHanding(Directory.User user, Map<String, Object> request) {
        boolean known = false;
        for (Map<String, Object> row : exceptions(user)) {
            known |= row.get("id").equals(Portal.text(request, "fattendanceid"));
        }
        if (!known || Portal.text(request, "freason").isEmpty() || Portal.text(request, "zxsprnumber").isEmpty()) {
            Map<String, Object> reply = Portal.reply(false, known ? "事由和审批人不能为空" : "考勤记录不存在");
            reply.put("result", "false");
            return reply;
        }
        Map<String, Object> handling = new LinkedHashMap<>(request);
        handling.remove("token");
        handled.put(Portal.text(request, "fattendanceid"), handling);
        Map<String, Object> reply = Portal.reply(true, "提交成功");
        reply.put("result", "true");
        return reply;
    }

    private static Map<String, Object> listReply(String name, List<?> list) {
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("result", "true");
        reply.put(name, list);
        return reply;
    }

    private static Map<String, Object> signReply(boolean success, String errorCode, String content) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Success", success ? "true" : "false");
        reply.put("ErrorCode", errorCode);
        reply.put("Content", content);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Great-circle distance in metres. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
