// Stand-in for the app server's own records behind the chat lib's REST calls (AppServer routes to
// it): the organisation diffs from the directory, and the pins, friends, groups, conversation
// settings, aliases, star contacts, saved groups, favourite emoticons and mobile notification
// flags the users set, kept in memory per server; each group's members are synced to the chat SDK
// stand-in (RongIMClient.syncGroup), which carries the group's messages to them, and each change
// of a group is sent into its conversation as the group notice the app shows (publishGroupMessage),
// each friend request, acceptance and removal to the users as the friend notice (publishPrivateMessage).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.rong.imlib.RongIMClient;

class LibRecords {
    static final int NOT_FOUND = 404;
    static final int MISC_FAILURE = 10001;
    static final int EAB_DEPART_NOT_FOUND = 10301;
    static final int GROUP_MEMBER_NOT_FOUND = 10401;
    static final int FRIEND_NOT_FOUND = 10501;
    static final int FRIEND_ALREADY_CREATED = 10502;
    static final int PIN_NOT_RECEIVER = 11415;
    static final int PIN_CREATE_REFUSED = 11420;
    /** The receivers' group that has not confirmed yet, and the one of plain confirmations. */
    static final String UNCONFIRMED = "未回执";
    static final String CONFIRMED = "已确认";
    // FriendStatus as seen by the user the request row is for.
    static final int INVITE = 0;
    static final int INVITED = 1;
    static final int ACCEPT = 2;
    static final int ACCEPTED = 3;
    // The actions of the group notices (RCE:GrpNtfy) and of the member changes (RCE:GrpMemChanged).
    static final int GROUP_CREATE = 1;
    static final int GROUP_RENAME = 3;
    static final int GROUP_NEW_MANAGER = 6;
    static final int MEMBERS_INVITE = 1;
    static final int MEMBERS_JOIN = 2;
    static final int MEMBERS_KICK = 3;
    static final int MEMBERS_QUIT = 4;
    // The actions of the friend notices (RCE:FriendNtfy).
    static final int FRIEND_ADD = 1;
    static final int FRIEND_ACCEPT = 2;
    static final int FRIEND_DELETE = 3;

    /** A failed call: the lib's error code and message. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Pin {
        String uid;
        String creator;
        long createDt;
        Map<String, Object> body;
        /** receiver id -> the confirmation value ("" while unconfirmed); receivers in order. */
        final Map<String, String> receivers = new LinkedHashMap<>();
        final Map<String, Long> confirmDt = new LinkedHashMap<>();
        /** receiver id -> the key of the reply they chose. */
        final Map<String, String> confirmKeys = new LinkedHashMap<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static class FriendRequest {
        String id;
        String from;
        String to;
        String content;
        boolean accepted;
        boolean read;
        long createDt;
        long updateDt;
    }

    static class Group {
        String id;
        String name;
        String portraitUrl;
        int type;
        String creator;
        long createDt;
        long version;
        int mute;
        final List<String> members = new ArrayList<>();
    }

    private final Directory directory;
    /** Raised on each change; the version-based syncs hand out what changed after the app's. */
    private long clock = 1000;
    private int ids;
    private final Map<String, Pin> pins = new LinkedHashMap<>();
    /** user id -> their OKRs, each {okr, user_id}. */
    private final Map<String, List<Object>> okrs = new LinkedHashMap<>();
    private final Map<String, FriendRequest> requests = new LinkedHashMap<>();
    /** "a|b" -> when a holds b as a friend. */
    private final Map<String, Long> friends = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** user -> "type|target" -> {cid, type, top, dnd, bg, version}. */
    private final Map<String, Map<String, Map<String, Object>>> conversations = new LinkedHashMap<>();
    /** user -> staff id -> {alias, version}. */
    private final Map<String, Map<String, Object[]>> aliases = new LinkedHashMap<>();
    /** user -> star contact id -> when. */
    private final Map<String, Map<String, Long>> stars = new LinkedHashMap<>();
    /** user -> emoticon rows. */
    private final Map<String, List<Map<String, Object>>> emoticons = new LinkedHashMap<>();
    /** user -> saved group id -> when saved. */
    private final Map<String, Map<String, Long>> favGroups = new LinkedHashMap<>();
    /** user -> when their saved groups last changed. */
    private final Map<String, Long> favGroupVersions = new LinkedHashMap<>();
    /** user id -> the mobile notification flag. */
    private final Map<String, Boolean> mobileNotifications = new LinkedHashMap<>();

    LibRecords(Directory directory) {
        this.directory = directory;
        for (Directory.Group known : directory.groups) {
            Group group = new Group();
            group.id = known.id;
            group.name = known.name;
            group.portraitUrl = "";
            group.type = known.type;
            group.creator = known.managerId;
            group.version = ++clock;
            group.mute = known.mute;
            group.members.addAll(known.members);
            groups.put(group.id, group);
            RongIMClient.syncGroup(group.id, group.name, group.members);
        }
        for (Directory.User user : directory.users) {
            for (String groupId : user.favGroups) {
                favGroups.computeIfAbsent(user.userID, k -> new LinkedHashMap<>()).put(groupId, ++clock);
                favGroupVersions.put(user.userID, clock);
            }
        }
    }

