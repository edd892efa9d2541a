/*
 * Starts WelcomeActivity with no stored user and runs the main looper for COUNT_DOWN_SECONDS so
 * the countdown ends. It then checks that the welcome page starts LoginActivity and finishes
 * itself. That intent builds the login screen, where pressing login with both fields empty, and
 * then with only a user name, must each put the matching field message into the view tree, found
 * by texts.
 */
package com.iflytek.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: with no stored user the welcome page goes on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void withNoStoredUserWelcomeOpensLoginWhichRefusesEmptyFields() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(WelcomeActivity.COUNT_DOWN_SECONDS));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText user = login.findViewById(R.id.editUser);
        assertEquals(View.VISIBLE, login.findViewById(R.id.editPassword).getVisibility());
        // Both fields are empty here, so the user name message is the one expected.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(texts(login.getWindow().getDecorView()).contains("用户名不能为空!"));

        user.setText("zhangsan");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(texts(login.getWindow().getDecorView()).contains("密码不能为空!"));
    }

    /**
     * Collects the text of every TextView depth-first, the view itself before its children. The
     * assertions only test membership, so the order does not matter.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
