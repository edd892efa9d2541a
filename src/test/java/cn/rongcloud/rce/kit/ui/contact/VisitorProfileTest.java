/*
 * Checks a visitor's view of profiles on local data alone: LocalDirectory holds three staff
 * records, of which ct-guest, with user_type 1, is the one the app shows as the current user, plus
 * a friend list holding only 李四. profile opens UserDetailActivity for one id; the test then checks
 * which details and chat buttons each profile shows.
 */
package cn.rongcloud.rce.kit.ui.contact;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.utils.Const;

/** A visitor sees a staff member's profile without company details, and may chat only with friends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisitorProfileTest {

    private static Activity profile(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, userId);
        final Activity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        // Waits only until the staff-number view exists, not until it is filled; callers wait
        // further for what they check.
        waitUntil(() -> activity.findViewById(R.id.liv_staff_number) != null);
        return activity;
    }

    @Test
    public void aVisitorChatsOnlyWithFriendsAndSeesNoCompanyDetails() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-guest\",\"name\":\"访客甲\",\"user_type\":1,\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"email\":\"wangwu@corp.example\",\"version\":1}",
                "{\"id\":\"ct-li\",\"name\":\"李四\",\"version\":1}");
        // 李四 is the only friend, marked as a friend both ways; 王五 is a colleague but not a friend.
        LocalDirectory.friends("[{\"id\":\"ct-li\",\"name\":\"李四\",\"is_both_friend\":true}]");

        final Activity stranger = profile("ct-wang");
        // The chat buttons are hidden after the profile loads, so the test waits for GONE instead
        // of checking at once.
        waitUntil(() -> stranger.findViewById(R.id.ll_chat_button_group).getVisibility() == View.GONE);
        String shown = text(stranger.getWindow().getDecorView());
        // 王五's record has an email, yet only his name is shown.
        assertTrue(shown, shown.contains("王五;") && !shown.contains("wangwu@corp.example"));

        final Activity friend = profile("ct-li");
        // Waiting for the name row to show ensures the chat buttons' visibility is read after the
        // profile has loaded.
        waitUntil(() -> friend.findViewById(R.id.liv_name).isShown());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.ll_chat_button_group).getVisibility());
    }
}
