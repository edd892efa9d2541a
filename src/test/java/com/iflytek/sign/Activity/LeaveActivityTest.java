package com.iflytek.sign.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.iflytek.iflyapp.apt.SignApiFactory;
import com.iflytek.sign.R;
import com.iflytek.storage.model.UserInfo;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The leave form compares the times only when start and end fall on the same day. */
@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.iflytek.login.R.id.message)).getText().toString();
    }

    private static void set(LeaveActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void sameDayNeedsAnEarlierStartTimeOtherDaysDoNot() {
        SignApiFactory.SIGN_IP = "http://127.0.0.1:9/";
        Realm.getDefaultInstance().executeTransaction(r -> {
            UserInfo user = new UserInfo();
            user.setUserID("10086");
            user.setUserAccount("zhangsan");
            r.copyToRealmOrUpdate(user);
        });
        LeaveActivity activity = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        set(activity, R.id.leave_start_time_text, "2026-01-05");
        set(activity, R.id.leave_start_time_text2, "18:00");
        set(activity, R.id.leave_end_time_text, "2026-01-06");
        set(activity, R.id.leave_end_time_text2, "09:00");
        activity.findViewById(R.id.leave_submit_button).performClick();
        assertEquals("请选择请假类型！", toastText());

        set(activity, R.id.leave_end_time_text, "2026-01-05");
        activity.findViewById(R.id.leave_submit_button).performClick();
        assertEquals("开始时间应小于结束时间！", toastText());
    }
}
