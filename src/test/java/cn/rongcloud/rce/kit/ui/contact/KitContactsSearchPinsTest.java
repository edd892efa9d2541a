package cn.rongcloud.rce.kit.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.contactx.portal.ContactFragment;
import cn.rongcloud.rce.kit.ui.pin.PinConfirmDetailActivity;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.model.LoginStatus;

/**
 * Contacts and search from the user's local data, after a login against a local app server whose
 * staff sync brings 王五: his profile page, finding him in the search screen, and the contacts
 * portal listing the user's company; and who has confirmed a pin, as the server reports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KitContactsSearchPinsTest {
    private static final String TOKEN = Base64.encodeToString("u1@key1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = "";
            int status = 200;
            if (path.equals("/api/user/login")) {
                reply = "{\"code\":10000,\"result\":{\"token\":\"" + TOKEN + "\",\"user_type\":0,"
                        + "\"staff\":{\"id\":\"u1\",\"name\":\"张三\",\"company_id\":\"c1\",\"version\":3}}}";
            } else if (path.startsWith("/api/staffs/diff/")) {
                reply = "{\"code\":10000,\"result\":{\"timestamp\":5,\"data\":[{\"id\":\"u3\",\"name\":\"王五\",\"version\":1}]}}";
            } else if (path.startsWith("/api/companies/diff/")) {
                reply = "{\"code\":10000,\"result\":{\"timestamp\":7,\"data\":[{\"id\":\"c1\",\"name\":\"讯飞北京\",\"member_count\":5}]}}";
            } else if (path.equals("/api/staffs/u3")) {
                reply = "{\"code\":10000,\"result\":{\"id\":\"u3\",\"name\":\"王五\",\"version\":1}}";
            } else if (path.equals("/api/pins/p1/receivers")) {
                reply = "{\"code\":10000,\"result\":{\"已确认\":[{\"user_id\":\"u1\",\"pin_uid\":\"p1\",\"confirmed\":true}],"
                        + "\"未回执\":[{\"user_id\":\"u3\",\"pin_uid\":\"p1\"}]}}";
            } else {
                status = 404;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("SERVER_CONFIG", "{\"features\":{\"rong_im\":{\"app_key\":\"key1\",\"navi_urls\":[]}}}").commit();
        EABConfig config = new EABConfig.Builder()
                .setAppServer("http://127.0.0.1:" + server.getAddress().getPort() + "/api/").build();
        TaskManager.init(app, config, new DbHelperCallback() {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }

            @Override
            public String onQueryPassword() {
                return "pw";
            }
        }, false, null);
        AuthTask.getInstance().login("zhangsan", "secret", LoginStatus.LOGIN_STATUS.online);
        for (int i = 0; i < 500 && !CacheTask.getInstance().isCacheValid(); i++) {
            idle();
        }
        assertTrue(CacheTask.getInstance().isCacheValid());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Test
    public void staffProfileShowsTheNameFromTheLocalData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, "u3");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView name = null;
        for (int i = 0; i < 200 && name == null; i++) {
            idle();
            name = (TextView) activity.findViewById(R.id.tv_show_name);
        }

        assertEquals("王五", name.getText().toString());
    }

    @Test
    public void searchCenterFindsStaffByName() throws Exception {
        SearchCenterActivity activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText().setText("王五");
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.rce_search_result_list);
        for (int i = 0; i < 200 && (results.getAdapter().getItemCount() < 2 || !text(results).contains("王五")); i++) {
            idle();
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
        }

        assertTrue(text(results), text(results).contains("王五"));
    }

    @Test
    public void contactPortalShowsTheUsersCompanyAndTheFixedEntries() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactFragment.newInstance(true, false)).commitNow();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && !text(list).contains("讯飞北京"); i++) {
            idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }

        String shown = text(list);
        assertTrue(shown, shown.contains("讯飞北京"));
        assertTrue(shown, shown.contains("我的好友") && shown.contains("我的群组"));
    }

    @Test
    public void pinConfirmDetailListsTheUnconfirmedReceiversOpen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinConfirmDetailActivity.class);
        intent.putExtra("uid", "p1");
        PinConfirmDetailActivity activity = Robolectric.buildActivity(PinConfirmDetailActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pinConfirmDetail_rv);
        for (int i = 0; i < 200 && !text(list).contains("王五"); i++) {
            idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }

        String shown = text(list);
        assertTrue(shown, shown.contains("未回执 ( 1 )") && shown.contains("已确认 ( 1 )"));
        // Only the unconfirmed group starts open, so only its receiver is listed.
        assertTrue(shown, shown.contains("王五") && !shown.contains("张三"));
    }

    private static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + ";";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
