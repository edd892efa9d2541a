// Stand-in for the app server that the chat lib's REST calls go to (EABConfig's app server, with
// HttpClientHelper): replies are {code, msg, result} with code 10000 on success; the session rides
// on a cookie set by the login. Answers the configuration, login, session, presence and staff calls, the
// organisation and company diffs, apps and the app version from the directory, and the pins,
// friends, groups, saved groups, conversation settings, star contacts, emoticons and mobile
// notification flags kept in LibRecords.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import io.rong.imlib.RongIMClient;

class AppServer {
    static final int SUCCESS = 10000;
    static final int MISC_FAILURE = 10001;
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
    /** This server's address; the group QR cards' page (qr_code's share_url) lies under it. */
    private final String baseUrl;
    final LibRecords records;
    /** The gateway's user settings, where a user's responsibility (IfGrzz) is saved. */
    UserSettings settings;
    /** The server's key pair: one per process, so that it outlives a restart as a real server's key does. */
    private static final KeyPair KEYS = newKeyPair();
    private final SecureRandom random = new SecureRandom();
    /** session cookie -> account. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();
    /** user id -> {login status the app gave at its login, when}; gone at logout. */
    private final Map<String, Object[]> presence = new ConcurrentHashMap<>();
    /** user id -> {title (Login_Status_PC, Login_Status_Web) -> {value, when}}: the user's other clients. */
    private final Map<String, Map<String, Object[]>> clients = new ConcurrentHashMap<>();

