// Stand-in for the outside business-card recognition service (BillCardPresenter's OCR address):
// there is no recognition engine here. It checks the request as the app builds it (a form with the
// picture in Base64 under "image"; headers X-Appid, X-CurTime, X-Param with the engine type,
// X-CheckSum the MD5 of API key + time + param) and refuses anything else with a non-zero code; a
// picture it can read is answered with code "0" and only what it reads from the picture itself
// (its width, height and size in bytes), with no recognised card fields.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Ocr {
    private final Directory directory;
    private int nextSid = 1;

    Ocr(Directory directory) {
        this.directory = directory;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String time = header(exchange, "X-CurTime");
        String param = header(exchange, "X-Param");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("sid", "stub" + nextSid++);
        BufferedImage picture = null;
        if (!directory.ocrAppId.equals(header(exchange, "X-Appid"))
                || !md5(directory.ocrApiKey + time + param).equals(header(exchange, "X-CheckSum"))) {
            reply.put("code", "10105");
            reply.put("desc", "illegal access: app id or checksum is wrong");
        } else if (!new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8).contains("\"business_card\"")) {
            reply.put("code", "10106");
            reply.put("desc", "invalid parameter: engine_type");
        } else if ((picture = picture(form.get("image"))) == null) {
            reply.put("code", "10107");
            reply.put("desc", "image is not a picture");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("width", picture.getWidth());
            data.put("height", picture.getHeight());
            data.put("bytes", Base64.getDecoder().decode(form.get("image")).length);
            reply.put("code", "0");
            reply.put("desc", "no recognition engine in the stand-in: nothing recognised");
            reply.put("data", data);
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    private static BufferedImage picture(String base64) {
        try {
            return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
