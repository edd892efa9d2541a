/*
 * Runs an update check against a stub server and scans the window for the release dialog, which
 * must show the note and the confirm label with no cancel label. Each poll round drains the main
 * looper and then sleeps, so work posted back from other threads lands before the views are read
 * again.
 */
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

import cn.rongcloud.rce.lib.LibSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A release the server marks as required for the installed version shows its note with only the
 * confirm button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateAppTest {
    /**
     * Set by the test and stopped in tearDown so the stub never outlives the test.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forcedUpgradeShowsNoCancelButton() throws Exception {
        server = LibSession.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UpdateApp.checkUpdate(activity, null, false);
        List<String> texts = new ArrayList<>();
        // At most 250 rounds of about 20 ms, roughly five seconds, ending early once the note
        // appears.
        for (int i = 0; i < 250 && !texts.contains("修复问题"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Cleared each round so only the current view tree is checked.
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }

        assertTrue(texts.toString(), texts.contains("修复问题"));
        assertTrue(texts.contains("确定"));
        assertEquals(texts.toString(), -1, texts.indexOf("取消"));
    }

    /**
     * Depth-first walk that adds the text of the root and every descendant TextView.
     */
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
