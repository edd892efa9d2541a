// Stand-in for the upload endpoints (MethodCode.UPDATEUSERIMAGE, MethodCode.REPAIRUPLOAD_URL, and the
// business system's SysCode.FILE_UPLOAD_URL, whose files are kept by project, the key-task system's
// SysCode.KEYTASK_FILE_UPLOAD_URL, whose files are kept by task, the repair system's
// and a web app's picture upload, and the lib's media server /media/, which answers the kept file's address): a
// multipart form with the gateway's userAccount, token and methodCode and its files; the files are
// kept and served back under /files/, an avatar (B100010008) becomes the user's, which B100010009
// then returns.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Uploads {
    private final Portal portal;
    private final String baseUrl;
    /** id -> {content type, bytes} */
    private final Map<String, Object[]> files = new LinkedHashMap<>();
    /** account -> URL of its avatar. */
    private final Map<String, String> avatars = new LinkedHashMap<>();
    /** URL -> the name the file was sent with. */
    private final Map<String, String> names = new LinkedHashMap<>();
    /** business projectId -> its files. */
    private final Map<String, List<String>> projectFiles = new LinkedHashMap<>();
    /** key task id -> its files. */
    private final Map<String, List<String>> taskFiles = new LinkedHashMap<>();

    Uploads(Portal portal, String baseUrl) {
        this.portal = portal;
        this.baseUrl = baseUrl;
    }

    synchronized void upload(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> urls = keep(exchange, fields);
        Map<String, Object> reply;
        String account = portal.accountOfToken(fields.get("token"));
        if (account == null || !account.equalsIgnoreCase(fields.get("userAccount"))) {
            reply = Portal.reply(false, "登录已失效，请重新登录");
            reply.put("ErrorCode", Portal.TOKEN_OUT);
        } else if (urls.isEmpty()) {
            reply = Portal.reply(false, "没有收到文件");
        } else {
            if ("B100010008".equals(fields.get("methodCode"))) {
                avatars.put(account, urls.get(0));
            }
            reply = Portal.reply(true, "上传成功");
            reply.put("content", urls.size() == 1 ? urls.get(0) : urls);
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    /**
     * The business system's upload (SysCode.FILE_UPLOAD_URL): multipart "file" with token, user,
     * projectId and type (2 picture, 3 recording, 4 file); the file is kept under its project.
     * Replies {code, msg}.
     */
    synchronized void report(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> urls = keep(exchange, fields);
        String account = portal.accountOfToken(fields.get("token"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (account == null || !account.equalsIgnoreCase(fields.get("user"))) {
            reply.put("code", "false");
            reply.put("msg", "登录已失效，请重新登录");
        } else if (urls.isEmpty() || fields.getOrDefault("projectId", "").isEmpty()) {
            reply.put("code", "false");
            reply.put("msg", "没有收到文件或项目");
        } else {
            projectFiles.computeIfAbsent(fields.get("projectId"), k -> new ArrayList<>())
                    .add(fields.get("type") + " " + names.get(urls.get(0)) + " " + account);
            reply.put("code", "true");
            reply.put("msg", "上传成功");
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    /**
     * The key-task system's upload (SysCode.KEYTASK_FILE_UPLOAD_URL): multipart "file" with TaskID,
     * Token (the gateway's session) and AccountName; the file is kept under its task. Replies
     * {Success, Content: [{result, message}]}, or Success "false" with a Content naming the Token.
     */
    synchronized void keytask(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> urls = keep(exchange, fields);
        String account = portal.accountOfToken(fields.get("Token"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (account == null || !account.equalsIgnoreCase(fields.get("AccountName"))) {
            reply.put("Success", "false");
            reply.put("Content", "Token 已失效，请重新登录");
        } else if (urls.isEmpty() || fields.getOrDefault("TaskID", "").isEmpty()) {
            reply.put("Success", "false");
            reply.put("Content", "没有收到文件或任务");
        } else {
            taskFiles.computeIfAbsent(fields.get("TaskID"), k -> new ArrayList<>()).add(names.get(urls.get(0)) + " " + account);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("result", urls.get(0));
            result.put("message", "上传成功");
            reply.put("Success", "true");
            reply.put("Content", java.util.Collections.singletonList(result));
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    /** "name account" of each file uploaded to the key task. */
    synchronized List<String> taskFiles(String taskId) {
        return new ArrayList<>(taskFiles.getOrDefault(taskId, new ArrayList<>()));
    }

    /**
     * A web app's picture upload (the url a page hands to takePhoto): multipart "myFile" with
     * createAccount, createUser, sourceType, userAccount, token, fileName, imageSize; replies
     * content {id, url} of the kept picture.
     */
    synchronized void page(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> urls = keep(exchange, fields);
        String account = portal.accountOfToken(fields.get("token"));
        Map<String, Object> reply;
        if (account == null || !account.equalsIgnoreCase(fields.get("userAccount"))) {
            reply = Portal.reply(false, "token 已失效，请重新登录");
        } else if (urls.size() != 1 || !String.valueOf(((byte[]) files.get(String.valueOf(files.size()))[1]).length).equals(fields.get("imageSize"))) {
            reply = Portal.reply(false, "图片不完整");
        } else {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("id", String.valueOf(files.size()));
            content.put("url", urls.get(0));
            content.put("sourceType", fields.get("sourceType"));
            reply = Portal.reply(true, "上传成功");
            reply.put("content", content);
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    /**
     * The repair system's upload (MethodCode.REPAIRUPLOAD_URL): multipart "myFile" with tenantId,
     * iflyAccountName, iflyToken (the gateway's session), fileName, imageSize; replies the kept
     * file's server name as a JSON string.
     */
    synchronized void repair(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> urls = keep(exchange, fields);
        String account = portal.accountOfToken(fields.get("iflyToken"));
        if (account == null || !account.equalsIgnoreCase(fields.get("iflyAccountName")) || urls.size() != 1) {
            StubServer.writeJson(exchange, 401, "");
            return;
        }
        StubServer.writeJson(exchange, 200, "repair/" + files.size() + "/" + fields.get("fileName"));
    }

    /**
     * The lib's media server (the configuration's media_server.upload_url): multipart "file"; answers
     * {code, result {url}} with the kept file's address.
     */
    synchronized void media(HttpExchange exchange) throws IOException {
        List<String> urls = keep(exchange, new LinkedHashMap<>());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", urls.size() == 1 ? AppServer.SUCCESS : 400);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("url", urls.size() == 1 ? urls.get(0) : "");
        reply.put("result", result);
        StubServer.writeJson(exchange, 200, reply);
    }

    /** "type name account" of each file uploaded to the business project. */
    synchronized List<String> projectFiles(String projectId) {
        return new ArrayList<>(projectFiles.getOrDefault(projectId, new ArrayList<>()));
    }

    /** Keeps the files of a multipart body and puts its other parts in fields; returns the files' URLs. */
    private List<String> keep(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        List<String> urls = new ArrayList<>();
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            // ISO-8859-1 keeps one char per byte, so the file parts come back unchanged.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                // A part's headers are UTF-8 text (a file's or field's name).
                String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    String id = String.valueOf(files.size() + 1);
                    String contentType = headers.replaceAll("(?s).*Content-Type:\\s*([^\\r\\n]+).*", "$1");
                    files.put(id, new Object[]{contentType.equals(headers) ? "application/octet-stream" : contentType,
                            value.getBytes(StandardCharsets.ISO_8859_1)});
                    urls.add(baseUrl + "files/" + id);
                    names.put(baseUrl + "files/" + id, attribute(headers, "filename"));
                } else if (name != null) {
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return urls;
    }

    /** GET /files/{id}: a kept file. */
    synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = (byte[]) file[1];
        exchange.getResponseHeaders().set("Content-Type", (String) file[0]);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** B100010009: content.userImage, the user's avatar (none until one is uploaded). */
    synchronized Map<String, Object> avatar(String account) {
        List<Object> images = new ArrayList<>();
        if (avatars.containsKey(account)) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("userImage", avatars.get(account));
            images.add(image);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("userImage", images);
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("content", content);
        return reply;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
