/*
 * Drives the feedback form with no server. It picks a problem type, then submits a 205-character
 * text and an empty text, reading each refusal from the latest toast.
 */
package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.sign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback form counts characters and refuses a text over 200 or an empty one. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The app's toasts carry their text in a custom view. */
    private static String toastText() {
        // Finds the message view by the login module's id inside the toast's custom view; a toast
        // without that view would make this throw.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.iflytek.login.R.id.message)).getText().toString();
    }

    @Test
    public void refusesTooLongAndEmptyFeedback() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.feedbackContent);
        activity.findViewById(R.id.fbProblemRadio).performClick();

        // new char[205] holds only null characters, so replace yields 205 copies of one character,
        // five over the 200 limit, and the counter must show 205.
        content.setText(new String(new char[205]).replace('\0', '字'));
        assertEquals("205", ((TextView) activity.findViewById(R.id.feedbackContentCount)).getText().toString());
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("你输入的字数已经超过了限制！", toastText());

        // Clearing the field checks the empty case, which is refused with a different message.
        content.setText("");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入反馈内容", toastText());
    }
}
