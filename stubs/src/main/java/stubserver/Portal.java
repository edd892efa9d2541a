// Stand-in for the portal gateway (SysCode.PROTAL_IP): one endpoint taking a JSON map and
// dispatching on its methodCode; login (B100010001) with a picture code after a failure (B100010049),
// and the session token that the other methodCodes must carry; the meeting QR codes (Meetings), devices
// (Devices, and the offline notice B100010059 without a session), passwords (Passwords, without a
// session), the welcome ad (B100000008, without a session, its picture under /ads/), the staff search
// (B100060009), whether the attendance server holds the user's face (B100000016) and the user's
// settings (UserSettings).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Portal {
    static final int TOKEN_OUT = 10100;
    private static final String CODE_CHARS = "23456789abcdefghjkmnpqrstuvwxyz";

    private final Directory directory;
    private final Meetings meetings;
    private final Devices devices;
    final Passwords passwords;
    final UserSettings settings;
    /** Set by the server: the uploads, of which B100010009 returns the avatar. */
    Uploads uploads;
    /** Set by the server: the attendance server, whose face registrations B100000016 reports. */
    Attendance attendance;
    /** Set by the server: its address, for the ad picture's. */
    String baseUrl;
    private final SecureRandom random = new SecureRandom();
    /** token -> account of each session opened by a login. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** account (lower case) -> the picture code its next login must carry. */
    private final Map<String, String> pictureCodes = new ConcurrentHashMap<>();

    Portal(Directory directory) {
        this.directory = directory;
        this.meetings = new Meetings(directory);
        this.devices = new Devices(directory);
        this.passwords = new Passwords(directory);
        this.settings = new UserSettings(directory);
    }

    void handle(HttpExchange exchange) throws IOException {
        // The home page (a file:// page, origin "null") calls the gateway too.
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.writeJson(exchange, 405, reply(false, "POST only"));
            return;
        }
        Map<String, Object> request = StubServer.readJson(exchange);
        String methodCode = text(request, "methodCode");
        Map<String, Object> reply = passwords.handle(methodCode, request);
        if (reply != null) {
            // answered without a session: the request carries the password or the recovery's token
        } else if ("B100010059".equals(methodCode)) {
            reply = devices.offlineNotice(text(request, "userAccount"), text(request, "phoneId"));
        } else if ("B100010001".equals(methodCode)) {
            reply = login(request);
        } else if ("B100000008".equals(methodCode)) {
            reply = welcomeAd();
        } else if ("B100010049".equals(methodCode)) {
            reply = reply(true, newPictureCode(text(request, "account")));
        } else if (sessionAccount(request) == null) {
            reply = reply(false, "登录已失效，请重新登录");
            reply.put("ErrorCode", TOKEN_OUT);
        } else {
            reply = "B100010009".equals(methodCode) ? uploads.avatar(sessionAccount(request))
                    : "B100060009".equals(methodCode) ? staff(text(request, "keyword"))
                    : "B100000016".equals(methodCode) ? attendance.faceRegistered(sessionAccount(request))
                    : meetings.handle(methodCode, sessionAccount(request), request);
            if (reply == null) {
                reply = devices.handle(methodCode, sessionAccount(request), request);
            }
            if (reply == null) {
                reply = settings.handle(methodCode, sessionAccount(request), request);
            }
            if (reply == null) {
                reply = reply(false, "未知的 methodCode: " + methodCode);
            }
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    /**
     * B100010001: userAccount, passwd (AES with the shared key), code ("0" for none) -> success,
     * msgInfo, msgCode (a new picture code after a failure), content (the user with a new token;
     * the attendance ids, authID and signUserId, come from the attendance server's getUserInfo).
     */
    private Map<String, Object> login(Map<String, Object> request) {
        String account = text(request, "userAccount");
        String key = account.toLowerCase();
        Map<String, Object> reply = new LinkedHashMap<>();
        String expected = pictureCodes.get(key);
        if (expected != null && !expected.equalsIgnoreCase(text(request, "code"))) {
            reply.put("success", false);
            reply.put("msgInfo", "验证码错误");
            reply.put("msgCode", newPictureCode(account));
            return reply;
        }
        Directory.User user = directory.user(account);
        String password = decrypt(text(request, "passwd"), directory.passwordKey);
        if (user == null || password == null || !password.equals(user.password)) {
            reply.put("success", false);
            reply.put("msgInfo", "用户名或密码错误");
            reply.put("msgCode", newPictureCode(account));
            return reply;
        }
        pictureCodes.remove(key);
        String token = newToken();
        sessions.put(token, user.account);
        Directory.Department department = directory.department(user.departmentId);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("userID", user.userID);
        content.put("userName", user.name);
        content.put("userDept", department == null ? "" : department.name);
        content.put("userAccount", user.account);
        content.put("token", token);
        content.put("setting", user.setting);
        content.put("userCode", user.userCode);
        content.put("userOrgId", user.departmentId);
        content.put("loginApplication", user.loginApplication);
        content.put("authApplication", user.authApplication);
        content.put("headerImgUrl", "");
        content.put("registeredResult", user.registeredResult);
        content.put("areaCode", user.areaCode);
        reply.put("success", true);
        reply.put("msgInfo", "登录成功");
        reply.put("msgCode", "");
        reply.put("content", content);
        return reply;
    }

    /** B100000008, without a session: message "success" and content the ad picture's address, else message "none". */
    private Map<String, Object> welcomeAd() {
        boolean any = directory.welcomeAd != null && !directory.welcomeAd.isEmpty();
        Map<String, Object> reply = reply(true, any ? "success" : "none");
        reply.put("content", any ? baseUrl + "ads/" + directory.welcomeAd : "");
        return reply;
    }

    /** /ads/NAME: the ad picture that B100000008 names, from beside directory.json. */
    void ad(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ads/".length());
        java.io.InputStream in = name.equals(directory.welcomeAd) ? Portal.class.getClassLoader().getResourceAsStream("stubserver/" + name) : null;
        if (in == null) {
            StubServer.writeJson(exchange, 404, reply(false, "no such ad"));
            return;
        }
        byte[] bytes;
        try (java.io.InputStream picture = in) {
            bytes = picture.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** B100060009: the staff whose name, account or code holds the keyword -> content[{name, deptName, email, empID}]. */
    private Map<String, Object> staff(String keyword) {
        java.util.List<Object> found = new java.util.ArrayList<>();
        for (Directory.User user : directory.users) {
            if (!keyword.isEmpty() && (user.name.contains(keyword) || user.account.contains(keyword) || user.userCode.equals(keyword))) {
                Directory.Department department = directory.department(user.departmentId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", user.name);
                row.put("deptName", department == null ? "" : department.name);
                row.put("email", user.email);
                row.put("empID", user.userCode);
                found.add(row);
            }
        }
        Map<String, Object> reply = reply(true, "");
        reply.put("content", found);
        return reply;
    }

    /** The account whose session the request's token opened, if it names that account. */
    String sessionAccount(Map<String, Object> request) {
        String account = accountOfToken(text(request, "token"));
        if (account == null) {
            return null;
        }
        String named = request.containsKey("userAccount") ? text(request, "userAccount") : text(request, "domain");
        return account.equalsIgnoreCase(named) ? account : null;
    }

    /** The account whose login opened the session with this token (the attendance server asks too). */
    String accountOfToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    private String newPictureCode(String account) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        pictureCodes.put(account.toLowerCase(), code.toString());
        return code.toString();
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }

    /** The app's AES: ECB, PKCS5 padding, the key's UTF-8 bytes padded to 16, Base64 with '.' and '_'. */
    static String decrypt(String input, String key) {
        try {
            byte[] keyBytes = new byte[16];
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] data = Base64.getMimeDecoder().decode(input.replace('.', '+').replace('_', '/'));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, Object> reply(boolean result, Object message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("message", message);
        return reply;
    }

    static String text(Map<String, Object> request, String name) {
        Object value = request.get(name);
        return value == null ? "" : String.valueOf(value);
    }
}
