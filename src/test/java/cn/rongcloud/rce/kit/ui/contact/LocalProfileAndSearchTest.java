package cn.rongcloud.rce.kit.ui.contact;

import static cn.rongcloud.rce.kit.ui.LocalDirectory.text;
import static cn.rongcloud.rce.kit.ui.LocalDirectory.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.LocalDirectory;
import cn.rongcloud.rce.kit.ui.search.SearchBarView;
import cn.rongcloud.rce.kit.ui.searchx.SearchCenterActivity;
import cn.rongcloud.rce.kit.ui.utils.Const;

/**
 * With the staff already synced into the user's database and no server reachable: a colleague's
 * profile page, and finding him in the search screen, whose result opens that profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalProfileAndSearchTest {

    @Before
    public void setUp() throws Exception {
        LocalDirectory.start("{\"id\":\"ct-me\",\"name\":\"张三\",\"version\":1}",
                "{\"id\":\"ct-boss\",\"name\":\"赵六\",\"version\":1}",
                "{\"id\":\"ct-wang\",\"name\":\"王五\",\"email\":\"wangwu@corp.example\",\"duty\":\"测试工程师\","
                        + "\"mobile\":\"13800001111\",\"supervisor_id\":\"ct-boss\",\"version\":2}",
                "{\"id\":\"ct-vp\",\"name\":\"钱七\",\"mobile\":\"13900002222\",\"executive\":true,\"version\":1,"
                        + "\"portrait_url\":\"http://img.example/qq-s.png\",\"portrait_big_url\":\"http://img.example/qq-b.png\"}");
    }

    @Test
    public void profileShowsTheColleaguesStoredDetails() throws Exception {
        Activity page = profile("ct-wang", "测试工程师");
        String shown = text(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王五;"));
        assertTrue(shown, shown.contains("wangwu@corp.example;"));
        assertTrue(shown, shown.contains("赵六;"));
        // a colleague's profile offers no friend button (the friend and request branches show it)
        assertEquals(View.GONE, page.findViewById(R.id.button_friend).getVisibility());
    }

    private static Activity profile(String userId, final String shownWhenLoaded) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, userId);
        final Activity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView()).contains(shownWhenLoaded));
        return activity;
    }

    @Test
    public void theChatButtonOpensTheirPrivateChatAndTheMobileRowTheDialler() throws Exception {
        Activity page = profile("ct-wang", "13800001111");
        page.findViewById(R.id.ll_detail_info).findViewById(R.id.liv_cellphone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13800001111", dial.getAction() + " " + dial.getData());

        page.findViewById(R.id.btn_start_conversation).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ct-wang", chat.getData().getQueryParameter(Const.TARGET_ID));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anExecutivesMobileIsMaskedTheirPortraitOpensLargeAndOnesOwnProfileHasNoChatButtons() throws Exception {
        String shown = text(profile("ct-vp", "钱七").getWindow().getDecorView());
        assertTrue(shown, shown.contains("***********;") && !shown.contains("13900002222"));

        Activity executive = profile("ct-vp", "钱七");
        executive.findViewById(R.id.img_user_portrait).performClick();
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserBigPortraitActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("http://img.example/qq-b.png", big.getStringExtra(Const.PORTRAIT));

        Activity own = profile("ct-me", "张三");
        assertEquals(View.GONE, own.findViewById(R.id.ll_chat_button_group).getVisibility());
    }

    @Test
    public void searchFindsTheColleagueAndItsRowOpensHisProfile() throws Exception {
        Activity activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText().setText("王五");
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rce_search_result_list);
        waitUntil(() -> text(results).contains("王五"));
        assertTrue(text(results), !text(results).contains("赵六"));

        for (int i = 0; i < results.getChildCount(); i++) {
            if (text(results.getChildAt(i)).equals("王五;")) {
                results.getChildAt(i).performClick();
            }
        }

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ct-wang", started.getStringExtra(Const.USER_ID));
    }
}