    AppServer(Directory directory, String baseUrl) {
        this.directory = directory;
        this.baseUrl = baseUrl;
        records = new LibRecords(directory);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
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
        } else if (path.equals("/misc/app_version")) {
            reply = appVersion(query(exchange));
        } else {
            Directory.User me = directory.user(sessions.get(cookie(exchange)));
            if (me == null) {
                reply = fail(NO_LOGIN, "未登录", null);
            } else {
                try {
                    reply = call(exchange, me, method, path, body, query(exchange));
                } catch (LibRecords.Failure failure) {
                    reply = fail(failure.code, failure.getMessage(), null);
                }
            }
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    private Map<String, Object> call(HttpExchange exchange, Directory.User me, String method, String path,
                                     Map<String, Object> body, Map<String, String> query) {
        String[] parts = path.substring(1).split("/");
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
        } else if (path.equals("/staffs/batch")) {
            List<Object> staffs = new ArrayList<>();
            for (String id : LibRecords.strings(body.get("ids"))) {
                Directory.User user = directory.userById(id);
                if (user != null) {
                    staffs.add(staff(user));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("data", staffs);
            return ok(result);
        } else if (parts.length == 2 && parts[0].equals("user") && parts[1].equals(directory.fileTransferRobot.get("id"))) {
            Map<String, Object> robot = new LinkedHashMap<>(directory.fileTransferRobot);
            robot.put("portrait_url", "");
            robot.put("user_type", 2);
            return ok(robot);
        } else if (parts.length == 2 && parts[0].equals("user") && "GET".equals(method)) {
            Directory.User user = directory.userById(parts[1]);
            return user == null ? fail(STAFF_NOT_FOUND, "人员不存在", null) : ok(staff(user));
        } else if (path.equals("/userrelation/alias")) {
            return ok(records.aliases(me, version(query)));
        } else if (parts.length == 3 && parts[0].equals("userrelation") && parts[1].equals("alias")) {
            records.setAlias(me, parts[2], Portal.text(body, "alias"));
            return ok(null);
        } else if (parts[0].equals("userrelation") && parts.length > 1 && parts[1].equals("starcontacts")) {
            if ("GET".equals(method)) {
                return ok(records.starContacts(me, version(query)));
            } else if ("POST".equals(method)) {
                records.addStarContacts(me, body);
            } else {
                records.deleteStarContact(me, parts[2]);
            }
            return ok(null);
        } else if (parts.length == 3 && parts[1].equals("diff")
                && (parts[0].equals("departments") || parts[0].equals("organization") || parts[0].equals("companies"))) {
            long version = Long.parseLong(decryptHex(parts[2], me.userID));
            return ok(parts[0].equals("departments") ? records.departmentDiff(version)
                    : parts[0].equals("organization") ? records.organizationDiff(version) : records.companyDiff(version));
        } else if (path.equals("/mobile_notification")) {
            if ("POST".equals(method)) {
                records.setMobileNotification(me, body);
                return ok(null);
            }
            return ok(records.mobileNotification(me));
        } else if (path.equals("/organization/unvisible")) {
            return ok(new ArrayList<>());
        } else if (parts.length == 2 && parts[0].equals("departments")) {
            return ok(records.department(parts[1]));
        } else if (parts.length == 2 && parts[0].equals("companies")) {
            return ok(records.company(parts[1]));
        } else if (parts[0].equals("pins")) {
            return pins(me, method, parts, body, query);
        } else if (parts[0].equals("friends")) {
            return friends(me, method, parts, body, query);
        } else if (parts[0].equals("groups")) {
            if (parts.length == 1) {
                return ok(records.createGroup(me, body));
            } else if (parts[1].equals("fav")) {
                if ("GET".equals(method)) {
                    return ok(records.favGroups(me, version(query)));
                }
                records.deleteFavGroup(me, parts[2]);
                return ok(null);
            } else if (parts.length == 3 && parts[2].equals("join")) {
                return ok(records.joinGroup(me, parts[1], body));
            }
            if (parts.length == 2 && "PUT".equals(method)) {
                return ok(records.renameGroup(me, parts[1], body));
            } else if (parts.length == 3 && !"GET".equals(method)) {
                records.changeGroupMembers(me, parts[1], body, "POST".equals(method));
                return ok(null);
            }
            return ok(parts.length == 2 ? records.group(me, parts[1])
                    : parts.length == 3 ? records.groupMembers(me, parts[1]) : records.groupMember(parts[1], parts[3]));
        } else if (path.equals("/conversation")) {
            return ok(records.conversations(me, version(query)));
        } else if (parts.length == 2 && parts[0].equals("conversation")) {
            records.setConversation(me, parts[1], body);
            return ok(null);
        } else if (parts[0].equals("favEmoticon")) {
            switch (parts[1]) {
                case "add":
                    return ok(records.addEmoticon(me, body));
                case "getAll":
                    return ok(records.emoticons(me));
                case "update":
                    records.touchEmoticons(me, body);
                    return ok(null);
                default:
                    records.deleteEmoticons(me, body);
                    return ok(null);
            }
        } else if (path.equals("/apps/subscriptions/apps")) {
            long since = query.containsKey("update_dt") ? Long.parseLong(query.get("update_dt")) : 0;
            List<Object> apps = new ArrayList<>();
            long updateDt = since;
            List<Directory.App> listed = new ArrayList<>(directory.apps);
            for (Directory.PublicService service : directory.publicServices) {
                listed.add(serviceApp(service));
            }
            for (Directory.App app : listed) {
                if (app.updateDt > since) {
                    apps.add(app(app));
                    updateDt = Math.max(updateDt, app.updateDt);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("data", apps);
            result.put("update_dt", updateDt);
            return ok(result);
        } else if (parts.length >= 2 && parts[0].equals("apps")) {
            for (Directory.App app : directory.apps) {
                if (app.id.equals(parts[1])) {
                    return ok(parts.length == 3 ? new ArrayList<>() : app(app));
                }
            }
            Directory.PublicService service = directory.publicService(parts[1]);
            if (service != null) {
                return ok(app(serviceApp(service)));
            }
            return fail(404, "应用不存在", null);
        } else if (parts.length == 2 && parts[0].equals("okr")) {
            return ok(records.okrs(parts[1]));
        } else if (path.equals("/okr") && "POST".equals(method)) {
            records.setOkrs(me, body);
            return ok(null);
        } else if (parts.length == 3 && parts[0].equals("ps") && parts[1].equals("duty")) {
            Directory.User user = directory.userById(parts[2]);
            return user == null ? fail(STAFF_NOT_FOUND, "人员不存在", null) : ok(settings.responsibility(user.account));
        }
        return fail(404, "未知的接口: " + method + " " + path, null);
    }

    /** Where the user is logged in (the PC or Web client, the phone app), for PRESENCE_LIFETIME seconds; no phone entry when logged out. */
    private Map<String, Object> presenceOf(String userId) {
        List<Object> datas = clientStatuses(userId);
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

    /** The user's PC or Web client logs in or out: kept for login and presence, and published to the user as the server does. */
    void clientLogin(String userId, String title, String value) {
        long now = System.currentTimeMillis();
        clients.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).put(title, new Object[]{value, now});
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("targetId", userId);
        message.put("title", title);
        message.put("value", value);
        message.put("updateDt", now);
        RongIMClient.publishPrivateMessage(userId, userId, "RCE:PresenceNtfy", StubServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8));
    }

    /** The login states of the user's PC and Web clients, as login_status and presence entries. */
    private List<Object> clientStatuses(String userId) {
        List<Object> statuses = new ArrayList<>();
        for (Map.Entry<String, Object[]> client : clients.getOrDefault(userId, new HashMap<>()).entrySet()) {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("target_id", userId);
            status.put("title", client.getKey());
            status.put("value", client.getValue()[0]);
            status.put("update_dt", client.getValue()[1]);
            statuses.add(status);
        }
        return statuses;
    }

    /** GET /misc/app_version?platform&version_code: a newer release, which below its minimum version code must be installed. */
    private Map<String, Object> appVersion(Map<String, String> query) {
        Directory.AppVersion latest = directory.appVersion;
        int installed = query.containsKey("version_code") ? Integer.parseInt(query.get("version_code")) : 0;
        if (latest == null || latest.versionCode <= installed) {
            return fail(MISC_FAILURE, "已是最新版本", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("version", latest.version);
        info.put("version_code", latest.versionCode);
        // A relative address is one of this server's (the release's package under /downloads/).
        info.put("download_url", latest.downloadUrl.contains("://") ? latest.downloadUrl : baseUrl + latest.downloadUrl);
        info.put("force_upgrade", installed < latest.minVersionCode ? 1 : 0);
        info.put("release_note", latest.releaseNote);
        return ok(info);
    }

    /** GET /downloads/{name}: the release's package, a zip holding its version and note (no installable app here). */
    void download(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((directory.appVersion.version + " (" + directory.appVersion.versionCode + ")\n"
                    + directory.appVersion.releaseNote + "\n").getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private Map<String, Object> pins(Directory.User me, String method, String[] parts, Map<String, Object> body,
                                     Map<String, String> query) {
        String last = parts[parts.length - 1];
        if (parts.length == 1 && "POST".equals(method)) {
            return ok(records.createPin(me, body));
        } else if (parts.length == 1 || (parts.length == 2 && (last.equals("inbox") || last.equals("outbox")))) {
            return ok(records.pinBox(me, parts.length == 1 ? "all" : last, query));
        } else if (parts.length == 3 && parts[1].equals("inbox") && last.equals("unconfirm")) {
            return ok(records.unconfirmedPins(me));
        } else if (parts.length == 2 && last.equals("unconfirmedcount")) {
            return ok(records.unconfirmedPinCount(me));
        } else if (parts.length == 7 && parts[1].equals("group") && parts[2].equals("history")) {
            return ok(records.groupPins(me, parts[3], Integer.parseInt(parts[4]), Integer.parseInt(parts[5]), Integer.parseInt(last)));
        } else if (parts.length == 2 && last.equals("confirm")) {
            for (String uid : LibRecords.strings(body.get("ids"))) {
                records.confirmPin(me, uid, new HashMap<>());
            }
            return ok(null);
        } else if (parts.length == 2) {
            if ("DELETE".equals(method)) {
                records.deletePin(me, parts[1]);
                return ok(null);
            }
            return ok(records.pin(me, parts[1]));
        }
        switch (last) {
            case "confirm":
                records.confirmPin(me, parts[1], body);
                return ok(null);
            case "cancel":
                records.deletePin(me, parts[1]);
                return ok(null);
            case "receivers":
                if ("POST".equals(method)) {
                    records.addPinReceivers(me, parts[1], body);
                    return ok(null);
                }
                return ok(records.pinReceivers(me, parts[1]));
            case "comments":
                return ok("POST".equals(method) ? records.commentPin(me, parts[1], body) : records.pinComments(me, parts[1]));
            case "attachments":
                return ok(records.pinAttachments(me, parts[1]));
            default:
                return fail(404, "未知的接口: " + String.join("/", parts), null);
        }
    }

    private Map<String, Object> friends(Directory.User me, String method, String[] parts, Map<String, Object> body,
                                        Map<String, String> query) {
        if (parts.length == 1) {
            return ok(records.friendList(me, version(query)));
        } else if (parts[1].equals("request_list")) {
            if (parts.length == 3) {
                records.deleteRequest(me, parts[2]);
                return ok(null);
            }
            return ok(records.requestList(me, version(query)));
        } else if (parts[1].equals("invite")) {
            records.invite(me, body);
            return ok(null);
        } else if (parts[1].equals("accept")) {
            records.accept(me, parts[2]);
            return ok(null);
        } else if (parts[1].equals("clear_unread")) {
            records.clearUnread(me);
            return ok(null);
        } else if ("DELETE".equals(method)) {
            records.deleteFriend(me, parts[1]);
            return ok(null);
        }
        return ok(records.friend(me, parts[1]));
    }

    /** A public service as the app server hands out apps. */
    private static Directory.App serviceApp(Directory.PublicService service) {
        Directory.App app = new Directory.App();
        app.id = service.id;
        app.name = service.name;
        app.description = service.description;
        app.type = 2;
        app.homePageUrl = service.homePageUrl;
        app.updateDt = service.updateDt;
        return app;
    }

    private Map<String, Object> app(Directory.App app) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", app.id);
        info.put("name", app.name);
        info.put("portrait_url", "");
        info.put("description", app.description);
        info.put("state", 0);
        info.put("type", app.type);
        info.put("home_page_url", app.homePageUrl);
        info.put("update_dt", app.updateDt);
        return info;
    }

    private static long version(Map<String, String> query) {
        String version = query.get("version");
        return version == null || version.isEmpty() ? 0 : Long.parseLong(version);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(java.net.URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length == 2 ? java.net.URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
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
        info.put("user_type", user.userType);
        info.put("staff", staff(user));
        info.put("pwd_security", 0);
        info.put("mobile_access", true);
        info.put("login_status", clientStatuses(user.userID));
        return info;
    }

    /** The chat service's token for the user: Base64 of "userId@appKey". */
    private String imToken(Directory.User user) {
        // The chat service's own server issues real tokens; this one is only the two ids encoded,
        // with nothing in it that a server signed.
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
        staff.put("user_type", user.userType);
        staff.put("state", 0);
        staff.put("staff_no", user.userCode);
        staff.put("code", user.userCode);
        staff.put("duty", user.duty);
        // What a staff record has no value for goes as "", as the lib stores these fields as given.
        for (String field : new String[]{"alias", "tel", "portrait_url", "portrait_big_url", "depart_path",
                "manager_id", "extra", "vchar_p3"}) {
            staff.put(field, "");
        }
        // The user's superior from the directory's supervisors (account -> account).
        Directory.User superior = directory.user(directory.supervisors.get(user.account));
        staff.put("supervisor_id", superior == null ? "" : superior.userID);
        staff.put("supervisor_name", superior == null ? "" : superior.name);
        // The profile reads extra as a JSON object before it asks for the responsibility (/ps/duty).
        staff.put("extra", "{}");
        return staff;
    }

    private Map<String, Object> configuration() {
        Map<String, Object> rongIm = new LinkedHashMap<>();
        rongIm.put("app_key", directory.imAppKey);
        rongIm.put("navi_urls", new ArrayList<>());
        Map<String, Object> security = new LinkedHashMap<>();
        security.put("public_key", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        Map<String, Object> features = new LinkedHashMap<>();
        features.put("rong_im", rongIm);
        features.put("security", security);
        // Where the lib uploads files (a PIN's attachment): the uploads' /media/.
        Map<String, Object> mediaServer = new LinkedHashMap<>();
        mediaServer.put("upload_url", baseUrl + "media/");
        features.put("media_server", mediaServer);
        for (String name : new String[]{"pin", "organization", "friend", "emoticon", "location", "remote_control", "water_mark"}) {
            Map<String, Object> on = new LinkedHashMap<>();
            on.put("enable", true);
            features.put(name, on);
        }
        Map<String, Object> qrCode = new LinkedHashMap<>();
        qrCode.put("share_url", baseUrl + "qr/");
        features.put("qr_code", qrCode);
        // Calls: audio and video, conference calls for staff, on the call servers of this server
        // (the call screen stand-in has no media, so nothing is served there).
        Map<String, Object> voip = new LinkedHashMap<>();
        voip.put("enable", true);
        voip.put("audio_enable", true);
        voip.put("video_enable", true);
        voip.put("cmp_server", baseUrl + "call/cmp");
        voip.put("sniffer_server", baseUrl + "call/sniffer");
        features.put("voip", voip);
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("staff_enable", true);
        features.put("call", call);
        Map<String, Object> fileTransfer = new LinkedHashMap<>();
        fileTransfer.put("robot_id", directory.fileTransferRobot.get("id"));
        features.put("file_transfer_helper", fileTransfer);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("features", features);
        return config;
    }

    private String decryptRsa(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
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
