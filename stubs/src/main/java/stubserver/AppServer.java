// Stand-in for the app server that the chat lib's REST calls go to (EABConfig's app server, with
// HttpClientHelper): replies are {code, msg, result} with code 10000 on success; the session rides
// on a cookie set by the login. Answers the configuration, login, session, presence and staff calls.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AppServer {
    static final int SUCCESS = 10000;
    static final int NO_LOGIN = 10101;
    static final int STAFF_NOT_FOUND = 10201;
    static final int PASSWORD_NOT_MATCH = 10103;
    static final int ACCOUNT_LOCKED = 10106;
    /** Wrong passwords in a row before the account is locked for LOCK_MILLIS. */
    static final int MAX_RETRIES = 5;
    static final long LOCK_MILLIS = 10 * 60 * 1000;
    /** Seconds a presence subscription lasts before the app renews it. */
    static final long PRESENCE_LIFETIME = 300;
    private static final String COOKIE = "rce_session";

    private final Directory directory;
    private final Groups groups;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    /** session cookie -> account. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();
    /** user id -> {login status the app gave at its login, when}; gone at logout. */
    private final Map<String, Object[]> presence = new ConcurrentHashMap<>();

    AppServer(Directory directory) {
        this.directory = directory;
        this.groups = new Groups(directory);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        // The lib joins its base URL and "/path", so a base ending in "/" gives "//".
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/api", "");
        String method = exchange.getRequestMethod();
        Map<String, Object> body = "GET".equals(method) ? new HashMap<>() : StubServer.readJson(exchange);
        Map<String, Object> reply;
        if (path.equals("/configuration/all")) {
            reply = ok(configuration());
        } else if (path.equals("/user/login") || path.equals("/user/security_login")) {
            reply = login(exchange, body, path.equals("/user/security_login"));
        } else {
            Directory.User me = directory.user(sessions.get(cookie(exchange)));
            if (me == null) {
                reply = fail(NO_LOGIN, "未登录", null);
            } else {
                reply = call(exchange, me, method, path, body);
            }
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    private Map<String, Object> call(HttpExchange exchange, Directory.User me, String method, String path, Map<String, Object> body) {
        String[] parts = path.substring(1).split("/");
        Map<String, Object> answer = groups.group(me, method, parts, body);
        answer = answer != null ? answer : groups.pin(me, method, parts, body);
        answer = answer != null ? answer : groups.app(method, parts);
        if (answer != null) {
            return answer;
        }
        if (path.equals("/user/login_refresh")) {
            return ok(loginInfo(me));
        } else if (path.equals("/user/logout")) {
            sessions.remove(cookie(exchange));
            presence.remove(me.userID);
            return ok(null);
        } else if (path.equals("/user/refresh_token")) {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", imToken(me));
            return ok(token);
        } else if (parts.length == 3 && parts[0].equals("presence") && parts[1].equals("subscribe")) {
            return ok(presenceOf(parts[2]));
        } else if (parts.length == 3 && parts[0].equals("presence") && parts[1].equals("unsubscribe")) {
            return ok(null);
        } else if (parts.length == 3 && parts[0].equals("staffs") && parts[1].equals("diff")) {
            long version = Long.parseLong(decryptHex(parts[2], me.userID));
            return ok(staffDiff(version));
        } else if (parts.length == 2 && parts[0].equals("staffs") && "GET".equals(method)) {
            Directory.User user = directory.userById(parts[1]);
            return user == null ? fail(STAFF_NOT_FOUND, "人员不存在", null) : ok(staff(user));
        }
        return fail(404, "未知的接口: " + method + " " + path, null);
    }

    /** Where the user is logged in (the phone app), for PRESENCE_LIFETIME seconds; no entries when logged out. */
    private Map<String, Object> presenceOf(String userId) {
        List<Object> datas = new ArrayList<>();
        Object[] status = presence.get(userId);
        if (status != null) {
            Map<String, Object> mobile = new LinkedHashMap<>();
            mobile.put("title", "Login_Status_Mobile");
            mobile.put("value", status[0]);
            mobile.put("update_dt", status[1]);
            datas.add(mobile);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("duration", PRESENCE_LIFETIME);
        info.put("datas", datas);
        return info;
    }

    /** POST /user/login {username, password, agent{platform, device_id}, status, device_info}. */
    private Map<String, Object> login(HttpExchange exchange, Map<String, Object> body, boolean encrypted) {
        String account = Portal.text(body, "username").toLowerCase();
        String password = Portal.text(body, "password");
        if (encrypted) {
            password = decryptRsa(password);
        }
        Long until = lockedUntil.get(account);
        if (until != null && until > System.currentTimeMillis()) {
            Map<String, Object> locked = new LinkedHashMap<>();
            locked.put("unlock_expired_time", until);
            return fail(ACCOUNT_LOCKED, "账号已锁定", locked);
        }
        Directory.User user = directory.user(account);
        if (user == null || !user.password.equals(password)) {
            int failed = failures.merge(account, 1, Integer::sum);
            Map<String, Object> retry = new LinkedHashMap<>();
            retry.put("retry_count", Math.max(0, MAX_RETRIES - failed));
            if (failed >= MAX_RETRIES) {
                failures.remove(account);
                lockedUntil.put(account, System.currentTimeMillis() + LOCK_MILLIS);
            }
            return fail(PASSWORD_NOT_MATCH, "用户名或密码错误", retry);
        }
        failures.remove(account);
        lockedUntil.remove(account);
        String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(session, user.account);
        presence.put(user.userID, new Object[]{Portal.text(body, "status"), System.currentTimeMillis()});
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        return ok(loginInfo(user));
    }

    private Map<String, Object> loginInfo(Directory.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", imToken(user));
        info.put("user_type", 0);
        info.put("staff", staff(user));
        info.put("pwd_security", 0);
        info.put("mobile_access", true);
        info.put("login_status", new ArrayList<>());
        return info;
    }

    /** The chat service's token for the user: Base64 of "userId@appKey". */
    private String imToken(Directory.User user) {
        return Base64.getEncoder().encodeToString((user.userID + "@" + directory.imAppKey).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> staffDiff(long version) {
        List<Object> changed = new ArrayList<>();
        long timestamp = version;
        for (Directory.User user : directory.usersSince(version)) {
            changed.add(staff(user));
            timestamp = Math.max(timestamp, user.version);
        }
        Map<String, Object> diff = new LinkedHashMap<>();
        diff.put("data", changed);
        diff.put("timestamp", timestamp);
        return diff;
    }

    private Map<String, Object> staff(Directory.User user) {
        Directory.Department department = directory.department(user.departmentId);
        Map<String, Object> staff = new LinkedHashMap<>();
        staff.put("id", user.userID);
        staff.put("name", user.name);
        staff.put("email", user.email);
        staff.put("mobile", user.mobile);
        staff.put("depart_id", user.departmentId);
        staff.put("depart_name", department == null ? "" : department.name);
        staff.put("company_id", department == null ? "" : department.companyId);
        staff.put("version", user.version);
        staff.put("user_type", 0);
        staff.put("state", 0);
        staff.put("staff_no", user.userCode);
        staff.put("code", user.userCode);
        // What a staff record has no value for goes as "", as the lib stores these fields as given.
        for (String field : new String[]{"alias", "tel", "portrait_url", "portrait_big_url", "depart_path",
                "manager_id", "duty", "supervisor_id", "supervisor_name", "extra", "vchar_p3"}) {
            staff.put(field, "");
        }
        return staff;
    }

    private Map<String, Object> configuration() {
        Map<String, Object> rongIm = new LinkedHashMap<>();
        rongIm.put("app_key", directory.imAppKey);
        rongIm.put("navi_urls", new ArrayList<>());
        Map<String, Object> security = new LinkedHashMap<>();
        security.put("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Map<String, Object> features = new LinkedHashMap<>();
        features.put("rong_im", rongIm);
        features.put("security", security);
        for (String name : new String[]{"pin", "organization", "friend", "emoticon"}) {
            Map<String, Object> on = new LinkedHashMap<>();
            on.put("enable", true);
            features.put(name, on);
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("features", features);
        return config;
    }

    private String decryptRsa(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The lib's path AES: ECB/PKCS5 with the MD5 of the key text, as lowercase hex. */
    static String decryptHex(String hex, String key) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "0";
        }
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    String[] nameValue = pair.trim().split("=", 2);
                    if (nameValue.length == 2 && nameValue[0].equals(COOKIE)) {
                        return nameValue[1];
                    }
                }
            }
        }
        return "";
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", SUCCESS);
        reply.put("msg", "success");
        reply.put("result", result);
        return reply;
    }

    static Map<String, Object> fail(int code, String msg, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("result", result);
        return reply;
    }
}
