package cn.rongcloud.rce.kit.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A forced upgrade from the server shows the release note with only the confirm button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateAppTest {
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void forcedUpgradeShowsNoCancelButton() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean version = exchange.getRequestURI().getPath().endsWith("/misc/app_version");
            byte[] bytes = (version ? "{\"code\":10000,\"result\":{\"version\":\"2.0\",\"version_code\":20,"
                    + "\"force_upgrade\":1,\"release_note\":\"修复问题\"}}" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        EABConfig config = new EABConfig.Builder()
                .setAppServer("http://127.0.0.1:" + server.getAddress().getPort() + "/api/").build();
        TaskManager.init(RuntimeEnvironment.getApplication(), config, new DbHelperCallback() {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateApp.checkUpdate(activity, null, false);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 250 && !texts.contains("修复问题"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }

        assertTrue(texts.toString(), texts.contains("修复问题"));
        assertTrue(texts.contains("确定"));
        assertEquals(texts.toString(), -1, texts.indexOf("取消"));
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