    private String newId(String prefix) {
        return prefix + (++ids) + Long.toHexString(System.nanoTime() & 0xffff);
    }

    // ---- organisation, from the directory ----

    synchronized Map<String, Object> departmentDiff(long version) {
        List<Object> changed = new ArrayList<>();
        long timestamp = version;
        for (Directory.Department department : directory.departments) {
            if (department.version > version) {
                changed.add(department(department));
                timestamp = Math.max(timestamp, department.version);
            }
        }
        return diff(changed, "timestamp", timestamp);
    }

    synchronized Map<String, Object> department(String id) {
        Directory.Department department = directory.department(id);
        if (department == null) {
            throw new Failure(EAB_DEPART_NOT_FOUND, "部门不存在");
        }
        return department(department);
    }

    private Map<String, Object> department(Directory.Department department) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", department.id);
        row.put("name", department.name);
        row.put("parent_id", department.parentId);
        row.put("company_id", department.companyId);
        row.put("full_name", department.name);
        row.put("depart_path", departPath(department));
        row.put("member_count", staffOf(department.id).size());
        row.put("version", department.version);
        row.put("state", 0);
        // What a department has no value for goes as "", as the lib stores these fields as given.
        row.put("manager_id", "");
        row.put("portrait_url", "");
        return row;
    }

    private String departPath(Directory.Department department) {
        StringBuilder path = new StringBuilder(department.id);
        for (Directory.Department parent = directory.department(department.parentId); parent != null;
             parent = directory.department(parent.parentId)) {
            path.insert(0, parent.id + ",");
        }
        return path.toString();
    }

    private List<Directory.User> staffOf(String departmentId) {
        List<Directory.User> staff = new ArrayList<>();
        for (Directory.User user : directory.users) {
            if (departmentId.equals(user.departmentId)) {
                staff.add(user);
            }
        }
        return staff;
    }

    /** Every department under its parent (or its company) and every staff member under theirs. */
    synchronized Map<String, Object> organizationDiff(long version) {
        List<Object> changed = new ArrayList<>();
        long timestamp = version;
        int order = 0;
        for (Directory.Department department : directory.departments) {
            Directory.Department parent = directory.department(department.parentId);
            if (department.version > version) {
                changed.add(node(department.id, 1, parent == null ? department.companyId : parent.id, parent == null ? 2 : 1,
                        order, path(parent == null ? null : parent, department.companyId)));
                timestamp = Math.max(timestamp, department.version);
            }
            order++;
        }
        for (Directory.User user : directory.users) {
            Directory.Department department = directory.department(user.departmentId);
            if (department != null && user.version > version) {
                changed.add(node(user.userID, 0, department.id, 1, order, path(department, department.companyId)));
                timestamp = Math.max(timestamp, user.version);
                Directory.Department former = directory.department(user.formerDepartmentId);
                if (former != null) {
                    Map<String, Object> left = node(user.userID, 0, former.id, 1, order, path(former, former.companyId));
                    left.put("state", 2);
                    changed.add(left);
                }
            }
            order++;
        }
        return diff(changed, "timestamp", timestamp);
    }

    private Map<String, Object> node(String id, int type, String parentId, int parentType, int order, List<Object> path) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("member_id", id);
        node.put("type", type);
        node.put("parent_id", parentId);
        node.put("parent_type", parentType);
        node.put("state", 0);
        node.put("order", order);
        node.put("path", path);
        node.put("relation_type", 0);
        return node;
    }

    /** From the company down to the department given. */
    private List<Object> path(Directory.Department department, String companyId) {
        List<Object> path = new ArrayList<>();
        for (Directory.Department at = department; at != null; at = directory.department(at.parentId)) {
            path.add(0, pathEntry(at.id, at.name, 1));
        }
        Directory.Company company = directory.company(companyId);
        if (company != null) {
            path.add(0, pathEntry(company.id, company.name, 2));
        }
        return path;
    }

    private static Map<String, Object> pathEntry(String id, String name, int type) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", id);
        entry.put("name", name);
        entry.put("type", type);
        return entry;
    }

    synchronized Map<String, Object> companyDiff(long version) {
        List<Object> changed = new ArrayList<>();
        long timestamp = version;
        for (Directory.Company company : directory.companies) {
            if (company.version > version) {
                changed.add(company(company));
                timestamp = Math.max(timestamp, company.version);
            }
        }
        return diff(changed, "timestamp", timestamp);
    }

    synchronized Map<String, Object> company(String id) {
        Directory.Company company = directory.company(id);
        if (company == null) {
            throw new Failure(NOT_FOUND, "公司不存在");
        }
        return company(company);
    }

    private Map<String, Object> company(Directory.Company company) {
        int members = 0;
        for (Directory.Department department : directory.departments) {
            members += company.id.equals(department.companyId) ? staffOf(department.id).size() : 0;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", company.id);
        row.put("name", company.name);
        row.put("full_name", company.name);
        row.put("member_count", members);
        row.put("version", company.version);
        row.put("state", 0);
        row.put("type", 0);
        return row;
    }

    // ---- pins ----

    /** POST /pins: receiver_ids, or for a group pin the group's other members. */
    synchronized Map<String, Object> createPin(Directory.User me, Map<String, Object> body) {
        Pin pin = new Pin();
        pin.uid = newId("pin");
        pin.creator = me.userID;
        pin.createDt = System.currentTimeMillis();
        pin.body = body;
        List<String> receivers = new ArrayList<>();
        if (number(body.get("is_group_pin")) == 1) {
            if (!group(Portal.text(body, "group_uid")).members.contains(me.userID)) {
                throw new Failure(PIN_CREATE_REFUSED, "不是群组成员");
            }
            receivers.addAll(group(Portal.text(body, "group_uid")).members);
        } else if (body.get("receiver_ids") instanceof List) {
            for (Object id : (List<?>) body.get("receiver_ids")) {
                receivers.add(String.valueOf(id));
            }
        }
        for (String receiver : receivers) {
            if (!receiver.equals(me.userID) && directory.userById(receiver) != null) {
                pin.receivers.put(receiver, "");
            }
        }
        pins.put(pin.uid, pin);
        // The chat service carries the new PIN to each receiver (RCE:Pin), unless it waits for a later send time.
        if (!Boolean.TRUE.equals(body.get("delayed"))) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("pinUid", pin.uid);
            message.put("creatorUid", pin.creator);
            message.put("content", body.get("content"));
            message.put("timestamp", pin.createDt);
            for (String receiver : pin.receivers.keySet()) {
                // A receiver whose chat is offline gets it through the push service (JPush, by the account as alias).
                if (!RongIMClient.publishPrivateMessage(pin.creator, receiver, "RCE:Pin",
                        StubServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8))) {
                    Map<String, Object> extras = new LinkedHashMap<>();
                    extras.put("objectName", "RCE:Pin");
                    extras.put("fromUserId", pin.creator);
                    extras.put("pinUid", pin.uid);
                    JPushInterface.push(directory.userById(receiver).account, me.name, Portal.text(body, "content"), StubServer.GSON.toJson(extras));
                }
            }
        }
        return pin(pin, me.userID);
    }

    private Map<String, Object> pin(Pin pin, String viewer) {
        Map<String, Object> body = pin.body;
        Directory.User creator = directory.userById(pin.creator);
        int confirmedCount = 0;
        for (String value : pin.receivers.values()) {
            confirmedCount += value.isEmpty() ? 0 : 1;
        }
        boolean delayed = Boolean.TRUE.equals(body.get("delayed"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", pin.uid);
        row.put("creator_uid", pin.creator);
        // PinTask.PinMessageType: 0 the viewer sent it, 1 the viewer received it.
        row.put("type", pin.creator.equals(viewer) ? 0 : 1);
        row.put("creator_name", creator == null ? Portal.text(body, "creator_name") : creator.name);
        row.put("title", body.get("title"));
        row.put("content", body.get("content"));
        row.put("create_dt", pin.createDt);
        row.put("send_dt", delayed ? (long) number(body.get("delayed_send_time")) : pin.createDt);
        row.put("delayed", delayed);
        row.put("delayed_send_dt", (long) number(body.get("delayed_send_time")));
        row.put("send_sms", Boolean.TRUE.equals(body.get("send_sms")));
        String mine = pin.receivers.get(viewer);
        row.put("confirmed", mine != null && !mine.isEmpty());
        // The reply the viewer chose, when the pin offers some.
        row.put("confirmed_key", pin.confirmKeys.get(viewer));
        row.put("confirmed_value", pin.confirmKeys.containsKey(viewer) ? mine : null);
        row.put("confirm_dt", pin.confirmDt.containsKey(viewer) ? pin.confirmDt.get(viewer) : 0L);
        row.put("comment_count", pin.comments.size());
        List<?> attachments = body.get("attachments") instanceof List ? (List<?>) body.get("attachments") : new ArrayList<>();
        row.put("attachment_count", attachments.size());
        row.put("un_confirm_count", pin.receivers.size() - confirmedCount);
        row.put("receiver_count", pin.receivers.size());
        row.put("confirmed_count", confirmedCount);
        row.put("is_group_pin", (int) number(body.get("is_group_pin")));
        row.put("group_uid", body.get("group_uid"));
        row.put("group_name", body.get("group_name"));
        row.put("send_tel", (int) number(body.get("send_tel")));
        row.put("send_sms_dt", (int) number(body.get("send_sms_dt")));
        row.put("confirmeds", body.get("confirmeds") instanceof List ? body.get("confirmeds") : new ArrayList<>());
        return row;
    }

    private Pin visiblePin(Directory.User me, String uid) {
        Pin pin = pins.get(uid);
        if (pin == null || !(pin.creator.equals(me.userID) || pin.receivers.containsKey(me.userID))) {
            throw new Failure(NOT_FOUND, "通知不存在");
        }
        return pin;
    }

    synchronized Map<String, Object> pin(Directory.User me, String uid) {
        return pin(visiblePin(me, uid), me.userID);
    }

    /** GET /pins, /pins/inbox, /pins/outbox ?limit&offset: newest first. */
    synchronized Map<String, Object> pinBox(Directory.User me, String box, Map<String, String> query) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Pin pin : pins.values()) {
            boolean in = pin.receivers.containsKey(me.userID);
            boolean out = pin.creator.equals(me.userID);
            if (box.equals("inbox") ? in : box.equals("outbox") ? out : (in || out)) {
                all.add(0, pin(pin, me.userID));
            }
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : all.size();
        List<Map<String, Object>> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", new ArrayList<>(page));
        reply.put("count", page.size());
        reply.put("total_count", all.size());
        reply.put("offset", offset);
        return reply;
    }

    /** GET /pins/inbox/unconfirm. */
    synchronized List<Object> unconfirmedPins(Directory.User me) {
        List<Object> list = new ArrayList<>();
        for (Pin pin : pins.values()) {
            if ("".equals(pin.receivers.get(me.userID))) {
                list.add(0, pin(pin, me.userID));
            }
        }
        return list;
    }

    synchronized Map<String, Object> unconfirmedPinCount(Directory.User me) {
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("count", unconfirmedPins(me).size());
        return count;
    }

    /**
     * GET /pins/group/history/{group}/{page}/{size}/{type}: the group's pins, newest first; type 1
     * the user's sent ones, 2 the received ones, else both.
     */
    synchronized List<Object> groupPins(Directory.User me, String groupId, int page, int size, int type) {
        List<Object> all = new ArrayList<>();
        for (Pin pin : pins.values()) {
            boolean in = pin.receivers.containsKey(me.userID);
            boolean out = pin.creator.equals(me.userID);
            if (groupId.equals(pin.body.get("group_uid")) && (type == 1 ? out : type == 2 ? in : (in || out))) {
                all.add(0, pin(pin, me.userID));
            }
        }
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /** POST /pins/{uid}/confirm, with the chosen confirmation when the pin offers some. */
    synchronized void confirmPin(Directory.User me, String uid, Map<String, Object> body) {
        Pin pin = pins.get(uid);
        if (pin == null || !pin.receivers.containsKey(me.userID)) {
            throw new Failure(PIN_NOT_RECEIVER, "不是该通知的接收人");
        }
        String value = Portal.text(body, "confirmed_value");
        pin.receivers.put(me.userID, value.isEmpty() ? CONFIRMED : value);
        if (!value.isEmpty()) {
            pin.confirmKeys.put(me.userID, Portal.text(body, "confirmed_key"));
        }
        pin.confirmDt.put(me.userID, System.currentTimeMillis());
    }

    /** GET /pins/{uid}/receivers: the receivers grouped by their confirmation, the unconfirmed first. */
    synchronized Map<String, Object> pinReceivers(Directory.User me, String uid) {
        Pin pin = visiblePin(me, uid);
        Map<String, Object> groupsByValue = new LinkedHashMap<>();
        groupsByValue.put(UNCONFIRMED, new ArrayList<>());
        for (Map.Entry<String, String> receiver : pin.receivers.entrySet()) {
            String key = receiver.getValue().isEmpty() ? UNCONFIRMED : receiver.getValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", receiver.getKey());
            row.put("pin_uid", pin.uid);
            row.put("confirmed", !receiver.getValue().isEmpty());
            row.put("confirm_dt", pin.confirmDt.containsKey(receiver.getKey()) ? pin.confirmDt.get(receiver.getKey()) : 0L);
            row.put("portrait_url", "");
            @SuppressWarnings("unchecked")
            List<Object> group = (List<Object>) groupsByValue.computeIfAbsent(key, k -> new ArrayList<>());
            group.add(row);
        }
        return groupsByValue;
    }

    /** POST /pins/{uid}/receivers {ids}: the creator adds receivers. */
    synchronized void addPinReceivers(Directory.User me, String uid, Map<String, Object> body) {
        Pin pin = pins.get(uid);
        if (pin == null || !pin.creator.equals(me.userID)) {
            throw new Failure(NOT_FOUND, "通知不存在");
        }
        for (String id : strings(body.get("ids"))) {
            if (!id.equals(me.userID) && directory.userById(id) != null) {
                pin.receivers.putIfAbsent(id, "");
            }
        }
    }

    synchronized Map<String, Object> commentPin(Directory.User me, String uid, Map<String, Object> body) {
        Pin pin = visiblePin(me, uid);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("uid", newId("comment"));
        comment.put("pin_uid", pin.uid);
        comment.put("user_id", me.userID);
        comment.put("parent_comment_id", "");
        comment.put("content", Portal.text(body, "comment"));
        comment.put("create_dt", System.currentTimeMillis());
        pin.comments.add(comment);
        return comment;
    }

    synchronized List<Object> pinComments(Directory.User me, String uid) {
        return new ArrayList<>(visiblePin(me, uid).comments);
    }

    synchronized List<Object> pinAttachments(Directory.User me, String uid) {
        Pin pin = visiblePin(me, uid);
        List<Object> list = new ArrayList<>();
        if (pin.body.get("attachments") instanceof List) {
            for (Object item : (List<?>) pin.body.get("attachments")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> attachment = new LinkedHashMap<>((Map<String, Object>) item);
                attachment.put("uid", pin.uid + "-" + list.size());
                attachment.put("pin_uid", pin.uid);
                attachment.put("create_dt", pin.createDt);
                list.add(attachment);
            }
        }
        return list;
    }

    /** DELETE /pins/{uid} and /pins/{uid}/cancel: only the creator removes a pin. */
    synchronized void deletePin(Directory.User me, String uid) {
        Pin pin = pins.get(uid);
        if (pin == null || !pin.creator.equals(me.userID)) {
            throw new Failure(NOT_FOUND, "通知不存在");
        }
        pins.remove(uid);
    }

    // ---- friends ----

    /** POST /friends/invite {id, content}: refused only between two users who hold each other. */
    synchronized void invite(Directory.User me, Map<String, Object> body) {
        String id = Portal.text(body, "id");
        if (directory.userById(id) == null || id.equals(me.userID)) {
            throw new Failure(FRIEND_NOT_FOUND, "用户不存在");
        }
        if (friends.containsKey(me.userID + "|" + id) && friends.containsKey(id + "|" + me.userID)) {
            throw new Failure(FRIEND_ALREADY_CREATED, "已经是好友");
        }
        FriendRequest request = new FriendRequest();
        request.id = newId("req");
        request.from = me.userID;
        request.to = id;
        request.content = Portal.text(body, "content");
        request.createDt = System.currentTimeMillis();
        request.updateDt = ++clock;
        requests.put(request.id, request);
        notifyFriend(me, id, FRIEND_ADD, id);
    }

    /** POST /friends/accept/{requestId}: only the invited user accepts; both become friends. */
    synchronized void accept(Directory.User me, String requestId) {
        FriendRequest request = requests.get(requestId);
        if (request == null || !request.to.equals(me.userID)) {
            throw new Failure(FRIEND_NOT_FOUND, "好友请求不存在");
        }
        request.accepted = true;
        request.updateDt = ++clock;
        friends.put(request.from + "|" + request.to, clock);
        friends.put(request.to + "|" + request.from, clock);
        notifyFriend(me, request.from, FRIEND_ACCEPT, request.from, me.userID);
    }

    /** GET /friends/request_list?version: the requests of this user changed since the version. */
    synchronized Map<String, Object> requestList(Directory.User me, long version) {
        List<Object> list = new ArrayList<>();
        for (FriendRequest request : requests.values()) {
            boolean sent = request.from.equals(me.userID);
            if ((sent || request.to.equals(me.userID)) && request.updateDt > version) {
                Directory.User other = directory.userById(sent ? request.to : request.from);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("request_id", request.id);
                row.put("uid", other.userID);
                row.put("name", other.name);
                row.put("portrait_url", "");
                row.put("content", request.content);
                row.put("state", sent ? (request.accepted ? ACCEPTED : INVITE) : (request.accepted ? ACCEPT : INVITED));
                row.put("read_state", sent || request.read ? 1 : 0);
                row.put("user_type", other.userType);
                row.put("create_dt", request.createDt);
                row.put("update_dt", request.updateDt);
                list.add(row);
            }
        }
        return diff(list, "version", clock);
    }

    /** PUT /friends/clear_unread. */
    synchronized void clearUnread(Directory.User me) {
        for (FriendRequest request : requests.values()) {
            if (request.to.equals(me.userID) && !request.read) {
                request.read = true;
                request.updateDt = ++clock;
            }
        }
    }

    synchronized void deleteRequest(Directory.User me, String requestId) {
        FriendRequest request = requests.get(requestId);
        if (request == null || !(request.to.equals(me.userID) || request.from.equals(me.userID))) {
            throw new Failure(FRIEND_NOT_FOUND, "好友请求不存在");
        }
        requests.remove(requestId);
    }

    /** GET /friends?version: this user's friends added since the version. */
    synchronized Map<String, Object> friendList(Directory.User me, long version) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> friend : friends.entrySet()) {
            String[] pair = friend.getKey().split("\\|");
            if (pair[0].equals(me.userID) && friend.getValue() > version) {
                list.add(friend(me, pair[1]));
            }
        }
        return diff(list, "version", clock);
    }

    synchronized Map<String, Object> friend(Directory.User me, String id) {
        Long since = friends.get(me.userID + "|" + id);
        Directory.User user = directory.userById(id);
        if (since == null || user == null) {
            throw new Failure(FRIEND_NOT_FOUND, "不是好友");
        }
        Directory.Department department = directory.department(user.departmentId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", user.userID);
        row.put("name", user.name);
        row.put("alias", "");
        row.put("portrait_url", "");
        row.put("tel", user.mobile);
        row.put("depart_name", department == null ? "" : department.name);
        row.put("user_type", user.userType);
        row.put("is_both_friend", friends.containsKey(id + "|" + me.userID));
        row.put("create_dt", since);
        row.put("update_dt", since);
        return row;
    }

    /** DELETE /friends/{id}: the user drops the friend from their list. */
    synchronized void deleteFriend(Directory.User me, String id) {
        if (friends.remove(me.userID + "|" + id) == null) {
            throw new Failure(FRIEND_NOT_FOUND, "不是好友");
        }
        notifyFriend(me, id, FRIEND_DELETE, id, me.userID);
    }

    /**
     * A friend notice that the app server sends in the name of the user who acted, with the
     * target's name, to each recipient.
     */
    private void notifyFriend(Directory.User operator, String targetId, int action, String... recipients) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("action", action);
        message.put("operatorUserId", operator.userID);
        message.put("operatorUserName", operator.name);
        message.put("targetUserId", targetId);
        message.put("targetUserName", directory.userById(targetId).name);
        byte[] data = StubServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
        for (String recipient : recipients) {
            RongIMClient.publishPrivateMessage(operator.userID, recipient, "RCE:FriendNtfy", data);
        }
    }

    // ---- groups ----

    /** POST /groups {name, portrait_url, member_ids, type}: the creator is its first member and manager. */
    synchronized Map<String, Object> createGroup(Directory.User me, Map<String, Object> body) {
        Group group = new Group();
        group.id = newId("group");
        group.name = Portal.text(body, "name");
        group.portraitUrl = Portal.text(body, "portrait_url");
        group.type = (int) number(body.get("type"));
        group.creator = me.userID;
        group.createDt = System.currentTimeMillis();
        group.version = ++clock;
        group.members.add(me.userID);
        for (String id : strings(body.get("member_ids"))) {
            if (!group.members.contains(id) && directory.userById(id) != null) {
                group.members.add(id);
            }
        }
        groups.put(group.id, group);
        RongIMClient.syncGroup(group.id, group.name, group.members);
        notifyGroup(group, me, "RCE:GrpNtfy", GROUP_CREATE, Collections.<String>emptyList(), Collections.<String>emptyList());
        return group(group);
    }

    /**
     * A group notice that the app server sends into the group's conversation in the name of the
     * member who acted, with the targets' names: to its members and to those who left by it.
     */
    private void notifyGroup(Group group, Directory.User operator, String objectName, int action, List<String> targets, List<String> left) {
        List<String> names = new ArrayList<>();
        for (String id : targets) {
            names.add(directory.userById(id).name);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("action", action);
        message.put("operatorId", operator.userID);
        message.put("operatorName", operator.name);
        message.put("groupId", group.id);
        message.put("groupName", group.name);
        message.put("groupType", group.type);
        message.put("targetUserIds", targets);
        message.put("targetUserNames", names);
        List<String> recipients = new ArrayList<>(group.members);
        recipients.addAll(left);
        RongIMClient.publishGroupMessage(operator.userID, group.id, recipients, objectName,
                StubServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8));
    }

    private Group group(String id) {
        Group group = groups.get(id);
        if (group == null) {
            throw new Failure(NOT_FOUND, "群组不存在");
        }
        return group;
    }

    /** GET /groups/{id}: any staff may read a group; whether they are in it is /groups/{id}/members/{id}. */
    synchronized Map<String, Object> group(Directory.User me, String id) {
        return group(group(id));
    }

    private Map<String, Object> group(Group group) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", group.id);
        row.put("name", group.name);
        row.put("portrait_url", group.portraitUrl);
        row.put("type", group.type);
        row.put("manager_id", group.creator);
        row.put("creator_id", group.creator);
        row.put("member_count", group.members.size());
        row.put("max_count", 500);
        row.put("notice", "");
        row.put("version", group.version);
        row.put("is_mute", group.mute);
        row.put("group_status", 0);
        row.put("members", members(group));
        return row;
    }

    private List<Object> members(Group group) {
        List<Object> members = new ArrayList<>();
        for (String id : group.members) {
            members.add(member(group, id));
        }
        return members;
    }

    private Map<String, Object> member(Group group, String id) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("group_id", group.id);
        member.put("id", id);
        member.put("alias", "");
        member.put("order", group.members.indexOf(id));
        member.put("create_dt", group.createDt);
        member.put("update_dt", group.createDt);
        member.put("mute_status", 0);
        return member;
    }

    /** POST /groups/{id}/join {inviter_id}: through a member's card the user joins (a member stays one); 10401 when the inviter left. */
    synchronized Map<String, Object> joinGroup(Directory.User me, String id, Map<String, Object> body) {
        Group group = group(id);
        if (!group.members.contains(Portal.text(body, "inviter_id"))) {
            throw new Failure(GROUP_MEMBER_NOT_FOUND, "不是群成员");
        }
        if (!group.members.contains(me.userID)) {
            group.members.add(me.userID);
            group.version = ++clock;
            RongIMClient.syncGroup(group.id, group.name, group.members);
            notifyGroup(group, me, "RCE:GrpMemChanged", MEMBERS_JOIN, Collections.singletonList(me.userID), Collections.<String>emptyList());
        }
        return group(group);
    }

    synchronized List<Object> groupMembers(Directory.User me, String id) {
        Group group = group(id);
        if (!group.members.contains(me.userID)) {
            throw new Failure(GROUP_MEMBER_NOT_FOUND, "不是群成员");
        }
        return members(group);
    }

    /** PUT /groups/{id} {name}: a member renames the group. */
    synchronized Map<String, Object> renameGroup(Directory.User me, String id, Map<String, Object> body) {
        Group group = group(id);
        groupMembers(me, id);
        group.name = Portal.text(body, "name");
        group.version = ++clock;
        RongIMClient.syncGroup(group.id, group.name, group.members);
        notifyGroup(group, me, "RCE:GrpNtfy", GROUP_RENAME, Collections.<String>emptyList(), Collections.<String>emptyList());
        return group(group);
    }

    /**
     * POST /groups/{id}/members {member_ids}: a member adds known staff; DELETE: the manager
     * removes members, any member themself; a manager who leaves hands the group to the next member.
     * A removed member's saved groups lose it. The members, and those removed, get the change's notice.
     */
    synchronized void changeGroupMembers(Directory.User me, String id, Map<String, Object> body, boolean add) {
        Group group = group(id);
        groupMembers(me, id);
        List<String> ids = strings(body.get("member_ids"));
        List<String> changed = new ArrayList<>();
        String manager = group.creator;
        if (add) {
            for (String memberId : ids) {
                if (!group.members.contains(memberId) && directory.userById(memberId) != null) {
                    group.members.add(memberId);
                    changed.add(memberId);
                }
            }
        } else {
            if (!me.userID.equals(group.creator) && !ids.equals(Collections.singletonList(me.userID))) {
                throw new Failure(GROUP_MEMBER_NOT_FOUND, "不是群主");
            }
            for (String memberId : ids) {
                if (group.members.remove(memberId)) {
                    changed.add(memberId);
                }
                if (favGroups.getOrDefault(memberId, new LinkedHashMap<>()).remove(id) != null) {
                    favGroupVersions.put(memberId, ++clock);
                }
            }
            if (!group.members.contains(group.creator) && !group.members.isEmpty()) {
                group.creator = group.members.get(0);
            }
        }
        group.version = ++clock;
        RongIMClient.syncGroup(group.id, group.name, group.members);
        if (!changed.isEmpty()) {
            int action = add ? MEMBERS_INVITE : ids.equals(Collections.singletonList(me.userID)) ? MEMBERS_QUIT : MEMBERS_KICK;
            notifyGroup(group, me, "RCE:GrpMemChanged", action, changed, add ? Collections.<String>emptyList() : changed);
        }
        if (!manager.equals(group.creator)) {
            notifyGroup(group, me, "RCE:GrpNtfy", GROUP_NEW_MANAGER, Collections.singletonList(group.creator), Collections.<String>emptyList());
        }
    }

    synchronized Map<String, Object> groupMember(String id, String memberId) {
        Group group = group(id);
        if (!group.members.contains(memberId)) {
            throw new Failure(GROUP_MEMBER_NOT_FOUND, "不是群成员");
        }
        return member(group, memberId);
    }

    /** GET /groups/fav?version: all the user's saved groups when they changed after the version, else no data. */
    synchronized Map<String, Object> favGroups(Directory.User me, long version) {
        long changed = favGroupVersions.getOrDefault(me.userID, 0L);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> fav : favGroups.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).entrySet()) {
            Map<String, Object> row = group(group(fav.getKey()));
            row.put("create_dt", fav.getValue());
            row.put("update_dt", fav.getValue());
            list.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", changed > version ? list : null);
        reply.put("version", changed);
        return reply;
    }

    synchronized List<String> favGroupsOf(String userId) {
        return new ArrayList<>(favGroups.getOrDefault(userId, new LinkedHashMap<>()).keySet());
    }

    /** DELETE /groups/fav/{id}: only a saved group can be removed from the saved groups. */
    synchronized void deleteFavGroup(Directory.User me, String groupId) {
        if (favGroups.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).remove(groupId) == null) {
            throw new Failure(NOT_FOUND, "未保存该群组");
        }
        favGroupVersions.put(me.userID, ++clock);
    }

    // ---- conversation settings, star contacts, emoticons ----

    /** GET /conversation?version: this user's settings changed since the version. */
    synchronized Map<String, Object> conversations(Directory.User me, long version) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : conversationsOf(me).values()) {
            if ((long) row.get("version") > version) {
                list.add(row);
            }
        }
        return diff(list, "version", clock);
    }

    private Map<String, Map<String, Object>> conversationsOf(Directory.User me) {
        return conversations.computeIfAbsent(me.userID, k -> new LinkedHashMap<>());
    }

    /** PUT /conversation/top {top}, /notdisturb {not_disturb}, /background {background_url}, each with conversation_type and target_id. */
    synchronized void setConversation(Directory.User me, String field, Map<String, Object> body) {
        String target = Portal.text(body, "target_id");
        int type = (int) number(body.get("conversation_type"));
        Map<String, Object> row = conversationsOf(me).computeIfAbsent(type + "|" + target, k -> {
            Map<String, Object> fresh = new LinkedHashMap<>();
            fresh.put("cid", target);
            fresh.put("type", type);
            fresh.put("top", 0);
            fresh.put("dnd", 0);
            fresh.put("bg", "");
            return fresh;
        });
        if (field.equals("top")) {
            row.put("top", (int) number(body.get("top")));
        } else if (field.equals("notdisturb")) {
            row.put("dnd", (int) number(body.get("not_disturb")));
        } else {
            row.put("bg", Portal.text(body, "background_url"));
        }
        row.put("version", ++clock);
    }

    /** GET /userrelation/alias?version: the names this user gave others, changed since the version. */
    synchronized Map<String, Object> aliases(Directory.User me, long version) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object[]> alias : aliases.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).entrySet()) {
            if ((long) alias.getValue()[1] > version) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", alias.getKey());
                row.put("alias", alias.getValue()[0]);
                list.add(row);
            }
        }
        return diff(list, "version", clock);
    }

    /** PUT /userrelation/alias/{id} {alias}. */
    synchronized void setAlias(Directory.User me, String id, String alias) {
        if (directory.userById(id) == null) {
            throw new Failure(AppServer.STAFF_NOT_FOUND, "人员不存在");
        }
        aliases.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).put(id, new Object[]{alias, ++clock});
    }

    synchronized Map<String, Object> starContacts(Directory.User me, long version) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> star : stars.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).entrySet()) {
            if (star.getValue() > version) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", star.getKey());
                row.put("create_dt", star.getValue());
                row.put("update_dt", star.getValue());
                list.add(row);
            }
        }
        return diff(list, "version", clock);
    }

    synchronized void addStarContacts(Directory.User me, Map<String, Object> body) {
        if (!(body.get("ids") instanceof List)) {
            throw new Failure(400, "ids 应为列表");
        }
        for (String id : strings(body.get("ids"))) {
            stars.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).put(id, ++clock);
        }
    }

    synchronized void deleteStarContact(Directory.User me, String id) {
        stars.computeIfAbsent(me.userID, k -> new LinkedHashMap<>()).remove(id);
    }

    /** POST /favEmoticon/add: a sticker (its url) already saved is refused. */
    synchronized Map<String, Object> addEmoticon(Directory.User me, Map<String, Object> body) {
        List<Map<String, Object>> list = emoticons.computeIfAbsent(me.userID, k -> new ArrayList<>());
        for (Map<String, Object> saved : list) {
            if (String.valueOf(saved.get("emoticon_url")).equals(String.valueOf(body.get("emoticon_url")))) {
                throw new Failure(MISC_FAILURE, "已收藏该表情");
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", ++ids); // EmoticonInfo's id is a number
        row.put("ifly_id", body.get("ifly_id"));
        row.put("emoticon_type", body.get("emoticon_type"));
        row.put("emoticon_path", body.get("emoticon_path"));
        row.put("emoticon_url", body.get("emoticon_url"));
        row.put("update_dt", ++clock);
        list.add(row);
        emoticonsChanged(me);
        return row;
    }

    /** The chat service tells the user's clients that their favourite emoticons changed (RC:EmoticonMsg, no list). */
    private static void emoticonsChanged(Directory.User me) {
        RongIMClient.publishPrivateMessage(me.userID, me.userID, "RC:EmoticonMsg", "{}".getBytes(StandardCharsets.UTF_8));
    }

    /** GET /favEmoticon/getAll: the last moved to the front first. */
    synchronized List<Object> emoticons(Directory.User me) {
        List<Map<String, Object>> list = new ArrayList<>(emoticons.computeIfAbsent(me.userID, k -> new ArrayList<>()));
        list.sort(Comparator.comparingLong((Map<String, Object> row) -> (long) row.get("update_dt")).reversed());
        return new ArrayList<>(list);
    }

    /** PUT /favEmoticon/update {ids}: moves them to the front. */
    synchronized void touchEmoticons(Directory.User me, Map<String, Object> body) {
        List<String> ids = strings(body.get("ids"));
        for (Map<String, Object> row : emoticons.computeIfAbsent(me.userID, k -> new ArrayList<>())) {
            if (ids.contains(String.valueOf(row.get("id")))) {
                row.put("update_dt", ++clock);
            }
        }
        emoticonsChanged(me);
    }

    /** DELETE /favEmoticon/batchDels {ids}. */
    synchronized void deleteEmoticons(Directory.User me, Map<String, Object> body) {
        List<String> ids = strings(body.get("ids"));
        emoticons.computeIfAbsent(me.userID, k -> new ArrayList<>()).removeIf(row -> ids.contains(String.valueOf(row.get("id"))));
        emoticonsChanged(me);
    }

    /** POST /mobile_notification {mobile_notification}: the user's flag. */
    synchronized void setMobileNotification(Directory.User me, Map<String, Object> body) {
        if (!(body.get("mobile_notification") instanceof Boolean)) {
            throw new Failure(400, "mobile_notification 应为布尔值");
        }
        mobileNotifications.put(me.userID, (Boolean) body.get("mobile_notification"));
    }

    /** GET /mobile_notification: the flag the user last set, false before any. */
    synchronized Map<String, Object> mobileNotification(Directory.User me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("mobile_notification", mobileNotifications.getOrDefault(me.userID, false));
        return row;
    }

    // ---- helpers ----

    private static Map<String, Object> diff(Collection<?> data, String versionKey, long version) {
        Map<String, Object> diff = new LinkedHashMap<>();
        diff.put("data", new ArrayList<>(data));
        diff.put(versionKey, version);
        return diff;
    }

    static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(item instanceof Number ? String.valueOf(((Number) item).longValue()) : String.valueOf(item));
            }
        }
        return list;
    }

    // ---- OKRs ----

    /** GET /okr/{id}: the user's OKRs. */
    synchronized List<Object> okrs(String userId) {
        return new ArrayList<>(okrs.getOrDefault(userId, new ArrayList<>()));
    }

    /** POST /okr {user_id, okrs: [{okr}]}: the user sets their own. */
    synchronized void setOkrs(Directory.User me, Map<String, Object> body) {
        List<Object> list = new ArrayList<>();
        if (body.get("okrs") instanceof List) {
            for (Object item : (List<?>) body.get("okrs")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("okr", String.valueOf(((Map<?, ?>) item).get("okr")));
                row.put("user_id", me.userID);
                list.add(row);
            }
        }
        okrs.put(me.userID, list);
    }
}
