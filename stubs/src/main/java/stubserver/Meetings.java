// Stand-in for the portal gateway's meeting QR methodCodes: QR scenes created by a user (a meeting
// sign-in B100100003 or a web page B100100004), scanned by others (B100100008), and listed with
// their signers (B100280003/4, B100280005, B100280007).
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps meeting and web-page QR scenes in an in-memory list that only handle, which is
 * synchronized, reads or changes. Creating a scene gives it the id list size plus one and a random
 * 32-hex-digit code, and fails, without storing it, when the topic is empty or a web-page scene
 * has no address. A scan strips everything up to the first '?' and finds the scene by code. A web
 * page is answered with its address. A meeting sign-in is recorded only inside the start-end
 * window, for an invited account or any account when everyone may sign, and once per account. Its
 * refusals still carry result true, with the reason in content. The listing, signer and count
 * methodCodes only read scenes, and take a scene's state from the current time.
 */
class Meetings {
    static final int NOT_ON = 100;
    static final int ON = 101;

    static class Scene {
        String id;
        String code;
        int type; // 0 web page, 1 meeting
        String topic;
        String createName;
        String createAccount;
        String startTime;
        String endTime;
        String prompt;
        String htmlAddress;
        boolean everyone;
        /** signAccount -> signName of those asked to sign in. */
        final Map<String, String> invited = new LinkedHashMap<>();
        /** signAccount -> signName of those who did. */
        final Map<String, String> signed = new LinkedHashMap<>();
    }

    private final Directory directory;
    private final List<Scene> scenes = new ArrayList<>();

    Meetings(Directory directory) {
        this.directory = directory;
    }

    /** The reply to a meeting methodCode, or null when the code is not one of them. */
    synchronized Map<String, Object> handle(String methodCode, String account, Map<String, Object> request) {
        switch (methodCode) {
            case "B100100003":
            case "B100100004":
                return create(methodCode.equals("B100100003") ? 1 : 0, account, param(request));
            case "B100100008":
                return scan(param(request));
            case "B100280003":
            case "B100280004":
                return list(methodCode.equals("B100280003") ? 1 : 0, Portal.text(request, "createAccount"));
            case "B100280005":
                return signers(Portal.text(request, "scanSignId"), Portal.text(request, "state"));
            case "B100280007":
                return export(Portal.text(request, "scanSignId"), Portal.text(request, "state"));
            default:
                return null;
        }
    }

    private Map<String, Object> create(int type, String account, Map<String, Object> param) {
        Scene scene = new Scene();
        scene.id = String.valueOf(scenes.size() + 1);
        scene.code = UUID.randomUUID().toString().replace("-", "");
        scene.type = type;
        scene.topic = Portal.text(param, "topic");
        scene.createName = Portal.text(param, "createName");
        scene.createAccount = account;
        scene.startTime = Portal.text(param, "startTime");
        scene.endTime = Portal.text(param, "endTime");
        scene.prompt = Portal.text(param, "prompt");
        scene.htmlAddress = Portal.text(param, "htmlAddress");
        scene.everyone = "1".equals(Portal.text(param, "empAll"));
        Object details = param.get("signDetails");
        if (details instanceof List) {
            for (Object detail : (List<?>) details) {
                @SuppressWarnings("unchecked")
                Map<String, Object> signer = (Map<String, Object>) detail;
                scene.invited.put(Portal.text(signer, "signAccount"), Portal.text(signer, "signName"));
            }
        }
        if (scene.topic.isEmpty() || (type == 0 && scene.htmlAddress.isEmpty())) {
            return Portal.reply(false, "主题或网页地址不能为空");
        }
        scenes.add(scene);
        Map<String, Object> reply = Portal.reply(true, "创建成功");
        reply.put("content", scene.code);
        return reply;
    }

