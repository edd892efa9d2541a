// Stand-in for the app server's group store (the lib's GroupTask REST calls under /groups): groups
// that users create, with their members, kept for the server's lifetime.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Groups {
    static final int GROUP_NOT_FOUND = 10301;
    static final int INVALID_PARAM = 10002;

    private final Directory directory;
    private final Map<String, Map<String, Object>> groups = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    Groups(Directory directory) {
        this.directory = directory;
    }

    /** POST /groups {name, portrait_url, member_ids, type} creates; GET /groups/{id} reads. */
    Map<String, Object> handle(Directory.User me, String method, String path, Map<String, Object> body) {
        String[] parts = path.substring(1).split("/");
        if (parts.length == 1 && "POST".equals(method)) {
            return create(me, body);
        } else if (parts.length == 2 && "GET".equals(method)) {
            Map<String, Object> group = groups.get(parts[1]);
            return group == null ? reply(GROUP_NOT_FOUND, "群组不存在", null) : reply(AppServer.SUCCESS, "success", group);
        }
        return reply(404, "未知的接口: " + method + " " + path, null);
    }

    /** The creator is always a member; every member must be known staff; at least two members. */
    private Map<String, Object> create(Directory.User me, Map<String, Object> body) {
        String name = Portal.text(body, "name");
        List<String> members = new ArrayList<>();
        members.add(me.userID);
        Object ids = body.get("member_ids");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                String memberId = String.valueOf(id);
                if (directory.userById(memberId) == null) {
                    return reply(INVALID_PARAM, "人员不存在: " + memberId, null);
                }
                if (!members.contains(memberId)) {
                    members.add(memberId);
                }
            }
        }
        if (name.isEmpty() || members.size() < 2) {
            return reply(INVALID_PARAM, "参数错误", null);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", "grp" + nextId.getAndIncrement());
        group.put("name", name);
        group.put("portrait_url", body.get("portrait_url") == null ? "" : body.get("portrait_url"));
        group.put("type", body.get("type") == null ? 0 : ((Number) body.get("type")).intValue());
        group.put("creator_id", me.userID);
        group.put("manager_id", me.userID);
        group.put("member_count", members.size());
        group.put("member_ids", members);
        group.put("version", 1);
        groups.put((String) group.get("id"), group);
        return reply(AppServer.SUCCESS, "success", group);
    }

    /** The group with this id as stored (null when there is none). */
    Map<String, Object> group(String id) {
        return groups.get(id);
    }

    private static Map<String, Object> reply(int code, String msg, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("result", result);
        return reply;
    }
}
