// Stand-in for the app's servers (the portal gateway behind SysCode.PROTAL_IP, the app server the
// lib's REST calls go to, the attendance server behind SignApiFactory.SIGN_IP, the upload endpoints,
// the business-card recognition service): one HTTP server on the JDK's com.sun.net.httpserver, on 127.0.0.1 and a
// free port, answering from the data in stubserver/directory.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the servers in this process. The portal gateway answers at {@link #portalUrl()}, the app
 * server at {@link #appServerUrl()}, the attendance server at {@link #signUrl()}; the caller points
 * the app's settings at them.
 */
public class StubServer {
    public static final String DIRECTORY = "stubserver/directory.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Directory directory;
    private final Portal portal;
    private final Attendance attendance;
    private final AppServer appServer;
    private final Usage usage;

    private StubServer(Directory directory) throws IOException {
        this.directory = directory;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("stubserver.port", 0)), 0);
        portal = new Portal(directory);
        portal.uploads = new Uploads(portal, baseUrl());
        portal.baseUrl = baseUrl();
        http.createContext("/ads/", portal::ad);
        http.createContext("/portal/", portal::handle);
        http.createContext("/upload/", portal.uploads::upload);
        http.createContext("/files/", portal.uploads::serve);
        http.createContext("/ReportIS/rest/yxinfo/upload.do", portal.uploads::report);
        http.createContext("/page-upload/", portal.uploads::page);
        http.createContext("/taskfile/Control/AppFileHandler.ashx", portal.uploads::keytask);
        http.createContext("/repair-upload/", portal.uploads::repair);
        http.createContext("/media/", portal.uploads::media);
        attendance = new Attendance(directory, portal);
        portal.attendance = attendance;
        http.createContext("/sign/", attendance::handle);
        appServer = new AppServer(directory, baseUrl());
        appServer.settings = portal.settings;
        http.createContext("/api/", appServer::handle);
        http.createContext("/downloads/", appServer::download);
        http.createContext("/ocr/", new Ocr(directory)::handle);
        usage = new Usage(directory);
        http.createContext("/logconfig", usage::config);
        http.createContext("/logs", usage::collect);
        http.setExecutor(executor);
        http.start();
    }

    /**
     * Starts the servers on the data in stubserver/directory.json, on the port of the system
     * property stubserver.port (where the app's start-up settings point; the build reserves it),
     * else on a free one.
     */
    public static StubServer start() throws IOException {
        return new StubServer(Directory.load(DIRECTORY));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Where the gateway takes every methodCode (SysCode.PROTAL_IP). */
    public String portalUrl() {
        return baseUrl() + "portal/";
    }

    /** The app server of the lib's REST calls (EABConfig's app server). */
    public String appServerUrl() {
        return baseUrl() + "api/";
    }

    /** Where files are uploaded (MethodCode.UPDATEUSERIMAGE). */
    public String uploadUrl() {
        return baseUrl() + "upload/";
    }

    /** The business system's upload (SysCode.FILE_UPLOAD_URL). */
    public String businessUploadUrl() {
        return baseUrl() + "ReportIS/rest/yxinfo/upload.do";
    }

    /** The key-task system's upload (SysCode.KEYTASK_FILE_UPLOAD_URL). */
    public String keytaskUploadUrl() {
        return baseUrl() + "taskfile/Control/AppFileHandler.ashx";
    }

    /** The files kept for a key task, one "name account" each. */
    public java.util.List<String> keytaskFiles(String taskId) {
        return portal.uploads.taskFiles(taskId);
    }

    /** The repair system's picture upload (MethodCode.REPAIRUPLOAD_URL). */
    public String repairUploadUrl() {
        return baseUrl() + "repair-upload/";
    }

    /** A web app's picture upload, the url its page hands to takePhoto. */
    public String pageUploadUrl() {
        return baseUrl() + "page-upload/";
    }

    /** The files kept for a business project, one "type name account" each. */
    public java.util.List<String> businessFiles(String projectId) {
        return portal.uploads.projectFiles(projectId);
    }

    /** What the usage collector's uploads brought (Usage): each entry with its part and log type. */
    public java.util.List<Map<String, Object>> usageEvents() {
        return usage.kept();
    }

    /** The attendance server (SignApiFactory.SIGN_IP). */
    public String signUrl() {
        return baseUrl() + "sign/";
    }

    /** The business-card recognition service (BillCardPresenter.WEBOCR_URL). */
    public String ocrUrl() {
        return baseUrl() + "ocr/";
    }

    /** The last message the gateway sent to a phone number or mail address (a verification code), or null. */
    public String lastMessageTo(String phoneOrMail) {
        synchronized (portal.passwords) {
            java.util.List<String> messages = portal.passwords.outbox.get(phoneOrMail);
            return messages == null ? null : messages.get(messages.size() - 1);
        }
    }

    /** The biometric registrations the attendance server holds for an account (Client002): "face"/"voice" -> registered. */
    public Map<String, Boolean> registrationsOf(String account) {
        return attendance.registrationsOf(account);
    }

    /** The feedback an account has sent (B100000011), each as the map the app sent. */
    public java.util.List<Map<String, Object>> feedbackOf(String account) {
        synchronized (portal.settings) {
            return new java.util.ArrayList<>(portal.settings.feedback.getOrDefault(account, new java.util.ArrayList<>()));
        }
    }

    /** Moves a staff member to another department, as the organisation's admin would; the next syncs hand it and both departments out. */
    public void moveStaff(String userId, String departmentId) {
        synchronized (appServer.records) {
            long version = 0;
            for (Directory.User user : directory.users) {
                version = Math.max(version, user.version);
            }
            for (Directory.Department department : directory.departments) {
                version = Math.max(version, department.version);
            }
            Directory.User user = directory.userById(userId);
            // the two departments' member_count (their own staff) changes: the department sync resends them
            directory.department(user.departmentId).version = version + 1;
            directory.department(departmentId).version = version + 1;
            user.formerDepartmentId = user.departmentId;
            user.departmentId = departmentId;
            user.version = version + 1;
        }
    }

    /**
     * The user's PC or Web client ("PC", "Web") logging in or out beside the phone, which stays on:
     * login and /presence/subscribe answer it, and the user's own clients are told (RCE:PresenceNtfy).
     */
    public void clientLogin(String userId, String platform, boolean loggedIn) {
        appServer.clientLogin(userId, "Login_Status_" + platform, loggedIn ? "online" : "offline");
    }

    /** The ids of the groups the app server holds as saved by the user. */
    public java.util.List<String> favGroupsOf(String userId) {
        return appServer.records.favGroupsOf(userId);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    static Map<String, Object> readJson(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> map = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? new java.util.HashMap<>() : map;
    }

    static void writeJson(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