    /**
     * B100100008: param {code, scanAccount, scanName, scanDept, scanDeptno}. The code is the scene's
     * code, or the scanned card's address, whose query is the scene's code. The scanner is invited
     * under its account or its staff id.
     */
    private Map<String, Object> scan(Map<String, Object> param) {
        String code = Portal.text(param, "code");
        code = code.substring(code.indexOf('?') + 1);
        Scene scene = null;
        for (Scene candidate : scenes) {
            if (candidate.code.equals(code)) {
                scene = candidate;
            }
        }
        if (scene == null) {
            return scanFailed("无效的二维码");
        }
        if (scene.type == 0) {
            Map<String, Object> reply = Portal.reply(true, "扫描成功");
            reply.put("content", scene.htmlAddress);
            return reply;
        }
        String account = Portal.text(param, "scanAccount");
        Directory.User scanner = directory.user(account);
        if (scanner != null && scene.invited.containsKey(scanner.userID)) {
            // The app's invitee picker names the invited by staff id, its scan by account.
            account = scanner.userID;
        }
        if (state(scene) != ON) {
            return scanFailed("不在会议签到时间内");
        }
        if (!scene.everyone && !scene.invited.containsKey(account)) {
            return scanFailed("您不在本次会议的签到名单中");
        }
        if (scene.signed.containsKey(account)) {
            return scanFailed("您已签到，无需重复签到");
        }
        scene.signed.put(account, Portal.text(param, "scanName"));
        Map<String, Object> reply = Portal.reply(true, "签到成功");
        reply.put("content", scene.topic);
        return reply;
    }

    private static Map<String, Object> scanFailed(String why) {
        Map<String, Object> reply = Portal.reply(true, "扫描失败");
        reply.put("content", why);
        return reply;
    }

    private Map<String, Object> list(int type, String createAccount) {
        List<Object> list = new ArrayList<>();
        for (Scene scene : scenes) {
            if (scene.type == type && scene.createAccount.equalsIgnoreCase(createAccount)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", scene.id);
                bean.put("code", scene.code);
                bean.put("topic", scene.topic);
                bean.put("createName", scene.createName);
                bean.put("startTime", scene.startTime);
                bean.put("endTime", scene.endTime);
                bean.put("state", state(scene));
                bean.put("type", scene.type);
                list.add(bean);
            }
        }
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("content", StubServer.GSON.toJson(list));
        return reply;
    }

    /** B100280005: state "100" those still to sign in, "101" those who did. */
    private Map<String, Object> signers(String sceneId, String state) {
        Scene scene = scene(sceneId);
        if (scene == null) {
            return Portal.reply(false, "会议不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> signer : signers(scene, "101".equals(state)).entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", scene.id + "-" + signer.getKey());
            row.put("scanSignId", scene.id);
            row.put("signName", signer.getValue());
            row.put("signAccount", signer.getKey());
            row.put("state", "101".equals(state) ? ON : NOT_ON);
            rows.add(row);
        }
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("content", rows);
        return reply;
    }

    /**
     * B100280007: the count of the list the state names, as the text the screen shows. The state is
     * the result screen's own (QrMeetingScanResultContract): 101 the unchecked list, 100 the checked.
     */
    private Map<String, Object> export(String sceneId, String state) {
        Scene scene = scene(sceneId);
        if (scene == null) {
            return Portal.reply(false, "会议不存在");
        }
        boolean signed = "100".equals(state.replace(".0", ""));
        Map<String, Object> reply = Portal.reply(true, "");
        reply.put("content", (signed ? "已签到" : "未签到") + " " + signers(scene, signed).size() + " 人");
        return reply;
    }

    private Map<String, String> signers(Scene scene, boolean signed) {
        if (signed) {
            return scene.signed;
        }
        Map<String, String> unsigned = new LinkedHashMap<>();
        if (scene.everyone) {
            for (Directory.User user : directory.users) {
                unsigned.put(user.account, user.name);
            }
        } else {
            unsigned.putAll(scene.invited);
        }
        unsigned.keySet().removeAll(scene.signed.keySet());
        return unsigned;
    }

    private Scene scene(String id) {
        for (Scene scene : scenes) {
            if (scene.id.equals(id)) {
                return scene;
            }
        }
        return null;
    }

    /** ON between the start and end times (a time that does not parse leaves that side open). */
    private static int state(Scene scene) {
        Date now = new Date();
        Date start = parse(scene.startTime);
        Date end = parse(scene.endTime);
        boolean on = (start == null || !now.before(start)) && (end == null || !now.after(end));
        return on ? ON : NOT_ON;
    }

    private static Date parse(String time) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException ignored) {
                // the next pattern
            }
        }
        return null;
    }

    private static Map<String, Object> param(Map<String, Object> request) {
        Map<String, Object> param = StubServer.GSON.fromJson(Portal.text(request, "param"),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        return param == null ? new LinkedHashMap<>() : param;
    }
}
