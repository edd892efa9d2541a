// Stand-in for the usage-statistics servers of the app's idata module: the configuration server
// (GlobalConfig.configUrl, GET ?appid&time&type&source) answers the directory's usageConfig of that
// type when it changed after the app's time, and the collector's destination (POST of an event
// package {boot, close, event, error} as JSON, the app id, user and log type in the query) keeps
// what arrives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Usage {
    private final Directory directory;
    /** Each kept entry of the packages, with the package's part ("event", "boot", ...) under "part". */
    private final List<Map<String, Object>> kept = new ArrayList<>();

    Usage(Directory directory) {
        this.directory = directory;
    }

    /** {status "1", last_config_time, params} when the type's config is newer than time; "2" unchanged; "0" none. */
    synchronized void config(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Map<String, Object> config = directory.usageConfig.get(query.get("type"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (config == null) {
            reply.put("status", "0");
        } else {
            long time = ((Number) config.get("last_config_time")).longValue();
            boolean changed;
            try {
                changed = time > Long.parseLong(query.getOrDefault("time", "0"));
            } catch (NumberFormatException e) {
                changed = true;
            }
            reply.put("status", changed ? "1" : "2");
            if (changed) {
                reply.put("last_config_time", String.valueOf(time));
                reply.put("params", StubServer.GSON.toJson(config.get("params")));
            }
        }
        StubServer.writeJson(exchange, 200, reply);
    }

    /** POST of one package: each of its entries is kept; 400 for a body that is not a package. */
    @SuppressWarnings("unchecked")
    synchronized void collect(HttpExchange exchange) throws IOException {
        Map<String, Object> pack = "POST".equals(exchange.getRequestMethod()) ? StubServer.readJson(exchange) : new LinkedHashMap<>();
        if (pack.isEmpty()) {
            StubServer.writeJson(exchange, 400, "no events");
            return;
        }
        for (Map.Entry<String, Object> part : pack.entrySet()) {
            for (Object entry : (List<Object>) part.getValue()) {
                Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) entry);
                item.put("part", part.getKey());
                item.put("logType", query(exchange).get("type"));
                kept.add(item);
            }
        }
        StubServer.writeJson(exchange, 200, "ok");
    }

    synchronized List<Map<String, Object>> kept() {
        return new ArrayList<>(kept);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        return query;
    }
}
