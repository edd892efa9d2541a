/*
 * Logs in against a StubServer, submits problem-type feedback from the form and reads back what
 * the server recorded for the account. There must be exactly one entry, with type 2, whose content
 * starts with the typed text.
 */
package com.iflytek.sign.Activity;

import static com.iflytek.findpassword.ChangePasswordTest.logIn;
import static com.iflytek.findpassword.ChangePasswordTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.iflytek.base.SysCode;
import com.iflytek.sign.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Feedback sent from its screen reaches the gateway with its type and the user's text. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackServerTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sentFeedbackIsKeptWithItsTypeAndText() throws Exception {
        server = StubServer.start();
        // Only the portal address is redirected, and the feedback request reaches the server
        // through it.
        SysCode.PROTAL_IP = server.portalUrl();
        logIn("lisi", "Ls#2026pass");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The problem radio button is what makes the server record type "2".
        feedback.findViewById(R.id.fbProblemRadio).performClick();
        ((EditText) feedback.findViewById(R.id.feedbackContent)).setText("打卡页面定位很慢");
        feedback.findViewById(R.id.submitBtn).performClick();
        waitUntil(feedback::isFinishing);

        List<Map<String, Object>> sent = server.feedbackOf("lisi");
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).get("type"));
        // The stored content is the typed text, then "#Android " and whatever follows, so only the
        // prefix is compared.
        assertTrue(((String) sent.get(0).get("content")).startsWith("打卡页面定位很慢#Android "));
    }
}
