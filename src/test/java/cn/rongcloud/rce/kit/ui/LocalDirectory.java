package cn.rongcloud.rce.kit.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.LibSession;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.DepartmentInfo;
import cn.rongcloud.rce.lib.model.FavContactInfo;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.internal.InternalOrganizationNodeInfo;

/**
 * The state of the app started again after an earlier login and sync, with no server reachable:
 * the cached login, the user's database opened the way the start-up check opens it, and staff
 * stored by the lib's own writer from records in the server's JSON form.
 */
public final class LocalDirectory {
    private LocalDirectory() {
    }

    /** Logs in from the cache as {@code myStaffJson}'s user, then stores every staff record. */
    public static void start(String myStaffJson, String... staffJson) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LibSession.init("http://127.0.0.1:" + closedPort + "/api/", false, null);
        StaffInfo me = new Gson().fromJson(myStaffJson, StaffInfo.class);
        CacheTask.getInstance().cacheLoginInfo(me.getUserId(), "account", "token", "device", 0, true);
        CacheTask.getInstance().isCacheValid();
        UserTask.getInstance().saveStaffInfoToDb(me);
        for (String json : staffJson) {
            UserTask.getInstance().saveStaffInfoToDb(new Gson().fromJson(json, StaffInfo.class));
        }
    }

    private static final String C1 = "{\"id\":\"ct-c1\",\"name\":\"示例科技\",\"type\":2}";
    private static final String D1 = "{\"id\":\"ct-d1\",\"name\":\"研发部\",\"type\":1}";
    private static final String D2 = "{\"id\":\"ct-d2\",\"name\":\"测试组\",\"type\":1}";

    private static String node(String id, int type, String parent, int parentType, int order, String path) {
        return "{\"member_id\":\"" + id + "\",\"type\":" + type + ",\"parent_id\":\"" + parent + "\",\"parent_type\":"
                + parentType + ",\"order\":" + order + ",\"path\":[" + path + "]}";
    }

    private static String department(String id, String name, String parent, int members) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"parent_id\":\"" + parent + "\",\"manager_id\":\"\","
                + "\"portrait_url\":\"\",\"depart_path\":\"\",\"full_name\":\"" + name + "\",\"company_id\":\"ct-c1\","
                + "\"member_count\":" + members + "}";
    }

    /**
     * 张三 (the user) and 王五 in 测试组, inside 研发部 with 李四, inside the company 示例科技.
     */
    public static void sampleOrganisation() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"company_id\":\"ct-c1\",\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"company_id\":\"ct-c1\",\"version\":1}",
                "{\"id\":\"ct-li\",\"name\":\"李四\",\"company_id\":\"ct-c1\",\"version\":1}");
        LocalDirectory.organisation("[{\"id\":\"ct-c1\",\"name\":\"示例科技\",\"full_name\":\"示例科技有限公司\",\"member_count\":3}]",
                "[" + department("ct-d1", "研发部", "", 3) + "," + department("ct-d2", "测试组", "ct-d1", 2) + "]",
                "[" + node("ct-d1", 1, "ct-c1", 2, 1, C1) + "," + node("ct-d2", 1, "ct-d1", 1, 1, C1 + "," + D1)
                        + "," + node("ct-li", 0, "ct-d1", 1, 2, C1 + "," + D1)
                        + "," + node("ct-me", 0, "ct-d2", 1, 1, C1 + "," + D1 + "," + D2)
                        + "," + node("ct-wang", 0, "ct-d2", 1, 2, C1 + "," + D1 + "," + D2) + "]");
    }

    /**
     * Stores companies, departments and organisation nodes (JSON arrays as the diff replies carry
     * them) through the private writers the lib's sync hands them to.
     */
    public static void organisation(String companiesJson, String departmentsJson, String nodesJson) throws Exception {
        store(CompanyTask.getInstance(), "saveCompanyInfos", companiesJson, new TypeToken<List<CompanyInfo>>() {
        }.getType());
        store(OrganizationTask.getInstance(), "diffDepartment", departmentsJson, new TypeToken<List<DepartmentInfo>>() {
        }.getType());
        store(OrganizationTask.getInstance(), "saveOrganizationMemberInfoToDb", nodesJson,
                new TypeToken<List<InternalOrganizationNodeInfo>>() {
                }.getType());
    }

    /** Stores the user's star contacts (the diff reply's "data" array) the way their sync does. */
    public static void starContacts(String favContactsJson) throws Exception {
        store(UserTask.getInstance(), "saveStarContactListToDB", favContactsJson, new TypeToken<List<FavContactInfo>>() {
        }.getType());
    }

    /** Stores the user's friends (the friend diff reply's list) the way their sync does. */
    public static void friends(String friendsJson) throws Exception {
        store(FriendTask.getInstance(), "saveFriends", friendsJson, new TypeToken<List<FriendInfo>>() {
        }.getType());
    }

    private static void store(Object task, String writer, String json, Type type) throws Exception {
        Method method = task.getClass().getDeclaredMethod(writer, List.class);
        method.setAccessible(true);
        method.invoke(task, (Object) new Gson().fromJson(json, type));
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The visible texts under a view, each followed by ';', after laying it out on a phone screen. */
    public static String text(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return collect(view);
    }

    private static String collect(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + ";";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(collect(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
