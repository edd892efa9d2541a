// Stand-in for the app server's group, PIN and public-service calls of the chat lib (GroupTask, PinTask,
// PublicServiceTask): the groups and public services of stubserver/directory.json, and the groups and
// PINs users create, kept while the server runs.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Groups {
    static final int GROUP_NOT_FOUND = 10400;
    static final int GROUP_MEMBER_NOT_FOUND = 10401;
    static final int PIN_NOT_FOUND = 11404;
    static final int PIN_CREATE_REFUSED = 11420;
    static final int APP_NOT_FOUND = 10601;
    static final int INVALID_PARAM = 10002;

    private final Directory directory;
    /** PIN uid -> the PIN as answered. */
    private final Map<String, Map<String, Object>> pins = new ConcurrentHashMap<>();
    private final AtomicInteger nextGroupId = new AtomicInteger(1);

    Groups(Directory directory) {
        this.directory = directory;
    }

    /**
     * POST /groups {name, portrait_url, member_ids, type} creates; GET /groups/{id}, /groups/{id}/members,
     * /groups/{id}/members/{member}; null when not a group path.
     */
    Map<String, Object> group(Directory.User me, String method, String[] parts, Map<String, Object> body) {
        if (parts[0].equals("groups") && parts.length == 1 && "POST".equals(method)) {
            return create(me, body);
        }
        if (!parts[0].equals("groups") || parts.length < 2 || !"GET".equals(method)) {
            return null;
        }
        Directory.Group group = directory.group(parts[1]);
        if (group == null) {
            return AppServer.fail(GROUP_NOT_FOUND, "群组不存在", null);
        }
        if (parts.length == 2) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", group.id);
            info.put("name", group.name);
            info.put("type", group.type);
            info.put("manager_id", group.managerId);
            info.put("creator_id", group.managerId);
            info.put("member_count", group.members.size());
            info.put("is_mute", group.mute);
            info.put("group_status", 0);
            info.put("members", members(group));
            info.put("member_ids", group.members);
            return AppServer.ok(info);
        }
        if (parts.length == 3 && parts[2].equals("members")) {
            return AppServer.ok(members(group));
        }
        if (parts.length == 4 && parts[2].equals("members")) {
            return group.members.contains(parts[3]) ? AppServer.ok(member(group, parts[3]))
                    : AppServer.fail(GROUP_MEMBER_NOT_FOUND, "成员不在群组中", null);
        }
        return null;
    }

    /** The creator is always a member; every member must be known staff; a name and at least two members. */
    private Map<String, Object> create(Directory.User me, Map<String, Object> body) {
        Directory.Group group = new Directory.Group();
        group.name = Portal.text(body, "name");
        group.members.add(me.userID);
        Object ids = body.get("member_ids");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                String memberId = String.valueOf(id);
                if (directory.userById(memberId) == null) {
                    return AppServer.fail(INVALID_PARAM, "人员不存在: " + memberId, null);
                }
                if (!group.members.contains(memberId)) {
                    group.members.add(memberId);
                }
            }
        }
        if (group.name.isEmpty() || group.members.size() < 2) {
            return AppServer.fail(INVALID_PARAM, "参数错误", null);
        }
        group.id = "grp" + nextGroupId.getAndIncrement();
        group.type = body.get("type") instanceof Number ? ((Number) body.get("type")).intValue() : 0;
        group.managerId = me.userID;
        synchronized (directory) {
            directory.groups.add(group);
        }
        return group(me, "GET", new String[]{"groups", group.id}, body);
    }

    private List<Object> members(Directory.Group group) {
        List<Object> members = new ArrayList<>();
        for (String id : group.members) {
            members.add(member(group, id));
        }
        return members;
    }

    private Map<String, Object> member(Directory.Group group, String id) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("group_id", group.id);
        member.put("id", id);
        member.put("order", group.members.indexOf(id));
        member.put("mute_status", 0);
        return member;
    }

    /** GET /apps/{id}: a public service with its home page; null when not that path. */
    Map<String, Object> app(String method, String[] parts) {
        if (!parts[0].equals("apps") || parts.length != 2 || !"GET".equals(method)) {
            return null;
        }
        Directory.PublicService service = directory.publicService(parts[1]);
        if (service == null) {
            return AppServer.fail(APP_NOT_FOUND, "公众号不存在", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", service.id);
        info.put("name", service.name);
        info.put("description", service.description);
        info.put("home_page_url", service.homePageUrl);
        info.put("type", 2);
        info.put("state", 0);
        return AppServer.ok(info);
    }

    /** POST /pins (a group PIN to the group's other members), GET /pins/{uid}; null when not a PIN path. */
    Map<String, Object> pin(Directory.User me, String method, String[] parts, Map<String, Object> body) {
        if (!parts[0].equals("pins")) {
            return null;
        }
        if (parts.length == 1 && "POST".equals(method)) {
            Directory.Group group = directory.group(Portal.text(body, "group_uid"));
            if (group == null || !group.members.contains(me.userID)) {
                return AppServer.fail(PIN_CREATE_REFUSED, "不是群组成员", null);
            }
            Map<String, Object> pin = new LinkedHashMap<>(body);
            long now = System.currentTimeMillis();
            pin.put("uid", UUID.randomUUID().toString());
            pin.put("creator_uid", me.userID);
            pin.put("create_dt", now);
            pin.put("send_dt", now);
            pin.put("receiver_count", group.members.size() - 1);
            pin.put("un_confirm_count", group.members.size() - 1);
            pin.put("confirmed_count", 0);
            pins.put((String) pin.get("uid"), pin);
            return AppServer.ok(pin);
        }
        if (parts.length == 2 && "GET".equals(method)) {
            Map<String, Object> pin = pins.get(parts[1]);
            return pin == null ? AppServer.fail(PIN_NOT_FOUND, "PIN不存在", null) : AppServer.ok(pin);
        }
        return null;
    }
}
